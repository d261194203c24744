/* Stand-in for the JShare SDK (not served by any registry): the answer to
 * JShareInterface.getUserInfo; getOriginData() is the platform's raw profile JSON, here the
 * profile a caller gave JShareInterface.setStandInProfile. */
package cn.jiguang.share.android.model;

public class BaseResponseInfo {

    private final String originData;

    /** Made by JShareInterface.getUserInfo. */
    public BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
