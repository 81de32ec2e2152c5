package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.report.AbstractReportTreeDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.BindingContext;
import kd.bos.form.control.TreeView;

/**
 * The tree at the left of a report. Its nodes come from the report tree data plugin; clicking a
 * node (only a leaf node when leafNodeQuery is set) queries the report list.
 */
public class ReportTree extends TreeView {

    private String reportPlugin;

    private boolean leafNodeQuery = false;

    private String baseEntityId;

    /**
     * @return the class name of the tree data plugin
     */
    @SimplePropertyAttribute
    public String getReportPlugin() {
        return reportPlugin;
    }

    public void setReportPlugin(String reportPlugin) {
        this.reportPlugin = reportPlugin;
    }

    /**
     * @return true when only a click on a leaf node starts the list query
     */
    @SimplePropertyAttribute
    public boolean isLeafNodeQuery() {
        return leafNodeQuery;
    }

    public void setLeafNodeQuery(boolean leafNodeQuery) {
        this.leafNodeQuery = leafNodeQuery;
    }

    @SimplePropertyAttribute
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /**
     * Loads the nodes below a node through the tree data plugin.
     *
     * @param queryParam the current report query parameter
     * @param nodeId the parent node id, null for the root
     * @return the nodes; empty when no plugin is set
     */
    public List<TreeNode> queryNodes(ReportQueryParam queryParam, String nodeId) throws Throwable {
        if (StringUtils.isBlank(reportPlugin)) {
            return new ArrayList<>();
        }
        AbstractReportTreeDataPlugin plugin = (AbstractReportTreeDataPlugin) TypesContainer.createInstance(reportPlugin);
        List<TreeNode> nodes = plugin.query(queryParam, nodeId);
        return nodes == null ? new ArrayList<>() : nodes;
    }

    /**
     * On open the tree shows the nodes of the tree data plugin.
     */
    @Override
    public void bindData(BindingContext bctx) {
        super.bindData(bctx);
        bindNodes(((IReportView) getView()).getQueryParam());
    }

    /**
     * Sends the nodes the tree data plugin gives for the query to the client in place of those
     * shown: on open and on each search of the report.
     *
     * @param queryParam the current report query parameter, null before the first search
     */
    public void bindNodes(ReportQueryParam queryParam) {
        deleteAllNodes();
        try {
            addNodes(queryNodes(queryParam, null));
        } catch (Throwable e) {
            throw new KDException(e, BosErrorCode.systemError, e.getMessage());
        }
    }

    /**
     * @param isLeaf whether the clicked node is a leaf
     * @return true when a click on that node must start the report list query
     */
    public boolean isQueryNode(boolean isLeaf) {
        return !leafNodeQuery || isLeaf;
    }
}
