/*
 * Stands in for the host platform's exception factory: each method returns an unchecked exception
 * for the caller to throw.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(Exception e) {
        return new EBServiceException(e.getMessage(), e);
    }

    public static EBServiceException payUnknownException(String message) {
        return new EBServiceException(message, null);
    }
}
