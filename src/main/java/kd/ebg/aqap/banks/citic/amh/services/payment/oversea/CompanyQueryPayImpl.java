/*
 * Queries the outcome of an overseas transfer sent by CompanyImpl in two phases, chosen by the
 * pay_submit field on the payment. While pay_submit is empty, pack builds a DLXPYAQY
 * instruction-status query keyed by the stored pay_tranNo and bank reference, and parse maps the
 * returned stt. When stt is S, parse sets pay_submit, so the next round builds a DLMTCQRY
 * statement query instead. In that phase a matching debit record marks success, and no record
 * after the configured timeout marks the payment unknown. pack and parse each read pay_submit, so
 * both must see the same value within one round.
 */
package kd.ebg.aqap.banks.citic.amh.services.payment.oversea;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // One payment per query; pack and parse only read the first entry of the list.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "DLXPYAQY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("海外资金转账请求状态查询", "CompanyQueryPayImpl_0", "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    @Override
    public String pack(BankPayRequest request) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        PaymentInfo paymentInfo = paymentInfos.get(0);

        // parse writes "true" here once the instruction status is S; the value selects which of
        // the two request shapes is built.
        String pay_submit = PaymentInfoSysFiled.get(paymentInfo, "pay_submit");
        // 提交时生成的 ebkNo
        String bankRefId = paymentInfo.getBankRefID();
        // The bank reference is the ebkNo that CompanyImpl generated, used below as qryEbkNo or
        // refNum; without it a pay-unknown exception is raised instead of sending a query.
        if (StringUtils.isEmpty(bankRefId)) {
            throw EBExceiptionUtil.payUnknownException(
                    ResManager.loadKDString("BankRefID为空，无法同步交易结果", "CompanyQueryPayImpl_1", "ebg-aqap-banks-citic-amh", new Object[0]));
        }

        // pay_submit 为空：按 MT101 查询指令状态；已标记：按 AMH940/AMH942 查询对账明细

        if (StringUtils.isEmpty(pay_submit)) {
            Element Doc = JDomUtils.createRoot("stream");

            JDomUtils.addChild(Doc, "action", "DLXPYAQY");
            // 平台用户号 YES
            JDomUtils.addChild(Doc, "userName", RequestContextUtils.getBankParameterValue("username"));
            String sendDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

            String userprex = RequestContextUtils.getBankParameterValue("userprex");
            StringBuilder tranNo = new StringBuilder();
            // The query gets its own fresh tranNo and clientID, built like the submission's; the
            // submission's number goes in qryTranNo.
            tranNo.append(userprex)// 用户前缀
                    .append(sendDate)// 发送方日期（yyyyMMdd）
                    .append(Sequence.getAutoincrementNumber(7));// 7 位流水号
            //客户方系统业务流水号  用户前缀 + 发送方日期（yyyyMMdd）+ 7 位流水号
            JDomUtils.addChild(Doc, "clientID", tranNo.toString());
            JDomUtils.addChild(Doc, "tranNo", tranNo.toString());

            // 版本号 YES
            JDomUtils.addChild(Doc, "version", "1.0.0");
            // 数据来源标志 YES
            JDomUtils.addChild(Doc, "channelFlag", userprex);

            String pay_tranNo = PaymentInfoSysFiled.get(paymentInfo, "pay_tranNo");

            // A missing pay_tranNo means the submission number cannot be matched, so the query
            // stops with a pay-unknown exception.
            if (StringUtils.isEmpty(pay_tranNo)) {
                throw EBExceiptionUtil.payUnknownException(
                        ResManager.loadKDString("qryTranNo为空，无法同步交易结果", "CompanyQueryPayImpl_4", "ebg-aqap-banks-citic-amh", new Object[0]));
            }
            JDomUtils.addChild(Doc, "qryTranNo", pay_tranNo);

            JDomUtils.addChild(Doc, "qryEbkNo", bankRefId);

            JDomUtils.addChild(Doc, "qryMessType", "MT101");

            String charset = RequestContextUtils.getCharset();

            return JDomUtils.root2String(Doc, charset);
        } else {
            Element Doc = JDomUtils.createRoot("stream");

            JDomUtils.addChild(Doc, "action", "DLMTCQRY");

            // 平台用户号 YES
            JDomUtils.addChild(Doc, "userName", RequestContextUtils.getBankParameterValue("username"));
            JDomUtils.addChild(Doc, "accNo", request.getHeader().getAcnt().getAccNo());

            // The search starts on the submit-success day, or on the insert time when no
            // submit-success time was recorded.
            LocalDateTime starttime = paymentInfo.getSubmitSuccessTime() == null ? paymentInfo.getInsertTime() : paymentInfo.getSubmitSuccessTime();

            if (starttime == null) {
                throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("数据异常，查询日期为null", "CompanyQueryPayImpl_2",
                        "ebg-aqap-banks-citic-amh", new Object[0]));
            }

            String beginDate = starttime.toLocalDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));

            String endDate = "";

            LocalDate today = LocalDate.now();

            // The number of days from the start date to today decides both the end date and the
            // message type.
            long diff = ChronoUnit.DAYS.between(starttime.toLocalDate(), today);

            // 查询区间最多 7 天
            if (diff > 6) {
                // Start 10 days ago gives diff 10 and an endDate of start plus 6; start 3 days ago
                // gives today. The start never moves, so a payment older than a week always
                // searches only its first seven days.
                endDate = starttime.toLocalDate().plusDays(6).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            } else {
                endDate = today.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            }

            JDomUtils.addChild(Doc, "startDate", beginDate);
            JDomUtils.addChild(Doc, "endDate", endDate);
            JDomUtils.addChild(Doc, "pageNumber", "10");
            JDomUtils.addChild(Doc, "startRecord", "1");

            // A start on the same day (diff 0) asks for AMH942 records; any earlier start asks for
            // AMH940.
            if (diff == 0) {
                JDomUtils.addChild(Doc, "msgType", "AMH942");
            } else {
                JDomUtils.addChild(Doc, "msgType", "AMH940");
            }

            // The record search uses the submission's ebkNo with debit flag D, pageNumber fixed at
            // 10 and startRecord at 1.
            JDomUtils.addChild(Doc, "refNum", bankRefId);
            JDomUtils.addChild(Doc, "foreignDCFlag", "D");
            String charset = RequestContextUtils.getCharset();

            return JDomUtils.root2String(Doc, charset);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        String charset = RequestContextUtils.getCharset();

        Element rspData = JDomUtils.string2Root(responseStr, charset);

        String status = rspData.getChildText("status");
        String statusText = rspData.getChildText("statusText");

        PaymentInfo paymentInfo = paymentInfos.get(0);
        String pay_submit = PaymentInfoSysFiled.get(paymentInfo, "pay_submit");

        // Any reply status other than AAAAAAA, in either phase, makes the payment unknown with the
        // unconfirmed message.
        if ("AAAAAAA".equalsIgnoreCase(status)) {
            if (StringUtils.isEmpty(pay_submit)) {
                // 指令状态：F 失败，P 处理中，S 指令已发送（之后改查对账明细）
                String stt = rspData.getChildText("stt");
                String sttDesc = rspData.getChildText("sttDesc");

                // F fails the payment and reports stt and sttDesc as the bank codes; P and S keep
                // it submitted with the outer status; any other stt leaves the state untouched.
                if ("F".equalsIgnoreCase(stt)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", stt, sttDesc);
                } else if ("P".equalsIgnoreCase(stt)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                } else if ("S".equalsIgnoreCase(stt)) {
                    // Setting pay_submit here switches the next pack to the statement query by
                    // bankRefId.
                    PaymentInfoSysFiled.set(paymentInfos, "pay_submit", "true");
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, statusText);
                }
            } else {
                String totalNum = rspData.getChildText("totalNum");
                // A missing totalNum counts as zero records; a non-numeric one throws
                // NumberFormatException from parseInt.
                if (StringUtils.isEmpty(totalNum)) {
                    totalNum = "0";
                }
                int records = Integer.parseInt(totalNum);
                // Any record found for the reference counts as success, for example a totalNum of
                // 1 or 3.
                if (records >= 1) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", status, statusText);
                } else {
                    LocalDateTime starttime = paymentInfo.getSubmitSuccessTime() == null ? paymentInfo.getInsertTime() : paymentInfo.getSubmitSuccessTime();
                    if (starttime == null) {
                        throw EBExceiptionUtil.payUnknownException(ResManager.loadKDString("数据异常，查询日期为null", "CompanyQueryPayImpl_2",
                                "ebg-aqap-banks-citic-amh", new Object[0]));
                    }
                    // Before the timeout no state is set here, so the payment keeps its current
                    // state; once the timeout passes, it becomes unknown.
                    if (BankBusinessConfig.isPayStateTimeout(starttime)) {
                        // 超过状态超时时间，认为交易未知
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_3", "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText);
                    }
                }
            }
        } else {
            // 超时或未知异常，认为交易未知
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyQueryPayImpl_3", "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText);
        }

        return new EBBankPayResponse(paymentInfos);
    }
}
