/*
 * Describes a card-row container in list metadata and produces two things from it: the client
 * control map from createControl and the runtime child controls from buildRuntimeChildControls.
 * createControl writes layout flags, an optional background-image field, selector options and
 * serialized client rules. Each rule is parsed against a map from list-column key to list field
 * id, gathered from the form metadata. buildRuntimeChildControls adds a ListColumn for the
 * background-image field and for every field named in a rule precondition, skipping keys already
 * present. Both paths read the shared clientRules list.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.rule.RuleUtils;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.list.ListColumn;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.ICardRowPanelAp;
import kd.bos.metadata.form.rule.ClientRule;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardRowPanelAp extends ContainerAp<Container> implements ICardRowPanelAp {

	@SimplePropertyAttribute
	@DefaultValueAttribute("row")
	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Starts as "row", the same value as the DefaultValueAttribute on getDirection.
	 */
	private String direction = "row";

	@SimplePropertyAttribute(name = "Wrap")
	@DefaultValueAttribute("true")
	public boolean isWrap() {
		return wrap;
	}

	public void setWrap(boolean warp) {
		this.wrap = warp;
	}

	/**
	 * Starts as true, the same value as the DefaultValueAttribute on isWrap.
	 */
	private boolean wrap = true;

	@SimplePropertyAttribute
	public String getBKImgFieldId() {
		return imgBKFieldId;
	}

	public void setBKImgFieldId(String imgFieldId) {
		this.imgBKFieldId = imgFieldId;
	}

	private String imgBKFieldId;

	@SimplePropertyAttribute(name = "ShowSelector")
	public boolean isShowSelector() {
		return showSelector;
	}

	public void setShowSelector(boolean issshowSelector) {
		this.showSelector = issshowSelector;
	}

	private boolean showSelector;

	@SimplePropertyAttribute(name = "SelectStyle")
	public int getSelectStyle() {
		return selectStyle;
	}

	public void setSelectStyle(int selectStyle) {
		this.selectStyle = selectStyle;
	}

	private int selectStyle;

	@SimplePropertyAttribute(name = "PointerCursor")
	@Deprecated
	public boolean isPointerCursor() {
		return pointerCursor;
	}

	@Deprecated
	public void setPointerCursor(boolean pointerCursor) {
		this.pointerCursor = pointerCursor;
	}

	@Deprecated
	private boolean pointerCursor;

	@CollectionPropertyAttribute(collectionItemPropertyType = ClientRule.class)
	public List<ClientRule> getClientRules() {
		return clientRules;
	}

	public void setClientRules(List<ClientRule> clientRules) {
		this.clientRules = clientRules;
	}

	private List<ClientRule> clientRules = new ArrayList<ClientRule>();

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "cardrowpanel");
		ctl.put("dr", direction);
		ctl.put("wr", wrap);

		// 背景图字段做到list上，在控件创建的时候取值
		if (StringUtils.isNotBlank(getBKImgFieldId())) {
			// Written only when the id is non-blank, and lower-cased, which matches the column key
			// buildRuntimeChildControls adds for it.
			ctl.put("bkimgfield", getBKImgFieldId().toLowerCase());
		}
		if (isShowSelector()) {
			ctl.put("showsel", true);
		}
		// Values 0 and 1 are never written; for example, 2 is sent as "selectstyle": 2.
		if (this.selectStyle > 1) {
			ctl.put("selectstyle", this.selectStyle);
		}
		if (isPointerCursor()) {
			ctl.put("pointercursor", true);
		}
		//规则控件信息
		if (clientRules != null && !clientRules.isEmpty()) {
			List<Map<String,Object>> rules = new ArrayList<Map<String,Object>>();
			Map<String,String> feildIds = getListFieldIds();
			for (ClientRule rule : clientRules) {
				rules.add(RuleUtils.parseRules(rule.buildEntityRule(null), feildIds));
			}
			ctl.put("rules", SerializationUtils.toJsonString(rules));
		}
		return ctl;
	}

	@Override
	protected void buildRuntimeChildControls(Container ctl) {
		super.buildRuntimeChildControls(ctl);
		if (StringUtils.isNotBlank(getBKImgFieldId())) {
			// The background-image column goes straight onto ctl, not into the column container
			// that receives the rule fields.
			addColumn(ctl, getBKImgFieldId().toLowerCase(Locale.ENGLISH));
		}
		String[] cols = getExtraColumns(clientRules);
		// The container is looked up before the emptiness check, so a card with no child container
		// gets an empty one even when no rule names a field.
		Container panel = this.getColumnContainer(ctl);
		if (cols != null && cols.length > 0) { // 规则条件中的字段作为额外列加入卡片
			for (int i = 0; i < cols.length; ++i) {
				this.addColumn(panel, cols[i]);
			}
		}
	}

	/**
	 * Returns the first direct child that is a Container. If there is none, it appends a new empty
	 * Container and returns that, so later calls find the same one.
	 */
	private Container getColumnContainer(Container panel) {
		for (Control ctl : panel.getItems()) {
			if (ctl instanceof Container) {
				return (Container) ctl;
			}
		}
		Container c = new Container();
		panel.getItems().add(c);
		return c;
	}

	/**
	 * Field names from every rule's precondition go into a HashSet, so a field used by two rules
	 * yields one entry and the order is not kept. A null or empty list gives an empty array, never
	 * null.
	 */
	String[] getExtraColumns(List<ClientRule> rules) {
		Set<String> cols = new HashSet<String>();
		if (rules != null && !rules.isEmpty()) {
			for (int i = 0; i < rules.size(); ++i) {
				ClientRule rule = rules.get(i);
				String cond = rule.getPreCondition();
				String[] vars = RuleUtils.getConditionFields(cond);
				for (int j = 0; j < vars.length; ++j) {
					cols.add(vars[j]);
				}
			}
		}
		return cols.toArray(new String[cols.size()]);
	}

	/**
	 * Only direct items are checked, with a case-sensitive key comparison. A new ListColumn uses
	 * fld both as its key and as its list field key.
	 */
	void addColumn(Container list, String fld) {
		for (Control ctl : list.getItems()) {
			if (ctl.getKey().equals(fld)) {
				return;
			}
		}
		ListColumn listColumn = new ListColumn();
		listColumn.setListFieldKey(fld);
		listColumn.setKey(fld);
		list.getItems().add(listColumn);
	}

	/**
	 * 获取字段名和字段标识的对应关系
	 */
	private Map<String,String> getListFieldIds() {
		// Only ListColumnAp items go into the map, as key to list field id. If two items share a
		// key, the later one in getItems order wins.
		FormMetadata formMeta = super.formMetadata;
		Map<String,String> keyMap = new HashMap<String, String>();
		List<ControlAp<?>> controlAps = formMeta.getItems();
		for (ControlAp<?> ap : controlAps) {
			if (ap instanceof ListColumnAp) {
				ListColumnAp listColumnAp = (ListColumnAp)ap;
				keyMap.put(listColumnAp.getKey(), listColumnAp.getListFieldId());
			}
		}
		return keyMap;
	}
}
