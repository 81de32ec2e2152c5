/*
 * Scheduled task that deletes exported report files from the attachment file service and ages out
 * their records. It reads up to 10000 unflagged rows of t_bas_report_files_path created at least
 * deleteBeforeHour hours ago, deletes each file that still exists, and flags every row whose
 * delete did not throw. It then removes flagged rows created over a month ago.
 */
package kd.bos.report.export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.api.Task;
import kd.bos.service.KDDateUtils;

public class AutoDeleteReportFileTask implements Task  {

	private static Log logger = LogFactory.getLog(AutoDeleteReportFileTask.class);
	private String taskId;

	@Override
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public void execute(RequestContext context, Map<String, Object> params) throws KDException {

		String tableName = "t_bas_report_files_path";

		Date currentDate =new Date();

		// The cutoff age defaults to 2 hours; a value outside 0 to 24 falls back to 2, so 30 gives
		// 2 and 0 selects everything created up to now. A non-numeric value throws
		// NumberFormatException.
		int deleteBeforeHour = 2;
		if (params != null && StringUtils.isNotBlank(params.get("deleteBeforeHour"))) {
			deleteBeforeHour = Integer.parseInt(params.get("deleteBeforeHour").toString());
		}
		if(deleteBeforeHour <0 || deleteBeforeHour>24) {
			deleteBeforeHour =2;
		}
		Date beforeHourDate = KDDateUtils.addHours(currentDate, -deleteBeforeHour);


		// top 10000 caps one run; remaining rows wait for later runs.
		String sql = String.format(
				"select top 10000 FID,FPATH from %s where FCREATETIME <=? and FISDELETED = ?",
				tableName);

		SqlParameter[] sqlParams = new SqlParameter[2];
		sqlParams[0] = new SqlParameter(":FCREATETIME", java.sql.Types.TIMESTAMP, beforeHourDate);
		sqlParams[1] = new SqlParameter(":FISDELETED", java.sql.Types.CHAR, "0");
		Map<Object, String> paths = new HashMap<Object, String>(16);
		try (DataSet dataSet = DB.queryDataSet("AutoDeleteReportFileTask", DBRoute.of("sys"), sql,
				sqlParams)) {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				paths.put(row.get("FID"), row.getString("FPATH"));
			}
		}
		
		List<String> deletePath = new ArrayList<>(paths.size());
		List<String> notDeletePath = new ArrayList<>(paths.size());
		Set<Object> notDeleteFileIds = new HashSet<>(paths.size());
		FileService fileService = FileServiceFactory.getAttachmentFileService();
		// A row whose path is blank or no longer exists counts as handled with no delete call;
		// only an exception keeps a row unflagged, so it is retried on a later run.
		for (Map.Entry<Object, String> data : paths.entrySet()) {
			String url = data.getValue();
			try {
				if (StringUtils.isNotBlank(url) && fileService.exists(url)) {
					fileService.delete(url);
					deletePath.add(url);
				}
			} catch (Exception e) {
				notDeletePath.add(url);
				notDeleteFileIds.add(data.getKey());
			}
		}

		if (!CollectionUtils.isEmpty(notDeletePath)) {
			logger.info(String.format("delete report file fail, total: %s, files: %s",
					notDeletePath.size(), Arrays.toString(notDeletePath.toArray())));
		}
		if (!CollectionUtils.isEmpty(deletePath)) {
			logger.info(String.format("delete report file, total: %s, files: %s",
					deletePath.size(), Arrays.toString(deletePath.toArray())));
		}
		// keySet is a view of paths, so removeAll also drops those entries from the map; the
		// remaining IDs are flagged with this run's time.
		Set<Object> allPath = paths.keySet();
		allPath.removeAll(notDeleteFileIds);
		updateDeletedStatus(allPath,currentDate);
		//规定文件删除一个月后，进行记录删除
		deleteRecord(currentDate);
	}

	

	/**
	 * Does nothing, so a running execute is not interrupted.
	 */
	@Override
	public void stop() throws KDException {
		
	}
	
	
	//调整文件删除状态标识
		private void updateDeletedStatus(Set<Object> idList,Date date) {
			// Flags each ID as deleted with its delete time in one batch; an empty set issues no
			// SQL.
			if (CollectionUtils.isEmpty(idList)) {
				return;
			}
			List<Object[]> params = new ArrayList<>(idList.size());
			String update="update t_bas_report_files_path set FISDELETED = ?, FDELETETIME = ? where FID = ? ";
			for (Object id : idList) {
				
				SqlParameter[] sqlParams = new SqlParameter[3];
				sqlParams[0] = new SqlParameter(":FISDELETED", java.sql.Types.CHAR, "1");
				sqlParams[1] = new SqlParameter(":FDELETETIME", java.sql.Types.TIMESTAMP, date);
				sqlParams[2] = new SqlParameter(":FID", java.sql.Types.BIGINT, id);

				params.add(sqlParams);
			}
			DB.executeBatch(DBRoute.of("sys"), update, params);
		}
		
		private void deleteRecord(Date currentDate) {
			// Removes flagged rows created at least one month before now; the filter uses the
			// creation time, not the delete time.
			Date monthAgo = KDDateUtils.addMonths(currentDate, -1);
			String  deleteSql = "delete from t_bas_report_files_path where FCREATETIME <=? and FISDELETED = ?";
			SqlParameter[] sqlParams = new SqlParameter[2];
			sqlParams[0] = new SqlParameter(":FCREATETIME", java.sql.Types.TIMESTAMP, monthAgo);
			sqlParams[1] = new SqlParameter(":FISDELETED", java.sql.Types.CHAR, "1");
			DB.execute(DBRoute.of("sys"), deleteSql, sqlParams);
		}
}
