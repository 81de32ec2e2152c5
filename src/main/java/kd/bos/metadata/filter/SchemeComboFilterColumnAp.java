/*
 * Scheme filter column for combo values; it adds nothing to SchemeFilterColumnAp.
 */
package kd.bos.metadata.filter;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeComboFilterColumnAp extends SchemeFilterColumnAp {
	private static final long serialVersionUID = 5474731435176651839L;
}
