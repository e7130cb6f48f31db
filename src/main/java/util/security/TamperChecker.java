/*
 * Implements MacProvider.verify() in two stages: a reflective scan that tests text taken from each
 * element of a looked-up array against two decoded strings, then a check of the bytes
 * SecureChannel returns for a fresh 128-byte block, ending in Verdict.ACCEPTED or
 * Verdict.REJECTED. Every class name, method name and argument string used in either stage is
 * rebuilt by decrypt() from the static key tables. The static counters seedA and seedB are shared
 * by all three methods; most steps recompute one counter from the other plus a constant, and the
 * parity of the result picks between alternative tests, so the path taken depends on earlier calls
 * in the process.
 */
package util.security;

import java.lang.reflect.InvocationTargetException;

import util.env.SecureChannel;
import util.integrity.MacProvider;
import util.reflect.MethodMarker;

/**
 * Reflection-based environment check combined with validation of a block
 * transformed by {@link SecureChannel}.
 */
public class TamperChecker implements MacProvider {

    /**
     * Table of 16-bit key values that decrypt() reads instead of byteKeys whenever byteKeys is
     * null; entries are addressed as baseIndex + base, so the large negative base arguments map to
     * small positions.
     */
    private static short[] shortKeys;
    // Counters that drive the opaque branch conditions
    private static int seedA;
    /**
     * Starts at 1 while seedA starts at 0; each update in this class computes one counter from the
     * other plus a non-negative amount and then takes % 128, so both stay within 0..127 and their
     * parity tests never see negative values.
     */
    private static int seedB = 1;
    /**
     * Byte key table; decrypt() prefers it over shortKeys whenever it is non-null, narrowing each
     * stored value plus seed1 to a byte.
     */
    private static byte[] byteKeys = {};
    /**
     * Added to decrypt()'s initialMixer argument to form the first character of each decoded
     * string.
     */
    private static int xorKey = 1767710900;
    /**
     * Added to decrypt()'s length argument: every call here passes -110, giving -110 + 109 = -1,
     * the value that makes the length come from the key table, where the stored entry is offset by
     * this same amount.
     */
    private static int shiftKey = 109;
    /**
     * Added to each base argument to locate a string's entries; for example base -550516292 gives
     * position 550516298 - 550516292 = 6.
     */
    private static int baseIndex = 550516298;

