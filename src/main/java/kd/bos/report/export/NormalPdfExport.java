/*
 * Exports the rows of a report list to PDF. exportPdf reads every row and the report's columns,
 * applies the report's user format to each leaf column, and keeps the columns the user may read
 * and has not hidden in the grid's "cv" visibility map. It then passes them to an exporter class
 * loaded by name. removeHiddenColumn runs as the last argument of that call, removing the leaves
 * of hidden groups from the same export list and returning the top-level columns still shown. The
 * two hidden checks differ only on keys missing from "cv".
 */
package kd.bos.report.export;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.export.IExporter;
import kd.bos.form.IFormView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.bos.report.ReportOperationColumn;

/**
 * PDF导出
 */
public class NormalPdfExport extends AbstractReportExport {

	
	public NormalPdfExport(ReportList reportList) {
		this.reportList = reportList;
	}

	@Override
	public String exportPdf(PaperSetting info, Map<String, Object> columnSetting) {
		AbstractReportListModel listModel = reportList.getAbstractReportModel();
		// With no rows, a tip is shown, nothing is exported and an empty string is returned.
		if (listModel.getRowCount() == 0) {
			reportList.getView().showTipNotification(ResManager.loadKDString("暂无数据，请先进行查询再尝试导出。", "ReportList_0", "bos-form-core", new Object[0]));
			return "";
		}

		 // All rows are fetched in one call, from index 0 up to the row count.
		 DynamicObjectCollection data = listModel.getRowData(0,listModel.getRowCount());
		 List<AbstractReportColumn> columns = this.getReportListProxy().getColumnList(listModel);
		 List<ReportColumn> cols = reportListProxy.getReportColumnList(columns, true);
	     NumberFormatProvider numberFormatProvider = ReportColumn.initNumberFormatProvider(data, cols);
	     
		 List<AbstractReportColumn> exportColumns = new ArrayList<AbstractReportColumn>();
		 FormatObject format=this.reportListProxy.getFormat();
		 // Operation columns never reach the export. A group passes the format to its children,
		 // with nested groups going through recurGroupColumnUserFormat, while a plain column takes
		 // it directly.
		 for(AbstractReportColumn abstractReportColumn: cols){
			 if(!(abstractReportColumn instanceof ReportOperationColumn)){
				 if(abstractReportColumn instanceof ReportColumnGroup){
					 List<AbstractReportColumn> childrens = ((ReportColumnGroup)abstractReportColumn).getChildren();
					 for(AbstractReportColumn child : childrens){
						 if(!(child instanceof ReportOperationColumn)) {
							if(child instanceof ReportColumnGroup) {
								recurGroupColumnUserFormat((ReportColumnGroup) child,format);
							}else {
								child.setUserFormat(format);
							}
						 }
					 }
				 }else{
					 abstractReportColumn.setUserFormat(format);
				 }
				 String fieldKey = ((ReportColumn)abstractReportColumn).getFieldKey();
				 // A column whose field the user cannot read is dropped before its visibility is
				 // checked.
				 if(!reportList.hasReadFieldRight(fieldKey)) continue;
				 boolean isHidden = isHiddenColumn(fieldKey, columnSetting);
				 if (!isHidden) {
					 exportColumns.add(abstractReportColumn);
				}
			 }
		}
	     try {
			@SuppressWarnings("unchecked")
			IExporter<AbstractReportColumn> exporter = (IExporter<AbstractReportColumn>) Class.forName(reportList.getPdfExporter()).newInstance();
			IFormView view = reportList.getView();
			if(view != null){
				info.setAppId(view.getFormShowParameter().getAppId());
			}
			// exportColumns is passed by reference, and removeHiddenColumn prunes it while the
			// arguments are evaluated, before export runs, so the exporter sees the pruned list.
			return exporter.export(exportColumns, data, numberFormatProvider, info,columnSetting,this.removeHiddenColumn(exportColumns, columns, columnSetting));
		} catch (KDException e) {
			// An empty report header becomes an error notification and an empty result, and any
			// other KDException is rethrown as a system error.
			if(e.getErrorCode().equals(BosErrorCode.reportHeadEmpty)){
				reportList.getView().showErrorNotification(BosErrorCode.reportHeadEmpty.getMessage());
				return "";
			}
			throw new KDException(e, BosErrorCode.systemError);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new KDException(e, BosErrorCode.systemError);
		}
	}

