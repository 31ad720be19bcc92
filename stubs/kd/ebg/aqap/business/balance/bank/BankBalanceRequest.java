/*
 * Stands in for the host platform's balance query.
 */
package kd.ebg.aqap.business.balance.bank;

import kd.ebg.aqap.business.common.bank.BankQueryRequest;

public class BankBalanceRequest extends BankQueryRequest {
}
