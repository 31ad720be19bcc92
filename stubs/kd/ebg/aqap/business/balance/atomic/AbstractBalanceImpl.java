/*
 * Stands in for the host platform's base of a balance service: the paging state, process (pack,
 * send and parse one page, inherited from IBankService) and the setters of a balance.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.common.atomic.AbstractPageImpl;
import kd.ebg.aqap.business.common.atomic.IBankService;
import kd.ebg.egf.common.framework.bank.info.BankAcnt;

public abstract class AbstractBalanceImpl extends AbstractPageImpl implements IBankService<BankBalanceRequest, EBBankBalanceResponse> {
    protected void setBankCurrency(BalanceInfo balance, String bankCurrency) {
        balance.setBankCurrency(bankCurrency);
    }

    protected void setBalanceDateTime(BalanceInfo balance, LocalDateTime balanceDateTime) {
        balance.setBalanceDateTime(balanceDateTime);
    }

    protected void setCurrentBalance(BalanceInfo balance, String currentBalance) {
        balance.setBalance(new BigDecimal(currentBalance));
    }

    protected void setBankAcnt(BalanceInfo balance, BankAcnt bankAcnt) {
        balance.setBankAcnt(bankAcnt);
    }
}
