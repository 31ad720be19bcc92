/*
 * Stands in for the host platform's base of a payment service: the submission is process, which
 * packs, sends and parses.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractPayImpl implements IPay {
}
