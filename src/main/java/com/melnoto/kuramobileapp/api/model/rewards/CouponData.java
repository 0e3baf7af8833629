/*
 * Holds one coupon as a pass record: its code, description, value, status, validity window, store
 * list, timestamps and QR code, on top of the wallet fields inherited from PassData. It is a plain
 * holder with one getter and one setter per field and no checks, so any value, null included, is
 * stored as given.
 */
package com.melnoto.kuramobileapp.api.model.rewards;

import java.sql.Date;
import java.sql.Timestamp;

public class CouponData extends PassData {
    /**
     * Read from the system property once, when the class loads; it is null if that property is not
     * set at that moment.
     */
    public final static String APAY_OFFER_TYPE_ID = System.getProperty("apay_offer_pass_type_id");
    /**
     * These are the status codes meant for couponStatus, but the setter does not restrict it to
     * these three values.
     */
    public final static int ACTIVE = 0;
    public final static int REDEEMED = 10;
    public final static int INACTIVE = -10;

    /**
     * couponTypeId is stored apart from the inherited passTypeId, and nothing keeps the two equal.
     */
    private int couponTypeId;

    /**
     * A coupon whose status was never set holds 0, which reads the same as ACTIVE.
     */
    private int couponStatus;
    private int couponVal;

    private String couponCode;
    private String couponDesc;
    private String validStores;

    private Timestamp createdAt;
    private Timestamp updatedAt;
    private Timestamp lastSentAt;

    /**
     * validFrom and validFromStr, like expireAt and expireAtStr, are set separately, and nothing
     * here keeps a Date and its string form in step.
     */
    private Date validFrom;
    private String validFromStr;
    private Date expireAt;
    private String expireAtStr;

    private String qrCode;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public int getCouponTypeId() {
        return couponTypeId;
    }

    public int getCouponVal() {
        return couponVal;
    }

    public Timestamp getCreatedAt() {
        return createdAt;
    }

    public Date getExpireAt() {
        return expireAt;
    }

    public String getExpireAtStr() {
        return expireAtStr;
    }

    public Timestamp getLastSentAt() {
        return lastSentAt;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Timestamp getUpdatedAt() {
        return updatedAt;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public String getValidFromStr() {
        return validFromStr;
    }

    public String getValidStores() {
        return validStores;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponTypeId(int couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public void setCouponVal(int couponVal) {
        this.couponVal = couponVal;
    }

    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpireAt(Date expireAt) {
        this.expireAt = expireAt;
    }

    public void setExpireAtStr(String expireAtStr) {
        this.expireAtStr = expireAtStr;
    }

    public void setLastSentAt(Timestamp lastSentAt) {
        this.lastSentAt = lastSentAt;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setUpdatedAt(Timestamp updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidFromStr(String validFromStr) {
        this.validFromStr = validFromStr;
    }

    public void setValidStores(String validStores) {
        this.validStores = validStores;
    }
}
