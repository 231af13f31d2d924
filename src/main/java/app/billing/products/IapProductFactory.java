/*
 * Builds subscription IAPProduct entries for monthly, quarterly and annual terms from a context,
 * SKU and channel; the three differ only in display name and duration type.
 */
package app.billing.products;

import app.settings.StringIds;

import android.content.Context;

import com.velrania.pay.base.enums.IAPChannelType;
import com.velrania.pay.base.enums.IAPDurationType;
import com.velrania.pay.base.enums.IAPSkuType;
import com.velrania.pay.base.product.IAPProduct;

public class IapProductFactory {

	/**
	 * Name and detail text are resolved from string resources through the given context; the
	 * remaining arguments are the same fixed values in every method.
	 */
	public IAPProduct monthlyProduct(Context c, String sku, IAPChannelType channelType) {
		return new IAPProduct(
				c.getString(StringIds.monthlyName), null, null, sku, IAPSkuType.SUBS,
				channelType, IAPDurationType.MONTHLY, false, true, true, null, c.getString(StringIds.subscriptionDetail));
	}

	public IAPProduct quarterlyProduct(Context c, String sku, IAPChannelType channelType) {
		return new IAPProduct(
				c.getString(StringIds.quarterlyName), null, null, sku, IAPSkuType.SUBS,
				channelType, IAPDurationType.QUARTERLY, false, true, true, null, c.getString(StringIds.subscriptionDetail));
	}

	public IAPProduct annualProduct(Context c, String sku, IAPChannelType channelType) {
		return new IAPProduct(
				c.getString(StringIds.annualName), null, null, sku, IAPSkuType.SUBS,
				channelType, IAPDurationType.ANNUAL, false, true, true, null, c.getString(StringIds.subscriptionDetail));
	}

}
