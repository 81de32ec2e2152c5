// Stand-in for the platform's class PermissionControlType.
package kd.bos.entity;

/** How an entity's data permission is controlled: the dimension and the field that carries it. */
public class PermissionControlType {

    private String dimension = "DIM_NULL";
    private String dataDimensionField;
    private boolean controlFunction;

    public String getDimension() {
        return dimension;
    }

    public String getDataDimensionField() {
        return dataDimensionField;
    }

    public void setDataDimensionField(String dataDimensionField) {
        this.dataDimensionField = dataDimensionField;
    }

    public boolean isControlFunction() {
        return controlFunction;
    }

    public void setControlFunction(boolean controlFunction) {
        this.controlFunction = controlFunction;
    }
}
