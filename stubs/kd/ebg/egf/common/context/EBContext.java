/*
 * Stands in for the host platform's request context: the settings of the running job (bank
 * parameters, charset, the bank's address and the platform's own settings) and the process flag
 * that tells how far the current request to the bank got.
 */
package kd.ebg.egf.common.context;

import java.util.Properties;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();

    private final Properties properties = new Properties();

    private int processFlag;

    public static EBContext getContext() {
        return CONTEXT;
    }

    public Properties getProperties() {
        return properties;
    }

    public int getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(int processFlag) {
        this.processFlag = processFlag;
    }
}
