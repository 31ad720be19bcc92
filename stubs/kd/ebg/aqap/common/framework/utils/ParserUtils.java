/*
 * Stands in for the host platform's reply-parsing checks.
 */
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class ParserUtils {
    /**
     * The trimmed text of the child; throws naming the label when it is missing or empty.
     */
    public static String getUnNullElementTextValue(Element element, String child, String label) {
        String text = element.getChildTextTrim(child);
        if (StringUtils.isEmpty(text)) {
            throw EBExceiptionUtil.serviceException("The bank's reply has no " + label + " (" + child + ")");
        }
        return text;
    }

    /**
     * Throws with the bank's code and text when the reply's code is not the expected one.
     */
    public static void checkRspCode(BankResponse response, String expected) {
        if (!expected.equals(response.getStatus())) {
            throw EBExceiptionUtil.serviceException("The bank answered " + response.getStatus() + ": " + response.getStatusText());
        }
    }
}
