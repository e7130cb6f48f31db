package util.ordering;

class OrderingBase extends OrderingRoot {
}
