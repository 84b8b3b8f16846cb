/*
 * Drives the debt detail form and list through the shell and checks the printed state: report
 * period, fund-org and bill-type resets, which loans and bonds the debt bill picker offers, what a
 * pick copies, source links, the debt org picker and the list's manual fetch. Several tests reload
 * the demo data with one field swapped to reach another case.
 */
package kd.tmc.sar.formplugin;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/**
 * Debt detail form and list (D1-D6).
 */
public class DebtDetailTest extends FormTestBase {

    /**
     * Reloading before each test undoes edits earlier tests made to the shared data.
     */
    @Before
    public void loadDemo() {
        load(DEMO);
    }

    @Test
    public void d1NewDebtDetailTakesPeriodFundOrgAndCurrency() {
        LocalDate today = LocalDate.now();
        // The period runs ten days from today, matching reportdays 10 of the enabled parameter
        // set.
        assertShows(exec("open sar_debtdetail", "show"), "reportperiod_startdate: " + today,
                "reportperiod_enddate: " + today.plusDays(10), "fundorg: 11 集团总部", "upcurrency: 1 人民币");
    }

    @Test
    public void d2BizDateRecomputesThePeriodAndAClearedOneKeepsIt() {
        // Clearing bizdate after setting it keeps the period from 2026-12-01, ending ten days
        // later on 2026-12-11.
        exec("open sar_debtdetail", "set bizdate 2026-12-01", "set bizdate");
        assertShows(exec("show"), "bizdate: \n", "reportperiod_startdate: 2026-12-01", "reportperiod_enddate: 2026-12-11");
    }

    @Test
    public void d2FundOrgResetsCurrencyAndDebtBillAndCannotBeCleared() {
        // Changing the fund org clears the currency and the debt bill already set.
        exec("open sar_debtdetail", "set debtbillno X1", "set fundorg 12");
        assertShows(exec("show"), "upcurrency: \n", "debtbillno: \n");
        // Clearing the fund org is refused with a tip, and the earlier value stays.
        assertShows(exec("set fundorg"), "tip: 上报组织不允许被清空。");
        assertShows(exec("show"), "fundorg: 12 外部单位");
    }

    @Test
    public void d2BillTypeAndDebtBillNoSetWhatIsRequired() {
        exec("open sar_debtdetail", "set bizdate 2026-12-17", "click debtbillno", "pick 61");
        assertShows(exec("show"), "must-input: [creditortext]");
        // Switching to bonds clears the debt fields and moves the requirement from creditor to
        // current expiry amount and date.
        exec("set billtype cfm_loanbill_bond");
        assertShows(exec("show"), "debtbillno: \n", "debtcapitalamt: 0\n", "creditortext: \n", "debtorg: \n",
                "must-input: [currentexpireamt, currentexpiredate]");
        // A typed bill number on a loan brings the creditor requirement back.
        exec("set billtype cfm_loanbill", "set debtbillno X1");
        assertShows(exec("show"), "must-input: [creditortext]");
    }

    /**
     * With bizdate 2026-12-17 the report period ends 2026-12-27, the cut-off of the due-date
     * filter.
     */
    @Test
    public void d3PickerOffersOnlyQualifyingBillsAndPickFillsTheDebt() {
        // LB002 is under the threshold, LB003 in another currency, LB004 and LB008 lent internally,
        // LB005 due after the period, LB006 used by DD001, LB007 not audited.
        assertShows(exec("open sar_debtdetail", "set bizdate 2026-12-17", "click debtbillno", "show"),
                "list cfm_loanbill list Modal {}\n  61 LB001\nselected");
        // The capital comes from drawamount, the current expiry amount from notrepayamount, both
        // expiry fields from expiredate, and one source row holds the bill number.
        assertShows(exec("pick 61", "show"), "debtbillno: LB001", "debttype: 31 银行借款", "debtorg: 100 集团总部",
                "debtcapitalamt: 2000000", "creditortext: 工商银行", "debtinterestrate: 3.5", "debtbizdata: 2026-06-01",
                "expiredate: 2026-12-20", "currentexpireamt: 1500000", "currentexpiredate: 2026-12-20", "0: src_billno=LB001");
    }

    @Test
    public void pickerKeepsInternalLoansWhenAllowedAndBondsAlways() {
        // Turning off the internal-loan exclusion brings back LB004 and LB008.
        load(DEMO.replace("\"offinternalloan\":true", "\"offinternalloan\":false"));
        assertShows(exec("open sar_debtdetail", "set bizdate 2026-12-17", "click debtbillno", "show"),
                "  61 LB001\n  64 LB004\n  68 LB008\nselected");
        load(DEMO);
        // Bonds pass even with the exclusion on, since the creditor filter never applies to them.
        exec("open sar_debtdetail", "set bizdate 2026-12-17", "set billtype cfm_loanbill_bond", "click debtbillno");
        assertShows(exec("show"), "  71 BD001\nselected");
        // A picked bond leaves the creditor empty and nothing required.
        assertShows(exec("pick 71", "show"), "debtbillno: BD001", "creditortext: \n", "must-input: []");
    }

    @Test
    public void pickerNeedsFundOrgInSystemAndBizDate() {
        exec("open sar_debtdetail", "set bizdate");
        // Without bizdate the picker does not open and asks for it.
        assertEquals("tip: 请填写“bizdate”。\n", exec("click debtbillno"));
        exec("set fundorg 12");
        // For fund org 12 the click prints nothing.
        assertEquals("", exec("click debtbillno"));
    }

    @Test
    public void d4SourceRowLinkOpensItsBillToView() {
        assertShows(exec("open sar_debtdetail 81", "link src_billno 0"), "opened cfm_loanbill MainNewTabPage VIEW pk=66");
    }

    @Test
    public void d5DebtOrgPickerOffersBankOrgs() {
        // Only the bank-type org 102 is offered.
        assertShows(exec("open sar_debtdetail", "f7 debtorg", "show"), "list bos_org list Modal {}\n  102 集团财务公司\nselected");
    }

    @Test
    public void d6ListNeedsParametersAndFetchesForTheChosenOrgs() {
        // Disables the parameter set by rewriting the enable flag just before offinternalloan in
        // the data.
        load(DEMO.replace("\"enable\":\"1\",\"offinternalloan\"", "\"enable\":\"0\",\"offinternalloan\""));
        // The first printed line belongs to opening the list, so the tip must be everything after
        // it.
        assertEquals("tip: 请先进行大额资金参数设置。\n", exec("list sar_debtdetail", "op new").split("\n", 2)[1]);
        load(DEMO);
        assertShows(exec("list sar_debtdetail", "op new", "close"), "opened sar_debtdetail MainNewTabPage ADDNEW");
        // Orgs 100 and 101 map to report fund orgs 11 and 12, and the chosen date passes as the
        // tradedate option.
        String printed = exec("item handgetdata", "set tradedate 2026-12-16", "set reportorg 100,101", "click btnok");
        assertShows(printed, "opened mon_fundhandquery NonModal", "closed mon_fundhandquery",
                "log: debtquerydata mon_reportfundorg ids=[11, 12] options={tradedate=2026-12-16}",
                "success: 手工取数操作成功,取数成功0条。", "refreshed sar_debtdetail: 1 rows");
        assertShows(exec("item updata"), "refreshed sar_debtdetail");
    }
}
