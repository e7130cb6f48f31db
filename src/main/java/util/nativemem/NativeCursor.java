package util.nativemem;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import natives.SharedLibrary;

import java.io.IOException;

public class NativeCursor {

    private static int xorKey;
    private static int addrOffset;
    private static int indexPadding;
    private static int cursorOffset;
    private static char[] decodedChars;
    // Rolling state behind the parity checks throughout this class
    private static int opState;
    private static int opCounter = 1;

    private NativeBlock dataBlock = null;
    private NativeBlock sizeBlock = null;
    private NativeBlock cursorBlock = null;
    private NativeBlock indexBlock = null;
    private NativeBlock valueBlock = null;
    private NativeBlock resultBlock = null;

    static void initChars() {
        decodedChars = new char[]{};
    }

    static {
        initChars();
        new String(decodeString(true, "", new int[]{}).intern());
        xorKey = 105;
        addrOffset = 78;
        indexPadding = 105;
        cursorOffset = 92;
        int state = opState;
        int next = ((state | 0x3d) << 1) - ~-(~state & 0x3d | state & ~0x3d) - 1;
        opCounter = next % 128;
        int parity = next % 2;
    }

    // Stores the value, masked with a constant, in a new block
    private NativeBlock newBlockWithLong(long decimal) {
        try {
            NativeBlock block = new NativeBlock(Native.getNativeSize(long.class) * 1);
            block.setLong(0, decimal ^ 0x5f0be957L);
            int state = opState;
            int carry = state & 0x21;
            int next = ((state | 0x21) & ~carry) + (carry << 1);
            opCounter = next % 128;
            if (next % 2 != 0) {
                return block;
            }
            int length = ((Object[]) null).length;
            return block;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    protected void disposeDataBlocks() {
        int state = opCounter;
        int next = ((state | 0x1b) << 1) - (state ^ 0x1b);
        opState = next % 128;
        int parity = next % 2;
        try {
            dataBlock.dispose();
        } finally {
            dataBlock = null;
        }
        state = opCounter;
        next = (state & 1) + (state | 1);
        opState = next % 128;
        parity = next % 2;
        state = opCounter;
        int carry = state & 0x47;
        int spread = -(-(state | 0x47));
        next = ((carry | spread) << 1) - (spread ^ carry);
        opState = next % 128;
        boolean odd = next % 2 != 0;
        try {
            sizeBlock.dispose();
        } finally {
            sizeBlock = null;
        }
        if (odd) {
            int crash = 26 / 0;
        }
        state = opCounter;
        carry = state & 0x35;
        int high = (state ^ 0x35 | carry) << 1;
        int low = -((state | 0x35) & ~carry);
        next = (high & low) + (low | high);
        opState = next % 128;
        parity = next % 2;
        next = opState + 88 - 1;
        opCounter = next % 128;
        parity = next % 2;
        try {
            cursorBlock.dispose();
        } finally {
            cursorBlock = null;
        }
        state = opCounter;
        int sum = (state ^ 0x72) + ((state & 0x72) << 1);
        next = ~sum + ((sum & ~0) << 1);
        opState = next % 128;
        parity = next % 2;
        state = opState;
        carry = state & 0x61;
        int rest = (state | 0x61) & ~carry;
        int doubled = carry << 1;
        next = (rest ^ doubled) + ((rest & doubled) << 1);
        opCounter = next % 128;
        if (next % 2 == 0) {
            int crash = 93 / 0;
        }
    }

    public int readInt() throws IOException {
        try {
            int state = opCounter;
            int carry = state & 0x17;
            int next = ((state ^ 0x17 | carry) << 1) - ((state | 0x17) & ~carry);
            opState = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (cursorBlock == null)
                throw new IOException(decodeString(false, "", new int[]{}).intern());

            state = opCounter;
            int sum = (state ^ 0x12) + ((state & 0x12) << 1);
            next = ~sum + ((sum & ~0) << 1);
            opState = next % 128;
            int parity = next % 2;
            next = opCounter + 68 - 1;
            opState = next % 128;
            parity = next % 2;

            if (indexBlock != null) {
                state = opState;
                carry = state & 0x31;
                int rest = (state | 0x31) & ~carry;
                int doubled = -(-(carry << 1));
                next = (rest ^ doubled) + ((rest & doubled) << 1);
                opCounter = next % 128;
                parity = next % 2;
                try {
                    indexBlock.dispose();
                } finally {
                    indexBlock = null;
                }
                state = opState;
                int high = (state ^ 0x4d | state & 0x4d) << 1;
                int low = -(~state & 0x4d | state & ~0x4d);
                next = (high & low) + (low | high);
                opCounter = next % 128;
                parity = next % 2;
            }

            indexBlock = new NativeBlock(Native.getNativeSize(int.class) * 1 - ~indexPadding - 1);

            if (valueBlock != null) {
                state = opCounter;
                carry = state & 0x2d;
                int rest = (state | 0x2d) & ~carry;
                int doubled = -(-(carry << 1));
                next = (rest ^ doubled) + ((rest & doubled) << 1);
                opState = next % 128;
                boolean odd = next % 2 != 0;
                try {
                    valueBlock.dispose();
                } finally {
                    valueBlock = null;
                }
                if (odd) {
                    int length = ((Object[]) null).length;
                }
            }

            valueBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            // valueBlock holds a pointer to indexBlock + cursorOffset
            NativeBlock target = valueBlock;
            NativeBlock source = indexBlock;
            long address;
            try {
                Object[] args = {source};
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            long offsetAddress = address + cursorOffset;
            Object pointer;
            try {
                Object[] args = {offsetAddress};
                pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                Object[] args = new Object[2];
                args[1] = pointer;
                args[0] = 0L;
                Class<?>[] types = new Class<?>[2];
                types[0] = long.class;
                Class<NativeBlock> blockClass = NativeBlock.class;
                types[1] = Class.forName("");
                blockClass.getMethod("setPointer", types).invoke(target, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (resultBlock != null) {
                state = opState;
                int flipped = state & ~0x79 | ~state & 0x79;
                int doubled = -(-((state & 0x79) << 1));
                next = (flipped ^ doubled) + ((doubled & flipped) << 1);
                opCounter = next % 128;
                boolean even = next % 2 == 0;
                try {
                    resultBlock.dispose();
                } finally {
                    resultBlock = null;
                }
                if (even) {
                    int length = ((Object[]) null).length;
                }
            }

            NativeBlock pointerBlock = valueBlock;
            long pointerAddress;
            try {
                Object[] args = {pointerBlock};
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            resultBlock = blockFromLong(pointerAddress);

            SharedLibrary.writeMemoryUnaligned(resultBlock, cursorBlock);

            int value = indexBlock.getInt(cursorOffset);
            state = opState;
            next = (state & 0x2f) + (state | 0x2f);
            opCounter = next % 128;
            if (next % 2 == 0) {
                ((NativeCursor) null).hashCode();
            }
            return value;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    protected void disposeAllBlocks() {
        int state = opState;
        int carry = state & 0x3d;
        int next = ((state | 0x3d) & ~carry) - ~(carry << 1) - 1;
        opCounter = next % 128;
        int parity = next % 2;
        try {
            indexBlock.dispose();
        } finally {
            indexBlock = null;
        }
        state = opCounter;
        int high = (state ^ 0x17 | state & 0x17) << 1;
        int low = -(~state & 0x17 | state & ~0x17);
        next = (high ^ low) + ((low & high) << 1);
        opState = next % 128;
        parity = next % 2;
        state = opState;
        carry = state & 0x29;
        int rest = (state | 0x29) & ~carry;
        int doubled = carry << 1;
        next = (rest ^ doubled) + ((rest & doubled) << 1);
        opCounter = next % 128;
        parity = next % 2;
        try {
            valueBlock.dispose();
        } finally {
            valueBlock = null;
        }
        state = opCounter;
        carry = state & 0x75;
        int spread = state ^ 0x75 | carry;
        next = ((carry | spread) << 1) - (spread ^ carry);
        opState = next % 128;
        try {
            resultBlock.dispose();
        } finally {
            resultBlock = null;
        }
        state = opState;
        next = ((state ^ 0x43 | state & 0x43) << 1) - ~-(~state & 0x43 | state & ~0x43) - 1;
        opCounter = next % 128;
        parity = next % 2;
        state = opState;
        next = (state ^ 9) + ((state & 9) << 1);
        opCounter = next % 128;
        parity = next % 2;
    }

    @Override
    protected void finalize() {
        int state = opCounter;
        int next = (state & 0x71) + (state | 0x71);
        opState = next % 128;
        boolean odd = next % 2 != 0;
        close();
        if (odd) {
            int crash = 66 / 0;
        }
        state = opCounter;
        int carry = state & 0x35;
        int spread = -(-(state ^ 0x35 | carry));
        next = ((carry | spread) << 1) - (spread ^ carry);
        opState = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int crash = 42 / 0;
    }

    public void close() {
        int next = opCounter + 27 - 1 + 0 - 1;
        opState = next % 128;
        boolean odd = next % 2 != 0;
        disposeDataBlocks();
        disposeAllBlocks();
        if (odd) {
            ((NativeCursor) null).hashCode();
        }
        int state = opState;
        next = ((state | 0x37) << 1) - (state ^ 0x37);
        opCounter = next % 128;
        int parity = next % 2;
    }

    public void allocate(int blocks) {
        try {
            int state = opCounter;
            int carry = state & 0x7b;
            int next = ((state ^ 0x7b | carry) << 1) - ~-((state | 0x7b) & ~carry) - 1;
            opState = next % 128;
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (dataBlock != null) {
                state = opState;
                next = ((state | 0x1b) << 1) - ~-(~state & 0x1b | state & ~0x1b) - 1;
                opCounter = next % 128;
                int parity = next % 2;
                try {
                    dataBlock.dispose();
                } finally {
                    dataBlock = null;
                }
                next = opCounter + 115;
                opState = next % 128;
            }

            int byteCount = Native.getNativeSize(byte.class) * blocks;
            int padding = xorKey;
            dataBlock = new NativeBlock((byteCount ^ padding) + ((padding & byteCount) << 1));

            if (sizeBlock != null) {
                state = opCounter;
                carry = state & 0x29;
                next = ((state | 0x29) & ~carry) - ~(carry << 1) - 1;
                opState = next % 128;
                boolean odd = next % 2 != 0;
                try {
                    sizeBlock.dispose();
                } finally {
                    sizeBlock = null;
                }
                if (odd) {
                    int crash = 75 / 0;
                }
            }

            sizeBlock = new NativeBlock(Native.getNativeSize(long.class) * 1);

            // sizeBlock points at dataBlock + addrOffset
            NativeBlock target = sizeBlock;
            NativeBlock source = dataBlock;
            long address;
            try {
                Object[] args = {source};
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            long offsetAddress = address + addrOffset;
            Object dataPointer;
            try {
                Object[] args = {offsetAddress};
                dataPointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                Object[] args = new Object[2];
                args[1] = dataPointer;
                args[0] = 0L;
                Class<?>[] types = new Class<?>[2];
                types[0] = long.class;
                Class<NativeBlock> blockClass = NativeBlock.class;
                types[1] = Class.forName("");
                blockClass.getMethod("setPointer", types).invoke(target, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (cursorBlock != null) {
                next = opCounter + 107;
                opState = next % 128;
                boolean odd = next % 2 != 0;
                try {
                    cursorBlock.dispose();
                } finally {
                    cursorBlock = null;
                }
                if (odd) {
                    ((NativeCursor) null).hashCode();
                }
                state = opState;
                int either = state | 0x65;
                int doubled = either << 1;
                int negated = -(~(state & 0x65) & either);
                next = ((doubled | negated) << 1) - (negated ^ doubled);
                opCounter = next % 128;
                int parity = next % 2;
            }

            NativeBlock sizeSource = sizeBlock;
            long sizeAddress;
            try {
                Object[] args = {sizeSource};
                sizeAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            cursorBlock = newBlockWithLong(sizeAddress);

            state = opCounter;
            carry = state & 0x1d;
            int spread = -(-(state ^ 0x1d | carry));
            next = (carry & spread) + (spread | carry);
            opState = next % 128;
            if (next % 2 == 0) {
                return;
            }
            int length = ((Object[]) null).length;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static String decodeString(boolean reverse, String text, int[] offsets) {
        try {
            byte[] bytes = null;
            if (text != null) {
                int next = opCounter + 55;
                opState = next % 128;
                int parity = next % 2;
                bytes = text.getBytes("ISO-8859-1");
                next = opCounter + 95;
                opState = next % 128;
                parity = next % 2;
            }
            int start = offsets[0];
            int count = offsets[1];
            int shift = offsets[2];
            int move = offsets[3];
            char[] source = decodedChars;
            char[] array = new char[count];
            System.arraycopy(source, start, array, 0, count);
            char[] chars;
            if (bytes != null) {
                int next = opCounter + 99;
                opState = next % 128;
                int i;
                char previous;
                if (next % 2 == 0) {
                    chars = new char[count];
                    i = 0;
                    previous = '\0';
                } else {
                    chars = new char[count];
                    i = 1;
                    previous = '\u0001';
                }
                for (; i < count; i++) {
                    if (bytes[i] == 1) {
                        chars[i] = (char) ((array[i] << 1) + 1 - previous);
                    } else {
                        chars[i] = (char) ((array[i] << 1) - previous);
                    }
                    previous = chars[i];
                }
            } else {
                chars = array;
            }

            if (move > 0) {
                char[] ashift = new char[count];
                System.arraycopy(chars, 0, ashift, 0, count);
                int split = count - move;
                System.arraycopy(ashift, 0, chars, split, move);
                System.arraycopy(ashift, move, chars, 0, split);
            }

            char[] result;
            if (reverse) {
                result = new char[count];
                int i = 0;
                while (i < count) {
                    result[i] = chars[count - i - 1];
                    i++;
                    int next = opCounter + 7;
                    opState = next % 128;
                    int parity = next % 2;
                }
            } else {
                result = chars;
            }

            if (shift > 0) {
                for (int i = 0; i < count; i++) {
                    int next = opCounter + 11;
                    opState = next % 128;
                    int parity = next % 2;
                    result[i] -= offsets[2];
                }
            }

            return new String(result);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void writePointer(Pointer sizePointer) {
        try {
            int state = opCounter;
            int mixed = state ^ 0x75;
            int doubled = -(-((state & 0x75) << 1));
            int next = (mixed & doubled) + (doubled | mixed);
            opState = next % 128;
            if (next % 2 != 0) {
                allocate(Native.POINTER_SIZE);
                NativeBlock target = sizeBlock;
                try {
                    Object[] args = new Object[2];
                    args[1] = sizePointer;
                    args[0] = 1L;
                    Class<?>[] types = new Class<?>[2];
                    types[0] = long.class;
                    Class<NativeBlock> blockClass = NativeBlock.class;
                    types[1] = Class.forName("");
                    blockClass.getMethod("setPointer", types).invoke(target, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                allocate(Native.POINTER_SIZE);
                NativeBlock target = sizeBlock;
                try {
                    Object[] args = new Object[2];
                    args[1] = sizePointer;
                    args[0] = 0L;
                    Class<?>[] types = new Class<?>[2];
                    types[0] = long.class;
                    Class<NativeBlock> blockClass = NativeBlock.class;
                    types[1] = Class.forName("");
                    blockClass.getMethod("setPointer", types).invoke(target, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            state = opState;
            int high = (state | 0x59) << 1;
            int low = -(state ^ 0x59);
            next = ((high | low) << 1) - (low ^ high);
            opCounter = next % 128;
            if (next % 2 != 0) {
                return;
            }
            ((NativeCursor) null).hashCode();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Scrambles the bytes of the value with a rolling key and stores the result in a new block
    private NativeBlock blockFromLong(long num) {
        try {
            int howMuch = 1522880982;
            NativeBlock res = new NativeBlock(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            int next = opState + 37;
            opCounter = next % 128;
            int state;
            int index = 0;
            while (true) {
                if (index < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                    state = opState;
                    next = ((state | 0x35) << 1) - (state ^ 0x35);
                    opCounter = next % 128;
                    if (next % 2 != 0) {
                        int bitShift = index * 8;
                        bytes[index] = (byte) ((255L << bitShift & num) >> bitShift);
                        index -= 5;
                        int before = index - 0 - 1;
                        int ored = before | 7;
                        index = (ored << 1) - ~-(~(before & 7) & ored) - 1;
                        continue;
                    }
                    bytes[index] = (byte) ((255L >> (index >> 58)) + num << (index << 72));
                    int low = index & 0xc;
                    int sum = ((index | 0xc) & ~low) - ~(low << 1) - 1;
                    int inverted = sum & 9 | ~sum & ~9;
                    int doubled = (sum & ~9) << 1;
                    index = (inverted ^ doubled) + ((doubled & inverted) << 1);
                    continue;
                }
                state = opCounter;
                int carry = state & 0x65;
                int rest = (state | 0x65) & ~carry;
                int doubled = carry << 1;
                next = (rest & doubled) + (rest | doubled);
                opState = next % 128;
                int position = 0;
                while (true) {
                    if (position >= Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                        state = opState;
                        next = (state & 9) + (state | 9);
                        opCounter = next % 128;
                        long packed = 0L;
                        int counter = 0;
                        while (true) {
                            if (counter >= Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)) {
                                res.setLong(0, packed);
                                state = opState;
                                next = (state ^ 1) + ((state & 1) << 1);
                                opCounter = next % 128;
                                int parity = next % 2;
                                return res;
                            }
                            state = opState;
                            int sum = ((state | 0x18) << 1) - (state ^ 0x18);
                            next = ((sum | 0xffffffff) << 1) - ~sum;
                            opCounter = next % 128;
                            if (next % 2 != 0) {
                                packed |= (long) (bytes[counter] & 0xff) << counter * 8;
                                counter++;
                            } else {
                                long masked = bytes[counter] & 0x373d;
                                int common = counter & 0x6e;
                                int high = (counter ^ 0x6e | common) << 1;
                                int low = -(~common & (counter | 0x6e));
                                packed *= masked >> ((high | low) << 1) - (high ^ low);
                                int added = (counter & ~0xbb | ~counter & 0xbb) + ((counter & 0xbb) << 1);
                                counter = (added ^ 0xffffff83) + ((added & ~0x7c) << 1) - 0 - 1;
                            }
                            state = opState;
                            int total = (state ^ 0x75) + ((state & 0x75) << 1);
                            opCounter = total % 128;
                            int parity = total % 2;
                        }
                    }
                    next = opCounter + 29;
                    opState = next % 128;
                    int parity = next % 2;
                    int original = bytes[position] & 0xff;
                    int zero = original & 0;
                    bytes[position] ^= (byte) (howMuch & 0xff);
                    int rotated = howMuch << position % (Native.getNativeSize(int.class) * 8);
                    int bits = Native.getNativeSize(int.class) * 8;
                    int kept = bits & ~0;
                    int either = ~bits | kept;
                    int distance = (kept & either) + (either | kept) - ~-(position % (Native.getNativeSize(int.class) * 8));
                    int wrapped = howMuch >>> ~distance + ((distance & ~0) << 1);
                    int differ = rotated ^ wrapped;
                    int shared = wrapped & rotated;
                    howMuch = (shared & differ | differ ^ shared) * ((~original & ~0 | zero) & ~0 | zero);
                    int stepped = (position & ~0x67) + (position | 0xffffff98);
                    position = ((stepped | 0x69) << 1) - (stepped ^ 0x69);
                    state = opState;
                    int common = state & 0x4d;
                    int high = (state ^ 0x4d | common) << 1;
                    int low = -((state | 0x4d) & ~common);
                    next = ((high | low) << 1) - (low ^ high);
                    opCounter = next % 128;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    class NativeBlock extends Memory {
        private static int guard = 1;

        public NativeBlock(long size) {
            super(size);
        }

        @Override
        public void dispose() {
            int state = guard;
            int mixed = state ^ 0x3b;
            int next = ((state & 0x3b | mixed) << 1) - ~-mixed - 1;
            int wrapped = next % 128;
            boolean odd = next % 2 != 0;
            super.dispose();
            if (odd) {
                int crash = 3 / 0;
            }
        }
    }
}
