/*
 * Checks the settings forms: the match rule's condition editor, one enabled rule per bill type,
 * unique fund uses and debt types across a rule's rows, loading the enabled parameter set, the
 * threshold form's fund-use picker and panels, and the report fund org form, pickers and list.
 * Each test reloads the demo data.
 */
package kd.tmc.sar.formplugin;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/**
 * Fund match rules (M1-M3), large-fund parameters (P1), thresholds (T1) and report fund orgs (R1-R3).
 */
public class SettingTest extends FormTestBase {

    @Before
    public void loadDemo() {
        load(DEMO);
    }

    @Test
    public void m1ConditionEditorAnswerIsStoredAndABlankOneClearsIt() {
        // The editor opens modal on the rule's bill entity and offers its fields, drawamount among
        // them.
        assertShows(exec("open mon_fundmatchrule 121", "click condition"), "opened cas_condition Modal",
                "entitynumber=cfm_loanbill", "{\"parentid\":\"\",\"id\":\"drawamount\"");
        exec("return {\"exprTran\":\"drawamount > 100\"}");
        // The answer's exprTran becomes the description and the whole answer goes to
        // conditiondata_TAG.
        assertShows(exec("show"), "0: condition=drawamount > 100, conditiondata_TAG={\"exprTran\":\"drawamount > 100\"}, funduse=21");
        // Reopening hands the stored answer back as the formula.
        assertShows(exec("click condition"), "formula={\"exprTran\":\"drawamount > 100\"}");
        // Returning nothing clears both fields.
        exec("return");
        assertShows(exec("show"), "0: condition=, conditiondata_TAG=, funduse=21");
    }

    @Test
    public void conditionDescriptionIsCutTo1024() {
        // Builds 1500 'a' characters; only the first 1024 are kept as the description.
        String text = new String(new char[1500]).replace('\0', 'a');
        exec("open mon_fundmatchrule 121", "click condition", "return {\"exprTran\":\"" + text + "\"}");
        assertShows(exec("show"), "condition=" + text.substring(0, 1024) + ", conditiondata_TAG");
    }

    @Test
    public void m2AnotherEnabledRuleOfTheBillTypeSavesThisOneDisabled() {
        // Rule 121 is already enabled for loans, so a second loan rule saves disabled while the
        // first bond rule and a resave of 121 stay enabled.
        assertShows(exec("open mon_fundmatchrule", "set number MR002", "set billtype cfm_loanbill", "op save", "show"),
                "success: saved mon_fundmatchrule", "enable: 0");
        assertShows(exec("open mon_fundmatchrule", "set number MR003", "set billtype cfm_loanbill_bond", "op save", "show"), "enable: 1");
        assertShows(exec("open mon_fundmatchrule 121", "op save", "show"), "enable: 1");
    }

    @Test
    public void m3UsedFundUseOrDebtTypeIsRefusedAndEveryRowStays() {
        exec("open mon_fundmatchrule", "addrow entryentity", "addrow entryentity");
        // In a new rule 21 and 31 are free, so nothing prints.
        assertEquals("", exec("set funduse 21 0", "set debttype 31 0"));
        exec("open mon_fundmatchrule 121", "addrow entryentity", "set funduse 22 1", "set debttype 32 1", "addrow entryentity");
        assertShows(exec("show"), "0: condition=, conditiondata_TAG=, funduse=21 工资, debttype=31 银行借款\n",
                "1: condition=, conditiondata_TAG=, funduse=22 投资, debttype=32 债券\n");
        // Rule 121's row 0 already holds 21 and 31, so row 1 refuses them.
        assertShows(exec("set funduse 21 1"), "tip: 已存在该大额资金用途，选择失败。");
        assertShows(exec("set debttype 31 1"), "tip: 已存在该债务类型，选择失败。");
        // A refused pick leaves row 1's fund use and debt type empty instead of restoring 22 and
        // 32, and no row is removed.
        assertShows(exec("show"), "0: condition=, conditiondata_TAG=, funduse=21 工资, debttype=31 银行借款\n",
                "1: condition=, conditiondata_TAG=, funduse=, debttype=\n", "2: condition=, conditiondata_TAG=, funduse=, debttype=\n");
        // The check covers any row, including the newly added third.
        assertShows(exec("set funduse 21 2"), "tip: 已存在该大额资金用途，选择失败。");
    }

