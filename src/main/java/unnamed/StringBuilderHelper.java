package unnamed;

/**
 * Builds resource names from a row or style number.
 */
public final class StringBuilderHelper {

    private StringBuilderHelper() {
    }

    /** "checkbox_" and 2 give "checkbox_2". */
    public static String prefixed(int n, String prefix) {
        return prefix + n;
    }

    /** "todo_", 3 and "_did" give "todo_3_did". */
    public static String surround(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }
}
