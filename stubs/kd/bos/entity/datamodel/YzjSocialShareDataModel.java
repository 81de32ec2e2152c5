// Stand-in for the platform's class YzjSocialShareDataModel.
package kd.bos.entity.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/** What a plug-in shares to a social channel: one or more share contents. */
public class YzjSocialShareDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One shared item: title, description and link. */
    public static class ShareContent implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String description;
        private String webpageUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }
    }

    private ArrayList<ShareContent> shareContent;

    public ArrayList<ShareContent> getShareContent() {
        return shareContent;
    }

    public void setShareContent(ArrayList<ShareContent> shareContent) {
        this.shareContent = shareContent;
    }
}
