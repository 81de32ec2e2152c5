/*
 * Builds a report tree from every bd_accountview record, making one opened node per record. Each
 * node carries its parent's id, and the nodes are returned as one flat list.
 */
package kd.bos.report.demo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.AbstractReportTreeDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.ORM;

public class DemoReportTreeDataPlugin extends AbstractReportTreeDataPlugin
{

	@Override
	public List<TreeNode> query(ReportQueryParam queryParam,String nodeId) throws Throwable{
		
		return getTree(nodeId);
		
	}
	
	private List<TreeNode> getTree(String nodeId) {
		List<TreeNode> rootNodeList = new ArrayList<>();
		// A null filter reads all records. parent.id is aliased as parentid so the row lookup
		// below can read it.
		DataSet dataSet = ORM.create().queryDataSet("SubledgerReport", "bd_accountview", "id,number,name,parent.id parentid", null);
		try (dataSet) {
			Iterator<Row> it = dataSet.iterator();
			while (it.hasNext()) {
				TreeNode node = new TreeNode();
				Row row = it.next();
				node.setId(row.getString("id"));
				// For example, number 1001 and name Cash give the text "1001 Cash".
				node.setText(row.getString("number") + " " + row.getString("name"));
				node.setParentid(row.getString("parentid"));
				node.setIsOpened(true);
				rootNodeList.add(node);
			}
		}		
		return rootNodeList;	
	}

}
