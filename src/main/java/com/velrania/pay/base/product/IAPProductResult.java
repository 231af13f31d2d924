/*
 * Mutable holder for one product as returned after a product query. It is the element type that
 * IAPCommonInterface delivers to product listeners and then takes in purchase. It has no
 * constructor, so every field starts at its default and is filled by setters. Prices stay as
 * strings and are never parsed or converted here.
 */
package com.velrania.pay.base.product;

import com.velrania.pay.base.enums.IAPDurationType;
import com.velrania.pay.base.enums.IAPSkuType;

public class IAPProductResult {
    /**
     * The price values are separate strings, so payPrice, formattedPrice and usdPrice are not kept
     * consistent with one another or with the currency fields.
     */
    private String productId, payPrice, formattedPrice, currencySymbol, currencyCode, usdPrice, productName;
    /**
     * Named like its type; unlike IAPProduct's getProductType, no alias accessors exist here.
     */
    private IAPSkuType IAPSkuType;
    private IAPDurationType iapDurationType;
    /**
     * Primitive, so it reads false rather than null when never set, unlike IAPProduct's Boolean
     * isAutoRenew.
     */
    private boolean isAutoRenew = false;
    /**
     * These share names with IAPProduct's display fields, but nothing in this class copies them
     * across.
     */
    private String showType, title, subTitle, tips;
    private String timeUnit;
    /**
     * Defaults to 0 when setFreeTrialDays is never called.
     */
    private int freeTrialDays;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public IAPSkuType getIAPSkuType() {
        return IAPSkuType;
    }

    public IAPDurationType getIapDurationType() {
        return iapDurationType;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    public String getUsdPrice() {
        return usdPrice;
    }

    public boolean isAutoRenew() {
        return isAutoRenew;
    }

    public void setAutoRenew(boolean autoRenew) {
        isAutoRenew = autoRenew;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.freeTrialDays = freeTrialDays;
    }

    public void setIAPSkuType(IAPSkuType IAPSkuType) {
        this.IAPSkuType = IAPSkuType;
    }

    public void setIapDurationType(IAPDurationType iapDurationType) {
        this.iapDurationType = iapDurationType;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public void setUsdPrice(String usdPrice) {
        this.usdPrice = usdPrice;
    }
}