	private boolean isHiddenColumn(String fieldKey,Map<String, Object> gridInfo){
		boolean isHidden = false;
		if (gridInfo != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> columnVisible = (Map<String, Object>) gridInfo.get("cv");
			if (columnVisible != null) {
				// "cv" stores dotted keys with underscores, e.g. "org.name" is looked up as
				// "org_name". Only an explicit false hides a column; a missing key, a missing "cv"
				// or null settings leave it shown.
				String replaceName = fieldKey;
				if (fieldKey.contains(".")) {
					replaceName =  fieldKey.replace('.', '_');
				}
				if(columnVisible.containsKey(replaceName) ){
					boolean visible = (boolean) columnVisible.get(replaceName);
					if(!visible)
						isHidden = true;
				}
			}
		}
		return isHidden;

	}

	private List<AbstractReportColumn> removeHiddenColumn(List<AbstractReportColumn> exportColumns,List<AbstractReportColumn> rawColumns, Map<String, Object> columnSetting){

		// 未隐藏的列
		List<AbstractReportColumn> showColumns = new ArrayList<>(10);

		// Walks the unfiltered column list, so operation columns and unreadable columns can still
		// appear in the returned list.
		for(AbstractReportColumn column : rawColumns){
			String fieldKey = "";
			if(column instanceof ReportColumn){
				fieldKey = ((ReportColumn) column).getFieldKey();
			}else if(column instanceof ReportColumnGroup){
				fieldKey = ((ReportColumnGroup) column).getFieldKey();
			}
			// The grid gives a group without a field key no dataIndex, so the setting cannot name
			// it: such a group is shown, and its children decide for themselves.
			boolean isHidden = fieldKey != null && isHiddenColumn2(fieldKey, columnSetting);
			if (!isHidden) {
				showColumns.add(column);
			}

			// For a hidden group, every leaf under it at any depth is removed from the export
			// list.
			if(column instanceof ReportColumnGroup && isHidden){
				List<AbstractReportColumn> children = new ArrayList<>();
				initChildren(((ReportColumnGroup) column),children);
				exportColumns.removeIf(o -> children.contains(o));
			}

		}
		return showColumns;

	}

	// 与isHiddenColumn不同，cv中不存在的列也视为隐藏
	private boolean isHiddenColumn2(String fieldKey,Map<String, Object> gridInfo){
		// Null settings or no "cv" map still hide nothing here.
		boolean isHidden = false;
		if (gridInfo != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> columnVisible = (Map<String, Object>) gridInfo.get("cv");
			if (columnVisible != null) {
				String replaceName = fieldKey;
				if (fieldKey.contains(".")) {
					replaceName =  fieldKey.replace('.', '_');
				}
				if(columnVisible.containsKey(replaceName)){
					boolean visible = (boolean) columnVisible.get(replaceName);
					if(!visible)
						isHidden = true;
				}else{
					isHidden = true;
				}
			}
		}
		return isHidden;

	}

	private void initChildren(ReportColumnGroup reportColumnGroup, List<AbstractReportColumn> result){
		// Collects leaves depth first in child order; groups themselves are never added, and an
		// empty group adds nothing.
		if(!CollectionUtils.isEmpty(reportColumnGroup.getChildren())){
			for(AbstractReportColumn temp : reportColumnGroup.getChildren()){
				if(temp instanceof ReportColumnGroup){
					initChildren(((ReportColumnGroup) temp),result);
				}else{
					result.add(temp);
				}
			}
		}
	}

}
