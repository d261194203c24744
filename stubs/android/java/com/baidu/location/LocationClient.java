/* Stand-in for the Baidu location SDK (not served by any registry; there is no positioning
 * device here). After start() returns, a fix is posted to the main looper (never delivered inside
 * start()) to every registered listener, and again every scan span while started when the span is
 * 1000 ms or more. The fix is BD09LL at the position set with setStandInPosition (the stand-in's
 * own hook for tests), else at the system properties "stub.lat" / "stub.lng" (the start command's
 * setting); with neither it is a locType 62 (no fix) location. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final double NO_FIX_COORDINATE = 4.9E-324;

    private static volatile double[] standInPosition;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix(option.coorType);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The context is not needed: no positioning service is bound. */
    public LocationClient(Context context) {
    }

    /** The stand-in's own hook: later fixes are at this BD09LL position. */
    public static void setStandInPosition(double latitude, double longitude) {
        standInPosition = new double[]{latitude, longitude};
    }

    /** The stand-in's own hook: forget the position set with setStandInPosition. */
    public static void clearStandInPosition() {
        standInPosition = null;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    private static BDLocation currentFix(String coorType) {
        double[] position = standInPosition;
        if (position == null) {
            position = fromSystemProperties();
        }
        if (position == null) {
            return new BDLocation(BDLocation.TYPE_NO_FIX, NO_FIX_COORDINATE, NO_FIX_COORDINATE, coorType);
        }
        return new BDLocation(BDLocation.TYPE_GPS, position[0], position[1], coorType);
    }

    private static double[] fromSystemProperties() {
        String lat = System.getProperty("stub.lat");
        String lng = System.getProperty("stub.lng");
        if (lat == null || lng == null) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
