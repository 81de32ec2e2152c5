package kd.bos.metadata.filter;

public class CustomFilterColumnAp {
}
