// Stand-in for the platform's class YzjShareDataModel.
package kd.bos.entity.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What a plug-in shares to the chat app: title, text, link, cell text and the shared bill. */
public class YzjShareDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String webpageUrl;
    private String cellContent;
    private String formid;
    private String pkId;
    private String callBackUrl;
    private List<String> selected = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getcontent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getCellContent() {
        return cellContent;
    }

    public void setCellContent(String cellContent) {
        this.cellContent = cellContent;
    }

    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    /** The ids of the users (or groups) shared with. */
    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }
}
