/*
 * Stands in for the host platform's transaction-detail query.
 */
package kd.ebg.aqap.business.detail.bank;

import kd.ebg.aqap.business.common.bank.BankQueryRequest;

public class BankDetailRequest extends BankQueryRequest {
}
