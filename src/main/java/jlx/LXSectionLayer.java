/*
 * Maps plan points onto a vertical section along a line: x becomes the distance along the line
 * from start, taken by dot product with the line's direction, and z becomes the height.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A section cut along a plan line from start to end.
 */
public class LXSectionLayer
{
	Point2D.Float _start;
	Point2D.Float _end;

	public LXSectionLayer(XMLObject x,LXDocumentWorldSpace w)
	{
		_start = w.pointWithUnitsString(x.oneChildWithIdent("start").getData()).point2d();
		_end = w.pointWithUnitsString(x.oneChildWithIdent("end").getData()).point2d();
	}

	/**
	 * The point in section coordinates: its distance along the line from start, and its height.
	 */
	public Point2D.Float sectionPoint(float x,float y,float z)
	{
		float len = (float)_start.distance(_end);
		// With start 0,0 and end 30,0, the point 10,5,18 gives (10*30+5*0)/30 = 10 and height 18;
		// points off to the side project onto the line.
		return new Point2D.Float(((x-_start.x)*(_end.x-_start.x) + (y-_start.y)*(_end.y-_start.y))/len,z);
	}

	/**
	 * The least and greatest distance along the line of the plan rectangle's corners.
	 */
	public float[] extentAlongLine(Rectangle2D r)
	{
		// Starting inverted means the first corner sets both ends.
		float[] e = { Float.MAX_VALUE, -Float.MAX_VALUE };
		for(int i=0; i<4; i++)
		{
			// i%2 and i/2 walk the corners (0,0), (w,0), (0,h), (w,h); the projection is linear,
			// so the corners hold the extremes of the whole rectangle.
			float d = sectionPoint((float)(r.getX()+(i%2)*r.getWidth()),(float)(r.getY()+(i/2)*r.getHeight()),0).x;
			e[0] = Math.min(e[0],d);
			e[1] = Math.max(e[1],d);
		}
		return e;
	}
}
