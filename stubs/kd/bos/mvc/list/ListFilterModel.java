// Stand-in for the platform's class ListFilterModel.
package kd.bos.mvc.list;

import kd.bos.filter.FilterModel;

/**
 * The filter model of list filter panels: filter schemes in the database and filter rows to
 * QFilters, as the project's FilterModel does them.
 */
public class ListFilterModel extends FilterModel {

    public ListFilterModel() {
        super();
    }
}
