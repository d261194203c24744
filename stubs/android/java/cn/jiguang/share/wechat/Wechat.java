/* Stand-in for the JShare SDK (not served by any registry): the name of the Wechat platform, as
 * listed by JShareInterface.getPlatformList() and taken by its share/getUserInfo calls. */
package cn.jiguang.share.wechat;

public final class Wechat {
    public static final String Name = "Wechat";

    private Wechat() {
    }
}
