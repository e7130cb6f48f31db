package util.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import util.cipher.CharPairMath;
import util.errors.CheckException;
import util.errors.Label;
import util.errors.ObjectList;

public final class PermissionChecker {
    private static byte[] stringBytes = null;
    private static int flowCounter;
    private static int flowState;
    private static char cipherKey;
    private static char[] alphabet;

    static {
        initStringBytes();
        flowCounter = 0;
        flowState = 1;
        cipherKey = '\u0006';
        alphabet = new char[]{};
    }

    public PermissionChecker() {
        decodeChars((byte) 70, 38,
                "")
                .intern();
    }

    public ObjectList<Label> queryServices(Context context, int flags) throws CheckException {
        try {
            int step = flowCounter + 20 - 1;
            flowState = step % 128;
            contextPresent: {
                if ((step % 2 == 0 ? 2 : 76) != 2) {
                    if (context == null) {
                        break contextPresent;
                    }
                } else {
                    try {
                        int probe = ((Object[]) null).length;
                    } catch (Throwable t) {
                        throw t;
                    }
                    if (context == null) {
                        break contextPresent;
                    }
                }
                EnvChecker.checkFlags(flags);
                String lookupName = decodeChars((byte) 19, 13,
                        "").intern();
                Object handle;
                try {
                    Object[] args = {lookupName};
                    handle = Class.forName(decodeString((byte) stringBytes[34], (short) -stringBytes[61], (byte) stringBytes[12]))
                            .getMethod(decodeString((byte) stringBytes[288], (short) stringBytes[44], (byte) stringBytes[25]), String.class).invoke(context, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                if (handle == null) {
                    throw new CheckException(102, null);
                }
                List entries;
                int mode;
                try {
                    Object[] args = {16};
                    entries = (List) Class.forName(decodeString((byte) stringBytes[25], (short) 144, (byte) stringBytes[12]))
                            .getMethod(decodeString((byte) stringBytes[27], (short) stringBytes[4], (byte) stringBytes[25]), int.class).invoke(handle, args);
                    mode = (flags & 0x100) != 0 ? 24 : 11;
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // When set, the search stops after the first accepted entry
                int firstOnly;
                if (mode != 24) {
                    int current = flowState;
                    int mixed = (current & 0x29) + (current | 0x29);
                    flowCounter = mixed % 128;
                    int parity = mixed % 2;
                    firstOnly = 0;
                } else {
                    int current = flowCounter;
                    int mixed = (current & 0x6b) + (current | 0x6b);
                    flowState = mixed % 128;
                    if (mixed % 2 == 0) {}
                    firstOnly = 1;
                }
                ObjectList<Label> result;
                if ((entries != null ? 1 : 0) != 1 || (!entries.isEmpty() ? 83 : 10) == 10) {
                    result = null;
                } else {
                    Iterator iterator = entries.iterator();
                    int current = flowCounter;
                    int mixed = ((current | 0x3f) << 1) - (current ^ 0x3f);
                    flowState = mixed % 128;
                    int parity = mixed % 2;
                    result = null;
                    while (iterator.hasNext()) {
                        int loopState = flowState;
                        int loopMixed = (loopState & 0xf) + (loopState | 0xf);
                        flowCounter = loopMixed % 128;
                        int loopParity = loopMixed % 2;
                        Object entry = iterator.next();
                        Object info;
                        int hasInfo;
                        try {
                            byte keyByte = (byte) stringBytes[12];
                            info = Class.forName(decodeString(keyByte, (short) (keyByte | 0xbe), (byte) stringBytes[12]))
                                    .getMethod(decodeString((byte) stringBytes[62], (short) 294, (byte) stringBytes[25]), (Class<?>[]) null).invoke(entry, (Object[]) null);
                            hasInfo = info != null ? 1 : 0;
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        checkEntry: {
                            if (hasInfo != 0) {
                                int entryState = flowCounter;
                                int entryMixed = (entryState & 0x37) + (entryState | 0x37);
                                flowState = entryMixed % 128;
                                int entryParity = entryMixed % 2;
                                Class<?> infoClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 265, (byte) stringBytes[12]));
                                if (infoClass.getField(decodeString((byte) stringBytes[7], (short) 105, (byte) stringBytes[93])).get(info) != null) {
                                    int branchStep = flowCounter + 72 - 1;
                                    flowState = branchStep % 128;
                                    if ((branchStep % 2 == 0 ? 0 : 1) != 1) {
                                        Class<?> holderClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 265, (byte) stringBytes[12]));
                                        Object inner = holderClass.getField(decodeString((byte) stringBytes[7], (short) 105, (byte) stringBytes[93])).get(info);
                                        Class<?> innerClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 342, (byte) stringBytes[12]));
                                        boolean permitted = hasPermission(context,
                                                (String) innerClass.getField(decodeString((byte) stringBytes[7], (short) 242, (byte) stringBytes[17]))
                                                .get(inner));
                                        int verdict;
                                        try {
                                            int probe = 54 / 0;
                                            verdict = permitted ? 95 : 48;
                                        } catch (Throwable t) {
                                            throw t;
                                        }
                                        if (verdict == 48) {
                                            break checkEntry;
                                        }
                                    } else {
                                        Class<?> holderClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 265, (byte) stringBytes[12]));
                                        Object inner = holderClass.getField(decodeString((byte) stringBytes[7], (short) 105, (byte) stringBytes[93])).get(info);
                                        Class<?> innerClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 342, (byte) stringBytes[12]));
                                        if (!hasPermission(context,
                                                (String) innerClass.getField(decodeString((byte) stringBytes[7], (short) 242, (byte) stringBytes[17]))
                                                .get(inner))) {
                                            break checkEntry;
                                        }
                                    }
                                    if (result == null) {
                                        result = new ObjectList<>();
                                        int createStep = flowCounter + 105;
                                        flowState = createStep % 128;
                                        if (createStep % 2 == 0) {}
                                    }
                                    Class<?> holderClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 265, (byte) stringBytes[12]));
                                    Object inner = holderClass.getField(decodeString((byte) stringBytes[7], (short) 105, (byte) stringBytes[93])).get(info);
                                    Class<?> innerClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 342, (byte) stringBytes[12]));
                                    String label = EnvChecker.getAppLabel(context,
                                            (String) innerClass.getField(decodeString((byte) stringBytes[7], (short) 242, (byte) stringBytes[17])).get(inner));
                                    if (label != null) {
                                        Class<?> labelHolderClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 265, (byte) stringBytes[12]));
                                        Object labelInner = labelHolderClass.getField(decodeString((byte) stringBytes[7], (short) 105, (byte) stringBytes[93])).get(info);
                                        Class<?> labelInnerClass = Class.forName(decodeString((byte) -stringBytes[99], (short) 342, (byte) stringBytes[12]));
                                        String packageName = (String) labelInnerClass.getField(decodeString((byte) stringBytes[7], (short) 242, (byte) stringBytes[17])).get(labelInner);
                                        result.add(new Label(label, packageName));
                                        if (firstOnly != 0) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        int nextStep = flowState + 36 - 1;
                        flowCounter = nextStep % 128;
                        if (nextStep % 2 != 0) {}
                    }
                }
                int current = flowState;
                int mixed = (current & 1) + (current | 1);
                flowCounter = mixed % 128;
                int parity = mixed % 2;
                return result;
            }
            throw new CheckException(103, null);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private boolean hasPermission(Context context, String packageName) throws CheckException {
        try {
            int current = flowState;
            int mixed = (current & 0x57) + (current | 0x57);
            flowCounter = mixed % 128;
            int parity = mixed % 2;
            if (context == null) {
                throw new CheckException(103, null);
            }
            if (TextUtils.isEmpty(packageName)) {
                throw new CheckException(104, null);
            }
            Object manager;
            try {
                manager = Class.forName(decodeString((byte) stringBytes[34], (short) -stringBytes[61], (byte) stringBytes[12]))
                        .getMethod(decodeString((byte) -stringBytes[386], (short) 326, (byte) stringBytes[25]), (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            if (manager == null) {
                throw new CheckException(101, null);
            }
            boolean granted = false;
            Object packageInfo;
            int infoState;
            try {
                Object[] args = new Object[2];
                args[1] = 4096;
                args[0] = packageName;
                packageInfo = Class.forName(decodeString((byte) stringBytes[57], (short) -stringBytes[51], (byte) stringBytes[12]))
                        .getMethod(decodeString((byte) stringBytes[62], (short) 252, (byte) stringBytes[25]), String.class, int.class).invoke(manager, args);
                infoState = packageInfo == null ? 97 : 80;
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (PackageManager.NameNotFoundException notFound) {
                    return false;
                }
            }
            if (infoState != 97) {
                short infoKey;
                int rejected;
                decided: {
                    flagClear: {
                        try {
                            if (false) {
                                throw (PackageManager.NameNotFoundException) null;
                            }
                            byte infoByte = (byte) -stringBytes[99];
                            infoKey = (short) 115;
                            Class<?> infoClass = Class.forName(decodeString(infoByte, infoKey, (byte) stringBytes[12]));
                            byte fieldByte = (byte) stringBytes[117];
                            short fieldKey = (short) 371;
                            if (infoClass.getField(decodeString(fieldByte, fieldKey, (byte) stringBytes[12])).get(packageInfo) == null) {
                                throw new CheckException(106, null);
                            }
                            Object details = Class.forName(decodeString((byte) -stringBytes[99], infoKey, (byte) stringBytes[12]))
                                    .getField(decodeString((byte) stringBytes[117], fieldKey, (byte) stringBytes[12])).get(packageInfo);
                            // Continue only while the lowest bit of the flags field is clear
                            if (((Class.forName(decodeString((byte) stringBytes[27], (short) 385, (byte) stringBytes[12]))
                                    .getField(decodeString((byte) stringBytes[409], (short) 101, (byte) stringBytes[29])).getInt(details) & 1) != 0 ? 0 : 1)
                                    != 0) {
                                break flagClear;
                            }
                        } catch (PackageManager.NameNotFoundException notFound) {
                            return false;
                        }
                        int flagStep = flowState + 30 - 1;
                        flowCounter = flagStep % 128;
                        if (flagStep % 2 == 0) {
                            rejected = 1;
                            break decided;
                        }
                    }
                    rejected = 0;
                }
                denied: {
                    if ((rejected == 0 ? 1 : 0) == 1) {
                        int state = flowCounter;
                        int shifted = ((state | 0x3b) << 1) - (state ^ 0x3b);
                        flowState = shifted % 128;
                        int shiftedParity = shifted % 2;
                        present: {
                            Object values;
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                if ((shiftedParity == 0 ? 0 : 1) != 0) {
                                    Class<?> infoClass = Class.forName(decodeString((byte) -stringBytes[99], infoKey, (byte) stringBytes[12]));
                                    byte valuesByte = (byte) -stringBytes[301];
                                    short valuesKey = (short) (valuesByte | 0x112);
                                    if ((infoClass.getField(decodeString(valuesByte, valuesKey, (byte) (valuesKey & 0x5d))).get(packageInfo) != null ? 0 : 1) != 1) {
                                        break present;
                                    }
                                    break denied;
                                }
                                Class<?> infoClass = Class.forName(decodeString((byte) -stringBytes[99], infoKey, (byte) stringBytes[12]));
                                byte valuesByte = (byte) -stringBytes[301];
                                short valuesKey = (short) (valuesByte | 0x112);
                                values = infoClass.getField(decodeString(valuesByte, valuesKey, (byte) (valuesKey & 0x5d))).get(packageInfo);
                            } catch (PackageManager.NameNotFoundException notFound) {
                                return false;
                            }
                            int missing;
                            try {
                                try {
                                    if (false) {
                                        throw (PackageManager.NameNotFoundException) null;
                                    }
                                    ((PermissionChecker) null).superHashCode();
                                    missing = values != null ? 0 : 1;
                                } catch (PackageManager.NameNotFoundException notFound) {
                                    return false;
                                }
                            } catch (Throwable t) {
                                throw t;
                            }
                            if (missing != 0) {
                                break denied;
                            }
                        }
                        int listStep = flowState + 2 - 1;
                        flowCounter = listStep % 128;
                        int listParity = listStep % 2;
                        List list;
                        try {
                            if (false) {
                                throw (PackageManager.NameNotFoundException) null;
                            }
                            Class<?> infoClass = Class.forName(decodeString((byte) -stringBytes[99], infoKey, (byte) stringBytes[12]));
                            byte valuesByte = (byte) -stringBytes[301];
                            short valuesKey = (short) (valuesByte | 0x112);
                            list = Arrays.asList((Object[]) infoClass.getField(decodeString(valuesByte, valuesKey, (byte) (valuesKey & 0x5d))).get(packageInfo));
                            if (list == null) {
                                break denied;
                            }
                        } catch (PackageManager.NameNotFoundException notFound) {
                            return false;
                        }
                        int matchStep = flowCounter + 114 - 1;
                        flowState = matchStep % 128;
                        int matchParity = matchStep % 2;
                        try {
                            if (false) {
                                throw (PackageManager.NameNotFoundException) null;
                            }
                            if ((matchParity == 0 ? 1 : 0) != 1) {
                                if (!list.contains(decodeChars((byte) 70, 38,
                                        "")
                                        .intern())) {
                                    break denied;
                                }
                            } else if (!list.contains(decodeChars((byte) 48, 59,
                                    "")
                                    .intern())) {
                                break denied;
                            }
                        } catch (PackageManager.NameNotFoundException notFound) {
                            return false;
                        }
                        int grantState = flowState;
                        int grantMixed = (grantState ^ 0x21) + ((grantState & 0x21) << 1);
                        flowCounter = grantMixed % 128;
                        return grantMixed % 2 == 0 ? true : granted;
                    }
                }
                int exitStep = flowState + 101;
                flowCounter = exitStep % 128;
                if (exitStep % 2 != 0) {}
                int secondStep = flowState + 50 - 1;
                flowCounter = secondStep % 128;
                int secondParity = secondStep % 2;
                int lastState = flowState;
                int lastMixed = (lastState & 0x5d) + (lastState | 0x5d);
                flowCounter = lastMixed % 128;
                if (lastMixed % 2 != 0) {
                    try {
                        int probe = 11 / 0;
                        return false;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                return false;
            }
            int missingStep = flowState + 111;
            flowCounter = missingStep % 128;
            int missingParity = missingStep % 2;
            return false;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes a string pair by pair through the substitution table
    private static String decodeChars(byte offset, int length, String encoded) {
        Object source = encoded;
        if ((encoded != null ? 70 : 77) == 70) {
            int step = flowState + 91;
            flowCounter = step % 128;
            int parity = step % 2;
            source = encoded.toCharArray();
        }
        char[] chars = (char[]) source;
        char[] table = alphabet;
        char key = cipherKey;
        char[] decoded = new char[length];
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (chars[length] - offset);
        }
        if (length > 1) {
            int step = flowCounter + 23;
            flowState = step % 128;
            int parity = step % 2;
            for (int index = 0; index < length; index += 2) {
                char first = chars[index];
                int next = index + 1;
                char second = chars[next];
                if (first == second) {
                    decoded[index] = (char) (first - offset);
                    decoded[next] = (char) (second - offset);
                } else {
                    int firstRow = CharPairMath.rowOf(first, key);
                    int firstColumn = CharPairMath.columnOf(first, key);
                    int secondRow = CharPairMath.rowOf(second, key);
                    int secondColumn = CharPairMath.columnOf(second, key);
                    if (firstColumn == secondColumn) {
                        int shiftedFirst = CharPairMath.shift(firstRow, key);
                        int shiftedSecond = CharPairMath.shift(secondRow, key);
                        int firstIndex = CharPairMath.cellIndex(shiftedFirst, firstColumn, key);
                        int secondIndex = CharPairMath.cellIndex(shiftedSecond, secondColumn, key);
                        decoded[index] = table[firstIndex];
                        decoded[next] = table[secondIndex];
                        int pairStep = flowCounter + 37;
                        flowState = pairStep % 128;
                        if (pairStep % 2 == 0) {}
                    } else if ((firstRow == secondRow ? 60 : 51) != 60) {
                        int firstIndex = CharPairMath.cellIndex(firstRow, secondColumn, key);
                        int secondIndex = CharPairMath.cellIndex(secondRow, firstColumn, key);
                        decoded[index] = table[firstIndex];
                        decoded[next] = table[secondIndex];
                    } else {
                        int pairStep = flowCounter + 67;
                        flowState = pairStep % 128;
                        int pairParity = pairStep % 2;
                        int shiftedFirst = CharPairMath.shift(firstColumn, key);
                        int shiftedSecond = CharPairMath.shift(secondColumn, key);
                        int firstIndex = CharPairMath.cellIndex(firstRow, shiftedFirst, key);
                        int secondIndex = CharPairMath.cellIndex(secondRow, shiftedSecond, key);
                        decoded[index] = table[firstIndex];
                        decoded[next] = table[secondIndex];
                    }
                }
            }
        }
        String result = new String(decoded);
        int step = flowCounter + 41;
        flowState = step % 128;
        if (step % 2 == 0) {
            try {
                int probe = ((Object[]) null).length;
                return result;
            } catch (Throwable t) {
                throw t;
            }
        }
        return result;
    }

    // Builds a string from the running differences stored in stringBytes
    private static String decodeString(byte lengthSeed, int position, int seed) {
        int index = position + 4;
        int count = 53 - lengthSeed;
        int value = seed + 97;
        byte[] data = stringBytes;
        byte[] out = new byte[count];
        int written;
        if (data == null) {
            value = index + value - 1;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            index++;
            out[written] = (byte) value;
            if (++written == count) {
                return new String(out, 0);
            }
            value = value + data[index] - 1;
        }
    }

    private static void initStringBytes() {
        stringBytes = new byte[]{};
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
