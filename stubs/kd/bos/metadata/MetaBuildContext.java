// Stand-in for the platform's class MetaBuildContext.
package kd.bos.metadata;

/**
 * Settings of one metadata build: gray release, the app group rebuilt, and whether the form
 * being built is a new page.
 */
public class MetaBuildContext {

    private boolean gray;
    private String rebuildAppGroup;
    private boolean newPage;

    public boolean isGray() {
        return gray;
    }

    public String getRebuildAppGroup() {
        return rebuildAppGroup;
    }

    public boolean isNewPage() {
        return newPage;
    }
}
