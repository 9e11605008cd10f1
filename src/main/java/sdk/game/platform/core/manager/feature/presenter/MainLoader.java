package sdk.game.platform.core.manager.feature.presenter;

import sdk.game.platform.core.manager.store.UserInfoStore;
import app.net.request.SoftHolder;
import com.google.gson.reflect.TypeToken;
import com.zenranor.android.sdk.entity.Menu;
import com.zenranor.android.sdk.entity.UserInfo;
import com.zenranor.android.sdk.entity.UserInfoData;
import com.zenranor.android.sdk.view.tab.TabItem;
import sdk.event.type.EventType;
import app.sdk.main.Strings;
import sdk.common.base.util.CacheHelper;
import sdk.common.base.util.CommonUtil;
import sdk.base.core.utils.JsonUtil;
import sdk.common.base.util.ViewUtil;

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
	
	public void init() {
		UserInfoLoader loader = new UserInfoLoader();
		loader.setCallback(this);
		loader.load(getRef());
		this.loadMenus();
	}
	private void loadMenus() {
		String menuJson = CacheHelper.getInstance().getString(Strings.decode(""));
		ArrayList<Menu> menus;
		if(CommonUtil.isNotEmpty(menuJson)){
			Type type = new TypeToken<ArrayList<Menu>>() {}.getType();
			menus = (ArrayList<Menu>) JsonUtil.fromJson2(menuJson, type);
			if(CommonUtil.isNotNull(menus) && !menus.isEmpty()){
				String menuName; 
				String menuNormalIcon;
				String menuClickIcon;
				List<TabItem> tabs = new ArrayList<TabItem>();
				for(Menu menu : menus){
					menuName = menu.getTitle();
					menuNormalIcon = menu.getNormalIcon();
					menuClickIcon = menu.getClickIcon();
					TabItem item = new TabItem(menuClickIcon, menuNormalIcon, menuName);
					item.setMessageNum(menu.getMenuCode());
					tabs.add(item);
				}
				
				if (ViewUtil.isViewAlive(view)) {
					view.showMenus(menus, tabs);
				}
			}
		}
	}
	
	@Override
	public void onFailure(int code, String msgCode, String msg) {}

	@Override
	public void onEvent(int code, String tag, EventType type, Object... obj) {}

	@Override
	public void onFlag(int code, String tag, boolean flag) {
		if (ViewUtil.isViewAlive(view)) {
			view.setLoggedIn(flag);
		}
	}

	@Override
	public void onCancel() {}

	@Override
	public void onError(String error) {}

	@Override
	public void onUserInfoLoaded(UserInfoData userInfo, String date) {
		if (CommonUtil.isNull(userInfo)) {
			return;
		}
		UserInfo user = userInfo.getUserInfo();
		if (CommonUtil.isNotNull(user)) {
			// 清除本地用户信息
			UserInfoStore.getInstance().clear();
			// 重新存储用户资讯
			UserInfoStore.getInstance().saveUserInfo(user);

			String menuJson = CacheHelper.getInstance().getString(Strings.decode(""));
			ArrayList<Menu> menu = null;
			if(CommonUtil.isNotEmpty(menuJson)){
				Type type = new TypeToken<ArrayList<Menu>>() {}.getType();
				menu = (ArrayList<Menu>) JsonUtil.fromJson2(menuJson, type);
			}
			
			if (ViewUtil.isViewAlive(view)) {
				view.showUserInfo(menu, userInfo);
			}
		}
	}
}
