package util.registry2;

import java.util.Arrays;

import util.base.BaseRegistry;
import util.base.Settings2;
import util.cipher3.ByteCipher;
import util.nativectx.NativeBridge;
import util.spec.SpecFactory;

public class Registry implements BaseRegistry
{

	private Registry(Settings2 options)
	{
		try
		{
			NativeBridge.INSTANCE.fetchCount();
		}
		catch (Throwable ignored)
		{
		}
	}

	static void resetShift()
	{
		shift = 0;
	}

	public static Registry create(Settings2 opt)
	{
		ByteCipher.requireNonNull(opt, unscramble(37, 95, "", 21, true).intern());

		return new Registry(opt);
	}

	public Copyable lookup(String key)
	{
		ByteCipher.requireAllNonNull(new Object[]{key});
		SpecFactory factory = new SpecFactory();

		return factory.getSpec(key);
	}

	private static String unscramble(int length, int key, String text, int value, boolean bb)
	{
		char[] source = text != null ? text.toCharArray() : null;
		char[] chars = new char[length];

		for (int i = 0; i < length; i++)
		{
			char ch = source[i];
			int modifier = shift;
			int modded = ch + key - modifier;
			chars[i] = (char) modded;
		}

		if (value > 0)
		{
			char[] tmp = new char[length];
			System.arraycopy(chars, 0, tmp, 0, length);
			int count = length - value;
			System.arraycopy(tmp, 0, chars, count, value);
			System.arraycopy(tmp, value, chars, 0, count);
		}

		char[] output = bb ? new char[length] : chars;

		if (bb)
		{
			int i = 0;
			while (i < length)
			{
				if ((state + 73) % 2 == 0) {
					output[i] = chars[length - i - 1];
					i += 1;
				}
				else {
					output[i] = chars[(length << i) % 0];
					i += 39;
				}
			}
		}

		return new String(output);
	}

	private static int shift;

	private static int counter;

	private static int state;

	static
	{
		state = 1 ;
		Registry.resetShift();
		Arrays.asList(new AlphaToken(),
				new DeltaToken(),
				new BetaToken(),
				new GammaToken(),
				new Bounds());
		state = (counter + 83) % 128;
	}
}
