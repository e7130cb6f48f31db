/*
 * Holds the settings for a cache (entry size, mode, timeout in milliseconds, eviction policy and a
 * limit), with defaults set by the constructor, getters that return the fields and setters that
 * check each value before storing it. A rejected value raises IllegalArgumentException whose
 * message decode builds from the static character table that initData fills when the class loads.
 * Each getter and setter also rewrites the static ints state and lastState, which are shared by
 * all instances and not synchronized. Because Java's % keeps the sign, these ints stay between
 * -127 and 127.
 */
package util.cache;

import java.nio.ByteBuffer;
import util.config.CacheConfig;

public class DefaultCacheConfig implements CacheConfig
{
	// Configuration values
	protected int                size;
	protected CacheMode          mode;
	protected long               timeoutMillis;
	protected EvictionPolicy     strategy;
	protected int                limit;

	/**
	 * The defaults pass the setters' own checks: size 8 lies in 6..10, limit 30 is positive, and a
	 * timeout of 0 is not negative.
	 */
	public DefaultCacheConfig()
	{
		this.mode           = defaultMode;
		this.size           = 8;
		this.timeoutMillis  = 0;
		this.strategy       = defaultStrategy;
		this.limit          = 30;
	}

	private static char[] encodedChars;
	private static long xorKey;

	// Mixing state, updated on every call
	private static int state = 1;

	private static final CacheMode defaultMode;
	private static final EvictionPolicy defaultStrategy;
	private static final Sizing defaultSizing;
	private static final Priority defaultPriority;

	private static int lastState;

	static {
		DefaultCacheConfig.initData();
		defaultMode = CacheMode.DEFAULT;
		defaultStrategy = EvictionPolicy.DEFAULT;
		defaultSizing = Sizing.DEFAULT;
		defaultPriority = Priority.DEFAULT;

		int current = state;
		int both = current & 0x63;
		int mixed = both + (current ^ 0x63 | both);
		lastState = mixed % 128;
		if (mixed % 2 != 0) {
			int length = ((Object[]) null).length;
		}
	}

	/**
	 * Builds each char as encodedChars[seedOffset + i] XOR (i * xorKey) XOR key, keeping the low
	 * 16 bits. seedOffset + len must not exceed the 536 loaded chars. The setters read the
	 * separate ranges 0..17, 18..39, 40..57, 58..82 and 83..104.
	 */
	private static String decode(int len, char key, int seedOffset) {
		int next = state + 47;
		lastState = next % 128;
		char[] decodedChars = new char[len];
		for (int i = 0; i < len; i++) {
			next = state + 123;
			lastState = next % 128;
			decodedChars[i] = (char) (int) (encodedChars[seedOffset + i] ^ i * xorKey ^ key);
		}
		String result = new String(decodedChars);
		next = state + 55;
		lastState = next % 128;
		return result;
	}

	public int getLimit() {
		int last = lastState;
		int x = last & ~0x2d | ~last & 0x2d;
		int y = (last & 0x2d) << 1;
		int mixed = ((x | y) << 1) - (y ^ x);
		state = mixed % 128;
		int limit = this.limit;
		if (mixed % 2 == 0) {
			((DefaultCacheConfig) null).superHashCode();
		}

		last = lastState;
		int both = last & 0x61;
		int either = (last | 0x61) & ~both;
		int doubled = both << 1;
		state = ((either ^ doubled) + ((either & doubled) << 1)) % 128;
		return limit;
	}

	public long getTimeoutMillis() {
		int last = lastState;
		int x = (last ^ 0x69 | last & 0x69) << 1;
		int y = -(~last & 0x69 | last & ~0x69);
		int mixed = (x ^ y) + ((y & x) << 1);
		state = mixed % 128;
		long timeoutMillis = this.timeoutMillis;
		int next = state + 25 - 1 - 1;
		lastState = next % 128;
		if (next % 2 != 0) {
			int length = ((Object[]) null).length;
		}
		return timeoutMillis;
	}

	public int getSize() {
		int last = lastState;
		int both = last & 3;
		int mixed = ((last ^ 3 | both) << 1) - ~-((last | 3) & ~both) - 1;
		state = mixed % 128;
		int size = this.size;
		if (mixed % 2 == 0) {
			((DefaultCacheConfig) null).superHashCode();
		}
		return size;
	}

	public CacheMode getMode() {
		int last = lastState;
		int x = last ^ 0x15;
		int y = (last & 0x15) << 1;
		int mixed = (x ^ y) + ((y & x) << 1);
		state = mixed % 128;
		CacheMode mode = this.mode;
		if (mixed % 2 == 0) {
			int length = ((Object[]) null).length;
		}

		last = lastState;
		mixed = (last ^ 0x4d) + ((last & 0x4d) << 1);
		state = mixed % 128;
		if (mixed % 2 == 0) {
			((DefaultCacheConfig) null).superHashCode();
		}
		return mode;
	}

