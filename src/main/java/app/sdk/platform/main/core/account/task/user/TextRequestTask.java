/*
 * Sends a TextRequest built from a model name and expects a String result. On success the listener
 * gets onTextReady without the data, and the result is then passed on to super.onSuccess.
 */
package app.sdk.platform.main.core.account.task.user;

import app.common.lib.callback.listener.ResultListener;
import app.exit.base.TimedCallbackBase;
import app.sdk.platform.main.core.account.request.TextRequest;

/**
 * TextRequestTask
 */
public class TextRequestTask extends TimedCallbackBase<String, TextRequestTask.TextCallback> {


    public TextRequestTask(String modelName) {
        super(new TextRequest(modelName), String.class);
    }

    @Override
    public boolean onSuccess(int code, String data, String msg) {
        if (listener != null) {
            listener.onTextReady();
        }
        return super.onSuccess(code, data, msg);
    }

    public interface TextCallback extends ResultListener {
        void onTextReady();
    }
}
