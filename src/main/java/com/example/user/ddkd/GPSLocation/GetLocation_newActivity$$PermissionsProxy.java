/*
 * Runs the activity's five permission requests one after another instead of all at once.
 * startSyncRequestPermissionsMethod asks only for READ_PHONE_STATE (code 122). Each later answer,
 * granted or denied, is first reported to the activity through syncGranted or syncRationale, and
 * then the next permission is requested, in the order 122, 112, 110, 117, 118. Because a denial
 * also moves the chain on, all five requests are made whatever the user answers. rationale and
 * intent do nothing for any code, and customRationale returns false for every code.
 */
package com.example.user.ddkd.GPSLocation;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class GetLocation_newActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<GetLocation_newActivity> {
    @Override
    public void startSyncRequestPermissionsMethod(GetLocation_newActivity target) {
      // Only the first permission is requested here; the other four are requested from the granted
      // and denied callbacks below.
      Permissions4M.requestPermission(target, "android.permission.READ_PHONE_STATE", 122);
  }
  @Override
  public void granted(GetLocation_newActivity source, int requestCode) {
    // Each case reports its own code and then requests the next one; 118 is the end of the chain.
    switch(requestCode) {
      case 122: {
        ((GetLocation_newActivity)source).syncGranted(122);
        Permissions4M.requestPermission(source, "android.permission.ACCESS_FINE_LOCATION", 112);
        break;
      }
      case 112: {
        ((GetLocation_newActivity)source).syncGranted(112);
        Permissions4M.requestPermission(source, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
        break;
      }
      case 110: {
        ((GetLocation_newActivity)source).syncGranted(110);
        Permissions4M.requestPermission(source, "android.permission.READ_EXTERNAL_STORAGE", 117);
        break;
      }
      case 117: {
        ((GetLocation_newActivity)source).syncGranted(117);
        Permissions4M.requestPermission(source, "android.permission.ACCESS_COARSE_LOCATION", 118);
        break;
      }
      case 118: {
        ((GetLocation_newActivity)source).syncGranted(118);
        // 118 is last in the chain, so nothing further is requested.
        break;
      }
      default: {
        break;
      }
    }
  }
  @Override
  public void rationale(GetLocation_newActivity source, int requestCode) {
    switch(requestCode) {
      default: {
        break;
      }
    }
  }
  @Override
  public void denied(GetLocation_newActivity source, int requestCode) {
    // Mirrors granted but reports through syncRationale, so a single denial does not stop the
    // remaining requests.
    switch(requestCode) {
      case 122: {
        ((GetLocation_newActivity)source).syncRationale(122);
        Permissions4M.requestPermission(source, "android.permission.ACCESS_FINE_LOCATION", 112);
        break;
      }
      case 112: {
        ((GetLocation_newActivity)source).syncRationale(112);
        Permissions4M.requestPermission(source, "android.permission.WRITE_EXTERNAL_STORAGE", 110);
        break;
      }
      case 110: {
        ((GetLocation_newActivity)source).syncRationale(110);
        Permissions4M.requestPermission(source, "android.permission.READ_EXTERNAL_STORAGE", 117);
        break;
      }
      case 117: {
        ((GetLocation_newActivity)source).syncRationale(117);
        Permissions4M.requestPermission(source, "android.permission.ACCESS_COARSE_LOCATION", 118);
        break;
      }
      case 118: {
        ((GetLocation_newActivity)source).syncRationale(118);
        break;
      }
      default: {
        break;
      }
    }
  }
  @Override
  public void intent(GetLocation_newActivity target, int requestCode, Intent intent) {
    switch(requestCode) {
      default: {
        break;
      }
    }
  }
  @Override
  public boolean customRationale(GetLocation_newActivity target, int requestCode) {
    switch(requestCode) {
      default: {
        return false;
      }
    }
  }
}
