package kd.bos.filter.mcontrol;

import kd.bos.filter.CommonDateFilterColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * The mobile form of {@link CommonDateFilterColumn}.
 */
@SdkPublic
public class MobCommonDateFilterColumn extends CommonDateFilterColumn {

    public MobCommonDateFilterColumn() {
        super();
    }
}
