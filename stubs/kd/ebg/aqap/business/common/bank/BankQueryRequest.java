/*
 * Stands in for the host platform's query of an account over a range of days in one currency.
 */
package kd.ebg.aqap.business.common.bank;

import java.time.LocalDate;

public abstract class BankQueryRequest extends BankRequest {
    private String currency;

    private LocalDate startDate;

    private LocalDate endDate;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The currency as the bank names it; the bank takes the ISO codes that the requests carry.
     */
    public String getBankCurrency() {
        return currency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
