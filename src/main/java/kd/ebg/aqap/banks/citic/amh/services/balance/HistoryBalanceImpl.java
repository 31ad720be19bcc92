/*
 * Queries historical account balances from the bank one day at a time and returns at most one
 * record per account, date and currency. doBiz walks the requested date range day by day, building
 * a one-day request for each. For each day, doBizPerDay resets the paging state and calls process
 * repeatedly until parse marks the last page. pack builds the XML query for that day and the
 * current start record. parse reads the reply, advances or ends the paging offset kept in the
 * inherited page fields, and keeps only rows flagged as final. Failed days become error records,
 * which doBiz drops when a successful record already covers the same key.
 */
package kd.ebg.aqap.banks.citic.amh.services.balance;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.amh.BankBusinessConfig;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    /**
     * Records per page, sent as pageNumber in pack; the start-record offset moves forward by this
     * amount.
     */
    static final int PAGE_SIZE = 10;

    public String pack(BankBalanceRequest request) {
        MappingAcctService service = MappingAcctService.getInstance();
        String accno = request.getHeader().getAcnt().getAccNo();
        // A mapped account is replaced by the account number registered for the request currency
        // in ISO form before it is sent; an unmapped account goes out unchanged.
        if (service.isExist(accno)) {
            String iso = CurrencyUtils.convert2Iso(request.getCurrency(),request.getHeader().getBankVersionID(),request.getHeader().getCustomerID());
            accno = service.mapping(accno, iso);
        }
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", "DLMTCQRY");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "accNo", accno);
        if(!BankBusinessConfig.queryBalanceType(accno)) {
            //按账户配置，将查询日期后移一天
            JDomUtils.addChild(root, "startDate", request.getStartDate().plusDays(1).format(fmt));
            // Start and end are the same single day, both taken from the request's start date;
            // doBiz always sends one-day requests, so the end date is not read here.
            JDomUtils.addChild(root, "endDate", request.getStartDate().plusDays(1).format(fmt));
        }else {
            JDomUtils.addChild(root, "startDate", request.getStartDate().format(fmt));
            JDomUtils.addChild(root, "endDate", request.getStartDate().format(fmt));
        }
        JDomUtils.addChild(root, "pageNumber", String.valueOf(PAGE_SIZE));
        // The start record is a record offset, not a page index. An unset or zero value is sent as
        // 1 but is not written back, so doBizWithPagePre must run first for parse to read a
        // number.
        String currentPage = getCurrentPage();
        if ("0".equals(currentPage) || StringUtils.isEmpty(currentPage)) {
            currentPage = "1";
        }
        JDomUtils.addChild(root, "startRecord", currentPage);
        JDomUtils.addChild(root, "cryType", request.getBankCurrency());
        JDomUtils.addChild(root, "msgType", "AMH940");
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr, encoding);
        // 获取返回状态码
        String status = root.getChildText("status");
        String statusText = root.getChildText("statusText");
        BankResponse rsp = new BankResponse(status, statusText);
        ParserUtils.checkRspCode(rsp, "AAAAAAA");
        String totalNum = root.getChildTextTrim("totalNum");
        // An empty or zero total ends paging and returns an empty response, so the loop in
        // doBizPerDay stops.
        if(!StringUtils.isEmpty(totalNum)&& !"0".equals(totalNum)) {
            int total = Integer.parseInt(totalNum);
            int startRecord = Integer.parseInt(this.getCurrentPage());
            // Worked example with a total of 25: offset 1 covers records 1 to 10 and moves to 11,
            // and offset 11 moves to 21. At 21 the window reaches 30, which is at least 25, so
            // that third page is the last.
            if (startRecord + PAGE_SIZE - 1 >= total) {
                this.setLastPage(true);
            } else {
                this.setCurrentPage(startRecord + PAGE_SIZE);
            }
            Element list = root.getChild("list");
            List<Element> rows = list.getChildren();
            List<BalanceInfo> balances = new ArrayList<>(1);
            for (int i = 0; i < rows.size(); i++) {
                Element element = rows.get(i);
                String islastPage = element.getChildTextTrim("islastPage");
                // Only rows whose islastPage is Y yield a balance; other rows on the page are
                // skipped.
                if ("Y".equals(islastPage)) {
                    BalanceInfo balanceInfo = new BalanceInfo();
                    String finalBalance = element.getChildTextTrim("finalBalance");
                    String finalBalanceDate = element.getChildTextTrim("finalBalanceDate");
                    String cryType = element.getChildTextTrim("cryType");
                    setBankCurrency(balanceInfo, cryType);
                    // The date has no time part, so the balance time is midnight of that day; an
                    // unparseable date gives null.
                    setBalanceDateTime(balanceInfo, parseDateTime(finalBalanceDate));
                    setCurrentBalance(balanceInfo, finalBalance);
                    setBankAcnt(balanceInfo, request.getAcnt());
                    balances.add(balanceInfo);
                }
            }
            return new EBBankBalanceResponse(balances);
        }else{
            this.setLastPage(true);
            return new EBBankBalanceResponse();
        }
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return true;
    }

    public LocalDate limitDate() {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "DLMTCQRY";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("海外账户查询—归集账单查询", "HistoryBalanceImpl_9", "ebg-aqap-banks-citic-amh", new Object[0]);
    }

    /**
     * Parses a yyyyMMdd string to midnight in the system default zone. It returns null instead of
     * throwing on any failure, including a null input.
     */
    private LocalDateTime parseDateTime(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            return LocalDateTime.ofInstant(formatter.parse(dateStr).toInstant(), ZoneId.systemDefault());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Resets the shared paging state to the first record before each day's query; doBizPerDay
     * calls it so one day's offset never carries into the next.
     */
    public void doBizWithPagePre(BankBalanceRequest request) {
        this.setCurrentPage("1");
        this.setLastPage(false);
    }

    public boolean isSupportPage(BankBalanceRequest bankBalanceRequest) {
        return true;
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        //单日循环查询
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        // One request object is reused, with its start and end both set to the day being queried.
        BankBalanceRequest bankBalanceRequest = new BankBalanceRequest();
        bankBalanceRequest.setCurrency(request.getCurrency());
        bankBalanceRequest.setStartDate(startDate);
        bankBalanceRequest.setEndDate(startDate);
        bankBalanceRequest.setHeader(request.getHeader());
        List<BalanceInfo> balances = new ArrayList<>(16);

        // Inclusive day loop: for a range from the 1st to the 3rd it queries the 1st, 2nd and 3rd,
        // then the date becomes the 4th and the days-between value of -1 ends it. Because it is a
        // do-while, the start day is queried once even when the end date is earlier.
        do {
            try {
                EBBankBalanceResponse response = doBizPerDay(bankBalanceRequest);
                balances.addAll(response.getBalances());
            } catch (Exception e) {
                BalanceInfo balanceInfo = new BalanceInfo();
                // The message is taken from two causes deep when that exists, since doBizPerDay
                // wraps failures; otherwise the exception's own message is used.
                if(e.getCause()!=null && e.getCause().getCause()!=null){
                    balanceInfo.setError(e.getCause().getCause().getMessage());
                }else{
                    balanceInfo.setError(e.getMessage());
                }

                // The error record carries the request currency and account so that the pass below
                // can key it like a balance.
                balanceInfo.setBankCurrency(request.getCurrency());
                balanceInfo.setBankAcnt(request.getAcnt());
                //一天异常跳转到下一天继续查询
                balanceInfo.setBalanceDateTime(startDate.atStartOfDay());
                balances.add(balanceInfo);
                if (PROCESS_CONNECTED == EBContext.getContext().getProcessFlag()) {
                    //提交进程中出现异常即停止查询
                    break;
                }
            }
            //下一天
            startDate = startDate.plusDays(1);
            bankBalanceRequest.setStartDate(startDate);
            bankBalanceRequest.setEndDate(startDate);
        } while ((ChronoUnit.DAYS.between(startDate, endDate) >= 0));
        //处理重复卡片

        List<BalanceInfo> result = new ArrayList<>(1);
        // Keys join account number, yyyyMMdd date and currency. The first pass keeps the first
        // successful record per key. The second pass adds an error record only when neither a
        // success nor an earlier error has that key, so a day that both failed and succeeded shows
        // only the success.
        Map<String, String> keyset = new HashMap<>(1);
        for (int i = 0; i < balances.size(); i++) {
            BalanceInfo balanceInfo = balances.get(i);
            if (StringUtils.isEmpty(balanceInfo.getError())){
                String accno = balanceInfo.getBankAcnt().getAccNo();
                String currency = balanceInfo.getBankCurrency();
                String datestr = balanceInfo.getBalanceDateTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
                String key = accno + datestr + currency;
                if (!keyset.containsKey(key)) {
                    result.add(balanceInfo);
                    keyset.put(key, key);
                }
            }
        }
        for (int i = 0; i < balances.size(); i++) {
            BalanceInfo balanceInfo = balances.get(i);
            String accno = balanceInfo.getBankAcnt().getAccNo();
            String currency = balanceInfo.getBankCurrency();
            String datestr = balanceInfo.getBalanceDateTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String key = accno + datestr + currency;
            if (!StringUtils.isEmpty(balanceInfo.getError()) && !keyset.containsKey(key)){
                result.add(balanceInfo);
                keyset.put(key,key);
            }
        }

        return new EBBankBalanceResponse(result);
    }
    /**
     * Collects every page for one day by calling process until the parse step sets the last-page
     * flag. Any failure is rethrown as a service exception, which doBiz turns into an error
     * record.
     */
    public EBBankBalanceResponse doBizPerDay(BankBalanceRequest request) {
        List<BalanceInfo> balances = new ArrayList<>(16);
        doBizWithPagePre(request);
        try {
            do {
                EBBankBalanceResponse response = process(request);
                if (CollectionUtil.isNotEmpty(response.getBalances())) {
                    balances.addAll(response.getBalances());
                }
            } while (!isLastPage());
            return new EBBankBalanceResponse(balances);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

}
