/*
 * Turns a flat parameter map from a web API call into a {"data": {...}} structure keyed by field
 * identifiers. parseAIObject matches parameters by localized display name and parseAIObjectByKey
 * matches them by field key. Both routes pass each matched value through setFieldValue, which puts
 * entry fields in a single-row list under the entry name. It also converts combo item names to
 * stored values and base-data names to {"id": ...} maps. Base-data lookups go through query, which
 * subclasses must override, and display-name indexes are built once per entity name and version
 * and shared statically.
 */
package kd.bos.bill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.cache.LRUCache;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPlugin;

/**
 * 单据-自定义WebApi服务插件基类
 */
@SdkPlugin(name = "单据-自定义WebApi服务插件基类")
public abstract class AbstractBillWebApiPlugin implements IBillWebApiPlugin {

    /**
     * Shared by every plugin instance; the key is "name~~version" from getCacheKey and the value
     * maps a localized display name to its property. It is read and written only inside the
     * synchronized getOrCreateIndexByName.
     */
    static LRUCache<String, Map<String, IDataEntityProperty>> entityPropertiesCache = new LRUCache(1000);

    /**
     * Replaced on each parseAIObject call with the index for the current form; parseAIObjectByKey
     * never sets it.
     */
    Map<String, IDataEntityProperty> propIndeces = null;

    private static final String BOS_FORM_CORE = "bos-form-core";

    /**
     * Form id used for the metadata lookup in both parse methods, so setFormId must run before
     * either of them.
     */
    private String fid;

    @Override
    public void setFormId(String formId) {
        fid = formId;
    }

    @Override
    public String getFormId() {
        return fid;
    }

    /**
     * 数据查询服务，使用parseAIObject时需要重载本方法
     * @param entityName 实体名称，如：bd_material
     * @param selectFields 查询字段,多个字段用逗号隔开,区分大小字母,必需在entityName定义的字段（属性）范围内
     * @param filters 查询过滤条件组件
     * @param orderBys 排序字段
     * @param top 查询总行数
     * @return 查询的结果行集合, 字段的值应该是原始数据类型或者Long(基础资料字段是id)
     */
    protected DynamicObjectCollection query(String entityName, String selectFields,
    		QFilter[] filters, String orderBys, int top) {
    	// The default always throws, so any base-data field met by either parse method fails
    	// unless a subclass overrides this; getBasedataIdByName calls it with top 1 and selects
    	// only "id".
    	throw new KDException(new ErrorCode("###", ResManager.loadKDString("使用parseAIObject必须重载改方法并实现", "AbstractBillWebApiPlugin_0", BOS_FORM_CORE)));
    }

    /**
     * 以中文名称解析参数集合
     * @param params 参数集合
     * @return
     *   <code>
     *    {"data" : {...}}
     *   </code>
     *   data属性下的key是字段的标识，字段是前面AI对象的中文名称。
     */
    protected Map<String,Object> parseAIObject(Map<String, Object> params) {
    	Map<String, Object> data = new HashMap<>();

    	MainEntityType entity = EntityMetadataCache.getDataEntityType(this.getFormId());
    	this.propIndeces = getOrCreateIndexByName(entity);
        for (Entry<String, Object> entry : params.entrySet()) {
        	// A key must equal a field's display name in the current locale exactly; keys that
        	// match nothing are dropped without error, so the result holds only matched fields.
        	if(this.propIndeces.containsKey(entry.getKey()))
        		setFieldValue(data, this.propIndeces.get(entry.getKey()), entry.getValue());
        }

        Map<String, Object> ret = new HashMap<>();
        ret.put("data", data);
        return ret;
    }
    
    /**
     * 以单据字段标识解析参数集合
     * @param params 参数集合
     * @return
     *   <code>
     *    {"data" : {...}}
     *   </code>
     *   data属性下的key是字段标识。
     */
    protected Map<String,Object> parseAIObjectByKey(Map<String, Object> params) {
    	Map<String, Object> data = new HashMap<>();

    	MainEntityType entity = EntityMetadataCache.getDataEntityType(this.getFormId());
        for (Entry<String, Object> entry : params.entrySet()) {
        	IDataEntityProperty property = entity.findProperty(entry.getKey());
        	// A null result means the key names no field of this entity, and that parameter is
        	// dropped.
        	if(property != null)
        		setFieldValue(data, property, entry.getValue());
        }

        Map<String, Object> ret = new HashMap<>();
        ret.put("data", data);
        return ret;
    }

    private void setFieldValue(Map<String, Object> data, IDataEntityProperty prop, Object value) {
    	// Fields whose parent is an entry type go into that entry's row list; all others are
    	// written straight into data.
    	if(prop.getParent() instanceof EntryType) {
    		setEntryFieldValue(data, prop, value);
    	} else {
    		setFieldValueOnly(data, prop, value);
    	}
     }

