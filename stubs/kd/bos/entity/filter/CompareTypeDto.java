// Stand-in for the platform's class CompareTypeDto.
package kd.bos.entity.filter;

import java.io.Serializable;

/** The client view of a compare type. */
public class CompareTypeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String operate;
    private final boolean multi;
    private final boolean needInput;
    private final int inputCtlType;
    private final boolean fieldCompare;

    public CompareTypeDto(CompareType type) {
        this.id = type.getId();
        this.name = type.getName() == null ? null : type.getName().toString();
        this.operate = type.getOperate();
        this.multi = type.isMulti();
        this.needInput = type.isNeedInput();
        this.inputCtlType = type.getInputCtlType();
        this.fieldCompare = type.isFieldCompare();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOperate() {
        return operate;
    }

    public boolean isMulti() {
        return multi;
    }

    public boolean isNeedInput() {
        return needInput;
    }

    public int getInputCtlType() {
        return inputCtlType;
    }

    public boolean isFieldCompare() {
        return fieldCompare;
    }
}
