/* Stand-in for the Baidu location SDK (not served by any registry): one fix from LocationClient.
 * A real fix has locType 61 (GPS); when the stand-in has no position it delivers locType 62 (no
 * fix) with both coordinates 4.9E-324, as the SDK does. getLocType is the stand-in's own reading
 * aid. */
package com.baidu.location;

public class BDLocation {

    static final int TYPE_GPS = 61;
    static final int TYPE_NO_FIX = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String coorType;

    BDLocation(int locType, double latitude, double longitude, String coorType) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    @Override
    public String toString() {
        return "BDLocation[" + locType + " " + latitude + "," + longitude + " " + coorType + "]";
    }
}
