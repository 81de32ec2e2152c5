/*
 * Works out which report columns the current user may not read, from field control rules held by
 * the permission service. The constructor calls loadFieldControlRule. That method checks the
 * entity's permission control type, fetches the user's rules for the app and entity, resolves the
 * data dimension field and reads the values chosen for it in the report filter. It then merges
 * every rule that matches those values into one FieldControlRule. hasReadFieldRight checks column
 * keys against that merged set. Loading happens once, so the report list's view, model and cached
 * query parameters must exist before construction.
 */
package kd.bos.report;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;

class RptFieldControl {
	
	private static final Log log = LogFactory.getLog(RptFieldControl.class);
	
	/**
	 * 报表是否控制功能
	 */
	private boolean controlFunction = false;
	
	/**
	 * 报表的数据维度是否基础资料字段
	 */
	private boolean useDimField = false;
	
	/**
	 *  数据维度对应的基础资料字段  
	 */
	private String dimFldKey = null;
	
	/**
	 * 报表选择的数据维度主键值
	 */
	private Set<Long> dimFldValues;
	
	/**
	 *  字段控制规则  
	 */
	private FieldControlRule fldCtrlRule = null;
	
	/**
	 * Source of the view, the model and the report cache; every lookup in this class goes through
	 * it.
	 */
	private ReportList reportList;
	
	/**
	 * Rules are read here once, so a later change to the report filter is not reflected unless a
	 * new instance is built.
	 */
	public RptFieldControl(ReportList reportList) {
		this.reportList = reportList;
		this.loadFieldControlRule();
	}
	
	/**
	 * 判断字段是否有权限查看
	 *  
	 * @param colKey
	 * @return
	 */
	public boolean hasReadFieldRight(String colKey) {
		// The rule stays null when function control is off or the service returned no rules, and
		// then every column is readable.
		if (this.fldCtrlRule == null) {
			return true;
		}
		
		if (this.fldCtrlRule.getCanNotReadFields() == null){
			return true;
		}
		
		if (colKey == null) {
			return true;
		}
		
		// Only the part before the first dot is compared, so "account.name" is checked as
		// "account".
		return !this.fldCtrlRule.getCanNotReadFields().contains(colKey.split("\\.")[0]);
	}
	
	private IFormView getView() {
		return this.reportList.getView();
	}
	
	private IDataModel getModel() { 
		return this.reportList.getModel();
	}
	
	private ReportQueryParam getReportQueryParam() { 
		// The query parameters are cached per page, keyed by the view's page id.
		return this.reportList.getReportCache().getReportQueryParam(this.reportList.getView().getPageId());
	}
	
