package apk.tools.channel.parser;

/**
 * The channel read from the APK file, kept once it has been read.
 */
public class ApkChannelCache {

    public static boolean loaded = false;

    public static String channel = null;
}
