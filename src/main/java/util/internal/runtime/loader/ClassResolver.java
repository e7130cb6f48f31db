package util.internal.runtime.loader;

// Compile-only stub of a string decoder helper: it resolves no class.
public final class ClassResolver {

    private ClassResolver() {
    }

    public static Object resolve(int length, char key, int offset) {
        return null;
    }
}
