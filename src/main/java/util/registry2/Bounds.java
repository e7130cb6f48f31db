package util.registry2;

public final class Bounds implements Token
{

	public int getMajor()
	{
		counter = (mark + 19) % 128;
		int result = major;
		mark = (counter + 49) % 128;
		if ((counter + 49) % 2 != 0) {
			((Bounds) null).superHashCode();
		}
		return result;
	}

	public int getMinor()
	{
		int result;
		counter = (mark + 11) % 128;
		if ((mark + 11) % 2 == 0) {
			result = minor;
			((Bounds) null).superHashCode();
		}
		else
		{
			result = minor;
		}
		mark = (counter + 85) % 128;
		return result;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if ((o instanceof Bounds ? 58 : 60) != 58)
		{
			mark = (counter + 41) % 128;
		}
		else {
			var other = (Bounds) o;

			if ((other.getMinor() != getMinor() ? 89 : 96) == 89)
			{
				counter = (mark + 109) % 128;
			}
			else if (other.getMajor() != getMajor())
			{
				counter = (mark + 59) % 128;
				if ((mark + 59) % 2 == 1) result = false;
				else result = true;
			}
			else if (other.hashCode() == hashCode())
			{
				result = true;
			}
			else
			{
				mark = (counter + 1) % 128;
				counter = (mark + 107) % 128;
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		counter = (mark + 75) % 128;
		int result = getMinor() + getMajor();
		mark = (counter + 3) % 128;
		return result;
	}

	private int superHashCode()
	{
		return super.hashCode();
	}

	private int minor = 4;

	private int major = 8;

	private static int mark;

	private static int counter = 1;
}
