package kd.bos.list;

import kd.bos.bill.MobileFormPosition;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The show parameter of a mobile list form, with the position the form slides in from.
 */
public class MobileListShowParameter extends ListShowParameter {

    private static final long serialVersionUID = 1L;

    private MobileFormPosition position = MobileFormPosition.Center;

    @SimplePropertyAttribute
    public MobileFormPosition getPosition() {
        return position;
    }

    public void setPosition(MobileFormPosition position) {
        this.position = position;
    }
}
