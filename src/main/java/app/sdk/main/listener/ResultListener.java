/*
 * Listener that receives a result as an integer type plus a Bundle.
 */
package app.sdk.main.listener;

import android.os.Bundle;

public interface ResultListener {
    void onResult(int type, Bundle bundle);
}
