package llp.oll.pp.plapaoao.flags;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Reports what is known of the environment the game runs in as the bits of a {@link FlagSet}:
 * 1 the caller's flag, 2 test-keys build, 4 debuggable app, 8 emulator build, 0x10 USB debugging on,
 * 0x20 HTTP proxy set.
 */
public class EnvironmentChecker {

    public static String buildDetectionResult(Context context, boolean flag) {
        FlagSet flags = new FlagSet();
        flags.setBit1(flag);
        String tags = Build.TAGS;
        flags.setBit2(tags != null && tags.contains("test-keys"));
        if (context != null) {
            flags.setBit4((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            flags.setBit10(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
        }
        String fingerprint = Build.FINGERPRINT;
        flags.setBit8(fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.contains("emulator")));
        flags.setBit20(System.getProperty("http.proxyHost") != null);
        return String.valueOf(flags.getBits());
    }
}
