package kd.bos.metadata.list;

import kd.bos.form.FormConfig;
import kd.bos.metadata.form.FormAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表表单
 *
 * The root item of a list form. The runtime list metadata itself is built by
 * ListRuntimeMetaBuilder from the form's items.
 */
@SdkPublic
public class ListFormAp extends FormAp {

	/**
	 * A query list runs on the query list model, any other list form on the list model.
	 */
	@Override
	protected String getModelType() {
		return this instanceof QueryListFormAp ? "QueryListModel" : "ListModel";
	}

	/**
	 * The list form's config also names the forms that list the bill (ShowFormHelper opens them):
	 * this list form, both as the list and as the F7 list.
	 */
	@Override
	public FormConfig createFormConfig(boolean isQingView) {
		FormConfig config = super.createFormConfig(isQingView);
		config.setListFormId(config.getFormId());
		config.setF7ListFormId(config.getFormId());
		return config;
	}
}
