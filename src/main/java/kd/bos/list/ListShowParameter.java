package kd.bos.list;

public class ListShowParameter {
}
