package app.utils;

/**
 * String building helpers. Several names do the same thing, because the callers were written
 * against them under different names.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    /** Returns a StringBuilder so that PathBuilder.build can go on appending to it. */
    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, int i, String b) {
        return a + i + b;
    }

    /** "TEXTURE", 3 gives "TEXTURE3". */
    public static String withNumber(String s, int i) {
        return s + i;
    }

    public static String indexedName(String s, int i) {
        return withNumber(s, i);
    }

    /** Head first, then the body collected so far, then the tail. */
    public static String appendAndFinish(StringBuilder body, StringBuilder head, String tail) {
        return head.append(body).append(tail).toString();
    }

    public static String appendAndBuild(StringBuilder body, StringBuilder head, String tail) {
        return appendAndFinish(body, head, tail);
    }

    public static String appendNumberAndFinish(StringBuilder sb, int i, String tail) {
        return sb.append(i).append(tail).toString();
    }

    public static String wrap(StringBuilder sb, int i, String tail) {
        return appendNumberAndFinish(sb, i, tail);
    }
}