    @Test
    public void p1NewParameterSetLoadsTheEnabledOne() {
        // A new parameter form shows the enabled set 51 rather than a blank one.
        assertShows(exec("open mon_largeparamset", "show"), "pk=51", "reportdays: 10", "0: unittext=内部单位A");
    }

    @Test
    public void t1FundUsePickerHidesChosenUsesAndFlagsShowPanels() {
        // Row 0 already holds fund use 21, so only 22 is offered.
        assertShows(exec("open mon_largethreshold 41", "f7 ts_funduse 0", "show"), "list mon_funduse list Modal {}\n  22 投资\nselected");
        // Not by fund use and applying to all orgs hides both panels; by fund use shows the ts
        // panel again.
        assertShows(exec("close", "set byfunduse false", "set applyall true", "show"), "hidden: [ao_advconap, ts_advconap]");
        assertShows(exec("set byfunduse true", "show"), "hidden: [ao_advconap]");
    }

    @Test
    public void r1RequiredFieldsAndHeadOrgCopy() {
        // A new report fund org applies to all and requires source.
        assertShows(exec("open mon_reportfundorg", "show"), "applyall: true", "must-input: [source]");
        assertShows(exec("open mon_reportfundorg 12", "show"), "must-input: [source]");
        // With insystem and applyall both off nothing is required.
        assertShows(exec("set insystem true", "set insystem false", "set applyall false", "show"), "must-input: []");
        // Changing the org copies number and name from org 101 and empties the account entry.
        assertShows(exec("open mon_reportfundorg 11", "set org 101", "show"), "number: ORG02", "name: 子公司", "accountentity (current 0):\nmust-input");
    }

    @Test
    public void r2PickersNeedOrgAndOfferWhatIsNotChosen() {
        exec("open mon_reportfundorg");
        // Both pickers refuse to open until org is set.
        assertEquals("tip: 请填写“org”。\n", exec("f7 a_account"));
        assertEquals("tip: 请填写“org”。\n", exec("f7 c_org"));
        // Org 11's account picker offers only accounts not yet chosen, and the collection org
        // picker only org 102.
        assertShows(exec("open mon_reportfundorg 11", "f7 a_account", "show"), "list bd_accountbanks list Modal {}\n  302 ACC02\n  303 ACC03\nselected");
        assertShows(exec("close", "addrow collectionorgentity", "f7 c_org 1", "show"), "list bos_org list Modal {}\n  102 集团财务公司\nselected");
    }

    @Test
    public void r3ListOpensSummariesDetailsAndTodaysFailedUploads() {
        // Moves the system-sourced record dated 2026-12-17 to today so it counts among today's
        // failed uploads.
        load(DEMO.replace("\"source\":\"system\",\"bizdate\":\"2026-12-17\"", "\"source\":\"system\",\"bizdate\":\"" + LocalDate.now() + "\""));
        exec("list mon_reportfundorg", "select 11 12");
        assertShows(exec("op showsummary", "show"), "list mon_fundsumbill list MainNewTabPage {}\n  111 FS001\nselected");
        assertShows(exec("close", "op tblshowdetail", "show"), "list mon_largefunddetail list MainNewTabPage {}\n  91 LFD001\n  92 LFD002\nselected");
        // Failed uploads for fund org 11 show detail 91 alone; fund org 12 has none.
        assertShows(exec("close", "link failupcount 11", "show"), "{istmctracebillop=no}\n  91 LFD001\nselected");
        assertShows(exec("close", "link failupcount 12", "show"), "{istmctracebillop=no}\nselected");
    }
}
