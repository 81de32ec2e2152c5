/*
 * Base for report exports: it builds file names and storage paths, writes a finished SXSSF
 * workbook either to the temp file cache or to the attachment file service, and, when an export
 * produced several files, bundles them into one zip whose URL it returns. Paths written to the
 * attachment service are recorded in t_bas_report_files_path so a scheduled cleanup can delete the
 * files later. It also runs the plugin export-initialize event and checks its merge rules, works
 * out the row cap from a result limit or a system parameter, and strips columns the user may not
 * read. The list proxy, data provider and row cap are resolved lazily and kept on the instance.
 */
package kd.bos.report.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.print.PaperSetting;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportResultLimit;
import kd.bos.entity.report.ReportSysPublicParameter;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.export.IExporter;
import kd.bos.fileservice.BatchDownloadRequest;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.StringUtils;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.bos.report.events.MergeColumnRule;
import kd.bos.report.events.ReportExportInitializeEvent;
import kd.bos.report.plugin.ReportViewPluginProxy;
import kd.bos.report.proxy.ReportListProxy;
import kd.bos.url.UrlService;
import kd.bos.util.CollectionUtils;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class AbstractReportExport {

	protected static final String BOS_FORM_CORE = "bos-form-core";
	protected static final String XLSX = ".xlsx";
	/**
	 * Must be set before most methods run, since the proxy, file naming, path building, page cache
	 * access and column rights checks all go through its view.
	 */
	protected ReportList reportList;
	protected ReportListProxy reportListProxy;// 代理类
	protected ExportDataProvider exportDataProvider;

	protected static final Log log = LogFactory.getLog(AbstractReportExport.class);
	
	/**
	 * 导出初始化事件
	 */
	protected ReportExportInitializeEvent exportInitializeEvent;
	
	
	/**
	 * Excel导出大小，单位万行
	 */
	protected int  maxExportLimit;

	/**
	 * Resolved from the report list on first call and reused on later calls.
	 */
	protected ReportListProxy getReportListProxy() {
		if (reportListProxy == null) {
			reportListProxy = reportList.getReportListProxy();
		}
		return reportListProxy;
	}

	/**
	 * Writes the report as a PDF and returns its URL. Only the PDF export writes one.
	 */
	public String exportPdf(PaperSetting info, Map<String, Object> columnSetting) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " writes no PDF");
	}

	/**
	 * Applies one format to every leaf column under the group, recursing through nested groups; a
	 * group with null or empty children is left as it is.
	 */
	protected void recurGroupColumnUserFormat(ReportColumnGroup column, FormatObject format) {

		List<AbstractReportColumn> children = column.getChildren();
		if (children == null || children.isEmpty()) {
			return;
		}

		for (AbstractReportColumn col : children) {
			if (col instanceof ReportColumnGroup) {
				recurGroupColumnUserFormat((ReportColumnGroup) col, format);
			} else {
				col.setUserFormat(format);
			}
		}
	}
	/**
	 * 将Excel数据写入缓存
	 * @param wb
	 * @param formName
	 * @return
	 * @throws IOException
	 */
	protected String writeFile(SXSSFWorkbook wb, String formName) throws IOException {
		// Serializes the whole workbook into memory and stores the bytes in the temp file cache
		// under formName plus .xlsx, returning the cache URL; both streams are closed in finally
		// whether or not saving succeeds.
		ByteArrayOutputStream outStream = null;
		ByteArrayInputStream inStream = null;

		try {
			outStream = new ByteArrayOutputStream();
			wb.write(outStream);
			outStream.flush();
			inStream = new ByteArrayInputStream(outStream.toByteArray());
			return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(formName + XLSX, inStream, 10000);
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		}
	}
	
	protected String getFilename(String name) {
		     // Default name is name-timestamp-user, e.g. for name R it is
		     // R-yyyyMMddHHmmssSSS-<user name>, with the timestamp to the millisecond.
		     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		     String currDateTime = dateFormat.format(new Date());
			  String userName = RequestContext.get().getUserName();
		     String fileName=name+"-"+currDateTime+"-"+userName;
		     
		     List<String> list = new ArrayList<String>();
		     // A report plugin may supply its own name; only the first entry is used and it
		     // replaces the default entirely, so no timestamp or user is added, and a name longer
		     // than 150 characters throws.
		     setExcelName(list);
		     if (!list.isEmpty()) {
				if (list.get(0).length()>150) {
				  throw new KDException(BosErrorCode.bOS,new Object[] { ResManager.loadKDString("报表导出的文件名长度不能超过150个字符。", "AbstractReportExport_0", BOS_FORM_CORE, new Object[0])});
			    }
			   fileName=list.get(0);
			}
			
			return  fileName;
     }
	
	protected void setExcelName(List<String> list){
		// The list is passed on only when the view's plugin proxy is a report plugin proxy;
		// otherwise it stays empty and the caller keeps the default name.
		FormViewPluginProxy pluginProxy = reportList.getView().getService(FormViewPluginProxy.class);
		if (pluginProxy instanceof ReportViewPluginProxy) {
			((ReportViewPluginProxy)pluginProxy).setExcelName(list);
		}
	}
	
	protected  String getExportFilePath(String fileName) {
	    	
	    	// Builds /tenant/account/reportExcel/yyyyMMdd/appId/uuid/fileName; the random UUID
	    	// segment keeps two exports with the same name on the same day from sharing a path.
	    	RequestContext ctx = RequestContext.getOrCreate();
			String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
	        String uuid = UUID.randomUUID().toString();
	        return String.format("/%s/%s/%s/%s/%s/%s/%s",
	                ctx.getTenantId(),
	                ctx.getAccountId(),
	                "reportExcel",
	                dateStr,
	                reportList.getView().getServiceAppId(reportList.getView().getPageId()),
	                uuid,
	                fileName);
	    }
	
	
	protected String writeFile2AttachmentFileService(SXSSFWorkbook wb,String fileName,String path) throws IOException {
		 
			File temp = null;
			try {
				// The workbook goes through a local temp file that is uploaded to the attachment
				// service under the given name and path; the temp file is deleted in finally, and
				// a failed delete is only logged.
				temp = File.createTempFile(UUID.randomUUID().toString(), XLSX);
				String url=null;
				try(FileInputStream inStream =new FileInputStream(temp)) {
					try(FileOutputStream outStream =new FileOutputStream(temp)) {
						wb.write(outStream);
						FileService service = FileServiceFactory.getAttachmentFileService();
						url = service.upload(new FileItem(fileName,path, inStream));
					}
				}
				return url;
			}finally {
				if (temp != null&&!temp.delete()) {
					log.info("temp file delete failed, filename:{}",temp.getName());
				}
			}
	   }
	
	/**
	 *导出全部的入口
	 * 
	 * @param fileName object
	 * @return url
	 */

		public String saveExportFileAsUrl(String fileName,List<String> urls,Boolean isWriteFileByRedis) {

			// A single file is returned directly: when it went to the attachment service rather
			// than the cache, its path is recorded for cleanup and expanded to a full download
			// URL; a cache URL is returned unchanged.
			if (urls.size() == 1) {
				String url = urls.get(0);
				if(!isWriteFileByRedis) {
					//报表导出文件路径记录表需要
					saveUrlsToDB(urls);
					url = UrlService.getAttachmentFullUrl(url);
				}
				return url;
			}

			// Several files are bundled into a zip: each URL becomes an entry named after the file
			// name of its real storage path, all inside one folder named after the form's caption.
			fileName += ".zip";
			BatchDownloadRequest attachReq = new BatchDownloadRequest(fileName);
		
			List<BatchDownloadRequest.Dir> dirList = new ArrayList<>(10);
			
			String title=reportList.getView().getFormShowParameter().getFormConfig().getCaption().getLocaleValue();
			BatchDownloadRequest.Dir captionDir = new  BatchDownloadRequest.Dir(title);
			
			List<BatchDownloadRequest.File> fileList = new ArrayList<>(10);
			
			for (String url : urls) {
				String realPath = FileServiceExtFactory.getAttachFileServiceExt().getRealPath(url);
				String filename = StringUtils.getFilename(realPath);
				 BatchDownloadRequest.File aFile = new  BatchDownloadRequest.File(filename,url);
				  fileList.add(aFile);
			}
			
			captionDir.setFiles(fileList.toArray(new BatchDownloadRequest.File[fileList.size()]));
			dirList.add(captionDir);
			attachReq.setDirs(dirList.toArray(new BatchDownloadRequest.Dir[dirList.size()]));
			String attachmentFullUrl;
			// The zip is built in a temp file under the system temp directory, uploaded, and its
			// URL appended to urls so the parts and the zip are recorded together in one
			// saveUrlsToDB call.
			String path = getExportFilePath(fileName);
			File temp = null;
			try {
				String fullFileName = getTempDir() + File.separator + fileName;
				temp = File.createTempFile(fullFileName,".zip");
				try(OutputStream fos = new FileOutputStream(temp)) {
					
					try(InputStream in =new FileInputStream(temp)) {
						FileService fileService = FileServiceFactory.getAttachmentFileService();
						// batchDownload writes the zip into the temp file first, and the input
						// stream on that same file then feeds the upload.
						fileService.batchDownload(attachReq, fos, RequestContext.getOrCreate().getUserAgent());
						
						String url = fileService.upload(new FileItem(fullFileName,path, in));
						urls.add(url);
						
						saveUrlsToDB(urls);
						
						attachmentFullUrl = UrlService.getAttachmentFullUrl(url);
					}
				} 
			} catch (IOException e) {
				// IO failures are logged and rethrown as KDException carrying the message; the
				// temp file is removed in every case.
				log.error(e.getMessage(), e);
				throw new KDException(BosErrorCode.bOS, new Object[]{e.getMessage()});
			}finally {
				if (temp != null) {
					boolean delete = temp.delete();
					if(!delete) {
						log.info("report file delete fail,fileName: {}",temp.getAbsolutePath());
				    }
				}
			}

			return attachmentFullUrl;
		}
		
		//保存文件地址
		private void saveUrlsToDB(List<String> urls) {
			// Inserts one row per URL with a fresh ID, the tenant, account and creator, and one
			// timestamp shared by all rows. TX.notSupported runs the batch outside any caller
			// transaction, so the rows are not rolled back with it. An exception here is only
			// logged and does not fail the export.
			try {
				String tableName = "t_bas_report_files_path";
				Date date = new Date();
				List<Object[]> sqlParams = new ArrayList<>(urls.size());
				for (String url : urls) {
					RequestContext rc = RequestContext.get();
					SqlParameter[] params = new SqlParameter[6];
					long id = IDService.get().genLongId(rc.getAccountId(), tableName);
					params[0] = new SqlParameter(":FID", java.sql.Types.BIGINT, id);
					params[1] = new SqlParameter(":FTENANTID", java.sql.Types.VARCHAR, rc.getTenantId());
					params[2] = new SqlParameter(":FACCOUNTID", java.sql.Types.VARCHAR, rc.getAccountId());
					params[3] = new SqlParameter(":FPATH", java.sql.Types.NVARCHAR, url);
					params[4] = new SqlParameter(":FCREATORID", java.sql.Types.BIGINT, rc.getCurrUserId());
					params[5] = new SqlParameter(":FCREATETIME", java.sql.Types.TIMESTAMP, date);
					sqlParams.add(params);
				}
				// An empty URL list issues no SQL.
				if (sqlParams.isEmpty()) {
					return;
				}
				try (TXHandle h = TX.notSupported("reportExport")) {
					String sql = String.format("INSERT INTO %s (FID,FTENANTID,FACCOUNTID,FPATH,FCREATORID,FCREATETIME) VALUES (?, ?, ?, ?, ?, ?) ", tableName);
					DB.executeBatch(DBRoute.basedata, sql, sqlParams);
				}
			} catch (Exception e) {
				log.error(String.format("插入报表文件记录表报错，共%s条记录，文件地址为：%s", urls.size(),Arrays.toString(urls.toArray())), e);
			}
		}
		protected  ExportDataProvider getExportDataProvider(AbstractReportListModel listModel) {
			// Defaults to reading from the cache for the given model; once set, later calls return
			// the same provider and ignore the argument.
			if (exportDataProvider == null) {
				exportDataProvider = new ExportDataFromCache(listModel);
			}
			return exportDataProvider;
		}

		/**
		 * 使用应用服务器默认临时目录
		 */
		private String getTempDir() {
			return System.getProperty("java.io.tmpdir");
		}
		
		
		/**
		 * 导出初始化
		 */
		protected void exportInitialize(){
			// Creates a fresh event on each call and lets a report plugin fill it before the merge
			// rules are checked.
			exportInitializeEvent = new ReportExportInitializeEvent();
			FormViewPluginProxy pluginProxy = reportList.getView().getService(FormViewPluginProxy.class);
			if (pluginProxy instanceof ReportViewPluginProxy) {
				//根据事件插件情况，设置导出初始化参数
				((ReportViewPluginProxy)pluginProxy).fireExportInitialize(exportInitializeEvent);
			}
			//根据事件参数进行校验
			List<MergeColumnRule> mergeColumnRule = exportInitializeEvent.getMergeColumnRules();
			// Rules that are null or have no columns are removed from the event's own list. A
			// column named in more than one rule is collected, e.g. rules [a,b] and [b,c] collect
			// "b".
			if(CollectionUtils.isNotEmpty(mergeColumnRule)){
				Set<String> allMergeColumns = new HashSet<>(10);
				StringBuilder repeatMsg = new StringBuilder();
				Iterator<MergeColumnRule> iterator = mergeColumnRule.iterator();
				while (iterator.hasNext()){
					MergeColumnRule rule = iterator.next();
					List<String> mergeColumns = rule == null ? null : rule.getMergeColumns();
					if(rule == null || CollectionUtils.isEmpty(mergeColumns)){
						iterator.remove();
					}else {
						for(String column : mergeColumns){
							if(allMergeColumns.contains(column)){
								repeatMsg.append(String.format("\"%s\"、", column));
							}else {
								allMergeColumns.add(column);
							}
						}
					}
				}
				// The trailing separator is dropped before the duplicated columns are reported in
				// a business exception.
				if(kd.bos.dataentity.utils.StringUtils.isNotBlank(repeatMsg.toString())){
					repeatMsg = repeatMsg.deleteCharAt(repeatMsg.length()-1);
					throw new KDBizException(String.format(ResManager.loadKDString("检测到导出Excel的合并规则中，字段%s存在多个合并条件，为避免冲突只能存在一个条件，请修改插件。", "AbstractReportExport_1", BOS_FORM_CORE, new Object[0]), repeatMsg));
				}
			}
		}
		/**
		 * 导出结束
		 * @param exporter
		 * @param loopTimes 导出次数
		 */
		protected void endExport(IExporter<AbstractReportColumn> exporter, int loopTimes) {
			// Records how many export loops ran before the exporter finishes.
			exporter.setLoopTimes(loopTimes);
			exporter.endExport();
		}
		/**
		 * 获取最大导出条数
		 * 传入的结果限制有条数时以其为准，否则以系统参数中配置的条数为准
		 * 注意：限制条目在此处被配置为 万 的单位，即实际最大导出数据量*10000
		 * @return 导出条数
		 */
		protected int getMaxExportSize(ReportResultLimit limit) {
			// maxExportLimit counts ten-thousands of rows and zero means unresolved, so it is
			// filled once per instance: from the limit's count divided by 10000 with integer
			// division (25000 gives 2, while 9999 gives 0 and stays unresolved for the next call),
			// otherwise from the system parameter. The result in rows, e.g. 2 becomes 20000, is
			// also put in the thread cache.
			if(maxExportLimit==0) {
				if(limit != null && limit.getLimitCount() != 0) {
					maxExportLimit=limit.getLimitCount()/10000;
				} else {
					maxExportLimit = ReportSysPublicParameter.getMaxExportLimit();// 从系统参数中获取可配置的最大导出数量
				}

			}
			int maxExportSize = maxExportLimit* 10000;
			ThreadCache.put("report_export_maxExportSize",maxExportSize);	
			return maxExportSize;
		}
		/**
		 *  清除用户报表列权限
		 */
		protected boolean removeColumnNoReadFields(List<AbstractReportColumn> exportColumns) {
			
			// Removes leaf columns whose field key the user cannot read, recursing into groups and
			// editing the lists in place. A group is dropped only when removal happened inside it
			// and left it empty, so a group that was already empty stays. Returns true if anything
			// was removed at any depth.
			boolean remove = false;
			
			for (Iterator iterator = exportColumns.iterator(); iterator.hasNext();) {
				AbstractReportColumn column = (AbstractReportColumn) iterator.next();
				if (column instanceof ReportColumnGroup) {
					ReportColumnGroup group = (ReportColumnGroup) column;
					boolean removeChild = removeColumnNoReadFields(group.getChildren());
					remove = remove ? true : removeChild;
					if(removeChild &&  group.getChildren().isEmpty()) {
						iterator.remove();
					}	
				} else if (column instanceof ReportColumn) {
					ReportColumn reportColumn = (ReportColumn) column;
					if(!reportList.hasReadFieldRight(reportColumn.getFieldKey())){
						iterator.remove();
						remove = true;
					}
				}
			}
			return remove;	
		}
		
		/**
		 * 直接导出时候pagid拼上_noQueryExport
		 * @param pageId
		 * @return
		 */
		String getPageId(String pageId) {
			// Appends _noQueryExport when the page cache flag DirectExportExcel holds any value
			// other than exportreport; a blank page ID or an absent flag returns the ID unchanged.
			if (kd.bos.dataentity.utils.StringUtils.isNotBlank(pageId)) {
				String directExportExcel = reportList.getView().getPageCache().get("DirectExportExcel");
				if (kd.bos.dataentity.utils.StringUtils.isNotEmpty(directExportExcel) && !kd.bos.dataentity.utils.StringUtils.equals(directExportExcel,"exportreport")) {//直接导出
					pageId += "_noQueryExport";
				}
			}
			return pageId ;
		}
		
}
