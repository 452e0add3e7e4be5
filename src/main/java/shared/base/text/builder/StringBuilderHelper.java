/*
 * Both helpers append to the caller's builder and return its whole contents: "a", then 5 and "px",
 * gives "a5px".
 */
package shared.base.text.builder;

public class StringBuilderHelper {

    public static String appendAndBuild(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String appendPath(StringBuilder sb, String dir, String name, String file) {
        return sb.append(dir).append(name).append(file).toString();
    }
}
