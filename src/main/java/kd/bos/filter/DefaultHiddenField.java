package kd.bos.filter;

public class DefaultHiddenField {
}
