/*
 * Reads an identifier by reflectively calling a no-argument method declared on the system
 * KeyguardManager, then reports it through the inherited listener. start fails at once when there
 * is no context. It reports failure when the service is missing, when the call returns anything
 * other than a String, or when an exception is thrown.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;

import android.app.KeyguardManager;
import android.content.Context;

import app.bind.legacy.LegacyBinderBase;

import java.lang.reflect.Method;

public class KeyguardIdProvider extends LegacyBinderBase {

    /**
     * Protected, yet IdProviderSelector can still create it because both classes are in the same
     * package.
     */
    protected KeyguardIdProvider(Context context) {
        super(context);
    }

    @Override
    public void start() {
        if (context == null) {
            this.notifyFailure();
            return;
        }

        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(decode(""));
            if (keyguardManager != null) {
                Object bb = invokeDeclaredMethod(keyguardManager, decode(""));
                // A null result, which comes from a missing method or a failed invoke, fails
                // instanceof and leads to notifyFailure.
                if (bb instanceof String) {
                    if (listener != null) {
                        String id = (String) bb;
                        listener.onSuccess(id);
                    }
                } else {
                    notifyFailure();
                }
            } else {
                notifyFailure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyFailure();
        }
    }

    /**
     * 反射调用对象指定的无参方法
     *
     * @param o        待调用的对象
     * @param aMethold 方法名
     * @return 调用方法的返回结果, Boolean/String/Integer/Object...
     */
    public static final Object invokeDeclaredMethod(Object o, String aMethold) {
        // getDeclaredMethod sees only methods declared on the object's runtime class, not
        // inherited ones. A method that legitimately returns null cannot be told apart from a
        // failed call.
        if (o == null) {
            return null;
        }

        try {
            Object obj;

            Method method = o.getClass().getDeclaredMethod(aMethold);
            method.setAccessible(true);
            obj = method.invoke(o);

            // Accessibility is restored only after a successful invoke; on an exception this line
            // is skipped.
            method.setAccessible(false);

            return obj;
        } catch (Exception e) {
            return null;
        }
    }

}
