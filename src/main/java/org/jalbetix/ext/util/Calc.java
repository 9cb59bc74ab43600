/*
 * Numeric helpers: float rounding through BigDecimal, degree and radian conversion, and
 * great-circle distance on a sphere of EARTH_RADIUS meters.
 */
package org.jalbetix.ext.util;

import java.math.BigDecimal;

public class Calc {
	//Earth radius in meters
	public static double EARTH_RADIUS = 6371000;
	  
  /**
   * roundingMode takes a BigDecimal rounding constant; 1.5f at precision 0 with ROUND_HALF_UP
   * gives 2.0.
   */
  public static float round(float unrounded, int precision, int roundingMode)
  {
      BigDecimal bd = new BigDecimal(unrounded);
      BigDecimal rounded = bd.setScale(precision, roundingMode);
      return rounded.floatValue();
  }

  /**
   * Spherical law of cosines, with longitude before latitude in each pair. Two equator points one
   * degree apart give acos(cos 0.01745) × 6371000 ≈ 111195 m.
   */
  public static double distanceBetweenTwoPoints(double longitude1, double latitude1, double longitude2, double lattitude2) 
  { 
    double latRat1 = degToRad(latitude1);
    double latRat2 = degToRad(lattitude2);
    double odds = degToRad(longitude2 - longitude1);
    // Kept within [-1, 1]: rounding can push it just past 1 for equal points, and acos gives NaN.
    double result = Math.acos(Math.max(-1, Math.min(1, Math.sin(latRat1) * Math.sin(latRat2) + Math.cos(latRat1) * Math.cos(latRat2) * Math.cos(odds)))) * EARTH_RADIUS;
    return result;
  }

  public static final double radToDeg(double rad) {
      return (rad * 57.2957795130823200);
  } 

  public static final double degToRad(double deg) {
      return (deg * 0.017453292519943295);
  } 
}
