/*
 * Runs the plug-in's services against the bank front-end stand-in, started on a free port with the
 * shipped data and joined to the services as the example joins them: first one test a job, then
 * the rules and error paths that the jobs rest on.
 */
package kd.ebg.aqap.banks.citic.amh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import bankstub.BankFrontEnd;
import example.PlatformExample;
import kd.ebg.aqap.banks.citic.amh.services.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.citic.amh.services.payment.oversea.CompanyQueryPayImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankAcnt;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class BankConnectorTest {
    static final LocalDate DEC_1 = LocalDate.of(2026, 12, 1);

    static HttpServer bank;

    @BeforeAll
    static void startBank() throws Exception {
        // Port 0 lets the system pick a free port. setContext reads the actual port back from the
        // server.
        bank = BankFrontEnd.start(0, Paths.get("stubs/bank-data.txt"));
    }

    @AfterAll
    static void stopBank() {
        bank.stop(0);
    }

    @BeforeEach
    void setContext() throws Exception {
        PlatformExample.loadSettings(Paths.get("example/settings.properties"));
        setting("bankAddress", "http://localhost:" + bank.getAddress().getPort() + "/");
        EBContext.getContext().setProcessFlag(0);
    }

    static void setting(String key, String value) {
        EBContext.getContext().getProperties().setProperty(key, value);
    }

    static PaymentInfo payment(String accNo, String currency, String amount, String country) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAccNo(accNo);
        payment.setCurrency(currency);
        payment.setAmount(new BigDecimal(amount));
        payment.setIncomeAccNo("DE44500105175407324931");
        payment.setIncomeAccName("Berlin Tools GmbH");
        payment.setIncomeCountry(country);
        payment.setIncomeSwiftCode("BTBKDEFFXXX");
        payment.setPayerFeeType("03");
        return payment;
    }

    /**
     * Builds the header with fixed version and customer IDs rather than from the settings. This is
     * used where the sync class is called directly, without PlatformExample.
     */
    static BankPayRequest payRequest(PaymentInfo payment) {
        BankPayRequest request = new BankPayRequest(List.of(payment));
        request.setHeader(new BankHeader(new BankAcnt(payment.getAccNo(), "Harbour Ltd"), "AMH", "CUST01"));
        return request;
    }

    @Test
    void detailsOfAllPages() {
        // DEC_1 to DEC_7 inclusive is seven days, the longest range accepted (atMostSevenDays
        // shows eight is refused). Thirteen details show the service read past the first page to
        // the last.
        List<DetailInfo> details = PlatformExample.detail("MC8800", "USD", DEC_1, DEC_1.plusDays(6));
        assertEquals(13, details.size());
        assertEquals("MC8800", details.get(12).getAccNo());
        assertEquals(new BigDecimal("56089.65"), details.get(12).getBalance());
        assertEquals(new BigDecimal("300.50"), details.get(1).getDebitAmount());
    }

    @Test
    void balancesDayByDay() {
        // Eight requested days give seven entries. HK0001 is not in balanceOwnDateAccounts (see
        // bankBusinessSettings), so its query dates go to the bank one day later.
        List<BalanceInfo> balances = PlatformExample.balance("HK0001", "USD", DEC_1, DEC_1.plusDays(7));
        assertEquals(7, balances.size());
        assertEquals(DEC_1.plusDays(4).atStartOfDay(), balances.get(4).getBalanceDateTime());
        assertEquals(new BigDecimal("54009.65"), balances.get(4).getBalance());
    }

    @Test
    void paymentThenItsSync() throws Exception {
        List<PaymentState> states = PlatformExample.pay(payment("HK0001", "USD", "1250.50", "Germany"), "Harbour Ltd");
        // The states are: submit, then sync round 1 still submitted, then round 2 succeeds. The
        // loop ends there, before round 3.
        assertEquals(List.of(PaymentState.SUBMITED, PaymentState.SUBMITED, PaymentState.SUCCESS), states);
    }

    @Nested
    class DetailRules {
        @Test
        void atMostSevenDays() {
            // DEC_1 to DEC_1 plus 7 is eight days counted inclusively, one more than allowed.
            assertThrows(EBServiceException.class, () -> PlatformExample.detail("HK0001", "USD", DEC_1, DEC_1.plusDays(7)));
        }

        @Test
        void nonSuccessStatusThrowsWithTheBanksCode() {
            EBServiceException e = assertThrows(EBServiceException.class, () -> PlatformExample.detail("HK0009", "USD", DEC_1, DEC_1));
            assertTrue(e.getMessage().contains("ENTF001"));
        }
    }

    @Nested
    class BalanceRules {
        @Test
        void successKeptOverAnErrorOfTheSameDay() {
            BankBalanceRequest request = new BankBalanceRequest();
            request.setHeader(new BankHeader(new BankAcnt("HK0001", null), "AMH", "CUST01"));
            request.setCurrency("USD");
            request.setStartDate(DEC_1);
            request.setEndDate(DEC_1.plusDays(1));
            // doBizPerDay fails for DEC_1 and, for the second day, returns a balance dated DEC_1.
            // Both outcomes therefore fall on the same day, and only the success must survive: one
            // entry with no error.
            HistoryBalanceImpl service = new HistoryBalanceImpl() {
                @Override
                public EBBankBalanceResponse doBizPerDay(BankBalanceRequest day) {
                    if (day.getStartDate().equals(DEC_1)) {
                        throw new EBServiceException("day failed", null);
                    }
                    BalanceInfo balance = new BalanceInfo();
                    setBankAcnt(balance, day.getAcnt());
                    setBankCurrency(balance, "USD");
                    setBalanceDateTime(balance, DEC_1.atStartOfDay());
                    setCurrentBalance(balance, "10.00");
                    return new EBBankBalanceResponse(List.of(balance));
                }
            };
            List<BalanceInfo> balances = service.doBiz(request).getBalances();
            assertEquals(1, balances.size());
            assertNull(balances.get(0).getError());
        }

        @Test
        void goesOnAfterABankErrorButStopsWhenTheBankCannotBeReached() throws Exception {
            // With HK0009 the bank answers with an error every day, yet each of the three days
            // still gives an entry.
            assertEquals(3, PlatformExample.balance("HK0009", "USD", DEC_1, DEC_1.plusDays(2)).size());
            // The socket takes a free port and is closed when the try block ends, so nothing in
            // the test is listening on it afterwards.
            try (ServerSocket closed = new ServerSocket(0)) {
                setting("bankAddress", "http://localhost:" + closed.getLocalPort() + "/");
            }
            List<BalanceInfo> balances = PlatformExample.balance("HK0001", "USD", DEC_1, DEC_1.plusDays(2));
            // The first unreachable day ends the run, so only one entry is returned, and it
            // carries the error.
            assertEquals(1, balances.size());
            assertFalse(balances.get(0).getError().isEmpty());
        }
    }

    @Nested
    class PaymentRules {
        @Test
        void yenWithAFractionIsRefused() {
            assertThrows(EBServiceException.class, () -> PlatformExample.pay(payment("HK0003", "JPY", "1500.50", "JP"), "Harbour Ltd"));
        }

        @Test
        void unmatchedCountryIsRefused() {
            EBServiceException e = assertThrows(EBServiceException.class, () -> PlatformExample.pay(payment("HK0001", "USD", "10", "Atlantis"), "Harbour Ltd"));
            assertTrue(e.getMessage().contains("Atlantis"));
        }

        @Test
        void failureCodeFails() throws Exception {
            assertEquals(List.of(PaymentState.FAIL), PlatformExample.pay(payment("HK0003", "JPY", "5000000", "JP"), "Harbour Ltd"));
        }
    }

    @Nested
    class QueryPayRules {
        @Test
        void emptyBankRefIdCannotBeSynced() {
            // This payment was never submitted, so it has no bank reference to sync by.
            assertThrows(EBServiceException.class, () -> new CompanyQueryPayImpl().process(payRequest(payment("HK0001", "USD", "10", "DE"))));
        }

        @Test
        void instructionStateFFails() {
            PaymentInfo payment = payment("HK0001", "USD", "10", "DE");
            new CompanyQueryPayImpl().parse(payRequest(payment), "<stream><status>AAAAAAA</status><stt>F</stt><sttDesc>Rejected</sttDesc></stream>");
            assertEquals(PaymentState.FAIL, payment.getPaymentState());
            assertEquals("F", payment.getBankCode());
        }

        @Test
        void noStatementRecordIsUnknownOnlyAfterTheTimeout() {
            PaymentInfo payment = payment("HK0001", "USD", "10", "DE");
            // The payment is set up as if already submitted, with a reference that matches no
            // statement row.
            payment.setBankRefID("NOSUCHREF");
            payment.setPaymentState(PaymentState.SUBMITED);
            payment.getSysFields().put("pay_submit", "true");
            payment.setInsertTime(LocalDateTime.now());
            String query = new CompanyQueryPayImpl().pack(payRequest(payment));
            assertEquals(1, JDomUtils.string2Root(query, "UTF-8").getChildren("userName").size());
            // No statement record was found but the insert time is fresh, so the payment stays
            // SUBMITED.
            new CompanyQueryPayImpl().process(payRequest(payment));
            assertEquals(PaymentState.SUBMITED, payment.getPaymentState());
            // Two hours exceeds the configured timeout (see bankBusinessSettings), so the same
            // missing record now makes the payment UNKNOWN.
            payment.setInsertTime(LocalDateTime.now().minusHours(2));
            new CompanyQueryPayImpl().process(payRequest(payment));
            assertEquals(PaymentState.UNKNOWN, payment.getPaymentState());
        }
    }

    @Test
    void bankBusinessSettings() {
        assertTrue(BankBusinessConfig.queryBalanceType("HK0002"));
        assertFalse(BankBusinessConfig.queryBalanceType("HK0001"));
        assertEquals("TESTHKHH003", BankBusinessConfig.getBicCode("HK0003"));
        assertNull(BankBusinessConfig.getBicCode("HK0002"));
        // 31 minutes counts as timed out and 29 does not, which brackets the configured
        // payStateTimeout at 30 or 31 minutes.
        assertTrue(BankBusinessConfig.isPayStateTimeout(LocalDateTime.now().minusMinutes(31)));
        assertFalse(BankBusinessConfig.isPayStateTimeout(LocalDateTime.now().minusMinutes(29)));
    }
}
