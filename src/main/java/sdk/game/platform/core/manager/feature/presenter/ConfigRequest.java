/*
 * Wraps a NamedRequest of parameter, count, delay and URL in a TimedCallbackBase that expects a
 * String result. On failure a live listener first gets onConfigError with the message, then the
 * base class's handling decides the return value.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.exit.base.TimedCallbackBase;
import sdk.game.platform.core.manager.feature.params.NamedRequest;
import app.common.lib.callback.listener.ResultListener;
import sdk.base.core.utils.ViewLifecycleUtil;

public class ConfigRequest extends TimedCallbackBase<String, ConfigRequest.ConfigListener> {

	public ConfigRequest(String param, int count, long delay, String url) {
		super(new NamedRequest(param, count, delay, url), String.class);
	}
	
	@Override
	public boolean onFailureHandled(int code, String tag, String message) {
		if (ViewLifecycleUtil.isViewAlive(listener)) {
			listener.onConfigError(message);
		}
		return super.onFailureHandled(code, tag, message);
	}
	
	public interface ConfigListener extends ResultListener {
		
		public void onConfigError(String message);
	}
}
