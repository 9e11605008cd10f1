/*
 * Binds to a service named by package and class, and reads the identifier by wrapping the
 * connected binder in BinderIdReader and returning getValue. Unlike the other service providers,
 * parseBinder has no null check or exception handling, so any error goes to whatever calls it.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import sdk.core.device.identity.ipc.BinderIdReader;
import app.bind.legacy.LegacyServiceBinder;

public class ServiceIdProvider extends LegacyServiceBinder {

    public ServiceIdProvider(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setClassName(decode(""), decode(""));

        return intent;
    }

    @Override
    protected String parseBinder(IBinder service) {
        BinderIdReader service1 = new BinderIdReader(service);
        return service1.getValue();
    }
}
