/*
 * Edit-form plugin for a large-fund detail bill. It locks or unlocks header and entry fields by
 * the bill's source and currencies, and fills the reporting org, bill currency and alert
 * threshold. It also keeps each entry row's rate, its converted amount and the header converted
 * total consistent with one another. propertyChanged sends field edits to private helpers.
 * handleRateChange and handleDiscountAmtChange are inverses that write the other field without
 * firing change events, so one edit cannot set off the other. Both adjust convertamt by the row's
 * change instead of summing the rows again. fundOrgChgEvt is shared by new-bill creation and
 * reporting-org edits, and entry hyperlinks open the row's source bill read-only.
 */
package kd.tmc.sar.formplugin.largefunddetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOrgDataHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.sar.common.enums.AgreedQuotationEnum;
import kd.tmc.sar.common.enums.BillSourceEnum;
import kd.tmc.sar.common.helper.LargeFundQueryHelper;

/**
 * Besides handling form events, the class is the hyperlink listener of the entry grid, so
 * hyperLinkClick receives link clicks from entry rows.
 */
public class LargeFundDetailEdit extends AbstractBasePlugIn implements HyperLinkClickListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid = this.getControl("entryentity");
		// Without this registration hyperLinkClick is never called and the source-bill links do
		// nothing.
		entryGrid.addHyperClickListener(this);
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		String source = (String)this.getModel().getValue("source");
		// Only manually entered bills require a counterparty unit. Setting the flag before binding
		// makes it take effect when the form is shown.
		if(BillSourceEnum.MANUAL.getValue().equals(source)) {
			((BasedataEdit)this.getView().getControl("oppunit")).setMustInput(true);
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String source = (String)this.getModel().getValue("source");
		if(BillSourceEnum.SYSTEM.getValue().equals(source)){
			// System-generated bills lock the header fields that came from the source. The checks
			// below reopen the counterparty and direction fields when the source left them blank,
			// so the user can still complete them.
			this.getView().setEnable(false, "bizdate", "direction", "oppunittype", "oppunit", "oppunittext");
		}
		String oppunittext = (String)this.getModel().getValue("oppunittext");
		if (EmptyUtil.isEmpty(oppunittext.trim())){
			getView().setEnable(true, "oppunittype", "oppunit", "oppunittext");
		}
		String direction = (String)this.getModel().getValue("direction");
		if (EmptyUtil.isEmpty(direction.trim())){
			getView().setEnable(true, "direction");
		}
		DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
		// Rows whose currency matches the bill currency, or where either currency is empty, get
		// rate and converted amount locked. This matches the two conversion handlers, which skip
		// such rows.
		if(EmptyUtil.isNoEmpty(entryEntity)){
			int rowCount = entryEntity.getRowCount();
			for(int i = 0; i < rowCount; i++){
				if (isCurrencyEqual(i)){
					getView().setEnable(false, i, "e_rate", "e_discountamt");
				}
			}
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// 设置默认上报组织
		long currentOrgId = TmcOrgDataHelper.getCurrentOrgId();
		// Looks up the reporting-fund-org record whose org is the current org. If none exists,
		// fundorg is set to null and no currency or threshold is filled.
		if (EmptyUtil.isNoEmpty(currentOrgId)) {
			QFilter qFilter = new QFilter("org.id", "=", currentOrgId);
			DynamicObject fundOrg = TmcDataServiceHelper.loadSingle("mon_reportfundorg", "id", qFilter.toArray());
			this.getModel().setValue("fundorg", fundOrg);
			// 上报组织变化，带出币别和阈值
			if (EmptyUtil.isNoEmpty(fundOrg)) {
				// fundOrg is passed as the old value. Since fundorg was just set non-null, the
				// restore branch in fundOrgChgEvt is not reached here.
				fundOrgChgEvt(fundOrg);
			}
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String propName = e.getProperty().getName();
		DynamicObject funuse = (DynamicObject)this.getModel().getValue("funuse");
		// Only the first change-set entry is read. Its old value is what fundOrgChgEvt restores
		// and what handleDiscountAmtChange subtracts from the total.
		Object oldValue = e.getChangeSet()[0].getOldValue();
		switch (propName) {
			// 交易对手类型改变：清空交易对手
			case "oppunittype":
				// Clearing without change events keeps the oppunit case below from running on this
				// reset.
				TmcViewInputHelper.clearValWithoutPropChgEvt(this.getView(), this.getModel(), new String[]{"oppunit", "oppunittext"});
				break;
			// 交易对手改变：带出名称
			case "oppunit":
				DynamicObject oppUnit = (DynamicObject) this.getModel().getValue("oppunit");
				if (EmptyUtil.isNoEmpty(oppUnit)) {
					// An emptied counterparty leaves the name text as it was; only a chosen unit
					// overwrites it.
					TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "oppunittext", oppUnit.getString("name"));
				}
				break;
			// 上报组织改变
			case "fundorg":
				fundOrgChgEvt(oldValue);
				break;
			// 资金用途改变：带出大额预警阈值
			case "funuse":
				// The default threshold is converted from ten-thousands to yuan, e.g. 50 becomes
				// 500000. When thresholds are set by fund use, the threshold entries are scanned
				// and the last row matching the chosen fund use wins. With no match, or no fund
				// use chosen, the default stays, unlike fundOrgChgEvt, which then leaves
				// thresholdamt unchanged.
				Object fundorg = this.getModel().getValue("fundorg");
				DynamicObject thresholdInfo = LargeFundQueryHelper.getFundThresholdInfo((DynamicObject)fundorg);
				// byfunduse 是否按资金用途设置阈值: true 按用途，false 默认
				boolean byFundUse = thresholdInfo.getBoolean("byfunduse");
				// defaultthreshold 默认阈值，单位万元
				BigDecimal threshold = thresholdInfo.getBigDecimal("defaultthreshold").multiply(new BigDecimal("10000"));
				if (byFundUse) {
					// 按用途设置时，需要根据填写的资金用途赋值
					DynamicObjectCollection thresholdentity = QueryServiceHelper.query("mon_largethreshold","thresholdentity,thresholdentity.ts_funduse,thresholdentity.ts_threshold", new QFilter[]{new QFilter("id", "=", thresholdInfo.getLong("id"))});
					for (DynamicObject object : thresholdentity) {
						Long fundUseId = object.getLong("thresholdentity.ts_funduse");
						if (funuse != null && fundUseId == funuse.getLong("id")) {
							threshold = object.getBigDecimal("thresholdentity.ts_threshold").multiply(new BigDecimal("10000"));
						}
					}
				}
				// thresholdamt	大额预警阈值，单位元
				this.getModel().setValue("thresholdamt", threshold);
				break;
			// 分录币种汇率改变
			case "e_rate":
				handleRateChange();
				break;
			case "e_discountamt":
				handleDiscountAmtChange(oldValue);
				break;
			default:
				break;
		}
	}

	@Override
	public void hyperLinkClick(final HyperLinkClickEvent hyperLinkClickEvent) {
		// 超链接打开来源单据
		int rowIndex = hyperLinkClickEvent.getRowIndex();
		// 分录实体
		DynamicObject entryRowEntity = getModel().getEntryRowEntity("entryentity", rowIndex);
		// 来源 e_source
		final String source = entryRowEntity.getString("e_source");
		// 来源单据编码 e_scrbillno
		final String srcBillNo = entryRowEntity.getString("e_scrbillno");

		// An unknown source maps to an empty string, so the click opens nothing.
		String billnoType = getBillnoType(source);

		if (StringUtils.isNotEmpty(billnoType)) {
			DynamicObject bizBill = null;
			// Bank journals are matched by their sourcebillnumber field, all other bill types by
			// billno; only the id is fetched.
			if ("cas_bankjournal".equals(billnoType)) {
				bizBill = QueryServiceHelper.queryOne(billnoType, "id", new QFilter[]{new QFilter("sourcebillnumber", "=", srcBillNo)});
			} else {
				bizBill = QueryServiceHelper.queryOne(billnoType, "id", new QFilter[]{new QFilter("billno", "=", srcBillNo)});
			}
			if (bizBill == null) {
				// If no bill matches the number, the click is ignored without any message.
				return;
			}
			Map<String, Object> openParameter = new HashMap<>();
			Map<String, Object> customParams = new HashMap<>();
			openParameter.put("formId", billnoType);
			openParameter.put("pkId", String.valueOf(bizBill.getLong("id")));
			// Opens the bill by form id and primary key in a new main tab in view status, with no
			// custom parameters.
			FormShowParameter showParameter = FormShowParameter.createFormShowParameter(openParameter);
			showParameter.setCustomParams(customParams);
			showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			showParameter.setStatus(OperationStatus.VIEW);
			getView().showForm(showParameter);
		}
	}

	// 流水登记 bei_transdetail；收款单 cas_recbill；付款单 cas_paybill；银行日记账 cas_bankjournal
	private String getBillnoType(String source) {
		// Translates the entry's e_source code into the form id of the bill to open.
		switch (source) {
			case "transdetail":
				return "bei_transdetail";
			case "bankjournal":
				return "cas_bankjournal";
			case "recbill":
				return "cas_recbill";
			case "paybill":
				return "cas_paybill";
			default:
				return "";
		}
	}

	// 汇率改变：重新计算
	private void handleRateChange() {
		// 分录行号
		int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
		// 分录币种时和交易金额币种相同，不计算折算金额，直接退出
		if (isCurrencyEqual(rowIndex)) {
			// Equal or missing currencies leave the converted amount untouched, consistent with
			// the locked cells set in afterBindData.
			return;
		}
		// 信息表-交易金额 e_detailamt
		Object detailAmt = this.getModel().getValue("e_detailamt", rowIndex);
		// 信息表-币别汇率 e_rate
		Object rate = this.getModel().getValue("e_rate", rowIndex);
		// 信息表-折算金额 e_discountamt 改前
		Object discountAmtOld = this.getModel().getValue("e_discountamt", rowIndex);

		// Null values count as zero. Indirect quote: 1000 / 8 = 125.0000000000, and a zero rate gives
		// zero. Direct quote: 1000 * 0.14 = 140.0000000000. Both use scale 10, HALF_UP.
		BigDecimal amtBig = detailAmt instanceof BigDecimal ? (BigDecimal) detailAmt : new BigDecimal(detailAmt == null ? "0" : detailAmt.toString());
		BigDecimal rateBig = rate instanceof BigDecimal ? (BigDecimal) rate : new BigDecimal(rate == null ? "0" : rate.toString());
		// The old converted amount must be read before the row is overwritten, because the header
		// total is adjusted by the difference between new and old.
		BigDecimal discountAmtOldBig = discountAmtOld instanceof BigDecimal ? (BigDecimal) discountAmtOld : new BigDecimal(discountAmtOld == null ? "0" : discountAmtOld.toString());
		// 信息表-折算方式（直接标价法/间接标价法） e_agreedquotation
		String agreedQuotation = (String) this.getModel().getValue("e_agreedquotation");
		BigDecimal discountAmtBig = null;
		if (AgreedQuotationEnum.INDIRECT.getValue().equals(agreedQuotation)) {
			// 间接标价法：折算金额=交易金额/汇率
			discountAmtBig = rateBig.signum() == 0 ? BigDecimal.ZERO : amtBig.divide(rateBig, 10, RoundingMode.HALF_UP);
		} else {
			// 直接标价法：折算金额=交易金额*汇率
			discountAmtBig = amtBig.multiply(rateBig).setScale(10, RoundingMode.HALF_UP);
		}
		// 折算金额赋值，先赋值再获取合计
		TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "e_discountamt", discountAmtBig, rowIndex);

		// convertamt	折算合计，单位元
		Object convertAmt = this.getModel().getValue("convertamt");
		// Example: total 500, row's old amount 100, new amount 125 gives a new total of 525. A
		// null total counts as zero.
		BigDecimal convertAmtBig = convertAmt instanceof BigDecimal ? (BigDecimal) convertAmt : new BigDecimal(convertAmt == null ? "0" : convertAmt.toString());
		// 每次计算折算合计：新的折算合计=原折算合计+（新折算金额-老折算金额）
		this.getModel().setValue("convertamt", convertAmtBig.add(discountAmtBig.subtract(discountAmtOldBig)));
	}

	// 折算金额改变：重新计算
	private void handleDiscountAmtChange(Object oldValue) {
		// 分录行号
		int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
		// 分录币种时和交易金额币种相同，不计算汇率，直接退出
		if (isCurrencyEqual(rowIndex)) {
			// Equal or missing currencies leave the rate untouched.
			return;
		}

		// 信息表-交易金额 e_detailamt
		Object detailAmt = this.getModel().getValue("e_detailamt", rowIndex);
		// 信息表-折算金额 e_discountamt
		Object discountAmt = this.getModel().getValue("e_discountamt", rowIndex);

		BigDecimal amtBig = detailAmt instanceof BigDecimal ? (BigDecimal) detailAmt : new BigDecimal(detailAmt == null ? "0" : detailAmt.toString());
		BigDecimal discountAmtBig = discountAmt instanceof BigDecimal ? (BigDecimal) discountAmt : new BigDecimal(discountAmt == null ? "0" : discountAmt.toString());

		// 信息表-折算方式（直接标价法/间接标价法） e_agreedquotation
		String agreedQuotation = (String) this.getModel().getValue("e_agreedquotation");

		BigDecimal rateBig = null;
		// Inverse of handleRateChange. Uses ROUND_UP (away from zero) at scale 10, e.g. direct:
		// 150 / 1000 = 0.1500000000; a zero divisor gives a zero rate.
		if (AgreedQuotationEnum.INDIRECT.getValue().equals(agreedQuotation)) {
			// 间接标价法：汇率=交易金额/折算金额
			rateBig = discountAmtBig.signum() == 0 ? BigDecimal.ZERO : amtBig.divide(discountAmtBig, 10, BigDecimal.ROUND_UP);
		} else {
			// 直接标价法：汇率=折算金额/交易金额
			rateBig = amtBig.signum() == 0 ? BigDecimal.ZERO : discountAmtBig.divide(amtBig, 10, BigDecimal.ROUND_UP);
		}
		// 赋值
		TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "e_rate", rateBig, rowIndex);

		// convertamt	折算合计，单位元
		Object convertAmt = this.getModel().getValue("convertamt");
		BigDecimal convertAmtBig = convertAmt instanceof BigDecimal ? (BigDecimal) convertAmt : new BigDecimal(convertAmt == null ? "0" : convertAmt.toString());
		// The model already holds the new converted amount, so the old one comes from the change
		// event. Example: total 500, old value 100, new value 80 gives 480.
		BigDecimal oldValueBig = oldValue instanceof BigDecimal ? (BigDecimal) oldValue : new BigDecimal(oldValue == null ? "0" : oldValue.toString());
		// 每次计算折算合计：新的折算合计=原折算合计+（新折算金额-老折算金额）
		this.getModel().setValue("convertamt", convertAmtBig.add(discountAmtBig.subtract(oldValueBig)));
	}

	//分录币别和单据币别是否一致
	private Boolean isCurrencyEqual(int rowIndex) {
		// 单据-币别 upcurrency
		DynamicObject upCurrency = (DynamicObject) this.getModel().getValue("upcurrency");
		// 分录-币别 e_currency
		DynamicObject eCurrency = (DynamicObject) this.getModel().getValue("e_currency", rowIndex);
		// 两个币别都有值且不同时，视为不一致
		if (EmptyUtil.isNoEmpty(upCurrency) && EmptyUtil.isNoEmpty(eCurrency) && !upCurrency.getPkValue().equals(eCurrency.getPkValue())) {
			return false;
		}
		// Returns true unless both currencies are set and their primary keys differ. An empty bill
		// or row currency therefore counts as equal, which locks the row and skips conversion.
		return true;
	}

	//上报组织改变：带出币别、大额预警阈值等
	private void fundOrgChgEvt(Object oldValue) {
		Object value = this.getModel().getValue("fundorg");
		DynamicObject funuse = (DynamicObject)this.getModel().getValue("funuse");
		// Clearing the reporting org is refused: a tip is shown and the previous org is written
		// back without a change event, so this method does not run again.
		if (value == null) {
			this.getView().showTipNotification(ResManager.loadKDString("上报组织不允许被清空。", "FundSumBillEdit_01", "tmc-sar-formplugin"));
			TmcViewInputHelper.setValWithoutPropChgEvt(this.getView(), this.getModel(), "fundorg", oldValue);
			return;
		}
		// 查询上报组织对应的大额阈值参数
		DynamicObject thresholdInfo = LargeFundQueryHelper.getFundThresholdInfo((DynamicObject)value);
		// The bill currency comes from the threshold record's currency id and is set on every
		// successful call.
		DynamicObject defCurrency = TmcDataServiceHelper.loadSingle(thresholdInfo.getLong("currency"), "bd_currency");
		// byfunduse 是否按资金用途设置阈值: true 按用途，false 默认
		boolean byfunduse = thresholdInfo.getBoolean("byfunduse");
		BigDecimal threshold = null;
		// In this branch the threshold stays null unless some entry matches the fund use;
		// thresholdamt then keeps its previous value. Otherwise the default threshold, in
		// ten-thousands, is used.
		if (byfunduse && funuse != null) {
			long funuseId = funuse.getLong("id");
			DynamicObjectCollection collection = QueryServiceHelper.query("mon_largethreshold","thresholdentity,thresholdentity.ts_funduse,thresholdentity.ts_threshold", new QFilter[]{new QFilter("id", "=", thresholdInfo.getLong("id"))});
			for (DynamicObject dynamicObject : collection) {
				Long id = dynamicObject.getLong("thresholdentity.ts_funduse");
				if (id == funuseId) {
					threshold = dynamicObject.getBigDecimal("thresholdentity.ts_threshold").multiply(new BigDecimal("10000"));
				}
			}
		} else {
			// 未按用途设置或未填资金用途时 取阈值的默认值，单位万元，需要乘以10000
			threshold = thresholdInfo.getBigDecimal("defaultthreshold").multiply(new BigDecimal("10000"));
		}
		// upcurrency	单据币别
		this.getModel().setValue("upcurrency", defCurrency);
		if (threshold != null) {
			// thresholdamt	大额预警阈值，单位元
			this.getModel().setValue("thresholdamt", threshold);
		}
	}
}
