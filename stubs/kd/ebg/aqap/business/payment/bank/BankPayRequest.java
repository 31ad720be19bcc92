/*
 * Stands in for the host platform's payment request: the paying account in the header and the
 * payments.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.business.common.bank.BankRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

public class BankPayRequest extends BankRequest {
    private final List<PaymentInfo> paymentInfos;

    public BankPayRequest(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
