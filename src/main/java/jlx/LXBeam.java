/*
 * Holds a light's plan outlines and draw settings, and provides the static beam geometry. The
 * first beamPath traces where the light's elliptical cone meets a level plane, and the second
 * builds a triangle in section. addToLXGLLights hands the renderer a spot light. Colours come from
 * the light, and the fill's opacity is half the light's level.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import lxgl.LXGLLights;

/**
 * A light's beam: its plan outlines, how they were made, and how it is drawn and lit.
 */
public class LXBeam
{
	/**
	 * Set by each plan beamPath call: 1 when the beam was cut at the focus height instead of the
	 * plane asked for, else 0.
	 */
	public static int cflags = 0;

	LXLight _light;
	GeneralPath _path = null;
	GeneralPath _altpath = null;
	float _strokeWidth = 1f;
	int _pathCreationFlags = 0;
	int _altPathCreationFlags = 0;

	public LXBeam(LXLight l)
	{
		_light = l;
	}

	public LXLight light() {	return _light;	}

	public LXDocument document() {	return _light.document();	}

	public void setPath(GeneralPath p) {	_path = p;	}

	public void setAltPath(GeneralPath p) {	_altpath = p;	}

	public void setStrokeWidth(float w) {	_strokeWidth = w;	}

	public void setPathCreationFlags(int f) {	_pathCreationFlags = f;	}

	public int pathCreationFlags() {	return _pathCreationFlags;	}

	public void setAltPathCreationFlags(int f) {	_altPathCreationFlags = f;	}

	public int altPathCreationFlags() {	return _altPathCreationFlags;	}

	public boolean drawStroke() {	return true;	}

	public Color strokeColor() {	return _light.colorForBeamUsingTransmission(true).darker();	}

	/**
	 * A light at level 0 gets an outline only.
	 */
	public boolean drawFill() {	return level() > 0;	}

	/**
	 * Opacity is round(255*level/2), so level 1 gives 128.
	 */
	public Color fillColor() {	return colorWithColorLevel(_light.colorForBeamUsingTransmission(true),level()/2,true);	}

	public float level() {	return _light.level();	}

	public double preferredCandelaModifiedByTransmission()
	{
		// A missing or bad "cd" reads as 0; 1000 cd through a transmission of 0.5 gives 500.
		return XMLObject.safeParseFloat((String)_light.keyEntry().objectForKey("cd")) * _light.transmission();
	}

	/**
	 * The colour dimmed to level (0 to 1), or, asAlpha, the colour with level as its opacity.
	 */
	public static Color colorWithColorLevel(Color c,float level,boolean asAlpha)
	{
		if(asAlpha)
			return new Color(c.getRed(),c.getGreen(),c.getBlue(),Math.round(255*level));
		return new Color(Math.round(c.getRed()*level),Math.round(c.getGreen()*level),Math.round(c.getBlue()*level));
	}

	/**
	 * The plan outline where the cone from lpt toward dpt meets the level plane at height plane.
	 * Type 0 takes the beam width and length angles, type 1 the alt ones; the width lies level
	 * and square to the axis. When part of the cone does not reach the plane, it is cut at the
	 * focus height instead and cflags is 1; with keepPlane, null is returned then.
	 */
	public static GeneralPath beamPath(LXPoint3d lpt,LXPoint3d dpt,LXLight light,int type,float plane,boolean keepPlane)
	{
		// Tangents of the half angles give the offset from the axis per unit along it; a 40° width
		// gives tan 20°, about 0.364.
		double tw = Math.tan(Math.toRadians((type == 0) ? light.beamWidth() : light.altBeamWidth())/2);
		double tl = Math.tan(Math.toRadians((type == 0) ? light.beamLength() : light.altBeamLength())/2);
		double len = Math.sqrt(Math.pow(dpt.x()-lpt.x(),2) + Math.pow(dpt.y()-lpt.y(),2) + Math.pow(dpt.z()-lpt.z(),2));
		double ax = (dpt.x()-lpt.x())/len, ay = (dpt.y()-lpt.y())/len, az = (dpt.z()-lpt.z())/len;
		double h = Math.hypot(ax,ay);
		// u is level and square to the axis in plan; for a beam pointing straight down (h 0) it
		// falls back to +x.
		double ux = (h > 0) ? -ay/h : 1, uy = (h > 0) ? ax/h : 0;
		// v is the cross product of the axis and u, so it is square to both and carries the length
		// angle.
		double vx = -az*uy, vy = az*ux, vz = ax*uy - ay*ux;
		cflags = 0;
		for(int pass=0; pass<2; pass++)
		{
			GeneralPath p = new GeneralPath();
			// 36 points, 10° apart, around the ellipse.
			for(int i=0; i<36; i++)
			{
				double cw = tw*Math.cos(Math.PI*i/18), cl = tl*Math.sin(Math.PI*i/18);
				double dx = ax + cw*ux + cl*vx, dy = ay + cw*uy + cl*vy, dz = az + cl*vz;
				// Ray parameter that reaches the plane; a value that is not positive (plane behind
				// or NaN) or infinite (a level ray) means this ray misses.
				double s = (plane-lpt.z())/dz;
				if(!(s > 0) || Double.isInfinite(s))
				{
					if(pass == 0)
					{
						p = null;
						break;
					}
					// On the second pass a ray that misses is placed at the lamp-to-focus distance
					// instead.
					s = len;
				}
				if(i == 0)
					p.moveTo((float)(lpt.x()+s*dx),(float)(lpt.y()+s*dy));
				else
					p.lineTo((float)(lpt.x()+s*dx),(float)(lpt.y()+s*dy));
			}
			if(p != null)
			{
				p.closePath();
				return p;
			}
			if(keepPlane)
				return null;
			// Retries at the focus height, and cflags tells the caller the plane was changed.
			plane = dpt.z();
			cflags = 1;
		}
		return null;
	}

	/**
	 * The beam in section coordinates: from the lamp to the extent, along the section line, of
	 * its plan outline's bounds at height plane.
	 */
	public static GeneralPath beamPath(LXPoint3d lpt,LXPoint3d dpt,LXLight light,int type,float plane,LXSectionLayer sl,Rectangle planBounds)
	{
		float[] e = sl.extentAlongLine(planBounds);
		Point2D.Float lp = sl.sectionPoint(lpt.x(),lpt.y(),lpt.z());
		// Triangle with its apex at the lamp's section point and its base at height plane, across
		// planBounds' extent along the section line.
		GeneralPath p = new GeneralPath();
		p.moveTo(lp.x,lp.y);
		p.lineTo(e[0],plane);
		p.lineTo(e[1],plane);
		p.closePath();
		return p;
	}

	/**
	 * Hands the renderer one spot light at lpt less refPoint, aimed from lpt toward dpt.
	 */
	public static void addToLXGLLights(LXGLLights lights,LXPoint3d refPoint,LXLight light,Color color,float spreadDegrees,int type,double candela,LXPoint3d lpt,LXPoint3d dpt)
	{
		// Position is relative to refPoint; the direction is not normalized, and its length is the
		// lamp-to-focus distance.
		float[] position = { lpt.x()-refPoint.x(), lpt.y()-refPoint.y(), lpt.z()-refPoint.z() };
		float[] direction = { dpt.x()-lpt.x(), dpt.y()-lpt.y(), dpt.z()-lpt.z() };
		lights.addSpotLight(color,spreadDegrees,type,candela,position,direction);
	}
}
