/*
 * Exports a report list to Excel or PDF. For Excel, a custom form parameter decides whether a
 * limit scene is used; a concurrency limiter is then acquired and its state is recorded in the
 * thread cache and a shared distributed cache. The export runs as large-data or normal depending
 * on batch info. The file is then mapped through the attachment service and given an attachId
 * whose permission data goes into a distributed cache. The static isStopExport reads the thread
 * cache values that recordConcurrencyLimitId wrote earlier in the same thread, and page cache
 * export flags are reset to "false" after every Excel export.
 */
package kd.bos.report.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.algo.AlgoException;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.report.ReportCacheManager;
import kd.bos.entity.report.ReportException;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.limiter.exception.AcquireFailedException;
import kd.bos.limiter.impl.ConcurrencyLimiter;
import kd.bos.limiter.scene.ConcurrentScene;
import kd.bos.limiter.scene.ConcurrentSceneManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.attachment.AttachmentInfo;
import kd.bos.mservice.attachment.FieldType;
import kd.bos.mservice.attachment.IAttachmentService;
import kd.bos.mservice.attachment.SyncStatus;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;

/**
 * 报表导出管理工具
 */
public class ExportManager {

	/**
	 * Shared record per account, user and entity holding the concurrentid and pageid of the
	 * limited export; recordConcurrencyLimitId writes it and isStopExport compares against it.
	 */
	private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
			.getDistributeSessionlessCache("report-cache-concurrentlimit", new DistributeCacheHAPolicy());

	private ReportList reportList;
	private static final Log log = LogFactory.getLog(ExportManager.class);

	public ExportManager(ReportList reportList) {
		this.reportList = reportList;
	}

