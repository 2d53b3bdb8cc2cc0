/*
 * Plane geometry helpers: a point at a length and direction from a start, and the direction from
 * one point to another, normalized to 0 through 360.
 */
package jlx;

import java.awt.geom.Point2D;

/**
 * Directions are degrees from the +x axis toward +y.
 */
public class GraphicUtil
{
	public static Point2D.Float pointFromStartWithLengthDirection(Point2D.Float start,float len,float deg)
	{
		double r = Math.toRadians(deg);
		return new Point2D.Float((float)(start.x + len*Math.cos(r)),(float)(start.y + len*Math.sin(r)));
	}

	/**
	 * Gives 0 up to but not including 360.
	 */
	public static float normalizeDegrees(float deg)
	{
		// Java's % keeps the sign of the dividend, so -90 stays -90 here and becomes 270 after the
		// add; 450 becomes 90.
		float d = deg % 360f;
		if(d < 0)
			d += 360f;
		return d;
	}

	public static float degreesBetweenPoints(Point2D.Float a,Point2D.Float b)
	{
		return normalizeDegrees((float)Math.toDegrees(Math.atan2(b.y-a.y,b.x-a.x)));
	}
}
