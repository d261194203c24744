/*
 * Runs the permission flow behind SettingActivity's annotations as a fixed chain: write storage
 * (110), then read storage (117), then install packages (120). Each result is passed to the
 * activity's granted or denied method, and the next request is started whatever the answer was, so
 * one refusal does not stop the later requests.
 */
package com.example.user.ddkd;

import android.Manifest;
import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SettingActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SettingActivity> {

    @Override
    public void startSyncRequestPermissionsMethod(SettingActivity target) {
        // Only the first permission is requested here, and the rest follow from the callbacks
        // below.
        Permissions4M.requestPermission(target, Manifest.permission.WRITE_EXTERNAL_STORAGE, 110);
    }

    @Override
    public void rationale(SettingActivity target, int requestCode) {

    }

    @Override
    public boolean customRationale(SettingActivity target, int requestCode) {
        // Returning false means no custom rationale handling is done here.
        return false;
    }

    @Override
    public void granted(SettingActivity target, int requestCode) {
        // On each grant the activity is told the code, and the next permission in the chain is
        // requested. Code 120 ends the chain.
        switch (requestCode) {
            case 110:
                target.granted(110);
                Permissions4M.requestPermission(target, Manifest.permission.READ_EXTERNAL_STORAGE, 117);
                break;
            case 117:
                target.granted(117);
                Permissions4M.requestPermission(target, Manifest.permission.REQUEST_INSTALL_PACKAGES, 120);
                break;
            case 120:
                target.granted(120);
                break;
        }
    }

    @Override
    public void denied(SettingActivity target, int requestCode) {
        // Refusals move the chain along exactly as grants do, so all three permissions are always
        // asked for.
        switch (requestCode) {
            case 110:
                target.denied(110);
                Permissions4M.requestPermission(target, Manifest.permission.READ_EXTERNAL_STORAGE, 117);
                break;
            case 117:
                target.denied(117);
                Permissions4M.requestPermission(target, Manifest.permission.REQUEST_INSTALL_PACKAGES, 120);
                break;
            case 120:
                target.denied(120);
                break;
        }
    }

    @Override
    public void intent(SettingActivity target, int requestCode, Intent intent) {

    }
}
