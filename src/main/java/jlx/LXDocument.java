/*
 * Reads a plot file into its parts in a fixed order: name, world scale, view settings built on
 * that scale, key entries resolved against the database manager, positions, lights, then the
 * optional section. The order matters because each light looks up its key entry and position
 * through this document while it is built, so the key and positions must exist first. A plot
 * without a <key> fails with an exception.
 */
package jlx;

import LXXML.XMLObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A plot read from an XML file: its scale, view settings, key, positions, lights and an optional
 * section.
 */
public class LXDocument implements LXShapeContainer
{
	String _name;
	LXDocumentWorldSpace _world;
	LXDocumentViewSettingsManager _viewSettings;
	LXKey _key;
	Vector<LXPosition> _positions = new Vector<LXPosition>();
	Vector<LXLight> _lights = new Vector<LXLight>();
	LXSectionLayer _section = null;

	public LXDocument(File f,LXDatabaseManager dbm) throws Exception
	{
		XMLObject x = XMLObject.readXML(new FileInputStream(f));
		XMLObject xc = x.oneChildWithIdent("name");
		// Falls back to the file name when the plot has no <name>.
		_name = (xc != null) ? xc.getData() : f.getName();
		_world = new LXDocumentWorldSpace(x.oneChildWithIdent("world"));
		_viewSettings = new LXDocumentViewSettingsManager(x.oneChildWithIdent("view"),_world);
		_key = new LXKey(x.oneChildWithIdent("key"),dbm);
		// Both queries need a root element named "plot"; any other root yields no positions and no
		// lights.
		Enumeration<XMLObject> en = x.query("<plot><position>").elements();
		while(en.hasMoreElements())
			_positions.addElement(new LXPosition(en.nextElement(),_world));
		en = x.query("<plot><light>").elements();
		while(en.hasMoreElements())
			_lights.addElement(new LXLight(en.nextElement(),this));
		xc = x.oneChildWithIdent("section");
		if(xc != null)
			_section = new LXSectionLayer(xc,_world);
	}

	public String name() {	return _name;	}

	public LXDocumentWorldSpace world() {	return _world;	}

	public LXDocumentViewSettingsManager viewSettings() {	return _viewSettings;	}

	public LXKey key() {	return _key;	}

	public Vector<LXLight> lights() {	return _lights;	}

	/**
	 * null when the plot has no section.
	 */
	public LXSectionLayer section() {	return _section;	}

	public LXPosition positionNamed(String name)
	{
		for(LXPosition p : _positions)
		{
			// The first position with the name wins.
			if(p.name().equals(name))
				return p;
		}
		return null;
	}
}
