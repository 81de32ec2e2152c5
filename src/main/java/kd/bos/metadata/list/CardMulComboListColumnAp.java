/*
 * Adds nothing to CardComboListColumnAp; every behaviour is inherited.
 */
package kd.bos.metadata.list;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardMulComboListColumnAp extends CardComboListColumnAp {

}
