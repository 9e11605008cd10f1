/*
 * Backs the dynamic proxy that MsaOaidHelper passes to an identifier provider, turning one
 * listener method call into an OaidCallback result.
 */
package app.device.cache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidInvocationHandler implements InvocationHandler {

    private final OaidCallback callback;

    public OaidInvocationHandler(OaidCallback callback) {
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaidResult(String oaid);
    }

    /**
     * Reacts only to the method whose name matches a decoded string, whose second argument is the
     * supplier object. The supplier's support flag is read by reflection and parsed from its
     * string form, so anything but "true" counts as unsupported. Each matched path and any
     * exception report to the callback, with an empty string when there is no value. Always
     * returns null.
     */
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {
        try {
            if (null != method && null != callback) {
                if (OaidDecoder.decode("").equals(method.getName())) {
                    Class<?> clazz = objects[1].getClass();
                    final Boolean isSupported = Boolean.parseBoolean(String.valueOf(clazz.getDeclaredMethod(OaidDecoder.decode("")).invoke(objects[1])));
                    if (isSupported) {
                        final Object providerOaid = clazz.getDeclaredMethod(OaidDecoder.decode("")).invoke(objects[1]);
                        if (null != providerOaid) {
                            callback.onOaidResult(String.valueOf(providerOaid));
                        } else {
                            callback.onOaidResult("");
                        }
                    } else {
                        callback.onOaidResult("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onOaidResult("");
            }
        }
        return null;
    }
}
