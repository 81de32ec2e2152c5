// Stand-in for the platform's class BasedataEntityType.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

/** The runtime type of a base data: it names its number, name and status properties. */
public class BasedataEntityType extends MainEntityType {

    private String numberProperty = "number";
    private String nameProperty = "name";
    private String billStatus;
    private int masteridType;
    private String masteridPropName = "masterid";
    private List<String> basedataControllersProp = new ArrayList<>();

    public BasedataEntityType() {
    }

    public BasedataEntityType(String name) {
        super(name);
    }

    public String getNumberProperty() {
        return numberProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    /** The name of the data status property, or null. */
    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    /** How the master id is kept: 2 means in its own property ({@link #getMasteridPropName()}). */
    public int getMasteridType() {
        return masteridType;
    }

    public void setMasteridType(int masteridType) {
        this.masteridType = masteridType;
    }

    public String getMasteridPropName() {
        return masteridPropName;
    }

    /** The class names of the base data's controllers. */
    public List<String> getBasedataControllersProp() {
        return basedataControllersProp;
    }

    public void setBasedataControllersProp(List<String> basedataControllersProp) {
        this.basedataControllersProp = basedataControllersProp;
    }
}
