package kd.bos.list.events;

public interface QueryRealCountListener {
}
