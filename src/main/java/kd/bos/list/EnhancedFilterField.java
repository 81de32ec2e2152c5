package kd.bos.list;

public class EnhancedFilterField {
}
