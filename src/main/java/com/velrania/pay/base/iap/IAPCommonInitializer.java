/*
 * Finds the payment implementation at run time: init tries each PayType in declaration order,
 * loads its class by name and calls its static getInstance, then keeps the first that succeeds
 * along with its code. Once one is found, no further search happens; if none loads, the field
 * stays null, the next init tries again, and callers of getInstance must handle null.
 */
package com.velrania.pay.base.iap;

import android.util.Log;

import com.velrania.pay.base.enums.PayType;
import com.velrania.pay.base.listener.IAPCommonInterface;

import java.lang.reflect.Method;

public class IAPCommonInitializer {
    private static String type;
    private static IAPCommonInterface iapCommonInterface;

    /**
     * 通过类名获取实例对象
     *
     * @param className 类名
     * @return 对象实例
     */
    private static IAPCommonInterface getHelper(String className) {
        // 通过类名获取类对象
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            Log.w("LZzz!PAY", className + " 未找到实例...");
            return null;
        }

        // getDeclaredMethod sees only methods declared on that class, not inherited ones; invoke
        // takes null as the receiver because getInstance is static, and any failure, including a
        // wrong return type, gives null.
        try {
            // 获取getInstance方法
            Method method = clazz.getDeclaredMethod("getInstance");
            // 调用getInstance方法并获取实例对象
            return (IAPCommonInterface) method.invoke(null);
        } catch (Exception e) {
            Log.w("LZzz!PAY", className + " 初始化报错...", e);
            return null;
        }
    }

    /**
     * 获取当前的实例对象
     *
     * @return IAPCommonInterface对象
     */
    public static IAPCommonInterface getInstance() {
        return iapCommonInterface;
    }

    /**
     * 获取当前实例对象的支付类型
     *
     * @return 支付类型code
     */
    public static String getType() {
        return type;
    }

    /**
     * 获取对象实例
     */
    public static void init() {
        if (iapCommonInterface != null) return;
        for (PayType type : PayType.values()) {
            // A failed attempt writes null here, so the field is non-null only once a class has
            // loaded.
            iapCommonInterface = getHelper(type.getInstanceClassName());
            if (iapCommonInterface != null) {
                IAPCommonInitializer.type = type.getCode();
                break;
            }
        }
    }
}
