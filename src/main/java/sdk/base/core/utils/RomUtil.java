/*
 * Identifies the device's ROM family and its version string, and keeps the result for the rest of
 * the process. getRomInfo lowercases Build.BRAND and Build.MANUFACTURER and tests four decoded
 * family names, in fixed order, as substrings of either value. The first match picks a
 * family-specific key that is read through getDisplayVersion. getDisplayVersion asks
 * readSystemValue, which tries a shell command, then a properties file under the system root, then
 * SystemProperties by reflection below Android P, and finally falls back to Build.DISPLAY. Each
 * isRom check compares against the name returned by getRomInfo, so the first check triggers
 * detection.
 */
package sdk.base.core.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import com.pelsatra.sdk.StringDecoder;

public final class RomUtil {

    /**
     * Only the first four names are matched in getRomInfo; the stored name is one of them or the
     * manufacturer, so isRomFifth and later return true only when the lowercased manufacturer
     * equals that constant ignoring case.
     */
    private static final String romPrimary = StringDecoder.decode("");
    private static final String romSecondary = StringDecoder.decode("");
    private static final String romFourth = StringDecoder.decode("");
    private static final String romFifth = StringDecoder.decode("");
    private static final String romThird = StringDecoder.decode("");
    private static final String romSixth = StringDecoder.decode("");
    private static final String romSeventh = StringDecoder.decode("");
    private static final String romEighth = StringDecoder.decode("");
    private static final String romNinth = StringDecoder.decode("");
    private static final String romTenth = StringDecoder.decode("");
    private static final String romEleventh = StringDecoder.decode("");
    private static final String romTwelfth = StringDecoder.decode("");
    private static final String romThirteenth = StringDecoder.decode("");
    private static final String romFourteenth = StringDecoder.decode("");
    private static final String romFifteenth = StringDecoder.decode("");
    private static final String romSixteenth = StringDecoder.decode("");
    /**
     * This key and romSixteenth to romEighteenth are property keys passed to getDisplayVersion,
     * one for each matched family.
     */
    private static final String secondaryVersionKey = StringDecoder.decode("");
    private static final String romSeventeenth = StringDecoder.decode("");
    private static final String romEighteenth = StringDecoder.decode("");
    /**
     * Shared sentinel: returned for an empty brand, manufacturer or display value, and treated by
     * getDisplayVersion as "no answer" so the lookup falls through to Build.DISPLAY.
     */
    private static final String unknownValue = StringDecoder.decode("");


    /**
     * Lowercased so substring matching does not depend on the device's casing; an empty field or
     * any Throwable yields unknownValue.
     */
    private static String getManufacturer() {
        try {
            String result = Build.MANUFACTURER;

            if (!TextUtils.isEmpty(result)) {
                return result.toLowerCase();
            }
        } catch (Throwable ignored) {
        }

        return unknownValue;
    }

    private static String getBrand() {
        try {
            String result = Build.BRAND;

            if (!TextUtils.isEmpty(result)) {
                return result.toLowerCase();
            }
        } catch (Throwable ignored) {
        }

        return unknownValue;
    }

    /**
     * Returns true as soon as any substring occurs in either string, and false when no substrings
     * are passed; contains is called on str1 and str2, so neither may be null.
     */
    private static boolean containsAny(String str1, String str2, String... substrings) {
        for (String item : substrings) {
            if (str1.contains(item) || str2.contains(item)) {
                return true;
            }
        }

        return false;
    }


    // Reads the given version property, falling back to Build.DISPLAY
    private static String getDisplayVersion(String versionProperty) {
        // An empty key, as passed for unmatched devices in getRomInfo, skips the system lookup and
        // goes straight to Build.DISPLAY.
        String display = !TextUtils.isEmpty(versionProperty) ? readSystemValue(versionProperty) : "";

        if (TextUtils.isEmpty(display) || display.equals(unknownValue)) {
            try {
                display = Build.DISPLAY;

                if (!TextUtils.isEmpty(display)) {
                    display = display.toLowerCase();
                }
            } catch (Throwable ignored) {
            }
        }

        // Never returns an empty string: if Build.DISPLAY is also empty, callers get unknownValue.
        return TextUtils.isEmpty(display) ? unknownValue : display;
    }

    // Tries the shell, then the build property file, then SystemProperties via reflection
    private static String readSystemValue(String value) {
        // Sources are tried in order and the first non-empty answer wins; each helper returns ""
        // on failure instead of throwing.
        String result = runShellCommand(value);

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        result = readRomPropertyFile(value);

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        // From Android P on, the reflection path is skipped and the empty result is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? readSystemProperty(value) : result;
    }

