/*
 * Stands in for the host platform's unchecked service exception; its message carries what went
 * wrong, the bank's code and text among it.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
