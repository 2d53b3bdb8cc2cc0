/*
 * Converts unit-annotated length text into document units. Each length goes to metres by its
 * suffix, then to feet or metres as the plot is set, then is multiplied by the scale.
 */
package jlx;

import LXXML.XMLObject;

/**
 * The plot's scale: document units per foot, or per metre when the plot is metric.
 */
public class LXDocumentWorldSpace
{
	/**
	 * "cm" is tested before "m", so "25cm" is not read as a number "25c" in metres.
	 */
	static final String[] UNITS = { "cm", "m", "in", "\"", "'" };
	static final double[] METRES = { 0.01, 1, 0.0254, 0.0254, 0.3048 };

	/**
	 * 12 units per foot unless the plot gives a <scale>.
	 */
	float _scale = 12;
	boolean _metric = false;

	public LXDocumentWorldSpace(XMLObject x)
	{
		XMLObject xc = XMLObject.oneChildWithIdent(x,"scale");
		if(xc != null)
			_scale = XMLObject.safeParseFloat(xc.getData());
		xc = XMLObject.oneChildWithIdent(x,"metric");
		if(xc != null)
			_metric = xc.getBooleanData();
	}

	/**
	 * A length in feet, or metres when metric, from text such as 10', 6in, 6", 2m or 25cm. A plain
	 * number is returned unchanged.
	 */
	public static float floatWithAnnotatedString(String s,boolean metric)
	{
		String t = s.trim();
		for(int i=0; i<UNITS.length; i++)
		{
			if(t.endsWith(UNITS[i]))
			{
				double m = XMLObject.safeParseFloat(t.substring(0,t.length()-UNITS[i].length())) * METRES[i];
				// "6in" on a non-metric plot: 6 × 0.0254 = 0.1524 m, divided by 0.3048 gives 0.5
				// ft.
				return (float)(metric ? m : m/0.3048);
			}
		}
		return XMLObject.safeParseFloat(t);
	}

	/**
	 * The length in document units.
	 */
	public float floatWithUnitsString(String s)
	{
		return floatWithAnnotatedString(s,_metric) * _scale;
	}

	/**
	 * A point from "x,y" or "x,y,z" lengths, in document units; a missing z is 0.
	 */
	public LXPoint3d pointWithUnitsString(String s)
	{
		// The appended ",0" supplies z for "x,y"; with "x,y,z" the extra piece is ignored. At
		// least x and y must be present.
		String[] v = (s+",0").split(",");
		return new LXPoint3d(floatWithUnitsString(v[0]),floatWithUnitsString(v[1]),floatWithUnitsString(v[2]));
	}
}
