/*
 * Parses symbol XML into an optional ident and a list of outline strings, kept as text and turned
 * into closed GeneralPaths each time they are needed. Drawing places all outlines at a point with
 * a rotation and scale in one path, or, for symbols of two or more outlines, as separate shapes in
 * an LXGroup. Bounds, minY and maxY come from the untransformed outlines, and xmlobject writes the
 * same structure back.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A symbol: one or more closed outlines in document units, each a <path> of "x,y" points. A
 * symbol with several outlines is drawn as a group.
 */
public class LXSymbol
{
	String _ident = null;
	Vector<String> _outlines = new Vector<String>();

	public LXSymbol(XMLObject x)
	{
		XMLObject xc = x.oneChildWithIdent("ident");
		if(xc != null)
			_ident = xc.getData();
		// Only path children directly under the symbol element count as outlines.
		Enumeration<XMLObject> en = x.query("<symbol><path>").elements();
		while(en.hasMoreElements())
			_outlines.addElement(en.nextElement().getData());
	}

	public XMLObject xmlobject()
	{
		XMLObject root = new XMLObject("symbol");
		if(_ident != null)
			root.addChild("ident",_ident);
		Enumeration<String> en = _outlines.elements();
		while(en.hasMoreElements())
			root.addChild("path",en.nextElement());
		return root;
	}

	public String ident()
	{
		return _ident;
	}

	public void setIdent(String ident)
	{
		_ident = ident;
	}

	GeneralPath outline(int i)
	{
		GeneralPath p = new GeneralPath();
		// Points are whitespace-separated x,y pairs: "0,0 4,0 4,2 0,2" gives moveTo(0,0), three
		// lineTos and a close back to the start.
		String[] pts = _outlines.elementAt(i).trim().split("\\s+");
		for(int n=0; n<pts.length; n++)
		{
			float x = XMLObject.safeParseFloat(CTStringUtil.substringBeforeSeperator(pts[n],","));
			float y = XMLObject.safeParseFloat(CTStringUtil.substringAfterSeperator(pts[n],","));
			if(n == 0)
				p.moveTo(x,y);
			else
				p.lineTo(x,y);
		}
		p.closePath();
		return p;
	}

	Rectangle2D bounds()
	{
		// The first outline replaces the empty rectangle instead of being added to it, so the
		// origin is not pulled into the bounds; with no outlines the result is an empty rectangle
		// at 0,0.
		Rectangle2D r = new Rectangle2D.Float();
		for(int i=0; i<_outlines.size(); i++)
		{
			if(i == 0)
				r = outline(i).getBounds2D();
			else
				r.add(outline(i).getBounds2D());
		}
		return r;
	}

	public double maxY()
	{
		return bounds().getMaxY();
	}

	public double minY()
	{
		return bounds().getMinY();
	}

	public GeneralPath pathAtPointWithRotation(Point2D.Float pt,double theta)
	{
		return pathAtPointWithRotationAndScale(pt,theta,1f);
	}

	public GeneralPath pathAtPointWithRotationAndScale(Point2D.Float pt,double theta,float scale)
	{
		AffineTransform t = transform(pt,theta,scale);
		GeneralPath p = new GeneralPath();
		for(int i=0; i<_outlines.size(); i++)
			p.append(outline(i).getPathIterator(t),false);
		return p;
	}

	static AffineTransform transform(Point2D.Float pt,double theta,float scale)
	{
		// Points are scaled first, then rotated, then moved to pt, since the transform added last
		// applies to points first.
		AffineTransform t = AffineTransform.getTranslateInstance(pt.x,pt.y);
		t.rotate(theta);
		t.scale(scale,scale);
		return t;
	}

	/**
	 * The outlines as they are, or null for a symbol drawn as one path.
	 */
	public LXGroup group(LXShapeContainer c)
	{
		// At 90 degrees the rotation is toRadians(0), so the outlines stay as parsed, at the
		// origin.
		return group(new Point2D.Float(0,0),90f,c);
	}

	/**
	 * The outlines placed at pt and turned as pathAtPointWithRotation turns them for
	 * toRadians(degrees-90), or null for a symbol drawn as one path.
	 */
	public LXGroup group(Point2D.Float pt,float degrees,LXShapeContainer c)
	{
		// Fewer than two outlines gives null, so a one-outline symbol never yields a group.
		if(_outlines.size() < 2)
			return null;
		LXGroup g = new LXGroup();
		AffineTransform t = transform(pt,Math.toRadians(degrees-90),1f);
		for(int i=0; i<_outlines.size(); i++)
			g.shapes().addElement(outline(i).createTransformedShape(t));
		return g;
	}
}
