/*
 * Builds and reads the bank's single-payment overseas transfer messages (labelled MT101 in its own
 * text) as XML "stream" documents. pack turns one PaymentInfo into a request whose tranNo and
 * ebkNo share one date and seven-digit sequence. It saves tranNo on the payment as pay_tranNo and
 * makes ebkNo its bank reference and flag ID, so CompanyQueryPayImpl can later query the same
 * instruction. parse reads only the response status code and sets every payment in the request to
 * submitted, failed or unknown. The JPY helpers reject fractional yen before the amount is
 * written.
 */
package kd.ebg.aqap.banks.citic.amh.services.payment.oversea;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CompanyImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLXPYSUB";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("海外资金转账请求（MT101）", "CompanyImpl_2", "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // An empty list fails here with IndexOutOfBoundsException before the batch check runs.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("海外资金转账请求（MT101）不支持批量。", "CompanyImpl_3", "ebg-aqap-banks-citic-amh", new Object[0]));
        }

        Element Doc = JDomUtils.createRoot("stream");

        JDomUtils.addChild(Doc, "action", "DLXPYSUB");

        // 平台用户号 YES
        JDomUtils.addChild(Doc, "userName", RequestContextUtils.getBankParameterValue("username"));
        // Two formats of the current day: the eight-digit one feeds tranNo and ebkNo, the
        // six-digit one goes to tranDate.
        String sendDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String tranDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        String userprex = RequestContextUtils.getBankParameterValue("userprex");

        StringBuilder tranNo = new StringBuilder();
        // The same seven-digit sequence value is used in both tranNo and ebkNo, so the two
        // identifiers differ only by the userprex at the front.
        String seqNo = Sequence.getAutoincrementNumber(7);

        // For example, with prefix P, date D in yyyyMMdd form and sequence 0000123, tranNo is P +
        // D + 0000123.
        tranNo.append(userprex).append(sendDate).append(seqNo);
        //客户方系统业务流水号  用户前缀 + 发送方日期（yyyyMMdd）+ 7 位流水号
        JDomUtils.addChild(Doc, "clientID", tranNo.toString());
        JDomUtils.addChild(Doc, "tranNo", tranNo.toString());
        // Stored as pay_tranNo on every payment in the list; CompanyQueryPayImpl sends it back as
        // qryTranNo and refuses to query without it.
        PaymentInfoSysFiled.set(paymentInfos, "pay_tranNo", tranNo.toString());

        // 版本号 YES
        JDomUtils.addChild(Doc, "version", "1.0.0");
        // 数据来源标志 YES
        JDomUtils.addChild(Doc, "channelFlag", userprex);
        // 指令来路银行BIC
        String userbic = RequestContextUtils.getBankParameterValue("userbic");
        // repBank is looked up from the paying account number, while messBank and payerBEI both
        // use the configured userbic parameter.
        JDomUtils.addChild(Doc, "repBank", BankBusinessConfig.getBicCode(request.getAcnt().getAccNo()));
        // 指令去向银行BIC
        JDomUtils.addChild(Doc, "messBank", userbic);
        StringBuilder ebkNo = new StringBuilder();
        // ebkNo is the date plus the sequence, fifteen characters, without the user prefix.
        ebkNo.append(sendDate).append(seqNo);
        JDomUtils.addChild(Doc, "ebkNo", ebkNo.toString());

        // Kept as the bank reference ID because the status query sends it back as qryEbkNo, and as
        // refNum when it searches statement records.
        paymentInfo.setBankRefID(ebkNo.toString());
        paymentInfo.setKdFlagID(ebkNo.toString());
        JDomUtils.addChild(Doc, "tranDate", tranDate);
        JDomUtils.addChild(Doc, "UUID", UUID.randomUUID().toString());
        Element list = JDomUtils.addChild(Doc, "list");
        list.setAttribute("name", "userDataList");
        Element data = JDomUtils.addChild(list, "row");
        JDomUtils.addChild(data, "tranRefNo", ebkNo.toString());
        JDomUtils.addChild(data, "cryType", paymentInfo.getCurrency());
        // Yen amounts are sent as whole numbers: 1500.00 passes validation and is written as 1500,
        // while 1500.50 throws before anything is sent. Other currencies use toPlainString, so
        // 12.50 stays 12.50 and a value such as 1E+3 is written as 1000 rather than in exponent
        // form.
        if ("JPY".equals(paymentInfo.getCurrency())) {
            validateJPY(paymentInfo.getAmount());
            JDomUtils.addChild(data, "tranAmt", paymentInfo.getAmount().toBigInteger() + "");
        } else {
            JDomUtils.addChild(data, "tranAmt", paymentInfo.getAmount().toPlainString());
        }
        JDomUtils.addChild(data, "payerAccNo", paymentInfo.getAccNo());
        JDomUtils.addChild(data, "payerBEI", userbic);
        JDomUtils.addChild(data, "payerName", request.getAcnt().getEnAccName());
        JDomUtils.addChild(data, "payerAddr", paymentInfo.getPayerAddress());
        JDomUtils.addChild(data, "payerOpactBic", "");
        JDomUtils.addChild(data, "payeSttlmCode", "");
        JDomUtils.addChild(data, "payeSttlmId", "");
        JDomUtils.addChild(data, "midlBic", "");

        // With a receiving SWIFT code, the payee bank name and address are sent empty; without
        // one, rcvBic is empty and the bank is identified by its name and address instead.
        if (!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode())) {
            JDomUtils.addChild(data, "rcvBic", paymentInfo.getIncomeSwiftCode());
            JDomUtils.addChild(data, "payeOpactName", "");
            JDomUtils.addChild(data, "payeOpactAddr", "");
        } else {
            JDomUtils.addChild(data, "rcvBic", "");
            JDomUtils.addChild(data, "payeOpactName", paymentInfo.getIncomeBankName());
            JDomUtils.addChild(data, "payeOpactAddr", paymentInfo.getIncomeBankAddress());
        }

        JDomUtils.addChild(data, "rcvAccNo", paymentInfo.getIncomeAccNo());
        // The payee country must resolve in the ISO country table, and rcvCnCity gets the code
        // from geteChart2; an unmatched country stops packing with a service exception that names
        // the value.
        CountryISOCode countryInfo = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        if (null == countryInfo) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("收款方国家%s格式不正确，无法匹配国家代码表。",
                            "CompanyImpl_8", "ebg-aqap-banks-citic-amh", new Object[0]), paymentInfo.getIncomeCountry()));
        }
        JDomUtils.addChild(data, "rcvCnCity", countryInfo.geteChart2());
        JDomUtils.addChild(data, "rcvName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(data, "rcvAddr", "");
        JDomUtils.addChild(data, "remPostscript", paymentInfo.getExplanation());

        // Fee type 01 maps to OUR, 02 to BEN and 03 to SHA; any other value, including null,
        // leaves declareNo out of the row entirely.
        String feetype = paymentInfo.getPayerFeeType();
        if ("02".equals(feetype)) {
            JDomUtils.addChild(data, "declareNo", "BEN");
        } else if ("01".equals(feetype)) {
            JDomUtils.addChild(data, "declareNo", "OUR");
        } else if ("03".equals(feetype)) {
            JDomUtils.addChild(data, "declareNo", "SHA");
        }

        JDomUtils.addChild(data, "instructionCode", "");
        String charset = RequestContextUtils.getCharset();
        // Serialised with the request context charset, the same one parse uses to read the reply.
        return JDomUtils.root2String(Doc, charset);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String charset = RequestContextUtils.getCharset();
        Element rspData = JDomUtils.string2Root(responseStr, charset);

        // Only status decides the outcome; statusText is passed along with it.
        String status = rspData.getChildText("status");
        String statusText = rspData.getChildText("statusText");

        // AAAAAAA means the bank accepted the instruction, so the payment becomes submitted and
        // its final result is left to the query. The listed codes are treated as definite
        // failures. Any other code becomes unknown, including a missing status, because null
        // matches none of the literals.
        if ("AAAAAAA".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyImpl_4", "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText);
        } else if ("ED11306".equalsIgnoreCase(status) || "ED11313".equalsIgnoreCase(status) || "ED11315".equalsIgnoreCase(status) || "ED11314".equalsIgnoreCase(status)
                || "ED11310".equalsIgnoreCase(status) || "ED11311".equalsIgnoreCase(status) || "ED02071".equalsIgnoreCase(status) || "FRNF010".equalsIgnoreCase(status)
                || "PAAR000".equalsIgnoreCase(status) || "PC5R000".equalsIgnoreCase(status) || "PC5R002".equalsIgnoreCase(status) || "PC5R003".equalsIgnoreCase(status)
                || "PC5R006".equalsIgnoreCase(status) || "PC5R008".equalsIgnoreCase(status) || "PC5R010".equalsIgnoreCase(status) || "PC5R011".equalsIgnoreCase(status)
                || "PC5R013".equalsIgnoreCase(status) || "PC5R019".equalsIgnoreCase(status) || "PC5R021".equalsIgnoreCase(status) || "PC5R026".equalsIgnoreCase(status)
                || "PC5R027".equalsIgnoreCase(status) || "PC5R028".equalsIgnoreCase(status) || "PC5R029".equalsIgnoreCase(status) || "PC5R030".equalsIgnoreCase(status)
                || "PC5R036".equalsIgnoreCase(status) || "PC5R037".equalsIgnoreCase(status) || "ED04500".equalsIgnoreCase(status) || "ED00066".equalsIgnoreCase(status)
                || "TB00040".equalsIgnoreCase(status)) {
            // 已知的失败返回码，认为交易失败
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, statusText);
        } else {
            // 预期外返回码，认为交易未知
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", status, statusText);
        }

        return new EBBankPayResponse(request.getPaymentInfos());
    }

    /**
     * The remainder by one is zero for whole values at any scale: 7.000 gives 0.000, which
     * compareTo treats as equal to zero, whereas equals would not.
     */
    public static boolean hasNoFractionalPart(BigDecimal bd) {
        return bd.remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * Throws a service exception for any yen amount with a non-zero fractional part; a null amount
     * fails with NullPointerException inside hasNoFractionalPart.
     */
    public static void validateJPY(BigDecimal jpy) {
        if (!hasNoFractionalPart(jpy)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("日元小数位不为0，请检查付款金额。", "CompanyImpl_7", "ebg-aqap-banks-citic-amh", new Object[0]));
        }
    }
}
