/*
 * Stands in for the host platform's bank service: what a service packs for the bank and parses from
 * its reply, and the platform's send path between the two.
 */
package kd.ebg.aqap.business.common.atomic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public interface IBankService<Q, R> {
    /**
     * Process flag while the request is out to the bank.
     */
    int PROCESS_CONNECTED = 1;

    /**
     * Process flag once the bank's reply is in and being parsed.
     */
    int PROCESS_PARSE = 2;

    String pack(Q request);

    R parse(Q request, String responseStr);

    String getDeveloper();

    String getBizCode();

    String getBizDesc();

    /**
     * Packs the request, posts it to the bank's address in the context's charset and parses the
     * reply.
     */
    default R process(Q request) {
        String charset = RequestContextUtils.getCharset();
        String reply;
        try {
            byte[] body = pack(request).getBytes(charset);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            HttpURLConnection connection = (HttpURLConnection) new URL(RequestContextUtils.getBankParameterValue("bankAddress")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            try (InputStream in = connection.getInputStream()) {
                reply = new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        EBContext.getContext().setProcessFlag(PROCESS_PARSE);
        return parse(request, reply);
    }
}
