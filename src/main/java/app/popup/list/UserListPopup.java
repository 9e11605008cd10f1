/*
 * Shows a dropdown list of the users stored for the SDK's current company id, and reports a tap or
 * a removal to a single listener. The constructor inflates the layout, sets the width to the given
 * input width and lets the height wrap the list, then fills the adapter once from UserManager.
 * setKeyword marks the matching user in the adapter and redraws the list. Showing the popup is
 * left to the inherited anchor methods. Nothing is reported while no listener is set.
 */
package app.popup.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenranor.android.sdk.entity.SdcardUser;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.main.bootstrap.AppContext;
import app.sdk.platform.main.core.SdkManager;
import app.database.helper.UserManager;
import app.adapters.SdcardUserAdapter;

/**
 * Popup window to display and select a user from a list.
 */
public class UserListPopup extends PositionedPopup implements AdapterView.OnItemClickListener {
    private final View rootView;
    private ListView listView;
    private SdcardUserAdapter adapter;
    private UserSelectListener selectListener;
    /**
     * popupHeight holds WRAP_CONTENT, a layout flag of -2 rather than a pixel count, so the
     * window's height follows the list.
     */
    private int popupWidth, popupHeight;

    public interface UserSelectListener {
        void onUserSelected(SdcardUser user);
        void onUserRemoved(SdcardUser user, int position);
    }

    public UserListPopup(Context context, int inputWidth) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(ResourceUtil.getLayoutId(Strings.decode("")), null);

        popupWidth = inputWidth;
        popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        setContentView(rootView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(popupWidth);
        setHeight(popupHeight);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SdcardUser user = adapter.getItem(position);
        if (ValueUtil.isNotNull(selectListener)) {
            // The popup is dismissed only when a listener is set, and before that listener runs;
            // with no listener, a tap leaves the popup open and does nothing.
            dismiss();
            selectListener.onUserSelected(user);
        }
    }

    public void setKeyword(String keyword) {
        adapter.setCurrentUser(keyword);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(ResourceUtil.getViewId(Strings.decode("")));
        adapter = new SdcardUserAdapter(AppContext.getContext());
        listView.setAdapter(adapter);

        // The list is loaded once, here, when the popup is built. Nothing in this class loads it
        // again later.
        adapter.appendItems(UserManager.getInstance().getUsers(SdkManager.getInstance().getCompanyId()));
        adapter.setRemoveListener(new SdcardUserAdapter.OnUserRemovedListener() {
            @Override
            public void onUserRemoved(SdcardUser sdcardUser, int i) {
                if (ValueUtil.isNotNull(selectListener)) {
                    selectListener.onUserRemoved(sdcardUser, i);
                }
            }
        });
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
    }

    public void setSelectListener(UserSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * This is another name for setSelectListener. Either method replaces the single listener.
     */
    public void setUserSelectListener(UserSelectListener selectListener) {
        setSelectListener(selectListener);
    }
}
