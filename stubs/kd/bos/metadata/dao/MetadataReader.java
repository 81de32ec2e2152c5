// Stand-in for the platform's class MetadataReader.
package kd.bos.metadata.dao;

import kd.bos.metadata.AbstractMetadata;

/**
 * Reads design metadata from the metadata store, optionally for one app group.
 */
public class MetadataReader {

    private String appGroup;

    /** The app group (gray release) to read from; null for the main one. */
    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    /** The id of the metadata with this number, or null. */
    public String loadIdByNumber(String number, MetaCategory category) {
        return MetadataDao.getIdByNumber(number, category);
    }

    /** The metadata with this id, or null. */
    public AbstractMetadata readMeta(String id, MetaCategory category) {
        return MetadataDao.readRuntimeMeta(id, category);
    }
}
