package util.emptymap;

class ReadOnlySub extends ReadOnlyBase {
}
