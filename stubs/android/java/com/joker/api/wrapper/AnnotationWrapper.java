/* Stand-in for the permissions4m library (not served by any registry): holds the interface that
 * every checked-in <Activity>$$PermissionsProxy implements. Permissions4M finds the proxy by that
 * class name and hands each permission result to it. */
package com.joker.api.wrapper;

import android.content.Intent;

public final class AnnotationWrapper {

    private AnnotationWrapper() {
    }

    public interface PermissionsProxy<T> {
        /** Android says the user refused before; called before the permission is asked again. */
        void rationale(T target, int requestCode);

        void granted(T target, int requestCode);

        void denied(T target, int requestCode);

        /** true: the activity explains the refusal itself and the request is not repeated. */
        boolean customRationale(T target, int requestCode);

        void intent(T target, int requestCode, Intent intent);

        /** Asks for the first permission of the chain; the proxy asks for the rest. */
        void startSyncRequestPermissionsMethod(T target);
    }
}
