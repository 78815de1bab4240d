/*
 * Concatenates string parts. join, and the two-string build that calls it, append two strings to
 * the caller's StringBuilder and return the builder's whole text, so anything already in it stays
 * in front. The five-part build, and concat that calls it, return a new builder; for example,
 * build("a", 1, "x", 2, "b") gives a1x2b.
 */
package text;

/** Builds strings (paths, ffmpeg arguments, shader lines) from their parts. */
public class PathBuilder {

    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String build(StringBuilder sb, String a, String b) {
        return join(sb, a, b);
    }

    public static StringBuilder build(String a, int i, String b, int j, String c) {
        return new StringBuilder(a).append(i).append(b).append(j).append(c);
    }

    public static StringBuilder concat(String a, int i, String b, int j, String c) {
        return build(a, i, b, j, c);
    }
}
