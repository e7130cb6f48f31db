package util.registry2;

/**
 * A {@link Token} whose instances are all equal to each other.
 */
public final class AlphaToken implements Token
{

	@Override
	public boolean equals(Object o)
	{
		return o instanceof AlphaToken;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}
}
