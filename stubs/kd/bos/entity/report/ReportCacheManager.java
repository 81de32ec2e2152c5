// Stand-in for the platform's class ReportCacheManager.
package kd.bos.entity.report;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands out the report cache: one in-memory cache for the process. */
public class ReportCacheManager {

    private static final ReportCacheManager INSTANCE = new ReportCacheManager();

    private final IReportCache cache = new MemoryReportCache();

    private ReportCacheManager() {
    }

    public static ReportCacheManager getInstance() {
        return INSTANCE;
    }

    public IReportCache getCache() {
        return cache;
    }

    private static final class MemoryReportCache implements IReportCache {

        private final Map<String, ReportQueryParam> queryParams = new ConcurrentHashMap<>();
        private final Map<String, ReportTaskParam> taskParams = new ConcurrentHashMap<>();
        private final Map<String, ReportTaskResult> taskResults = new ConcurrentHashMap<>();
        private final Map<String, ReportResultLimit> limits = new ConcurrentHashMap<>();
        private final Map<String, Integer> progress = new ConcurrentHashMap<>();
        private final Map<String, ReportException> exceptions = new ConcurrentHashMap<>();

        private static String key(String pageId, String ctrlId) {
            return pageId + "#" + ctrlId;
        }

        private static <V> void put(Map<String, V> map, String key, V value) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }

        @Override
        public ReportQueryParam getReportQueryParam(String pageId) {
            return queryParams.get(pageId);
        }

        @Override
        public void setReportQueryParam(String pageId, ReportQueryParam queryParam) {
            put(queryParams, pageId, queryParam);
        }

        @Override
        public ReportTaskParam getReportTaskParam(String pageId, String ctrlId) {
            return taskParams.get(key(pageId, ctrlId));
        }

        @Override
        public void setReportTaskParam(String pageId, String ctrlId, ReportTaskParam taskParam) {
            put(taskParams, key(pageId, ctrlId), taskParam);
        }

        @Override
        public ReportTaskResult getReportTaskResult(String pageId, String ctrlId) {
            return taskResults.get(key(pageId, ctrlId));
        }

        @Override
        public void setReportTaskResult(String pageId, String ctrlId, ReportTaskResult taskResult) {
            put(taskResults, key(pageId, ctrlId), taskResult);
        }

        @Override
        public ReportResultLimit getReportResultLimit(String pageId, String ctrlId) {
            return limits.get(key(pageId, ctrlId));
        }

        @Override
        public void setReportResultLimit(String pageId, String ctrlId, ReportResultLimit limit) {
            put(limits, key(pageId, ctrlId), limit);
        }

        @Override
        public boolean isLargeData(String pageId) {
            ReportQueryParam param = queryParams.get(pageId);
            return param != null && param.byBatchInfo() != null && param.byBatchInfo().isLargeData();
        }

        @Override
        public Object getOtherQueryParam(ReportTaskParam taskParam, String pageId) {
            return taskParam == null ? null : taskParam.getOtherQueryParam();
        }

        @Override
        public void setProgress(String pageId, int value) {
            progress.put(pageId, value);
        }

        @Override
        public void setException(String pageId, ReportException exception) {
            put(exceptions, pageId, exception);
        }
    }
}
