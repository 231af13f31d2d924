/*
 * Declares the operations one payment channel provides, from login and product setup through
 * purchase, subscription management and purchase history. All but isPaymentSupported return void;
 * login, init, querySkuDetails, purchase and queryPurchaseHistory report their results through
 * listener callbacks. Data moves from IAPProduct lists into init or querySkuDetails, comes back as
 * IAPProductResult objects, and purchase takes one of those and reports an IAPPurchaseOrder.
 */
package com.velrania.pay.base.listener;

import android.app.Activity;

import com.velrania.pay.base.iap.IRequestListener;
import com.velrania.pay.base.product.IAPProduct;
import com.velrania.pay.base.product.IAPProductResult;

import java.util.List;

public interface IAPCommonInterface {

    void requestLogin(Activity activity, IRequestListener<String> requestListener);

    void init(Activity activity, List<IAPProduct> iapProductList, IAPProductResultResponseListener responseListener);

    void initStripeCallback(Activity activity);

    boolean isPaymentSupported();

    void querySkuDetails(List<IAPProduct> iapProductList, IAPProductResultResponseListener responseListener);

    void purchase(Activity activity, IAPProductResult iapProductResult, IAPProductPurchaseResponseListener responseListener);

    void openSubscriptionManagement(Activity activity);

    void queryPurchaseHistory(IAPQueryPurchaseResponseListener responseListener);
}
