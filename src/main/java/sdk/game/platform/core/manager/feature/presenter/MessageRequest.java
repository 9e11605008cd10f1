/*
 * Sends an OptionalValueRequest built from a title and expects a String result. On failure a live
 * listener gets onMessage with the message code in the title position and the message text, then
 * the base class's failure handling decides the return value.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.exit.base.TimedCallbackBase;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.OptionalValueRequest;
import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.ViewLifecycleUtil;

public class MessageRequest extends TimedCallbackBase<String, MessageRequest.MessageListener> {

	public MessageRequest(String title) {
		super(new OptionalValueRequest(title), String.class);
	}

	@Override
	public boolean onFailureHandled(int code, String msgCode, String msg) {
		if (ViewLifecycleUtil.isViewAlive(listener)) {
			listener.onMessage(msgCode, msg);
		}
		return super.onFailureHandled(code, msgCode, msg);
	}
	
	public interface MessageListener extends ResultListener {

		public void onMessage(String title, String message);
	}
}
