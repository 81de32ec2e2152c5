// Stand-in for the platform's class OpenStyle.
package kd.bos.form;

import java.io.Serializable;

/**
 * How a form is shown: modal, in a new tab, floating or inside a container of the parent.
 */
public class OpenStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private ShowType showType = ShowType.MainNewTabPage;
    private StyleCss inlineStyleCss;
    private String targetKey;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public StyleCss getInlineStyleCss() {
        return inlineStyleCss;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
