// Stand-in for the platform's interface IListDataProvider.
package kd.bos.entity.list;

import java.util.List;

import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;

/** Runs a list's query: its fields, filters, query builder and last result. */
public interface IListDataProvider {

    List<ListField> getListFields();

    /** The primary key fields: the bill's, then the entry's and sub-entry's when shown. */
    List<ListField> getPKFields();

    /** The filters of the query (a live list). */
    List<QFilter> getQFilters();

    QueryBuilder getQueryBuilder();

    QueryResult getQueryResult();

    /** The fields selected and shown. */
    List<ListField> getVisibleSelectFieldList();

    boolean isForceSqlQuery();

    void setForceSqlQuery(boolean forceSqlQuery);
}
