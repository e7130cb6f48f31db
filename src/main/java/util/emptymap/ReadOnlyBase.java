package util.emptymap;

class ReadOnlyBase {
}
