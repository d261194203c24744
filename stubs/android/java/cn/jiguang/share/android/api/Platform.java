/* Stand-in for the JShare SDK (not served by any registry): the platform an action ran on, handed
 * to PlatActionListener and AuthListener. */
package cn.jiguang.share.android.api;

public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
