/* Stand-in for the JShare SDK (not served by any registry): what to share. The getters are the
 * stand-in's own, for a caller reading JShareInterface.getLastShareParams(). */
package cn.jiguang.share.android.api;

public class ShareParams {

    private int shareType;
    private String title;
    private String text;
    private String url;

    /** The kind of content; the app shares web pages (3). */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
