/*
 * Base record for a wallet pass, extended by CouponData and MemberData: the apay and gpay
 * identifiers, the pass type id and its PassConfig, creation and update times, and the member,
 * coupon and pass ids. Every field is public and also has accessors, so writing a field directly
 * has the same effect as calling its setter. Nothing is checked or derived.
 */
package com.melnoto.kuramobileapp.api.model.rewards;

import java.sql.Timestamp;

public class PassData {
    public String apayPassTypeId;
    public String apaySerialId;
    public String gpayIssuerId;
    public String gpayObjectId;

    public int passTypeId;

    /**
     * Both timestamps are java.sql.Timestamp and stay null until set.
     */
    public Timestamp passCreatedAt;
    public Timestamp passUpdatedAt;
    /**
     * memberId and couponId are carried on every pass, so a MemberData also has a couponId and a
     * CouponData a memberId; an id that was never set reads as 0.
     */
    public long memberId;
    public long couponId;
    public long passId;

    public String key;
    /**
     * The PassConfig is held by reference as given, so passes that share one config object see
     * each other's changes to it.
     */
    public PassConfig config;

    public String getApayPassTypeId() {
        return apayPassTypeId;
    }

    public String getApaySerialId() {
        return apaySerialId;
    }

    public PassConfig getConfig() {
        return config;
    }

    public long getCouponId() {
        return couponId;
    }

    public String getGpayIssuerId() {
        return gpayIssuerId;
    }

    public String getGpayObjectId() {
        return gpayObjectId;
    }

    public String getKey() {
        return key;
    }

    public long getMemberId() {
        return memberId;
    }

    public Timestamp getPassCreatedAt() {
        return passCreatedAt;
    }

    public long getPassId() {
        return passId;
    }

    public int getPassTypeId() {
        return passTypeId;
    }

    public Timestamp getPassUpdatedAt() {
        return passUpdatedAt;
    }

    public void setApayPassTypeId(String apayPassTypeId) {
        this.apayPassTypeId = apayPassTypeId;
    }

    public void setApaySerialId(String apaySerialId) {
        this.apaySerialId = apaySerialId;
    }

    public void setConfig(PassConfig config) {
        this.config = config;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public void setGpayIssuerId(String gpayIssuerId) {
        this.gpayIssuerId = gpayIssuerId;
    }

    public void setGpayObjectId(String gpayObjectId) {
        this.gpayObjectId = gpayObjectId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setPassCreatedAt(Timestamp passCreatedAt) {
        this.passCreatedAt = passCreatedAt;
    }

    public void setPassId(long passId) {
        this.passId = passId;
    }

    public void setPassTypeId(int passTypeId) {
        this.passTypeId = passTypeId;
    }

    public void setPassUpdatedAt(Timestamp passUpdatedAt) {
        this.passUpdatedAt = passUpdatedAt;
    }
}
