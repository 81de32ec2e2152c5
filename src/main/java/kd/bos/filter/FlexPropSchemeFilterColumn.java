package kd.bos.filter;

import kd.sdk.annotation.SdkPublic;

/**
 * Scheme filter column of one dimension of a flex field; the flex scheme column creates one per
 * dimension.
 */
@SdkPublic
public class FlexPropSchemeFilterColumn extends SchemeFilterColumn {

    public FlexPropSchemeFilterColumn() {
        super();
    }
}
