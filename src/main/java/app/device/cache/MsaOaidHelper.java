/*
 * Obtains an OAID through an identifier SDK. When a version field read by reflection is high
 * enough it calls MdidSdkHelper.InitSdk directly; otherwise it reflectively calls a static method
 * on provider classes, passing a dynamic proxy of listener interfaces. The proxy's
 * OaidInvocationHandler reports the value back, which sets loaded and hands it to saveOaid.
 * saveOaid keeps the value in memory and writes an encoded copy through VoucherAdapter under
 * storeKey, and readOaid serves the memory copy first and the stored copy second. clear empties
 * memory and storage, so a later init looks up again.
 */
package app.device.cache;

import android.content.Context;

import com.syrenor.android.utils.app.ApolloApplication;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import sdk.base.core.utils.Logger;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ValueUtil;

public class MsaOaidHelper {

    /**
     * Lazily created singleton, assigned under lock by getInstance.
     */
    private static MsaOaidHelper instance = null;
    private static final String storeKey = OaidDecoder.decode("");
    private static final Object lock = new Object();

    private static final String[] providerClasses = new String[]{
            OaidDecoder.decode("")
    };

    private static final String[] interfaceClasses = new String[]{
            OaidDecoder.decode(""),
            OaidDecoder.decode("")
    };
    /**
     * Null while a lookup is running, empty once a lookup ends without a value or after clear,
     * otherwise the space-free value saved by saveOaid.
     */
    private String oaid = null;
    /**
     * Set true by the proxy callback or by handleCode, and reset to false by init and clear.
     */
    private boolean loaded = false;

