/*
 * Holds one voucher's fields as a serializable bean with plain getters and setters. Amounts are
 * kept as longs, and the double getters divide them by 100 through DecimalUtils.divideLongs, so a
 * raw value of 1250 reads as 12.5. The boolean checks each compare one string field against a
 * decoded constant. Two instances count as equal when their voucher IDs match.
 */
package com.zenranor.android.sdk.entity;

import java.io.Serializable;

import app.sdk.main.Strings;
import app.sdk.android.main.util.DecimalUtils;

public class VoucherInfo implements Serializable {
    /**
     * Raw long amount; getBalanceDoubleValue and getTotalVoucherValue expose it divided by 100,
     * while getBalanceValue returns it unchanged.
     */
    private long BalanceValue;
    private String EndDate;
    private String ExpireDesc;
    private String LimitStatus;
    private long RestrictValue;
    private String RestrictValueDesc;
    private String StartDate;
    private int Status;
    private String StatusName;
    private String UseLimitDesc;
    private String VoucherDiscountType;
    private long VoucherID;
    private String VoucherIcon;
    private String VoucherName;
    private String VoucherType;
    private long VoucherValue;

    /**
     * True only when LimitStatus matches the decoded constant; the field is passed as the argument
     * to equals, so a null LimitStatus is never dereferenced here.
     */
    public boolean canUse() {
        return Strings.decode("").equals(this.LimitStatus);
    }

    /**
     * Equality rests on the voucher ID alone, so two vouchers with the same ID but different names
     * or amounts are equal; any object that is not a VoucherInfo falls back to Object identity.
     */
    public boolean equals(Object obj) {
        return obj instanceof VoucherInfo ? ((VoucherInfo) obj).getVoucherID() == getVoucherID() : super.equals(obj);
    }

    public double getBalanceDoubleValue() {
        return DecimalUtils.divideLongs(new long[]{this.BalanceValue, 100L}).doubleValue();
    }

    public long getBalanceValue() {
        return this.BalanceValue;
    }

    public String getEndDate() {
        return this.EndDate;
    }

    public String getExpireDesc() {
        return this.ExpireDesc;
    }

    public String getLimitStatus() {
        return this.LimitStatus;
    }

    /**
     * Unlike the Balance and Voucher getter pairs, this getter only returns the scaled value: a
     * stored 5000 gives 50.0, and no getter returns the raw RestrictValue.
     */
    public double getRestrictValue() {
        return DecimalUtils.divideLongs(new long[]{this.RestrictValue, 100L}).doubleValue();
    }

    public String getRestrictValueDesc() {
        return this.RestrictValueDesc;
    }

    public String getStartDate() {
        return this.StartDate;
    }

    public int getStatus() {
        return this.Status;
    }

    public String getStatusName() {
        return this.StatusName;
    }

    /**
     * Reports the balance, not VoucherValue: with BalanceValue 300 and VoucherValue 1000 it
     * returns 3.0.
     */
    public double getTotalVoucherValue() {
        return getBalanceDoubleValue();
    }

    public String getUseLimitDesc() {
        return this.UseLimitDesc;
    }

    public String getVoucherDiscountType() {
        return this.VoucherDiscountType;
    }

    public long getVoucherID() {
        return this.VoucherID;
    }

    public String getVoucherIcon() {
        return this.VoucherIcon;
    }

    /**
     * Raw VoucherValue as set, before the division by 100 that getVoucherValue applies.
     */
    public long getVoucherLongValue() {
        return this.VoucherValue;
    }

    public String getVoucherName() {
        return this.VoucherName;
    }

    public String getVoucherType() {
        return this.VoucherType;
    }

    public double getVoucherValue() {
        return DecimalUtils.divideLongs(new long[]{this.VoucherValue, 100L}).doubleValue();
    }

    /**
     * Same constant-match pattern as canUse, applied to VoucherDiscountType; isMoneyVoucher
     * applies it to VoucherType.
     */
    public boolean isDiscountBefore() {
        return Strings.decode("").equals(this.VoucherDiscountType);
    }

    public boolean isMoneyVoucher() {
        return Strings.decode("").equals(this.VoucherType);
    }

    public void setBalanceValue(long balanceValue) {
        this.BalanceValue = balanceValue;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public void setExpireDesc(String expireDesc) {
        this.ExpireDesc = expireDesc;
    }

    public void setLimitStatus(String limitStatus) {
        this.LimitStatus = limitStatus;
    }

    public void setRestrictValue(long restrictValue) {
        this.RestrictValue = restrictValue;
    }

    public void setRestrictValueDesc(String restrictValueDesc) {
        this.RestrictValueDesc = restrictValueDesc;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public void setStatusName(String statusName) {
        this.StatusName = statusName;
    }

    public void setUseLimitDesc(String useLimitDesc) {
        this.UseLimitDesc = useLimitDesc;
    }

    public void setVoucherDiscountType(String voucherDiscountType) {
        this.VoucherDiscountType = voucherDiscountType;
    }

    public void setVoucherID(long voucherID) {
        this.VoucherID = voucherID;
    }

    public void setVoucherIcon(String voucherIcon) {
        this.VoucherIcon = voucherIcon;
    }

    public void setVoucherName(String voucherName) {
        this.VoucherName = voucherName;
    }

    public void setVoucherType(String voucherType) {
        this.VoucherType = voucherType;
    }

    public void setVoucherValue(long voucherValue) {
        this.VoucherValue = voucherValue;
    }
}
