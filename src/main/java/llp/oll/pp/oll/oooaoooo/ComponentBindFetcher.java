/*
 * Binds to a service named by an explicit package and class, and reads its id with BinderIdReader,
 * whose single transaction returns the value as a string.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import sdk.core.device.identity.ipc.BinderIdReader;
import app.bind.legacy.LegacyServiceBinder;

public class ComponentBindFetcher extends LegacyServiceBinder {

    public ComponentBindFetcher(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(decode(""), decode("")));
        return intent;
    }

    @Override
    protected String parseBinder(IBinder service) {
        // A RemoteException comes out of getValue wrapped in IllegalStateException and is not
        // caught here.
        return new BinderIdReader(service).getValue();
    }
}
