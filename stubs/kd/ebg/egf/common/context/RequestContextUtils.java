/*
 * Stands in for the host platform's access to the request context: bank parameters and the charset
 * of the bank's messages, read from the settings in EBContext.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getProperties().getProperty(key);
    }

    public static String getCharset() {
        return getBankParameterValue("charset");
    }
}
