package sdk.game.platform.core.manager.feature.presenter;

import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.OptionalValueRequest;
import sdk.base.core.utils.ViewLifecycleUtil;

/**
 * Uploads the file a web page asked for, like {@link MessageRequest}; the page gets the answer through
 * {@link AuthListener#onMessage} and hands it to its script. Absent from the first commit: written from
 * its callers.
 */
public class AuthRequest extends TimedCallbackBase<String, AuthRequest.AuthListener> {

	public AuthRequest(String path) {
		super(new OptionalValueRequest(path), String.class);
	}

	@Override
	public boolean onFailureHandled(int code, String msgCode, String msg) {
		if (ViewLifecycleUtil.isViewAlive(listener)) {
			listener.onMessage(msgCode, msg);
		}
		return super.onFailureHandled(code, msgCode, msg);
	}

	public interface AuthListener extends MessageRequest.MessageListener {
	}
}
