/*
 * Reads one secure setting of the device and reports it as the id through the listener; if the
 * setting is absent or cannot be read, it reports failure instead.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.provider.Settings;

import app.bind.legacy.LegacyBinderBase;

public class BuildTagProvider extends LegacyBinderBase {

    public BuildTagProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), decode(""));
            if (id != null) {
                // With no listener set, a value that was found is dropped and no failure is
                // reported either.
                if (listener != null) {
                    listener.onSuccess(id);
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
    }
}
