package oracle.ide.util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Stand-in for the host IDE's ObjectUtils.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** An array hashes by its elements. */
    public static int hashCode(Object o) {
        return o instanceof Object[] ? Arrays.deepHashCode((Object[])o) : Objects.hashCode(o);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    public static <T> T checkNotNull(T o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
        return o;
    }

    public static void checkArg(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
