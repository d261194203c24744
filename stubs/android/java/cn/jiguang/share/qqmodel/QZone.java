/* Stand-in for the JShare SDK (not served by any registry): the name of the QZone platform, as
 * listed by JShareInterface.getPlatformList() and taken by its share/getUserInfo calls. */
package cn.jiguang.share.qqmodel;

public final class QZone {
    public static final String Name = "QZone";

    private QZone() {
    }
}
