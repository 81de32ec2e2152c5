/*
 * Subclass of CommonBaseDataFilterColumn that adds no state or behaviour; its constructor only
 * calls the parent's.
 */
package kd.bos.filter.mcontrol;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * The mobile form of {@link CommonBaseDataFilterColumn}.
 */
@SdkPublic
public class MobCommonBaseDataFilterColumn extends CommonBaseDataFilterColumn {

    public MobCommonBaseDataFilterColumn() {
        super();
    }
}