    private void setFieldValueOnly(Map<String, Object> data, IDataEntityProperty prop, Object value) {
		Object real = value;
		// Combo and base-data properties are tested before the FieldProp branch, which passes the
		// value through unchanged; any other property type aborts the whole parse with an
		// exception.
		if(prop instanceof ComboProp) {
			// A combo value must arrive as a String holding an item's display name, and it is
			// replaced by that item's stored value.
			real = getComboIdByName((ComboProp)prop, (String) value);
		} else if(prop instanceof BasedataProp) {
			Map <String, Object> basedata = new HashMap<>();
			// A base-data field is sent as a map holding only the resolved id.
			basedata.put("id", getBasedataIdByName((BasedataProp) prop, value));
			real = basedata;
		} else if (prop instanceof FieldProp) {
			// 无需要特殊处理
    	} else {
    		throw new KDException(new ErrorCode("###", ResManager.loadKDString("不支持的的字段'%1$s'类型%2$s的赋值", "AbstractBillWebApiPlugin_1", BOS_FORM_CORE)), prop.getName(), prop.getClass());
    	}
    	data.put(prop.getName(), real);
	}

    private Object getComboIdByName(ComboProp prop, String name) {
        List<ValueMapItem> items = prop.getComboItems();
        for (ValueMapItem item : items) {
            // Matches on the item name in the current locale, ignoring case; the first match wins,
            // and no match throws instead of leaving the field empty.
            if(StringUtils.equalsIgnoreCase(item.getName().getLocaleValue(), name)) {
                return item.getValue();
            }
        }

        throw new KDException(new ErrorCode("###", ResManager.loadKDString("未发现下拉列表%1$s定义了名为%2$s的下拉项", "AbstractBillWebApiPlugin_2", BOS_FORM_CORE)), prop.getName(), name);
    	
	}

	private Object getBasedataIdByName(BasedataProp prop, Object value) {
		String entity = prop.getComplexType().getName();
		String nameprop = prop.getDisplayProp();
		String idprop = "id";

		// Filters the referenced entity on its display property, e.g. display prop "name" and
		// value X give "name=?" bound to X.
		QFilter f = QFilter.of(nameprop + "=?", value);
		// With top 1, when several records share the name only the first row returned is used, and
		// an empty result throws.
		DynamicObjectCollection col = query(entity, idprop, new QFilter[] {f}, null, 1);
		if(col.isEmpty())
			throw new KDException(new ErrorCode("###", ResManager.loadKDString("没有找到名为'%1$s'的基础资料'%2$s'", "AbstractBillWebApiPlugin_3", BOS_FORM_CORE)), value, entity);
		
		return col.get(0).get(idprop);
	}

	private void setEntryFieldValue(Map<String, Object> data, IDataEntityProperty prop, Object value) {
    	String entyName = prop.getParent().getName();
    	// The list is created on the first field of an entry and always holds one row map, so
    	// every field of that entry from one call lands in the same row, e.g. {"entry": [{"f1":
    	// v1, "f2": v2}]}.
    	if(!data.containsKey(entyName)) {
    		List<Object> entry = new ArrayList<>();
    		entry.add(new HashMap<Object, Object>());
    		data.put(entyName, entry);
    	}
    		
    	Map<String, Object> entry = (Map<String, Object>) ((List<Object>) data.get(entyName)).get(0);
    	setFieldValueOnly(entry, prop, value);
	}

	/**
	 * Synchronized so two threads cannot both miss the cache and build the same index; a new
	 * entity version gives a new key and a fresh index.
	 */
	private static synchronized Map<String, IDataEntityProperty> getOrCreateIndexByName(MainEntityType entity) {
    	String cacheKey = getCacheKey(entity);
    	Map<String, IDataEntityProperty> ret = entityPropertiesCache.get(cacheKey);
    	if(ret == null) {
    		ret = buildIndeces(entity);
    		entityPropertiesCache.put(cacheKey, ret);
    	}
    	return ret;
    }

    private static String getCacheKey(MainEntityType entity) {
		return String.format("%s~~%s", entity.getName(), entity.getVersion());
	}

	private static synchronized Map<String, IDataEntityProperty> buildIndeces(MainEntityType entity) {
    	Map<String, IDataEntityProperty> nameFields = new HashMap<>();
    	
    	// Only FieldProp and BasedataProp fields are indexed, by their localized display name; any
    	// other field type throws and nothing is cached for the entity.
    	for (IDataEntityProperty prop : entity.getAllFields().values()) {
    		String name = "";
    		if(prop instanceof FieldProp) {
    			name = ((FieldProp) prop).getDisplayName().getLocaleValue();
    		} else if(prop instanceof BasedataProp) {
    			name = ((BasedataProp) prop).getDisplayName().getLocaleValue();
    		} else {
    			throw new KDException(new ErrorCode("", ResManager.loadKDString("不支持字段类型%s", "AbstractBillWebApiPlugin_4", BOS_FORM_CORE)), prop.getClass());
    		}
    		
    		// When two fields share a display name, the first one in getAllFields order keeps it
    		// and later ones cannot be reached through parseAIObject.
    		if(!nameFields.containsKey(name))
    			nameFields.put(name, prop);
    	}

    	return nameFields;
    }
}
