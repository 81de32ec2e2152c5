// Stand-in for the platform's class UserProp.
package kd.bos.entity.property;

/** A reference to a user. */
public class UserProp extends BasedataProp {

    private int f7Style;

    public UserProp() {
        setBaseEntityId("bos_user");
    }

    public int getF7Style() {
        return f7Style;
    }

    public void setF7Style(int f7Style) {
        this.f7Style = f7Style;
    }
}
