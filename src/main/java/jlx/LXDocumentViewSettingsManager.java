/*
 * Reads the plan display options with null-tolerant lookups, so a missing <view>, or a missing
 * child in it, keeps the defaults.
 */
package jlx;

import LXXML.XMLObject;

/**
 * What the plan shows, read from the plot's <view>: beams and alt beams (shown unless set false)
 * and the height where plan beams are cut (0 unless given).
 */
public class LXDocumentViewSettingsManager
{
	boolean _beams = true;
	boolean _altbeams = true;
	float _beamPlane = 0;

	public LXDocumentViewSettingsManager(XMLObject x,LXDocumentWorldSpace w)
	{
		XMLObject xc = XMLObject.oneChildWithIdent(x,"beams");
		if(xc != null)
			_beams = xc.getBooleanData();
		xc = XMLObject.oneChildWithIdent(x,"altbeams");
		if(xc != null)
			_altbeams = xc.getBooleanData();
		xc = XMLObject.oneChildWithIdent(x,"beamplane");
		// Converted with the plot's units; "10'" at scale 12 gives about 120.
		if(xc != null)
			_beamPlane = w.floatWithUnitsString(xc.getData());
	}

	public boolean shouldShowBeamPaths() {	return _beams;	}

	public boolean shouldShowAltBeamPaths() {	return _altbeams;	}

	/**
	 * In document units.
	 */
	public float beamPlane() {	return _beamPlane;	}
}
