package kd.bos.list.column;

public class ListTemplateTextColumnDesc {
}
