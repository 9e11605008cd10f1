package app.sdk.core.main.logic.request.task;

import android.app.Activity;

import com.zenranor.android.sdk.entity.PushStartDevice;

import app.base.error.RequestError;
import app.exit.base.TimedCallbackBase;
import app.sdk.core.net.base.RequestView;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.PlainRequest;

/**
 * Registers the device with the server when the SDK starts (the start of the SDK on this device):
 * the answer says the company, whether the float ball shows and whether the user agreement is asked.
 */
public class DeviceRegistrar extends TimedCallbackBase<PushStartDevice, DeviceRegistrar.DeviceStartListener> {

    private final Activity activity;
    private int attempts;

    public DeviceRegistrar(Activity activity) {
        super(new PlainRequest(), PushStartDevice.class);
        this.activity = activity;
    }

    /** Sends the registration (again); the listener hears the number of the attempt. */
    public void restart() {
        attempts++;
        if (listener != null) {
            listener.onStatus(attempts);
        }
        executeWith(activity);
    }

    @Override
    public boolean onCallResult(int code, PushStartDevice device, String message) {
        if (listener != null) {
            listener.onStart(device);
        }
        return false;
    }

    public interface DeviceStartListener extends RequestView {

        void onStart(PushStartDevice device);

        void onStatus(int status);

        void onError(String errorCode, String errorMessage);

        void onFailure(int code, String message, RequestError error, Object... extra);

        @Override
        default void onFailure(int code, String status, String message) {
            onError(status, message);
        }

        @Override
        default void onEvent(int code, String message, RequestError error, Object... args) {
            onFailure(code, message, error, args);
        }

        @Override
        default void onFlag(int code, String message, boolean flag) {
        }

        @Override
        default void showError(String message) {
        }

        @Override
        default void onFinish() {
        }
    }
}
