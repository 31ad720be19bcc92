/*
 * Stands in for the host platform's currency table: a currency given by its ISO 4217 letter or
 * numeric code converts to the letter code; an unknown one is returned as given.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.Currency;

public class CurrencyUtils {
    public static String convert2Iso(String currency, String bankVersionID, String customerID) {
        for (Currency known : Currency.getAvailableCurrencies()) {
            if (known.getCurrencyCode().equalsIgnoreCase(currency) || String.valueOf(known.getNumericCode()).equals(currency)) {
                return known.getCurrencyCode();
            }
        }
        return currency;
    }
}
