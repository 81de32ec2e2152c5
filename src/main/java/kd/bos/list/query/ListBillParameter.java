package kd.bos.list.query;

import java.util.Map;

import kd.bos.param.ParameterReader;

/**
 * List settings read from a bill's parameters.
 */
public final class ListBillParameter {

    /**
     * Bill parameter holding the most rows a list returns.
     */
    private static final String LIST_MAX_RETURN_DATA = "listmaxreturndata";

    /**
     * Used when the bill sets no positive maximum: no limit.
     */
    private static final int DEFAULT_MAX_RETURN_DATA = Integer.MAX_VALUE;

    private ListBillParameter() {
    }

    /**
     * The most rows the entity's list returns (counts and pages stop there).
     */
    public static int getListMaxReturnData(String entityId) {
        Map<String, Object> billParameter = ParameterReader.loadBillParameterObjectFromCache(entityId);
        Object value = billParameter == null ? null : billParameter.get(LIST_MAX_RETURN_DATA);
        if (value != null) {
            try {
                int max = Integer.parseInt(value.toString().trim());
                if (max > 0) {
                    return max;
                }
            } catch (NumberFormatException e) {
                return DEFAULT_MAX_RETURN_DATA;
            }
        }
        return DEFAULT_MAX_RETURN_DATA;
    }
}