    /**
     * Returns true as soon as one element of the reflectively obtained array yields text for which
     * either decoded test returns true, and false when the array is exhausted or any reflective
     * call fails, whether during setup or while processing an element.
     */
    private boolean isInstrumented() {
        // Counter step: seedB becomes (seedA + 19) % 128, for example 19 while seedA still holds
        // its initial 0.
        int start = seedA + 19;
        seedB = start % 128;
        int startParity = start % 2;
        boolean detected = false;
        Object[] entries;
        int count;
        ReflectiveOperationException failure;
        try {
            // Looks up a class whose name is decoded at run time; if it cannot be loaded, the
            // ClassNotFoundException is caught below and the method returns false.
            Class type = Class.forName(decrypt((byte) 0, -110, (short) -106, -550516292, -1767710794).intern());
            // Calls a no-argument method found by a decoded name, passing the Class object itself
            // as the receiver; the result is the object whose array is scanned.
            Object instance = type.getMethod(decrypt((byte) 0, -110, (short) -69, -550516276, -1767710801).intern())
                    .invoke(type);
            // The next decoded no-argument method must return an Object array, whose length bounds
            // the scan loop.
            entries = (Object[]) instance.getClass()
                    .getMethod(decrypt((byte) 0, -110, (short) -46, -550516263, -1767710797).intern())
                    .invoke(instance);
            count = entries.length;
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException ex) {
            // Any of the four caught reflective failures ends the scan with false, since detected
            // has not been set yet.
            failure = ex;
            return detected;
        }
        // Counter step: seedA becomes (seedB + 27) % 128.
        int next = seedB + 28 - 1;
        seedA = next % 128;
        if (next % 2 != 0) {}
        // Position in entries; it grows by one for each element that matches neither test, and the
        // loop is left once it reaches count or an element matches.
        int index = 0;
        while (true) {
            // Choosing 22 or 24 and comparing with 24 is just index < count: 22 means an element
            // remains to be examined.
            if ((index < count ? 22 : 24) != 24) {
                int loopState = seedB;
                int loopFlip = loopState ^ 0x39;
                int loopDouble = (loopState & 0x39 | loopFlip) << 1;
                int loopNeg = -loopFlip;
                // loopDouble is 2 * (s | 0x39) and loopNeg is -(s ^ 0x39), and the OR/XOR
                // expression adds them, so loopSum = s + 57; with seedB = 19 it is 76.
                int loopSum = ((loopDouble | loopNeg) << 1) - (loopDouble ^ loopNeg);
                seedA = loopSum % 128;
                int loopParity = loopSum % 2;
                boolean hasSecond;
                int branch;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // Each element goes through chained reflective calls: a no-argument method
                    // yields a value, a second no-argument method on that value yields the text,
                    // and one method taking a CharSequence is then called twice with two different
                    // decoded arguments.
                    Object entry = entries[index];
                    Object entryValue = entry.getClass()
                            .getMethod(decrypt((byte) 0, -110, (short) 28, -550516250, -1767710797).intern())
                            .invoke(entry);
                    Object entryText = entryValue.getClass()
                            .getMethod(decrypt((byte) 0, -110, (short) 121, -550516238, -1767710784).intern())
                            .invoke(entryValue);
                    // Both tests use the same decoded method name and differ only in the argument
                    // string; their results are unboxed from Boolean.
                    boolean hasFirst = (Boolean) entryText.getClass()
                            .getMethod(decrypt((byte) 0, -110, (short) 82, -550516227, -1767710801).intern(),
                            CharSequence.class)
                            .invoke(entryText, decrypt((byte) 0, -110, (short) -69, -550516219, -1767710780).intern());
                    hasSecond = (Boolean) entryText.getClass()
                            .getMethod(decrypt((byte) 0, -110, (short) 82, -550516227, -1767710801).intern(),
                            CharSequence.class)
                            .invoke(entryText, decrypt((byte) 0, -110, (short) -128, -550516213, -1767710785).intern());
                    // 46 records that the first test returned false so the second must decide; 68
                    // records a match on the first test.
                    branch = !hasFirst ? 46 : 68;
                } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException ex) {
                    failure = ex;
                    break;
                }
                // Reached with the first test false: if the second is also false the element is
                // skipped, otherwise control falls through to the match code below.
                if (branch == 46) {
                    int skipState = seedB;
                    int skipLow = skipState & 0x3f;
                    int skipHigh = skipState ^ 0x3f | skipLow;
                    // skipHigh equals s | 0x3f and skipLow equals s & 0x3f, so skipSum = s + 63.
                    int skipSum = (skipLow & skipHigh) + (skipHigh | skipLow);
                    seedA = skipSum % 128;
                    int skipParity = skipSum % 2;
                    if ((hasSecond ? 82 : 58) != 82) {
                        // These three assignments add one to index overall: index - 33 - 1 gives
                        // shifted, and ((shifted & 0x23) << 1) + (shifted ^ 0x23) equals shifted +
                        // 35; starting from 0, shifted is -34 and index ends at 1.
                        index -= 33;
                        int shifted = index - 1;
                        index = ((shifted & 0x23) << 1) + (shifted ^ 0x23);
                        int advanceState = seedB;
                        int advanceLow = advanceState & 0x69;
                        int advanceHigh = advanceState ^ 0x69 | advanceLow;
                        // Equals s + 105, because 2 * (s | c) - (s ^ c) = s + c for any c.
                        int advanceSum = ((advanceLow | advanceHigh) << 1) - (advanceHigh ^ advanceLow);
                        seedA = advanceSum % 128;
                        if (advanceSum % 2 != 0) {}
                        // Moves to the next element with the counters updated.
                        continue;
                    }
                }
                // Reached when either decoded test returned true; seedA becomes (seedB + 87) % 128
                // before the result is set.
                int foundState = seedB;
                int foundSum = (foundState & 0x58) + (foundState | 0x58) - 0 - 1;
                seedA = foundSum % 128;
                if (foundSum % 2 != 0) {}
                detected = true;
            }
            // The loop never goes past this point: the method leaves here after the first match or
            // once index reaches count, with exitSum working out to seedB + 61.
            int exitState = seedB;
            int exitLow = exitState & 0x3d;
            int exitSum = exitLow - ~-(-(exitState ^ 0x3d | exitLow)) - 1;
            seedA = exitSum % 128;
            if ((exitSum % 2 != 0 ? 79 : 41) != 41) {
                try {
                    int nullLength = ((Object[]) null).length;
                    return detected;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return detected;
        }
        // Reached only when a per-element reflective call fails; detected is still false because a
        // match leaves the method earlier.
        return detected;
    }

