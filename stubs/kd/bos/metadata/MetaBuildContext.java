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

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    public String getRebuildAppGroup() {
        return rebuildAppGroup;
    }

    public void setRebuildAppGroup(String rebuildAppGroup) {
        this.rebuildAppGroup = rebuildAppGroup;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }
}
