package payment;

/**
 * Price settings of the purchase analytics.
 */
public class PriceConfig {
    /** True when prices are in US dollars; otherwise purchase amounts are sent scaled by 100. */
    public static boolean usdPricing = false;
}
