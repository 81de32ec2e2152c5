// Stand-in for the platform's class DecimalProp.
package kd.bos.entity.property;

import java.math.BigDecimal;

/** A decimal field. */
public class DecimalProp extends FieldProp {

    private boolean useRegion;
    private int scale = 10;

    public DecimalProp() {
        setPropertyType(BigDecimal.class);
        setDbType(java.sql.Types.DECIMAL);
        setDefaultValue(BigDecimal.ZERO);
        setFilterControlType("number");
        setClientType("decimal");
    }

    /** True when the filter offers a range (from – to) for the field. */
    public boolean isUseRegion() {
        return useRegion;
    }

    public void setUseRegion(boolean useRegion) {
        this.useRegion = useRegion;
    }

    public int getScale() {
        return scale;
    }
}
