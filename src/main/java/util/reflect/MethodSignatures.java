/*
 * Turns classes and methods into descriptor strings built from JVM-style type names. A method
 * becomes "name|(params)return|staticFlag", and a class becomes its slash-separated name followed
 * by comma-separated method descriptors. Primitive type names are mapped through typeNames, which
 * the static initializer fills from strings decoded out of keyData. initKeys must run before that
 * table is built because decodeString reads xorKey and keyData.
 */
package util.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public final class MethodSignatures {
    /**
     * Maps a primitive class name, as returned by Class.getName, to its descriptor text; filled
     * once at class initialization.
     */
    private static final HashMap<String, String> typeNames;
    static {
        initKeys();
        typeNames = new HashMap<>();
        typeNames.put(decodeString(7, (char)0x0, 0).intern(), decodeString(1, (char)0x0, 7).intern());
        typeNames.put(decodeString(4, (char)0xdf42, 8).intern(), decodeString(1, (char)0xa8ab, 12).intern());
        typeNames.put(decodeString(4, (char)0x1004, 13).intern(), decodeString(1, (char)0x0, 17).intern());
        typeNames.put(decodeString(5, (char)0x9643, 18).intern(), decodeString(1, (char)0x6c62, 23).intern());
        typeNames.put(decodeString(3, (char)0x0, 24).intern(), decodeString(1, (char)0x0, 27).intern());
        typeNames.put(decodeString(4, (char)0xfaf5, 28).intern(), decodeString(1, (char)0x2ac1, 32).intern());
        typeNames.put(decodeString(5, (char)0x6199, 33).intern(), decodeString(1, (char)0x0, 38).intern());
        typeNames.put(decodeString(6, (char)0x2833, 39).intern(), decodeString(1, (char)0x0, 45).intern());
        typeNames.put(decodeString(4, (char)0x3fcb, 46).intern(), decodeString(1, (char)0xed29, 50).intern());
    }

    public static String typeDescriptor(Class<?> c) {
        // Arrays already carry descriptor form in getName, so String[] gives
        // "[Ljava/lang/String;". Other reference types get slashes and a trailing semicolon. A
        // primitive missing from typeNames yields null.
        String d = c.isPrimitive() ? typeNames.get(c.getName()) : c.isArray() ? c.getName().replace('.', '/') : "" + c.getName().replace('.', '/') + ";";
        return d;
    }

    /**
     * Abstract methods are rejected with IllegalArgumentException. For example, a static method
     * String[] f(int[] x) yields "f|([I)[Ljava/lang/String;|1".
     */
    public static String methodDescriptor(Method m) {
        if (Modifier.isAbstract(m.getModifiers())) throw new IllegalArgumentException();
        StringBuilder b = new StringBuilder();
        b.append(m.getName());
        b.append('|');
        b.append('(');
        for (Class<?> c : m.getParameterTypes())
            b.append(typeDescriptor(c));
        b.append(')').append(typeDescriptor(m.getReturnType())).append('|');
        // The last field is 1 for static methods and 0 for instance methods.
        b.append(Modifier.isStatic(m.getModifiers()) ? 1 : 0);
        return b.toString();
    }

    private static long xorKey;
    private static char[] keyData;

    // Decodes a string stored in keyData at the given offset
    private static String decodeString(int length, char xorSeed, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char)(keyData[offset + i] ^ (i * xorKey) ^ xorSeed);
        String result = new String(chars);
        return result;
    }

    /**
     * Synthetic and abstract methods are skipped. If a is null or no method carries it, every
     * remaining declared method is returned. Order follows getDeclaredMethods.
     */
    public static Method[] getAnnotatedMethods(Class<?> c, Class<? extends Annotation> a) {
        boolean work = false;

        ObjectList<Method> methods = new ObjectList<>();

        // We iterate over all methods of the class, also private ones!
        // Once an annotated method is found, only annotated methods are kept.
        for (Method m : c.getDeclaredMethods()) {
            if (m.isSynthetic() || Modifier.isAbstract(m.getModifiers()))
                continue;
            if (a != null && m.isAnnotationPresent(a)) {
                if (!work) {
                    // Drops the unannotated methods gathered before the first annotated one.
                    methods.clear();
                    work = true;
                }
                methods.add(m);
            } else if (!work)
                methods.add(m);
        }

        // The array is sized exactly to the list, as ObjectList.toArray requires.
        return methods.toArray(new Method[methods.size()]);
    }

    /**
     * Returns an empty string when no method qualifies, for example a class whose only methods are
     * abstract.
     */
    public static String classDescriptor(Class<?> c, Class<? extends Annotation> a) {
        String desc;
        Method[] methods = getAnnotatedMethods(c, a);
        StringBuilder builder = new StringBuilder();

        if (methods.length > 0) {
            builder.append(c.getName().replace('.', '/'));
            builder.append(',');
            for (Method m : methods) {
                builder.append(methodDescriptor(m));
                builder.append(',');
            }
            // Removes the comma left after the last method descriptor.
            builder.deleteCharAt(builder.length() - 1);
        }

        desc = builder.toString();
        return desc;
    }

    public static String methodOwnerDescriptor(Method m) {
        // Prefixes the declaring class, giving "pkg/Owner,name|(...)...|flag".
        return m.getDeclaringClass().getName().replace('.', '/') + "," + methodDescriptor(m);
    }

    /**
     * Methods are described with their owner, and the annotation is used only for classes. Any
     * other object throws IllegalArgumentException.
     */
    public static String describe(Object o, Class<? extends Annotation> A) {
        String desc;
        if (o instanceof Method)
            desc = methodOwnerDescriptor((Method)o);
        else if (o instanceof Class)
            desc = classDescriptor((Class<?>)o, A);
        else
            throw new IllegalArgumentException();
        return desc;
    }

    /**
     * Sets the state read by decodeString and must run before any decoding.
     */
    private static void initKeys() {
        xorKey = -7720596367707111432L;
        keyData = new char[]{};
    }
}
