package kd.bos.list;

public class ListPrivacyController {
}
