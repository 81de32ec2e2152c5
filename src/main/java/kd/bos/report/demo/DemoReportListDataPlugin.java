/*
 * Serves a report of gl_balance rows together with its column layout. query always binds the
 * "book" filter. When a left-list row is selected, it also binds that row's account and currency,
 * turning their names into ids through idByName. getColumns reads the same "book" filter to find
 * the local and report currency precisions. It then appends debit, credit and closing-balance
 * groups, and each group holds original, local and report currency columns. Captions come from
 * ResManager under one resource project, and every column shares one width.
 */
package kd.bos.report.demo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.ORM;

public class DemoReportListDataPlugin extends AbstractReportListDataPlugin
{

	/**
	 * Resource project passed to every caption lookup below, next to a resource key that differs
	 * for each caption.
	 */
	private static final String BOS_FORM_CORE = "bos-form-core";

	/**
	 * Each caption getter does a fresh ResManager lookup on every call. The Chinese argument is
	 * the default text and the second argument is the resource key.
	 */
	private static LocaleString getDebitAmt() {
		return ResManager.getLocaleString("借方", "DemoReportListDataPlugin_0", BOS_FORM_CORE);
	}

	private static LocaleString getCreditAmt() {
		return ResManager.getLocaleString("贷方", "DemoReportListDataPlugin_1", BOS_FORM_CORE);
	}

	private static LocaleString getEndAmt() {
		return ResManager.getLocaleString("期末余额", "DemoReportListDataPlugin_2", BOS_FORM_CORE);
	}

	private static LocaleString getForAmt() {
		return ResManager.getLocaleString("原币", "DemoReportListDataPlugin_3", BOS_FORM_CORE);
	}

	private static LocaleString getLocalAmt() {
		return ResManager.getLocaleString("本位币", "DemoReportListDataPlugin_4", BOS_FORM_CORE);
	}

	private static LocaleString getRptAmt() {
		return ResManager.getLocaleString("报告币", "DemoReportListDataPlugin_5", BOS_FORM_CORE);
	}

	/**
	 * One shared instance, set as the width of all nine amount columns.
	 */
	private static final LocaleString width = new LocaleString("100px");
	/**
	 * Field that the three original-currency columns take their currency from. The query selects a
	 * column of the same name.
	 */
	private static final String CURRENCY_COLUMN = "currency";

	/**
	 * Builds parameterised OQL over gl_balance. params must hold its values in the same order as
	 * the ? marks appended to oql.
	 */
	@Override
	public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
		List<Object> params = new ArrayList<>();
		FilterInfo filter = queryParam.getFilter();
		Long bookId = filter.getLong("book");
		Object accountPK = null;
		Object currencyPK = null;
		// A selected DynamicObject (a left-list row) narrows the query to its account and currency.
		// The left list gives them by name; each name is resolved to the id the query binds.
		if (selectedObj instanceof DynamicObject) {
			DynamicObject selObj = (DynamicObject) selectedObj;
			accountPK = idByName("bd_accountview", selObj.get("account"));
			currencyPK = idByName("bd_currency", selObj.get("currency"));
			
		}
		StringBuilder oql = new StringBuilder();	
		oql.append("select id,booktype,period,account,currency,beginfor,beginlocal,debitfor,debitlocal,creditfor,creditlocal,endfor,endlocal from gl_balance ");
		// Trace: book 5 with a selected row gives " where book =?  and account = ?  and currency =
		// ? " bound to [5, accountId, currencyId]. Book 0 appends no where clause, so every row is
		// returned and any selection is ignored.
		if (bookId != 0) {
			oql.append(" where book =? ");
			params.add(bookId);
			// Account and currency conditions are added only inside the book branch, and only when
			// a DynamicObject row was selected.
			if (accountPK != null) {
				oql.append(" and account = ? ");
				params.add(accountPK);
			}
			if (currencyPK != null) {
				oql.append(" and currency = ? ");
				params.add(currencyPK);
			}			
		}

