/*
 * The single callback a fragment uses to pass its exam state to the host activity in a Bundle.
 */
package com.example.user.ddkd.View;

import android.os.Bundle;

/**
 * Fragment向所在Activity回传考试状态，bundle中的键：appearError、isState、right、isStyle
 */
public interface FragmentListener {
    void process(Bundle bundle);
}
