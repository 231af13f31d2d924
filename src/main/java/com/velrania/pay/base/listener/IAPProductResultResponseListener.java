/*
 * Callback delivering a product query outcome: a success flag, a message and the IAPProductResult
 * list.
 */
package com.velrania.pay.base.listener;

import com.velrania.pay.base.product.IAPProductResult;

import java.util.List;

public interface IAPProductResultResponseListener {
    void onProductResultResponse(Boolean success, String msg, List<IAPProductResult> iapProductResultList);
}
