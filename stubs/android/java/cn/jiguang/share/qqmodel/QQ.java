/* Stand-in for the JShare SDK (not served by any registry): the name of the QQ platform, as
 * listed by JShareInterface.getPlatformList() and taken by its share/getUserInfo calls. */
package cn.jiguang.share.qqmodel;

public final class QQ {
    public static final String Name = "QQ";

    private QQ() {
    }
}
