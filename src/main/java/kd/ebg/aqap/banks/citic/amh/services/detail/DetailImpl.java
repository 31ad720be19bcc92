/*
 * Fetches transaction details for an account from the bank and turns each returned row into a
 * DetailInfo. pack builds the XML query for the date range and the current start record. A range
 * starting today gets one message type; an earlier range gets another, is limited to seven days
 * and is shifted forward one day. parse checks the reply status, advances or ends the record
 * offset kept in the inherited paging state, and maps debit or credit rows to amounts, dates,
 * reference numbers and balances. isSupportPage returns true, and the offset that parse sets is
 * what the next pack sends.
 */
package kd.ebg.aqap.banks.citic.amh.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * Records per page, sent as pageNumber in pack; the start record moves forward by this amount.
     */
    static final int PAGE_SIZE = 10;

    public String pack(BankDetailRequest request) {
        MappingAcctService service = MappingAcctService.getInstance();
        String accno = request.getHeader().getAcnt().getAccNo();
        if (service.isExist(accno)) {
            String iso = CurrencyUtils.convert2Iso(request.getBankCurrency(),request.getHeader().getBankVersionID(),request.getHeader().getCustomerID());
            accno = service.mapping(accno, iso);
        }
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLMTCQRY");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "accNo", accno);
        JDomUtils.addChild(root, "pageNumber", String.valueOf(PAGE_SIZE));
        // An unset or zero offset is reset to 1 and stored, so parse can read it as a number.
        String currentPage = getCurrentPage();
        if ("0".equals(currentPage) || StringUtils.isEmpty(currentPage)) {
            currentPage = "1";
            setCurrentPage(currentPage);
        }
        JDomUtils.addChild(root, "startRecord", currentPage);
        JDomUtils.addChild(root, "cryType", request.getBankCurrency());
        // Only the start date is compared with today; such a request uses AMH942 and sends its
        // dates unchanged.
        if (request.getStartDate().isEqual(LocalDate.now())) {
            JDomUtils.addChild(root, "msgType", "AMH942");
            JDomUtils.addChild(root, "startDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(root, "endDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        } else {
            // Range limit: the 1st to the 7th gives 6 and passes, while the 1st to the 8th gives 7
            // and throws, so at most seven calendar days are allowed.
            long dayOff = ChronoUnit.DAYS.between(request.getStartDate(), request.getEndDate());
            if(dayOff>6){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("仅支持查询时间间隔7天内的明细", "DetailImpl_5", "ebg-aqap-banks-citic-amh", new Object[0]));
            }
            // For past ranges, both dates are sent one day later than requested.
            JDomUtils.addChild(root, "startDate", request.getStartDate().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(root, "endDate", request.getEndDate().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(root, "msgType", "AMH940");
        }
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailList = new ArrayList<>(16);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        String accno = request.getHeader().getAcnt().getAccNo();
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        // A matching status, compared without regard to case, parses the rows. PBRA001 ends paging
        // with no rows, and any other status throws with the bank's code and text.
        if ("AAAAAAA".equalsIgnoreCase(status)) {
            int totalRecords = Integer.parseInt(root.getChildText("totalNum"));
            int startRecord = Integer.parseInt(this.getCurrentPage());
            // Worked example with 15 records: offset 1 covers records 1 to 10 and moves to 11. At
            // 11 the window end of 20 is at least 15, so that page is the last. A total of zero
            // also ends paging.
            if(totalRecords==0 || (startRecord + PAGE_SIZE - 1 >= totalRecords)) {
                setLastPage(true);
            }else{
                setCurrentPage(startRecord+PAGE_SIZE);
            }
            Element list = root.getChild("list");
            // Only children named row are read.
            List<Element> rows = list.getChildren("row");
            for (int i = 0; i < rows.size(); i++) {
                DetailInfo detail = new DetailInfo();
                Element row = rows.get(i);
                String refNum = row.getChildText("refNum");
                String cryType = row.getChildText("cryType");
                String foreignDCFlag = row.getChildText("foreignDCFlag");
                String tranAmount = ParserUtils.getUnNullElementTextValue(row, "tranAmt",ResManager.loadKDString("交易金额", "DetailImpl_2", "ebg-aqap-banks-citic-amh", new Object[0]));
                String valueDate = row.getChildText("valueDate");
                String memo = row.getChildText("memo");
                String intorTranSenum = row.getChildText("intorTranSenum");
                detail.setAccNo(accno);
                detail.setOppAccNo("");
                detail.setCurrency(cryType);
                // D fills the debit amount and C the credit amount, with the other side set to
                // zero; a row with any other flag is skipped and not returned.
                if("D".equals(foreignDCFlag)){
                    detail.setDebitAmount(new BigDecimal(tranAmount));
                    detail.setCreditAmount(new BigDecimal("0.00"));
                }else if("C".equals(foreignDCFlag)){
                    detail.setDebitAmount(new BigDecimal("0.00"));
                    detail.setCreditAmount(new BigDecimal(tranAmount));
                }else{
                    continue;
                }
                // The value date has no time part, so the transaction time is midnight of that
                // date.
                LocalDateTime transTime = LocalDateTime.parse(valueDate + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                detail.setTransTime(transTime);
                detail.setTransDate(LocalDate.parse(valueDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
                // A refNum of nonref is stored neither as the bank sequence ID nor as the
                // KDRetFlag field.
                if (!"nonref".equals(refNum)) {
                    detail.setPayBankDetailSeqID(refNum);
                    DetailSysFiled.set(detail, "KDRetFlag", refNum);
                }
                detail.setExplanation(memo);
                String finalBalance = row.getChildText("finalBalance");
                // The balance is set only when the row carries a non-empty finalBalance.
                if (!StringUtils.isEmpty(finalBalance)) {
                    detail.setBalance(new BigDecimal(finalBalance));
                }
                detail.setBankDetailNo(intorTranSenum);
                // The row's structured data is also kept as JSON on the detail.
                String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
                detail.setJsonMap(jsonStr);
                detailList.add(detail);
            }
        }else if ("PBRA001".equalsIgnoreCase(status)) {
            this.setLastPage(true);
        }else {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询交易明细返回非成功交易码。银行返回:%1$s,%2$s", "DetailImpl_4", "ebg-aqap-banks-citic-amh", new Object[0]), status, statusText)
            );
        }
        return new EBBankDetailResponse(detailList);
    }

    public String getDeveloper() {
        return "dev";
    }

    public String getBizCode() {
        return "DLMTCQRY";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("海外账户查询—归集账单查询", "DetailImpl_6", "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    public boolean isSupportPage() {
        return true;
    }
}
