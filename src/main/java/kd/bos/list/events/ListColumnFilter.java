package kd.bos.list.events;

public class ListColumnFilter {
}
