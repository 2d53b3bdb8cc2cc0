/*
 * Fills a static table from lamp name to watts on the first lookup and answers later lookups from
 * it.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The watts of known lamps, read once from the lamps.xml resource.
 */
public class LXLampManager
{
	static Hashtable<String,String> _watts = null;

	/**
	 * null for an unknown lamp.
	 */
	public static String wattStringForLamp(String lamp)
	{
		// An unreadable resource leaves the table empty but not null, so it is not read again.
		if(_watts == null)
		{
			_watts = new Hashtable<String,String>();
			Enumeration<XMLObject> en = XMLObject.queryResource(LXLampManager.class,"lamps.xml","<lamps><lamp>").elements();
			while(en.hasMoreElements())
			{
				XMLObject x = en.nextElement();
				_watts.put(x.oneChildWithIdent("name").getData(),x.oneChildWithIdent("watts").getData());
			}
		}
		return _watts.get(lamp);
	}
}
