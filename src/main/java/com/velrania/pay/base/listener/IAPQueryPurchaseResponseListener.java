/*
 * Callback delivering a purchase-history query outcome: a success flag, a message and the list of
 * orders.
 */
package com.velrania.pay.base.listener;

import com.velrania.pay.base.order.IAPPurchaseOrder;

import java.util.List;

public interface IAPQueryPurchaseResponseListener {
    void onQueryPurchaseResponse(Boolean success, String msg, List<IAPPurchaseOrder> iapPurchaseOrderList);
}
