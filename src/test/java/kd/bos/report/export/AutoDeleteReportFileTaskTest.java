/*
 * Checks the scheduled cleanup of exported report files with deleteBeforeHour set to 3. Four
 * records are written straight into t_bas_report_files_path: a live one five hours old whose file
 * must be deleted and the record marked with a delete time, a live one one hour old that stays, a
 * marked one two months old that is purged, and a marked one ten hours old that survives. Records
 * are read back one id at a time through row.
 */
package kd.bos.report.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.service.KDDateUtils;

/** Exported files older than the given hours are deleted and their records marked; old marked records go. */
class AutoDeleteReportFileTaskTest {

    private static final String TABLE = "t_bas_report_files_path";

    /**
     * Uploads a one-byte file under /d7test/ and returns the URL the file service gives it, which
     * the inserted records then point at.
     */
    private static String upload(FileService fs, String name) {
        return fs.upload(new FileItem(name, "/d7test/" + name,
                new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * FISDELETED holds "0" for a live record and "1" for one already marked; tenant, account and
     * creator are fixed values.
     */
    private static void insert(long id, String path, Date created, String deleted) {
        DB.execute(DBRoute.basedata, "insert into " + TABLE
                + " (FID,FTENANTID,FACCOUNTID,FPATH,FCREATORID,FCREATETIME,FISDELETED) values (?,?,?,?,?,?,?)",
                new Object[] { id, "t", "a", path, 1L, created, deleted });
    }

    /**
     * Returns null when no record has the id, so a purged record shows as null rather than as an
     * error.
     */
    private static Map<String, Object> row(long id) {
        return DB.query(DBRoute.of("sys"), "select FISDELETED, FDELETETIME from " + TABLE + " where FID = ?",
                new Object[] { id }, rs -> {
                    if (!rs.next()) {
                        return null;
                    }
                    Map<String, Object> m = new HashMap<>();
                    m.put("deleted", rs.getString(1));
                    m.put("time", rs.getTimestamp(2));
                    return m;
                });
    }

    @Test
    void deletesOldFilesMarksTheirRecordsAndPurgesMonthOldMarkedRecords() {
        FileService fs = FileServiceFactory.getAttachmentFileService();
        String oldUrl = upload(fs, "old.xlsx");
        String newUrl = upload(fs, "new.xlsx");
        Date now = new Date();
        insert(7001L, oldUrl, KDDateUtils.addHours(now, -5), "0");
        insert(7002L, newUrl, KDDateUtils.addHours(now, -1), "0");
        // Its path names no uploaded file; the record is already marked and two months old, so
        // only the record purge applies to it.
        insert(7003L, "/d7test/gone.xlsx", KDDateUtils.addMonths(now, -2), "1");
        // Marked only ten hours ago, this record is younger than a month and must survive the
        // purge.
        insert(7004L, "/d7test/recent-gone.xlsx", KDDateUtils.addHours(now, -10), "1");

        Map<String, Object> params = new HashMap<>();
        // Passed as a string; 5 hours is past the threshold of 3 and 1 hour is within it.
        params.put("deleteBeforeHour", "3");
        new AutoDeleteReportFileTask().execute(RequestContext.get(), params);

        assertFalse(fs.exists(oldUrl));
        assertEquals("1", row(7001L).get("deleted"));
        assertNotNull(row(7001L).get("time"));
        assertTrue(fs.exists(newUrl));
        assertEquals("0", row(7002L).get("deleted"));
        assertEquals(null, row(7003L));
        assertNotNull(row(7004L));
    }
}
