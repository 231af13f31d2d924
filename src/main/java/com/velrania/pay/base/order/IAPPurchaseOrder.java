/*
 * Mutable record of one purchase, which IAPMembershipCalculator reads for its start time, trial
 * days and duration. The channel type and the duration type each have two getter/setter pairs
 * backed by a single field, so either name reads or replaces the same value.
 */
package com.velrania.pay.base.order;

import com.velrania.pay.base.enums.IAPChannelType;
import com.velrania.pay.base.enums.IAPDurationType;
import com.velrania.pay.base.enums.IAPPurchaseState;

import java.util.Date;

public class IAPPurchaseOrder {
    private String productId;
    private String orderId;
    private String purchaseToken;
    /**
     * These fields are named like their types, so in an expression such as the one in getDuration
     * the bare name resolves to the field, not to the type.
     */
    private IAPDurationType IAPDurationType;
    private IAPChannelType IAPChannelType;
    private IAPPurchaseState IAPPurchaseState;

    /**
     * Wrapper Booleans start as null until they are set, so unboxing an unset flag throws a
     * NullPointerException.
     */
    private Boolean isVip;
    private Boolean isAutoRenewing;
    /**
     * Kept as a string; nothing here parses it or relates it to orderTime.
     */
    private String timeExpire;

    /**
     * Defaults to 0. Any positive value makes the calculator end this order after that many days
     * instead of after its duration.
     */
    private int freeTrialDays;
    private Date orderTime;

    public Boolean getAutoRenewing() {
        return isAutoRenewing;
    }

    /**
     * Returns 0 when no duration type is set, so an order with no trial then ends at its own start
     * time.
     */
    public long getDuration() {
        if (IAPDurationType == null) {
            return 0L;
        }
        return IAPDurationType.getDuration();
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public IAPChannelType getIAPChannelType() {
        return IAPChannelType;
    }

    public IAPDurationType getIAPDurationType() {
        return IAPDurationType;
    }

    public IAPPurchaseState getIAPPurchaseState() {
        return IAPPurchaseState;
    }

    public IAPChannelType getOrderChannelType() {
        return IAPChannelType;
    }

    public IAPDurationType getOrderDurationType() {
        return IAPDurationType;
    }

    public String getOrderId() {
        return orderId;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getTimeExpire() {
        return timeExpire;
    }

    public Boolean getVip() {
        return isVip;
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        isAutoRenewing = autoRenewing;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.freeTrialDays = freeTrialDays;
    }

    public void setIAPChannelType(IAPChannelType IAPChannelType) {
        this.IAPChannelType = IAPChannelType;
    }

    public void setIAPDurationType(IAPDurationType IAPDurationType) {
        this.IAPDurationType = IAPDurationType;
    }

    public void setIAPPurchaseState(IAPPurchaseState IAPPurchaseState) {
        this.IAPPurchaseState = IAPPurchaseState;
    }

    public void setOrderChannelType(IAPChannelType IAPChannelType) {
        this.IAPChannelType = IAPChannelType;
    }

    public void setOrderDurationType(IAPDurationType IAPDurationType) {
        this.IAPDurationType = IAPDurationType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * A null time here makes calculateMaxDuration return Instant.MIN for the whole list.
     */
    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setTimeExpire(String timeExpire) {
        this.timeExpire = timeExpire;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }
}
