/*
 * Two string constants, recommended and popular, shared through an interface.
 */
package com.velrania.pay.base.enums;

public interface IAPShowType {
    public static final String RECOMMENDED = "recommended";
    public static final String POPULAR = "popular";
}
