/*
 * Checks the large-fund detail form: default fund org, currency and threshold, locking on
 * system-fetched bills, counterparty fields, threshold by fund use, how a row's rate and converted
 * amount recompute each other, source links, the list's manual fetch and the report org dialog.
 * Each test reloads the demo data.
 */
package kd.tmc.sar.formplugin;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/**
 * Large-fund detail form and list (L1-L7) and the manual query dialog (H1).
 */
public class LargeFundDetailTest extends FormTestBase {

    @Before
    public void loadDemo() {
        load(DEMO);
    }

    @Test
    public void l1NewDetailTakesFundOrgCurrencyAndThreshold() {
        assertShows(exec("open mon_largefunddetail", "show"), "fundorg: 11 集团总部", "upcurrency: 1 人民币", "thresholdamt: 1000000\n");
    }

    @Test
    public void l2SystemBillsLockHeaderAndSameCurrencyRows() {
        // System bill 91 requires nothing and locks bizdate, the counterparty fields and row 0's
        // rate pair.
        assertShows(exec("open mon_largefunddetail 91", "show"), "must-input: []",
                "disabled: [bizdate, e_discountamt#0, e_rate#0, oppunit, oppunittext, oppunittype]");
        // Bill 92 requires the counterparty and locks only row 1's rate pair.
        assertShows(exec("open mon_largefunddetail 92", "show"), "must-input: [oppunit]", "disabled: [e_discountamt#1, e_rate#1]");
    }

    @Test
    public void l3CounterpartyTypeClearsAndCounterpartyFillsItsName() {
        assertShows(exec("open mon_largefunddetail", "set oppunit 101", "show"), "oppunittext: 子公司");
        // Switching the type to other clears both counterparty fields.
        assertShows(exec("set oppunittype other", "show"), "oppunit: \n", "oppunittext: \n");
    }

    @Test
    public void l4FundOrgAndFundUseSetTheThreshold() {
        exec("open mon_largefunddetail", "set funuse 21");
        // Fund use 21 has its own 500,000 threshold; 22 falls back to the default 1,000,000.
        assertShows(exec("show"), "thresholdamt: 500000\n");
        exec("set funuse 22");
        assertShows(exec("show"), "thresholdamt: 1000000\n");
        exec("set fundorg 12");
        // Org 12 takes currency 2 and a 2,000,000 threshold.
        assertShows(exec("show"), "upcurrency: 2 美元", "thresholdamt: 2000000\n");
        assertShows(exec("set fundorg"), "tip: 上报组织不允许被清空。");
        assertShows(exec("show"), "fundorg: 12 外部单位");
    }

    @Test
    public void l5RateAndConvertedAmountFollowEachOther() {
        exec("open mon_largefunddetail 92", "set e_rate 8 0");
        // Row 0's detail amount is 1000: rate 8 gives 1000 / 8 = 125, and a discount of 250 gives
        // back 1000 / 250 = 4.
        assertShows(exec("show"), "e_rate=8, e_discountamt=125.0000000000", "convertamt: 125.0000000000");
        exec("set e_discountamt 250 0");
        assertShows(exec("show"), "e_rate=4.0000000000, e_discountamt=250", "convertamt: 250.0000000000");
        exec("set e_rate");
        // Clearing the rate zeroes the discount too, and the total falls to 0.
        assertShows(exec("show"), "e_rate=0, e_discountamt=0,", "convertamt: 0.0000000000");
        exec("set e_discountamt 100 0", "set e_discountamt");
        // Clearing the discount zeroes the rate the same way.
        assertShows(exec("show"), "e_rate=0, e_discountamt=0,", "convertamt: 0.0000000000");
    }

    @Test
    public void directQuotationAndBillCurrencyRows() {
        exec("open mon_largefunddetail 91", "set e_rate 8 1");
        // Row 1 multiplies: 1000 × 8 = 8000, added to row 0's 1,000,000 for 1,008,000; a discount
        // of 7500 then gives rate 7.5.
        assertShows(exec("show"), "e_rate=8, e_discountamt=8000.0000000000", "convertamt: 1008000.0000000000");
        exec("set e_discountamt 7500 1");
        assertShows(exec("show"), "e_rate=7.5000000000, e_discountamt=7500", "convertamt: 1007500.0000000000");
        exec("set e_rate 2 0");
        // Row 0 keeps its 1,000,000 discount whatever rate is set, so the total stays 1,007,500.
        assertShows(exec("show"), "e_rate=2, e_discountamt=1000000,", "convertamt: 1007500.0000000000");
        exec("set e_detailamt 0 1", "set e_discountamt 5 1");
        // With row 1's detail amount 0 the rate falls to 0, yet the typed discount 5 still counts:
        // 1,000,000 + 5.
        assertShows(exec("show"), "e_rate=0, e_discountamt=5,", "convertamt: 1000005.0000000000");
    }

    @Test
    public void l6RowLinkOpensTheSourceBillToView() {
        // Each row's link opens its own source entity for viewing.
        assertShows(exec("open mon_largefunddetail 91", "link e_scrbillno 0"), "opened bei_transdetail MainNewTabPage VIEW pk=201");
        assertShows(exec("open mon_largefunddetail 92", "link e_scrbillno 1"), "opened cas_bankjournal MainNewTabPage VIEW pk=204");
    }

    @Test
    public void l7ListNeedsParametersFetchesAndRefreshes() {
        load(DEMO.replace("\"enable\":\"1\",\"offinternalloan\"", "\"enable\":\"0\",\"offinternalloan\""));
        // With the parameter set disabled, handgetdata prints only the tip after the list line.
        assertEquals("tip: 请先进行大额资金参数设置。\n", exec("list mon_largefunddetail", "item handgetdata").split("\n", 2)[1]);
        load(DEMO);
        String printed = exec("list mon_largefunddetail", "item handgetdata", "set reportorg 100", "click btnok");
        // The detail fetch names its option tradeDate, unlike the tradedate of the sum and debt
        // fetches.
        assertShows(printed, "log: detailquerydata mon_reportfundorg ids=[11] options={tradeDate=" + LocalDate.now() + "}",
                "success: 手工取数操作成功,取数成功0条。", "refreshed mon_largefunddetail: 2 rows");
        assertShows(exec("item unupdata"), "refreshed mon_largefunddetail");
        // Opened with istmctracebillop=no, the list offers no filter columns.
        assertShows(exec("list mon_largefunddetail istmctracebillop=no", "show"), "filter columns: []");
    }

    @Test
    public void h1ReportOrgPickerOffersEnabledFundOrgsAndOkAnswersTheList() {
        // Disables the report fund org whose insystem is false, so the picker lists only org 100.
        load(DEMO.replace("\"enable\":\"1\",\"insystem\":false", "\"enable\":\"0\",\"insystem\":false"));
        exec("list mon_fundsumbill", "item handgetdata", "f7 reportorg");
        assertShows(exec("show"), "list bos_org list Modal {}\n  100 集团总部\nselected");
        String printed = exec("pick 100", "set tradedate 2026-12-16", "click btnok");
        // Picking 100 fetches for fund org 11 alone.
        assertShows(printed, "closed mon_fundhandquery", "log: sumquerydata mon_reportfundorg ids=[11] options={tradedate=2026-12-16}");
    }
}
