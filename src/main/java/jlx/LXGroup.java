/*
 * Collects shapes into one drawable unit whose bounds are the integer union of its shapes' bounds.
 */
package jlx;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * Shapes drawn together, such as the outlines of a group symbol.
 */
public class LXGroup
{
	Vector<Shape> _shapes = new Vector<Shape>();

	public Vector<Shape> shapes()
	{
		return _shapes;
	}

	public Rectangle bounds()
	{
		Rectangle r = null;
		for(Shape s : _shapes)
		{
			if(r == null)
				r = s.getBounds();
			else
				r = r.union(s.getBounds());
		}
		// An empty group gives a zero-size rectangle at the origin, not null.
		return r == null ? new Rectangle() : r;
	}
}
