/* Stand-in for the Baidu navigation SDK (not served by any registry): one point of a route, passed
 * to BaiduNaviManager.launchNavigator and, being Serializable, in an Intent. The getters are the
 * stand-in's own, for the guidance screen and tests. */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum CoordinateType {
        BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (" + latitude + "," + longitude + " " + coordinateType + ")"
                + (description != null ? " " + description : "");
    }
}
