/*
 * Chains the storage permission requests for UserInfoActivity: startSyncRequestPermissionsMethod
 * asks for write storage under code 110, and a grant of 110 is reported to the activity before
 * read storage is requested under 117, whose grant is reported in turn. Denial, rationale and
 * intent callbacks do nothing.
 */
package com.example.user.ddkd;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class UserInfoActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<UserInfoActivity>{

    @Override
    public void granted(UserInfoActivity o, int requestCode) {
        // Request codes other than 110 and 117 fall through with no effect.
        switch (requestCode){
            case 110:
                o.granted(110);
                Permissions4M.requestPermission(o, "android.permission.READ_EXTERNAL_STORAGE", 117);
                break;
            case 117:
                o.granted(117);
                break;
        }
    }

    @Override
    public void denied(UserInfoActivity o, int requestCode) {

    }

    @Override
    public boolean customRationale(UserInfoActivity o, int requestCode) {
        return false;
    }

    @Override
    public void rationale(UserInfoActivity o, int requestCode) {

    }

    @Override
    public void startSyncRequestPermissionsMethod(UserInfoActivity o) {
        Permissions4M.requestPermission(o, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
    }

    @Override
    public void intent(UserInfoActivity o, int requestCode, Intent intent) {

    }

}
