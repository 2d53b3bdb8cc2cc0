/*
 * Builds SVG XML for symbols: a single shape, or a group scaled and moved so its bounds start at
 * the origin, goes into an svg element sized to those bounds. Each shape becomes one unfilled
 * black path whose d string is built from its Java 2D path segments.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Symbols as plain SVG documents, moved to the origin so their bounds are the document's size.
 */
public class LXSVG
{
	public static XMLObject svgSymbolFromPath(Shape path,String ident)
	{
		Rectangle r = path.getBounds();
		XMLObject svg = svgDocument(r,ident);
		// Moving by the negated integer bounds origin puts the shape's top-left at 0,0, matching
		// the width and height that svgDocument writes.
		addPath(svg,AffineTransform.getTranslateInstance(-r.x,-r.y).createTransformedShape(path));
		return svg;
	}

	public static XMLObject svgSymbolFromGroup(LXGroup g,float scale,String ident)
	{
		LXGroup pg = prepareGroup(g,scale);
		XMLObject svg = svgDocument(pg.bounds(),ident);
		for(Shape s : pg.shapes())
			addPath(svg,s);
		return svg;
	}

	/**
	 * A copy of g scaled and moved so its bounds start at the origin.
	 */
	public static LXGroup prepareGroup(LXGroup g,float scale)
	{
		AffineTransform t = AffineTransform.getScaleInstance(scale,scale);
		Rectangle2D r = t.createTransformedShape(g.bounds()).getBounds2D();
		// preConcatenate makes the shift apply after scaling: bounds from x 2 to 6 at scale 3
		// become 6 to 18, then are moved by -6 to run from 0 to 12.
		t.preConcatenate(AffineTransform.getTranslateInstance(-r.getX(),-r.getY()));
		LXGroup pg = new LXGroup();
		for(Shape s : g.shapes())
			pg.shapes().addElement(t.createTransformedShape(s));
		return pg;
	}

	static XMLObject svgDocument(Rectangle r,String ident)
	{
		XMLObject svg = new XMLObject("svg");
		svg.setAttribute("xmlns","http://www.w3.org/2000/svg");
		svg.setAttribute("width",Integer.toString(r.width));
		svg.setAttribute("height",Integer.toString(r.height));
		// String.valueOf writes a null ident as the text null instead of throwing.
		svg.setAttribute("id",String.valueOf(ident));
		return svg;
	}

	static void addPath(XMLObject svg,Shape s)
	{
		StringBuffer d = new StringBuffer();
		float[] c = new float[6];
		for(PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next())
		{
			int type = pi.currentSegment(c);
			// Coordinates per segment: two for move and line, four for quad, six for cubic, none
			// for close.
			int n = (type == PathIterator.SEG_QUADTO) ? 4 : (type == PathIterator.SEG_CUBICTO) ? 6 : (type == PathIterator.SEG_CLOSE) ? 0 : 2;
			// The segment type constants run 0 to 4 in the order move, line, quad, cubic, close,
			// so the type indexes this string directly.
			d.append("MLQCZ".charAt(type));
			for(int i=0; i<n; i++)
				d.append(" "+c[i]);
			d.append(" ");
		}
		XMLObject p = svg.addChild("path");
		// trim drops the space left after the last segment.
		p.setAttribute("d",d.toString().trim());
		p.setAttribute("fill","none");
		p.setAttribute("stroke","black");
	}
}
