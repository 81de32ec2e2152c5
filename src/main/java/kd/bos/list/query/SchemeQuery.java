package kd.bos.list.query;

public class SchemeQuery {
}
