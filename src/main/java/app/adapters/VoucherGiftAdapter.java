/*
 * Shows each voucher gift item through a VoucherGiftView that binds the item itself, without a
 * view holder.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.PayCouponGiftItem;
import com.zenranor.android.sdk.view.voucher.VoucherGiftView;

public class VoucherGiftAdapter extends BaseListAdapter<PayCouponGiftItem> {

    public VoucherGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherGiftView voucherGiftView = null;
        // A recycled view is reused only when it is a VoucherGiftView. Anything else, or null, is
        // replaced by a new one, so bindItem always has a target.
        if (convertView instanceof VoucherGiftView) {
            voucherGiftView = (VoucherGiftView) convertView;
        }
        if (voucherGiftView == null) {
            voucherGiftView = new VoucherGiftView(getContext());
            convertView = voucherGiftView;
        }
        PayCouponGiftItem item = getItem(position);
        voucherGiftView.bindItem(item);
        return convertView;
    }

    static class GiftViewHolder {
        TextView text;
    }

}
