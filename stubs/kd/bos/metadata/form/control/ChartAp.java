// Stand-in for the platform's chart design types: one design item for the four chart kinds.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PointLineChart;
import kd.bos.metadata.form.ControlAp;

/**
 * Design metadata of a chart; its chart type ("bar", "histogram", "pointline" or "pie") chooses
 * the runtime chart.
 */
public class ChartAp extends ControlAp<Chart> {

    private String chartType;

    @SimplePropertyAttribute
    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    @Override
    protected Chart createRuntimeControl() {
        switch (String.valueOf(chartType)) {
            case "bar":
                return new BarChart();
            case "histogram":
                return new HistogramChart();
            case "pointline":
                return new PointLineChart();
            case "pie":
                return new PieChart();
            default:
                return new Chart();
        }
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> ctl = super.createControl();
        ctl.put("type", "chart");
        ctl.put("chartType", chartType);
        return ctl;
    }
}
