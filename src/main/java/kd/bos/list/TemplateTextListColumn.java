package kd.bos.list;

public class TemplateTextListColumn {
}
