/*
 * Looks up a class by name at run time, calls one of its methods that takes a Context, and reports
 * the String it returns as the id.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.content.Context;

import app.bind.legacy.LegacyBinderBase;

import java.lang.reflect.Method;

public class ManufacturerProvider extends LegacyBinderBase {

    public ManufacturerProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        try {
            Class<?> manager = Class.forName(decode(""));
            // getMethod finds only public methods, and invoke with a null receiver works only on a
            // static method; anything else throws into the catch below.
            Method getId = manager.getMethod(decode(""), Context.class);
            Object id = getId.invoke(null, context);
            // A null or non-String result is reported as a failure too.
            if (id instanceof String) {
                if (listener != null) {
                    listener.onSuccess((String) id);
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
