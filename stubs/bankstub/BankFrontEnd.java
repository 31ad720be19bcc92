/*
 * Stands in for the bank's front-end server, which cannot be reached from here: a small HTTP server
 * on this machine that keeps accounts and statement rows loaded from a data file and answers the
 * plug-in's DLMTCQRY, DLXPYSUB and DLXPYAQY requests from them, in the charset the request names.
 * Run it as: BankFrontEnd PORT DATA_FILE.
 */
package bankstub;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BankFrontEnd {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final String OK = "AAAAAAA";

    private static final String NOT_FOUND = "ENTF001";

    /**
     * One statement row; the key names its account and currency.
     */
    private record Row(String accNo, String currency, LocalDate valueDate, String dcFlag, BigDecimal amount, String refNum, String memo) {
        String key() {
            return accNo + " " + currency;
        }

        BigDecimal signedAmount() {
            return "D".equals(dcFlag) ? amount.negate() : amount;
        }
    }

    /**
     * Opening balances by account and currency.
     */
    private final Map<String, BigDecimal> openings = new LinkedHashMap<>();

    /**
     * All rows, kept in value-date order.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Accepted instructions, by tranNo and ebkNo.
     */
    private final Set<String> instructions = new HashSet<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Bank front-end stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the stand-in on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        BankFrontEnd bank = new BankFrontEnd();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 8);
            if ("ACCOUNT".equals(f[0])) {
                bank.openings.put(f[1] + " " + f[2], new BigDecimal(f[3]));
            } else if ("ROW".equals(f[0])) {
                bank.rows.add(new Row(f[1], f[2], LocalDate.parse(f[3], DAY), f[4], new BigDecimal(f[5]), f[6], f.length > 7 ? f[7] : ""));
            }
        }
        bank.rows.sort(Comparator.comparing(Row::valueDate));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", bank::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8) : "UTF-8";
        Element reply = new Element("stream");
        try {
            Element request = new SAXBuilder().build(exchange.getRequestBody()).getRootElement();
            String action = String.valueOf(request.getChildText("action"));
            if ("DLMTCQRY".equals(action)) {
                statements(request, reply);
            } else if ("DLXPYSUB".equals(action)) {
                submit(request, reply);
            } else if ("DLXPYAQY".equals(action)) {
                instructionState(request, reply);
            } else {
                status(reply, NOT_FOUND, "Unknown action " + action);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = new XMLOutputter(Format.getRawFormat().setEncoding(charset)).outputString(new Document(reply)).getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * DLMTCQRY: the account's rows whose statement falls in the dates asked, one page of them.
     * AMH942 gives the intraday rows of those days; AMH940 the end-of-day statements, each issued
     * the day after its value date.
     */
    private void statements(Element request, Element reply) {
        String accNo = request.getChildText("accNo");
        if (openings.keySet().stream().noneMatch(key -> key.startsWith(accNo + " "))) {
            status(reply, NOT_FOUND, "No account " + accNo);
            return;
        }
        boolean intraday = "AMH942".equals(request.getChildText("msgType"));
        LocalDate start = LocalDate.parse(request.getChildText("startDate"), DAY);
        LocalDate end = LocalDate.parse(request.getChildText("endDate"), DAY);
        Map<String, Integer> lastOfDay = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            lastOfDay.put(rows.get(i).key() + rows.get(i).valueDate(), i);
        }
        Map<String, BigDecimal> balances = new HashMap<>(openings);
        Map<String, Integer> counts = new HashMap<>();
        List<Element> matches = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            BigDecimal balance = balances.merge(row.key(), row.signedAmount(), BigDecimal::add);
            int seq = counts.merge(row.key(), 1, Integer::sum);
            LocalDate issued = intraday ? row.valueDate() : row.valueDate().plusDays(1);
            if (row.accNo().equals(accNo) && asked(request, "cryType", row.currency()) && asked(request, "refNum", row.refNum())
                    && asked(request, "foreignDCFlag", row.dcFlag()) && !issued.isBefore(start) && !issued.isAfter(end)
                    && (intraday || !issued.isAfter(LocalDate.now()))) {
                Element element = new Element("row");
                add(element, "refNum", row.refNum());
                add(element, "cryType", row.currency());
                add(element, "foreignDCFlag", row.dcFlag());
                add(element, "tranAmt", row.amount().toPlainString());
                add(element, "valueDate", row.valueDate().format(DAY));
                add(element, "memo", row.memo());
                add(element, "intorTranSenum", String.valueOf(seq));
                add(element, "finalBalance", balance.toPlainString());
                add(element, "finalBalanceDate", row.valueDate().format(DAY));
                add(element, "islastPage", lastOfDay.get(row.key() + row.valueDate()) == i ? "Y" : "N");
                matches.add(element);
            }
        }
        status(reply, OK, "Success");
        add(reply, "totalNum", String.valueOf(matches.size()));
        Element list = add(reply, "list", "");
        int from = Integer.parseInt(request.getChildText("startRecord")) - 1;
        int to = Math.min(matches.size(), from + Integer.parseInt(request.getChildText("pageNumber")));
        for (int i = from; i < to; i++) {
            list.addContent(matches.get(i));
        }
    }

    /**
     * DLXPYSUB: a payer account held in the currency with enough balance is debited today and the
     * instruction kept; otherwise the payment is refused.
     */
    private void submit(Element request, Element reply) {
        Element data = request.getChild("list").getChild("row");
        String key = data.getChildText("payerAccNo") + " " + data.getChildText("cryType");
        BigDecimal amount = new BigDecimal(data.getChildText("tranAmt"));
        if (!openings.containsKey(key)) {
            status(reply, "ED11306", "No payer account " + key);
            return;
        }
        BigDecimal balance = openings.get(key);
        for (Row row : rows) {
            if (row.key().equals(key)) {
                balance = balance.add(row.signedAmount());
            }
        }
        if (balance.compareTo(amount) < 0) {
            status(reply, "ED11310", "Insufficient balance " + balance.toPlainString() + " on " + key);
            return;
        }
        instructions.add(request.getChildText("tranNo") + " " + request.getChildText("ebkNo"));
        rows.add(new Row(data.getChildText("payerAccNo"), data.getChildText("cryType"), LocalDate.now(), "D", amount,
                data.getChildText("tranRefNo"), data.getChildText("remPostscript")));
        rows.sort(Comparator.comparing(Row::valueDate));
        status(reply, OK, "Accepted");
    }

    /**
     * DLXPYAQY: a kept instruction has been sent on (stt S).
     */
    private void instructionState(Element request, Element reply) {
        if (!instructions.contains(request.getChildText("qryTranNo") + " " + request.getChildText("qryEbkNo"))) {
            status(reply, NOT_FOUND, "No instruction " + request.getChildText("qryTranNo"));
            return;
        }
        status(reply, OK, "Success");
        add(reply, "stt", "S");
        add(reply, "sttDesc", "Instruction sent");
    }

    private static boolean asked(Element request, String name, String value) {
        String wanted = request.getChildText(name);
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static void status(Element reply, String status, String statusText) {
        add(reply, "status", status);
        add(reply, "statusText", statusText);
    }

    private static Element add(Element parent, String name, String text) {
        Element child = new Element(name).setText(text);
        parent.addContent(child);
        return child;
    }
}
