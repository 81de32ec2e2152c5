package kd.bos.list;

public class QueryBuilderSelectFields {
}
