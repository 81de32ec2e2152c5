/*
 * Report tree at design time. It stores a base entity id, a report plugin class name and a
 * leaf-node query flag, and hands all three to a new ReportTree when the runtime control is
 * created. The values pass straight through the setters and getters with no checks.
 */
package kd.bos.metadata.report;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.control.TreeView;
import kd.bos.metadata.form.control.TreeViewAp;
import kd.bos.report.ReportTree;
import kd.sdk.annotation.SdkPublic;

/**
 * 报表树 
 * @see kd.bos.report.ReportTree
 * 
 */
@SdkPublic
public class ReportTreeAp extends TreeViewAp {


	private String BaseEntityId;
	
	private String ReportPlugin;
	
	/**
	 * Defaults to true, matching the DefaultValueAttribute on isLeafNodeQuery.
	 */
	private boolean LeafNodeQuery = true;
	
	@SimplePropertyAttribute
	public String getBaseEntityId() {
		return BaseEntityId;
	}
	public void setBaseEntityId(String baseEntityId) {
		BaseEntityId = baseEntityId;
	}
	

	@SimplePropertyAttribute
	public String getReportPlugin() {
		return ReportPlugin;
	}

	public void setReportPlugin(String reportPlugin) {
		ReportPlugin = reportPlugin;
	}
	
	
	@SimplePropertyAttribute(name = "LeafNodeQuery")
	@DefaultValueAttribute("true")
	public boolean isLeafNodeQuery() {
		return LeafNodeQuery;
	}
	public void setLeafNodeQuery(boolean leafNodeQuery) {
		LeafNodeQuery = leafNodeQuery;
	}

	/**
	 * Returns a ReportTree carrying only the three stored values; this method sets no other
	 * properties.
	 */
	@Override
	protected TreeView createRuntimeControl() {

		ReportTree tree = new ReportTree();
        tree.setReportPlugin(this.getReportPlugin());
        tree.setLeafNodeQuery(this.isLeafNodeQuery());
        tree.setBaseEntityId(this.getBaseEntityId());
        return tree;
	}
	
}
