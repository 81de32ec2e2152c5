package kd.bos.list;

/**
 * Kind of sequence column: none, or the row number of an entry.
 */
public enum SeqColumnType {
    /** 非序号列 */
    NotSeq,
    /** 分录序号列 */
    EntitySeq
}
