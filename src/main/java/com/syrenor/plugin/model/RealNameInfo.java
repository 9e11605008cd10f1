/*
 * Mutable record of a real-name check: a flag, name, birthday, ID number and age. The factories
 * build a verified instance (flag 1) or an unverified one (flag 0, age -1). clear puts an instance
 * back into the unverified state with empty strings, and clone copies every field into a fresh
 * instance.
 */
package com.syrenor.plugin.model;

public class RealNameInfo {

    private long IsRealName;
    private String RealName;
    private String BirthDay;
    private String IDCardNo;
    private int Age;

    /**
     * Only the flag is set; the strings stay null and the age stays 0.
     */
    public static RealNameInfo createRealName() {
        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.setIsRealName(1);
        return realNameInfo;
    }

    public static RealNameInfo createUnRealName() {
        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.setIsRealName(0);
        // Age -1 marks an unknown age, the same value clear writes.
        realNameInfo.setAge(-1);
        return realNameInfo;
    }


    public void clear() {
        setRealName("");
        setIsRealName(0);
        setBirthDay("");
        setIDCardNo("");
        setAge(-1);
    }

    public int getAge() {
        return Age;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public String getIDCardNo() {
        return IDCardNo;
    }

    public long getIsRealName() {
        return IsRealName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setAge(int age) {
        Age = age;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public void setIDCardNo(String IDCardNo) {
        this.IDCardNo = IDCardNo;
    }

    public void setIsRealName(long isRealName) {
        IsRealName = isRealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    @Override
    public RealNameInfo clone() {
        // Built through setters rather than super.clone, so the class needs no Cloneable. The
        // strings are shared, which is harmless because String is immutable.
        RealNameInfo clone = new RealNameInfo();
        clone.setIsRealName(getIsRealName());
        clone.setRealName(getRealName());
        clone.setBirthDay(getBirthDay());
        clone.setIDCardNo(getIDCardNo());
        clone.setAge(getAge());
        return clone;
    }


}