    private static String runShellCommand(String displayCmd) {
        BufferedReader input = null;

        try {
            // The key is appended to a decoded command prefix, and only the first line of the
            // command's output is read.
            Process process = Runtime.getRuntime().exec(StringDecoder.decode("") + displayCmd);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            String result = input.readLine();

            // readLine returns null when the command printed nothing, which falls through to the
            // empty-string result.
            if (result != null) {
                return result;
            }
        } catch (IOException ignored) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
        }

        return "";
    }

    private static String readRomPropertyFile(String key) {
        try {
            Properties properties = new Properties();
            // The file is resolved relative to Environment.getRootDirectory(); a missing or
            // unreadable file lands in the catch and yields "".
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), StringDecoder.decode(""))));
            return properties.getProperty(key, "");
        } catch (Exception ignored) {
        }

        return "";
    }

    private static String readSystemProperty(String osKey) {
        try {
            // Finds a class and a (key, default) getter by decoded names and invokes it; "" is
            // passed as the default, so an absent key also gives "".
            Class<?> clzSystemProperties = Class.forName(StringDecoder.decode(""));

            Method getMethod = clzSystemProperties.getMethod(StringDecoder.decode(""), String.class, String.class);

            return (String) getMethod.invoke(clzSystemProperties, osKey, "");
        } catch (Exception ignored) {
        }

        return "";
    }

    // Detects the ROM from brand and manufacturer; the result is cached
    public static RomInfo getRomInfo() {
        // Detection runs once; later calls return the same mutable object.
        if (cachedRomInfo != null) {
            return cachedRomInfo;
        }

        cachedRomInfo = new RomInfo();
        String brand = getBrand();
        String manufacturer = getManufacturer();

        // Order matters: when brand or manufacturer contains several family names, the first one
        // checked wins.
        if (containsAny(brand, manufacturer, romPrimary)) {
            cachedRomInfo.name = romPrimary;
            String version = getDisplayVersion(romSixteenth);
            // The version is split on a decoded separator and the second piece is kept; for
            // example, a split into three pieces returns parts[1], and a string without the
            // separator is returned whole.
            String[] parts = version.split(StringDecoder.decode(""));

            cachedRomInfo.version = parts.length > 1 ? parts[1] : version;

            return cachedRomInfo;
        }

        if (containsAny(brand, manufacturer, romSecondary)) {
            cachedRomInfo.name = romSecondary;
            cachedRomInfo.version = getDisplayVersion(secondaryVersionKey);

            return cachedRomInfo;
        }

        if (containsAny(brand, manufacturer, romThird)) {
            cachedRomInfo.name = romThird;
            cachedRomInfo.version = getDisplayVersion(romSeventeenth);

            return cachedRomInfo;
        }

        if (containsAny(brand, manufacturer, romFourth)) {
            cachedRomInfo.name = romFourth;
            cachedRomInfo.version = getDisplayVersion(romEighteenth);

            return cachedRomInfo;
        }

        // No family matched: the lowercased manufacturer becomes the name, and the version comes
        // from Build.DISPLAY alone.
        cachedRomInfo.name = manufacturer;
        cachedRomInfo.version = getDisplayVersion("");

        return cachedRomInfo;
    }

    /**
     * Null until the first getRomInfo call fills it.
     */
    private static RomInfo cachedRomInfo = null;

    public static boolean isRomPrimary() {
        return romPrimary.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomSecondary() {
        return romSecondary.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomThird() {
        return romThird.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomFourth() {
        return romFourth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomFifth() {
        return romFifth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomSixth() {
        return romSixth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomSeventh() {
        return romSeventh.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomEighth() {
        return romEighth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomNinth() {
        return romNinth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomTenth() {
        return romTenth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomEleventh() {
        return romEleventh.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomTwelfth() {
        return romTwelfth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomThirteenth() {
        return romThirteenth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomFourteenth() {
        return romFourteenth.equalsIgnoreCase(getRomInfo().name);
    }

    public static boolean isRomFifteenth() {
        return romFifteenth.equalsIgnoreCase(getRomInfo().name);
    }

    /**
     * Only RomUtil sets and reads these fields; outside code sees them through toString, which
     * wraps them in decoded text.
     */
    public static class RomInfo {
        private String name;
        private String version;

        @Override
        public String toString() {
            return StringDecoder.decode("") + name + StringDecoder.decode("") + version + StringDecoder.decode("");
        }
    }
}
