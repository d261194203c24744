/* Stand-in for the JShare SDK (not served by any registry): the name of the WechatFavorite platform, as
 * listed by JShareInterface.getPlatformList() and taken by its share/getUserInfo calls. */
package cn.jiguang.share.wechat;

public final class WechatFavorite {
    public static final String Name = "WechatFavorite";

    private WechatFavorite() {
    }
}
