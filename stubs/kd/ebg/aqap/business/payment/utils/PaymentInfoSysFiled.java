/*
 * Stands in for the host platform's own fields of a payment.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentInfoSysFiled {
    public static void set(List<PaymentInfo> paymentInfos, String key, String value) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.getSysFields().put(key, value);
        }
    }

    public static String get(PaymentInfo paymentInfo, String key) {
        return paymentInfo.getSysFields().get(key);
    }
}
