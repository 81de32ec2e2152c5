package kd.bos.list.query.impl;

public class BaseDataQuery {
}
