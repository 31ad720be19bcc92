/*
 * Stands in for the host platform's base of a transaction-detail service: the query that resets the
 * paging state, then packs, sends and parses page after page.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.common.atomic.AbstractPageImpl;
import kd.ebg.aqap.business.common.atomic.IBankService;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;

public abstract class AbstractDetailImpl extends AbstractPageImpl implements IBankService<BankDetailRequest, EBBankDetailResponse> {
    public abstract boolean isSupportPage();

    /**
     * The details of all pages of the request.
     */
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        setCurrentPage("1");
        setLastPage(false);
        List<DetailInfo> details = new ArrayList<>();
        do {
            details.addAll(process(request).getDetails());
        } while (isSupportPage() && !isLastPage());
        return new EBBankDetailResponse(details);
    }
}
