/*
 * Stands in for the host platform's matching rules: keeps a statement row's fields as JSON.
 */
package kd.ebg.aqap.common.framework.match;

import org.jdom2.Element;
import org.json.JSONObject;

public class MatchRule {
    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    public String getDetailJsonWithStructuredData(Element row) {
        JSONObject json = new JSONObject();
        for (Element field : row.getChildren()) {
            json.put(field.getName(), field.getText());
        }
        return json.toString();
    }
}
