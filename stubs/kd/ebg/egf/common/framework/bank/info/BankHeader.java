/*
 * Stands in for the host platform's request header: the account and who the request is for.
 */
package kd.ebg.egf.common.framework.bank.info;

public class BankHeader {
    private final BankAcnt acnt;

    private final String bankVersionID;

    private final String customerID;

    public BankHeader(BankAcnt acnt, String bankVersionID, String customerID) {
        this.acnt = acnt;
        this.bankVersionID = bankVersionID;
        this.customerID = customerID;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getCustomerID() {
        return customerID;
    }
}
