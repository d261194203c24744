package com.example.user.ddkd.View;

/**
 * A screen that can be told its login has run out (token superseded by a newer login). Each
 * implementer hands this to OutTimeUtils.
 */
public interface LoginOutTimeImpl {
    void loginOutTime();
}