		ORM orm = ORM.create();
		return orm.queryDataSet("gl.accountbalance.report",oql.toString(), params.toArray(new Object[0]));
	}

	/**
	 * The id of the base data record with the given name; 0 when there is none, which matches no row.
	 */
	private static Object idByName(String entity, Object name) {
		// The entity name is joined into the query text, while the name itself is bound as a
		// parameter. When several records share the name, only the first row returned is used.
		// Try-with-resources closes the DataSet on both outcomes.
		try (DataSet ids = ORM.create().queryDataSet("gl.accountbalance.report", "select id from " + entity + " where name = ?", new Object[] {name})) {
			return ids.hasNext() ? ids.next().get("id") : 0L;
		}
	}

	/**
	 * Appends three column groups to the given list and returns that same list. The book comes
	 * from the stored query parameter, not from the argument.
	 */
	@Override
	public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
		Long bookId = getQueryParam().getFilter().getLong("book");
		// Both precisions stay at 2 when book is 0, when the book is not found, or when a currency
		// reference along the way is null.
		int localScale = 2;
		int rptScale = 2;
		if (bookId != 0) {
			ORM orm = ORM.create();
			DynamicObject book = orm.getById("bd_accountbooks", bookId);
			if (book != null) {				
				// Each reference is reloaded by its primary key before its fields are read. The
				// local scale comes from the policy first, then from that policy's base currency.
				DynamicObject accpolice = (DynamicObject) book.get("accountingpolicie");
				accpolice = orm.getById("gl_accountingpolicie",accpolice.getPkValue() );
				DynamicObject localCurrency = (DynamicObject) accpolice.get("basecurrency");
				if (localCurrency != null && book != null) {
					localCurrency = orm.getById("bd_currency",localCurrency.getPkValue());
					localScale = (int) localCurrency.get("amtprecision");
				}				
				// The report scale follows the book type's report currency, which is loaded the
				// same way.
				DynamicObject bookType = (DynamicObject) book.get("bookstype");
				if (bookType != null) {
					bookType = orm.getById("bd_accountbookstype", bookType.getPkValue());
					DynamicObject rptCurrency = (DynamicObject) bookType.get("reportcurrency");
					if (rptCurrency != null) {
						rptCurrency = orm.getById("bd_currency",rptCurrency.getPkValue());
						rptScale = (int) rptCurrency.get("amtprecision");
					}
				}				
			}
		}
		
		// Groups are added to columns in display order. Each child column goes into its group's
		// own children list.
		ReportColumnGroup debitGroup = new ReportColumnGroup();
		debitGroup.setCaption(getDebitAmt());
		columns.add(debitGroup);
		
		ReportColumn debitFor = new ReportColumn();
		debitFor.setCaption(getForAmt());
		debitFor.setWidth(width);
		debitFor.setFieldKey("debitfor");
		// Original-currency columns are typed amount and linked to the row's currency field
		// instead of a fixed scale. Local and report columns are decimals that use the scales
		// found above.
		debitFor.setFieldType("amount");
		debitFor.setCurrencyField(CURRENCY_COLUMN);
		debitGroup.getChildren().add(debitFor);
		
		ReportColumn debitLocal = new ReportColumn();
		debitLocal.setCaption(getLocalAmt());
		debitLocal.setWidth(width);
		debitLocal.setFieldKey("debitlocal");
		debitLocal.setFieldType("decimal");
		debitLocal.setScale(localScale);
		debitGroup.getChildren().add(debitLocal);
		
		ReportColumn debitRpt = new ReportColumn();
		debitRpt.setCaption(getRptAmt());
		debitRpt.setWidth(width);
		debitRpt.setFieldKey("debitrpt");
		debitRpt.setFieldType("decimal");
		debitRpt.setScale(rptScale);
		debitGroup.getChildren().add(debitRpt);
		
		ReportColumnGroup creditGroup = new ReportColumnGroup();
		creditGroup.setCaption(getCreditAmt());
		columns.add(creditGroup);
		
		ReportColumn creditFor = new ReportColumn();
		creditFor.setCaption(getForAmt());
		creditFor.setWidth(width);
		creditFor.setFieldKey("creditfor");
		creditFor.setFieldType("amount");
		creditFor.setCurrencyField(CURRENCY_COLUMN);
		creditGroup.getChildren().add(creditFor);
		
		ReportColumn creditLocal = new ReportColumn();
		creditLocal.setCaption(getLocalAmt());
		creditLocal.setWidth(width);
		creditLocal.setFieldKey("creditlocal");
		creditLocal.setFieldType("decimal");
		creditLocal.setScale(localScale);
		creditGroup.getChildren().add(creditLocal);
		
		ReportColumn creditRpt = new ReportColumn();
		creditRpt.setCaption(getRptAmt());
		creditRpt.setWidth(width);
		creditRpt.setFieldKey("creditrpt");
		creditRpt.setFieldType("decimal");
		creditRpt.setScale(rptScale);
		creditGroup.getChildren().add(creditRpt);
		
		ReportColumnGroup endGroup = new ReportColumnGroup();
		endGroup.setCaption(getEndAmt());
		columns.add(endGroup);
		
		ReportColumn endFor = new ReportColumn();
		endFor.setCaption(getForAmt());
		endFor.setWidth(width);
		endFor.setFieldKey("endfor");
		endFor.setFieldType("amount");
		endFor.setCurrencyField(CURRENCY_COLUMN);
		endGroup.getChildren().add(endFor);
		
		ReportColumn endlocal = new ReportColumn();
		endlocal.setCaption(getLocalAmt());
		endlocal.setWidth(width);
		endlocal.setFieldKey("endlocal");
		endlocal.setFieldType("decimal");
		endlocal.setScale(localScale);
		endGroup.getChildren().add(endlocal);
		
		ReportColumn endRpt = new ReportColumn();
		endRpt.setCaption(getRptAmt());
		endRpt.setWidth(width);
		endRpt.setFieldKey("endrpt");
		endRpt.setFieldType("decimal");
		endRpt.setScale(rptScale);
		endGroup.getChildren().add(endRpt);
		return columns;
	}	

}
