// Stand-in for the platform's class QueryDataSource.
package kd.bos.metadata.entity.report;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The query data source a report reads, by id.
 */
public class QueryDataSource {

    private String dataSourceId;

    @SimplePropertyAttribute
    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    @Override
    public String toString() {
        return dataSourceId == null ? "" : dataSourceId;
    }
}
