/*
 * Chooses one identifier source for the current device, runs it, and reports the outcome to a
 * Listener. requestId calls createProvider, which maps the manufacturer and then the brand through
 * createProviderByName. When neither name is known, it walks an ordered chain of display,
 * system-property, package and build checks that ends in DefaultIdProvider. The chosen
 * LegacyBinderBase gets a listener that drops empty or rejected ids before forwarding. Exceptions
 * raised while creating or starting the provider also end in Listener.onFailure.
 */
package llp.oll.pp.oll.oooaoooo;

import static app.sdk.main.Strings.decode;
import static sdk.base.core.utils.ValueUtil.isNotBlank;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.bind.legacy.LegacyBinderBase;

import java.lang.reflect.Method;

public class IdProviderSelector {

    private static final CharSequence vendorTag = decode("");
    private static final CharSequence brandTag = decode("");
    private static final CharSequence productTag = decode("");

    /**
     * May be null; every reporting path checks it before calling.
     */
    private Listener callback;

    public IdProviderSelector(Listener callback) {
        this.callback = callback;
    }


    private void notifyFailure() {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    /**
     * True when the named system property read by readProperty is non-blank; a missing property or
     * a reflection failure yields null and therefore false.
     */
    public boolean isVendorOne() {
        String tag = readProperty(decode(""));
        if (isNotBlank(tag)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isVendorTwo() {
        String tag = readProperty(decode(""));
        if (isNotBlank(tag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception here counts as not
     * installed.
     */
    public boolean isPackageInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(decode(""), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isVendorThree() {
        String tag = readProperty(decode(""));
        if (isNotBlank(tag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the property is non-blank and equals a fixed value, ignoring case.
     */
    public boolean isSpecialBuild() {
        boolean match = false;
        String builtTime = readProperty(decode(""));
        if (isNotBlank(builtTime)) {
            match = decode("").equalsIgnoreCase(builtTime);
        }
        return match;
    }

    /**
     * Build.DISPLAY is lower-cased with the default locale before the substring check.
     */
    public boolean isDisplayMatch() {
        String display = Build.DISPLAY;
        boolean match = false;
        if (isNotBlank(display)) {
            if (display.toLowerCase().contains(decode(""))) {
                match = true;
            }
        }
        return match;
    }

    public boolean isVendorFour() {
        String tag = readProperty(decode(""));
        if (isNotBlank(tag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never returns null, and the result is trimmed and upper-cased, so " abc " becomes "ABC";
     * createProviderByName relies on a non-null name.
     */
    private String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        } else {
            manufacturer = manufacturer.trim().toUpperCase();
        }
        return manufacturer;
    }

    private String getBrand() {
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        } else {
            brand = brand.trim().toUpperCase();
        }

        return brand;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a missing property simply gives
     * false.
     */
    public boolean isBrandMatch() {
        boolean match = false;
        String brand = decode("");
        String getedBrand = readProperty(decode(""));
        match = brand.equalsIgnoreCase(getedBrand);

        return match;
    }

    /**
     * Looks up a class and a two-String getter by reflection and calls it with the name and an
     * empty default. Any failure is swallowed and yields null.
     */
    private String readProperty(String name) {
        if (name == null) {
            return null;
        }

        String ret = null;

        try {
            Class<?> propsClass = Class.forName(decode(""));
            Method getMethod = propsClass.getMethod(decode(""), String.class, String.class);
            ret = (String) getMethod.invoke(propsClass, name, "");
        } catch (Exception ex) {
        }

        return ret;
    }

    public void requestId(Context context) {
        try {
            final LegacyBinderBase fetcher = createProvider(context);
            if (fetcher != null) {
                // The listener must be set before start, because ContentIdProvider and
                // KeyguardIdProvider call it from inside start.
                fetcher.setListener(new LegacyBinderBase.LegacyConnectionListener() {

                    @Override
                    public void onSuccess(String id) {
                        // Uses the same acceptance rule as IdCallback: an empty id, or one equal
                        // to the rejected value ignoring case, is reported as failure.
                        if (!TextUtils.isEmpty(id) && !decode("").equalsIgnoreCase(id)) {
                            if (callback != null) {
                                callback.onSuccess(id);
                            }
                        } else {
                            notifyFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        notifyFailure();
                    }
                });

                fetcher.start();
            } else {
                notifyFailure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyFailure();
        }
    }

    /**
     * Resolves a name in two steps. The first switch narrows the upper-cased name by hashCode, and
     * equals confirms the match, since distinct strings can share a hash. The second switch maps
     * the index to a provider class, and several indices share one class. An unknown name, or a
     * hash match that fails equals, gives -1 and then null.
     */
    private LegacyBinderBase createProviderByName(Context context, String name) {
        LegacyBinderBase provider = null;
        // The caller already upper-cases the name; this call uses the default locale, and the name
        // must not be null.
        String upper = name.toUpperCase();
        // the hash picks a candidate name, the full comparison confirms it
        int index;
        switch (upper.hashCode()) {
            case -2053026509:
                if (upper.equals(decode(""))) {
                    index = 3;
                    break;
                }
                index = -1;
                break;
            case -1881642058:
                if (upper.equals(decode(""))) {
                    index = 10;
                    break;
                }
                index = -1;
                break;
            case -1712043046:
                if (upper.equals(decode(""))) {
                    index = 11;
                    break;
                }
                index = -1;
                break;
            case -1706170181:
                if (upper.equals(decode(""))) {
                    index = 13;
                    break;
                }
                index = -1;
                break;
            case -1134767290:
                if (upper.equals(decode(""))) {
                    index = 15;
                    break;
                }
                index = -1;
                break;
            case -602397472:
                if (upper.equals(decode(""))) {
                    index = 16;
                    break;
                }
                index = -1;
                break;
            case 89163:
                if (upper.equals(decode(""))) {
                    index = 17;
                    break;
                }
                index = -1;
                break;
            case 89200:
                if (upper.equals(decode(""))) {
                    index = 5;
                    break;
                }
                index = -1;
                break;
            case 2018896:
                if (upper.equals(decode(""))) {
                    index = 0;
                    break;
                }
                index = -1;
                break;
            case 2359774:
                if (upper.equals(decode(""))) {
                    index = 7;
                    break;
                }
                index = -1;
                break;
            case 2432928:
                if (upper.equals(decode(""))) {
                    index = 9;
                    break;
                }
                index = -1;
                break;
            case 2555124:
                if (upper.equals(decode(""))) {
                    index = 19;
                    break;
                }
                index = -1;
                break;
            case 2634924:
                if (upper.equals(decode(""))) {
                    index = 12;
                    break;
                }
                index = -1;
                break;
            case 68924490:
                if (upper.equals(decode(""))) {
                    index = 2;
                    break;
                }
                index = -1;
                break;
            case 73239724:
                if (upper.equals(decode(""))) {
                    index = 6;
                    break;
                }
                index = -1;
                break;
            case 74632627:
                if (upper.equals(decode(""))) {
                    index = 8;
                    break;
                }
                index = -1;
                break;
            case 77852109:
                if (upper.equals(decode(""))) {
                    index = 14;
                    break;
                }
                index = -1;
                break;
            case 630905871:
                if (upper.equals(decode(""))) {
                    index = 4;
                    break;
                }
                index = -1;
                break;
            case 976565563:
                if (upper.equals(decode(""))) {
                    index = 18;
                    break;
                }
                index = -1;
                break;
            case 2141820391:
                if (upper.equals(decode(""))) {
                    index = 1;
                    break;
                }
                index = -1;
                break;
            default:
                index = -1;
                break;
        }

        // Index -1 matches no case, so provider stays null and createProvider moves on to the next
        // tag or to the fallback chain.
        switch (index) {
            case 0:
                provider = new ComponentBindFetcher(context);
                break;

            case 1:
            case 2:
                provider = new SettingsFetcher(context);
                break;

            case 3:
            case 4:
            case 5:
                provider = new ServiceBinderFetcher(context);
                break;

            case 6:
            case 7:
                provider = new ContentIdProvider(context);
                break;

            case 8:
                provider = new ManufacturerProvider(context);
                break;

            case 9:
            case 10:
                provider = new QueryServiceProvider(context);
                break;

            case 11:
                provider = new ServiceIdProvider(context);
                break;

            case 12:
                provider = new TaggedDeviceProvider(context);
                break;

            case 13:
            case 14:
            case 15:
                provider = new TaggedBrandProvider(context);
                break;

            case 16:
                provider = new RequestServiceProvider(context);
                break;

            case 17:
            case 18:
            case 19:
                provider = new BrandFamilyProvider(context);
                break;
        }

        return provider;
    }

    private LegacyBinderBase createProvider(Context context) {
        LegacyBinderBase provider = null;

        // 根据出厂
        String tag1 = getManufacturer();
        String tag2 = getBrand();
        // The manufacturer is tried before the brand, and the loop stops at the first tag that
        // yields a provider.
        String[] tags = {tag1, tag2};
        for (String tag : tags) {
            if (provider != null) {
                break;
            }

            provider = createProviderByName(context, tag);
        }

        // The order matters: the first check that passes wins, so a device matching both the
        // display check and isVendorThree gets ContentIdProvider. The final else guarantees a
        // non-null provider.
        if (provider == null) {
            if (isDisplayMatch()) {
                provider = new ContentIdProvider(context);
            } else if (isVendorThree()) {
                provider = new TaggedBrandProvider(context);
            } else if (isVendorFour()) {
                provider = new TaggedDeviceProvider(context);
            } else if (isVendorOne()) {
                provider = new SettingsFetcher(context);
            } else if (isVendorTwo()) {
                provider = new QueryServiceProvider(context);
            } else if (isPackageInstalled(context)) {
                provider = new GenericIdProvider(context);
            } else if (isBrandMatch()) {
                provider = new KeyguardIdProvider(context);
            } else if (isSpecialBuild()) {
                provider = new BuildTagProvider(context);
            } else {
                provider = new DefaultIdProvider(context);
            }
        }

        return provider;
    }


    public static interface Listener {
        void onFailure();

        void onSuccess(String result);
    }

}
