package util.registry2;

/**
 * A {@link Token} whose instances are all equal to each other.
 */
public final class DeltaToken implements Token
{

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DeltaToken;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}
}
