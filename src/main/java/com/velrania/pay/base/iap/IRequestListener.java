package com.velrania.pay.base.iap;

/**
 * 请求监听接口
 *
 * @param <D> 成功返回的数据类型
 */
public interface IRequestListener<D> {
    /**
     * 请求成功回调
     *
     * @param data 成功返回的数据
     */
    void onSuccess(D data);

    /**
     * 请求失败
     *
     * @param code 错误编码
     * @param s    错误描述
     */
    void onFailed(int code, String s);
}
