package kd.bos.filter;

import kd.sdk.annotation.SdkPublic;

/**
 * Common filter column shown as a check box (a boolean field).
 */
@SdkPublic
public class CommonCheckBoxFilterColumn extends CommonFilterColumn {

    public CommonCheckBoxFilterColumn() {
        super();
    }
}
