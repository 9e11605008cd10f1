/*
 * Reads a device id from a global system setting and passes it to the listener, reporting failure
 * when the setting is absent or reading it throws.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.provider.Settings;

import app.bind.legacy.LegacyBinderBase;

public class SettingsFetcher extends LegacyBinderBase {

    public SettingsFetcher(Context context) {
        super(context);
    }

    @Override
    public void start() {
        try {
            String id = Settings.Global.getString(context.getContentResolver(), decode(""));
            if (id != null) {
                // With no listener set, a found id is dropped without any failure report.
                if (listener != null) {
                    listener.onSuccess(id);
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception ends the same way as a missing setting.
            notifyFailure();
        }
    }
}
