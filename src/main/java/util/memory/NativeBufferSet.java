package util.memory;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import natives.NativeBridge;

import java.io.IOException;
import java.nio.charset.Charset;

public class NativeBufferSet {

    private static char[] CHARTABLE;

    // Extra sizes and offsets used to lay out the native buffers
    private static int coreExtraSize;
    private static int corePointerOffset;
    private static int dataExtraSize;
    private static int dataOffset;
    private static int resultExtraSize;
    private static int resultOffset;

    private TrackedMemory coreDevice = null;
    private TrackedMemory corePointer = null;
    private TrackedMemory coreKey = null;
    private TrackedMemory inputDevice = null;
    private TrackedMemory outputDevice = null;
    private TrackedMemory dataKey = null;
    private TrackedMemory resultBuffer = null;
    private TrackedMemory resultPointer = null;
    private TrackedMemory resultKey = null;

    static {
        initCharTable();
        new String(decodeString(false, "", new int[]{}).intern());
        coreExtraSize = 133;
        corePointerOffset = 92;
        dataExtraSize = 157;
        dataOffset = 102;
        resultExtraSize = 149;
        resultOffset = 98;
    }

    private TrackedMemory newSeededBuffer(long value) {
        try {
            TrackedMemory buf = new TrackedMemory(Native.getNativeSize(long.class) * 1);
            long seeded = value ^ 0x16158665L;
            try {
                Object[] rawArgs = new Object[2];
                rawArgs[1] = seeded;
                rawArgs[0] = 0L;
                TrackedMemory.class.getMethod("setLong", long.class, long.class).invoke(buf, rawArgs);
            } catch (Throwable t) {
                Throwable baseThrowable = t.getCause();
                if (baseThrowable != null) {
                    throw baseThrowable;
                }
                throw t;
            }
            return buf;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private TrackedMemory newBufferFromLong(long value) {
        try {
            int key = 83241876;
            TrackedMemory buffer = new TrackedMemory(Native.getNativeSize(long.class) * 1);

            byte[] byteArray = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];

            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                byteArray[i] = (byte) ((0xFFL << (i * 8) & value) >> (i * 8));
            }

            // Scramble each byte with a rolling key that is rotated and multiplied by the inverted original byte
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                int inverted = ~(byteArray[i] & 0xff);
                byteArray[i] = (byte) (byteArray[i] ^ (byte) (key & 0xff));
                int bits = Native.getNativeSize(int.class) * 8;
                int shift = i % bits;
                key = ((key << shift) | (key >>> (bits - 1 - shift))) * inverted;
            }

            long longValue = 0L;
            for (int i = 0; i < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class); i++) {
                longValue |= (long) (byteArray[i] & 0xFF) << (i * 8);
            }

