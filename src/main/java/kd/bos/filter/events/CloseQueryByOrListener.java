package kd.bos.filter.events;

public interface CloseQueryByOrListener {
}
