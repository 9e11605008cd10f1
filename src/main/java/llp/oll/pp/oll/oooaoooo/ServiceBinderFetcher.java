/*
 * Queries a bound service the same way as BrandFamilyProvider. Here the intent names an action
 * limited to one package, and the id comes from fetch instead of resolve.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.ipc.service.IStringQuery;
import app.bind.legacy.LegacyServiceBinder;

public class ServiceBinderFetcher extends LegacyServiceBinder {

    public ServiceBinderFetcher(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent(decode(""));
        intent.setPackage(decode(""));
        return intent;
    }

    @Override
    protected String parseBinder(IBinder service) {
        IStringQuery query = IStringQuery.Stub.asInterface(service);
        if (query != null) {
            try {
                return query.fetch(context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A binder with no query interface, or a call that throws, gives an empty string rather
        // than an exception.
        return "";
    }
}
