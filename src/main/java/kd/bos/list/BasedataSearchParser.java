/*
 * Runs a paged lookup search over the basedata entity behind one list column and returns rows for
 * a drop-down. `parse` collects several filters: a search-key filter over the entity's number,
 * name and display fields, the caller's filter, filters set by column listeners and plugin filters
 * cached in the page cache. It then queries `id` and the display field, ordered by the display
 * field with start/limit paging, and returns the assembled rows with paging keys. The constructor
 * copies the listener list, so listeners added to the caller's list later are not seen.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.IBasedataField;
import kd.bos.filter.FieldPluginQFilterMapCache;
import kd.bos.filter.helper.BaseDataSearchHelper;
import kd.bos.form.IPageCache;
import kd.bos.list.events.ListColumnSetFilterEvent;
import kd.bos.list.events.ListColumnSetListener;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithEntityEntryDistinctable;

class BasedataSearchParser {

	private IBasedataField basedataProp;
	private BillList billList;
	private List<ListColumnSetListener> listColumnSetFilterListeners = new ArrayList<>(10);
	private FieldPluginQFilterMapCache fieldPluginQFilterMapCache;

	BasedataSearchParser(IBasedataField basedataProp, IPageCache pageCache, BillList billList,
			List<ListColumnSetListener> listColumnSetFilterListeners) {
		this.basedataProp = basedataProp;
		this.billList = billList;
		// Listener references are copied into this object's own list.
		this.listColumnSetFilterListeners.addAll(listColumnSetFilterListeners);
		// The cache is backed by the page cache and is read per field in `addPluginFilters`.
		this.fieldPluginQFilterMapCache = new FieldPluginQFilterMapCache(pageCache);
	}

	Map<String, Object> parse(String fieldName, String showfield, String searchKey, int start, int limit,
			QFilter qFilter) {
		Map<String, Object> data = new HashMap<>(16);
		// The cast requires the property's complex type to be a `BasedataEntityType`, otherwise a
		// `ClassCastException` is thrown.
		BasedataEntityType dt = (BasedataEntityType) this.basedataProp.getComplexType();
		// Used both as the select list ("id,<showfield>") and as the column names passed to
		// `assembleDataDistinct`.
		List<String> showFields = new ArrayList(2);
		showFields.add("id");
		showFields.add(showfield);

		List<String> seachFields = new ArrayList<>(10);

		if (StringUtils.isNotBlank(dt.getNumberProperty())) {
			seachFields.add(dt.getNumberProperty());
		}
		if (StringUtils.isNotBlank(dt.getNameProperty())) {
			seachFields.add(dt.getNameProperty());
		}
		// The show field is always searched, even when it is the same as the number or name
		// property.
		seachFields.add(showfield);

		List<QFilter> qFilters = new ArrayList<>(10);
		// The helper may return null, in which case no search condition is added.
		QFilter searchFilter = BaseDataSearchHelper.getSearchFilter(searchKey, seachFields, dt.getName());
		if (searchFilter != null) {
			qFilters.add(searchFilter);
		}
		if (qFilter != null) {
			qFilters.add(qFilter);
		}
		addPluginFilters(qFilters, fieldName);

		// Excludes rows whose display value is exactly one space.
		qFilters.add(new QFilter(showfield, "!=", " "));

		Map<String, Integer> fieldsIndexMap = new HashMap<>(3);
		fieldsIndexMap.put("id", 0);
		fieldsIndexMap.put(showfield, 2);
		DynamicObjectCollection queryCollection = queryBaseDataCollections(dt.getName(), qFilters, String.join(",", showFields), showfield, start, limit);
		// When the query yields null, the returned map is empty, with no data or paging keys.
		if (queryCollection != null) {
			Set<String> keySet = new HashSet<>(1);
			keySet.add(showfield);
			// The show field is the only entry in the key set given to the distinct assembly.
			List<Object> queryLookUpdata = BaseDataSearchHelper.assembleDataDistinct(showFields, 0, limit,
					queryCollection, fieldsIndexMap, keySet);
			data.put("data", queryLookUpdata);
			// True only when a full page came back: with limit 10, ten rows gives true and nine
			// gives false.
			data.put("next", (!queryLookUpdata.isEmpty()) && (queryLookUpdata.size() >= limit));
			data.put("k", fieldName);
			data.put("size", limit);
			data.put("start", start);
		}
		return data;
	}

	private void addPluginFilters(List<QFilter> qFilters, String fieldName) {
		// A single event object is passed to every listener in turn, and each non-null filter it
		// holds afterwards is appended.
		ListColumnSetFilterEvent listColumnSetFilterEvent = new ListColumnSetFilterEvent(billList, fieldName);
		for (ListColumnSetListener listColumnSetFilterListener : listColumnSetFilterListeners) {
			listColumnSetFilterListener.setFilter(listColumnSetFilterEvent);
			if (listColumnSetFilterEvent.getQFilter() != null) {
				qFilters.add(listColumnSetFilterEvent.getQFilter());
			}
		}

		// Plugin filters are keyed by field name, and fields without an entry add nothing.
		Map<String, List<QFilter>> fieldPluginQFilterMap = this.fieldPluginQFilterMapCache.get();
		List<QFilter> commonFilterColumnPluginQFilters = fieldPluginQFilterMap.get(fieldName);
		if (commonFilterColumnPluginQFilters != null) {
			qFilters.addAll(commonFilterColumnPluginQFilters);
		}

	}

	private DynamicObjectCollection queryBaseDataCollections(String entityId, List<QFilter> qFilters,
			String selectFields, String orderBy, int start, int topSize) {
		ORM orm = ORM.create();
		// The query name includes the entity id, and try-with-resources closes the `DataSet` once
		// it has been converted to a collection.
		try (DataSet ds = orm.queryDataSet(
				"kd.bos.list.BasedataSearchParser.queryBaseDataCollections." + entityId, entityId, selectFields,
				qFilters.toArray(new QFilter[0]), orderBy, start, topSize,
				WithEntityEntryDistinctable.get())) {
			return orm.toPlainDynamicObjectCollection(ds);
		}
	}
}
