/*
 * One shared instance fails each request that takes a listener at once, with the same message and
 * empty lists (null for a purchase), reports payment as unsupported and ignores the remaining
 * calls.
 */
package com.velrania.pay.base.google.gbs;

import android.app.Activity;

import com.velrania.pay.base.iap.IRequestListener;
import com.velrania.pay.base.listener.IAPCommonInterface;
import com.velrania.pay.base.listener.IAPProductPurchaseResponseListener;
import com.velrania.pay.base.listener.IAPProductResultResponseListener;
import com.velrania.pay.base.listener.IAPQueryPurchaseResponseListener;
import com.velrania.pay.base.product.IAPProduct;
import com.velrania.pay.base.product.IAPProductResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store billing channel helper that PayType names (the Play billing module, not in
 * this build): the store cannot be reached here, so it offers no products, takes no payment and
 * knows of no purchase — every answer is "unpaid".
 */
public class GoogleBillingHelper implements IAPCommonInterface {

    private static final String UNAVAILABLE = "billing unavailable";
    private static final GoogleBillingHelper INSTANCE = new GoogleBillingHelper();

    public static GoogleBillingHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public void requestLogin(Activity activity, IRequestListener<String> requestListener) {
        requestListener.onFailed(-1, UNAVAILABLE);
    }

    @Override
    public void init(Activity activity, List<IAPProduct> iapProductList, IAPProductResultResponseListener responseListener) {
        responseListener.onProductResultResponse(false, UNAVAILABLE, new ArrayList<IAPProductResult>());
    }

    @Override
    public void initStripeCallback(Activity activity) {
    }

    @Override
    public boolean isPaymentSupported() {
        return false;
    }

    @Override
    public void querySkuDetails(List<IAPProduct> iapProductList, IAPProductResultResponseListener responseListener) {
        responseListener.onProductResultResponse(false, UNAVAILABLE, new ArrayList<IAPProductResult>());
    }

    @Override
    public void purchase(Activity activity, IAPProductResult iapProductResult, IAPProductPurchaseResponseListener responseListener) {
        responseListener.onProductPurchaseResponse(false, UNAVAILABLE, null);
    }

    @Override
    public void openSubscriptionManagement(Activity activity) {
    }

    @Override
    public void queryPurchaseHistory(IAPQueryPurchaseResponseListener responseListener) {
        responseListener.onQueryPurchaseResponse(false, UNAVAILABLE, new ArrayList<>());
    }
}