	@Override
	public void setLimit(int limit) {
		int current = state;
		int both = current & 0x27;
		int either = current ^ 0x27 | both;
		lastState = ((both & either) + (either | both)) % 128;
		if (limit <= 0) {
			// Zero is rejected as well as negative values, so 1 is the smallest accepted limit.
			throw new IllegalArgumentException(decode(25, '\0', 58).intern());
		}
		this.limit = limit;
		state = (lastState + 81) % 128;
	}

	public EvictionPolicy getStrategy() {
		int current = state;
		int both = current & 0x21;
		int either = current ^ 0x21 | both;
		lastState = (((both | either) << 1) - (either ^ both)) % 128;
		EvictionPolicy strategy = this.strategy;

		current = state;
		int x = (current ^ 0x3d | current & 0x3d) << 1;
		int y = -(~current & 0x3d | current & ~0x3d);
		lastState = ((x & y) + (y | x)) % 128;
		return strategy;
	}

	@Override
	public void setSize(int size) {
		int current = state;
		int both = current & 0x35;
		lastState = (both + (current ^ 0x35 | both)) % 128;
		// Only 6 through 10 inclusive are stored. For example, 8 is assigned and returns early,
		// while 5 fails this test and 11 fails the inner test, so both reach the throw at the end.
		if (size >= 6) {
			int last = lastState;
			int x = last & ~0x41 | ~last & 0x41;
			int y = (last & 0x41) << 1;
			state = ((x ^ y) + ((y & x) << 1)) % 128;
			if (size <= 10) {
				this.size = size;
				last = lastState;
				int mixed = ((last | 0x40) << 1) - (last ^ 0x40) - 1;
				state = mixed % 128;
				if (mixed % 2 == 0) {
					((DefaultCacheConfig) null).superHashCode();
				}
				return;
			}
		}
		throw new IllegalArgumentException(decode(18, '\ud9cd', 0).intern());
	}

	@Override
	public void setMode(CacheMode mode) {
		int last = lastState;
		int x = last & ~0x31 | ~last & 0x31;
		int y = (last & 0x31) << 1;
		int mixed = (x & y) + (y | x);
		state = mixed % 128;
		if (mixed % 2 == 0) {
			int zero = 19 / 0;
		}
		if (mode == null) {
			throw new IllegalArgumentException(decode(22, '\0', 18).intern());
		}
		this.mode = mode;

		last = lastState;
		mixed = (last & 0x2b) + (last | 0x2b);
		state = mixed % 128;
		if (mixed % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	@Override
	public void setTimeoutMillis(long timeoutMillis) {
		int next = state + 62 - 1;
		lastState = next % 128;
		// Zero is accepted here, which matches the constructor default.
		if (timeoutMillis < 0L) {
			throw new IllegalArgumentException(decode(18, '\uec7b', 40).intern());
		}
		this.timeoutMillis = timeoutMillis;

		int last = lastState;
		int mixed = (last & 0x31) + (last | 0x31);
		state = mixed % 128;
		if (mixed % 2 == 0) {
			int length = ((Object[]) null).length;
		}
	}

	@Override
	public void setStrategy(EvictionPolicy strategy) {
		int last = lastState;
		int both = last & 0x5f;
		int either = last ^ 0x5f | both;
		state = ((both & either) + (either | both)) % 128;
		// A null policy is rejected, so the strategy field can only become null if a subclass
		// assigns it directly.
		if (strategy == null) {
			throw new IllegalArgumentException(decode(22, '\u07cf', 83).intern());
		}
		this.strategy = strategy;

		int current = state;
		int x = current & ~0x37 | ~current & 0x37;
		int y = (current & 0x37) << 1;
		int mixed = (x & y) + (y | x);
		lastState = mixed % 128;
		if (mixed % 2 != 0) {
			int zero = 19 / 0;
		}
	}

	static void initData() {
		try {
			// The bytes are read two at a time as big-endian chars, so filling 536 chars needs at
			// least 1072 bytes. Any failure, including an unsupported charset or buffer underflow,
			// is passed on through rethrow.
			xorKey = 5299496555962812197L;
			char[] chars = new char[536];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 536);
			encodedChars = chars;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T lets a checked exception leave without a throws clause. The
	 * RuntimeException return type lets callers write throw rethrow(...) so the compiler treats
	 * that path as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Returns Object's identity hash, bypassing any hashCode override in a subclass.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
