/*
 * Runs the activity's four permission requests as a chain, in the order 110, 117, 122, 120. The
 * start method asks only for the first. Each granted or denied callback reports its code to the
 * activity and then asks for the next one. Because both outcomes move the chain on, a refusal does
 * not stop the later requests, and code 120 ends the chain. No custom rationale is given, and
 * intent results are ignored.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SplashNewActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SplashNewActivity> {
    @Override
    public void startSyncRequestPermissionsMethod(SplashNewActivity instance) {
        Permissions4M.requestPermission(instance, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    @Override
    public void granted(SplashNewActivity instance, int requestCode) {
        // Each code is paired with its permission string: granting 110 asks for 117, 117 asks for
        // 122, 122 asks for 120, and 120 only reports; any other code does nothing.
        switch(requestCode) {
            case 110:
                instance.granted(110);
                Permissions4M.requestPermission(instance, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                instance.granted(117);
                Permissions4M.requestPermission(instance, "android.permission.READ_PHONE_STATE", 122);
                break;
            case 122:
                instance.granted(122);
                Permissions4M.requestPermission(instance, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            case 120:
                instance.granted(120);
        }

    }

    @Override
    public boolean customRationale(SplashNewActivity instance, int requestCode) {
        // False for every code, so this proxy supplies no custom rationale of its own.
        return false;
    }

    @Override
    public void rationale(SplashNewActivity instance, int requestCode) {
    }

    @Override
    public void denied(SplashNewActivity instance, int requestCode) {
        // Mirrors granted: after a refusal the same next request is made, so the sequence still
        // reaches 120.
        switch(requestCode) {
            case 110:
                instance.denied(110);
                Permissions4M.requestPermission(instance, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                instance.denied(117);
                Permissions4M.requestPermission(instance, "android.permission.READ_PHONE_STATE", 122);
                break;
            case 122:
                instance.denied(122);
                Permissions4M.requestPermission(instance, "android.permission.REQUEST_INSTALL_PACKAGES", 120);
                break;
            case 120:
                instance.denied(120);
        }

    }

    @Override
    public void intent(SplashNewActivity target, int requestCode, Intent intent) {
    }
}
