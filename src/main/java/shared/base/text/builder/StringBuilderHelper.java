package shared.base.text.builder;

public class StringBuilderHelper {

    public static String appendAndBuild(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }
}
