package util.ordering;

class OrderingImpl extends OrderingBase {
}
