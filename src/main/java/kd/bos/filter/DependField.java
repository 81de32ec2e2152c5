package kd.bos.filter;

public class DependField {
}
