package util.classname;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ClassNames {
    private static final Map<String, Class<?>> PRIMITIVE_NAMES = new HashMap();
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;
    private static final Map<String, String> PRIMITIVE_SHORT_NAMES;

    static {
        String.valueOf('.');
        String.valueOf('$');
        PRIMITIVE_NAMES.put("boolean", Boolean.TYPE);
        PRIMITIVE_NAMES.put("byte", Byte.TYPE);
        PRIMITIVE_NAMES.put("char", Character.TYPE);
        PRIMITIVE_NAMES.put("short", Short.TYPE);
        PRIMITIVE_NAMES.put("int", Integer.TYPE);
        PRIMITIVE_NAMES.put("long", Long.TYPE);
        PRIMITIVE_NAMES.put("double", Double.TYPE);
        PRIMITIVE_NAMES.put("float", Float.TYPE);
        PRIMITIVE_NAMES.put("void", Void.TYPE);
        PRIMITIVE_TO_WRAPPER = new HashMap();
        PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
        PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
        PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
        PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
        PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
        PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
        WRAPPER_TO_PRIMITIVE = new HashMap();
        Iterator wrapperEntries = PRIMITIVE_TO_WRAPPER.entrySet().iterator();

        while(wrapperEntries.hasNext()) {
            Entry<Class<?>, Class<?>> entry = (Entry)wrapperEntries.next();
            Class<?> primitiveClass = (Class)entry.getKey();
            Class<?> wrapperClass = (Class)entry.getValue();
            if (!primitiveClass.equals(wrapperClass)) {
                WRAPPER_TO_PRIMITIVE.put(wrapperClass, primitiveClass);
            }
        }

        Map<String, String> primitivesToNames = new HashMap();
        primitivesToNames.put("int", "");
        primitivesToNames.put("boolean", "");
        primitivesToNames.put("float", "");
        primitivesToNames.put("long", "");
        primitivesToNames.put("short", "");
        primitivesToNames.put("byte", "");
        primitivesToNames.put("double", "");
        primitivesToNames.put("char", "");
        Map<String, String> namesToPrimitives = new HashMap();
        Iterator nameEntries = primitivesToNames.entrySet().iterator();

        while(nameEntries.hasNext()) {
            Entry<String, String> entry = (Entry)nameEntries.next();
            namesToPrimitives.put(entry.getValue(), entry.getKey());
        }

        Collections.unmodifiableMap(primitivesToNames);
        PRIMITIVE_SHORT_NAMES = Collections.unmodifiableMap(namesToPrimitives);
    }

    public ClassNames() {
    }

    public static String getClassName(Class<?> cls) {
        if (cls == null) {
            return "";
        } else {
            return toSimpleName(cls.getName());
        }
    }

    public static String toSimpleName(String className) {
        if (StringUtils.isEmpty(className)) {
            return "";
        } else {
            // Array names get one "[]" per dimension and lose their type descriptor wrapping.
            StringBuilder arrayPrefix = new StringBuilder();
            int lastIndex;
            if (className.startsWith("[")) {
                for(lastIndex = 0; className.charAt(lastIndex) == '['; className = className.substring(1)) {
                    arrayPrefix.append("[]");
                }

                if (className.charAt(lastIndex) == 'L' && className.charAt(className.length() - 1) == ';') {
                    className = className.substring(lastIndex + 1, className.length() - 1);
                }

                if (PRIMITIVE_SHORT_NAMES.containsKey(className)) {
                    className = (String)PRIMITIVE_SHORT_NAMES.get(className);
                }
            }

            lastIndex = className.lastIndexOf(46);
            int innerIdx = className.indexOf(36, lastIndex != -1 ? lastIndex + 1 : 0);
            String out = className.substring(lastIndex + 1);
            if (innerIdx != -1) {
                out = out.replace('$', '.');
            }

            return out + arrayPrefix;
        }
    }
}
