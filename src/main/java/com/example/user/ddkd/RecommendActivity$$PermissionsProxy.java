/*
 * Routes the permission library's callbacks for RecommendActivity by request code. The sync start
 * asks for write-external-storage under code 110. Whether 110 is granted or denied, the activity's
 * matching callback runs and read-external-storage is then asked under code 117. Code 117 only
 * reaches the activity callback. The rationale and intent hooks do nothing, and customRationale
 * returns false.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class RecommendActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<RecommendActivity> {
    @Override
    public void granted(RecommendActivity t, int requestCode) {
        switch (requestCode) {
            case 110: // Sync
                t.syncGranted(110);
                // Asking for 117 only after 110 has answered keeps the two prompts one after the
                // other.
                Permissions4M.requestPermission(t, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117: // Sync
                t.syncGranted(117);
                break;
        }
    }

    @Override
    public void denied(RecommendActivity t, int requestCode) {
        switch (requestCode) {
            case 110: // Sync
                t.syncDenied(110);
                Permissions4M.requestPermission(t, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117: // Sync
                t.syncDenied(117);
                break;
        }
    }

    @Override
    public boolean customRationale(RecommendActivity t, int requestCode) {
        return false;
    }

    @Override
    public void rationale(RecommendActivity t, int requestCode) {
    }

    @Override
    public void startSyncRequestPermissionsMethod(RecommendActivity t) {
        Permissions4M.requestPermission(t, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    @Override
    public void intent(RecommendActivity t, int requestCode, Intent intent) {
    }
}
