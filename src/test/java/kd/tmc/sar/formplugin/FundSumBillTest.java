/*
 * Checks the fund sum bill form's fund-org handling, the fallback to the all-org threshold that
 * each new form takes, and the list's manual fetch, reloading the demo data before each test.
 */
package kd.tmc.sar.formplugin;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/**
 * Fund sum bill form and list (S1-S2), and the thresholds that all new bills take.
 */
public class FundSumBillTest extends FormTestBase {

    @Before
    public void loadDemo() {
        load(DEMO);
    }

    @Test
    public void s1FundOrgSetsCurrencyAndCannotBeCleared() {
        assertShows(exec("open mon_fundsumbill", "show"), "fundorg: 11 集团总部", "upcurrency: 1 人民币");
        // Org 12 leaves the currency empty on this form.
        assertShows(exec("set fundorg 12", "show"), "upcurrency: \n");
        assertShows(exec("set fundorg"), "tip: 上报组织不允许被清空。");
        assertShows(exec("show"), "fundorg: 12 外部单位");
    }

    @Test
    public void fundOrgWithoutItsOwnThresholdTakesTheAllOrgOne() {
        // Disabling threshold TH01 leaves only the all-org threshold, whose currency 2 then
        // appears on all three new forms.
        load(DEMO.replace("\"id\":41,\"number\":\"TH01\",\"enable\":\"1\"", "\"id\":41,\"number\":\"TH01\",\"enable\":\"0\""));
        assertShows(exec("open mon_fundsumbill", "show"), "upcurrency: 2 美元");
        assertShows(exec("open sar_debtdetail", "show"), "upcurrency: 2 美元");
        assertShows(exec("open mon_largefunddetail", "show"), "upcurrency: 2 美元", "thresholdamt: 2000000\n");
    }

    @Test
    public void s2ListFetchesForTheChosenOrgsAndRefreshes() {
        String printed = exec("list mon_fundsumbill", "item handgetdata", "set reportorg 100,101", "click btnok");
        // With no date chosen the tradedate option defaults to today; orgs 100 and 101 give fund
        // orgs 11 and 12.
        assertShows(printed, "log: sumquerydata mon_reportfundorg ids=[11, 12] options={tradedate=" + LocalDate.now() + "}",
                "success: 手工取数操作成功,取数成功0条。", "refreshed mon_fundsumbill: 2 rows");
        assertShows(exec("item updata"), "refreshed mon_fundsumbill");
    }
}
