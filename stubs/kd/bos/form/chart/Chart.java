// Stand-in for the platform's class Chart.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.BindingContext;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.ClickListener;

/**
 * A chart control: its axes and series, sent to the client on bindData.
 */
public class Chart extends Control {

    protected final List<Axis> xAxes = new ArrayList<>();
    protected final List<Axis> yAxes = new ArrayList<>();
    protected final List<Series> series = new ArrayList<>();

    protected Axis addXAxis(Axis axis) {
        xAxes.add(axis);
        return axis;
    }

    protected Axis addYAxis(Axis axis) {
        yAxes.add(axis);
        return axis;
    }

    protected <S extends Series> S addSeries(S s) {
        series.add(s);
        return s;
    }

    /** Sends the axes and series to the client. */
    @Override
    public void bindData(BindingContext bctx) {
        if (clientViewProxy == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("xAxis", toMaps(xAxes));
        data.put("yAxis", toMaps(yAxes));
        List<Map<String, Object>> seriesData = new ArrayList<>();
        for (Series s : series) {
            seriesData.add(s.toMap());
        }
        data.put("series", seriesData);
        clientViewProxy.invokeControlMethod(getKey(), "setChartData", data);
    }

    /** The browser's click on a point of the chart: a chart click event to each click listener. */
    public void click(String seriesName, String name, Object value) {
        ChartClickEvent evt = new ChartClickEvent(this, seriesName, name, value);
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.click(evt);
        }
    }

    private static List<Map<String, Object>> toMaps(List<Axis> axes) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Axis axis : axes) {
            maps.add(axis.toMap());
        }
        return maps;
    }
}
