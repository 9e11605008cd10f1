package app.sdk.main;

/**
 * The decoder of the SDK's hidden strings. This build decodes none: each string comes back as it
 * is given.
 */
public class Strings {

    public static String decode(String value) {
        return value;
    }
}
