/*
 * A mutable three-dimensional point of floats: translate adds another point to it in place, and
 * point2d drops z to give the plan position.
 */
package jlx;

import java.awt.geom.Point2D;

public class LXPoint3d
{
	float _x;
	float _y;
	float _z;

	/**
	 * Copies p's coordinates, so later changes to either point leave the other alone.
	 */
	public LXPoint3d(LXPoint3d p)
	{
		this(p._x,p._y,p._z);
	}

	public LXPoint3d(float x,float y,float z)
	{
		_x = x;
		_y = y;
		_z = z;
	}

	public void translate(LXPoint3d d)
	{
		_x += d._x;
		_y += d._y;
		_z += d._z;
	}

	public Point2D.Float point2d()
	{
		return new Point2D.Float(_x,_y);
	}

	public float x() {	return _x;	}
	public float y() {	return _y;	}
	public float z() {	return _z;	}
	public void setX(float x) {	_x = x;	}
	public void setY(float y) {	_y = y;	}
	public void setZ(float z) {	_z = z;	}
}
