/* Stand-in for the permissions4m library (not served by any registry): holds the listener of a
 * request built with Permissions4M.get(activity).requestPermissions(...)...request(). */
package com.joker.api.wrapper;

public final class ListenerWrapper {

    private ListenerWrapper() {
    }

    public interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        /** Android says the user refused before; the request goes on only when forced. */
        void permissionRationale(int requestCode);
    }
}
