package kd.bos.list;

public class QFilterPropertyNameConverter {
}
