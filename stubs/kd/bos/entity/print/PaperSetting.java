// Stand-in for the platform's class PaperSetting.
package kd.bos.entity.print;

import java.io.Serializable;

/** The paper settings of a print or PDF export, and the app it is for. */
public class PaperSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
