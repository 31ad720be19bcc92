/*
 * Stands in for the host platform's bank reply status: the bank's code and text.
 */
package kd.ebg.egf.common.framework.bank.info;

public class BankResponse {
    private final String status;

    private final String statusText;

    public BankResponse(String status, String statusText) {
        this.status = status;
        this.statusText = statusText;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
