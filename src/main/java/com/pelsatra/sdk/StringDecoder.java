package com.pelsatra.sdk;

/**
 * The decoder of the super SDK's hidden strings. This build decodes none: each string comes back
 * as it is given.
 */
public class StringDecoder {

    public static String decode(String value) {
        return value;
    }
}
