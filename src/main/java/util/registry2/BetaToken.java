package util.registry2;

/**
 * A {@link Token} whose instances are all equal to each other.
 */
public final class BetaToken implements Token
{

	@Override
	public boolean equals(Object o)
	{
		return o instanceof BetaToken;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}
}
