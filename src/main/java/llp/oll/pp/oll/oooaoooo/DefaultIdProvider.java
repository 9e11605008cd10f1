package llp.oll.pp.oll.oooaoooo;

import android.content.Context;

import app.bind.legacy.LegacyBinderBase;

/**
 * For a device that no vendor rule picks out: there is no provider to ask, so it fails.
 */
public class DefaultIdProvider extends LegacyBinderBase {

    public DefaultIdProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        notifyFailure();
    }
}
