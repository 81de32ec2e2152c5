/*
 * Carries what a server-side custom combo search needs: the column scenario, the entity id and the
 * chosen values. The extra parameter map is given only through setParaMap and is null until then.
 */
package kd.bos.list.column;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.sdk.annotation.SdkPublic;

/**
 * 下拉搜索类，用于服务端自定义过滤的值
 */
@SdkPublic
public class ComboSearchValue implements Serializable {

	private List<String> values;
	
	private String entityId;
	
	private ListColumnMeta listColumnMeta;
	
	private Map<String,String> paraMap;
	
	public ComboSearchValue(ListColumnMeta listColumnMeta, String entityId, List<String> values) {
		this.listColumnMeta = listColumnMeta;
		this.entityId = entityId;
		this.values = values;
	}

	public ListColumnMeta getListColumnMeta() {
		return listColumnMeta;
	}

	public List<String> getValues() {
		return values;
	}

	public String getEntityId() {
		return entityId;
	}

	public Map<String, String> getParaMap() {
		return paraMap;
	}

	public void setParaMap(Map<String, String> paraMap) {
		this.paraMap = paraMap;
	}
	
}
