/*
 * Stand-in for the 3D renderer's light list, which is not rebuilt here: it keeps each spot light it
 * is handed and draws nothing.
 */
package lxgl;

import java.awt.Color;
import java.util.Vector;

public class LXGLLights
{
	/**
	 * Each light as { color, spread in degrees, type, candela, position, direction }.
	 */
	public Vector<Object[]> spots = new Vector<Object[]>();

	public void addSpotLight(Color color,float spreadDegrees,int type,double candela,float[] position,float[] direction)
	{
		spots.addElement(new Object[] { color, spreadDegrees, type, candela, position, direction });
	}
}
