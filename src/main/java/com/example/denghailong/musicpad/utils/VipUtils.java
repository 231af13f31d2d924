/*
 * Reports the VIP status held by the shared IAPCommon instance.
 */
package com.example.denghailong.musicpad.utils;

import com.velrania.pay.base.iap.IAPCommon;

public abstract class VipUtils {

    public static  boolean isVip(){
        IAPCommon iap = IAPCommon.getInstance();
        return iap.isVIP();

    }


}
