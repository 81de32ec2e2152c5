/*
 * Lists the column scenarios and resolves one from its exact constant name.
 */
package kd.bos.list.column;

/**
 * 哪个场景使用的列
 *
 */
public enum ListColumnMeta {

    VoucherNoListColumn, ApproverListColumn;

    /**
     * 按名称获取枚举值
     *
     * @return 对应的ListColumnMeta
     */
    public static ListColumnMeta create(String name) {
        // Unknown names throw IllegalArgumentException.
        return Enum.valueOf(ListColumnMeta.class, name);
    }

}