	/**
	 * Returns the download path, or an empty string when the page's stop flag was set. The file is
	 * already mapped and its permission entry cached before that check.
	 */
	public String exportExcel() {
		String entityNumber = this.reportList.getModel().getDataEntityType().getName();
		//获取前台入参决定是否限流
		String sceneCode;
		FormShowParameter formShowParameter = this.reportList.getView().getFormShowParameter();
		// Only the exact value "false" skips the limit scene lookup; a missing parameter or any
		// other value takes the scene code from the report list.
		if(formShowParameter != null && formShowParameter.getCustomParam("bos_reportConcurrencyExportLimit") != null && StringUtils.equals("false",(CharSequence) formShowParameter.getCustomParam("bos_reportConcurrencyExportLimit"))){
			sceneCode = "";
		}else{
			sceneCode = this.reportList.getLimitSceneCode(ReportList.LimitType.EXPORT_LIMIT, this.reportList.getView().getEntityId());
		}
		// The limiter is closed when this block exits, before any catch or finally block runs.
		try (ConcurrencyLimiter limiter = ConcurrencyLimiter.acquire(sceneCode, this.reportList.getView().getEntityId())) {
			// Saved as the string "true" or "false" so isStopExport can skip its per-user and
			// timeout checks for unlimited exports.
			ThreadCache.put("bos_noLimit",String.valueOf(limiter.getNoLimit()));
			if (!limiter.getNoLimit()) {
				recordConcurrencyLimitId(sceneCode,entityNumber,this.reportList.getView().getPageId(),limiter.getConcurrentID());
			}
			String path;
			if (this.reportList.getReportListProxy().getByBatchInfo().isLargeData()) {
				LargeDataExcelExport export = new LargeDataExcelExport(this.reportList);
				path = export.largeDataExportExcel();
			} else {
				NormalExcelExport export = new NormalExcelExport(this.reportList);
				path = export.normalExportExcel();
			}
			// Runs before embeddedPermissions, so the attachment mapping gets the path without the
			// appended attachId.
			writeFileRight(path);
			path = embeddedPermissions(path);
			// Besides returning true, isStopExport can throw a terminated or timed-out
			// KDBizException, which the KDBizException handler below records for the page.
			if (isStopExport(this.reportList.getView().getPageId(),entityNumber)) {
				return "";
			}
			return path;
		} catch (AlgoException algoException) {
			String errorMessage = algoException.getMessage();
			log.error("报表导出报错",algoException);
			// A prefix match on the dataset cache timeout message swaps in a localized prompt to
			// query or refresh again.
			if(errorMessage.startsWith("Cache dataset not found or timed out: ")){
				errorMessage = ResManager.loadKDString("界面访问超时，请重新查询或刷新。", "ExportManager_0", "bos-form-core", new Object[0]);
			}
			// Progress is forced to 100 and the exception is stored under the page id, so the
			// report cache holds a finished state carrying the error message.
			ReportCacheManager.getInstance().getCache().setProgress(this.reportList.getView().getPageId(), 100);
			ReportCacheManager.getInstance().getCache().setException(this.reportList.getView().getPageId(),
					new ReportException(ReportException.ShowType.SHOW_NOTIFICATION_MSG, errorMessage));
			throw new KDBizException(errorMessage);
		} catch (AcquireFailedException e) {
			String msg = ResManager.loadKDString("该报表支持的并发导出任务已达上限，请稍后再试。", "ExportManager_3", "bos-form-core", new Object[0]);
			throw new KDBizException(msg);
		} catch (KDBizException e) {
			log.error("报表导出报错",e);
			ReportCacheManager.getInstance().getCache().setProgress(this.reportList.getView().getPageId(), 100);
			ReportCacheManager.getInstance().getCache().setException(this.reportList.getView().getPageId(), new ReportException(ReportException.ShowType.SHOW_NOTIFICATION_MSG, e.getMessage()));
			throw e;
		} catch (KDException e) {
			log.error("报表导出报错",e);
			ReportCacheManager.getInstance().getCache().setProgress(this.reportList.getView().getPageId(), 100);
			ReportCacheManager.getInstance().getCache().setException(this.reportList.getView().getPageId(), new ReportException(ReportException.ShowType.SHOW_NOTIFICATION_MSG, e.getMessage()));
			String msg = "";
			// A non-empty "cellDataSizeIsOver" page cache entry replaces the original message with
			// the Excel cell size message.
			if (StringUtils.isNotEmpty(this.reportList.getView().getPageCache().get("cellDataSizeIsOver"))) {
				msg = ResManager.loadKDString("检测到单元格字符超出Excel限制，导出失败。", "ExportManager_1", "bos-form-core", new Object[0]);
			} else {
				msg = e.getMessage();
			}
			throw new KDBizException(msg);
		} catch (Exception e) {
			// Any other exception is wrapped without being logged or recorded in the report cache.
			throw new RuntimeException(e);
		}finally {
			// Both flags are reset on every exit path, so a stop request only affects the export
			// that was running.
			this.reportList.getView().getPageCache().put("isStopExport", "false");
			this.reportList.getView().getPageCache().put("isReportExport", "false");
		}
	}
	/**
	 * The PDF path skips the limiter, the attachment mapping and the permission embedding.
	 */
	public String exportPdf(PaperSetting info, Map<String, Object> columnSetting){
		NormalPdfExport normalPdfExport = new NormalPdfExport(this.reportList);
		return normalPdfExport.exportPdf(info,columnSetting);
	}
	private void writeFileRight(String path) {
		// Blank paths and temp-file download URLs containing "tempfile/download.do?configKey" get
		// no mapping.
		if(StringUtils.isBlank(path) || path.contains("tempfile/download.do?configKey")){
			return;
		}
		List<AttachmentInfo> attachmentInfoList = new ArrayList<>(1);
		final AttachmentInfo attachmentInfo = new AttachmentInfo();
    	attachmentInfo.setAppId(this.reportList.getView().getFormShowParameter().getAppId());
    	attachmentInfo.setEntityNum(this.reportList.getView().getEntityId());
    	attachmentInfo.setDownloadUrl(path);
    	attachmentInfo.setSyncStatus(SyncStatus.Success);
    	attachmentInfo.setFieldType(FieldType.ReportExportButton);
    	attachmentInfo.setWriteMapping(true);
    	attachmentInfoList.add(attachmentInfo);
		// The service app is resolved from the form's service app id; writeBillFileMapping is then
		// dispatched with a one-element list.
		String appId = this.reportList.getView().getFormShowParameter().getServiceAppId();
    	String serviceAppId = ServiceLookup.getServiceAppId(appId);
    	final DispatchService service = ServiceLookup.lookup(DispatchService.class, serviceAppId);
    	// 调用附件服务写入导出文件映射
    	service.invoke("kd.bos.service.ServiceFactory", IAttachmentService.class.getSimpleName(), "writeBillFileMapping", new Object[] { attachmentInfoList });
    	
	}
	
	
	private String embeddedPermissions(String path) {
		// Applies the same skip rule as writeFileRight, so only mapped paths get an attachId.
		if (StringUtils.isNotBlank(path) && !path.contains("tempfile/download.do?configKey")) {
			IFormView view = this.reportList.getView();
			if (view instanceof IReportView){
				IReportView reportView = (IReportView) view;
				// The UUID without dashes gives 32 hex characters. For example, "u?a=1" becomes
				// "u?a=1&attachId=<32 chars>".
				String attachId = UUID.randomUUID().toString().replace("-", "");
				path = String.format("%s&attachId=%s", path, attachId);
				DistributeSessionlessCache distributeCache = CacheFactory.getCommonCacheFactory()
						.getDistributeSessionlessCache((String) null, new DistributeCacheHAPolicy(true, true));
				Map<String, Object> refEntitiyMap = new HashMap(2);
				refEntitiyMap.put("logEntityNum", "report_export");
				refEntitiyMap.put("entityNum", view.getEntityId());
				// Uses the operation's permission item when the report view has a form operate;
				// otherwise it falls back to a fixed item id.
				if (reportView.getFormOperate() !=null){
					refEntitiyMap.put("permissionItemId", reportView.getFormOperate().getPermissionItemId());
				}else {
					refEntitiyMap.put("permissionItemId", "4730fc9f000004ae");
				}
				// The attachId maps to the JSON entity and permission info, kept for a timeout of
				// 28800.
				distributeCache.put(attachId, SerializationUtils.toJsonString(refEntitiyMap),
						28800);
			}
		}

		// The path comes back unchanged for non-report views, blank paths and temp-file paths.
		return path;
	}
	/**
	 * The stop flag is checked first. Unlimited exports stop there; otherwise the per-user
	 * replacement check and the scene timeout check follow.
	 */
	static boolean isStopExport(String pageId,String entityId) {
		try {
			DistributeSessionlessCache pageCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("form-pagecache",new DistributeCacheHAPolicy(true, true));
			// Reads the "isStopExport" field of the hash "<acctId>.pagecache.<pageId>".
			String isStopExport = pageCache.get(CacheKeyUtil.getAcctId() + ".pagecache." + pageId,"isStopExport");
			if ("true".equals(isStopExport)) {
				return true;
			}
			Object noLimit = ThreadCache.get("bos_noLimit");
			if(noLimit != null && StringUtils.equals("true",noLimit.toString())){
				return false;
			}
			// Key example: account "a", user 7, entity "rpt" gives "a.7.rpt.export". exportExcel
			// passes the entity number both here and when recording.
			Map<String, String> data = cache.getAll(String.format("%s.%s.%s.%s", CacheKeyUtil.getAcctId(),
					RequestContext.get().getUserId(), entityId, "export"));
			if (data != null && data.size() > 0) {
				String concurrentID = data.get("concurrentid");
				Object currentID = ThreadCache.get("concurrentid");
				// Throws only when the stored record comes from another page, has a concurrentid,
				// this thread has its own id, and the two differ. That happens when a later
				// limited export by the same user overwrote the record.
				if(!StringUtils.equals(pageId,data.get("pageid")) && StringUtils.isNotEmpty(concurrentID) && currentID != null && !StringUtils.equals(concurrentID,currentID.toString())){
			    	throw new KDBizException(ResManager.loadKDString("该报表进行的导出任务已经被终止。", "ExportManager_2", "bos-form-core", new Object[0]));
				}
			}
			Object sceneCode = ThreadCache.get("export_sceneCode");
			if(sceneCode != null && StringUtils.isNotEmpty(sceneCode.toString())){
				// The timeout is in seconds. With lockTimeout 600, an export started at t fails
				// once now − t exceeds 600000 ms.
				long startTime = (long)ThreadCache.get("export_startTime");
				ConcurrentScene scenes = ConcurrentSceneManager.getScene(sceneCode.toString());
					if(System.currentTimeMillis() - startTime > (long)scenes.getLockTimeout()*1000){
						throw new KDBizException(ResManager.loadKDString("该报表进行的导出任务已经超时。", "ExportManager_4", "bos-form-core", new Object[0]));
					}		
			}
		} catch (KDBizException e) {
			throw e;
		} catch (Exception e) {
			log.warn("判断当前导出是否终止异常",e);
		}

		return false;
	}
	/**
	 * Called only for limited exports. The start time and scene code always go to the thread
	 * cache, while the shared record is written only for single-user-limit-1 scenes. Failures are
	 * logged and swallowed.
	 */
	private void recordConcurrencyLimitId(String sceneCode,String entityId,String pageId,String concurrentID) {
		try {
			long startTime = System.currentTimeMillis();
			ThreadCache.put("export_startTime", startTime);
			ThreadCache.put("export_sceneCode", sceneCode);
			ConcurrentScene scenes = ConcurrentSceneManager.getScene(sceneCode);
				if(scenes != null && scenes.isSingleUserLimit1()){
					Map<String, String> data = new HashMap(3);
					data.put("concurrentid", concurrentID);
					data.put("pageid", pageId);
					cache.put(String.format("%s.%s.%s.%s", CacheKeyUtil.getAcctId(),
							RequestContext.get().getUserId(), entityId, "export"),
							data);
					ThreadCache.put("concurrentid", concurrentID);	
				}
			} catch (Exception e) {
			log.warn("缓存限流信息异常",e);
		}
	}

}
