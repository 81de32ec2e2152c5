// Stand-in for the platform's class ReportView.
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.export.IExportExcelOperate;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.report.IReportView;
import kd.bos.report.ReportForm;
import kd.bos.report.ReportList;
import kd.bos.report.flex.FlexColumnSplitService;
import kd.bos.report.plugin.ReportViewPluginProxy;

/**
 * The view of a report form: a form view with the report plug-in proxy and the flex column split
 * service, its query parameter in the report cache, the operation being run, the progress
 * reported, and the export the filter's "export without query" asks of it.
 */
public class ReportView extends FormView implements IReportView, IExportExcelOperate {

    private FormOperate formOperate;
    private final List<Integer> progress = new ArrayList<>();

    public ReportView(FormShowParameter showParameter) {
        super(showParameter, new ReportViewPluginProxy());
        putService(FlexColumnSplitService.class, new FlexColumnSplitService());
    }

    /** True when the report form was designed to query asynchronously. */
    @Override
    public boolean isAsynQuery() {
        for (Control control : getControls()) {
            if (control instanceof ReportForm) {
                return ((ReportForm) control).isAsynQuery();
            }
        }
        return false;
    }

    @Override
    public ReportQueryParam getQueryParam() {
        return ReportCacheManager.getInstance().getCache().getReportQueryParam(getPageId());
    }

    @Override
    public FormOperate getFormOperate() {
        return formOperate;
    }

    public void setFormOperate(FormOperate formOperate) {
        this.formOperate = formOperate;
    }

    @Override
    public void setProgress(int progress) {
        this.progress.add(progress);
    }

    /** Exports the report list's grid to .xlsx and sends the file's URL to the client. */
    @Override
    public void exportExcel() {
        for (Control control : getControls()) {
            ReportList list = control instanceof ReportList ? (ReportList) control
                    : control instanceof ReportForm ? find((ReportForm) control) : null;
            if (list != null) {
                getClientProxy().addAction("download", list.exportExcel());
                return;
            }
        }
    }

    private static ReportList find(ReportForm form) {
        for (Control item : form.getItems()) {
            if (item instanceof ReportList) {
                return (ReportList) item;
            }
        }
        return null;
    }
}
