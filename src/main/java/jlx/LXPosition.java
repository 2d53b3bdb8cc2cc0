/*
 * Reads a named pipe from XML, converting its start and end through the world space's unit parsing
 * and keeping only their plan x and y; mappingDeltaWithDistance turns a distance into a step along
 * the pipe.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.geom.Point2D;

/**
 * A named pipe from start to end. When it maps points, lights on it step along it.
 */
public class LXPosition
{
	String _name;
	Point2D.Float _start;
	Point2D.Float _end;
	boolean _map = false;

	public LXPosition(XMLObject x,LXDocumentWorldSpace w)
	{
		_name = x.oneChildWithIdent("name").getData();
		_start = w.pointWithUnitsString(x.oneChildWithIdent("start").getData()).point2d();
		_end = w.pointWithUnitsString(x.oneChildWithIdent("end").getData()).point2d();
		// The map element is optional; without it the pipe does not map points.
		XMLObject xc = x.oneChildWithIdent("map");
		if(xc != null)
			_map = xc.getBooleanData();
	}

	public String name() {	return _name;	}

	public Point2D.Float start() {	return _start;	}

	public Point2D.Float end() {	return _end;	}

	public boolean mapPoints() {	return _map;	}

	/**
	 * The step of length d along the pipe, from start toward end.
	 */
	public LXPoint3d mappingDeltaWithDistance(float d)
	{
		float len = (float)_start.distance(_end);
		// Scales the unit direction by d: start 0,0 and end 30,0 with d 6 give the step 6,0,0.
		return new LXPoint3d(d*(_end.x-_start.x)/len,d*(_end.y-_start.y)/len,0f);
	}
}
