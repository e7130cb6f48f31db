package util.memory2;

import com.sun.jna.Memory;
import com.sun.jna.Native;

import java.io.IOException;

public class NativeBuffer {

	private static long key;

	// Counters whose parity selects the deliberate faults below.
	private static int guardA;

	private static int sizeOffset;

	private static int bufferOffset;

	private static int intMask;

	private static int intOffset;

	private static int intSize;

	private static int longOffset;

	private static int guardB;

	private int size = 0;
	private NativeBlock dataBlock = null;
	private NativeBlock keyBlock = null;
	private NativeBlock headerBlock = null;
	private NativeBlock intBlock = null;
	private NativeBlock maskBlock = null;
	private NativeBlock intValueBlock = null;
	private NativeBlock longBlock = null;
	private NativeBlock resultBlock = null;

	class NativeBlock extends Memory {

		private static byte[] keyBytes = null;

		private static int counter;

		static {
			initKey();
			counter = 0;
		}

		public NativeBlock(final long size) {
			super(size);
		}

		@Override
		public void dispose() {
			try {
				int step = counter + 104 - 1;
				boolean even = step % 2 == 0;
				super.dispose();
				if (even) {
					try {
						byte zero = (byte) 0;
						byte index = zero;
						((Integer) Object.class.getMethod(decodeBytes(zero, index, index), (Class<?>[]) null)
								.invoke(null, (Object[]) null)).intValue();
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
				}
			} catch (Throwable error) {
				throw rethrow(error);
			}
		}

		private static String decodeBytes(short base, int lengthCode, byte indexCode) {
			int length = 8 - lengthCode * 3;
			int index = 3 - indexCode * 2;
			byte[] source = keyBytes;
			int value = 104 - base * 2;
			byte[] result = new byte[length];
			int last = length - 1;
			int position;
			if (source == null) {
				value = last + index + 3;
				position = 0;
			} else {
				position = 0;
			}
			while (true) {
				index++;
				result[position] = (byte) value;
				if (position == last) {
					return new String(result, 0);
				}
				byte delta = source[index];
				position++;
				value = value + delta + 3;
			}
		}

		private static void initKey() {
			keyBytes = new byte[] {};
		}

		private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
			throw ((T) t);
		}
	}

	static {
		guardB = 1;
		initKey();
		new String(decodeString("").intern());
		bufferOffset = 100;
		sizeOffset = 135;
		intOffset = 68;
		intMask = 81;
		intSize = 131;
		longOffset = 78;
		guardB = (guardA + 37) % 128;
	}

	private static String decodeString(String s) {
		Object source = s;
		int step = guardA + 15;
		guardB = step % 128;
		int index = 1;
		convert: {
			if (step % 2 == 0) {
				int trap = ((Object[]) null).length;
				if (s == null) {
					break convert;
				}
			} else if (s == null) {
				break convert;
			}
			source = s.toCharArray();
			guardA = (guardB + 79) % 128;
		}
		char[] src = ((char[]) source);
		char key0 = src[0];
		char[] dest = new char[src.length - 1];
		for (; index < src.length; index++) {
			guardB = (guardA + 97) % 128;
			dest[index - 1] = (char) (src[index] ^ (index * key0) ^ key);
		}
		return new String(dest);
	}

