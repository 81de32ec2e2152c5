/*
 * Design-time metadata for a report's filter panel, a flex panel. It holds the title, the shown
 * filter fields, a field configuration, the user-configuration and must-input flags, and the
 * default hidden fields. createControl builds the client map with type "reportfilter". Before
 * that, it gives a default background colour to any field in the panel that has none.
 * setRuntimeSimpleProperties copies all of these properties onto a ReportFilter runtime control
 * after the parent has set the container properties.
 */
package kd.bos.metadata.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.report.ReportFilterDefaultField;
import kd.bos.entity.report.queryds.ReportFilterFieldConfig;
import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.report.filter.ReportFilter;
import kd.bos.util.StringUtils;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ReportFilterAp extends FlexPanelAp {

	@Override
	public Map<String, Object> createControl() {
		// Runs before the parent builds the map, so the colours are already set when the child
		// controls are read. The colours are written into the metadata itself, so they stay on
		// later calls.
		setBackColor(this);
		Map<String, Object> ctl = super.createControl();
		// The key is added only when the flag is true. When it is false, the client map has no
		// "userConfiguration" entry at all.
		if (this.isUserConfiguration()) {
			ctl.put("userConfiguration", Boolean.valueOf(this.isUserConfiguration()));
		}
		ctl.put("type", "reportfilter");
		return ctl;
	}

	/**
	 * Walks the items depth-first and goes into nested containers. Only FieldAp items whose
	 * background colour is empty get the default, so colours set in the designer are kept. Other
	 * controls are left unchanged.
	 */
	private void setBackColor(ContainerAp<?> contAp) {
		for (ControlAp<?> ctlAp : contAp.getItems()) {
			if (ctlAp instanceof ContainerAp) {
				setBackColor((ContainerAp<?>) ctlAp);
			} else if (ctlAp instanceof FieldAp) {
				FieldAp fieldAp = (FieldAp) ctlAp;
				if (StringUtils.isEmpty(fieldAp.getFieldBackColor())) {
					fieldAp.setFieldBackColor("#F3F8FF");
				}
			}
		}
	}

	@Override
	protected Container createRuntimeControl() {
		return new ReportFilter();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		// The cast holds because createRuntimeControl always creates a ReportFilter for this
		// class.
		ReportFilter reportFilter = (ReportFilter) ctl;
		reportFilter.setTitle(getTitle());
		reportFilter.setShowFilterFields(getShowFilterFields());
		reportFilter.setReportFilterFieldConfig(this.reportFilterFieldConfig);
		reportFilter.setUserConfiguration(isUserConfiguration());
		reportFilter.setFilterMustInput(isFilterMustInput());
		reportFilter.setDefaultHiddenFields(getDefaultHiddenFields());
	}

	private String title;
	private String showFilterFields;
	/**
	 * Starts as an empty configuration, as defaultHiddenFields starts as an empty list, so the
	 * runtime filter is never handed null unless a setter passes it.
	 */
	private ReportFilterFieldConfig reportFilterFieldConfig = new ReportFilterFieldConfig();
	private boolean userConfiguration = false;
	private boolean filterMustInput = false;
	private List<ReportFilterDefaultField> defaultHiddenFields = new ArrayList();

	@ComplexPropertyAttribute(name="ReportFilterFieldConfig")
	public ReportFilterFieldConfig getReportFilterFieldConfig() {
		return this.reportFilterFieldConfig;
	}

	public void setReportFilterFieldConfig(ReportFilterFieldConfig reportFilterFieldConfig) {
		this.reportFilterFieldConfig = reportFilterFieldConfig;
	}


	@SimplePropertyAttribute
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@SimplePropertyAttribute(name="ShowFilterFields")
	public String getShowFilterFields() {
		return this.showFilterFields;
	}

	public void setShowFilterFields(String showFilterFields) {
		this.showFilterFields = showFilterFields;
	}

	@SimplePropertyAttribute(name="UserConfiguration")
	@DefaultValueAttribute("false")
	public boolean isUserConfiguration() {
		return this.userConfiguration;
	}

	public void setUserConfiguration(boolean userConfiguration) {
		this.userConfiguration = userConfiguration;
	}

	@SimplePropertyAttribute(name="FilterMustInput")
	@DefaultValueAttribute("false")
	public boolean isFilterMustInput() {
		return this.filterMustInput;
	}

	public void setFilterMustInput(boolean filterMustInput) {
		this.filterMustInput = filterMustInput;
	}

	@CollectionPropertyAttribute(name="DefaultHiddenFields", collectionItemPropertyType=ReportFilterDefaultField.class)
	public List<ReportFilterDefaultField> getDefaultHiddenFields() {
		return this.defaultHiddenFields;
	}

	public void setDefaultHiddenFields(List<ReportFilterDefaultField> defaultHiddenFields) {
		this.defaultHiddenFields = defaultHiddenFields;
	}
}
