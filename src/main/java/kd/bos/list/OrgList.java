package kd.bos.list;

public class OrgList {
}
