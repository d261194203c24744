/* Stand-in for the JShare SDK (not served by any registry): the name of the SinaWeiboMessage platform, as
 * listed by JShareInterface.getPlatformList() and taken by its share/getUserInfo calls. */
package cn.jiguang.share.weibo;

public final class SinaWeiboMessage {
    public static final String Name = "SinaWeiboMessage";

    private SinaWeiboMessage() {
    }
}
