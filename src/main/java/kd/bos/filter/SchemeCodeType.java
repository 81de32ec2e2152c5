package kd.bos.filter;

/**
 * How the conditions of a filter scheme are stored in {@code FilterScheme.getScheme()}.
 */
public enum SchemeCodeType {

    /**
     * The Java serialization of the filter rows as Base64 text (list filter schemes).
     */
    BASE64,

    /**
     * JSON text (report filter schemes: the data of the filter panel).
     */
    JSON
}
