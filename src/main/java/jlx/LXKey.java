/*
 * Builds one LXKeyEntry per <kentry>, in document order, links each back to this key, and hands
 * out the database manager.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The plot's key: its entries, read from the <kentry>s of a <key> element.
 */
public class LXKey
{
	LXDatabaseManager _dbm;
	Vector<LXKeyEntry> _entries = new Vector<LXKeyEntry>();

	public LXKey(XMLObject x,LXDatabaseManager dbm)
	{
		_dbm = dbm;
		Enumeration<XMLObject> en = x.query("<key><kentry>").elements();
		while(en.hasMoreElements())
		{
			LXKeyEntry ke = new LXKeyEntry(en.nextElement(),dbm);
			ke.setOwner(this);
			_entries.addElement(ke);
		}
	}

	public LXDatabaseManager databaseManager()
	{
		return _dbm;
	}

	/**
	 * The entry whose keyID() is id, or null.
	 */
	public LXKeyEntry entryForID(String id)
	{
		Enumeration<LXKeyEntry> en = _entries.elements();
		while(en.hasMoreElements())
		{
			LXKeyEntry ke = en.nextElement();
			// Linear search where the first match wins; id must not be null, but an entry with a
			// null keyID is skipped.
			if(id.equals(ke.keyID()))
				return ke;
		}
		return null;
	}
}
