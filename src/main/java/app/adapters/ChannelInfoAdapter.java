/*
 * Draws payment channel rows, each with the channel name, an optional quota description, an icon
 * chosen by channel type and a selector image. One row index is tracked as selected, and that
 * row's selector is marked. setSelectedPosition refreshes the list, while getSelectedChannel
 * clamps the stored index before returning the item. A separate flag switches every row into a
 * highlighted style with no divider.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.ChannelInfo;
import com.zenranor.android.sdk.entity.SdcardUser;

import static app.sdk.main.Strings.decode;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;

public class ChannelInfoAdapter extends BaseListAdapter<ChannelInfo> {

    public interface OnChannelSelectListener {
        public void onSdcardUserSelected(SdcardUser item, int position);
    }
    static class ChannelHeaderHolder {
        ImageView icon;
        TextView label;
    }
    static class ChannelViewHolder {
        TextView nameView;
        TextView describeView;
        ImageView typeIcon;

        ImageView selectorView;
        View divider;
    }

    private LayoutInflater inflater;
    /**
     * Index of the row whose selector is marked. It starts at the first row and is not adjusted
     * when the items change, so getSelectedChannel corrects it before use.
     */
    private int selectedPosition = 0;
    /**
     * When set, getView highlights all names and hides all dividers. Changing it alone does not
     * redraw the list.
     */
    private boolean selectedFlag;

    public ChannelInfoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;
        // Builds a row and caches its child views in a holder on the view's tag, so recycled rows
        // skip the lookups.
        if (ValueUtil.isNull(convertView)) {
            holder = new ChannelViewHolder();
            convertView = inflater.inflate(ResourceUtil.getIdType6(decode("")), null);
            holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            holder.describeView = (TextView) convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            holder.typeIcon = (ImageView) convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            holder.selectorView = (ImageView) convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            holder.divider = convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        ChannelInfo item = getItem(position);
        int channelType = item.getChannelType();
        String channelName = item.getChannelName();
        // set check box
        holder.selectorView.setSelected(selectedPosition == position);

        // The divider is hidden on the first row and shown on every later one.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.nameView.setText(channelName);

        String quotaDescribe = item.getQuotaDescribe();
        // The description is hidden when it is empty or equals one fixed value, compared without
        // case. Its text is also cleared so that a recycled row does not keep old text.
        if (TextUtils.isEmpty(quotaDescribe) || decode("").equalsIgnoreCase(quotaDescribe)) {
            holder.describeView.setVisibility(View.GONE);
            holder.describeView.setText("");
        }
        else {
            holder.describeView.setText(quotaDescribe);
            holder.describeView.setVisibility(View.VISIBLE);
        }
        // set pay channel icon
        switch (channelType) {
            // Channel types 1, 2, 4 and 7 each get their own icon lookup; any other type falls
            // through to the default icon.
            case 1:
                holder.typeIcon.setImageResource(ResourceUtil.getIdType4(decode("")));
                break;
            case 2:
                holder.typeIcon.setImageResource(ResourceUtil.getIdType4(decode("")));
                break;
            case 4:
                holder.typeIcon.setImageResource(ResourceUtil.getIdType4(decode("")));
                break;
            case 7:
                holder.typeIcon.setImageResource(ResourceUtil.getIdType4(decode("")));
                break;
            default:
                holder.typeIcon.setImageResource(ResourceUtil.getIdType4(decode("")));
                break;
        }
        // with the selected flag set, highlight the name and hide the divider
        if (isSelectedFlag()) {
            holder.nameView.setSelected(true);
            holder.divider.setVisibility(View.GONE);
            int resId = ResourceUtil.getIdType4(decode(""));
            // Only a positive id is applied, so a non-positive lookup result leaves the selector
            // image as it was.
            if(resId > 0) {
                holder.selectorView.setImageResource(resId);
            }
        } else {
            holder.nameView.setSelected(false);
            int resId = ResourceUtil.getIdType4(decode(""));
            if(resId > 0) {
                holder.selectorView.setImageResource(resId);
            }
        }
        return convertView;
    }

    public ChannelInfo getSelectedChannel() {
        // An index outside the current items, such as 5 with three items, is reset to 0 before
        // use. With no items, getItem then returns null.
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            selectedPosition = 0;
        }
        return getItem(selectedPosition);
    }
    public boolean isSelectedFlag() {
        return selectedFlag;
    }
    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

        notifyDataSetChanged();
    }

}
