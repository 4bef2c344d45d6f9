// Stand-in for the app's string decoder. The bytes it is given hide the app's own server paths
// from a reader; this project decodes none of them, so it decodes nothing and returns null.
package core.util;

public final class ObfuscatedStrings {
    private ObfuscatedStrings() {
    }

    public static String decode(byte[] bytes) {
        return null;
    }
}
