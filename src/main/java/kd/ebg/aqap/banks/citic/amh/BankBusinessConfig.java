/*
 * The bank's business settings, read from the bank parameters of the request context:
 * balanceOwnDateAccounts lists (comma-separated) the accounts whose balances are queried on the
 * requested dates, accountBicCodes gives the BIC of each paying account as ACCOUNT:BIC pairs
 * (comma-separated), and payStateTimeout is the number of minutes after which a submitted payment
 * with no statement record is taken as unknown.
 */
package kd.ebg.aqap.banks.citic.amh;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig {
    /**
     * True when the account is queried on the requested dates; false when its query dates are sent
     * one day later.
     */
    public static boolean queryBalanceType(String accNo) {
        return split(RequestContextUtils.getBankParameterValue("balanceOwnDateAccounts")).contains(accNo);
    }

    /**
     * The BIC configured for the paying account, or null when it has none.
     */
    public static String getBicCode(String accNo) {
        for (String pair : split(RequestContextUtils.getBankParameterValue("accountBicCodes"))) {
            String[] accAndBic = pair.split(":");
            if (accAndBic[0].trim().equals(accNo)) {
                return accAndBic[1].trim();
            }
        }
        return null;
    }

    /**
     * True once payStateTimeout minutes have passed since start; never when no timeout is set.
     */
    public static boolean isPayStateTimeout(LocalDateTime start) {
        String timeout = RequestContextUtils.getBankParameterValue("payStateTimeout");
        if (StringUtils.isEmpty(timeout)) {
            return false;
        }
        return !LocalDateTime.now().isBefore(start.plusMinutes(Long.parseLong(timeout.trim())));
    }

    private static List<String> split(String value) {
        return StringUtils.isEmpty(value) ? Collections.emptyList() : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }
}
