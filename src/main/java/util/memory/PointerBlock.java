/*
 * Keeps three chains of JNA native memory blocks for a native call. allocateBuffers builds a
 * header block, a block holding a pointer into it, and a masked copy of that block's address.
 * allocateData and writeBytes build the same three-level shape around a payload. readInt builds a
 * third chain, passes the outer end of each chain to NativeBridge.decrypt and reads an int back
 * from the innermost block, while readBytes copies the payload out again. readInt needs dataBlock
 * and countBlock, so allocateBuffers or storePointer, and allocateData or writeBytes, must run
 * first. The static counters guardA and guardB are shared by every instance and thread, and their
 * parity picks branches.
 */
package util.memory;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import nativebridge.NativeBridge;
import util.strings.CharSubstitution;

import java.io.IOException;

/**
 * Holds the native memory blocks used to exchange data with native code.
 */
public class PointerBlock
{
    /**
     * Four key chars that initKeys assigns and decipher hands to CharSubstitution.decodePair. They
     * must hold their values before decipher runs, which the static initializer ensures by calling
     * initKeys first.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    // Counters updated on every call; their parity selects between branches.
    private static int guardA;
    /**
     * Starts at 1 while guardA starts at 0. Most steps below add a constant to one counter and
     * store the result mod 128 in the other, so both stay in 0..127 while the sums are
     * non-negative.
     */
    private static int guardB = 1;
    /**
     * Extra bytes that allocateBuffers adds to the requested count when sizing headerBlock. A
     * count of 8 gives a 121-byte block.
     */
    private static final int HEADER_PADDING = 113;
    /**
     * Offset into headerBlock that pointerBlock points to: 41 + 39 = 80. headerBlock has count +
     * 113 bytes, so the region from byte 80 still holds count + 33 bytes.
     */
    private static final int POINTER_SLOT = 41 + 39;
    /**
     * Extra bytes that allocateData adds to the length when sizing payload. A length of 10 gives a
     * 131-byte block.
     */
    private static final int PAYLOAD_PADDING = 121;
    /**
     * Offset 45 + 31 = 76 inside payload, where writeBytes writes, readBytes reads and indexBlock
     * points. A payload of length + 121 bytes leaves length + 45 bytes from there.
     */
    private static final int PAYLOAD_SLOT = 45 + 31;
    /**
     * Extra bytes for keyBlock in readInt: 102 + 33 = 135 is added to the native int size, so
     * keyBlock is 139 bytes when an int is 4 bytes.
     */
    private static final int ALPHA_SLOT = 102 + 33;
    /**
     * Offset 42 + 48 = 90 inside keyBlock. valueBlock points here and readInt reads its result
     * here, and 90 + 4 stays within keyBlock's 139 bytes.
     */
    private static final int TAIL_SLOT = 42 + 48;
    /**
     * Replaced by allocateBuffers and freed by releaseHeaderBuffers, together with pointerBlock
     * and dataBlock.
     */
    private NativeMemory headerBlock = null;
    /**
     * One native long wide. Its first slot holds headerBlock's address plus POINTER_SLOT, or the
     * caller's pointer once storePointer has run.
     */
    private NativeMemory pointerBlock = null;
    /**
     * Holds pointerBlock's address as masked by createBlock. readInt refuses to run while this is
     * null and passes it to NativeBridge.decrypt.
     */
    private NativeMemory dataBlock = null;
    /**
     * Length last given to allocateData. readBytes copies exactly this many bytes, so it must stay
     * in step with the current payload allocation.
     */
    private int size = 0;
    /**
     * Block of size + PAYLOAD_PADDING bytes with its data at PAYLOAD_SLOT. readBytes throws
     * IOException while this is null.
     */
    private NativeMemory payload = null;
    /**
     * Holds payload's address plus PAYLOAD_SLOT, the start of the written bytes.
     */
    private NativeMemory indexBlock = null;
    /**
     * Holds indexBlock's address as masked by blockFromLong. readInt needs it non-null and passes
     * it as the third native argument.
     */
    private NativeMemory countBlock = null;
    /**
     * Assigned only in readInt, which rebuilds it on every call that gets past the null checks.
     * The int result is read from it at TAIL_SLOT.
     */
    private NativeMemory keyBlock = null;
    /**
     * Holds keyBlock's address plus TAIL_SLOT.
     */
    private NativeMemory valueBlock = null;
    /**
     * Holds valueBlock's address XORed by blockFromMaskedLong. It is the first argument to
     * NativeBridge.decrypt.
     */
    private NativeMemory tailBlock = null;

