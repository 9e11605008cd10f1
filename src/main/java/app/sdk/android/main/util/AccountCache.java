package app.sdk.android.main.util;

/**
 * {@link LocalStore} under the name its account callers use.
 */
public class AccountCache extends LocalStore {

    /** Whether the user agreement is asked before the login. */
    public static boolean isAgreed() {
        return hasFlag();
    }

    public static void markAgreed() {
        enableFlag();
    }
}
