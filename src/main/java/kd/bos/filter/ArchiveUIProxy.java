package kd.bos.filter;

public class ArchiveUIProxy {
}
