/*
 * Stands in for the host platform's base of a payment-state service: the query is process, which
 * packs, sends and parses.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl implements IQueryPay {
}
