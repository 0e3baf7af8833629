/*
 * Holds a loyalty member's profile, balances and the coupons in their wallet, on top of the pass
 * fields of PassData. Every field has a plain getter and setter with no validation and no derived
 * values, so balances are stored as given and never recomputed from one another. The coupon list
 * is the only field that holds other model objects, and it ties a member to its CouponData
 * entries.
 */
package com.melnoto.kuramobileapp.api.model.rewards;

import java.sql.Timestamp;
import java.util.ArrayList;

public class MemberData extends PassData {
    /**
     * Read from the system property when the class loads; it is null if the property is absent
     * then.
     */
    public final static String APAY_LOYALTY_TYPE_ID = System.getProperty("apay_loyalty_pass_type_id");
    private String memberName;
    private String memberNo;
    private String memberEmail;
    /**
     * phoneNo, gpassLink and apassLink start as empty strings rather than null, so string methods
     * work on a fresh instance; a setter passed null still stores null.
     */
    private String phoneNo = "";
    private String pushToken;
    private String pushTokenFirebase;
    private String authUid;

    private String gpassLink = "";
    private String apassLink = "";

    /**
     * A new instance holds 0 here, as in every int field of this class.
     */
    private int memberStatus;

    private int cumulativeBalance;
    /**
     * Nothing ties currBalance, cumulativeBalance and pointsToNextReward together; each changes
     * only through its own setter.
     */
    private int currBalance; // Current point balance
    private int pointsToNextReward;
    private int cumulativeDishCnt;
    // Wallet content
    private ArrayList<CouponData> coupons = new ArrayList<>();

    /**
     * createdAt and updatedAt are separate from passCreatedAt and passUpdatedAt inherited from
     * PassData and are set independently.
     */
    private Timestamp createdAt;
    private Timestamp updatedAt;
    private Timestamp lastSentAt;

    /**
     * This qrCode belongs to the member and is separate from the qrCode of each coupon in the
     * list.
     */
    private String qrCode;

    public String getApassLink() {
        return apassLink;
    }

    public String getAuthUid() {
        return authUid;
    }

    /**
     * Returns the list itself rather than a copy, so adding or removing coupons through it changes
     * this member.
     */
    public ArrayList<CouponData> getCoupons() {
        return coupons;
    }

    public Timestamp getCreatedAt() {
        return createdAt;
    }

    public int getCumulativeBalance() {
        return cumulativeBalance;
    }

    public int getCumulativeDishCnt() {
        return cumulativeDishCnt;
    }

    public int getCurrBalance() {
        return currBalance;
    }

    public String getGpassLink() {
        return gpassLink;
    }

    public Timestamp getLastSentAt() {
        return lastSentAt;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getPointsToNextReward() {
        return pointsToNextReward;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getPushTokenFirebase() {
        return pushTokenFirebase;
    }


    public String getQrCode() {
        return qrCode;
    }

    public Timestamp getUpdatedAt() {
        return updatedAt;
    }

    public void setApassLink(String apassLink) {
        this.apassLink = apassLink;
    }

    public void setAuthUid(String authUid) {
        this.authUid = authUid;
    }

    /**
     * Stores the given list by reference in place of the initial empty list; passing null makes
     * getCoupons return null.
     */
    public void setCoupons(ArrayList<CouponData> coupons) {
        this.coupons = coupons;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public void setCumulativeBalance(int cumulativeBalance) {
        this.cumulativeBalance = cumulativeBalance;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCumulativeDishCnt(int cumulativeDishCnt) {
        this.cumulativeDishCnt = cumulativeDishCnt;
    }

    public void setCurrBalance(int currBalance) {
        this.currBalance = currBalance;
    }

    public void setGpassLink(String gpassLink) {
        this.gpassLink = gpassLink;
    }

    public void setLastSentAt(Timestamp lastSentAt) {
        this.lastSentAt = lastSentAt;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPointsToNextReward(int pointsToNextReward) {
        this.pointsToNextReward = pointsToNextReward;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setPushTokenFirebase(String pushTokenFirebase) {
        this.pushTokenFirebase = pushTokenFirebase;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
