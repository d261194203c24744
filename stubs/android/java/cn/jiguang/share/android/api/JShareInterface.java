/* Stand-in for the JShare social share and sign-in SDK (not served by any registry; no social
 * apps here).
 * - getPlatformList() names the platforms this stand-in knows.
 * - share() keeps the platform and content (getLastSharePlatform / getLastShareParams, the
 *   stand-in's own read hooks) and reports onComplete on the main looper; an unknown platform
 *   gets onError.
 * - getUserInfo() answers on the main looper with the profile JSON a caller set with
 *   setStandInProfile (the stand-in's own hook) as BaseResponseInfo.getOriginData(), and with
 *   onError while none is set or for a platform without sign-in. */
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jiguang.share.weibo.SinaWeiboMessage;

public final class JShareInterface {

    /** Action numbers this stand-in reports to the listeners. */
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;
    /** Error code this stand-in reports with onError. */
    private static final int ERROR_CODE = -1;

    private static final List<String> PLATFORMS = Arrays.asList(Wechat.Name, WechatMoments.Name,
            WechatFavorite.Name, QQ.Name, QZone.Name, SinaWeibo.Name, SinaWeiboMessage.Name);
    private static final List<String> SIGN_IN_PLATFORMS = Arrays.asList(Wechat.Name, QQ.Name, SinaWeibo.Name);

    private static volatile String standInProfile;
    private static volatile String lastSharePlatform;
    private static volatile ShareParams lastShareParams;

    private JShareInterface() {
    }

    /** Nothing to set up: the stand-in reaches no platform. */
    public static void init(Context context) {
    }

    public static List<String> getPlatformList() {
        return PLATFORMS;
    }

    public static void share(final String platform, ShareParams params, final PlatActionListener listener) {
        final Platform p = new Platform(platform);
        if (!PLATFORMS.contains(platform) || params == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(p, ACTION_SHARE, ERROR_CODE, new Exception("不支持的平台: " + platform));
                }
            });
            return;
        }
        lastSharePlatform = platform;
        lastShareParams = params;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(p, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public static boolean isSupportAuthorize(String platform) {
        return SIGN_IN_PLATFORMS.contains(platform);
    }

    public static void getUserInfo(final String platform, final AuthListener listener) {
        final Platform p = new Platform(platform);
        final String profile = standInProfile;
        post(new Runnable() {
            @Override
            public void run() {
                if (!isSupportAuthorize(platform)) {
                    listener.onError(p, ACTION_USER_INFO, ERROR_CODE, new Exception("不支持授权: " + platform));
                } else if (profile == null) {
                    listener.onError(p, ACTION_USER_INFO, ERROR_CODE, new Exception("未授权"));
                } else {
                    listener.onComplete(p, ACTION_USER_INFO, new BaseResponseInfo(profile));
                }
            }
        });
    }

    /** The stand-in's own hook: the raw profile JSON getUserInfo answers with; null for none. */
    public static void setStandInProfile(String originDataJson) {
        standInProfile = originDataJson;
    }

    /** The stand-in's own hook: the platform of the last accepted share, or null. */
    public static String getLastSharePlatform() {
        return lastSharePlatform;
    }

    /** The stand-in's own hook: the content of the last accepted share, or null. */
    public static ShareParams getLastShareParams() {
        return lastShareParams;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
