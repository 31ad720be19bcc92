/*
 * Stands in for the host platform's payment states.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, FAIL, UNKNOWN, SUCCESS
}
