package kd.bos.list;

/**
 * Marks the controls of a list form template (the bill list and its filter container), which the
 * form engine builds from the list template's metadata.
 */
public interface ITemplateControl {
}
