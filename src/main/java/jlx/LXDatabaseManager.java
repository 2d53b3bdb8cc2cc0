/*
 * Loads every <pfield> under <kinds> in kinds.xml once, at construction, into a table keyed by
 * kind key. A later kind with the same key replaces the earlier one, and an unreadable resource
 * leaves the table empty.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The kinds of fixture, read from the kinds.xml resource.
 */
public class LXDatabaseManager
{
	Hashtable<String,LXKind> _kinds = new Hashtable<String,LXKind>();

	public LXDatabaseManager()
	{
		Enumeration<XMLObject> en = XMLObject.queryResource(LXDatabaseManager.class,"kinds.xml","<kinds><pfield>").elements();
		while(en.hasMoreElements())
		{
			LXKind k = new LXKind(en.nextElement());
			_kinds.put(k.key(),k);
		}
	}

	/**
	 * null when the key is unknown.
	 */
	public LXKind kindForID(String key)
	{
		return _kinds.get(key);
	}
}
