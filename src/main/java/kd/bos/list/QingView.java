package kd.bos.list;

public class QingView {
}
