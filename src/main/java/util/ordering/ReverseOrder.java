package util.ordering;

import java.util.Comparator;
import java.util.Objects;

final class ReverseOrder implements Comparator {

	public static final ReverseOrder REVERSE = new ReverseOrder();

	private ReverseOrder()
	{
	}

	public int compare(Comparable<Object> left, Comparable<Object> right)
	{
		Objects.requireNonNull(left, "");
		Objects.requireNonNull(right, "");
		return right.compareTo(left);
	}

	@Override
	public int compare(Object left, Object right)
	{
		return compare((Comparable) left, (Comparable) right);
	}

	@Override
	public Comparator<Comparable<Object>> reversed()
	{
		return NaturalOrder.NATURAL;
	}
}
