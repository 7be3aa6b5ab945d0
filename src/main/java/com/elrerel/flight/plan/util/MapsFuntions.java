/*
 * Stateless navigation helpers over PointDto coordinates in decimal degrees: haversine distance,
 * initial bearing, leg time in seconds, and HH:MM:SS formatting. Each method catches its own
 * exceptions and returns 0 or a zero time string instead of throwing, so a zero result may also
 * mean the input could not be used.
 */
package com.elrerel.flight.plan.util;

import com.elrerel.flight.plan.model.PointDto;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MapsFuntions {

    /**
     * Haversine distance on a 6371 km sphere, computed in meters and then converted. Points one
     * degree of latitude apart give 111194.93 m, 111.19493 km or about 60.04 nautical miles. An
     * unrecognized measure returns meters, and a null point or measure returns 0.
     */
    public static double getDistance(PointDto point1, PointDto point2, String measure) {
        try {

            final int R = 6371; // Radius of the earth

            double lat1 = point1.getLatitude();
            double lon1 = point1.getLongitude();
            double lat2 = point2.getLatitude();
            double lon2 = point2.getLongitude();
            double latDistance = Math.toRadians(lat2 - lat1);
            double lonDistance = Math.toRadians(lon2 - lon1);
            double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                    * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            double distance = R * c * 1000; // convert to meters

            // The height is fixed at 0, so the square-and-root below returns the surface distance
            // unchanged.
            double height = 0;

            distance = Math.pow(distance, 2) + Math.pow(height, 2);

            distance = Math.sqrt(distance);

            // Rounds to centimeters before unit conversion, so kilometer and nautical-mile results
            // can carry more than two decimals.
            distance = Math.round(distance * 100) / 100.0d;

            if (measure.equalsIgnoreCase(Unit.METER)) {
                return distance;
            }
            if (measure.equalsIgnoreCase(Unit.KILOMETER)) {
                return distance / 1000;
            }

            if (measure.equalsIgnoreCase(Unit.NAUTICAL_MILE)) {
                return distance / 1852;
            }
            return distance;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Initial great-circle bearing from point1 to point2 in degrees clockwise from north. At the
     * equator, moving from longitude 0 to 1 gives y = sin 1°, x = 0, and so 90. Moving west gives
     * -90, which becomes 270.
     */
    public static double getRhumb(PointDto point1, PointDto point2) {
        try {

            double longitude1 = point1.getLongitude();
            double longitude2 = point2.getLongitude();
            double latitude1 = Math.toRadians(point1.getLatitude());
            double latitude2 = Math.toRadians(point2.getLatitude());
            double longDiff = Math.toRadians(longitude2 - longitude1);
            double y = Math.sin(longDiff) * Math.cos(latitude2);
            double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

            // atan2 yields -180..180. Adding 360 and taking the remainder maps the result into 0
            // up to (not including) 360.
            return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Leg time in seconds. For example, 10 nautical miles at 100 knots gives 18520 m / 51.444 m/s
     * = 360.0. A zero speed returns 0 before any division.
     */
    public static double getTime(double distance, String unit, double speed, String speedUnit) {
        if (speed == 0) {
            return 0;
        }
        try {

            // Only nautical miles and knots are recognized. An unknown distance unit makes the
            // distance 0, and so the result 0. An unknown speed unit makes the divisor 0, which
            // yields Infinity or NaN; BigDecimal rejects that, and the catch returns 0.
            double metersPerUnit = 0;
            if (unit.equalsIgnoreCase(Unit.NAUTICAL_MILE)) {
                metersPerUnit = 1852;
            }

            double metersPerSecondPerUnit = 0;
            if (speedUnit.equalsIgnoreCase(Unit.KNOTS)) {
                metersPerSecondPerUnit = 0.514444444444;
            }

            distance = distance * metersPerUnit;
            speed = speed * metersPerSecondPerUnit;

            // Seconds, rounded half-up to two decimals.
            return new BigDecimal(distance / speed).setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The fraction of a second is truncated by the int cast, and hours do not wrap at 24, so 90000
     * formats as "25:00:00". The fallback text uses a single hour digit.
     */
    public static String getTimeStringFormat(double seconds) {
        try {

            int hours = (int) seconds / 3600;

            int remainder = (int) seconds - hours * 3600;

            int mins = remainder / 60;

            remainder = remainder - mins * 60;

            int secs = remainder;
            return String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);
        } catch (Exception ex) {
            return "0:00:00";
        }

    }

    /**
     * Same arithmetic as getTimeStringFormat. Only the " UTC" suffix is added; no time-zone
     * conversion happens.
     */
    public static String getTimeStringFormatUTC(double seconds) {
        try {

            int hours = (int) seconds / 3600;

            int remainder = (int) seconds - hours * 3600;

            int mins = remainder / 60;

            remainder = remainder - mins * 60;

            int secs = remainder;
            return String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs) + " UTC";
        } catch (Exception ex) {

            return "0:00:00 UTC";
        }

    }

}
