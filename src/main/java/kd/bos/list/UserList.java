package kd.bos.list;

public class UserList {
}
