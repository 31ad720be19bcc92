/*
 * Stands in for the host platform's bank account of a request.
 */
package kd.ebg.egf.common.framework.bank.info;

public class BankAcnt {
    private final String accNo;

    private final String enAccName;

    public BankAcnt(String accNo, String enAccName) {
        this.accNo = accNo;
        this.enAccName = enAccName;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getEnAccName() {
        return enAccName;
    }
}