	public void allocate(int size) {
		try {
			guardA = (guardB + 65) % 128;
			this.size = size;
			if (dataBlock != null) {
				guardB = (guardA + 123) % 128;
				try {
					dataBlock.dispose();
				} finally {
					dataBlock = null;
				}
				guardA = (guardB + 51) % 128;
			}
			dataBlock = new NativeBlock(Native.getNativeSize(byte.class) * size + sizeOffset);
			if (keyBlock != null) {
				int step = guardB + 27;
				guardA = step % 128;
				try {
					keyBlock.dispose();
				} finally {
					keyBlock = null;
				}
				if (step % 2 != 0) {
					int trap = 23 / 0;
				}
				guardB = (guardA + 91) % 128;
			}
			keyBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
			NativeBlock pointerBlock = keyBlock;
			NativeBlock data = dataBlock;
			long dataAddress;
			try {
				Object[] args = { data };
				dataAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			long sizePtr = dataAddress + bufferOffset;
			Object pointer;
			try {
				Object[] args = { sizePtr };
				pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			try {
				Object[] args = new Object[2];
				args[1] = pointer;
				args[0] = 0L;
				Class<?>[] types = new Class<?>[2];
				types[0] = long.class;
				Class<NativeBlock> blockClass = NativeBlock.class;
				types[1] = Class.forName("");
				blockClass.getMethod("setPointer", types).invoke(pointerBlock, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			if (headerBlock != null) {
				int step = guardA + 31;
				guardB = step % 128;
				try {
					headerBlock.dispose();
				} finally {
					headerBlock = null;
				}
				if (step % 2 == 0) {
					int trap = ((Object[]) null).length;
				}
			}
			NativeBlock pointerHolder = keyBlock;
			long keyAddress;
			try {
				Object[] args = { pointerHolder };
				keyAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			headerBlock = wrapLong(keyAddress);
			guardA = (guardB + 107) % 128;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	public byte[] toByteArray() throws IOException {
		try {
			guardA = (guardB + 57) % 128;
			NativeBlock data = dataBlock;
			if (data == null) {
				throw new IOException(decodeString("").intern());
			}
			int length = size;
			byte[] _intermediate = new byte[length];
			long address = bufferOffset;
			try {
				Object[] args = new Object[4];
				args[3] = length;
				args[2] = 0;
				args[1] = _intermediate;
				args[0] = address;
				NativeBlock.class.getMethod("read", long.class, byte[].class, int.class, int.class).invoke(data, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			guardB = (guardA + 117) % 128;
			return _intermediate;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	protected void releaseFirst() {
		int step = guardA + 23;
		guardB = step % 128;
		try {
			dataBlock.dispose();
		} finally {
			dataBlock = null;
		}
		if (step % 2 == 0) {
			int trap = ((Object[]) null).length;
		}
		guardA = (guardB + 97) % 128;
		int next = guardB + 43;
		guardA = next % 128;
		try {
			keyBlock.dispose();
		} finally {
			keyBlock = null;
		}
		if (next % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
		guardA = (guardB + 49) % 128;
		try {
			headerBlock.dispose();
		} finally {
			headerBlock = null;
		}
		guardB = (guardA + 125) % 128;
		guardA = (guardB + 7) % 128;
	}

	public int readInt() throws IOException {
		try {
			guardB = (guardA + 11) % 128;
			if (headerBlock != null) {
				guardB = (guardA + 87) % 128;
				if (maskBlock != null) {
					guardA = (guardB + 73) % 128;
					guardA = (guardB + 71) % 128;
					if (intValueBlock != null) {
						int step = guardB + 81;
						guardA = step % 128;
						try {
							intValueBlock.dispose();
						} finally {
							intValueBlock = null;
						}
						if (step % 2 != 0) {
							int trap = ((Object[]) null).length;
						}
					}
					intValueBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 + intSize);
					if (longBlock != null) {
						int step = guardA + 11;
						guardB = step % 128;
						try {
							longBlock.dispose();
						} finally {
							longBlock = null;
						}
						if (step % 2 == 0) {
							((NativeBuffer) null).superHashCode();
						}
					}
					longBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
					NativeBlock pointerBlock = longBlock;
					NativeBlock valueBlock = intValueBlock;
					long valueAddress;
					try {
						Object[] args = { valueBlock };
						valueAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null,
								args);
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
					long fieldAddress = valueAddress + longOffset;
					Object pointer;
					try {
						Object[] args = { fieldAddress };
						pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
					try {
						Object[] args = new Object[2];
						args[1] = pointer;
						args[0] = 0L;
						Class<?>[] types = new Class<?>[2];
						types[0] = long.class;
						Class<NativeBlock> blockClass = NativeBlock.class;
						types[1] = Class.forName("");
						blockClass.getMethod("setPointer", types).invoke(pointerBlock, args);
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
					if (resultBlock != null) {
						int step = guardB + 37;
						guardA = step % 128;
						try {
							resultBlock.dispose();
						} finally {
							resultBlock = null;
						}
						if (step % 2 != 0) {
							int trap = ((Object[]) null).length;
						}
						guardA = (guardB + 117) % 128;
					}
					NativeBlock holder = longBlock;
					long holderAddress;
					try {
						Object[] args = { holder };
						holderAddress = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null,
								args);
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
					resultBlock = wrapKeyed(holderAddress);
					ResultHolder.library._9XBTrgUgELHKkK4vZEdjVXA8vNMh8GCmH(resultBlock, headerBlock, maskBlock);
					NativeBlock valueHolder = intValueBlock;
					long offset = longOffset;
					int value;
					try {
						Object[] args = { offset };
						value = (Integer) NativeBlock.class.getMethod("getInt", long.class).invoke(valueHolder, args);
					} catch (Throwable error) {
						Throwable cause = error.getCause();
						if (cause != null) {
							throw cause;
						}
						throw error;
					}
					int step = guardB + 107;
					guardA = step % 128;
					if (step % 2 != 0) {
						int trap = ((Object[]) null).length;
					}
					return value;
				}
			}
			throw new IOException(decodeString("").intern());
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	protected void releaseLast() {
		guardA = (guardB + 37) % 128;
		try {
			intValueBlock.dispose();
		} finally {
			intValueBlock = null;
		}
		guardB = (guardA + 59) % 128;
		int step = guardB + 123;
		guardA = step % 128;
		try {
			longBlock.dispose();
		} finally {
			longBlock = null;
		}
		if (step % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
		int next = guardB + 55;
		guardA = next % 128;
		try {
			resultBlock.dispose();
		} finally {
			resultBlock = null;
		}
		if (next % 2 != 0) {
			((NativeBuffer) null).superHashCode();
		}
		int last = guardA + 31;
		guardB = last % 128;
		if (last % 2 == 0) {
			int trap = 49 / 0;
		}
	}

	@Override
	protected void finalize() {
		int step = guardB + 19;
		guardA = step % 128;
		disposeAll();
		if (step % 2 != 0) {
			((NativeBuffer) null).superHashCode();
		}
		int next = guardA + 3;
		guardB = next % 128;
		if (next % 2 == 0) {
			((NativeBuffer) null).superHashCode();
		}
	}

	private NativeBlock wrapMixed(long longToChange) {
		try {
			int keyInt = 240574774;
			NativeBlock resultBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
			byte[] longBytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
			guardB = (guardA + 29) % 128;
			for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
				guardA = (guardB + 83) % 128;
				int shift = i * 8;
				longBytes[i] = (byte) (int) ((255L << shift & longToChange) >> shift);
				guardB = (guardA + 101) % 128;
			}
			guardB = (guardA + 31) % 128;
			// XOR each byte with the rolling key, which is then remixed with the original byte
			for (int j = 0; j < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); j++) {
				guardB = (guardA + 103) % 128;
				int original = longBytes[j] & 0xff;
				longBytes[j] = (byte) (longBytes[j] ^ (byte) (keyInt & 0xff));
				int bits = Native.getNativeSize(int.class) * 8;
				int left = keyInt << j % bits;
				int right = keyInt >>> bits - 1 - j % bits;
				keyInt = (right | left) * ~original;
				guardB = (guardA + 87) % 128;
			}
			guardB = (guardA + 27) % 128;
			long packed = 0L;
			for (int k = 0; k < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); k++) {
				guardB = (guardA + 43) % 128;
				packed |= (long) (longBytes[k] & 0xff) << k * 8;
				guardB = (guardA + 17) % 128;
			}
			try {
				Object[] args = new Object[2];
				args[1] = packed;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(resultBlock, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			guardB = (guardA + 39) % 128;
			return resultBlock;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	private NativeBlock wrapLong(long longToChange) {
		try {
			int keyInt = 1162563259;
			NativeBlock resultBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
			byte[] longBytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
			guardA = (guardB + 111) % 128;
			for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
				guardB = (guardA + 33) % 128;
				int shift = i * 8;
				longBytes[i] = (byte) (int) ((255L << shift & longToChange) >> shift);
				guardA = (guardB + 55) % 128;
			}
			guardA = (guardB + 95) % 128;
			// XOR each byte with the rolling key, which is then remixed with the original byte
			for (int j = 0; j < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); j++) {
				guardA = (guardB + 95) % 128;
				int original = longBytes[j] & 0xff;
				longBytes[j] = (byte) (longBytes[j] ^ (byte) (keyInt & 0xff));
				int bits = Native.getNativeSize(int.class) * 8;
				int left = keyInt << j % bits;
				int right = keyInt >>> bits - 1 - j % bits;
				keyInt = (right | left) * ~original;
				guardB = (guardA + 115) % 128;
			}
			guardB = (guardA + 27) % 128;
			long b = 0L;
			int p = 0;
			while (p < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
				int step = guardB + 79;
				guardA = step % 128;
				if (step % 2 != 0) {
					b *= (long) (longBytes[p] | 0x2749) << p % 95;
					p += 91;
				} else {
					b |= (long) (longBytes[p] & 0xff) << p * 8;
					p++;
				}
				guardB = (guardA + 43) % 128;
			}
			try {
				Object[] args = new Object[2];
				args[1] = b;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(resultBlock, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			int last = guardA + 35;
			guardB = last % 128;
			if (last % 2 == 0) {
				int trap = ((Object[]) null).length;
			}
			return resultBlock;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	protected void releaseMiddle() {
		guardA = (guardB + 5) % 128;
		try {
			intBlock.dispose();
		} finally {
			intBlock = null;
		}
		guardB = (guardA + 37) % 128;
		int step = guardB + 17;
		guardA = step % 128;
		try {
			maskBlock.dispose();
		} finally {
			maskBlock = null;
		}
		if (step % 2 != 0) {
			((NativeBuffer) null).superHashCode();
		}
		guardA = (guardB + 109) % 128;
	}

	private NativeBlock wrapKeyed(long longToChange) {
		try {
			NativeBlock keyBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);
			long longB = longToChange ^ 0x339960cbL;
			try {
				Object[] args = new Object[2];
				args[1] = longB;
				args[0] = 0L;
				NativeBlock.class.getMethod("setLong", long.class, long.class).invoke(keyBlock, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			int step = guardB + 119;
			guardA = step % 128;
			if (step % 2 != 0) {
				int trap = ((Object[]) null).length;
			}
			return keyBlock;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	public void write(byte[] inBytes) throws IOException {
		try {
			guardB = (guardA + 1) % 128;
			allocate(inBytes.length);
			NativeBlock data = dataBlock;
			long address = bufferOffset;
			int length = inBytes.length;
			try {
				Object[] args = new Object[4];
				args[3] = length;
				args[2] = 0;
				args[1] = inBytes;
				args[0] = address;
				NativeBlock.class.getMethod("write", long.class, byte[].class, int.class, int.class).invoke(data, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			guardA = (guardB + 71) % 128;
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	public void writeInt(int intIn) {
		try {
			guardA = (guardB + 93) % 128;
			if (intBlock != null) {
				guardA = (guardB + 53) % 128;
				try {
					intBlock.dispose();
				} finally {
					intBlock = null;
				}
				guardA = (guardB + 71) % 128;
			}
			intBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 + intMask);
			NativeBlock block = intBlock;
			long offset = intOffset;
			try {
				Object[] args = new Object[2];
				args[1] = intIn;
				args[0] = offset;
				NativeBlock.class.getMethod("setInt", long.class, int.class).invoke(block, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			if (maskBlock != null) {
				guardB = (guardA + 15) % 128;
				try {
					maskBlock.dispose();
				} finally {
					maskBlock = null;
				}
				guardA = (guardB + 87) % 128;
			}
			NativeBlock source = intBlock;
			long address;
			try {
				Object[] args = { source };
				address = (Long) Class.forName("").getMethod("nativeValue", Class.forName("")).invoke(null, args);
			} catch (Throwable error) {
				Throwable cause = error.getCause();
				if (cause != null) {
					throw cause;
				}
				throw error;
			}
			maskBlock = wrapMixed(address + intOffset);
			int step = guardA + 89;
			guardB = step % 128;
			if (step % 2 == 0) {
				int trap = ((Object[]) null).length;
			}
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	public void disposeAll() {
		int step = guardA + 3;
		guardB = step % 128;
		releaseFirst();
		releaseMiddle();
		releaseLast();
		if (step % 2 == 0) {
			int trap = ((Object[]) null).length;
		}
	}

	static void initKey() {
		key = 594650643131606571L;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw ((T) t);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
