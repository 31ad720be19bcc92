/*
 * Stands in for the host platform's payment-state service; process syncs submitted payments.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.common.atomic.IBankService;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public interface IQueryPay extends IBankService<BankPayRequest, EBBankPayResponse> {
    int getBatchSize();
}
