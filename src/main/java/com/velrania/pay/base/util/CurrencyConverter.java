/*
 * Converts an amount in one of the listed currency codes into US dollars, using a fixed rate table
 * built once when the class loads. The table holds how many units of each currency equal one
 * dollar, which is why convertToUsd divides by the rate rather than multiplying. An optional
 * divisor first turns a minor-unit amount into major units. Both divisions round to DEFAULT_SCALE
 * places with DEFAULT_ROUNDING_MODE. An unknown code yields null instead of an exception, so
 * callers must check the result.
 */
package com.velrania.pay.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class CurrencyConverter {
    /**
     * Number of decimal places in every value convertToUsd returns and in its intermediate result,
     * so 115.2145 comes back as 115.21.
     */
    public static final int DEFAULT_SCALE = 2;

    /**
     * Keyed by upper-case code and valued as units per one US dollar; the static block below fills
     * it, and afterwards the class only reads it, through convertToUsd.
     */
    private static final Map<String, Double> currencyToUsdRate = new HashMap<>();

    static {
        // Each entry reads as "this many units buy one dollar": 3.6726 here means 100 AED converts
        // to 100 / 3.6726 = 27.2287, returned as 27.23.
        currencyToUsdRate.put("AED", 3.6726);
        currencyToUsdRate.put("AFN", 69.969638);
        currencyToUsdRate.put("ALL", 85.375);
        currencyToUsdRate.put("AMD", 383.17912);
        currencyToUsdRate.put("ANG", 1.79);
        currencyToUsdRate.put("AOA", 916.0);
        currencyToUsdRate.put("ARS", 1182.0513);
        currencyToUsdRate.put("AUD", 1.537767);
        currencyToUsdRate.put("AWG", 1.8);
        currencyToUsdRate.put("AZN", 1.7);
        currencyToUsdRate.put("BAM", 1.710423);
        currencyToUsdRate.put("BBD", 2.0);
        currencyToUsdRate.put("BDT", 122.24304);
        currencyToUsdRate.put("BGN", 1.699395);
        currencyToUsdRate.put("BHD", 0.377057);
        currencyToUsdRate.put("BIF", 2962.850616);
        currencyToUsdRate.put("BMD", 1.0);
        currencyToUsdRate.put("BND", 1.286785);
        currencyToUsdRate.put("BOB", 6.912293);
        currencyToUsdRate.put("BRL", 5.537);
        currencyToUsdRate.put("BSD", 1.0);
        // A rate below 1 means one unit is worth more than a dollar, so the quotient exceeds the
        // input; with a rate this small, 1 unit converts to roughly 108726.39, still kept to two
        // decimals. BigDecimal.valueOf reads the double through Double.toString, so the E-notation
        // value is taken as written.
        currencyToUsdRate.put("BTC", 9.197399E-6);
        currencyToUsdRate.put("BTN", 85.588616);
        currencyToUsdRate.put("BWP", 13.391694);
        currencyToUsdRate.put("BYN", 3.273632);
        currencyToUsdRate.put("BZD", 2.009349);
        currencyToUsdRate.put("CAD", 1.366443);
        currencyToUsdRate.put("CDF", 2891.732771);
        currencyToUsdRate.put("CHF", 0.817632);
        currencyToUsdRate.put("CLF", 0.024424);
        currencyToUsdRate.put("CLP", 934.11);
        currencyToUsdRate.put("CNH", 7.195064);
        currencyToUsdRate.put("CNY", 7.1933);
        currencyToUsdRate.put("COP", 4177.297767);
        currencyToUsdRate.put("CRC", 508.196651);
        currencyToUsdRate.put("CUC", 1.0);
        currencyToUsdRate.put("CUP", 25.75);
        currencyToUsdRate.put("CVE", 96.679372);
        currencyToUsdRate.put("CZK", 21.502938);
        currencyToUsdRate.put("DJF", 177.5);
        currencyToUsdRate.put("DKK", 6.47456);
        currencyToUsdRate.put("DOP", 59.25);
        currencyToUsdRate.put("DZD", 131.498553);
        currencyToUsdRate.put("EGP", 49.512212);
        currencyToUsdRate.put("ERN", 15.0);
        currencyToUsdRate.put("ETB", 134.65);
        currencyToUsdRate.put("EUR", 0.867946);
        currencyToUsdRate.put("FJD", 2.24575);
        currencyToUsdRate.put("FKP", 0.736204);
        currencyToUsdRate.put("GBP", 0.736204);
        currencyToUsdRate.put("GEL", 2.73);
        currencyToUsdRate.put("GGP", 0.736204);
        currencyToUsdRate.put("GHS", 10.275);
        currencyToUsdRate.put("GIP", 0.736204);
        currencyToUsdRate.put("GMD", 70.500003);
        currencyToUsdRate.put("GNF", 8663.025792);
        currencyToUsdRate.put("GTQ", 7.687195);
        currencyToUsdRate.put("GYD", 209.869921);
        currencyToUsdRate.put("HKD", 7.8489);
        currencyToUsdRate.put("HNL", 26.100001);
        currencyToUsdRate.put("HRK", 6.539357);
        currencyToUsdRate.put("HTG", 131.189567);
        currencyToUsdRate.put("HUF", 347.370702);
        currencyToUsdRate.put("IDR", 16251.0);
        currencyToUsdRate.put("ILS", 3.484208);
        currencyToUsdRate.put("IMP", 0.736204);
        currencyToUsdRate.put("INR", 85.429364);
        currencyToUsdRate.put("IQD", 1310.246418);
        currencyToUsdRate.put("IRR", 42125.0);
        currencyToUsdRate.put("ISK", 124.64);
        currencyToUsdRate.put("JEP", 0.736204);
        currencyToUsdRate.put("JMD", 159.961873);
        currencyToUsdRate.put("JOD", 0.709);
        currencyToUsdRate.put("JPY", 144.045625);
        currencyToUsdRate.put("KES", 129.5);
        currencyToUsdRate.put("KGS", 87.45);
        currencyToUsdRate.put("KHR", 4015.460413);
        currencyToUsdRate.put("KMF", 431.500021);
        currencyToUsdRate.put("KPW", 900.0);
        currencyToUsdRate.put("KRW", 1368.573398);
        currencyToUsdRate.put("KWD", 0.305827);
        currencyToUsdRate.put("KYD", 0.833603);
        currencyToUsdRate.put("KZT", 509.475515);
        currencyToUsdRate.put("LAK", 21590.0);
        currencyToUsdRate.put("LBP", 89600.0);
        currencyToUsdRate.put("LKR", 299.017106);
        currencyToUsdRate.put("LRD", 199.749943);
        currencyToUsdRate.put("LSL", 17.7);
        currencyToUsdRate.put("LYD", 5.44);
        currencyToUsdRate.put("MAD", 9.129);
        currencyToUsdRate.put("MDL", 17.189607);
        currencyToUsdRate.put("MGA", 4490.0);
        currencyToUsdRate.put("MKD", 53.567594);
        currencyToUsdRate.put("MMK", 2098.0);
        currencyToUsdRate.put("MNT", 3398.0);
        currencyToUsdRate.put("MOP", 8.086876);
        currencyToUsdRate.put("MRU", 39.600629);
        currencyToUsdRate.put("MUR", 45.480002);
        currencyToUsdRate.put("MVR", 15.405);
        currencyToUsdRate.put("MWK", 1737.0);
        currencyToUsdRate.put("MXN", 18.898853);
        currencyToUsdRate.put("MYR", 4.2255);
        currencyToUsdRate.put("MZN", 63.950001);
        currencyToUsdRate.put("NAD", 17.7);
        currencyToUsdRate.put("NGN", 1540.61);
        currencyToUsdRate.put("NIO", 36.795);
        currencyToUsdRate.put("NOK", 10.047835);
        currencyToUsdRate.put("NPR", 136.940736);
        currencyToUsdRate.put("NZD", 1.657671);
        currencyToUsdRate.put("OMR", 0.384496);
        currencyToUsdRate.put("PAB", 1.0);
        currencyToUsdRate.put("PEN", 3.6335);
        currencyToUsdRate.put("PGK", 4.131);
        currencyToUsdRate.put("PHP", 55.851006);
        currencyToUsdRate.put("PKR", 282.35);
        currencyToUsdRate.put("PLN", 3.690246);
        currencyToUsdRate.put("PYG", 7982.030928);
        currencyToUsdRate.put("QAR", 3.64075);
        currencyToUsdRate.put("RON", 4.3615);
        currencyToUsdRate.put("RSD", 101.721504);
        currencyToUsdRate.put("RUB", 79.494512);
        currencyToUsdRate.put("RWF", 1423.5);
        currencyToUsdRate.put("SAR", 3.750668);
        currencyToUsdRate.put("SBD", 8.347391);
        currencyToUsdRate.put("SCR", 14.610129);
        currencyToUsdRate.put("SDG", 600.5);
        currencyToUsdRate.put("SEK", 9.535875);
        currencyToUsdRate.put("SGD", 1.283309);
        currencyToUsdRate.put("SHP", 0.736204);
        currencyToUsdRate.put("SLL", 20969.5);
        currencyToUsdRate.put("SOS", 571.608808);
        currencyToUsdRate.put("SRD", 37.3445);
        currencyToUsdRate.put("SSP", 130.26);
        currencyToUsdRate.put("STD", 22281.8);
        currencyToUsdRate.put("STN", 21.642066);
        currencyToUsdRate.put("SVC", 8.753373);
        currencyToUsdRate.put("SYP", 13002.0);
        currencyToUsdRate.put("SZL", 17.71);
        currencyToUsdRate.put("THB", 32.5105);
        currencyToUsdRate.put("TJS", 10.003236);
        currencyToUsdRate.put("TMT", 3.5);
        currencyToUsdRate.put("TND", 2.93925);
        currencyToUsdRate.put("TOP", 2.40776);
        currencyToUsdRate.put("TRY", 39.177001);
        currencyToUsdRate.put("TTD", 6.789948);
        currencyToUsdRate.put("TWD", 29.8507);
        currencyToUsdRate.put("TZS", 2615.0);
        currencyToUsdRate.put("UAH", 41.523292);
        currencyToUsdRate.put("UGX", 3587.359529);
        // With a rate of 1.0 a dollar amount is only rescaled: 12.345 becomes 12.35 under HALF_UP,
        // and 12.3 becomes 12.30.
        currencyToUsdRate.put("USD", 1.0);
        currencyToUsdRate.put("UYU", 41.319916);
        currencyToUsdRate.put("UZS", 12670.0);
        currencyToUsdRate.put("VES", 99.571702);
        currencyToUsdRate.put("VND", 26030.0);
        currencyToUsdRate.put("VUV", 118.722);
        currencyToUsdRate.put("WST", 2.8);
        currencyToUsdRate.put("XAF", 569.335457);
        currencyToUsdRate.put("XAG", 0.02753103);
        currencyToUsdRate.put("XAU", 0.00029703);
        currencyToUsdRate.put("XCD", 2.70255);
        currencyToUsdRate.put("XDR", 0.754425);
        currencyToUsdRate.put("XOF", 569.335457);
        currencyToUsdRate.put("XPD", 0.00093189);
        currencyToUsdRate.put("XPF", 103.573545);
        currencyToUsdRate.put("XPT", 0.00080696);
        currencyToUsdRate.put("YER", 243.349965);
        currencyToUsdRate.put("ZAR", 17.697983);
        currencyToUsdRate.put("ZMW", 24.783335);
        currencyToUsdRate.put("ZWL", 322.0);
    }

    /**
     * HALF_UP rounds a trailing 5 away from zero, so 27.225 becomes 27.23 and -27.225 becomes
     * -27.23; it is applied to both divisions in convertToUsd.
     */
    public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;


    /**
     * Returns the dollar value at scale 2, or null when the code is not in the table.
     * currencyExponent is used as the divisor itself, not as a power of ten: passing 100 turns
     * 12345 into 123.45, while passing 2 turns it into 6172.50. A zero divisor throws
     * ArithmeticException, and a null amount or fromCurrency throws NullPointerException.
     */
    public static BigDecimal convertToUsd(BigDecimal amount, String fromCurrency, Integer currencyExponent) {
        // Upper-casing lets "eur" and "Eur" match the "EUR" key; any other spelling misses and
        // falls through to the null return.
        Double rate = currencyToUsdRate.get(fromCurrency.toUpperCase());
        // null is the only signal for an unsupported code, so every caller has to check for it
        // before using the result.
        if (rate == null) {
            // Currency not supported
            return null;
        }

        // If currencyExponent is provided, divide the amount by it first
        if (currencyExponent != null) {
            // This intermediate value is already rounded to two places, so the rate division works
            // on the rounded figure: 12345 with divisor 1000 becomes 12.35, not 12.345, before it
            // is converted.
            amount = amount.divide(BigDecimal.valueOf(currencyExponent), DEFAULT_SCALE, DEFAULT_ROUNDING_MODE);
        }

        // Convert amount to USD by dividing by the exchange rate
        // Scale is always DEFAULT_SCALE, whatever the input scale or the currency's own minor
        // units.
        return amount.divide(BigDecimal.valueOf(rate), DEFAULT_SCALE, DEFAULT_ROUNDING_MODE);
    }
}
