/*
 * Builds a light from its <light> element. It resolves the key entry through the document's key
 * and an optional named position, and reads location, focus, rotation, colour and level through
 * the world scale. Only strip key entries get a beam, and its path is created after every other
 * field is set.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.Color;

/**
 * A light of the plot: the key entry it names, where it hangs and points, its colour and level. A
 * strip light gets a strip beam.
 */
public class LXLight
{
	LXDocument _document;
	LXKeyEntry _keyEntry;
	LXPosition _position = null;
	LXPoint3d _location;
	LXPoint3d _focus;
	float _rotation = 0;
	Color _color = Color.white;
	float _level = 1;
	LXStripBeam _beam = null;

	/**
	 * Without a <focus> the light points straight down to the floor.
	 */
	public LXLight(XMLObject x,LXDocument doc)
	{
		_document = doc;
		// <key> is required; an unknown id gives a null entry, which fails at isStrip below.
		_keyEntry = doc.key().entryForID(x.oneChildWithIdent("key").getData());
		XMLObject xc = x.oneChildWithIdent("position");
		if(xc != null)
			_position = doc.positionNamed(xc.getData());
		_location = doc.world().pointWithUnitsString(x.oneChildWithIdent("location").getData());
		// The default focus is straight below the lamp at height 0.
		_focus = new LXPoint3d(_location.x(),_location.y(),0f);
		xc = x.oneChildWithIdent("focus");
		if(xc != null)
			_focus = doc.world().pointWithUnitsString(xc.getData());
		xc = x.oneChildWithIdent("rotation");
		if(xc != null)
			_rotation = XMLObject.safeParseFloat(xc.getData());
		xc = x.oneChildWithIdent("color");
		// Color.decode takes forms such as "#FF8000"; bad text throws NumberFormatException and
		// stops the light from being built.
		if(xc != null)
			_color = Color.decode(xc.getData());
		xc = x.oneChildWithIdent("level");
		// Given in percent, so 75 becomes 0.75.
		if(xc != null)
			_level = XMLObject.safeParseFloat(xc.getData())/100f;
		if(_keyEntry.isStrip())
		{
			_beam = new LXStripBeam(this);
			_beam.createPath();
		}
	}

	public LXKeyEntry keyEntry() {	return _keyEntry;	}

	public LXDocument document() {	return _document;	}

	public LXPoint3d locationForBeam() {	return _location;	}

	public LXPoint3d focusForBeam() {	return _focus;	}

	public float rotation() {	return _rotation;	}

	public LXPosition position() {	return _position;	}

	public LXStripBeam beam() {	return _beam;	}

	/**
	 * 0 to 1.
	 */
	public float level() {	return _level;	}

	public float beamWidth() {	return XMLObject.safeParseFloat(_keyEntry.beamWidth());	}

	public float beamLength() {	return XMLObject.safeParseFloat(_keyEntry.beamLength());	}

	public float altBeamWidth() {	return XMLObject.safeParseFloat(_keyEntry.altBeamWidth());	}

	public float altBeamLength() {	return XMLObject.safeParseFloat(_keyEntry.altBeamLength());	}

	/**
	 * The share of the lamp's light that the colour passes: its luminance, 1 for white.
	 */
	public float transmission()
	{
		// Weighted luminance; pure red gives 0.299, and white gives 1.
		return (0.299f*_color.getRed() + 0.587f*_color.getGreen() + 0.114f*_color.getBlue())/255f;
	}

	/**
	 * The colour with its transmission, or the lamp's white without.
	 */
	public Color colorForBeamUsingTransmission(boolean t)
	{
		return t ? _color : Color.white;
	}
}
