package kd.bos.list.query;

import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.data.BusinessDataWriter;
import kd.bos.entity.filter.ShareFilterScheme;

/**
 * Writes filter scheme records.
 */
public final class SchemeWriter {

    private SchemeWriter() {
    }

    /**
     * Deletes a share record of a filter scheme.
     */
    public static void deleteShareScheme(Long shareSchemeId) {
        if (shareSchemeId == null) {
            return;
        }
        BusinessDataWriter.delete(OrmUtils.getDataEntityType(ShareFilterScheme.class), new Object[] {shareSchemeId});
    }
}
