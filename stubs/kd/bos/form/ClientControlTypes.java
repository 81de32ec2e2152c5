// Stand-in for the platform's class ClientControlTypes.
package kd.bos.form;

/**
 * The type names the client knows controls by.
 */
public final class ClientControlTypes {

    public static final String ListQueryPanel = "listquerypanel";
    public static final String FilterGridView = "filtergridview";
    public static final String FastSearchGridView = "fastsearchgridview";
    public static final String SchemeFilterView = "schemefilterview";

    private ClientControlTypes() {
    }
}