    /**
     * Runs the reflective scan, then has SecureChannel.instance transform a fresh 128-byte block
     * and checks the returned bytes on two paths: the first accepts on a length and zero-byte
     * pattern, the second treats bytes as indices into the block and compares the values found
     * there. The verdict starts as ACCEPTED and changes only through explicit assignments on those
     * paths.
     */
    @MethodMarker
    @Override
    public Verdict verify() {
        // entry reduces to seedA + 3, because (x | 0xffffffff) is -1; from the initial seedA of 0,
        // seedB becomes 3 and the odd branch is taken.
        int start = seedA + 4;
        int entry = (start & ~0) + (start | 0xffffffff);
        seedB = entry % 128;
        if ((entry % 2 == 0 ? 58 : 69) != 58) {
            isInstrumented();
        } else {
            isInstrumented();
            try {
                ((TamperChecker) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        // Default result, kept by any path that leaves l1 without assigning a new verdict.
        Verdict verdict = Verdict.ACCEPTED;
        // Its length of 128 is what keeps the later byte indices 0..127 in range, and the size
        // test on the second path checks it again.
        byte[] byteBlock = new byte[128];
        // The transform's output drives both paths; the mode string is decoded at run time and the
        // last argument is false.
        byte[] macBytes = SecureChannel.instance.transformBlock(byteBlock,
                decrypt((byte) 0, -110, (short) -87, -550516298, -1767710783).intern(), false);
        l1: {
            // First path, only for a non-null result; lengthState below is seedB + 119, since ~x +
            // 2x = x - 1.
            if ((macBytes != null ? 0 : 1) != 1) {
                int lengthStep = seedB + 120;
                int lengthState = ~lengthStep + ((lengthStep & ~0) << 1);
                seedA = lengthState % 128;
                // Even lengthState requires exactly 3 bytes and odd requires 5; with seedB = 3 it
                // is 122, so a 3-byte result is needed.
                if ((lengthState % 2 != 0 ? 0 : 1) != 0 ? (macBytes.length == 3 ? 22 : 0) == 22
                        : (macBytes.length == 5 ? 1 : 0) != 0) {
                    int zeroState = seedB;
                    int zeroLow = zeroState & 0x59;
                    int zeroHigh = (zeroState | 0x59) & ~zeroLow;
                    int zeroCarry = -(-(zeroLow << 1));
                    int zeroSum = (zeroHigh ^ zeroCarry) + ((zeroHigh & zeroCarry) << 1);
                    seedA = zeroSum % 128;
                    int zeroParity = zeroSum % 2;
                    // Bytes 0 and 1 must both be zero; zeroSum and oneSum work out to seedB + 89
                    // and seedB + 85.
                    if ((macBytes[0] == 0 ? 47 : 20) != 20) {
                        int oneState = seedB;
                        int oneHigh = oneState | 0x55;
                        int oneSum = (oneHigh << 1) - (~(oneState & 0x55) & oneHigh);
                        seedA = oneSum % 128;
                        int oneParity = oneSum % 2;
                        if ((macBytes[1] == 0 ? 4 : 65) == 4) {
                            int twoState = seedA;
                            int twoLow = twoState & 0x5f;
                            int twoSum = twoLow - ~(twoState ^ 0x5f | twoLow) - 1;
                            seedB = twoSum % 128;
                            // twoSum is seedA + 95; when it is even byte 3 must be zero, when odd
                            // byte 2.
                            if ((twoSum % 2 == 0 ? 0 : 1) != 1 ? (macBytes[3] == 0 ? 83 : 8) == 83
                                    : (macBytes[2] == 0 ? 48 : 7) == 48) {
                                // All zero tests passed: ACCEPTED is confirmed and control leaves
                                // l1 with the first path's result.
                                verdict = Verdict.ACCEPTED;
                                int doneStep = seedB + 90;
                                int doneSum = (doneStep & ~0) + (doneStep | 0xffffffff);
                                seedA = doneSum % 128;
                                int doneParity = doneSum % 2;
                                break l1;
                            }
                        }
                    }
                }
            }
            // seedB value computed by each REJECTED exit before the shared update at the end of
            // the block.
            int nextCounter;
            l2: {
                l3: {
                    // Second path; a null result skips all of it and lands on the REJECTED
                    // fallback below.
                    if ((macBytes != null ? 26 : 88) == 26) {
                        int guardState = seedA;
                        int guardLow = guardState & 0x2f;
                        int guardHigh = -(-(guardState ^ 0x2f | guardLow));
                        int guardSum = (guardLow ^ guardHigh) + ((guardHigh & guardLow) << 1);
                        seedB = guardSum % 128;
                        // guardSum is seedA + 47; on the odd branch the else-if test 79 != 79 is
                        // false, so control continues to the size test.
                        if ((guardSum % 2 == 0 ? 19 : 49) != 49) {
                            try {
                                int nullLength = ((Object[]) null).length;
                            } catch (Throwable e) {
                                throw e;
                            }
                            if (20 == 89) {
                                break l3;
                            }
                        } else if (79 != 79) {
                            break l3;
                        }
                        int sizeStep = seedB + 100 - 1;
                        seedA = sizeStep % 128;
                        // sizeStep is seedB + 99; odd requires 4 bytes and even requires 3, and in
                        // both cases the block must still be 128 long.
                        if (((sizeStep % 2 != 0 ? 81 : 95) != 95 ? (macBytes.length == 4 ? 16 : 45) != 45
                                : (macBytes.length == 3 ? 96 : 17) == 96) && (byteBlock.length == 128 ? 0 : 1) == 0) {
                            int signState = seedB;
                            int signFlip = signState ^ 0xd;
                            int signSum = ((signState & 0xd | signFlip) << 1) - signFlip;
                            seedA = signSum % 128;
                            // Both arms of the parity choice make the same test, so bytes 0 and 1
                            // must be non-negative whatever the counter holds.
                            if ((signSum % 2 != 0 ? (macBytes[0] >= 0 ? 1 : 0) == 1 : (macBytes[0] >= 0 ? 1 : 0) == 1)
                                    && (macBytes[1] >= 0 ? 1 : 0) != 0) {
                                int thirdState = seedA;
                                int thirdSum = (thirdState & 0x19) + (thirdState | 0x19);
                                seedB = thirdSum % 128;
                                int thirdParity = thirdSum % 2;
                                // With byte 2 also non-negative, all three bytes lie in 0..127 and
                                // can index the 128-byte block below without going out of range.
                                if ((macBytes[2] >= 0 ? 32 : 90) != 90) {
                                    int distinctState = seedA;
                                    int distinctSum = (distinctState & 0x33) + (distinctState | 0x33);
                                    seedB = distinctSum % 128;
                                    int distinctParity = distinctSum % 2;
                                    // Bytes 0 and 1 must differ; pairSum (seedA + 35) then picks
                                    // the next pair to compare.
                                    if ((macBytes[0] != macBytes[1] ? 44 : 50) != 50) {
                                        int pairState = seedA;
                                        int pairLow = pairState & 0x23;
                                        int pairHigh = -(-(pairState | 0x23));
                                        int pairSum = (pairLow ^ pairHigh) + ((pairHigh & pairLow) << 1);
                                        seedB = pairSum % 128;
                                        // Odd pairSum requires byte 1 to differ from byte 2, even
                                        // requires byte 0 to differ from byte 4.
                                        if ((pairSum % 2 == 0 ? 1 : 0) != 1 ? (macBytes[1] != macBytes[2] ? 36 : 76) != 76
                                                : (macBytes[0] != macBytes[4] ? 0 : 1) == 0) {
                                            int outerStep = seedA + 28;
                                            int outerSum = ((outerStep | 0xffffffff) << 1) - ~outerStep;
                                            seedB = outerSum % 128;
                                            // outerSum is seedA + 27: odd requires byte 0 to
                                            // differ from byte 2, even requires byte 0 to differ
                                            // from byte 3.
                                            if ((outerSum % 2 == 0 ? 0 : 1) != 0 ? (macBytes[0] == macBytes[2] ? 92 : 32) != 92
                                                    : (macBytes[0] == macBytes[3] ? 66 : 78) != 66) {
                                                // first, second and third are the block values at
                                                // the positions named by bytes 0, 1 and 2, not the
                                                // bytes themselves.
                                                byte first = byteBlock[macBytes[0]];
                                                byte second = byteBlock[macBytes[1]];
                                                byte third = byteBlock[macBytes[2]];
                                                l4: {
                                                    // The value at byte 0's position must be strictly
                                                    // below the one at byte 1's position, or l4 is left
                                                    // and the verdict becomes REJECTED.
                                                    if ((first < second ? 19 : 60) == 19) {
                                                        int orderState = seedA;
                                                        int orderHigh = orderState | 0x4f;
                                                        int orderDouble = orderHigh << 1;
                                                        int orderNeg = -(~(orderState & 0x4f) & orderHigh);
                                                        int orderSum = (orderDouble ^ orderNeg) + ((orderNeg & orderDouble) << 1);
                                                        seedB = orderSum % 128;
                                                        if ((orderSum % 2 == 0 ? 49 : 20) != 20) {
                                                            int firstSign;
                                                            try {
                                                                ((TamperChecker) null).superHashCode();
                                                                firstSign = first >= 0 ? 0 : 1;
                                                            } catch (Throwable e) {
                                                                throw e;
                                                            }
                                                            if (firstSign == 1) {
                                                                break l4;
                                                            }
                                                        } else if ((first >= 0 ? 92 : 18) == 18) {
                                                            // On this branch a negative first value also leaves
                                                            // l4 and ends in REJECTED.
                                                            break l4;
                                                        }
                                                        int rangeState = seedA;
                                                        int rangeLow = rangeState & 0x63;
                                                        int rangeDouble = (rangeState ^ 0x63 | rangeLow) << 1;
                                                        int rangeNeg = -((rangeState | 0x63) & ~rangeLow);
                                                        int rangeSum = (rangeDouble & rangeNeg) + (rangeNeg | rangeDouble);
                                                        seedB = rangeSum % 128;
                                                        int rangeParity = rangeSum % 2;
                                                        // first must be at most 100; rangeSum is seedA + 99.
                                                        if ((first <= 100 ? 48 : 97) == 48) {
                                                            int secondState = seedA;
                                                            int secondHigh = secondState | 0x2d;
                                                            int secondSum = (secondHigh << 1) - (~(secondState & 0x2d) & secondHigh);
                                                            seedB = secondSum % 128;
                                                            int secondParity = secondSum % 2;
                                                            // second must be non-negative; the limit test that
                                                            // follows is chosen by limitSum, seedA + 49.
                                                            if ((second >= 0 ? 1 : 0) == 1) {
                                                                int limitState = seedA;
                                                                int limitFlip = limitState ^ 0x31;
                                                                int limitDouble = (limitState & 0x31 | limitFlip) << 1;
                                                                int limitNeg = -limitFlip;
                                                                int limitSum = (limitDouble & limitNeg) + (limitDouble | limitNeg);
                                                                seedB = limitSum % 128;
                                                                // Even limitSum caps second at 4, odd caps it at
                                                                // 100, and third must be non-negative; any failure
                                                                // here also ends in REJECTED after l4.
                                                                if (((limitSum % 2 == 0 ? 1 : 0) != 0
                                                                        ? (second <= 4 ? 13 : 47) == 13
                                                                        : (second <= 100 ? 0 : 88) == 0)
                                                                        && (third >= 0 ? 0 : 1) != 1) {
                                                                    int thirdRangeState = seedB;
                                                                    int thirdRangeLow = thirdRangeState & 0x33;
                                                                    int thirdRangeHigh = thirdRangeState ^ 0x33 | thirdRangeLow;
                                                                    int thirdRangeSum = (thirdRangeLow ^ thirdRangeHigh) + ((thirdRangeHigh & thirdRangeLow) << 1);
                                                                    seedA = thirdRangeSum % 128;
                                                                    int thirdRangeParity = thirdRangeSum % 2;
                                                                    // A third value above 100 skips the comparison block
                                                                    // and goes straight to the REJECTED assignment after
                                                                    // it.
                                                                    if ((third <= 100 ? 23 : 14) == 23) {
                                                                        int compareState = seedB;
                                                                        int compareSum = (compareState & 0x76) + (compareState | 0x76) - 0 - 1;
                                                                        seedA = compareSum % 128;
                                                                        l5: {
                                                                            // compareSum is seedB + 117; on the even branch a
                                                                            // third value below first breaks l5, which lands on
                                                                            // REJECTED.
                                                                            if ((compareSum % 2 != 0 ? 49 : 31) != 49) {
                                                                                if ((third < first ? 1 : 0) == 1) {
                                                                                    break l5;
                                                                                }
                                                                            } else {
                                                                                int thirdBelowFirst;
                                                                                try {
                                                                                    int quotient = 24 / 0;
                                                                                    thirdBelowFirst = third < first ? 31 : 81;
                                                                                } catch (Throwable e) {
                                                                                    throw e;
                                                                                }
                                                                                if (thirdBelowFirst == 31) {
                                                                                    break l5;
                                                                                }
                                                                            }
                                                                            // With first below second and third at least second,
                                                                            // the order first < second <= third is accepted.
                                                                            if ((third >= second ? 88 : 15) != 15) {
                                                                                int acceptStep = seedB + 81;
                                                                                seedA = acceptStep % 128;
                                                                                int acceptParity = acceptStep % 2;
                                                                                verdict = Verdict.ACCEPTED;
                                                                                int acceptState = seedA;
                                                                                int acceptLow = acceptState & 0x55;
                                                                                int acceptHigh = -(-(acceptState ^ 0x55 | acceptLow));
                                                                                int acceptSum = ((acceptLow | acceptHigh) << 1) - (acceptHigh ^ acceptLow);
                                                                                seedB = acceptSum % 128;
                                                                                int acceptSumParity = acceptSum % 2;
                                                                                break l1;
                                                                            }
                                                                            // Here third < second already holds, so any third at
                                                                            // least first is also accepted; the break after this
                                                                            // block leaves l1 keeping ACCEPTED.
                                                                            if ((third >= first ? 1 : 0) != 0) {
                                                                                int middleState = seedB;
                                                                                int middleSum = (middleState ^ 0x11) + ((middleState & 0x11) << 1);
                                                                                seedA = middleSum % 128;
                                                                                int middleParity = middleSum % 2;
                                                                                if ((third < second ? 1 : 0) != 0) {
                                                                                    int innerState = seedA;
                                                                                    int innerSum = (innerState & ~0x51 | ~innerState & 0x51)
                                                                                            - ~-(-((innerState & 0x51) << 1)) - 1;
                                                                                    seedB = innerSum % 128;
                                                                                    if ((innerSum % 2 == 0 ? 0 : 1) != 1) {
                                                                                        verdict = Verdict.ACCEPTED;
                                                                                        try {
                                                                                            ((TamperChecker) null).superHashCode();
                                                                                            break l1;
                                                                                        } catch (Throwable e) {
                                                                                            throw e;
                                                                                        }
                                                                                    }
                                                                                    verdict = Verdict.ACCEPTED;
                                                                                }
                                                                            }
                                                                            break l1;
                                                                        }
                                                                        // Reached when third exceeds 100 or falls below
                                                                        // first; rejectSum is seedB + 85.
                                                                        verdict = Verdict.REJECTED;
                                                                        int rejectState = seedB;
                                                                        int rejectFlip = rejectState ^ 0x55;
                                                                        int rejectCarry = -(-((rejectState & 0x55) << 1));
                                                                        int rejectSum = ((rejectFlip | rejectCarry) << 1) - (rejectCarry ^ rejectFlip);
                                                                        seedA = rejectSum % 128;
                                                                        int rejectParity = rejectSum % 2;
                                                                        break l1;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Each failed check inside the value comparisons
                                                // ends here; nextCounter becomes seedA + 107 and l2
                                                // is left, so the fallback assignment below is
                                                // skipped.
                                                verdict = Verdict.REJECTED;
                                                int failState = seedA;
                                                int failLow = failState & 0x6b;
                                                nextCounter = failLow - ~-(-(failState ^ 0x6b | failLow)) - 1;
                                                break l2;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallback for a null result or any failed byte check before the value
                // comparisons; nextCounter is seedA + 25.
                verdict = Verdict.REJECTED;
                int fallbackState = seedA;
                int fallbackLow = fallbackState & 0x19;
                nextCounter = fallbackLow + (fallbackState ^ 0x19 | fallbackLow);
            }
            // Both REJECTED exits share this update of seedB.
            seedB = nextCounter % 128;
            int nextParity = nextCounter % 2;
        }
        // endCounter works out to seedB + 69; when it is even the verdict is returned directly.
        int endState = seedB;
        int endSum = (endState ^ 0x46) + ((endState & 0x46) << 1);
        int endCounter = (endSum & ~0) + (endSum | 0xffffffff);
        seedA = endCounter % 128;
        if ((endCounter % 2 != 0 ? 50 : 82) != 50) {
            return verdict;
        }
        try {
            int quotient = 28 / 0;
            return verdict;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes a string from the key tables
    private static String decrypt(byte seed0, int length, short seed1, int base, int initialMixer) {
        // The result has exactly count characters when count is positive and is empty otherwise.
        StringBuilder builder = new StringBuilder();
        // For every call here this is -110 + 109 = -1, the sentinel that makes the real length
        // come from the key table.
        int count = length + shiftKey;
        int zeroOffset = 0;
        int position = 1;
        int countFromKeys;
        // -1 is the only value that switches to a table lookup; any other count is used directly
        // as the length.
        if (count == -1) {
            countFromKeys = 1;
        } else {
            countFromKeys = 0;
        }
        if ((countFromKeys != 0 ? 41 : 87) != 87) {
            int step = seedA + 77;
            seedB = step % 128;
            if ((step % 2 == 0 ? 48 : 87) != 87) {
                byte[] bytes = byteKeys;
                int selector;
                try {
                    ((TamperChecker) null).superHashCode();
                    selector = bytes != null ? 82 : 99;
                } catch (Throwable e) {
                    throw e;
                }
                if (selector != 82) {
                    count = (short) (shortKeys[baseIndex + base] + shiftKey);
                } else {
                    count = (byte) (byteKeys[baseIndex + base] + shiftKey);
                }
            } else if (byteKeys == null) {
                // The present table supplies the length at baseIndex + base, offset by shiftKey
                // and narrowed to short or byte; byte narrowing caps the length at 127.
                count = (short) (shortKeys[baseIndex + base] + shiftKey);
            } else {
                count = (byte) (byteKeys[baseIndex + base] + shiftKey);
            }
        }
        // A zero or negative count returns an empty string without reading any further table
        // entries.
        if (count > 0) {
            int step = seedA + 97;
            seedB = step % 128;
            int parity = step % 2;
            // The first character needs no entry, so the other count - 1 are read from position
            // baseIndex + base + count - 1 down to baseIndex + base + 1, just after the length
            // entry; for count 4 at position 6 that is entries 9, 8 and 7.
            int keyIndex = base + count - 2 + baseIndex + (countFromKeys != 0 ? 1 : zeroOffset);
            // The first character comes only from initialMixer + xorKey, narrowed to char.
            char current = (char) (initialMixer + xorKey);
            builder.append(current);
            for (; position < count; position++) {
                int nextIndex;
                short value;
                // byteKeys is checked again for each character, so a non-null byte table always
                // takes priority over shortKeys.
                if (byteKeys != null) {
                    int loopStep = seedA + 105;
                    seedB = loopStep % 128;
                    int loopParity = loopStep % 2;
                    byte[] bytes = byteKeys;
                    nextIndex = keyIndex - 1;
                    value = (byte) (bytes[keyIndex] + seed1);
                } else {
                    short[] shorts = shortKeys;
                    nextIndex = keyIndex - 1;
                    value = (short) (shorts[keyIndex] + seed1);
                }
                // Each entry plus seed1, XORed with seed0, is added to the previous character, so
                // every character depends on all entries read before it; the compound char
                // assignment wraps modulo 65536.
                current += value ^ seed0;
                keyIndex = nextIndex;
                builder.append(current);
            }
        }
        return builder.toString();
    }

    /**
     * Calls Object's hashCode through super, so an override of hashCode in a subclass is not
     * reached.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
