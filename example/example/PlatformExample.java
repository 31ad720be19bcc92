/*
 * Plays the host platform's part for one job: puts the settings file into the request context,
 * creates the plug-in's real service classes, runs the job named by the first argument against the
 * bank's front-end server at the configured address and prints the result.
 *   detail ACCNO CURRENCY FROM TO       (dates as yyyy-MM-dd)
 *   balance ACCNO CURRENCY FROM TO
 *   pay PAYER_ACCNO PAYER_NAME PAYER_ADDRESS CURRENCY AMOUNT PAYEE_ACCNO PAYEE_NAME PAYEE_COUNTRY
 *       PAYEE_SWIFT PAYEE_BANK_NAME PAYEE_BANK_ADDRESS FEE_TYPE EXPLANATION
 * The settings file is example/settings.properties unless -Dsettings names another.
 */
package example;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.banks.citic.amh.services.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.citic.amh.services.detail.DetailImpl;
import kd.ebg.aqap.banks.citic.amh.services.payment.oversea.CompanyImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.common.bank.BankQueryRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankAcnt;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * All methods share the request context's properties: loadSettings must run before detail, balance
 * or pay, because header() reads bankVersionID and customerID from those properties.
 */
public class PlatformExample {
    /**
     * Query rounds of a payment's sync at the most.
     */
    static final int SYNC_ROUNDS = 3;

    public static void main(String[] args) throws Exception {
        // The settings are loaded before any job, so the header built for a job carries the
        // configured version and customer IDs.
        loadSettings(Paths.get(System.getProperty("settings", "example/settings.properties")));
        try {
            if ("detail".equals(args[0])) {
                // Dates must be ISO dates such as 2026-12-01. A DateTimeParseException from a
                // badly formed date is not an EBServiceException, so the catch below does not
                // handle it and it leaves main.
                for (DetailInfo d : detail(args[1], args[2], LocalDate.parse(args[3]), LocalDate.parse(args[4]))) {
                    System.out.printf("%s %s %s debit %s credit %s balance %s ref %s %s%n", d.getTransDate(), d.getAccNo(), d.getCurrency(),
                            d.getDebitAmount(), d.getCreditAmount(), d.getBalance(), d.getPayBankDetailSeqID(), d.getExplanation());
                }
            } else if ("balance".equals(args[0])) {
                for (BalanceInfo b : balance(args[1], args[2], LocalDate.parse(args[3]), LocalDate.parse(args[4]))) {
                    // A day whose query failed still yields an entry. Its error text is printed in
                    // place of the balance.
                    System.out.printf("%s %s %s %s%n", b.getBalanceDateTime().toLocalDate(), b.getBankAcnt().getAccNo(), b.getBankCurrency(),
                            b.getError() == null ? b.getBalance() : "error: " + b.getError());
                }
            } else if ("pay".equals(args[0])) {
                // Arguments are read by fixed position. PAYER_NAME (args[2]) is not set on the
                // payment but is passed to pay, which puts it in the header as the account's
                // English name.
                PaymentInfo p = new PaymentInfo();
                p.setAccNo(args[1]);
                p.setPayerAddress(args[3]);
                p.setCurrency(args[4]);
                // BigDecimal keeps the scale as typed, so "1250.50" stays 1250.50 rather than
                // becoming 1250.5.
                p.setAmount(new BigDecimal(args[5]));
                p.setIncomeAccNo(args[6]);
                p.setIncomeAccName(args[7]);
                p.setIncomeCountry(args[8]);
                p.setIncomeSwiftCode(args[9]);
                p.setIncomeBankName(args[10]);
                p.setIncomeBankAddress(args[11]);
                p.setPayerFeeType(args[12]);
                p.setExplanation(args[13]);
                pay(p, args[2]);
            } else {
                System.out.println("Jobs: detail, balance, pay (see the README)");
            }
        } catch (EBServiceException e) {
            // Only service errors are reported here. Reflection errors from pay and parse errors
            // propagate out of main.
            System.out.println("error: " + e.getMessage());
        }
    }

