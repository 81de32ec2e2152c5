package kd.bos.metadata.list;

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
}
