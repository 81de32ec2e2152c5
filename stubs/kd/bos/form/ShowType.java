// Stand-in for the platform's enum ShowType.
package kd.bos.form;

/**
 * Where a shown form opens.
 */
public enum ShowType {
    Modal,
    MainNewTabPage,
    Floating,
    InContainer
}
