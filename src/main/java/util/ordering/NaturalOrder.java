package util.ordering;

import java.util.Comparator;

import util.checks.ArgumentChecks;

final class NaturalOrder implements Comparator {

	public static final NaturalOrder NATURAL = new NaturalOrder();

	private NaturalOrder()
	{
	}

	public int compare(Comparable<Object> left, Comparable<Object> right)
	{
		ArgumentChecks.requireNonNull(left, "");
		ArgumentChecks.requireNonNull(right, "");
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
