package kd.bos.list;

public class ControlContext {
}
