/*
 * Reports screen size, screen layout size, density conversions, the app's signing-certificate
 * digest and a cache directory path, resolved mostly through ApolloApplication's context.
 * getScreenSize prefers the display's real size and falls back to DisplayMetrics; the width and
 * height getters index its result. The int dpToPx overload and the signature digest keep values in
 * static fields, while the Context overloads read metrics on every call.
 */
package sdk.base.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syrenor.android.utils.app.ApolloApplication;

import java.io.File;
import java.security.MessageDigest;

import com.pelsatra.sdk.StringDecoder;

public class SystemInfo {

    public static String digestAlgorithm = StringDecoder.decode("");
    public static String fallbackKey = StringDecoder.decode("");

    /* 获取屏幕高度 */
    public static int getScreenHeight() {
        int[] size = getScreenSize(); //屏幕尺寸
        return size[1]; //高度
    }

    /* 获取屏幕尺寸：返回屏幕宽度、高度 */
    public static int[] getScreenSize() {
        // disp stays null if the service lookup throws, which sends control to the fallback.
        Display disp = null;
        try {
            WindowManager wm = (WindowManager) ApolloApplication.getAppContext().getSystemService(StringDecoder.decode(""));
            disp = wm.getDefaultDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (disp != null) {
            try {
                int[] size = new int[2];
                Point outSize = new Point();
                disp.getRealSize(outSize);
                // abs guards against negative values, and a zero in either dimension rejects the
                // reading in favour of DisplayMetrics.
                size[0] = Math.abs(outSize.x); //宽度
                size[1] = Math.abs(outSize.y); //高度
                if (size[0] > 0 && size[1] > 0) {
                    return size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when getRealSize throws.
        return getFallbackScreenSize();
    }

    public static boolean isLargeScreen() {
        Context context = ApolloApplication.getAppContext();
        if (context != null) {
            // Masks out the size bits of screenLayout, so large and xlarge layouts return true; a
            // null context returns false.
            return ((context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        }
        return false;
    }

    /* 获取屏幕宽度 */
    public static int getScreenWidth() {
        int[] size = getScreenSize(); //屏幕尺寸
        return size[0]; //宽度
    }


    /* 备用方法：从 DisplayMetrics 获取屏幕宽度、高度 */
    private static int[] getFallbackScreenSize() {
        int[] size = new int[2];
        // Reads the resources' metrics, which can report a smaller area than getRealSize.
        DisplayMetrics dm = ApolloApplication.getAppContext().getResources().getDisplayMetrics();
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }


    /**
     * Hashes the first signature that digests without error and returns it hex-encoded; a failing
     * signature is logged and the next one is tried. A null context, an empty algorithm, missing
     * package info or signatures, or any other failure gives "".
     */
    public static String computeSignatureDigest(Context context, String algorithm) {
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(algorithm)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if(null == packageInfo || packageInfo.signatures == null){
                return "";
            }
            // The return inside the loop means an app with two signers yields only the first
            // signer's digest.
            for (Signature sig : packageInfo.signatures) {
                byte[] signatureBytes = null;
                try {
                    signatureBytes = sig.toByteArray();
                    MessageDigest sha = MessageDigest.getInstance(algorithm);
                    sha.update(signatureBytes);
                    byte[] signatureDigest = sha.digest();
                    return HexUtil.bytesToHex(signatureDigest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String signatureCache;

    //获取app签名
    public static String getSignatureDigest(Context context) {
        // Recomputes unless the stored value is non-empty and equals a decoded constant, so the
        // stored value is reused only when it matches that constant.
        if(TextUtils.isEmpty(signatureCache) ||
                !StringDecoder.decode("").equalsIgnoreCase(signatureCache)){
            signatureCache = computeSignatureDigest(context, StringDecoder.decode(""));
        }
        return signatureCache;
    }

    /**
     * -1 marks the density as not yet read; real densities are positive, so the first nonzero
     * conversion loads it once.
     */
    private static float cachedDensity = -1; //屏幕密度

    public static int dpToPx(int dp) {
        // Zero short-circuits without touching the context.
        if (dp == 0) {
            return dp;
        }
        if (cachedDensity < 0) {
            cachedDensity = ApolloApplication.getAppContext().getResources().getDisplayMetrics().density;
        }
        // Example: dp 16 at density 2.75 gives 44.0, rounded by ValueUtil.roundToInt to 44.
        return ValueUtil.roundToInt(dp * cachedDensity);
    }

    public static int dpToPx(Context context, float dp) {
        return ValueUtil.roundToInt(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * dip2px, dp2px, toPixels and toPx all delegate to dpToPx(Context, float) and read the density
     * on every call.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the result changes with the font-size
        // setting.
        return ValueUtil.roundToInt(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /* 视图所在窗口的可见区域高度（软键盘弹出时变小） */
    public static int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /** Returns the external cache directory if writable, otherwise the internal one. */
    public static String getCacheDirectory(){
        String ret = null;
        try{
            // Needs the storage state to equal a decoded constant and the external root to be
            // writable; if getExternalCacheDir returns null, the exception is caught and ret stays
            // null.
            if(StringDecoder.decode("").equals(Environment.getExternalStorageState()) &&
                    Environment.getExternalStorageDirectory().canWrite()){
                ret = ApolloApplication.getAppContext().getExternalCacheDir().getAbsolutePath() + File.separator;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both paths end with a separator, so callers can append a file name directly.
        return ValueUtil.isNull(ret) ? ApolloApplication.getAppContext().getCacheDir().getPath() + File.separator : ret;
    }


}
