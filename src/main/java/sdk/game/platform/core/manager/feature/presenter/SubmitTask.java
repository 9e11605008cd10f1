/*
 * Sends a PlainRequest only when two cached values read through VoucherAdapter, token and roleId,
 * are both non-empty. Otherwise submit returns silently and no listener is told.
 */
package sdk.game.platform.core.manager.feature.presenter;

import android.text.TextUtils;

import app.exit.base.TimedCallbackBase;
import app.sdk.main.Strings;
import llp.llpaoaal.pp.pp.oooaoooo.llpaoaal.llp.PlainRequest;
import app.sdk.core.net.base.RequestView;
import app.lib.base.utils.cache.VoucherAdapter;

public class SubmitTask extends TimedCallbackBase<String, RequestView> {
	
	public SubmitTask() {
		super(new PlainRequest(), String.class);
	}
	
	public void submit(Object value){
		String token = VoucherAdapter.getInstance().getString(Strings.decode(""));		
		// TextUtils.isEmpty treats null and "" alike, so a missing cache entry also stops the
		// submit.
		if(TextUtils.isEmpty(token)){
			return;
		}
		String roleId = VoucherAdapter.getInstance().getString(Strings.decode(""));	
		if(TextUtils.isEmpty(roleId)){
			return;
		}
		executeWith(value);
	}
}
