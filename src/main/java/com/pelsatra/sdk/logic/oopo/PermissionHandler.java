/*
 * Base for the permission flows. Subclasses supply start, proceed, stop and resume. Shared code
 * finishes every flow through checkPermissions(), which sets the facade flag from three permission
 * checks, resets AuthManager and notifies the callback. onRequestPermissionsResult maps request
 * codes 1 and 2 onto the subclass hooks. createHandler picks the subclass, first from a decrypted
 * config value and otherwise from the cached channel reader's type.
 */
package com.pelsatra.sdk.logic.oopo;

import android.app.Activity;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.config.PermissionUtils;
import com.pelsatra.sdk.config.AuthManager;
import app.device.sdk.channel.core.ChannelReader;
import app.device.sdk.channel.cache.ChannelCache;
import app.device.sdk.channel.reader.ApkChannelReader;
import app.device.sdk.channel.reader.MetaInfoChannelReader;
import sdk.base.core.utils.CryptoUtil;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ViewLifecycleUtil;
import app.sdk.main.SdkFacade;

/**
 * 权限请求处理
 */
public abstract class PermissionHandler {

    public interface Callback {
        void onFinish();
    }

    /**
     * Set through setCallback; it may stay null, and it is invoked only when
     * ViewLifecycleUtil.isViewAlive approves it.
     */
    private Callback callback;
    protected final Activity activity;

    public abstract void stop();

    public abstract void start();

    public abstract void proceed();

    public abstract void resume();

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public void checkPermissions() {
        // Each permission is checked on its own; the flag is true only when all three are granted,
        // and any single missing one makes it false.
        if (PermissionUtils.hasPermissions(activity, new String[]{StringDecoder.decode("")})
                && PermissionUtils.hasPermissions(activity, new String[]{StringDecoder.decode("")})
                && PermissionUtils.hasPermissions(activity, new String[]{StringDecoder.decode("")})) {
            SdkFacade.setDebug(true);
        } else {
            SdkFacade.setDebug(false);
        }
        // Runs on both branches, before the callback, so state is reset however the checks turn
        // out.
        AuthManager.resetState();
        if (ViewLifecycleUtil.isViewAlive(callback)) {
            callback.onFinish();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored and leave the flow waiting.
        switch (requestCode) {
            case 1: {
                // A denial only clears the flag; the flow still continues through resume() and
                // proceed().
                if (!PermissionUtils.allGranted(grantResults)) {
                    SdkFacade.setDebug(false);
                }
                resume();
                proceed();
                break;
            }

            case 2: {
                // Code 2 closes both dialog hooks and then finishes at once, without going through
                // proceed().
                resume();
                stop();
                checkPermissions();
                break;
            }
        }
    }

    /**
     * Picks the flow from the configured value, falling back to the channel reader type.
     */
    public static PermissionHandler createHandler(Activity activity) {
        // The decrypted value is compared with five fixed strings in order, and the first match
        // picks the flow; an empty value or no match falls through to the channel check.
        String configValue = ResourceUtil.getStringByName(StringDecoder.decode(""), new Object[0]);
        if (ValueUtil.isNotEmpty(configValue)) {
            String decrypted = CryptoUtil.decryptBytesToString(configValue, StringDecoder.decode(""));
            if (StringDecoder.decode("").equals(decrypted)) {
                return new PermissionFlowFull(activity);
            } else if (StringDecoder.decode("").equals(decrypted)) {
                return new PermissionFlowDialogs(activity);
            }  else if (StringDecoder.decode("").equals(decrypted)) {
                return new PermissionFlowBasic(activity);
            }  else if (StringDecoder.decode("").equals(decrypted)) {
                return new PermissionFlowSimple(activity);
            } else if (StringDecoder.decode("").equals(decrypted)) {
                return new PermissionDialogHandler(activity);
            }
        }

        // ApkChannelReader selects the dialogs flow and MetaInfoChannelReader selects the simple
        // one; any other reader, including null, gets the basic flow.
        ChannelReader channelReader = ChannelCache.getReader();
        if (channelReader instanceof ApkChannelReader) {
            return new PermissionFlowDialogs(activity);
        } else if (channelReader instanceof MetaInfoChannelReader) {
            return new PermissionFlowSimple(activity);
        } else {
            return new PermissionFlowBasic(activity);
        }
    }

}
