/*
 * Shows a single-choice list of game accounts, drawing each row with its game name, an icon and a
 * check mark for the selected row. The adapter is also its own item-click listener: a click stores
 * the new position and redraws the list. getView then passes "position equals selectedPosition"
 * into the holder's bind. getSelectedAccount reads the same field to return the chosen entry. Rows
 * for recently active accounts are drawn taller and show an extra label.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.android.utils.app.ApolloApplication;
import com.zenranor.android.sdk.entity.Account;
import com.zenranor.android.sdk.view.marquee.MarqueeTextView;

import sdk.base.core.utils.SystemInfo;
import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.sdk.android.main.util.ImageLoader;

/**
 * 用户选择
 */
public class AccountAdapter2 extends BaseListAdapter<Account> implements AdapterView.OnItemClickListener {

    private final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row counts as selected before any click, and getSelectedAccount
     * returns it.
     */
    private int selectedPosition = 0;

    public AccountAdapter2(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), parent, false);
        }
        AccountViewHolder holder = null;
        if (convertView.getTag() instanceof AccountAdapter.ViewHolder) {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // When no holder is taken from the tag, a new one is created and findViews fills its view
        // references.
        if (null == holder) {
            holder = new AccountViewHolder();
        }
        holder.findViews(convertView);
        // Example: with selectedPosition 2, row 2 is bound checked and every other row unchecked.
        holder.bind(getItem(position), selectedPosition == position);
        return convertView;
    }

    /**
     * 返回选中的游戏帐号
     */
    public Account getSelectedAccount() {
        Account selectedAccount = null;
        // Only non-negative positions are read. If getItem throws, for instance on a position past
        // the end of the list, the exception is caught and the method returns null instead of
        // throwing.
        if (selectedPosition >= 0) {
            try {
                selectedAccount = getItem(selectedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedAccount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Clicking the already selected row does nothing. Otherwise the redraw moves the check
        // mark and restarts the marquee on the new row.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the check box, icon, scrolling name and recent label of one row.
     */
    static class AccountViewHolder {
        CheckedTextView checkBox;
        ImageView icon;
        MarqueeTextView nameText;
        TextView recentLabel;

        /**
         * Each view is looked up only while its field is null.
         */
        public void findViews(View convertView) {
            if (null == checkBox) {
                checkBox = (CheckedTextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if (null == icon) {
                icon = (ImageView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if (null == nameText) {
                nameText = (MarqueeTextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if (null == recentLabel) {
                recentLabel = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
        }

        public void bind(Account account, boolean isSelected) {
            // A null account leaves the row as it was.
            if (account != null) {
                nameText.setText(account.getGameName());
                String iconPath = account.getGameIcon();
                // The icon is loaded only for a valid URL; otherwise the image view keeps whatever
                // it showed.
                if (ValueUtil.isValidUrl(iconPath)) {
                    ImageLoader.loadInto(iconPath, icon);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                ViewGroup.LayoutParams items_params = checkBox.getLayoutParams();
                // Recently active rows get 12dp icon margins and a 64dp row height with the label
                // shown; other rows get 8dp margins and 56dp, with the label hidden. Both branches
                // set all three values because a recycled view may come from the other kind of
                // row.
                if (account.isRecentlyActive()) {
                    layoutParams.topMargin = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 12);
                    layoutParams.bottomMargin = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 12);
                    items_params.height = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 64);
                    recentLabel.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.topMargin = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 8);
                    layoutParams.bottomMargin = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 8);
                    items_params.height = SystemInfo.dpToPx(ApolloApplication.getAppContext(), 56);
                    recentLabel.setVisibility(View.GONE);
                }
                // The modified params are set back so the views apply the new margins and height.
                icon.setLayoutParams(layoutParams);
                checkBox.setLayoutParams(items_params);
                checkBox.setChecked(isSelected);
                // Only the selected row scrolls its name; unselected rows have their scroll reset.
                if (isSelected) {
                    nameText.restartMarquee();
                } else {
                    nameText.resetScroll();
                }
            }
        }
    }
}
