/*
 * Draws recharge options as single text rows. Each label is a formatted string resource filled
 * with the option's gold value, and the row at the selected index is marked as selected.
 * setSelectedPosition only stores the index, so the highlight appears on the next redraw.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.RechargeInfo;

import static app.sdk.main.Strings.decode;
import app.sdk.android.main.util.DecimalUtils;
import sdk.base.core.utils.ValueUtil;
import sdk.base.core.utils.ResourceUtil;

public class RechargeInfoAdapter extends BaseListAdapter<RechargeInfo> {

    static class RechargeViewHolder {
        TextView text;
    }

    private Context context;
    /**
     * -1 marks no selection; both getView and getSelectedItem test for it.
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    public RechargeInfoAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (ValueUtil.isNull(convertView)) {
            holder = new RechargeViewHolder();
            convertView = inflater.inflate(ResourceUtil.getIdType6(decode("")), null);
            holder.text = (TextView) convertView.findViewById(ResourceUtil.getIdType5(decode("")));
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }
        RechargeInfo item = getItem(position);
        double goldCount = item.getGoldValue();

        if (holder.text != null) {
            // The gold value is reduced to a whole number and passed as the only format argument
            // of the string resource.
            String text = ResourceUtil.getStringByName(context, decode(""), new Object[]{
                    String.valueOf(DecimalUtils.toDecimal(goldCount).longValue())
            });
            holder.text.setText(text);
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.text.setSelected(true);
            } else {
                holder.text.setSelected(false);
            }
        }
        return convertView;
    }

    public RechargeInfo getSelectedItem() {
        // A negative index returns null without a lookup. An out-of-range index also yields null,
        // because getItem returns null for it.
        if (selectedPosition >= 0) {
            try {
                return getItem(selectedPosition);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}
