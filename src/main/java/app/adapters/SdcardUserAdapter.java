/*
 * Shows a list of stored user names with a remove icon on each row and highlights the name equal
 * to the current user. Clicking the icon removes that entry from the adapter's list, redraws the
 * list and passes the entry to the user manager. It then tells an optional listener how many
 * entries remain.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.SdcardUser;

import sdk.base.core.utils.ResourceUtil;
import sdk.base.core.utils.ValueUtil;
import app.sdk.main.Strings;
import app.database.helper.UserManager;

public class SdcardUserAdapter extends BaseListAdapter<SdcardUser> {

    private LayoutInflater inflater;
    /**
     * Compared by equals with each row's user. A value set through setCurrentUser takes effect on
     * the next redraw.
     */
    private String currentUser;
    private Context context2;
    private OnUserRemovedListener removeListener;

    public SdcardUserAdapter(Context context) {
        super(context);
        this.context2 = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SdcardUserHolder holder;
        // New views are inflated with no parent and get a holder with both widgets looked up once;
        // recycled views reuse the holder from their tag.
        if (ValueUtil.isNull(convertView)) {
            holder = new SdcardUserHolder();
            convertView = inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), null);
            holder.userName = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            holder.removeIcon = (ImageView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            convertView.setTag(holder);
        } else {
            holder = (SdcardUserHolder) convertView.getTag();
        }
        final SdcardUser item = getItem(position);
        final String u = item.getUser();
        // The current user's row gets a highlight text color and background. Other rows get the
        // other color and a white background, which is reset on each bind so recycled views don't
        // keep the highlight.
        if (u.equals(currentUser)) {
            holder.userName.setTextColor(ResourceUtil.getColorByName(context2, Strings.decode("")));
            convertView.setBackgroundResource(ResourceUtil.getColorType2(context2, Strings.decode("")));
        } else {
            holder.userName.setTextColor(ResourceUtil.getColorByName(context2, Strings.decode("")));
            convertView.setBackgroundResource(android.R.color.white);
        }
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item is removed rather than a position, so the removed entry stays
                // correct even after earlier removals shift positions. Example: with three users,
                // removing one passes a countLeft of 2 to the listener.
                getItems().remove(item);
                notifyDataSetChanged();
                UserManager.getInstance().updateUser(item);
                // The listener is optional and is called only once it has been set.
                if (ValueUtil.isNotNull(removeListener)) {
                    removeListener.onUserRemoved(item, getItems().size());
                }
            }
        });
        holder.userName.setText(u);
        return convertView;
    }


    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setRemoveListener(OnUserRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    static class SdcardUserHolder {
        TextView userName;
        ImageView removeIcon;
    }

    /**
     * countLeft is the size of the list after the removal, so 0 means the list is now empty.
     */
    public interface OnUserRemovedListener {
        void onUserRemoved(SdcardUser user, int countLeft);
    }
}