    /**
     * The keys are set first because the decipher call right after reads them.
     */
    static
    {
        initKeys();
        new String(decipher("").intern());
        int current = guardA;
        // An xor added to a doubled and is plain addition, so next is current + 0x21. guardA has
        // not been written yet and is 0, so next is 33, guardB becomes 33, and the odd parity
        // skips the block below.
        int next = (current ^ 0x21) + ((current & 0x21) << 1);
        guardB = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 0)
        {
            try
            {
                int probe = ((Object[]) null).length;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
    }

    /**
     * Splits the value into bytes, masks them with a rolling key and stores the result in a new block.
     */
    private NativeMemory createBlock(long value)
    {
        // Runs in three phases inside one loop nest. It splits value into bytes, least significant
        // first, XORs each byte with a key that changes per byte, then joins the masked bytes into
        // a long and stores it at offset 0 of a new block. Any Throwable, reflective failures
        // included, leaves through sneakyThrow without wrapping.
        try
        {
            // Starting key. Only its low byte masks a byte, but the whole int feeds the next key.
            int key = 566114592;
            NativeMemory block = new NativeMemory(Native.getNativeSize(long.class) * 1);
            // One slot per byte of a native long, which is 8 for a Java long. The same bound ends
            // all three phases.
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            int state = guardB;
            int orPart = state | 0x4b;
            int doubled = orPart << 1;
            int negXor = -(~(state & 0x4b) & orPart);
            // doubled is 2*(state | 0x4b) and negXor is -(state ^ 0x4b). Their sum works out to
            // state + 0x4b, so with guardB at 1 this stores 76 in guardA.
            int sum = (doubled ^ negXor) + ((negXor & doubled) << 1);
            guardA = sum % 128;
            int parity = sum % 2;
            int splitIndex = 0;
            while (true)
            {
                // Once splitIndex reaches the byte count, control moves into the masking phase. It
                // never comes back here, because the join phase nested inside it returns.
                if ((splitIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 0 : 1) != 0)
                {
                    int current = guardA;
                    int andPart = current & 0x1d;
                    // (current | 0x1d) & ~andPart is the xor, so next is current + 0x1d by the
                    // same addition rule.
                    int next = ((current | 0x1d) & ~andPart) + (andPart << 1);
                    guardB = next % 128;
                    int nextParity = next % 2;
                    int maskIndex = 0;
                    while (true)
                    {
                        // Once every byte is masked, the join phase runs and the method returns
                        // from within it.
                        if ((maskIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 0 : 1) != 0)
                        {
                            int counter = guardB;
                            // An and plus an or is a sum, so added is counter + 0x26. lowered is
                            // ~added + 2*added, which is added - 1, giving counter + 37.
                            int added = (counter & 0x26) + (counter | 0x26);
                            int lowered = ~added + ((added & ~0) << 1);
                            guardA = lowered % 128;
                            int lowParity = lowered % 2;
                            long result = 0L;
                            int joinIndex = 0;
                            // The ternary only tests joinIndex against the byte count: 78
                            // continues the loop and 93 ends it.
                            while ((joinIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 78 : 93)
                                    != 93)
                            {
                                int snapshot = guardB;
                                // (a & b) - ~(a | b) - 1 equals (a & b) + (a | b), so step is
                                // snapshot + 0x37. An even step takes the assembly branch below.
                                int step = (snapshot & 0x37) - ~(snapshot | 0x37) - 1;
                                guardA = step % 128;
                                if ((step % 2 != 0 ? 1 : 0) != 1)
                                {
                                    // Puts each masked byte back at its little-endian place,
                                    // reversing the split at 204. Because the bytes are still
                                    // masked, the long written is value with each byte XORed with
                                    // the key byte used for it.
                                    result |= (long) (bytes[joinIndex] & 0xff) << joinIndex * 8;
                                    int flipped = joinIndex & ~0x57 | ~joinIndex & 0x57;
                                    int carry = -(-((joinIndex & 0x57) << 1));
                                    int raised = (flipped ^ carry) + ((carry & flipped) << 1);
                                    int cleared = raised & ~0x55;
                                    int high = (raised ^ 0xffffffaa | cleared) << 1;
                                    int low = -(~cleared & (raised | 0xffffffaa));
                                    // The net effect is joinIndex + 1. From 0, raised is 0x57,
                                    // cleared is 2, high is -2 and low is 3, which sum to 1.
                                    joinIndex = ((high | low) << 1) - (high ^ low);
                                }
                                else
                                {
                                    result += (long) (bytes[joinIndex] ^ 0x256) << ((joinIndex | 0xffffffa8) << 1) - (joinIndex ^ 0xffffffa8);
                                    int masked = joinIndex & 0xac;
                                    int merged = -(-(joinIndex ^ 0xac | masked));
                                    int raised = (masked ^ merged) + ((merged & masked) << 1);
                                    joinIndex = ((raised | 0xffffffba) << 1) - ~-(~0x45 & ~raised | raised & 0x45) - 1;
                                }
                                // Adding 99 flips the parity and the next step adds 0x37, which
                                // flips it back. So once step is even, it stays even for every
                                // later byte.
                                int tick = guardA + 99;
                                guardB = tick % 128;
                                int tickParity = tick % 2;
                            }
                            try
                            {
                                // Calls NativeMemory.setLong(0, result) reflectively. args[0] is
                                // the offset and args[1] the value, filled in reverse order.
                                Object[] args = new Object[2];
                                args[1] = result;
                                args[0] = 0L;
                                NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(block, args);
                            }
                            catch (Throwable e)
                            {
                                // Rethrows the cause when there is one, so an exception raised
                                // inside setLong surfaces instead of the reflective wrapper around
                                // it. Without a cause, the failure itself propagates.
                                Throwable cause = e.getCause();
                                if (cause != null)
                                {
                                    throw cause;
                                }
                                throw e;
                            }
                            int last = guardB;
                            int lastAnd = last & 0x15;
                            // ~-(-x) is ~x, and subtracting ~x then 1 adds x, so finish is last +
                            // 0x15. An even finish returns the block at once.
                            int finish = ((last | 0x15) & ~lastAnd) - ~-(-(lastAnd << 1)) - 1;
                            guardA = finish % 128;
                            if ((finish % 2 != 0 ? 1 : 0) != 1)
                            {
                                return block;
                            }
                            try
                            {
                                int probe = 22 / 0;
                                return block;
                            }
                            catch (Throwable e)
                            {
                                throw e;
                            }
                        }
                        int snapshot = guardB;
                        int common = snapshot & 0x57;
                        int merged = -(-(snapshot ^ 0x57 | common));
                        // merged is snapshot | 0x57, and and plus or gives the sum, so step is
                        // snapshot + 0x57.
                        int step = (common ^ merged) + ((merged & common) << 1);
                        guardA = step % 128;
                        int stepParity = step % 2;
                        int original = bytes[maskIndex] & 0xff;
                        int zeroed = original & 0;
                        int inverted = (~original & ~0 | original & 0) & ~0;
                        // zeroed is always 0 and inverted is ~original, so factor ends as
                        // ~original, the complement of the byte before masking. For byte 0x12,
                        // factor is -19.
                        int factor = inverted & zeroed | zeroed ^ inverted;
                        byte stored = bytes[maskIndex];
                        byte keyByte = (byte) (key & 0xff);
                        int both = stored & keyByte;
                        // (s ^ k | s & k) is s | k, and and-ing with ~(s & k) leaves s ^ k. So the
                        // byte is XORed with the key's low byte: 0x12 with a key byte of 0x0F
                        // becomes 0x1D.
                        bytes[maskIndex] = (byte) ((stored ^ keyByte | both) & (both & 0 | ~both & ~0));
                        int shiftedLeft = key << maskIndex % (Native.getNativeSize(int.class) * 8);
                        int width = Native.getNativeSize(int.class) * 8 - 0;
                        int widthLess = ((width | 0xffffffff) << 1) - ~width;
                        int offset = -(maskIndex % (Native.getNativeSize(int.class) * 8));
                        int offsetPlus = -(~offset & ~0 | offset & 0);
                        int distance = (widthLess ^ offsetPlus) + ((offsetPlus & widthLess) << 1);
                        // With n = maskIndex % 32, widthLess is 31 and offsetPlus is 1 - n, so
                        // distance is 32 - n and the unsigned shift is by distance - 1. For
                        // maskIndex 3 the key is shifted left by 3 and right by 28.
                        int shiftedRight = key >>> (distance & ~0) + (distance | 0xffffffff);
                        int differing = ~shiftedRight & shiftedLeft | ~shiftedLeft & shiftedRight;
                        int shared = shiftedRight & shiftedLeft;
                        // shared & differing is 0, and differing ^ shared is the or of the two
                        // shifts. So the new key is (key << n | key >>> (31 - n)) * ~original, and
                        // each later key depends on every earlier unmasked byte.
                        key = (shared & differing | differing ^ shared) * factor;
                        maskIndex += 6;
                        int reduced = (maskIndex & ~0) + (maskIndex | 0xffffffff);
                        int upper = (reduced | 0xfffffffc) << 1;
                        int lower = -(~3 & ~reduced | reduced & 3);
                        // Adding 6 and then reducing advances maskIndex by exactly one. From 0,
                        // reduced is 5, upper is -6 and lower is 7, giving 1.
                        maskIndex = ((lower & upper) << 1) + (upper ^ lower);
                        int tail = guardB;
                        int tailAnd = tail & 0x65;
                        // tailAnd + (tail | 0x65) is tail + 0x65.
                        int tailSum = tailAnd + (tail ^ 0x65 | tailAnd);
                        guardA = tailSum % 128;
                        int tailParity = tailSum % 2;
                    }
                }
                int snapshot = guardA;
                // 2*(a | b) - (a ^ b) equals a + b, so step is snapshot + 0x1b.
                int step = ((snapshot | 0x1b) << 1) - (snapshot ^ 0x1b);
                guardB = step % 128;
                int stepParity = step % 2;
                int shift = splitIndex * 8;
                // Extracts byte splitIndex of value, least significant first. For value 0x0102 and
                // splitIndex 1, the mask keeps 0x0100 and the shift leaves 0x01. The arithmetic
                // shift only matters for the top byte, and the byte cast drops the extended sign
                // bits.
                bytes[splitIndex] = (byte) (int) ((255L << shift & value) >> shift);
                int lowered = ((splitIndex ^ 0xffffff9e | splitIndex & ~0x61) << 1) - ~-(~splitIndex & ~0x61 | splitIndex & 0x61) - 1;
                // These two lines step splitIndex by exactly one. From 0, lowered is -98, and the
                // second line turns it into 1.
                splitIndex = (lowered ^ 0x63) - ~-(-((lowered & 0x63) << 1)) - 1;
                // tick is guardB + 47.
                int tick = guardB + 48 - 1;
                guardA = tick % 128;
                if (tick % 2 != 0) {}
            }
        }
        catch (Throwable thrown)
        {
            // sneakyThrow never returns. The throw keyword only satisfies the compiler, while the
            // original Throwable leaves the method as it was.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the header chain: headerBlock of count + HEADER_PADDING bytes, pointerBlock holding
     * headerBlock's address plus POINTER_SLOT, and dataBlock holding pointerBlock's address masked
     * by createBlock. Each old block is disposed and nulled before it is replaced, so repeated
     * calls do not keep earlier allocations. Memory's constructor rejects a size of zero or less,
     * so count must exceed -113.
     */
    public void allocateBuffers(int count)
    {
        try
        {
            int state = guardA;
            // sum is state + 0x15 by the xor-plus-doubled-and rule.
            int sum = (state ^ 0x15) + ((state & 0x15) << 1);
            guardB = sum % 128;
            int parity = sum % 2;
            if ((headerBlock != null ? 1 : 0) == 1)
            {
                int current = guardA;
                int common = current & 0x5b;
                int next = ((current | 0x5b) & ~common) + (common << 1);
                guardB = next % 128;
                int nextParity = next % 2;
                try
                {
                    // The finally clears the field even if dispose throws, so a later call never
                    // disposes the same block twice.
                    headerBlock.dispose();
                }
                finally
                {
                    headerBlock = null;
                }
                int after = guardB;
                int flipped = after ^ 0x63;
                int doubled = (after & 0x63 | flipped) << 1;
                int negated = -flipped;
                int total = (doubled & negated) + (doubled | negated);
                guardA = total % 128;
                int totalParity = total % 2;
            }
            int bytesNeeded;
            int padding;
            // The xor-plus-doubled-and form adds count, scaled by the native byte size of 1, to
            // HEADER_PADDING. A count of 8 yields 121 bytes.
            headerBlock = new NativeMemory(((bytesNeeded = Native.getNativeSize(byte.class) * count) ^ (padding = HEADER_PADDING)) + ((padding & bytesNeeded) << 1));
            if ((pointerBlock != null ? 10 : 8) == 10)
            {
                int current = guardB;
                int common = current & 7;
                int merged = -(-(current ^ 7 | common));
                int next = (common & merged) + (merged | common);
                guardA = next % 128;
                int nextParity = next % 2;
                try
                {
                    pointerBlock.dispose();
                }
                finally
                {
                    pointerBlock = null;
                }
                int after = guardA;
                int step = ((after | 0xf) << 1) - (after ^ 0xf);
                guardB = step % 128;
                if (step % 2 == 0) {}
            }
            // Sized as one native long, enough for one address.
            pointerBlock = new NativeMemory(Native.getNativeSize(long.class) * 1);
            NativeMemory target = pointerBlock;
            NativeMemory source = headerBlock;
            long address;
            try
            {
                Object[] args = {source};
                // Gets a long for headerBlock through a static nativeValue method looked up
                // reflectively. The code then treats that long as headerBlock's address.
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            // The stored pointer aims POINTER_SLOT bytes into headerBlock. An address of 0x1000
            // becomes 0x1050.
            long shifted = address + POINTER_SLOT;
            Object pointer;
            try
            {
                Object[] args = {shifted};
                // Builds the pointer object from the shifted long through a constructor of the
                // looked-up class that takes one long.
                pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                Object[] args = new Object[2];
                args[1] = pointer;
                args[0] = 0L;
                Class[] types = new Class[2];
                types[0] = long.class;
                Class<NativeMemory> memoryClass = NativeMemory.class;
                types[1] = Class.forName("");
                // Writes that pointer at offset 0 of pointerBlock. getMethod finds setPointer only
                // if the two parameter types match exactly.
                memoryClass.getMethod("setPointer", types).invoke(target, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            if ((dataBlock != null ? 85 : 88) != 88)
            {
                int current = guardA;
                int next = (current & ~0x17 | ~current & 0x17) + ((current & 0x17) << 1);
                guardB = next % 128;
                int nextParity = next % 2;
                try
                {
                    dataBlock.dispose();
                }
                finally
                {
                    dataBlock = null;
                }
                int raised = guardB + 59 - 1;
                int lowered = (raised & ~0) + (raised | 0xffffffff);
                guardA = lowered % 128;
                int loweredParity = lowered % 2;
            }
            NativeMemory pointerHolder = pointerBlock;
            long pointerAddress;
            try
            {
                Object[] args = {pointerHolder};
                // This is pointerBlock's own address, so the chain reads dataBlock → pointerBlock
                // → headerBlock + 80.
                pointerAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            // createBlock masks the address before storing it, so dataBlock never holds the plain
            // value.
            dataBlock = createBlock(pointerAddress);
            int last = guardB;
            int common = last & 0x39;
            int doubled = (last ^ 0x39 | common) << 1;
            int negated = -((last | 0x39) & ~common);
            // doubled plus negated is 2*(last | 0x39) - (last ^ 0x39), which is last + 0x39.
            int finish = (doubled & negated) + (negated | doubled);
            guardA = finish % 128;
            if ((finish % 2 != 0 ? 80 : 66) != 66)
            {
                try
                {
                    int probe = ((Object[]) null).length;
                    return;
                }
                catch (Throwable e)
                {
                    throw e;
                }
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees the payload chain in the order payload, indexBlock, countBlock, and nulls each field.
     * Every field must be non-null: dispose on null throws NullPointerException, the finally still
     * nulls that field, and the blocks after it stay allocated.
     */
    protected void releaseDataBuffers()
    {
        int raised = guardB + 58;
        int zero = 0;
        // lowered is guardB + 57. firstFlag is 1 when that sum is odd.
        int lowered = raised - 0 - 1;
        guardA = lowered % 128;
        int firstFlag = lowered % 2 != 0 ? 1 : 0;
        firstReleased:
        {
            firstTrap:
            {
                try
                {
                    // Both paths dispose payload. The flag only decides which labeled block is
                    // left afterwards.
                    if (firstFlag != 0)
                    {
                        payload.dispose();
                        break firstTrap;
                    }
                    payload.dispose();
                }
                finally
                {
                    payload = null;
                }
                break firstReleased;
            }
            try
            {
                int probe = ((Object[]) null).length;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
        int state = guardB;
        int common = state & 0x61;
        int exclusive = (state | 0x61) & ~common;
        int carry = -(-(common << 1));
        int sum = (exclusive ^ carry) + ((exclusive & carry) << 1);
        guardA = sum % 128;
        // exclusive plus carry is state + 0x61. secondFlag is 1 for an even sum.
        int secondFlag = sum % 2 != 0 ? 0 : 1;
        secondReleased:
        {
            secondTrap:
            {
                try
                {
                    if (secondFlag != 1)
                    {
                        indexBlock.dispose();
                        break secondTrap;
                    }
                    indexBlock.dispose();
                }
                finally
                {
                    indexBlock = null;
                }
                break secondReleased;
            }
            try
            {
                int probe = ((Object[]) null).length;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
        int current = guardB;
        // and plus or gives current + 0x65.
        int total = (current & 0x65) + (current | 0x65);
        guardA = total % 128;
        int thirdFlag = total % 2 != 0 ? 1 : zero;
        thirdReleased:
        {
            try
            {
                if (thirdFlag != 1)
                {
                    countBlock.dispose();
                    break thirdReleased;
                }
                countBlock.dispose();
            }
            finally
            {
                countBlock = null;
            }
            try
            {
                int probe = ((Object[]) null).length;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
        int tick = guardB + 88;
        // settled is tick - 1, which is guardB + 87.
        int settled = (tick & ~0) + (tick | 0xffffffff);
        guardA = settled % 128;
        int settledParity = settled % 2;
    }

    /**
     * Builds the key chain, hands the outer end of each chain to NativeBridge.decrypt and returns
     * the int at TAIL_SLOT in keyBlock. It needs dataBlock from allocateBuffers or storePointer,
     * and countBlock from allocateData or writeBytes; without either it throws IOException with a
     * deciphered message. The three key blocks are replaced on each call and stay allocated until
     * releaseKeyBuffers.
     */
    public int readInt() throws IOException
    {
        try
        {
            int state = guardA;
            // sum is state + 0x43. A guardA of 5 gives 72, so guardB becomes 72.
            int sum = (state & 0x43) + (state | 0x43);
            guardB = sum % 128;
            int parity = sum % 2;
            if ((dataBlock != null ? 1 : 0) != 0)
            {
                int current = guardB;
                // next is current + 0x27.
                int next = (current ^ 0x27) + ((current & 0x27) << 1);
                guardA = next % 128;
                int nextParity = next % 2;
                if (countBlock != null)
                {
                    int raised = guardB + 22 - 1;
                    guardA = raised % 128;
                    int raisedParity = raised % 2;
                    int snapshot = guardA;
                    // 2*(s | 0x19) minus the xor gives snapshot + 0x19.
                    int step = ((snapshot | 0x19) << 1) - (~snapshot & 0x19 | snapshot & ~0x19);
                    guardB = step % 128;
                    int stepParity = step % 2;
                    if ((keyBlock != null ? 99 : 12) == 99)
                    {
                        int before = guardA;
                        int common = before & 0x4b;
                        // common - ~x - 1 equals common + x, and x is before | 0x4b, so merged is
                        // before + 0x4b.
                        int merged = common - ~(before ^ 0x4b | common) - 1;
                        guardB = merged % 128;
                        int mergedParity = merged % 2;
                        try
                        {
                            keyBlock.dispose();
                        }
                        finally
                        {
                            keyBlock = null;
                        }
                        int tick = guardB + 74;
                        int settled = (tick & ~0) + (tick | 0xffffffff);
                        guardA = settled % 128;
                        int settledParity = settled % 2;
                    }
                    int intSize = Native.getNativeSize(int.class) * 1;
                    int padding = -(-ALPHA_SLOT);
                    int exclusive = ~padding & intSize | ~intSize & padding;
                    int carry = (intSize & padding) << 1;
                    // The size is intSize + ALPHA_SLOT, added through the xor-and-carry form. With
                    // a 4-byte int that is 139 bytes, which covers the int read at bytes 90 to 93.
                    keyBlock = new NativeMemory((exclusive ^ carry) + ((carry & exclusive) << 1));
                    if ((valueBlock != null ? 1 : 0) != 0)
                    {
                        int before = guardA;
                        int merged = (before & 0x16) + (before | 0x16) - 1;
                        guardB = merged % 128;
                        int mergedParity = merged % 2;
                        try
                        {
                            valueBlock.dispose();
                        }
                        finally
                        {
                            valueBlock = null;
                        }
                        int tick = guardB + 78 - 1;
                        guardA = tick % 128;
                        int tickParity = tick % 2;
                    }
                    long longSize = Native.getNativeSize(long.class) * 1;
                    // One native long, room for the pointer into keyBlock.
                    valueBlock = new NativeMemory(longSize);
                    NativeMemory target = valueBlock;
                    NativeMemory source = keyBlock;
                    long address;
                    try
                    {
                        Object[] args = {source};
                        address = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    // valueBlock will point TAIL_SLOT bytes into keyBlock, the exact spot read
                    // back at the end.
                    long shifted = address + TAIL_SLOT;
                    Object pointer;
                    try
                    {
                        Object[] args = {shifted};
                        pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    try
                    {
                        Object[] args = new Object[2];
                        args[1] = pointer;
                        args[0] = 0L;
                        Class[] types = new Class[2];
                        types[0] = long.class;
                        Class<NativeMemory> memoryClass = NativeMemory.class;
                        types[1] = Class.forName("");
                        memoryClass.getMethod("setPointer", types).invoke(target, args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    if ((tailBlock != null ? 0 : 1) == 0)
                    {
                        int before = guardA;
                        int common = before & 0x45;
                        // ~-(-x) is ~x, so merged is common + (before | 0x45), which is before +
                        // 0x45.
                        int merged = common - ~-(-(before ^ 0x45 | common)) - 1;
                        guardB = merged % 128;
                        int mergedParity = merged % 2;
                        try
                        {
                            tailBlock.dispose();
                        }
                        finally
                        {
                            tailBlock = null;
                        }
                        int after = guardB;
                        int tick = (after & 0x22) + (after | 0x22) - 1;
                        guardA = tick % 128;
                        int tickParity = tick % 2;
                    }
                    NativeMemory valueHolder = valueBlock;
                    long valueAddress;
                    try
                    {
                        Object[] args = {valueHolder};
                        valueAddress = (Long) Class.forName("")
                                .getMethod("nativeValue", Class.forName("")).invoke(null, args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    // tailBlock gets valueBlock's address XORed by blockFromMaskedLong. This
                    // completes the chain tailBlock → valueBlock → keyBlock + 90.
                    tailBlock = blockFromMaskedLong(valueAddress);
                    // The argument order is tailBlock, dataBlock, countBlock: the outer ends of
                    // the key, header and payload chains.
                    NativeBridge.decrypt(tailBlock, dataBlock, countBlock);
                    NativeMemory keyHolder = keyBlock;
                    // Between keyBlock's allocation and this read, the only call given a route to
                    // keyBlock is NativeBridge.decrypt, through tailBlock and valueBlock.
                    long readOffset = TAIL_SLOT;
                    int result;
                    try
                    {
                        Object[] args = {readOffset};
                        // Reads a native int at TAIL_SLOT with getInt through reflection. The cast
                        // expects the boxed Integer that getInt returns.
                        result = (Integer) NativeMemory.class.getMethod("getInt", long.class).invoke(keyHolder, args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    int last = guardB;
                    // The expression reduces to last + 0x7d. An even finish returns result
                    // directly.
                    int finish = ((last ^ 0x7d | last & 0x7d) << 1) - ~-(~last & 0x7d | last & ~0x7d) - 1;
                    guardA = finish % 128;
                    if ((finish % 2 != 0 ? 30 : 84) != 30)
                    {
                        return result;
                    }
                    try
                    {
                        int probe = ((Object[]) null).length;
                        return result;
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                }
            }
            // Reached when dataBlock or countBlock is null.
            String message = decipher("").intern();
            throw new IOException(message);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies size bytes from payload, starting at PAYLOAD_SLOT, into a new array. It throws
     * IOException while payload is null. A size of 0 yields an empty array, and after writeBytes
     * the count matches the array that was written.
     */
    public byte[] readBytes() throws IOException
    {
        try
        {
            // sum is guardA + 119, and its parity picks which of two null checks on payload runs.
            // Both checks end at the IOException when payload is null.
            int sum = guardA + 119;
            guardB = sum % 128;
            available:
            {
                if ((sum % 2 == 0 ? 30 : 28) != 28)
                {
                    NativeMemory current = payload;
                    try
                    {
                        int probe = ((Object[]) null).length;
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                    if (current == null)
                    {
                        break available;
                    }
                }
                else if (payload == null)
                {
                    break available;
                }
                int count = size;
                byte[] data = new byte[count];
                NativeMemory source = payload;
                int slot = -(-PAYLOAD_SLOT);
                int zero = 0;
                int same = ~slot & 0 | slot & ~0;
                int carry = -(-((slot & 0) << 1));
                // same is slot itself and carry is 0, so offset is PAYLOAD_SLOT and reading starts
                // at byte 76.
                long offset = (same ^ carry) + ((carry & same) << 1);
                try
                {
                    Object[] args = new Object[4];
                    args[3] = count;
                    args[2] = 0;
                    args[1] = data;
                    args[0] = offset;
                    // Memory.read(offset, array, index, length) fills data[0..count) from payload
                    // at that offset. The args array is filled from last to first.
                    NativeMemory.class.getMethod("read", long.class, byte[].class, int.class, int.class).invoke(source, args);
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
                int state = guardA;
                int common = state & 0x15;
                int doubled = (state ^ 0x15 | common) << 1;
                int negated = -((state | 0x15) & ~common);
                // doubled plus negated gives state + 0x15. An odd finish returns data at 771.
                int finish = (doubled & negated) + (negated | doubled);
                guardB = finish % 128;
                if ((finish % 2 != 0 ? 1 : zero) != 1)
                {
                    try
                    {
                        ((PointerBlock) null).superHashCode();
                        return data;
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                }
                return data;
            }
            // Reached only when payload is null.
            throw new IOException(decipher("").intern());
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees headerBlock, pointerBlock and dataBlock in that order, nulling each in a finally. All
     * three must be allocated: a null field makes dispose throw and leaves the later blocks in
     * place.
     */
    protected void releaseHeaderBuffers()
    {
        int state = guardA;
        int common = state & 0x1d;
        int merged = -(-(state | 0x1d));
        // merged is state | 0x1d, so twice it minus state ^ 0x1d gives state + 0x1d.
        int sum = ((common | merged) << 1) - (merged ^ common);
        guardB = sum % 128;
        int parity = sum % 2;
        try
        {
            headerBlock.dispose();
        }
        finally
        {
            headerBlock = null;
        }
        int current = guardB;
        int raised = (current ^ 0x7c) + ((current & 0x7c) << 1);
        // raised is current + 0x7c. (raised | -1) << 1 is -2, and subtracting ~raised adds raised
        // + 1, so lowered is current + 0x7b.
        int lowered = ((raised | 0xffffffff) << 1) - ~raised;
        guardA = lowered % 128;
        if (lowered % 2 != 0) {}
        try
        {
            pointerBlock.dispose();
        }
        finally
        {
            pointerBlock = null;
        }
        int next = guardB;
        int nextCommon = next & 0x77;
        int exclusive = (next | 0x77) & ~nextCommon;
        int carry = nextCommon << 1;
        // exclusive plus carry gives next + 0x77.
        int total = ((exclusive | carry) << 1) - (exclusive ^ carry);
        guardA = total % 128;
        if (total % 2 != 0) {}
        try
        {
            dataBlock.dispose();
        }
        finally
        {
            dataBlock = null;
        }
        int last = guardB;
        int doubled = (last ^ 0x79 | last & 0x79) << 1;
        int negated = -(~last & 0x79 | last & ~0x79);
        int finish = ((doubled | negated) << 1) - (negated ^ doubled);
        guardA = finish % 128;
        int finishParity = finish % 2;
        int tick = guardA + 106 - 1;
        guardB = tick % 128;
        if ((tick % 2 == 0 ? 34 : 88) != 88)
        {
            try
            {
                int probe = ((Object[]) null).length;
                return;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
    }

    /**
     * Frees every native block when the object is finalized, through releaseAll. An exception
     * escaping finalize is ignored by the JVM, so a null block here ends the release quietly with
     * the remaining blocks still allocated.
     */
    @Override
    protected void finalize()
    {
        int state = guardA;
        int common = state & 0x7b;
        int merged = -(-(state | 0x7b));
        // and plus or gives state + 0x7b.
        int sum = (common & merged) + (merged | common);
        guardB = sum % 128;
        int parity = sum % 2;
        releaseAll();
        int current = guardB;
        int doubled = (current | 0x27) << 1;
        int negated = -(~current & 0x27 | current & ~0x27);
        // 2*(current | 0x27) minus the xor gives current + 0x27.
        int total = (doubled ^ negated) + ((negated & doubled) << 1);
        guardA = total % 128;
        int totalParity = total % 2;
    }

    /**
     * Same masking as {@link #createBlock(long)}, with another starting key.
     */
    private NativeMemory blockFromLong(long value)
    {
        // Unlike createBlock, the split loop and the mask loop run one after the other. The join
        // sits in the mask loop's exit branch, which stores the long at offset 0 of the new 8-byte
        // block and returns.
        try
        {
            NativeMemory block = new NativeMemory(Native.getNativeSize(long.class) * 1);
            byte[] bytes = new byte[Native.getNativeSize(long.class) / Native.getNativeSize(byte.class)];
            int state = guardB;
            int toggled = state ^ 0x2f;
            // 2*(state | 0x2f) minus the xor gives state + 0x2f.
            int sum = ((state & 0x2f | toggled) << 1) - toggled;
            guardA = sum % 128;
            int parity = sum % 2;
            int splitIndex = 0;
            while ((splitIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 1 : 0) != 0)
            {
                int current = guardB;
                int exclusive = current ^ 0x6b;
                int doubled = (current & 0x6b | exclusive) << 1;
                int negated = -exclusive;
                // step is current + 0x6b, and an even step takes the byte split below. This loop
                // writes guardA but reads only guardB, so step is the same on every pass and every
                // byte takes the same branch.
                int step = (doubled & negated) + (doubled | negated);
                guardA = step % 128;
                if ((step % 2 != 0 ? 20 : 79) != 20)
                {
                    int shift = splitIndex * 8;
                    // Same little-endian extraction as in createBlock, with the mask operands
                    // swapped.
                    bytes[splitIndex] = (byte) (int) ((value & 255L << shift) >> shift);
                    int lowBit = splitIndex & 1;
                    int high = (splitIndex ^ 1 | lowBit) << 1;
                    int low = -((splitIndex | 1) & ~lowBit);
                    // high is 2*(splitIndex | 1) and low is -(splitIndex ^ 1), so their sum is
                    // splitIndex + 1. From 0 this gives 2 - 1 = 1.
                    splitIndex = ((high | low) << 1) - (low ^ high);
                    continue;
                }
                bytes[splitIndex] = (byte) (int) (value + (255L >>> ((splitIndex | 0x2c) << 1) - (splitIndex ^ 0x2c)) >> splitIndex / 54);
                int cleared = splitIndex & ~0x2f;
                int filled = splitIndex | 0xffffffd0;
                int combined = ((cleared | filled) << 1) - (filled ^ cleared);
                int high = (combined ^ 0x7d | combined & 0x7d) << 1;
                int low = -(0x7d & ~combined | combined & ~0x7d);
                splitIndex = (high ^ low) + ((low & high) << 1);
            }
            int after = guardA;
            int common = after & 0x37;
            int merged = after | 0x37;
            // and plus or gives after + 0x37.
            int total = (common & merged) + (merged | common);
            guardB = total % 128;
            int totalParity = total % 2;
            int maskIndex = 0;
            // Starting key for this variant. As before, only its low byte masks each byte.
            int key = 1839377864;
            while (true)
            {
                // Once all bytes are masked, this branch joins them and returns.
                if ((maskIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 8 : 1) != 8)
                {
                    int snapshot = guardA;
                    int next = (snapshot ^ 0x53) + ((snapshot & 0x53) << 1);
                    guardB = next % 128;
                    int nextParity = next % 2;
                    long result = 0L;
                    int joinIndex = 0;
                    while ((joinIndex < Native.getNativeSize(long.class) / Native.getNativeSize(byte.class) ? 76 : 9) != 9)
                    {
                        int current = guardB;
                        int shared = current & 0x4b;
                        // step reduces to current + 0x4b. The loop reads guardB but writes only
                        // guardA, so every byte takes the branch chosen on the first pass, and an
                        // even step assembles bytes at 941.
                        int step = ((current ^ 0x4b | shared) << 1) - ~-(~shared & (current | 0x4b)) - 1;
                        guardA = step % 128;
                        if ((step % 2 != 0 ? 39 : 17) != 17)
                        {
                            byte stored = bytes[joinIndex];
                            int both = stored & 0x2616;
                            result *= (long) ((stored ^ 0x2616 | both) & (~both & ~0 | both & 0)) << joinIndex / 103;
                            int swapped = joinIndex ^ 0x58;
                            int doubled = (joinIndex & 0x58 | swapped) << 1;
                            int negated = -swapped;
                            joinIndex = (doubled ^ negated) + ((doubled & negated) << 1);
                            continue;
                        }
                        // Rebuilds the long from the masked bytes, least significant first. For
                        // example, bytes 0x34 and 0x12 give 0x1234.
                        result |= (long) (bytes[joinIndex] & 0xff) << joinIndex * 8;
                        int doubled = (joinIndex ^ 1 | joinIndex & 1) << 1;
                        int negated = -(~joinIndex & 1 | joinIndex & ~1);
                        // doubled is 2*(joinIndex | 1) and negated is -(joinIndex ^ 1), so
                        // joinIndex advances by one.
                        joinIndex = ((doubled | negated) << 1) - (negated ^ doubled);
                    }
                    try
                    {
                        Object[] args = new Object[2];
                        args[1] = result;
                        args[0] = 0L;
                        NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(block, args);
                    }
                    catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                    int last = guardB;
                    int lastShared = last & 0xf;
                    int lastMerged = -(-(last ^ 0xf | lastShared));
                    // finish reduces to last + 0xf. An even finish returns the block.
                    int finish = ((lastShared | lastMerged) << 1) - (lastMerged ^ lastShared);
                    guardA = finish % 128;
                    if ((finish % 2 != 0 ? 46 : 20) != 46)
                    {
                        return block;
                    }
                    try
                    {
                        int probe = 8 / 0;
                        return block;
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                }
                int snapshot = guardA;
                int next = (snapshot ^ 0x6f) + ((snapshot & 0x6f) << 1);
                guardB = next % 128;
                int nextParity = next % 2;
                int original = bytes[maskIndex] & 0xff;
                byte stored = bytes[maskIndex];
                byte keyByte = (byte) (key & 0xff);
                // (s | k) & ~(s & k) is s XOR k, the same byte mask as in createBlock.
                bytes[maskIndex] = (byte) ((stored | keyByte) & ~(stored & keyByte));
                int shiftedLeft = key << maskIndex % (Native.getNativeSize(int.class) * 8);
                int width = Native.getNativeSize(int.class) * 8;
                int offset = -(maskIndex % (Native.getNativeSize(int.class) * 8));
                int distance = ~width + ((width & ~0) << 1) - ~-(~offset & ~0 | offset & 0) - 1;
                // distance reduces to 32 - n for n = maskIndex % 32, and the shift is distance -
                // 1. So the key shifts right, unsigned, by 31 - n.
                int shiftedRight = key >>> (distance & ~0) + (distance | 0xffffffff);
                // (a & b) | (a ^ b) is a | b, and the multiplier simplifies to ~original. The next
                // key is therefore (key << n | key >>> (31 - n)) * ~original, exactly as in
                // createBlock.
                key = (shiftedRight & shiftedLeft | (~shiftedRight & shiftedLeft | ~shiftedLeft & shiftedRight)) * ((original | 0xffffffff) & ~(original & ~0));
                int low = maskIndex & 0x3d;
                int raised = ((maskIndex | 0x3d) & ~low) - ~(low << 1) - 1;
                int inverted = raised ^ 0xffffffc4;
                int doubled = (raised & ~0x3b | inverted) << 1;
                int negated = -inverted;
                // maskIndex advances by one. From 0, raised is 0x3d, inverted is -7, doubled is -6
                // and negated is 7, giving 1.
                maskIndex = ((doubled & negated) << 1) + (doubled ^ negated);
                int tail = guardA;
                // tailSum is tail + 0x35.
                int tailSum = ((tail ^ 0x35 | tail & 0x35) << 1) - (~tail & 0x35 | tail & ~0x35);
                guardB = tailSum % 128;
                if (tailSum % 2 == 0) {}
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees keyBlock, valueBlock and tailBlock in that order, nulling each in a finally. These
     * three are assigned only in readInt, so they are non-null only once readInt has passed their
     * allocation; before that, the first dispose throws.
     */
    protected void releaseKeyBuffers()
    {
        int state = guardB;
        int common = state & 0x21;
        int doubled = (state ^ 0x21 | common) << 1;
        int negated = -((state | 0x21) & ~common);
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        guardA = sum % 128;
        int parity = sum % 2;
        try
        {
            keyBlock.dispose();
        }
        finally
        {
            keyBlock = null;
        }
        int current = guardA;
        // (a & b) - ~(a | b) - 1 is a + b, so next is current + 3.
        int next = (current & 3) - ~(current | 3) - 1;
        guardB = next % 128;
        int nextParity = next % 2;
        int tick = guardB + 122 - 1;
        guardA = tick % 128;
        int tickParity = tick % 2;
        try
        {
            valueBlock.dispose();
        }
        finally
        {
            valueBlock = null;
        }
        int after = guardB;
        int shared = after & 0x73;
        // The xor plus twice the and gives after + 0x73.
        int step = ((after | 0x73) & ~shared) - ~-(-(shared << 1)) - 1;
        guardA = step % 128;
        if (step % 2 != 0) {}
        try
        {
            tailBlock.dispose();
        }
        finally
        {
            tailBlock = null;
        }
        int last = guardB;
        int exclusive = last ^ 7;
        int carry = (last & 7) << 1;
        int total = (exclusive & carry) + (carry | exclusive);
        guardA = total % 128;
        if (total % 2 != 0) {}
        int raised = guardB + 64;
        // ~raised + 2*raised is raised - 1, so finish is guardB + 63. An even finish returns
        // normally.
        int finish = ~raised + ((raised & ~0) << 1);
        guardA = finish % 128;
        if ((finish % 2 != 0 ? 70 : 62) != 70)
        {
            return;
        }
        try
        {
            int probe = 51 / 0;
            return;
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Decodes a string two chars at a time with CharSubstitution.decodePair and the four static
     * keys. The input needs an even number of chars, since each pass reads chars[i + 1]. The count
     * held in the first decoded char must not exceed chars.length - 1, or the String constructor
     * throws.
     */
    private static String decipher(String input)
    {
        Object source = input;
        // A null input skips the conversion and leaves source null. The cast then gives a null
        // array, and reading chars.length throws NullPointerException.
        if ((input != null ? 0 : 1) != 1)
        {
            // sum is guardA + 125. Both parity branches turn the input into a char array.
            int sum = guardA + 125;
            guardB = sum % 128;
            if (sum % 2 == 0)
            {
                source = input.toCharArray();
                try
                {
                    int probe = ((Object[]) null).length;
                }
                catch (Throwable e)
                {
                    throw e;
                }
            }
            else
            {
                source = input.toCharArray();
            }
        }
        char[] chars = (char[]) source;
        char[] buffer = new char[chars.length];
        char[] pair = new char[2];
        int sum = guardA + 95;
        guardB = sum % 128;
        if (sum % 2 == 0) {}
        // Steps by two; the ternary only tests i < chars.length.
        for (int i = 0; (i < chars.length ? 23 : 75) != 75; i += 2)
        {
            pair[0] = chars[i];
            int next = i + 1;
            pair[1] = chars[next];
            // decodePair rewrites the pair array in place, and both chars go back to the same
            // positions in buffer.
            CharSubstitution.decodePair(pair, keyA, keyB, keyC, keyD);
            buffer[i] = pair[0];
            buffer[next] = pair[1];
        }
        // The first decoded char holds the length of the text that follows.
        char length = buffer[0];
        // Skips the count char. A decoded count of 3 returns buffer[1] through buffer[3].
        return new String(buffer, 1, length);
    }

    /**
     * Stores value XORed with a fixed constant in a new 8-byte block.
     */
    private NativeMemory blockFromMaskedLong(long value)
    {
        try
        {
            NativeMemory block = new NativeMemory(Native.getNativeSize(long.class) * 1);
            // The constant is below 2^31, so the XOR changes only the low 32 bits of value, and
            // XORing the stored long with it again yields value.
            long key = value ^ 0x65157ec6L;
            try
            {
                Object[] args = new Object[2];
                args[1] = key;
                args[0] = 0L;
                NativeMemory.class.getMethod("setLong", long.class, long.class).invoke(block, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            int state = guardB;
            // 2*(state | 0x45) minus the xor gives state + 0x45.
            int sum = ((state | 0x45) << 1) - (state ^ 0x45);
            guardA = sum % 128;
            int parity = sum % 2;
            return block;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds the header chain for a POINTER_SIZE count, then writes the caller's pointer into
     * pointerBlock. This replaces the headerBlock address that allocateBuffers stored there, while
     * dataBlock keeps pointerBlock's masked address, so the chain becomes dataBlock → pointerBlock
     * → the given pointer.
     */
    public void storePointer(Pointer pointer)
    {
        try
        {
            int state = guardA;
            int common = state & 0x79;
            int sum = common - ~-(-(state ^ 0x79 | common)) - 1;
            guardB = sum % 128;
            // sum is state + 0x79. An odd sum writes at offset 0, and an even sum takes the else
            // branch, which writes at offset 1. With an 8-byte POINTER_SIZE, headerBlock gets 121
            // bytes.
            if ((sum % 2 == 0 ? 33 : 1) != 33)
            {
                allocateBuffers(Native.POINTER_SIZE);
                NativeMemory target = pointerBlock;
                try
                {
                    Object[] args = new Object[2];
                    args[1] = pointer;
                    args[0] = 0L;
                    Class[] types = new Class[2];
                    types[0] = long.class;
                    Class<NativeMemory> memoryClass = NativeMemory.class;
                    types[1] = Class.forName("");
                    memoryClass.getMethod("setPointer", types).invoke(target, args);
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            else
            {
                allocateBuffers(Native.POINTER_SIZE);
                NativeMemory target = pointerBlock;
                try
                {
                    Object[] args = new Object[2];
                    args[1] = pointer;
                    args[0] = 1L;
                    Class[] types = new Class[2];
                    types[0] = long.class;
                    Class<NativeMemory> memoryClass = NativeMemory.class;
                    types[1] = Class.forName("");
                    memoryClass.getMethod("setPointer", types).invoke(target, args);
                }
                catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            int current = guardA;
            int shared = current & 0x2d;
            int merged = -(-(current | 0x2d));
            int total = (shared ^ merged) + ((merged & shared) << 1);
            guardB = total % 128;
            if ((total % 2 == 0 ? 34 : 32) != 32)
            {
                try
                {
                    int probe = 2 / 0;
                    return;
                }
                catch (Throwable e)
                {
                    throw e;
                }
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Records length in size and rebuilds the payload chain: payload of length + PAYLOAD_PADDING
     * bytes, indexBlock holding payload's address plus PAYLOAD_SLOT, and countBlock holding
     * indexBlock's address masked by blockFromLong. Each old block is disposed and nulled before
     * it is replaced.
     */
    public void allocateData(int length)
    {
        try
        {
            int state = guardA;
            int common = state & 0x21;
            int merged = -(-(state ^ 0x21 | common));
            // common + (state | 0x21) is state + 0x21.
            int sum = (common & merged) + (merged | common);
            guardB = sum % 128;
            int parity = sum % 2;
            // size changes before any allocation, so it already holds the new length if an
            // allocation below fails.
            size = length;
            released:
            {
                if ((payload != null ? 71 : 22) != 22)
                {
                    int current = guardB;
                    int shared = current & 0x1d;
                    // next is current + 0x1d. Both flag values dispose payload before the field is
                    // nulled.
                    int next = shared - ~-(-(current ^ 0x1d | shared)) - 1;
                    guardA = next % 128;
                    int flag = next % 2 != 0 ? 87 : 24;
                    trap:
                    {
                        try
                        {
                            if (flag != 24)
                            {
                                payload.dispose();
                                break trap;
                            }
                            payload.dispose();
                        }
                        finally
                        {
                            payload = null;
                        }
                        break released;
                    }
                    try
                    {
                        ((PointerBlock) null).superHashCode();
                    }
                    catch (Throwable e)
                    {
                        throw e;
                    }
                }
            }
            int bytesNeeded;
            int padding;
            int exclusive;
            int carry;
            // The xor plus the carry is length + PAYLOAD_PADDING, so a length of 10 allocates 131
            // bytes.
            payload = new NativeMemory(((exclusive = (bytesNeeded = Native.getNativeSize(byte.class) * length) ^ (padding = PAYLOAD_PADDING)) ^ (carry = -(-((padding & bytesNeeded) << 1))))
                    + ((carry & exclusive) << 1));
            if ((indexBlock != null ? 0 : 1) == 0)
            {
                int current = guardA;
                int toggled = current ^ 0x5f;
                int doubled = -(-((current & 0x5f) << 1));
                // toggled plus doubled gives current + 0x5f.
                int next = ((toggled | doubled) << 1) - (doubled ^ toggled);
                guardB = next % 128;
                int nextParity = next % 2;
                try
                {
                    indexBlock.dispose();
                }
                finally
                {
                    indexBlock = null;
                }
                int tick = guardB + 34;
                int settled = ((tick | 0xffffffff) << 1) - ~tick;
                guardA = settled % 128;
                if (settled % 2 != 0) {}
            }
            indexBlock = new NativeMemory(Native.getNativeSize(long.class) * 1);
            NativeMemory target = indexBlock;
            NativeMemory source = payload;
            long address;
            try
            {
                Object[] args = {source};
                address = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            // indexBlock points PAYLOAD_SLOT bytes into payload, where writeBytes places the
            // caller's data.
            long shifted = address + PAYLOAD_SLOT;
            Object pointer;
            try
            {
                Object[] args = {shifted};
                pointer = Class.forName("").getDeclaredConstructor(long.class).newInstance(args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            try
            {
                Object[] args = new Object[2];
                args[1] = pointer;
                args[0] = 0L;
                Class[] types = new Class[2];
                types[0] = long.class;
                Class<NativeMemory> memoryClass = NativeMemory.class;
                types[1] = Class.forName("");
                memoryClass.getMethod("setPointer", types).invoke(target, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            if ((countBlock != null ? 84 : 75) == 84)
            {
                int current = guardA;
                int next = ((current | 0x47) << 1) - (current ^ 0x47);
                guardB = next % 128;
                int nextParity = next % 2;
                try
                {
                    countBlock.dispose();
                }
                finally
                {
                    countBlock = null;
                }
                int tick = guardB + 24 - 1;
                guardA = tick % 128;
                if (tick % 2 != 0) {}
            }
            NativeMemory indexHolder = indexBlock;
            long indexAddress;
            try
            {
                Object[] args = {indexHolder};
                indexAddress = (Long) Class.forName("")
                        .getMethod("nativeValue", Class.forName("")).invoke(null, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            // Completes the chain countBlock → indexBlock → payload + 76, with the first link
            // masked by blockFromLong.
            countBlock = blockFromLong(indexAddress);
            int last = guardA;
            int lastShared = last & 0x3d;
            int lastMerged = -(-(last ^ 0x3d | lastShared));
            // finish is last + 0x3d. An odd finish ends the method normally.
            int finish = (lastShared ^ lastMerged) + ((lastMerged & lastShared) << 1);
            guardB = finish % 128;
            if ((finish % 2 != 0 ? 27 : 61) != 27)
            {
                try
                {
                    int probe = ((Object[]) null).length;
                    return;
                }
                catch (Throwable e)
                {
                    throw e;
                }
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reallocates the payload chain to fit bytes and copies them to payload at PAYLOAD_SLOT, where
     * a later readBytes finds the same count. Each call frees the previous payload, indexBlock and
     * countBlock.
     */
    public void writeBytes(byte[] bytes) throws IOException
    {
        try
        {
            int state = guardB;
            int common = state & 0xb;
            // common + (state ^ 0xb | common) is state + 0xb.
            int sum = common + (state ^ 0xb | common);
            guardA = sum % 128;
            int parity = sum % 2;
            // A null array throws NullPointerException here, before any block is freed or
            // replaced.
            allocateData(bytes.length);
            NativeMemory target = payload;
            int slot = PAYLOAD_SLOT;
            // 2*(slot | 0) - (slot ^ 0) is slot, so writing starts at byte 76.
            long offset = ((slot | 0) << 1) - (slot ^ 0);
            int length = bytes.length;
            try
            {
                Object[] args = new Object[4];
                args[3] = length;
                args[2] = 0;
                args[1] = bytes;
                args[0] = offset;
                // Memory.write(offset, array, index, length) copies the whole array into payload.
                NativeMemory.class.getMethod("write", long.class, byte[].class, int.class, int.class).invoke(target, args);
            }
            catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            int last = guardB;
            int lastShared = last & 0x7b;
            int doubled = (last ^ 0x7b | lastShared) << 1;
            int negated = -((last | 0x7b) & ~lastShared);
            int finish = (doubled & negated) + (negated | doubled);
            guardA = finish % 128;
            int finishParity = finish % 2;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Frees the header, payload and key chains in that order through the three release methods.
     * The first one that meets a null block throws, and the remaining chains are not freed.
     */
    public void releaseAll()
    {
        int state = guardA;
        int common = state & 0x49;
        // sum is state + 0x49. Its parity sets the flag checked after the releases.
        int sum = common + (state ^ 0x49 | common);
        guardB = sum % 128;
        int flag = sum % 2 == 0 ? 0 : 1;
        releaseHeaderBuffers();
        releaseDataBuffers();
        releaseKeyBuffers();
        if (flag == 0)
        {
            try
            {
                int probe = ((Object[]) null).length;
            }
            catch (Throwable e)
            {
                throw e;
            }
        }
        int current = guardA;
        int exclusive = current & ~9 | ~current & 9;
        int carry = (current & 9) << 1;
        int total = (exclusive ^ carry) + ((carry & exclusive) << 1);
        guardB = total % 128;
        int totalParity = total % 2;
    }

    /**
     * Assigns the four key chars that decipher uses. The static initializer calls this before its
     * first decipher call.
     */
    static void initKeys()
    {
        keyD = '\u612e';
        keyB = '\u3aab';
        keyA = '\ue712';
        keyC = '\u8180';
    }

    /**
     * The cast to T becomes unchecked after erasure, so any Throwable, checked ones included, is
     * thrown without being declared or wrapped. The RuntimeException return type lets callers
     * write throw sneakyThrow(e) to end a path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * JNA Memory subclass used for every block in this class. As an inner class, each instance
     * holds a reference to its PointerBlock.
     */
    class NativeMemory extends Memory
    {
        private static byte[] table = null;
        private static int counter;

        static
        {
            initTable();
            counter = 1;
        }

        /**
         * Allocates size bytes of native memory through Memory's constructor.
         */
        public NativeMemory(long size)
        {
            super(size);
        }

        /**
         * Frees the native memory through Memory.dispose. Any Throwable raised here leaves through
         * the inner sneakyThrow unwrapped.
         */
        @Override
        public void dispose()
        {
            try
            {
                int state = counter;
                // raised is counter + 0x1e and lowered is one less. counter is set only in the
                // static initializer, to 1, so lowered is 30 and flag is 18.
                int raised = ((state | 0x1e) << 1) - (state ^ 0x1e);
                int lowered = (raised & ~0) + (raised | 0xffffffff);
                int bucket = lowered % 128;
                int flag = lowered % 2 != 0 ? 51 : 18;
                // Memory's own dispose releases the native allocation.
                super.dispose();
                if (flag == 51)
                {
                    try
                    {
                        Class<Object> objectClass = Object.class;
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        ((Integer) objectClass.getMethod(buildName(first, second, (byte) second), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                    }
                    catch (Throwable e)
                    {
                        try
                        {
                            Throwable cause = e.getCause();
                            if (cause != null)
                            {
                                throw cause;
                            }
                            throw e;
                        }
                        catch (Throwable rethrown)
                        {
                            throw rethrown;
                        }
                    }
                }
                int after = counter;
                int shared = after & 0xd;
                int merged = after ^ 0xd | shared;
                int total = ((shared | merged) << 1) - (merged ^ shared);
                int totalBucket = total % 128;
                int totalParity = total % 2;
            }
            catch (Throwable thrown)
            {
                throw sneakyThrow(thrown);
            }
        }

        private static String buildName(byte first, short second, int third)
        {
            byte[] source = table;
            int length = 8 - first * 4;
            int value = 104 - third * 3;
            int index = 3 - second * 3;
            byte[] bytes = new byte[length];
            int last = length - 1;
            int position;
            if (source == null)
            {
                value = last + -index + 3;
                position = 0;
            }
            else
            {
                position = 0;
            }
            while (true)
            {
                bytes[position] = (byte) value;
                if (position == last)
                {
                    return new String(bytes, 0);
                }
                index++;
                position++;
                value = value + -source[index] + 3;
            }
        }

        private static void initTable()
        {
            table = new byte[]{};
        }

        /**
         * Same unchecked rethrow as the outer sneakyThrow, used by dispose.
         */
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }

    /**
     * Returns Object's hashCode for this instance.
     */
    private int superHashCode()
    {
        return super.hashCode();
    }
}
