/*
 * Stands in for the host platform's mark of a detail service that also queries past days.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}
