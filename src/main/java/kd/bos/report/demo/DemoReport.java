/*
 * A sample report form plugin that shows how a report page handles events and charts. initialize
 * registers click listeners on four chart controls and on the report grid. initDefaultQueryParam
 * sets a starting filter with book 1, and verifyQuery accepts every query. After each query,
 * afterQuery fills whichever of the four charts exist on the form with the same fixed seven-value
 * series. Row clicks, clicks on the account hyperlink and chart clicks each show a message in the
 * view. Listeners must be registered in initialize, before any of those events can fire.
 */
package kd.bos.report.demo;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class DemoReport extends AbstractReportFormPlugin {

	/**
	 * These control keys must match the keys on the form, and they are also the keys tested in
	 * click.
	 */
	private static final String BARCHARTAP = "barchartap";
	private static final String POINTLINECHARTAP = "pointlinechartap";
	private static final String HISTOGRAMCHARTAP = "histogramchartap";
	private static final String PIECHARTAP = "piechartap";
	
	/**
	 * Resource project used for every localized string in this class.
	 */
	private static final String BOS_FORM_CORE = "bos-form-core";
	
	/**
	 * The same resource ids are reused for the axis and series titles of all four charts.
	 */
	private static final String DEMO_REPORT_2 = "DemoReport_2";

	private static final String DEMO_REPORT_3 = "DemoReport_3";
	
	private static final String DEMO_REPORT_4 = "DemoReport_4";
	
	@Override
	public void initialize() {
		// The base class is initialized first, and then listeners are attached.
		super.initialize();
		
		//支持图形点击
		this.addClickListeners(BARCHARTAP,HISTOGRAMCHARTAP,POINTLINECHARTAP,PIECHARTAP);
	
		//支持单元格点击事件
		addGridClickListners();
	}
	
	/**
	 * "reportlistap" must be the key of the ReportList control on the form, or getControl returns
	 * a control that cannot be cast to ReportList.
	 */
	private void addGridClickListners() {
		ReportList report = this.getControl("reportlistap");
		report.addRowClickListener(new RowClickEventListener() {

			@Override
			public void entryRowClick(RowClickEvent evt) {
				reportRowClick(evt);
			}

			// Double clicks are deliberately left without a response.
			@Override
			public void entryRowDoubleClick(RowClickEvent evt) {
			}
			
		});
		//超链接事件处理
		report.addHyperClickListener(new HyperLinkClickListener() {
			@Override
			public void hyperLinkClick(HyperLinkClickEvent evt) {
				hyperLinkAccountClick(evt);
			}
		});
	}
	
	private void reportRowClick(RowClickEvent evt) {
		ReportList report = this.getControl("reportlistap");
		// The row index from the event addresses the report model directly, so the message shows
		// the raw row object's string form.
		DynamicObject rowData = report.getReportModel().getRowData(evt.getRow());
		// Positional arguments: %1$s is the row index and %2$s is the row data.
		String message = String.format(ResManager.loadKDString("\u70b9\u51fb\u7b2c%1$s\u884c\uff1a %2$s", "DemoReport_0", BOS_FORM_CORE), evt.getRow(),rowData);
		this.getView().showMessage(message);
	}

	@Override
	public void initDefaultQueryParam(ReportQueryParam queryParam) {
		// A fresh FilterInfo replaces any existing filter. The "book" value 1 is what the data
		// plugin later reads with filter.getLong("book").
		FilterInfo filter = new FilterInfo();
		filter.addFilterItem("book", 1);
		queryParam.setFilter(filter);
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam) {
		// No validation is done, so every query runs.
		return true;
	}

	@Override
	public void afterQuery(ReportQueryParam queryParam) {
		//更新报表: X轴是竖向，Y轴是横向 
		Control  barChart = this.getControl(BARCHARTAP);
		// The instanceof test also rejects null, so a form without this chart is skipped silently.
		// The same pattern repeats for each chart below.
		if (barChart instanceof BarChart) {
			BarChart chart = (BarChart) barChart;
			chart.createXAxis(ResManager.loadKDString("x\u8f74", DEMO_REPORT_2, BOS_FORM_CORE));
			// The seven labels go on the Y axis here, but on the X axis for the histogram. Each
			// data array matches the labels by index: 10 is Mon and 220 is Sun.
			chart.createYAxis(ResManager.loadKDString("y\u8f74", DEMO_REPORT_3, BOS_FORM_CORE), new String[] { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" });
			BarSeries series = chart.createSeries(ResManager.loadKDString("\u6570\u636e", DEMO_REPORT_4,BOS_FORM_CORE));
			series.setData(new Integer[] { 10, 52, 200, 334, 390, 330, 220 });
			// bindData is called last, after the axes and series are set up.
			chart.bindData(null);
		}
		
		//柱状图
		 Control  histogramChart = this.getControl(HISTOGRAMCHARTAP);
		 if (histogramChart instanceof HistogramChart) {
			HistogramChart chart = (HistogramChart) histogramChart;
			chart.createXAxis(ResManager.loadKDString("x\u8f74", DEMO_REPORT_2, BOS_FORM_CORE), new String[] { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" });
			chart.createYAxis(ResManager.loadKDString("y\u8f74", DEMO_REPORT_3, BOS_FORM_CORE));
			BarSeries series = chart.createSeries(ResManager.loadKDString("\u6570\u636e", DEMO_REPORT_4,BOS_FORM_CORE));
			series.setData(new Integer[] { 10, 52, 200, 334, 390, 330, 220 });
			chart.bindData(null);
		 }
		//点-线状图 ， 类目轴上数值轴
		Control  pointlineChart = this.getControl(POINTLINECHARTAP);
		if (pointlineChart instanceof PointLineChart) {
			PointLineChart chart = (PointLineChart) pointlineChart;
			// Axis types are set explicitly here: category for X, whose labels are set on the
			// returned Axis, and value for Y.
			Axis xAxis = chart.createXAxis(ResManager.loadKDString("x\u8f74", DEMO_REPORT_2, BOS_FORM_CORE), AxisType.category);
			xAxis.setCategorys(new String[] { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" });
			chart.createYAxis(ResManager.loadKDString("y\u8f74", DEMO_REPORT_3, BOS_FORM_CORE), AxisType.value);
			LineSeries series = chart.createSeries(ResManager.loadKDString("\u6570\u636e", DEMO_REPORT_4,BOS_FORM_CORE));
			// LineSeries takes a Number[], whereas the bar series above take Integer[].
			series.setData(new Number[] { 10, 52, 200, 334, 390, 330, 220 });
			chart.bindData(null);
		}
		
		//饼图
		Control  pieChart = this.getControl(PIECHARTAP);
		if (pieChart instanceof PieChart) {
			PieChart chart = (PieChart) pieChart;
			// A pie chart has no axes, so each slice carries its own name and value as an
			// ItemValue.
			PieSeries series = chart.createSeries(ResManager.loadKDString("\u6570\u636e", DEMO_REPORT_4,BOS_FORM_CORE));
			series.addData(new ItemValue("Mon", 10));
			series.addData(new ItemValue("Tue", 52));
			series.addData(new ItemValue("Wed", 200));
			series.addData(new ItemValue("Thu", 334));
			series.addData(new ItemValue("Fri", 390));
			series.addData(new ItemValue("Sat", 330));
			series.addData(new ItemValue("Sun", 220));
			chart.bindData(null);
		}
	}
	
	/**
	 * Called from the grid's hyperlink listener, and it reacts only to the "account" column. A
	 * DynamicObject value is serialized to a string; any other value uses toString.
	 */
	public void hyperLinkAccountClick(HyperLinkClickEvent evt) {
		String key = evt.getFieldName();
		if ("account".equals(key)) {
			Object value = evt.getRowData().get(key);
			String data = null;
			if (value instanceof DynamicObject) {
				data = DataEntitySerializer.serializerToString(value);
			} else {
				data = value.toString();
			}
			this.getView().showMessage(data);
		}
	}
	
	/**
	 * 图表点击事件
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		// The source is cast to Control for every click. The event is cast to ChartClickEvent only
		// when the key is one of the four charts, so clicks on other controls just pass through
		// after super.click.
		String key = ((Control)evt.getSource()).getKey();
		if(key.equals(BARCHARTAP) || key.equals(HISTOGRAMCHARTAP) || key.equals(POINTLINECHARTAP) || key.equals(PIECHARTAP)){
			ChartClickEvent e = (ChartClickEvent)evt;
			this.getView().showMessage("SeriesName:"+e.getSeriesName()+"; Name:"+e.getName()+"; Value:"+e.getValue());
		}
	}
	
}
