/*
 * Supplies the demo report's left list. query selects account and currency names from
 * gl_accountbalance5 for the book in the filter. getColumns declares two matching 120px text
 * columns, with account marked as a hyperlink for DemoReport's click handler.
 */
package kd.bos.report.demo;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;

public class DemoReportLeftListDataPlugin extends AbstractReportListDataPlugin {

	/**
	 * The caption is built on each call from localized resources.
	 */
	private static LocaleString getAccount() {
		return ResManager.getLocaleString("\u79d1\u76ee","DemoReportLeftListDataPlugin_0","bos-form-core");
	}
	
	private static LocaleString getCurrency() {
		return ResManager.getLocaleString("\u5e01\u79cd","DemoReportLeftListDataPlugin_1","bos-form-core");
	}
	
	/**
	 * One width shared by both columns.
	 */
	private final static LocaleString width= new LocaleString("120px");
	
	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
		FilterInfo filter = queryParam.getFilter();
		// The primary key of the filter's book (0 when none is chosen, which lists nothing) is
		// bound to the single ? parameter.
		long book = filter.getLong("book");
		
		// The SQL aliases "account" and "currency" must equal the field keys set in getColumns.
		return ORM.create().queryDataSet("test.DemoReportLeftList.report", 
				"select account.name account,currency.name currency from gl_accountbalance5 " 
				+ "where book = ? ", new Object[] {book});
	}

	/**
	 * Appends to the caller's list and returns that same list.
	 */
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
		ReportColumn accountCol = new ReportColumn();
		accountCol.setCaption(getAccount());
		accountCol.setHyperlink(true);
		accountCol.setWidth(width);
		accountCol.setFieldKey("account");
		accountCol.setFieldType("text");
		columns.add(accountCol);
		
		ReportColumn currencyCol = new ReportColumn();
		currencyCol.setCaption(getCurrency());
		currencyCol.setWidth(width);
		currencyCol.setFieldKey("currency");
		currencyCol.setFieldType("text");
		columns.add(currencyCol);
		return columns;
	}
}
