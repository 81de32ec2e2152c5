// Stand-in for the platform's class AmountProp.
package kd.bos.entity.property;

/** An amount field; its precision follows the currency named by its control property. */
public class AmountProp extends DecimalProp {

    private String controlPropName;

    public AmountProp() {
        setClientType("amount");
    }

    /** The name of the currency property that controls this amount, or null. */
    public String getControlPropName() {
        return controlPropName;
    }

    public void setControlPropName(String controlPropName) {
        this.controlPropName = controlPropName;
    }
}
