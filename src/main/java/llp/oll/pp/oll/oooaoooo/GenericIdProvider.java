/*
 * Binds to a fixed service component and reads an identifier through the IStringQuery binder
 * interface. The LegacyServiceBinder base class calls createIntent to build the binding and hands
 * the connected binder to parseBinder. The static helpers let IdCallback, in the same package,
 * reach the private callback to report results.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.ipc.service.IStringQuery;
import app.bind.legacy.LegacyServiceBinder;
import sdk.base.core.utils.ValueUtil;

public class GenericIdProvider extends LegacyServiceBinder {

    /**
     * May be null; notifyFailure and IdCallback both check it before use.
     */
    private Callback callback;

    public GenericIdProvider(Context context) {
        super(context);
    }

    static void notifyFailure(GenericIdProvider provider) {
        if (provider.callback != null) {
            provider.callback.onFailure();
        }
    }

    static Callback getCallback(GenericIdProvider provider) {
        return provider.callback;
    }

    @Override
    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(decode(""), decode("")));
        return intent;
    }

    /**
     * First asks fetch for a value keyed by this app's package name and returns it only when
     * ValueUtil.isMalformed accepts it. Otherwise, or if fetch throws, it falls back to resolve
     * with the same key.
     */
    @Override
    protected String parseBinder(IBinder service) {
        IStringQuery query = IStringQuery.Stub.asInterface(service);
        if (query != null) {
            try {
                String storedId = query.fetch(context.getPackageName());
                if (ValueUtil.isMalformed(storedId)) {
                    return storedId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                return query.resolve(context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                // An empty string stands for failure, since the listeners here reject empty ids.
                return "";
            }
        }

        return "";
    }

    public interface Callback {
        public void onFailure();

        void onSuccess(String id);
    }
}
