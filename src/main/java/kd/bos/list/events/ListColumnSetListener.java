package kd.bos.list.events;

public interface ListColumnSetListener {
}
