// Stand-in for the platform's class AbstractReportTreeDataPlugin.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

/** Base of report tree data plug-ins: the nodes below a node. */
public abstract class AbstractReportTreeDataPlugin {

    public abstract List<TreeNode> query(ReportQueryParam queryParam, String nodeId) throws Throwable;
}
