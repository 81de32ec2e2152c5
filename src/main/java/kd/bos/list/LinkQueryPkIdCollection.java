package kd.bos.list;

public class LinkQueryPkIdCollection {
}
