/*
 * Builds each row of an account list, marking the row whose ID matches the session's current
 * account and offering a switch button on every other row. getView inflates or reuses a row view,
 * takes a ViewHolder from its tag, fills in the name and styling, and then stores the holder back
 * in the tag for the next reuse. Tapping switch opens a confirmation dialog. Confirming reports a
 * login for that row's account to the SDK manager and finishes the hosting activity.
 */
package app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenranor.android.sdk.entity.Account;

import sdk.base.core.utils.ResourceUtil;
import app.sdk.main.Strings;
import app.sdk.core.SdkManager2;
import app.database.helper.AccountSession;
import app.ui.dialog.DialogBuilder;

/**
 * 账号列表Adapter
 */
public class AccountAdapter extends BaseListAdapter<Account> {

    private LayoutInflater inflater;
    /**
     * Kept so the confirmation dialog can be built on this activity and the activity can be
     * finished after a switch.
     */
    private Activity activity;

    public AccountAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = inflater.inflate(ResourceUtil.getIdType6(Strings.decode("")), parent,false);
        }
        // A recycled row carries its holder in the tag; any other tag, or none, leads to a new
        // holder.
        ViewHolder holder = null;
        if(convertView.getTag() instanceof ViewHolder){
            holder = (ViewHolder) convertView.getTag();
        }
        if(null == holder){
            holder = new ViewHolder();
        }
        // findViews looks up only fields that are still null, so a reused holder skips the
        // lookups.
        holder.findViews(convertView);

        final Account account = getItem(position);
        // An empty name leaves the text view's current content untouched.
        if(!TextUtils.isEmpty(account.getAccountName())){
            holder.accountName.setText(account.getAccountName());
        }
        // The current account's row shows the label and hides the switch button, and every other
        // row does the reverse. Both branches set colors and background, so a recycled row never
        // keeps the other state's look.
        if(AccountSession.getCurrentAccountId().equals(account.getAccountID())){
            holder.accountName.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
            holder.currentLabel.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
            holder.currentLabel.setVisibility(View.VISIBLE);
            holder.switchButton.setVisibility(View.GONE);
            holder.rowBackground.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
        }else{
            holder.accountName.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
            holder.currentLabel.setTextColor(ResourceUtil.getColorByName(Strings.decode("")));
            holder.currentLabel.setVisibility(View.GONE);
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.rowBackground.setBackgroundResource(ResourceUtil.getBackgroundByName(Strings.decode("")));
        }
        // The listener is replaced on every bind, so it always captures the account at this
        // position rather than one from an earlier use of the view.
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogBuilder(activity).build()
                        .setMessage(ResourceUtil.getStringByName(Strings.decode("")))
                        .setTitle(ResourceUtil.getStringByName(Strings.decode(""),account.getAccountName()))
                        .setNegativeButton(ResourceUtil.getStringByName(Strings.decode("")), new View.OnClickListener() {
                            @Override
                            public void onClick(View not_use) {
                            }
                        })
                        .setPositiveButtonAndDismiss(ResourceUtil.getStringByName(Strings.decode("")), new View.OnClickListener() {
                            @Override
                            public void onClick(View not_use) {
                                // The chosen account ID is reported to the SDK manager first, and
                                // only then does the account screen close.
                                SdkManager2.getInstance().onLoginSuccess(account.getAccountID());
                                activity.finish();
                            }
                        })
                        .show();
            }
        });
        // Saving the holder lets the next getView for this view reuse it.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds the row's four widgets so they are found once per holder rather than on every bind.
     */
    static class ViewHolder{
        public TextView accountName;
        public TextView currentLabel;
        public TextView switchButton;
        public View rowBackground;

        public void findViews(View convertView) {
            // Each lookup runs only while its field is null; later calls keep the references
            // already found.
            if(null == rowBackground){
                rowBackground = convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if(null == accountName){
                accountName = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if(null == currentLabel){
                currentLabel = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
            if(null == switchButton){
                switchButton = (TextView) convertView.findViewById(ResourceUtil.getIdType5(Strings.decode("")));
            }
        }
    }
}
