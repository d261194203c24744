/*
 * Chains the activity's startup permission requests one after another. The start method asks for
 * external-storage write under code 110. Each result for 110 or 117, granted or denied, is first
 * passed to the activity and then the next permission is requested: 110 leads to read storage as
 * 117, and 117 leads to write settings as 121. Results for any other code do nothing, so the chain
 * stops after the 121 request.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class JieDanActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<JieDanActivity> {
    @Override
    public void rationale(JieDanActivity target, int requestCode) {

    }

    @Override
    public void granted(JieDanActivity target, int requestCode) {
        // Granted and denied follow the same chain and differ only in which activity method
        // receives the code: syncGranted or syncRationale.
        switch (requestCode) {
            case 110:
                target.syncGranted(110);
                Permissions4M.requestPermission(target,Manifest.permission.READ_EXTERNAL_STORAGE,117);
                break;
            case 117:
                target.syncGranted(117);
                Permissions4M.requestPermission(target,Manifest.permission.WRITE_SETTINGS,121);
                break;
        }
    }

    @Override
    public void denied(JieDanActivity target, int requestCode) {
        switch (requestCode) {
            case 110:
                target.syncRationale(110);
                Permissions4M.requestPermission(target,Manifest.permission.READ_EXTERNAL_STORAGE,117);
                break;
            case 117:
                target.syncRationale(117);
                Permissions4M.requestPermission(target,Manifest.permission.WRITE_SETTINGS,121);

                break;
        }
    }

    @Override
    public boolean customRationale(JieDanActivity target, int requestCode) {
        return false;
    }

    @Override
    public void intent(JieDanActivity target, int requestCode, Intent intent) {

    }

    @Override
    public void startSyncRequestPermissionsMethod(JieDanActivity target) {
        Permissions4M.requestPermission(target,Manifest.permission.WRITE_EXTERNAL_STORAGE,110);

    }
}
