/*
 * Stands in for the host platform's payment service; process submits a payment.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.common.atomic.IBankService;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

public interface IPay extends IBankService<BankPayRequest, EBBankPayResponse> {
    int getBatchSize();

    /**
     * The service that syncs the state of the payments this one submits.
     */
    Class<? extends IQueryPay> defaultQueryClass();

    boolean match(PaymentInfo paymentInfo);
}
