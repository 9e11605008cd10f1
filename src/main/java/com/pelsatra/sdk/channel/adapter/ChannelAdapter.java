/*
 * Renders a list of payment channels, one row per ChannelInfo, showing its name, an icon picked by
 * channel type, an optional quota description and a check marker. Rows are inflated once and
 * reused, with their child views cached in a ViewHolder stored as the row's tag. Only one row is
 * selected at a time, held as an index in selectedPosition; setSelectedPosition redraws the list,
 * and getSelectedItem reads the selection back. New data arrives through setData and is removed
 * through clearData.
 */
package com.pelsatra.sdk.channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.sdk.StringDecoder;
import com.pelsatra.sdk.entity.ChannelInfo;

import java.util.List;

import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;
import app.adapters.BaseListAdapter;

public class ChannelAdapter extends BaseListAdapter<ChannelInfo> {
    private LayoutInflater inflater;
    //渠道，默认选择第一个
    private int selectedPosition = 0;

    public ChannelAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views looked up once; recycled rows skip these lookups by reading the holder back
        // from the tag.
        if (ValueUtil.isNull(convertView)) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout params on the inflated root are not applied.
            convertView = inflater.inflate(ResourceUtil.getLayoutId(StringDecoder.decode("")), null);
            viewHolder.titleView = (TextView) convertView.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
            viewHolder.iconView = (ImageView) convertView.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
            viewHolder.checkView = (ImageView) convertView.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
            viewHolder.dividerView = convertView.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
            viewHolder.describeView = (TextView) convertView.findViewById(ResourceUtil.getViewId(StringDecoder.decode("")));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChannelInfo item = getItem(position);
        int payType = item.getPayChannelType();
        String strChannel = item.getPayChannelName();
        // Selected state is set on every bind, true or false, because a recycled row may still
        // carry the marker from the row it showed before.
        boolean isSelected = this.selectedPosition == position;
        viewHolder.checkView.setSelected(isSelected);
        // The divider is hidden only on the first row: position 0 gives GONE, positions 1 and up
        // give VISIBLE.
        viewHolder.dividerView.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        String payDescribe = item.getQuotaDescribe();
        // The description is hidden when it is null, empty or equal, ignoring case, to a decoded
        // marker value. Otherwise it is shown, and VISIBLE is set again because a recycled row may
        // have been hidden.
        if (TextUtils.isEmpty(payDescribe) || StringDecoder.decode("").equalsIgnoreCase(payDescribe)) {
            viewHolder.describeView.setVisibility(View.GONE);
        } else {
            viewHolder.describeView.setText(payDescribe);
            viewHolder.describeView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleView.setText(strChannel);
        // Only channel types 1, 2, 4 and 7 get their own icon; any other type, for example 3,
        // falls to the default icon.
        switch (payType) {
            case 1:
                viewHolder.iconView.setImageResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
                break;
            case 2:
                viewHolder.iconView.setImageResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
                break;
            case 4:
                viewHolder.iconView.setImageResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
                break;
            case 7:
                viewHolder.iconView.setImageResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
                break;
            default:
                //默认
                viewHolder.iconView.setImageResource(ResourceUtil.getDrawableId(StringDecoder.decode("")));
                break;
        }
        return convertView;
    }

    public ChannelInfo getSelectedItem() {
        // An index out of range is reset to 0 and stored before reading. For example, -1, or 5 on
        // a list of five items, becomes 0, so this getter can change the selection.
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            selectedPosition = 0;
        }
        return getItem(selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        // notifyDataSetChanged makes the list call getView again, which moves the check marker to
        // the new index.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so getView does not search the view tree on each bind.
     */
    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView checkView;
        TextView describeView;
        View dividerView;
    }

    public void clearData() {
        clearItems();
    }

    public void setData(List<ChannelInfo> data, String sourceTag) {
        // The items and the tag are passed to prependItems, and selectedPosition is left
        // unchanged.
        prependItems(data, sourceTag);
    }
}
