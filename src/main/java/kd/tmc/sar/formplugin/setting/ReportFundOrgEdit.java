/*
 * Bill plugin for the report organization form that ties the head org to its account and
 * collection-org entries. insystem decides whether org is required, and applyall decides whether
 * source is required. Both rules are applied after data binding and again whenever either field
 * changes. Before the account or collection-org F7 opens, org must be filled in, and each list is
 * narrowed using org and the rows already on the form. Changing org copies its number and name
 * into the header and clears accountentity, because the account list is built from the head org.
 */
package kd.tmc.sar.formplugin.setting;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcAccountHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 上报组织编辑页
 */
public class ReportFundOrgEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Rerun on every bind, so the must-input marks match loaded values and not only values the
        // user changes.
        this.handleInSystem((Boolean) this.getModel().getValue("insystem"));
        Boolean applyall = (Boolean) this.getModel().getValue("applyall");
        this.handleApplyAll(applyall);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Boolean insystem = (Boolean) this.getModel().getValue("insystem");
        // A new bill not marked insystem starts with applyall set to true.
        if (!insystem) {
            this.getModel().setValue("applyall", Boolean.TRUE);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit accountF7 = this.getControl("a_account");
        accountF7.addBeforeF7SelectListener(this);

        BasedataEdit collectionOrg = this.getControl("c_org");
        collectionOrg.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String propName = evt.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
        switch (propName) {
            case "a_account":
                this.accountF7Filter(formShowParameter, evt);
                break;
            case "c_org":
                this.collectionOrgFilter(formShowParameter, evt);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        // Only the first change in the set is read, and the insystem and applyall branches cast it
        // to Boolean.
        Object newVal = e.getChangeSet()[0].getNewValue();
        switch (propName) {
            case "insystem":
                this.handleInSystem((Boolean) newVal);
                break;
            case "applyall":
                this.handleApplyAll((Boolean) newVal);
                break;
            case "org":
                this.handleHeadOrg();
                break;
            default:
                break;
        }
    }

    private void accountF7Filter(ListShowParameter formShowParameter, BeforeF7SelectEvent evt) {
        List<QFilter> qFilters = formShowParameter.getListFilterParameter().getQFilters();

        if (!TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "org")) {
            evt.setCancel(true);
            return;
        }

        // Collects account ids for the head org and for every filled collection org. The set
        // merges ids that several orgs share.
        Set<Long> bankIds = new HashSet<>(16);
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        // The org filter is appended after the list's existing filters, and the query runs with
        // all of them.
        qFilters.add(TmcAccountHelper.getAccountBankFilterByOrg((Long) org.getPkValue()));
        DynamicObjectCollection ids = QueryServiceHelper.query("bd_accountbanks", "id", qFilters.toArray(new QFilter[0]));
        bankIds.addAll(ids.stream().map(i -> i.getLong("id")).collect(Collectors.toSet()));

        DynamicObjectCollection cOrgEntities = this.getModel().getEntryEntity("collectionorgentity");
        for (DynamicObject cOrgEntity : cOrgEntities) {
            DynamicObject cOrg = cOrgEntity.getDynamicObject("c_org");
            if (EmptyUtil.isNoEmpty(cOrg)) {
                // Removes the org filter added last and appends one for this collection org, so
                // each query holds the base filters plus exactly one org filter. For base filters
                // [f], the head org H, and collection orgs C1 and C2, the queries run with [f, H],
                // then [f, C1], then [f, C2].
                qFilters.remove(qFilters.size() - 1);
                qFilters.add(TmcAccountHelper.getAccountBankFilterByOrg((Long) cOrg.getPkValue()));
                ids = QueryServiceHelper.query("bd_accountbanks", "id", qFilters.toArray(new QFilter[0]));
                bankIds.addAll(ids.stream().map(i -> i.getLong("id")).collect(Collectors.toList()));
            }
        }

        DynamicObjectCollection accountEntities = this.getModel().getEntryEntity("accountentity");
        // Accounts already chosen in other rows are dropped, so the same account is not offered
        // again.
        if (EmptyUtil.isNoEmpty(accountEntities)) {
            for (DynamicObject entity : accountEntities) {
                DynamicObject account = entity.getDynamicObject("a_account");
                if (EmptyUtil.isNoEmpty(account)) {
                    bankIds.remove((Long) account.getPkValue());
                }
            }
        }

        // All list filters are replaced by a single id-in filter over the collected set. The base
        // and org filters have already been applied in the queries above. If the set ends up
        // empty, the filter is "id in" an empty set.
        qFilters.clear();
        qFilters.add(new QFilter("id", "in", bankIds));
    }

    private void collectionOrgFilter(ListShowParameter formShowParameter, BeforeF7SelectEvent evt) {
        List<QFilter> qFilters = formShowParameter.getListFilterParameter().getQFilters();

        if (!TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "org")) {
            evt.setCancel(true);
            return;
        }

        DynamicObject headOrg = (DynamicObject) this.getModel().getValue("org");
        // The head org itself is excluded, and so is every org already chosen in a
        // collectionorgentity row. Rows with an empty c_org are skipped.
        qFilters.add(new QFilter("id", "!=", headOrg.getPkValue()));
        DynamicObjectCollection collectionOrgEntities = this.getModel().getEntryEntity("collectionorgentity");
        if (EmptyUtil.isNoEmpty(collectionOrgEntities)) {
            List<Long> ids = new ArrayList<>(collectionOrgEntities.size());
            for (DynamicObject entity : collectionOrgEntities) {
                DynamicObject org = entity.getDynamicObject("c_org");
                if (EmptyUtil.isNoEmpty(org)) {
                    ids.add((Long) org.getPkValue());
                }
            }
            qFilters.add(new QFilter("id", "not in", ids));
        }
    }

    private void handleInSystem(Boolean isInSystem) {
        // org becomes required only while insystem is true.
        TmcViewInputHelper.registerMustInput(this.getView(), isInSystem, "org");
    }

    private void handleApplyAll(Boolean isApplyAll) {
        // source becomes required only while applyall is true.
        TmcViewInputHelper.registerMustInput(this.getView(), isApplyAll, "source");
    }


    private void handleHeadOrg() {
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        // When org is cleared, only name is reset and the method returns. number and the account
        // rows are left unchanged.
        if (EmptyUtil.isEmpty(org)) {
            this.getModel().setValue("name", null);
            return;
        }
        this.getModel().setValue("number", org.getString("number"));
        this.getModel().setValue("name", org.getString("name"));
        // Account rows are removed on every change to a non-empty org, since accountF7Filter
        // offers accounts by the head org.
        this.getModel().deleteEntryData("accountentity");
    }
}
