package kd.bos.filter.mcontrol;

import kd.bos.filter.CommonFilterColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * The mobile form of {@link CommonFilterColumn}.
 */
@SdkPublic
public class MobCommonFilterColumn extends CommonFilterColumn {

    public MobCommonFilterColumn() {
        super();
    }
}
