package util.registry2;

/**
 * A {@link Token} whose instances are all equal to each other.
 */
public final class GammaToken implements Token
{

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GammaToken;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}
}
