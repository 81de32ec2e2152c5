package kd.bos.filter;

import kd.sdk.annotation.SdkPublic;

/**
 * Common filter column shown as a group of check boxes (several values of a combo field).
 */
@SdkPublic
public class CommonCheckBoxGroupFilterColumn extends CommonFilterColumn {

    public CommonCheckBoxGroupFilterColumn() {
        super();
    }
}
