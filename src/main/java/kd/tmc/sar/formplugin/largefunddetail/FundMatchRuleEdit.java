/*
 * Edits a fund match rule. Each entry row's condition button opens the cas_condition form as a
 * modal, passing it a header-field tree built from the entity named in billtype. The expression
 * returned by that form is written back into the row's conditiondata_TAG and condition fields. The
 * page cache carries state between calls: the latest field tree, a growing set of non-field names,
 * and the serialized function types. Saving also disables this rule when another enabled rule
 * exists for the same bill type, and changes to funduse or debttype are rejected when the value
 * already appears in another row.
 */
package kd.tmc.sar.formplugin.largefunddetail;

import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.common.util.EntityFieldTreeOption;
import kd.tmc.fbp.common.util.EntityFieldTreeResult;
import kd.tmc.fbp.common.util.EntityTreeUtil;
import kd.tmc.fbp.common.util.ExpressionType;

/**
 * 大额资金匹配规则编辑插件
 */
public class FundMatchRuleEdit extends AbstractBasePlugIn implements ClickListener {

    // 页面缓存中非字段集合的键
    private static final String NON_FIELDS = "non_fields";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // 注册表格中的按钮点击事件
        addClickListeners("condition");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control c = (Control) evt.getSource();
        String key = c.getKey();
        if ("condition".equals(key)) {
            // The index only selects which row's saved expression is preloaded; the result is
            // written to whichever row is current when the form closes.
            int index = this.getModel().getEntryCurrentRowIndex("entryentity");
            // This must run first because showConditionForm reads the tree from the cache key that
            // fillFields rebuilds on every click.
            fillFields();
            showConditionForm(index, this.getPageCache().get("conditiondata"));
        }
    }

    /**
     * 填充字段
     */
    private void fillFields() {
        MainEntityType type = readSrcMainET();
        if (type == null) {
            // With no entity type, an empty tree is cached, so the condition form receives no
            // field nodes.
            this.getPageCache().put("conditiondata", "");
        } else {
            EntityFieldTreeOption option = EntityFieldTreeOption.create();
            option.setEntityType(type);
            // Only header fields enter the tree, which matches the onlyheadfield flag sent to the
            // condition form.
            option.setReadEntryEntity(false);
            option.setExprType(ExpressionType.Condition);
            option.setFieldType(null);

            // 构建单据字段树
            EntityFieldTreeResult result = EntityTreeUtil.getEntityFieldNodes(option);
            // The flat node list returned by the field lookup is assembled into one tree so it can
            // be serialized as a single JSON value.
            TreeNode tree = EntityTreeUtil.buildBillTree(result.getNodes());

            // 将字段树序列化为json
            String treeJson = SerializationUtils.toJsonString(tree);
            this.getPageCache().put("conditiondata", treeJson);
            // Non-field names are merged with what earlier clicks cached, so they accumulate
            // across bill types within the page. For example, if type A yields {x} and a later
            // click on type B yields {y}, the cache holds {x, y}.
            String nonFdStr = this.getPageCache().get(NON_FIELDS);
            if (nonFdStr != null) {
                Set<String> nonSet = (Set<String>)SerializationUtils.fromJsonString(nonFdStr, Set.class);
                nonSet.addAll(result.getNonFields());
                this.getPageCache().put(NON_FIELDS, SerializationUtils.toJsonString(nonSet));
            } else {
                this.getPageCache().put(NON_FIELDS, SerializationUtils.toJsonString(result.getNonFields()));
            }
        }
    }

    private MainEntityType readSrcMainET() {
        // billtype holds an entity number, which is used here to look up its metadata.
        return EntityMetadataCache.getDataEntityType((String)this.getModel().getValue("billtype"));
    }

    private void showConditionForm(int rowIndex, String fieldNodes) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("cas_condition");
        // The row's stored expression JSON is sent as "formula", so the form opens showing the
        // existing condition.
        String conditionJson = (String)getModel().getValue("conditiondata_TAG", rowIndex);
        showParameter.getCustomParams().put("formula", conditionJson);
        String billType = (String)this.getModel().getValue("billtype");
        showParameter.getCustomParams().put("onlyheadfield", Boolean.TRUE.toString());
        showParameter.getCustomParams().put("entitynumber", billType);
        showParameter.getCustomParams().put("treenodes", fieldNodes);
        showParameter.setCustomParam("non_fields", this.getPageCache().get(NON_FIELDS));

        // Function types are serialized once per page and reused from the cache on later clicks.
        String funcsxml = this.getPageCache().get("functiontypes");
        if (StringUtils.isBlank(funcsxml)) {
            FunctionTypes functionTypes = FunctionTypes.get();
            funcsxml = FunctionTypes.serializeToXML(functionTypes);
            this.getPageCache().put("functiontypes", funcsxml);
        }
        showParameter.getCustomParams().put("functiontypes", funcsxml);
        // The action id "conditiondata" is the one that closedCallBack checks for before it
        // applies the result.
        showParameter.setCloseCallBack(new CloseCallBack(this, "conditiondata"));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        if ("conditiondata".equals(e.getActionId())) {
            this.receiveExpressionSet(e);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate)args.getSource();
        String key = source.getOperateKey();
        if ("save".equals(key)) {
            // 同一单据类型已存在其他启用的规则时，当前规则保存为禁用
            String number = (String) this.getModel().getValue("number");
            String billtype = (String)this.getModel().getValue("billtype");
            QFilter qFilter = new QFilter("billtype", "=", billtype);
            qFilter.and(new QFilter("enable", "=", "1"));
            // Excluding the rule's own number means re-saving an already enabled rule does not
            // count as a conflict with itself.
            qFilter.and(new QFilter("number", "!=", number));
            boolean exists = TmcDataServiceHelper.exists(this.getView().getEntityId(), new QFilter[]{qFilter});
            if (exists) {
                // The save is not cancelled. For example, if rule R1 is enabled for bill type X
                // and R2 is saved with type X, R2 is stored as disabled.
                this.getModel().setValue("enable", "0");
            }
        }
    }

    /**
     * 接收条件设置界面返回的条件表达式
     *
     * @param closedCallBackEvent
     */
    private void receiveExpressionSet(ClosedCallBackEvent closedCallBackEvent) {
        // A null result leaves the row unchanged, while a blank string clears both the expression
        // and its description.
        if(closedCallBackEvent.getReturnData() != null) {
            String returnJson = (String)closedCallBackEvent.getReturnData();
            int row = this.getModel().getEntryCurrentRowIndex("entryentity");
            if (StringUtils.isBlank(returnJson)) {
                this.getModel().setValue("conditiondata_TAG", "", row);
                this.getModel().setValue("condition", "", row);
            } else {
                CRCondition filterObj = SerializationUtils.fromJsonString(returnJson, CRCondition.class);
                this.getModel().setValue("conditiondata_TAG", returnJson, row);
                String desp = "";
                // The description is taken only when the translated expression contains
                // non-whitespace text; otherwise it stays empty.
                if (StringUtils.isNotEmpty(filterObj.getExprTran().trim())) {
                    desp = filterObj.getExprTran();
                }
                // Longer descriptions are cut to their first 1024 characters. For example, a
                // 1500-character text keeps only the first 1024.
                if (desp.length() > 1024) {
                    desp = desp.substring(0, 1024);
                }
                this.getModel().setValue("condition", desp, row);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        ChangeData[] valueSet = e.getChangeSet();
        // Only the first entry of the change set is read.
        Object newValue = valueSet[0].getNewValue();
        if ("funduse".equals(propName)) {
            if (EmptyUtil.isEmpty(newValue)) {
                return;
            }
            int index = this.getModel().getEntryCurrentRowIndex("entryentity");
            // The current row is taken out of a copy of the rows before the ids are gathered, so the
            // new value is not matched against its own row and the rule keeps every row; rows with no
            // value yet are left out.
            DynamicObjectCollection entity = (DynamicObjectCollection) this.getModel().getEntryEntity("entryentity").clone();
            entity.remove(index);
            List<Long> ids = entity.stream().filter((i) -> EmptyUtil.isNoEmpty(i.getDynamicObject("funduse"))).map((i) -> i.getDynamicObject("funduse").getLong("id")).collect(Collectors.toList());
            // Rows are compared by the id of the selected base data. For example, if row 0 holds
            // id 5 and row 1 now picks 5, the list [5] contains 5, so the choice is rejected.
            long newValueId = ((DynamicObject)newValue).getLong("id");
            if (ids.contains(newValueId)) {
                this.getView().showTipNotification(ResManager.loadKDString("已存在该大额资金用途，选择失败。", "FundMatchRuleEdit_1", "tmc-sar-formplugin"));
                // Clearing without raising a property-change event keeps this handler from running
                // again for the emptied value.
                TmcViewInputHelper.clearValWithoutPropChgEvt(this.getView(), this.getModel(), index, new String[]{"funduse"});
            }
        } else if ("debttype".equals(propName)) {
            if (EmptyUtil.isEmpty(newValue)) {
                return;
            }
            int index = this.getModel().getEntryCurrentRowIndex("entryentity");
            // This branch applies the funduse logic to debttype: it works on a copy without the
            // current row, so the model's rows are untouched.
            DynamicObjectCollection entity = (DynamicObjectCollection) this.getModel().getEntryEntity("entryentity").clone();
            entity.remove(index);
            List<Long> ids = entity.stream().filter((i) -> EmptyUtil.isNoEmpty(i.getDynamicObject("debttype"))).map((i) -> i.getDynamicObject("debttype").getLong("id")).collect(Collectors.toList());
            long newValueId = ((DynamicObject)newValue).getLong("id");
            if (ids.contains(newValueId)) {
                this.getView().showTipNotification(ResManager.loadKDString("已存在该债务类型，选择失败。", "FundMatchRuleEdit_0", "tmc-sar-formplugin"));
                // The rejected value is cleared only in the current row, and no property-change
                // event is raised.
                TmcViewInputHelper.clearValWithoutPropChgEvt(this.getView(), this.getModel(), index, new String[]{"debttype"});
            }
        }

    }
}
