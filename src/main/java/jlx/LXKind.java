/*
 * Extends a property field with two ordered lists of field ids: key fields and light-info fields.
 * The lists are read from the `<keyfields>` and `<infofields>` children of the XML and written
 * back the same way. A color mix type is resolved to a list of "mix" field ids. That mix type
 * comes from the caller or, when empty, from key(). The resolved list replaces any stored mix
 * fields when the info field list or an info dictionary is built. Predicates such as beamIsFixed
 * only check whether one of the key field ids is present.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LXKind extends LXPropertyField
{
	/**
	 * Field ids in XML order, duplicates kept; mix fields stored here are swapped for the resolved
	 * mix list whenever a mix type applies.
	 */
	Vector<String> _lightInfoFields = new Vector<String>();
	/**
	 * Field ids whose presence drives hasKeyField, the beam and strip predicates, and whether an
	 * empty mix type may be derived from key().
	 */
	Vector<String> _keyFields = new Vector<String>();

	public LXKind() {} 

	public LXKind(XMLObject x)
	{
		super(x);

		// Each `<fid>` element's data is appended in document order, so xmlobject() writes the
		// same sequence back.
		Vector<XMLObject> vx = x.query("<pfield><keyfields><fid>");
		int n = vx.size();
		for(int i=0; i<n; i++)
		{
			XMLObject e = vx.elementAt(i);
			keyFields().addElement(e.getData());
		}

		vx = x.query("<pfield><infofields><fid>");
		n = vx.size();
		for(int i=0; i<n; i++)
		{
			XMLObject e = vx.elementAt(i);
			lightInfoFields().addElement(e.getData());
		}
	}

	@Override
	public XMLObject xmlobject()
	{
		// The superclass builds the root first; the two lists are appended as children that the
		// XML constructor's queries read back.
		XMLObject root = super.xmlobject();
		XMLObject xo = root.addChild("keyfields");
		Enumeration<String> en = keyFields().elements();
		while(en.hasMoreElements())
		{
			String fid = en.nextElement();
			xo.addChild("fid",fid); 
		}
		xo = root.addChild("infofields");
		en = lightInfoFields().elements();
		while(en.hasMoreElements())
		{
			String fid = en.nextElement();
			xo.addChild("fid",fid);
		}
		return root;
	}

	public Vector<String> lightInfoFields() 
	{
		return _lightInfoFields;	
	}

	/**
	 * Stores the given vector itself, so later changes by the caller show through this kind.
	 */
	public void setLightInfoFields(Vector<String> v)
	{
		_lightInfoFields = v;
	}

	/**
	 * With info fields [name, mixRd, user1] and mix type "cmy", any id starting with "mix" is
	 * dropped and the resolved list is appended, giving [name, user1, mixCy, mixMg, mixYl]. An
	 * unresolved mix type returns the stored vector itself, not a copy.
	 */
	public Vector<String> lightInfoFields(String mixtype)
	{
		Vector<String> mta = mixFieldsForMixType(mixtype);
		if(mta != null)
		{
			Vector<String> rv = new Vector<String>();

			Enumeration<String> en = lightInfoFields().elements();
			while(en.hasMoreElements())
			{
				String fid = en.nextElement();
				if(!(fid.startsWith("mix")))
					rv.add(fid);
			}
			en = mta.elements();
			while(en.hasMoreElements())
			{
				rv.add(en.nextElement());
			}
			return rv;
		}
		return _lightInfoFields;
	}

	public Vector<String> keyFields() {	return _keyFields;	}

	public void setKeyFields(Vector<String> v)	{	_keyFields = v;	}

	/**
	 * Builds the values shown for one light, using "" where d is null or lacks a field, since
	 * Hashtable rejects null values. Fields starting with "user", other than "user1", are left out
	 * while fields.categoryForKey returns 0. That check only runs for such fields, so fields is
	 * needed only then. Stored mix fields are skipped when a mix list resolves, and that list is
	 * added afterwards.
	 */
	public Hashtable<String,String> lightInfoDictionaryWithDictionary(
		Hashtable<String,String> d,String mixtype,
		LXInfoPropertyFields fields)
	{
		String fid;
		Vector<String> mta = mixFieldsForMixType(mixtype);

		Hashtable<String,String> r = new Hashtable<String,String>();
		int n = lightInfoFields().size();
		for(int i=0; i<n; i++)
		{	
			fid = lightInfoFields().elementAt(i);
			if((mta == null) || ((fid.startsWith("mix") == false)))
			{
				String ob;
				if((d==null)||((ob=d.get(fid)) == null)) 
					ob = "";

				if((fid.startsWith("user")) && (!(fid.equals("user1"))) && (fields.categoryForKey(fid)==0)) 
				{
					// ignore userX fields unless the LXInfoPropertyFields are configured to display them, 
					// (except "user1", which is assumed to be color code)
				}
				else
					r.put(fid,ob);
			}
		}
		// Mix fields bypass the user-field filter and are always entered, empty when d has no
		// value.
		if(mta != null)
		{
			n = mta.size();
			for(int i=0; i<n; i++)
			{	
				fid = mta.elementAt(i);
				String ob;
				if((d==null)||((ob=d.get(fid)) == null)) 
				{
					ob = "";
				}
				r.put(fid,ob);
			}
			return r;
		}
		return r;
	}

	/**
	 * Each call builds a new vector, so callers may change the result freely; unknown mix types
	 * give null.
	 */
	public Vector<String> mixFieldsForMixType(String mixtype)
	{
		Vector<String> rv;
		String mixType = mixtype;
		// An empty mix type is derived from key() only when "mixtype" is a key field, e.g. key
		// "led7s" gives "7led"; without that key field the result is null.
		if(CTStringUtil.isEmptyString(mixType))
		{
			if(hasKeyField("mixtype") != true)
				return null;

			if(key().equals("cmymvr"))
				mixType = "cmy";
			else if(key().equals("rgb"))
				mixType = "rgb";
			else if(key().equals("rgba"))
				mixType = "rgba";
			else if(key().equals("led7"))
				mixType = "7led";
			else if(key().equals("led7s"))
				mixType = "7led";
			else if(key().equals("led7+"))
				mixType = "7led+";
		}

		if(mixType.equals("cmy"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixMg");
			rv.add("mixYl");
			return rv;
		}
		else if(mixType.equals("hsi"))
		{
			rv = new Vector<String>();
			rv.add("mixHue"); 
			rv.add("mixSat");
			return rv;
		}
		else if(mixType.equals("3led") || mixType.equals("rgb"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			return rv;
		}
		else if(mixType.equals("7led"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixRo");
			rv.add("mixAm");
			rv.add("mixIn");
			return rv;
		}
		else if(mixType.equals("7led+"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixWh");
			rv.add("mixAm");
			rv.add("mixIn");
			return rv;
		}
		else if(mixType.equals("7led2"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			rv.add("mixIn");
			rv.add("mixLm");
			return rv;
		}
		else if(mixType.equals("8led"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			rv.add("mixIn");
			rv.add("mixLm");
			rv.add("mixDRd");
			return rv;
		}
		else if(mixType.equals("D6led"))
		{
			rv = new Vector<String>();
			rv.add("mixCy"); 
			rv.add("mixRd");
			rv.add("mixBl");
			rv.add("mixIn");
			rv.add("mixDRd");
			rv.add("mixMint");
			return rv;
		}
		else if(mixType.equals("rgbl"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixLm");
			return rv;
		}
		else if(mixType.equals("rgbal"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			rv.add("mixLm");
			return rv;
		}
		else if(mixType.equals("rgbcla"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixCy");
			rv.add("mixLm");
			rv.add("mixAm");
			return rv;
		}
		else if(mixType.equals("rgbil"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixIn");
			rv.add("mixLm");
			return rv;
		}
		else if(mixType.equals("rgba"))
		{
			rv = new Vector<String>();
			rv.add("mixRd"); 
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			return rv;
		}
		else if(mixType.equals("rgbw"))
		{
			rv = new Vector<String>();
			rv.add("mixRd");
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixWh");
			return rv;
		}
		else if(mixType.equals("rgbaw"))
		{
			rv = new Vector<String>();
			rv.add("mixRd");
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			rv.add("mixWh");
			return rv;
		}
		else if(mixType.equals("rgbawv"))
		{
			rv = new Vector<String>();
			rv.add("mixRd");
			rv.add("mixGn");
			rv.add("mixBl");
			rv.add("mixAm");
			rv.add("mixWh");
			rv.add("mixIn");
			return rv;
		}
		else if(mixType.equals("wwc"))
		{
			rv = new Vector<String>();
			rv.add("mixWW"); 
			rv.add("mixWh");
			return rv;
		}
		else if(mixType.equals("ccw"))
		{
			rv = new Vector<String>();
			rv.add("mixCW"); 
			rv.add("mixWh");
			return rv;
		}
		else if(mixType.equals("wwcwa"))
		{
			rv = new Vector<String>();
			rv.add("mixWW"); 
			rv.add("mixCW");
			rv.add("mixAm");
			return rv;
		}
		return null;
	}
	
	/**
	 * Indices 18 through 35, except 33, map to mix field ids; any other index gives null.
	 */
	public static String colorMixKeyForSubindex(int index)
	{
		
		switch(index)
		{
			case 18: return "mixHue";
			case 19: return "mixSat";
			case 20: return "mixCy";
			case 21: return "mixMg";
			case 22: return "mixYl";
			case 23: return "mixRd";
			case 24: return "mixGn";
			case 25: return "mixBl";
			case 26: return "mixRo";
			case 27: return "mixAm";
			case 28: return "mixIn";
			case 29: return "mixWh";
			case 30: return "mixWW";
			case 31: return "mixCW";
			case 32: return "mixLm";
			case 34: return "mixDRd";
			case 35: return "mixMint";
			default: return null;
		}
	}

	/**
	 * Every key field maps to an empty string; duplicate ids collapse to one entry.
	 */
	public Hashtable<String,Object> keyDictionary()
	{
		String fid;

		Hashtable<String,Object> r = new Hashtable<String,Object>();
		int n = keyFields().size();
		for(int i=0; i<n; i++)
		{	
			fid = keyFields().elementAt(i);
			r.put(fid,"");
		}
		return r;
	}

	/**
	 * Searches the mix-adjusted list, so a stored mix field not in the resolved mix list reports
	 * false.
	 */
	public boolean hasLightField(String fk,String mt)
	{
		Vector<String> fv = lightInfoFields(mt);
		int n = fv.size();
		for(int i=0; i<n; i++)
		{
			String fid = fv.elementAt(i);
			if(fk.equals(fid)) 
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasKeyField(String fk)
	{
		int n = keyFields().size();
		for(int i=0; i<n; i++)
		{
			String fid = keyFields().elementAt(i);
			if(fk.equals(fid)) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The argument must be an LXKind or the casts throw; both lists are shared with it rather than
	 * copied.
	 */
	@Override
	public void mergeFieldProperties(LXPropertyField mf)
	{
		super.mergeFieldProperties(mf);
		setKeyFields(((LXKind)mf).keyFields());
		setLightInfoFields(((LXKind)mf).lightInfoFields());
	}

	/**
	 * Unlike mergeFieldProperties, the superclass properties are not updated here.
	 */
	@Override
	public void updateFieldProperties(LXPropertyField mf)
	{
		setKeyFields(((LXKind)mf).keyFields()); 
		setLightInfoFields(((LXKind)mf).lightInfoFields());
	}

	public boolean beamIsFixed() {
		return hasKeyField("beam"); 
	}

	public boolean beamIsOval() {
		return hasKeyField("bm_x"); 
	}

	public boolean beamIsVariable() {
		return hasKeyField("abm_t"); 
	}

	public boolean isStrip() {
		return hasKeyField("lpc"); 
	}

	public boolean isSoftEdged() {
		if(hasKeyField("ers") || hasKeyField("zers"))
			return true;
		return false;
	}

	public boolean isFocusPoint() {
		return key().equals("focus");
	}
	
	public boolean isMisc() {
		return key().equals("misc");
	}

	/**
	 * Also accepts "bm_t", which none of the beamIs predicates test.
	 */
	public boolean beamCapable() {
		if(hasKeyField("beam")) 
			return true;
		if(hasKeyField("bm_x")) 
			return true;
		if(hasKeyField("bm_t")) 
			return true;
		if(hasKeyField("abm_t")) 
			return true;
		return false;
	}
}
