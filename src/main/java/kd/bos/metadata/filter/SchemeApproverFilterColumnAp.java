/*
 * Scheme filter column whose runtime control is a SchemeApproverFilterColumn; everything else
 * comes from SchemeFilterColumnAp.
 */
package kd.bos.metadata.filter;

import kd.bos.filter.SchemeApproverFilterColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeApproverFilterColumnAp extends SchemeFilterColumnAp {
	protected SchemeApproverFilterColumn createRuntimeControl() {
		return new SchemeApproverFilterColumn();
	}
}
