/*
 * Stands in for the host platform's country entry of the ISO country table.
 */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {
    private final String eChart2;

    public CountryISOCode(String eChart2) {
        this.eChart2 = eChart2;
    }

    /**
     * The two-letter ISO 3166 code.
     */
    public String geteChart2() {
        return eChart2;
    }
}
