/* Stand-in for the host platform's list view: the rows of billFormId's records, their selection and the list's plug-ins. */
package kd.bos.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView extends FormView {
    private final ListShowParameter listParameter;
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final List<Object> selection = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();
    private Object current;

    ListView(ListShowParameter parameter) {
        super(Store.type(parameter.getBillFormId()), parameter);
        this.listParameter = parameter;
    }

    /**
     * Creates the list plug-ins, hands them the common filter columns (the header fields), then lists the rows.
     */
    @Override
    void open() {
        createPlugins(type.getListPlugins());
        type.getFields().stream().filter(f -> f.getEntry() == null && !"entry".equals(f.getType()))
                .forEach(f -> filterColumns.add(new FilterColumn(f.getName())));
        FilterContainerInitArgs args = new FilterContainerInitArgs(filterColumns);
        listPlugins().forEach(plugin -> plugin.filterContainerInit(args));
        load();
    }

    private List<AbstractListPlugin> listPlugins() {
        return plugins.stream().map(AbstractListPlugin.class::cast).collect(Collectors.toList());
    }

    public void refresh() {
        load();
        Host.print("refreshed " + type.getName() + ": " + rows.size() + " rows");
    }

    /**
     * Lists the records that match the list's filters (audited ones only when it shows approved records).
     */
    private void load() {
        List<QFilter> filters = filters();
        if (listParameter.isShowApproved()) {
            filters.add(new QFilter("billstatus", "=", "C"));
        }
        rows = Store.find(type.getName(), filters.toArray(new QFilter[0]));
    }

    /**
     * The list's own filters: its QFilters and its filter, when set.
     */
    private List<QFilter> filters() {
        List<QFilter> filters = new ArrayList<>(listParameter.getListFilterParameter().getQFilters());
        if (listParameter.getListFilterParameter().getFilter() != null) {
            filters.add(listParameter.getListFilterParameter().getFilter());
        }
        return filters;
    }

    @Override
    protected Control createControl(String key) {
        return "billlistap".equals(key) ? new BillList(key, this) : super.createControl(key);
    }

    /**
     * @param selected the selected rows, else all the rows listed
     */
    public ListSelectedRowCollection rows(boolean selected) {
        ListSelectedRowCollection out = new ListSelectedRowCollection();
        (selected ? selection : rows.stream().map(DynamicObject::getPkValue).collect(Collectors.toList())).forEach(pk -> out.add(row(pk)));
        return out;
    }

    /**
     * @return the row last selected or clicked, or null
     */
    public ListSelectedRow current() {
        return current == null ? null : row(current);
    }

    private ListSelectedRow row(Object pk) {
        DynamicObject record = Store.get(type.getName(), pk);
        return new ListSelectedRow(pk, StringUtils.defaultIfEmpty(record.getString("number"), record.getString("billno")));
    }

    void select(List<Object> pks) {
        for (Object pk : pks) {
            if (rows.stream().noneMatch(r -> r.getPkValue().equals(pk))) {
                throw new IllegalArgumentException("row " + pk + " is not listed");
            }
        }
        selection.clear();
        selection.addAll(pks);
        current = pks.isEmpty() ? null : pks.get(pks.size() - 1);
    }

    void pick(List<Object> pks) {
        select(pks);
        returnDataToParent(rows(true));
        close();
    }

    void itemClick(String itemKey) {
        ItemClickEvent event = new ItemClickEvent(itemKey);
        listPlugins().forEach(plugin -> plugin.itemClick(event));
        invokeOperation(itemKey);
    }

    /**
     * A link clicked on a row: billListHyperLinkClick, and unless cancelled the row's bill opens to view.
     */
    @Override
    void link(String fieldName, String pk) {
        current = Long.valueOf(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(fieldName);
        listPlugins().forEach(plugin -> plugin.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            FormShowParameter bill = new FormShowParameter();
            bill.setFormId(type.getName());
            bill.setPkId(current);
            bill.setStatus(OperationStatus.VIEW);
            showForm(bill);
        }
    }

    /**
     * new opens a new bill, refresh lists the rows again; other keys go to the operation service with the selected rows.
     */
    @Override
    protected OperationResult execute(String operateKey) {
        if ("new".equals(operateKey)) {
            FormShowParameter bill = new FormShowParameter();
            bill.setFormId(type.getName());
            showForm(bill);
        } else if ("refresh".equals(operateKey)) {
            refresh();
        } else {
            return OperationServiceHelper.executeOperate(operateKey, type.getName(), selection.toArray(), OperateOption.create());
        }
        return new OperationResult(true, null);
    }

    @Override
    String describe() {
        return type.getName() + " list " + parameter.getOpenStyle().getShowType() + " " + parameter.getCustomParams();
    }

    @Override
    void show() {
        Host.print("list " + describe());
        rows.forEach(row -> Host.print("  " + Host.text(row)));
        Host.print("selected: " + selection);
        Host.print("filters: " + filters().stream().map(QFilter::toString).collect(Collectors.joining("; ")));
        Host.print("filter columns: " + filterColumns);
    }
}
