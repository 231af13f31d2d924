/*
 * Serializable description of a product offered for sale, which IAPCommonInterface's init and
 * querySkuDetails take as a list. A product is built with one of two constructors and then
 * adjusted through setters. getProductType/setProductType and getIAPSkuType/setIAPSkuType read and
 * write the same field.
 */
package com.velrania.pay.base.product;

import com.velrania.pay.base.enums.IAPChannelType;
import com.velrania.pay.base.enums.IAPDurationType;
import com.velrania.pay.base.enums.IAPSkuType;

import java.io.Serializable;

public class IAPProduct implements Serializable {
    /**
     * The seven-argument constructor leaves title, subTitle and tips null.
     */
    private String title, subTitle, tips, productId;
    /**
     * Named like its type; inside this class the bare name in an expression refers to this field
     * or to a same-named parameter.
     */
    private IAPSkuType IAPSkuType;
    /**
     * Serializing a product writes these type fields too, so their classes must implement
     * Serializable.
     */
    private IAPChannelType iapChannelType;
    private IAPDurationType iapDurationType;
    /**
     * Wrapper Booleans, so a constructor may pass null, and unboxing that value later throws a
     * NullPointerException.
     */
    private Boolean isConsumable, isAutoRenew, isOnSale;
    /**
     * The seven-argument constructor also leaves showType and timeUnit null.
     */
    private String showType;
    private String timeUnit;
    /**
     * Neither constructor sets this field, so it stays 0 until setFreeTrialDays is called.
     */
    private int freeTrialDays;

    /**
     * Minimal constructor that takes only the identity, type and flag fields.
     */
    public IAPProduct(String productId, IAPSkuType IAPSkuType, IAPChannelType iapChannelType, IAPDurationType iapDurationType, Boolean isConsumable, Boolean isAutoRenew, Boolean isOnSale) {
        this.productId = productId;
        this.IAPSkuType = IAPSkuType;
        this.iapChannelType = iapChannelType;
        this.iapDurationType = iapDurationType;
        this.isConsumable = isConsumable;
        this.isAutoRenew = isAutoRenew;
        this.isOnSale = isOnSale;
    }

    /**
     * Full constructor, which also fills the display text, showType and timeUnit, taken in the
     * order listed.
     */
    public IAPProduct(String title, String subTitle, String tips, String productId, IAPSkuType IAPSkuType, IAPChannelType iapChannelType, IAPDurationType iapDurationType, Boolean isConsumable, Boolean isAutoRenew, Boolean isOnSale, String showType, String timeUnit) {
        this.title = title;
        this.subTitle = subTitle;
        this.tips = tips;
        this.productId = productId;
        this.IAPSkuType = IAPSkuType;
        this.iapChannelType = iapChannelType;
        this.iapDurationType = iapDurationType;
        this.isConsumable = isConsumable;
        this.isAutoRenew = isAutoRenew;
        this.isOnSale = isOnSale;
        this.showType = showType;
        this.timeUnit = timeUnit;
    }

    /**
     * Returns the stored wrapper as it is, which may be null.
     */
    public Boolean getAutoRenew() {
        return isAutoRenew;
    }

    public Boolean getConsumable() {
        return isConsumable;
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public IAPSkuType getIAPSkuType() {
        return IAPSkuType;
    }

    public IAPChannelType getIapChannelType() {
        return iapChannelType;
    }

    public IAPDurationType getIapDurationType() {
        return iapDurationType;
    }

    public Boolean getOnSale() {
        return isOnSale;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Alias of getIAPSkuType, reading the same field.
     */
    public IAPSkuType getProductType() {
        return IAPSkuType;
    }

    public String getShowType() {
        return showType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public void setAutoRenew(Boolean autoRenew) {
        isAutoRenew = autoRenew;
    }

    public void setConsumable(Boolean consumable) {
        isConsumable = consumable;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.freeTrialDays = freeTrialDays;
    }

    public void setIAPSkuType(IAPSkuType IAPSkuType) {
        this.IAPSkuType = IAPSkuType;
    }

    public void setIapChannelType(IAPChannelType iapChannelType) {
        this.iapChannelType = iapChannelType;
    }

    public void setIapDurationType(IAPDurationType iapDurationType) {
        this.iapDurationType = iapDurationType;
    }

    public void setOnSale(Boolean onSale) {
        isOnSale = onSale;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Alias of setIAPSkuType; either call overwrites the same value.
     */
    public void setProductType(IAPSkuType IAPSkuType) {
        this.IAPSkuType = IAPSkuType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
