/*
 * Stands in for the host platform's payment helpers.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String message, String bankCode, String bankMessage) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setPaymentState(state);
            paymentInfo.setStateMessage(message);
            paymentInfo.setBankCode(bankCode);
            paymentInfo.setBankMessage(bankMessage);
        }
    }
}
