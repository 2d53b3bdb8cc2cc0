/*
 * Holds a field key and a display category, read from optional key and category children that
 * default to empty and 0, and written back by xmlobject in the same pfield shape; merge and update
 * both copy only the category.
 */
package jlx;

import LXXML.XMLObject;

/**
 * A field known by its key, with a category that says where it shows (0: not shown).
 */
public class LXPropertyField
{
	String _key = "";
	public int category = 0;

	public LXPropertyField() {}

	public LXPropertyField(XMLObject x)
	{
		XMLObject xc = x.oneChildWithIdent("key");
		if(xc != null)
			_key = xc.getData();
		xc = x.oneChildWithIdent("category");
		if(xc != null)
			category = XMLObject.safeParseInt(xc.getData());
	}

	public String key()
	{
		return _key;
	}

	public XMLObject xmlobject()
	{
		XMLObject root = new XMLObject("pfield");
		root.addChild("key",key());
		root.addChild("category",Integer.toString(category));
		return root;
	}

	public void mergeFieldProperties(LXPropertyField mf)
	{
		category = mf.category;
	}

	public void updateFieldProperties(LXPropertyField mf)
	{
		category = mf.category;
	}
}
