/*
 * Lists vouchers as cards, one of which can be selected, and styles usable and unusable vouchers
 * differently. getView inflates a card only when no view is recycled and stores a
 * VoucherViewHolder in its tag. The holder then finds its widgets and binds the voucher along with
 * whether its position equals selectedPosition. setSelectedPosition and selectVoucher both change
 * that field and redraw the list; selectVoucher derives the position from a voucher ID. The holder
 * also puts a status badge on the usable voucher whose ID matches a stored current-voucher value.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.VoucherInfo;
import com.zenranor.android.sdk.view.voucher.VoucherPriceView;

import app.lib.base.utils.cache.VoucherAdapter;
import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;

public class ChannelAdapter extends BaseListAdapter<VoucherInfo> {

    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first card is selected until one of the setters runs; a value of -1
     * matches no card.
     */
    private int selectedPosition;

    public ChannelAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VoucherViewHolder viewHolder = null;
        // The layout ID is resolved on every call, even when a recycled view makes it unneeded.
        int resId = ResourceUtil.getIdType6(Strings.decode(""));
        if(null == convertView){
            viewHolder = new VoucherViewHolder();
            // If the layout ID is not positive, nothing is inflated. findViews then skips the null
            // view, bind's null checks skip every missing widget, and null is returned.
            if(resId > 0){
                convertView = inflater.inflate(resId,viewGroup,false);
                convertView.setTag(viewHolder);
            }
        }else{
            // A recycled view's tag is expected to be the holder set when that view was inflated.
            viewHolder = (VoucherViewHolder) convertView.getTag();
        }
        if(null != viewHolder) {
            viewHolder.findViews(convertView);
            viewHolder.bind(getItem(position), position,position == selectedPosition);
        }
        return convertView;
    }

    public void setSelectedPosition(int selected_position) {
        // The redraw rebinds every visible card, so the check state moves at once.
        this.selectedPosition = selected_position;
        notifyDataSetChanged();
    }

    /*选择代金券*/
    public void selectVoucher(long voucherID){
        // IDs of 0 or below are ignored and leave the current selection unchanged.
        if(voucherID > 0){
            VoucherInfo voucher = new VoucherInfo();
            voucher.setVoucherID(voucherID);
            // A probe voucher with only its ID set is searched with indexOf, so the match depends
            // on how VoucherInfo defines equality. When nothing matches, indexOf gives -1, and no
            // row shows as selected because row positions start at 0.
            int position = items.indexOf(voucher);
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the widgets of one card. Any of them may be absent from the layout, so bind guards
     * each use with a null check.
     */
    private static class VoucherViewHolder{
        private View cardBackground;
        private TextView nameText;
        private TextView endDateText;
        private TextView restrictText;
        private TextView expireText;
        private VoucherPriceView priceView;
        private ImageView checkIcon;
        private TextView useLimitText;
        private View statusBadge;
        private TextView statusText;

        public void findViews(View convertView) {
            // A null view, when nothing was inflated, leaves every field null.
            if(convertView != null) {
                if(null == statusBadge){
                    statusBadge = convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == cardBackground){
                    cardBackground = convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == priceView){
                    priceView = (VoucherPriceView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == restrictText){
                    restrictText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == nameText){
                    nameText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == endDateText){
                    endDateText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == expireText){
                    expireText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == useLimitText){
                    useLimitText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == statusText){
                    statusText = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
                if(null == checkIcon){
                    checkIcon = (ImageView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
                }
            }
        }

        public void bind(final VoucherInfo voucherObject, final int position, boolean selected) {
            if(null != voucherObject){
                if(null != statusBadge) {
                    // A usable voucher gets the badge only when its ID equals the stored
                    // current-voucher ID. A stored value of 0 counts as none, so no card gets the
                    // badge. An unusable voucher always shows the badge, with a different
                    // background and text.
                    if (voucherObject.canUse()) {
                        long curVoucherID = VoucherAdapter.getInstance().getLong(Strings.decode(""));
                        if(curVoucherID != 0 && curVoucherID == voucherObject.getVoucherID()){
                            statusBadge.setVisibility(View.VISIBLE);
                            statusBadge.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
                            if(null != statusText){
                                statusText.setText(Strings.decode(""));
                            }
                        }else {
                            statusBadge.setVisibility(View.GONE);
                        }
                    } else if (!voucherObject.canUse()) {
                        statusBadge.setVisibility(View.VISIBLE);
                        statusBadge.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
                        if(null != statusText){
                            statusText.setText(Strings.decode(""));
                        }
                    } else {
                        statusBadge.setVisibility(View.GONE);
                    }
                }
                if(null != priceView) {
                    // Every text field is overwritten on each bind, so a recycled card shows only
                    // this voucher's values.
                    priceView.setPrice(voucherObject.getBalanceValue());
                }
                if(null != useLimitText) {
                    useLimitText.setText(voucherObject.getUseLimitDesc());
                }
                if(null != nameText) {
                    nameText.setText(voucherObject.getVoucherName());
                }
                if(null != endDateText) {
                    endDateText.setText(voucherObject.getEndDate());
                }
                if(null != restrictText) {
                    restrictText.setText(voucherObject.getRestrictValueDesc());
                }
                if(null != expireText) {
                    expireText.setText(voucherObject.getExpireDesc());
                }
                // Usable cards get one background and set of colors and show the check icon in the
                // selected state passed in. Unusable cards get the other styling and hide the
                // check icon, so they never look selected.
                if (voucherObject.canUse()) {
                    if(null != cardBackground){
                        cardBackground.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
                    }
                    if(null != nameText){
                        nameText.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
                    }
                    if(null != checkIcon) {
                        checkIcon.setVisibility(View.VISIBLE);
                        // Example: when selectedPosition is 3, a usable card at position 3 gets
                        // setSelected(true), while one at position 4 gets false.
                        checkIcon.setSelected(selected);
                    }
                    if(null != useLimitText) {
                        useLimitText.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
                    }
                } else {
                    if(null != cardBackground){
                        cardBackground.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
                    }
                    if(null != nameText){
                        nameText.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
                    }
                    if(null != checkIcon) {
                        checkIcon.setVisibility(View.GONE);
                    }
                    if(null != useLimitText) {
                        useLimitText.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
                    }
                }
            }
        }
    }
}
