/*
 * Keeps two static tables of symbols by ident, shared by every caller: the standard ones, parsed
 * from the symbols.xml resource on the first symbolForID call, and custom ones added by
 * registerCustomSymbol.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The standard symbols, read once from the symbols.xml resource, and the custom symbols that key
 * entries have loaded.
 */
public class LXSymbolManager
{
	static Hashtable<String,LXSymbol> _symbols = null;
	static Hashtable<String,LXSymbol> _custom = new Hashtable<String,LXSymbol>();

	public static LXSymbol symbolForID(String sid)
	{
		if(_symbols == null)
		{
			_symbols = new Hashtable<String,LXSymbol>();
			Enumeration<XMLObject> en = XMLObject.queryResource(LXSymbolManager.class,"symbols.xml","<symbols><symbol>").elements();
			while(en.hasMoreElements())
			{
				LXSymbol s = new LXSymbol(en.nextElement());
				// A later symbol with the same ident replaces an earlier one, and a null ident
				// makes Hashtable.put throw.
				_symbols.put(s.ident(),s);
			}
		}
		return _symbols.get(sid);
	}

	/**
	 * The custom symbol registered under sid, or null.
	 */
	public static LXSymbol customSymbolForID(String sid)
	{
		return _custom.get(sid);
	}

	public static void registerCustomSymbol(LXSymbol s)
	{
		_custom.put(s.ident(),s);
	}
}
