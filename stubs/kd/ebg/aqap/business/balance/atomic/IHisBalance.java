/*
 * Stands in for the host platform's historical-balance service.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.common.atomic.IBankService;

public interface IHisBalance extends IBankService<BankBalanceRequest, EBBankBalanceResponse> {
    boolean match(BankBalanceRequest request);

    EBBankBalanceResponse doBiz(BankBalanceRequest request);
}