    /**
     * Properties.load adds and overwrites keys but keeps keys from earlier loads. Values set after
     * a load, such as the test's bankAddress, stay in force until a later load overwrites them.
     */
    public static void loadSettings(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            EBContext.getContext().getProperties().load(reader);
        }
    }

    public static List<DetailInfo> detail(String accNo, String currency, LocalDate from, LocalDate to) {
        // The request is filled by query(). DetailImpl.doBiz runs the whole date range and returns
        // every detail it collected.
        return new DetailImpl().doBiz(query(new BankDetailRequest(), accNo, currency, from, to)).getDetails();
    }

    public static List<BalanceInfo> balance(String accNo, String currency, LocalDate from, LocalDate to) {
        return new HistoryBalanceImpl().doBiz(query(new BankBalanceRequest(), accNo, currency, from, to)).getBalances();
    }

    /**
     * Submits the payment from the payer's account, then syncs its state with the class that the
     * payment service names while it stays submitted; prints and returns the state after each step.
     */
    public static List<PaymentState> pay(PaymentInfo payment, String payerName) throws ReflectiveOperationException {
        IPay service = new CompanyImpl();
        // The insert time marks the moment of submission. The tests show that a payment with no
        // statement record becomes UNKNOWN only once the payStateTimeout has passed since this
        // time.
        payment.setInsertTime(LocalDateTime.now());
        // List.of gives an immutable single-element list. The same request, and so the same
        // PaymentInfo, is reused by every sync round below.
        BankPayRequest request = new BankPayRequest(List.of(payment));
        request.setHeader(header(payment.getAccNo(), payerName));
        List<PaymentState> states = new ArrayList<>();
        // process updates the payment's state in place; report then reads that state from the
        // payment.
        service.process(request);
        report(payment, states, service.getClass().getSimpleName());
        // The sync class is created afresh by reflection for each round. It needs an accessible
        // no-argument constructor, or a ReflectiveOperationException leaves pay.
        Class<? extends IQueryPay> queryClass = service.defaultQueryClass();
        // The loop stops after SYNC_ROUNDS rounds or as soon as the state leaves SUBMITED. For
        // example: SUBMITED after submit, SUBMITED after round 1 and SUCCESS after round 2 gives
        // three states, and round 3 is never run. A payment already FAIL after submit gives one
        // state and no rounds.
        for (int round = 1; round <= SYNC_ROUNDS && payment.getPaymentState() == PaymentState.SUBMITED; round++) {
            queryClass.getDeclaredConstructor().newInstance().process(request);
            report(payment, states, queryClass.getSimpleName() + " round " + round);
        }
        return states;
    }

    /**
     * The states list records one entry per step, in the order the steps ran.
     */
    private static void report(PaymentInfo payment, List<PaymentState> states, String step) {
        states.add(payment.getPaymentState());
        System.out.printf("after %s: %s %s (bank %s %s) ref %s%n", step, payment.getPaymentState(), payment.getStateMessage(),
                payment.getBankCode(), payment.getBankMessage(), payment.getBankRefID());
    }

    /**
     * The method is generic, so one filler serves both detail and balance requests and returns the
     * concrete type that doBiz expects. The header has no English account name.
     */
    private static <T extends BankQueryRequest> T query(T request, String accNo, String currency, LocalDate from, LocalDate to) {
        request.setHeader(header(accNo, null));
        request.setCurrency(currency);
        request.setStartDate(from);
        request.setEndDate(to);
        return request;
    }

    private static BankHeader header(String accNo, String enAccName) {
        Properties settings = EBContext.getContext().getProperties();
        // A key missing from the settings gives null here, which is passed into the header
        // unchanged.
        return new BankHeader(new BankAcnt(accNo, enAccName), settings.getProperty("bankVersionID"), settings.getProperty("customerID"));
    }
}