	private void loadFieldControlRule() { 
		PermissionControlType permCtrl = this.getModel().getDataEntityType().getPermissionControlType();
		this.controlFunction = permCtrl.isControlFunction();
		// With function control off, fldCtrlRule stays null and dimFldValues stays unset.
		if (!permCtrl.isControlFunction()) {
			return;	
		}
		
		// Long.parseLong throws NumberFormatException on a non-numeric user id, and nothing here
		// catches it.
		long userId = Long.parseLong(RequestContext.get().getUserId());
		PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
		FieldControlRules fieldControlRules = permissionService.getFieldControlRules(userId, ShowFormHelper.getBizAppId(this.getView().getFormShowParameter()), this.getView().getEntityId());
		if (fieldControlRules == null) {
			return;
		}
		
		/* 报表仅支持单一维度的字段控制 */
		this.dimFldKey = permCtrl.getDataDimensionField();
		IDataEntityProperty dimProp = null;
		// The literal string "null" is treated the same as a blank key.
		this.useDimField =  StringUtils.isNotBlank(this.dimFldKey) && !"null".equals(this.dimFldKey);
		if (this.useDimField) {
			dimProp = this.getModel().getDataEntityType().getProperty(this.dimFldKey);
			// If the entity has no such property, the dimension is dropped, so
			// filterFldControlRule later accepts every rule.
			if (dimProp == null) {
				this.useDimField = false;
				this.dimFldKey = null;
			}
		}
		
		// This must run after dimFldKey is resolved, because readDimFldValues reads that key; a
		// cleared key gives an empty set.
		this.dimFldValues = this.readDimFldValues();
		// The merged rule starts with empty collections so that addAll below has targets and the
		// read check never meets a null set from this path.
		FieldControlRule fieldControlRule = new FieldControlRule();
		fieldControlRule.setCanNotReadRuleFields(new ArrayList<>());
		fieldControlRule.setCanNotWriteRuleFields(new ArrayList<>());
		fieldControlRule.setCanNotReadFields(new HashSet<>());
		fieldControlRule.setCanNotWriteFields(new HashSet<>());
		
		// A union: a field becomes unreadable when any matching rule forbids it.
		for (FieldControlRuleDto listField : fieldControlRules.getFieldControlRuleDtos()) {
			if (this.filterFldControlRule(listField)) {
				FieldControlRule temp = listField.getFieldControlRule();
				// A rule entry without a FieldControlRule adds nothing.
				if (temp != null) {
					fieldControlRule.getCanNotReadRuleFields().addAll(temp.getCanNotReadRuleFields());
					fieldControlRule.getCanNotWriteRuleFields().addAll(temp.getCanNotWriteRuleFields());
					fieldControlRule.getCanNotReadFields().addAll(temp.getCanNotReadFields());
					fieldControlRule.getCanNotWriteFields().addAll(temp.getCanNotWriteFields());
				}
			}
		}
		
		this.fldCtrlRule = fieldControlRule;
		
		// Tracing only records the loaded state and does not change it.
		if(EntityTracer.isRealtime()){
            try(EntityTraceSpan span = EntityTracer.create("ReportList", "RptFieldControl.loadFieldControlRule", EntityTraceHint.getHintDisLinkAPM());){
	            span.addLocaleTag("controlFunction", controlFunction);
	            span.addLocaleTag("useDimField", useDimField);
	            span.addLocaleTag("dimFldKey", dimFldKey);
	            span.addLocaleTag("dimFldValues", this.dimFldValues);
	            span.addLocaleTag("CanNotReadFields", this.fldCtrlRule != null ? this.fldCtrlRule.getCanNotReadFields() : "");
            }
        }
	}
	
	/**
	 * 判断rule是否使用该规则
	 * 
	 * @param ruleDto
	 * @return
	 */
	private boolean filterFldControlRule(FieldControlRuleDto ruleDto) {
		
		// With no dimension field, or nothing selected in it, every rule applies.
		if (!this.useDimField) {
			return true;
		}
		
		if (this.dimFldValues.isEmpty()) {
			return true;
		}
		
		// Example: filter values {100}. A rule whose main org is 100 applies. A rule with main org
		// 200 applies only if it includes sub-orgs and its sub-org ids contain 100.
		if (this.dimFldValues.contains(ruleDto.getMainOrgId())) {
			return true;
		}
		
		if (ruleDto.getIncludeSubOrg()) {  //判断子节点是否选中
			for (long orgId : this.dimFldValues) {
				if (ruleDto.getSubOrgId().contains(orgId))
					return true;
				
			}
		}
		
		return false;	
	}

	/**
	 * 从报表的查询条件，读取数据维度选择框输入值
	 * 
	 */
	private Set<Long> readDimFldValues() {
		try {
			// Returning early means a missing dimension gives no selection rather than a filter
			// lookup.
			if (StringUtils.isBlank(this.dimFldKey)) return new HashSet<>(0);
			
			Set<Long> dimFldValues = new HashSet<>(1);
			ReportQueryParam queryParam = this.getReportQueryParam();
			// The value's type depends on the filter control: a bare id, one selected object, or a
			// multi-select collection.
			Object fldValue = queryParam.getFilter().getValue(this.dimFldKey);
			if (fldValue instanceof Long) {
				dimFldValues.add((Long) fldValue);
			}
			else if (fldValue instanceof DynamicObject) {
				dimFldValues.add((Long) ((DynamicObject) fldValue).getPkValue());
			}
			else if (fldValue instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = (DynamicObjectCollection) fldValue;
				Long bdId;
				for (DynamicObject row : rows) {
					bdId = (Long) row.getPkValue();
					// Null and zero ids in a multi-select are skipped.
					if (bdId == null || Long.compare(0L, bdId) == 0) continue;
					dimFldValues.add(bdId);
				}	
			}
			
			return dimFldValues;
		}
		catch(RuntimeException exp) {
			log.error(exp);
			return new HashSet<>(0);
		}
	}
}
