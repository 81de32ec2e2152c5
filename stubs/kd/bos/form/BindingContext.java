// Stand-in for the platform's class BindingContext.
package kd.bos.form;

/**
 * The data a control binds to: an entity and the row of it.
 */
public class BindingContext {

    private final Object dataEntity;
    private final int rowIndex;

    public BindingContext(Object dataEntity) {
        this(dataEntity, 0);
    }

    public BindingContext(Object dataEntity, int rowIndex) {
        this.dataEntity = dataEntity;
        this.rowIndex = rowIndex;
    }

    public Object getDataEntity() {
        return dataEntity;
    }
}
