package util.ordering;

import java.util.Comparator;
import java.util.Objects;

final class NaturalOrder implements Comparator {

	public static final NaturalOrder NATURAL = new NaturalOrder();

	private NaturalOrder()
	{
	}

	public int compare(Comparable<Object> left, Comparable<Object> right)
	{
		Objects.requireNonNull(left, "");
		Objects.requireNonNull(right, "");
		return left.compareTo(right);
	}

	@Override
	public int compare(Object left, Object right)
	{
		return compare((Comparable) left, (Comparable) right);
	}

	@Override
	public Comparator<Comparable<Object>> reversed()
	{
		return ReverseOrder.REVERSE;
	}
}