            try {
                Object[] argsWrite = new Object[2];
                argsWrite[1] = longValue;
                argsWrite[0] = 0L;
                TrackedMemory.class.getMethod("setLong", long.class, long.class).invoke(buffer, argsWrite);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            return buffer;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void allocateCore() {
        try {
            if (coreDevice != null) {
                try {
                    coreDevice.dispose();
                } finally {
                    coreDevice = null;
                }
            }
            coreDevice = new TrackedMemory(Native.POINTER_SIZE * 1 + coreExtraSize);
            if (corePointer != null) {
                try {
                    corePointer.dispose();
                } finally {
                    corePointer = null;
                }
            }
            corePointer = new TrackedMemory(Native.getNativeSize(long.class) * 1);
            TrackedMemory pool = corePointer;
            TrackedMemory managerProxy = coreDevice;
            long poolAddress;
            try {
                Object[] args0 = {managerProxy};
                poolAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args0);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            long pointerHolder = poolAddress + corePointerOffset;
            Object poolRef;
            try {
                Object[] args1 = {pointerHolder};
                poolRef = Class.forName("").getDeclaredConstructor(long.class).newInstance(args1);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            try {
                Object[] callArgs = new Object[2];
                callArgs[1] = poolRef;
                callArgs[0] = 0L;
                Class<?>[] paramTypes = new Class<?>[2];
                paramTypes[0] = long.class;
                paramTypes[1] = Class.forName("");
                TrackedMemory.class.getMethod("setPointer", paramTypes).invoke(pool, callArgs);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            if (coreKey != null) {
                try {
                    coreKey.dispose();
                } finally {
                    coreKey = null;
                }
            }

            TrackedMemory pointerRef = corePointer;
            long devManager;
            try {
                Object[] args2 = {pointerRef};
                devManager = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args2);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            coreKey = newBufferFromLong(devManager);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Pointer getPointer() {
        try {
            if (coreDevice == null) {
                allocateCore();
            }
            TrackedMemory device = coreDevice;
            long offset = corePointerOffset;
            Pointer pointer;
            try {
                Object[] args = {offset};
                pointer = (Pointer) TrackedMemory.class.getMethod("getPointer", long.class).invoke(device, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            return pointer;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected void releaseBuffers() {
        try {
            coreDevice.dispose();
        } finally {
            coreDevice = null;
        }
        try {
            corePointer.dispose();
        } finally {
            corePointer = null;
        }
        try {
            coreKey.dispose();
        } finally {
            coreKey = null;
        }
    }

    protected void releaseExtraBuffers() {
        try {
            resultBuffer.dispose();
        } finally {
            resultBuffer = null;
        }
        try {
            resultPointer.dispose();
        } finally {
            resultPointer = null;
        }
        try {
            resultKey.dispose();
        } finally {
            resultKey = null;
        }
    }

    @Override
    protected void finalize() {
        releaseAll();
    }

    public int readInt() throws IOException {
        try {
            if (coreKey != null) {
                if (dataKey != null) {
                    if (resultBuffer != null) {
                        try {
                            resultBuffer.dispose();
                        } finally {
                            resultBuffer = null;
                        }
                    }
                    resultBuffer = new TrackedMemory(Native.getNativeSize(int.class) * 1 + resultExtraSize);
                    if (resultPointer != null) {
                        try {
                            resultPointer.dispose();
                        } finally {
                            resultPointer = null;
                        }
                    }
                    resultPointer = new TrackedMemory(Native.getNativeSize(long.class) * 1);
                    TrackedMemory target = resultPointer;
                    TrackedMemory source = resultBuffer;
                    long base;
                    try {
                        Object[] args = {source};
                        base = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    long tempValue = base + resultOffset;
                    Object temp;
                    try {
                        Object[] ctorArgs = {tempValue};
                        temp = Class.forName("").getDeclaredConstructor(long.class).newInstance(ctorArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        Object[] args = new Object[2];
                        args[1] = temp;
                        args[0] = 0L;
                        Class<?>[] paramTypes = new Class<?>[2];
                        paramTypes[0] = long.class;
                        paramTypes[1] = Class.forName("");
                        TrackedMemory.class.getMethod("setPointer", paramTypes).invoke(target, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    if (resultKey != null) {
                        try {
                            resultKey.dispose();
                        } finally {
                            resultKey = null;
                        }
                    }

                    TrackedMemory pointerRef = resultPointer;
                    long longResult;
                    try {
                        Object[] args = {pointerRef};
                        longResult = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    resultKey = newKeyedBuffer(longResult);
                    NativeBridge._SaaYqhc2kv5eQS5C6CPqAxB81rX9MetuzFtbqP5JNFt(resultKey, coreKey, dataKey);
                    TrackedMemory object = resultBuffer;
                    long readOffset = resultOffset;
                    int intValue;
                    try {
                        Object[] args = {readOffset};
                        intValue = (Integer) TrackedMemory.class.getMethod("getInt", long.class).invoke(object, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    return intValue;
                }
            }
            throw new IOException(decodeString(false, "", new int[]{}).intern());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void releaseAll() {
        releaseBuffers();
        releaseDataBuffers();
        releaseExtraBuffers();
    }

    private static String decodeString(boolean reverseString, String buf, int[] decodeInfo) {
        try {
            byte[] bufBytes = null;
            if (buf != null) {
                bufBytes = buf.getBytes("ISO-8859-1");
            }
            int offset = decodeInfo[0];
            int length = decodeInfo[1];
            int delta = decodeInfo[2];
            int lengthOffset = decodeInfo[3];
            char[] chars = CHARTABLE;
            char[] newChars = new char[length];
            System.arraycopy(chars, offset, newChars, 0, length);
            char[] finalChars;
            if (bufBytes != null) {
                finalChars = new char[length];
                char previous = 0;
                for (int i = 0; i < length; i++) {
                    if (bufBytes[i] == 1) {
                        finalChars[i] = (char) ((newChars[i] << 1) + 1 - previous);
                    } else {
                        finalChars[i] = (char) ((newChars[i] << 1) - previous);
                    }
                    previous = finalChars[i];
                }
            } else {
                finalChars = newChars;
            }

            if (lengthOffset > 0) {
                char[] rotated = new char[length];
                System.arraycopy(finalChars, 0, rotated, 0, length);
                int split = length - lengthOffset;
                System.arraycopy(rotated, 0, finalChars, split, lengthOffset);
                System.arraycopy(rotated, lengthOffset, finalChars, 0, split);
            }

            char[] resultChars;
            if (reverseString) {
                resultChars = new char[length];
                for (int index = 0; index < length; index++) {
                    resultChars[index] = finalChars[length - index - 1];
                }
            } else {
                resultChars = finalChars;
            }

            if (delta > 0) {
                for (int index = 0; index < length; index++) {
                    resultChars[index] -= decodeInfo[2];
                }
            }

            return new String(resultChars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected void releaseDataBuffers() {
        try {
            inputDevice.dispose();
        } finally {
            inputDevice = null;
        }
        try {
            outputDevice.dispose();
        } finally {
            outputDevice = null;
        }
        try {
            dataKey.dispose();
        } finally {
            dataKey = null;
        }
    }

    public void allocateData(int size) {
        try {
            if (inputDevice != null) {
                try {
                    inputDevice.dispose();
                } finally {
                    inputDevice = null;
                }
            }

            inputDevice = new TrackedMemory(Native.getNativeSize(byte.class) * size + dataExtraSize);

            if (outputDevice != null) {
                try {
                    outputDevice.dispose();
                } finally {
                    outputDevice = null;
                }
            }

            outputDevice = new TrackedMemory(Native.getNativeSize(long.class) * 1);
            TrackedMemory trackingPool = outputDevice;
            TrackedMemory source = inputDevice;
            long addrVal;
            try {
                Object[] args = {source};
                addrVal = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            long ptrValue = addrVal + dataOffset;
            Object poolRef;
            try {
                Object[] args = {ptrValue};
                poolRef = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            try {
                Object[] ptrArgs = new Object[2];
                ptrArgs[1] = poolRef;
                ptrArgs[0] = 0L;
                Class<?>[] paramTypes = new Class<?>[2];
                paramTypes[0] = long.class;
                paramTypes[1] = Class.forName("");
                TrackedMemory.class.getMethod("setPointer", paramTypes).invoke(trackingPool, ptrArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            if (dataKey != null) {
                try {
                    dataKey.dispose();
                } finally {
                    dataKey = null;
                }
            }

            TrackedMemory outResolved = outputDevice;
            long devPtrSource;
            try {
                Object[] args = {outResolved};
                devPtrSource = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            dataKey = newSeededBuffer(devPtrSource);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void writeString(String string) throws IOException {
        writeBytes(string, Charset.defaultCharset());
    }

    protected void writeBytes(String string, Charset charset) throws IOException {
        try {
            byte[] buf = string.getBytes(charset);
            // One extra byte for the terminating zero
            allocateData(buf.length + 1);
            TrackedMemory target = inputDevice;
            long writeOffset = dataOffset;
            try {
                Object[] args = new Object[4];
                args[3] = buf.length;
                args[2] = 0;
                args[1] = buf;
                args[0] = writeOffset;
                TrackedMemory.class.getMethod("write", long.class, byte[].class, int.class, int.class).invoke(target, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            TrackedMemory terminated = inputDevice;
            long endOffset = buf.length + dataOffset;
            try {
                Object[] args = new Object[2];
                args[1] = (byte) 0;
                args[0] = endOffset;
                TrackedMemory.class.getMethod("setByte", long.class, byte.class).invoke(terminated, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private TrackedMemory newKeyedBuffer(long value) {
        try {
            TrackedMemory newBuffer = new TrackedMemory(Native.getNativeSize(long.class) * 1);
            long encryptedValue = value ^ 0x484d713aL;
            try {
                Object[] args = new Object[2];
                args[1] = encryptedValue;
                args[0] = 0L;
                TrackedMemory.class.getMethod("setLong", long.class, long.class).invoke(newBuffer, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            return newBuffer;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void initCharTable() {
        char[] mapping = new char[]{};
        CHARTABLE = mapping;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class TrackedMemory extends Memory {

        public TrackedMemory(long size) {
            super(size);
        }

        @Override
        public void dispose() {
            super.dispose();
        }
    }
}
