/*
 * Indexes property fields by key, so a later field with a repeated key replaces the earlier one,
 * and looks up a field's category.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The property fields, read from the <pfield>s of a <pfields> element, that say which light info
 * fields show.
 */
public class LXInfoPropertyFields
{
	Hashtable<String,LXPropertyField> _fields = new Hashtable<String,LXPropertyField>();

	public LXInfoPropertyFields(XMLObject x)
	{
		// Requires x's ident to be "pfields"; any other element leaves the table empty.
		Enumeration<XMLObject> en = x.query("<pfields><pfield>").elements();
		while(en.hasMoreElements())
		{
			LXPropertyField f = new LXPropertyField(en.nextElement());
			_fields.put(f.key(),f);
		}
	}

	/**
	 * 0 for an unknown key.
	 */
	public int categoryForKey(String fid)
	{
		LXPropertyField f = _fields.get(fid);
		if(f == null)
			return 0;
		return f.category;
	}
}
