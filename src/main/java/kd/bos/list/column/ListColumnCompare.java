/*
 * A compare option for list column filters. It extends a combo item with an input control type, a
 * class name and a multi-select flag. With the two-argument constructor, className stays null and
 * isMulti stays false.
 */
package kd.bos.list.column;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.sdk.annotation.SdkPublic;

/**
 * 列的比较对象
 */
@SdkPublic
public class ListColumnCompare extends ListColumnComboItem {

    private static final long serialVersionUID = 556384940396402278L;

    /**
     *
     * @return 当前自定义比较类型对应的控件类型
     */
    @SimplePropertyAttribute
    public int getInputCtlType() {
        return inputCtlType;
    }

    public void setInputCtlType(int inputCtlType) {
        this.inputCtlType = inputCtlType;
    }

    /**
     * 0 is the default input control type, and the two-argument constructor sets it explicitly.
     */
    private int inputCtlType = 0;

    /**
     * @return 类名称
     */
    @SimplePropertyAttribute
    public String getClassName() {
        return className;
    }

    public boolean isMulti() {
        return this.isMulti;
    }

    public void setMulti(boolean multi) {
        this.isMulti = multi;
    }

    private String className;

    private boolean isMulti;

    public ListColumnCompare(String id, LocaleString name) {
        super(id, name);
        this.inputCtlType = 0;
    }

    /**
     * Sets the control type and class name together. isMulti still starts false until setMulti is
     * called.
     */
    public ListColumnCompare(String id, LocaleString name, int inputCtlType, String className) {
        super(id, name);
        this.inputCtlType = inputCtlType;
        this.className = className;

    }
}
