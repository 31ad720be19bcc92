/*
 * Stands in for the host platform's account mapping: a platform account that the bank keeps as one
 * account per currency, set in the context as mapping.ACCOUNT.CURRENCY=BANK_ACCOUNT.
 */
package kd.ebg.aqap.common.framework.services;

import kd.ebg.egf.common.context.EBContext;

public class MappingAcctService {
    private static final MappingAcctService INSTANCE = new MappingAcctService();

    public static MappingAcctService getInstance() {
        return INSTANCE;
    }

    public boolean isExist(String accNo) {
        return EBContext.getContext().getProperties().stringPropertyNames().stream()
                .anyMatch(key -> key.startsWith("mapping." + accNo + "."));
    }

    /**
     * The bank account of accNo for the ISO currency, or accNo itself when none is set for it.
     */
    public String mapping(String accNo, String iso) {
        return EBContext.getContext().getProperties().getProperty("mapping." + accNo + "." + iso, accNo);
    }
}
