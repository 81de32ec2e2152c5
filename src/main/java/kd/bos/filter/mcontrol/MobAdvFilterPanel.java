/*
 * Describes a container for a mobile filter panel whose settings are exposed as annotated
 * properties and then copied into the client configuration. Each field is read and written through
 * its getter and setter. createClientConfig builds on the parent container's map, marks it with
 * type "mobadvfilter" and adds each setting under a camel-case key.
 */
package kd.bos.filter.mcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.form.container.Container;

/**
 * 移动端筛选面板容器类
 */
public class MobAdvFilterPanel extends Container {

	/**
	 * 是否启用用户配置
	 */
	private boolean userConfiguration = false;

	/**
	 * 是否同步筛选项
	 */
	private boolean synchronizeFilterItems = false;

	/**
	 * 是否记住默认值
	 */
	private boolean rememberFilterCriteria = true;

	/**
	 * 面板打开方式
	 */
	private String panelOpenStyle;

	/**
	 * 移动端是否启用用户配置
	 */
	@SimplePropertyAttribute(name = "UserConfiguration")
	@DefaultValueAttribute("false")
	public boolean isUserConfiguration() {
		return userConfiguration;
	}

	public void setUserConfiguration(boolean userConfiguration) {
		this.userConfiguration = userConfiguration;
	}

	/**
	 * 移动端是否启用同步筛选项
	 */
	@SimplePropertyAttribute(name = "SynchronizeFilterItems")
	@DefaultValueAttribute("false")
	public boolean isSynchronizeFilterItems() {
		return synchronizeFilterItems;
	}

	public void setSynchronizeFilterItems(boolean synchronizeFilterItems) {
		this.synchronizeFilterItems = synchronizeFilterItems;
	}

	/**
	 * 记住默认值配置
	 */
	@SimplePropertyAttribute(name = "RememberFilterCriteria")
	@DefaultValueAttribute("true")
	public boolean isRememberFilterCriteria() {
		// The field starts true to agree with the declared default of "true", just as the other
		// two flags start false to agree with theirs.
		return rememberFilterCriteria;
	}

	public void setRememberFilterCriteria(boolean rememberFilterCriteria) {
		this.rememberFilterCriteria = rememberFilterCriteria;
	}

	/**
	 * 面板打开方式
	 */
	@SimplePropertyAttribute(name = "PanelOpenStyle")
	public String getPanelOpenStyle() {
		// There is no initializer or declared default, so this stays null until set, and the
		// client map then carries null under panelOpenStyle.
		return panelOpenStyle;
	}

	public void setPanelOpenStyle(String panelOpenStyle) {
		this.panelOpenStyle = panelOpenStyle;
	}

	/*
	 * 用户初始字段，不参与序列化
	 */
	private transient List<DefaultHiddenField> userInitialField = new ArrayList<>();

	@CollectionPropertyAttribute(collectionItemPropertyType = DefaultHiddenField.class)
	public List<DefaultHiddenField> getUserInitialField() {
		// Returns the held list itself, so items added through it appear in the map built by
		// createClientConfig.
		return userInitialField;
	}

	/**
	 * 设置加载隐藏默认值。
	 */
	public void setUserInitialField(List<DefaultHiddenField> userInitialField) {
		// There is no null check, so a null argument replaces the empty starting list and is sent
		// to the client as null.
		this.userInitialField = userInitialField;
	}

	@Override
	public Map<String, Object> createClientConfig() {
		Map<String, Object> map = super.createClientConfig();
		// This is put after the parent call, so it replaces any "type" value the parent map
		// already held.
		map.put("type", "mobadvfilter");
		// 用户配置
		map.put("userConfiguration", this.isUserConfiguration());

		// 用户初始字段
		map.put("userInitialField", this.getUserInitialField());

		// 同步筛选项
		map.put("synchronizeFilterItems", this.isSynchronizeFilterItems());
		// 记住默认值
		map.put("rememberFilterCriteria", this.isRememberFilterCriteria());
		// 打开方式
		map.put("panelOpenStyle", this.getPanelOpenStyle());
		return map;
	}

}