    private MsaOaidHelper() {
    }


    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each creating an instance.
     */
    public static MsaOaidHelper getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new MsaOaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 是否获取OAID
     */
    private boolean isTrackingAllowed() {
        // Calls a static no-argument method on a class loaded by reflection. Only a Boolean true
        // result makes this return false, so a missing class, a non-Boolean result or any
        // exception leaves the default of true.
        try {
            Class<?> clazz = Class.forName(OaidDecoder.decode(""));
            Method m = clazz.getDeclaredMethod(OaidDecoder.decode(""));
            m.setAccessible(true);
            Object o = m.invoke(null);
            Logger.getInstance().debug(new Object[]{OaidDecoder.decode("") + o});
            if (o instanceof Boolean) {
                if ((Boolean) o) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检查版本是否支持高版本
     */
    private boolean isVersionSupported() {
        // Needs tracking to be allowed, then reads a static int field by reflection. A value of
        // 20220815 or more selects the InitSdk path in init, while a lower value or any reflection
        // failure selects the provider loop.
        if (isTrackingAllowed()) {
            try {
                Class<?> clazz = Class.forName(OaidDecoder.decode(""));
                Field field = clazz.getDeclaredField(OaidDecoder.decode(""));
                field.setAccessible(true);
                int id = field.getInt(null);
                if (id >= 20220815) {
                    return true;
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return false;
    }


    /**
     * Sets an empty string rather than null and removes the stored copy, so readOaid returns an
     * empty string until a new lookup saves a value.
     */
    public void clear() {
        oaid = "";
        loaded = false;
        VoucherAdapter.getInstance().remove(storeKey);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns the memory value when it is non-empty. Otherwise it decrypts the stored string with
     * CryptoUtil and SystemInfo.digestAlgorithm and returns it trimmed, but only when
     * ValueUtil.isMalformed returns true for it. The decoded stored value is not copied back into
     * oaid.
     */
    public String readOaid() {
        if (ValueUtil.isNotEmpty(oaid)) {
            return oaid;
        }
        String oaid_encrypted = VoucherAdapter.getInstance().getString(storeKey);
        if (ValueUtil.isNotEmpty(oaid_encrypted)) {
            String oaid_method_String = CryptoUtil.decryptBytesToString(oaid_encrypted.trim(), SystemInfo.digestAlgorithm);
            if (ValueUtil.isNotEmpty(oaid_method_String) && ValueUtil.isNotEmpty(oaid_method_String.trim())) {
                if (ValueUtil.isMalformed(oaid_method_String)) {
                    return oaid_method_String.trim();
                }
            }
        }
        return "";
    }

    /**
     * Keeps the value only when ValueUtil.isMalformed returns true for it. The memory copy has all
     * spaces removed, while the stored copy is encoded from the trimmed original, so inner spaces
     * remain in storage. Any other input empties oaid and leaves storage alone.
     */
    private void saveOaid(String oaid_1) {
        if (ValueUtil.isMalformed(oaid_1)) {
            oaid = oaid_1.replace(" ", "");
            // Encodes the space-free value only to check that encoding gives a non-empty result
            // before anything is written.
            String oaid_2 = ValueUtil.replaceTrimmed(oaid, SystemInfo.digestAlgorithm);
            if (ValueUtil.isNotEmpty(oaid_2)) {
                String oaid_encrypted = ValueUtil.replaceTrimmed(oaid_1.trim(), SystemInfo.digestAlgorithm);
                VoucherAdapter.getInstance().putString(storeKey, oaid_encrypted);
            }
        } else {
            oaid = "";
        }
    }

    public void init() {
        //检查是否让获取OAID
        if (!isTrackingAllowed()) {
            return;
        }
        if (ValueUtil.isMalformed(readOaid())) {
            /*已经存储了OAID*/
            return;
        }
        // Null marks a lookup in progress, and loaded goes false so OaidManager.waitForOaid keeps
        // polling until a callback or handleCode sets it.
        oaid = null;
        loaded = false;
        try {
            if (isVersionSupported()) {
                /*高版本*/
                int code = MdidSdkHelper.InitSdk(ApolloApplication.getAppContext(), true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {

                    }
                });
                handleCode(code);
            } else {
                /*高版本版本不支持：尝试读取低版本*/
                for (String nameStr : providerClasses) {
                    Class<?> clazz = null;
                    try {
                        clazz = Class.forName(nameStr);
                    } catch (Exception c) {
                        c.printStackTrace();
                        continue;
                    }
                    for (String nameInterface : interfaceClasses) {
                        Class<?> interfacetClass = null;
                        try {
                            interfacetClass = Class.forName(nameInterface);
                        } catch (Exception c) {
                            c.printStackTrace();
                            continue;
                        }
                        try {
                            int code = invokeProvider(clazz, interfacetClass);
                            handleCode(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the provider's static method by name and by the parameter types Context, boolean
     * and the interface, then calls it with the app context, true and the proxy. Returns the
     * Integer result; returns -1 when tracking is off, the result is not an Integer, or the call
     * throws, which also empties oaid.
     */
    private int invokeProvider(Class<?> clazz, Class<?> interfacetClass) {
        if (isTrackingAllowed()) {
            OaidInvocationHandler invocationHandler = new OaidInvocationHandler(new OaidInvocationHandler.OaidCallback() {
                @Override
                public void onOaidResult(String oaid) {
                    loaded = true;
                    saveOaid(oaid);
                }
            });
            try {
                Object obj = Proxy.newProxyInstance(ApolloApplication.getAppContext().getClassLoader(), new Class[]{interfacetClass}, invocationHandler);
                Method m = clazz.getDeclaredMethod(OaidDecoder.decode(""), Context.class, boolean.class, interfacetClass);
                Object o = m.invoke(clazz, ApolloApplication.getAppContext(), true, obj);
                if (o instanceof Integer) {
                    return (Integer) o;
                }
            } catch (Exception e) {
                oaid = "";
            }
        }
        return -1;
    }

    /**
     * Treats -1 and the listed codes as a finished lookup with no value, so it empties oaid and
     * sets loaded. Any other code changes nothing and leaves the outcome to the asynchronous
     * callback.
     */
    private void handleCode(int code) {
        if (code == -1 || code == 1008611 || code == 1008612 || code == 1008613 || code == 1008615) {
            oaid = "";
            loaded = true;
        }
    }
}
