/*
 * Feeds the main screen. init starts a UserInfoLoader with this object as callback, then builds
 * tab items from a cached menu JSON list. Both that path and onUserInfoLoaded read the same cached
 * string through VoucherAdapter and parse it with Gson into an ArrayList of Menu. When user info
 * arrives, UserInfoStore is cleared and rewritten before the view gets the menus and the info.
 * Failure, event, cancel and error callbacks are ignored; only onFlag reaches the view, as the
 * logged-in state.
 */
package sdk.game.platform.core.manager.feature.presenter;

import app.database.helper.UserInfoStore;
import app.net.request.SoftHolder;
import com.google.gson.reflect.TypeToken;
import com.zenranor.android.sdk.entity.Menu;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.view.tab.TabItem;
import app.base.error.RequestError;
import app.sdk.main.Strings;
import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.base.core.utils.ViewLifecycleUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainLoader extends SoftHolder<MainLoader.MainView> implements UserInfoLoader.UserInfoCallback {

	public MainLoader(Object context) {
		super(context);
	}

	public interface MainView {
		
		public void showUserInfo(ArrayList<Menu> menu, UserInfoData userInfo);
		
		public void showMenus(ArrayList<Menu> menu, List<TabItem> tabs);
		
		public void setLoggedIn(boolean loggedIn);
	}
	
	/**
	 * loadMenus does not use the loader's result, so the menu tabs are built whether or not user
	 * info ever arrives.
	 */
	public void init() {
		UserInfoLoader loader = new UserInfoLoader();
		loader.setCallback(this);
		loader.load(getRef());
		this.loadMenus();
	}
	private void loadMenus() {
		String menuJson = VoucherAdapter.getInstance().getString(Strings.decode(""));
		ArrayList<Menu> menus;
		// When the cached string is empty, or parses to null or an empty list, showMenus is never
		// called.
		if(ValueUtil.isNotEmpty(menuJson)){
			Type type = new TypeToken<ArrayList<Menu>>() {}.getType();
			menus = (ArrayList<Menu>) JsonUtil.fromJson(menuJson, type);
			if(ValueUtil.isNotNull(menus) && !menus.isEmpty()){
				String menuName; 
				String menuNormalIcon;
				String menuClickIcon;
				List<TabItem> tabs = new ArrayList<TabItem>();
				for(Menu menu : menus){
					menuName = menu.getTitle();
					menuNormalIcon = menu.getNormalIcon();
					menuClickIcon = menu.getClickIcon();
					// Each tab carries its menu's code as key, and tabs keep the JSON order, so
					// tabs.get(i) matches menus.get(i).
					TabItem item = new TabItem(menuClickIcon, menuNormalIcon, menuName);
					item.setKey(menu.getMenuCode());
					tabs.add(item);
				}
				
				if (ViewLifecycleUtil.isViewAlive(view)) {
					view.showMenus(menus, tabs);
				}
			}
		}
	}
	
	@Override
	public void onFailure(int code, String msgCode, String msg) {}

	@Override
	public void onEvent(int code, String tag, RequestError type, Object... obj) {}

	@Override
	public void onFlag(int code, String tag, boolean flag) {
		if (ViewLifecycleUtil.isViewAlive(view)) {
			view.setLoggedIn(flag);
		}
	}

	@Override
	public void onCancel() {}

	@Override
	public void onError(String error) {}

	@Override
	public void onUserInfoLoaded(UserInfoData userInfo, String date) {
		// A null info object or a null nested UserInfo leaves both the store and the view
		// untouched.
		if (ValueUtil.isNull(userInfo)) {
			return;
		}
		UserInfo user = userInfo.getUserInfo();
		if (ValueUtil.isNotNull(user)) {
			// 清除本地用户信息
			UserInfoStore.getInstance().clear();
			// 重新存储用户资讯
			UserInfoStore.getInstance().saveUserInfo(user);

			// Unlike loadMenus, an empty cache still shows the user info, with a null menu list.
			String menuJson = VoucherAdapter.getInstance().getString(Strings.decode(""));
			ArrayList<Menu> menu = null;
			if(ValueUtil.isNotEmpty(menuJson)){
				Type type = new TypeToken<ArrayList<Menu>>() {}.getType();
				menu = (ArrayList<Menu>) JsonUtil.fromJson(menuJson, type);
			}
			
			if (ViewLifecycleUtil.isViewAlive(view)) {
				view.showUserInfo(menu, userInfo);
			}
		}
	}
}
