/*
 * Stands in for the host platform's mark of a transaction-detail service.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IDetail {
}
