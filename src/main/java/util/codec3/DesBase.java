package util.codec3;

import org.bouncycastle.crypto.engines.DESEngine;

import util.crypto2.CipherEngine;

/** DES key schedule and block rounds for the DES-based engines, handed on to BouncyCastle's DES engine. */
public abstract class DesBase implements CipherEngine {

	private final Rounds rounds = new Rounds();

	protected int[] buildKeySchedule(boolean encrypting, byte[] key)
	{
		return rounds.generateWorkingKey( encrypting, key);
	}

	protected void runRound(int[] schedule, byte[] in, int inOff, byte[] out, int outOff)
	{
		rounds.desFunc( schedule, in, inOff, out, outOff);
	}

	private static final class Rounds extends DESEngine
	{
		@Override
		protected int[] generateWorkingKey(boolean encrypting, byte[] key)
		{
			return super.generateWorkingKey( encrypting, key);
		}

		@Override
		protected void desFunc(int[] schedule, byte[] in, int inOff, byte[] out, int outOff)
		{
			super.desFunc( schedule, in, inOff, out, outOff);
		}
	}
}
