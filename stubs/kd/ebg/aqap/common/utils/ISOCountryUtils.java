/*
 * Stands in for the host platform's ISO country table: a country given by its two- or three-letter
 * code, or by its English or Chinese name, resolves to its entry; anything else gives null.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {
    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String country) {
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (code.equalsIgnoreCase(country) || locale.getISO3Country().equalsIgnoreCase(country)
                    || locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)
                    || locale.getDisplayCountry(Locale.CHINESE).equals(country)) {
                return new CountryISOCode(code);
            }
        }
        return null;
    }
}
