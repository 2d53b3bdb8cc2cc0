/*
 * String helpers for null or empty tests, whitespace removal and splitting on a literal separator,
 * which is matched as plain text, not as a regular expression.
 */
package jlx;

import java.util.Vector;

public class CTStringUtil
{
	public static boolean isEmptyString(String s)
	{
		return (s == null) || (s.length() == 0);
	}

	public static String removeWhiteSpace(String s)
	{
		StringBuffer rbuf = new StringBuffer();
		// s must not be null.
		for(int i=0; i<s.length(); i++)
		{
			if(!Character.isWhitespace(s.charAt(i)))
				rbuf.append(s.charAt(i));
		}
		return rbuf.toString();
	}

	/**
	 * The text before the first sep, or all of s when sep is absent.
	 */
	public static String substringBeforeSeperator(String s,String sep)
	{
		int i = s.indexOf(sep);
		if(i < 0)
			return s;
		return s.substring(0,i);
	}

	/**
	 * The text after the first sep, or "" when sep is absent.
	 */
	public static String substringAfterSeperator(String s,String sep)
	{
		int i = s.indexOf(sep);
		if(i < 0)
			return "";
		// Skips the whole separator, so "a::b" split on "::" gives "b".
		return s.substring(i+sep.length());
	}

	/**
	 * The pieces between separators, so "4-4" gives 4 and 4, and "4" gives 4.
	 */
	public static Vector<String> substringsUsingSeperator(String s,String sep)
	{
		Vector<String> rv = new Vector<String>();
		int i;
		// Each pass cuts at the first separator, so "4-" gives "4" and "", and an empty s gives
		// one empty piece.
		while((i = s.indexOf(sep)) >= 0)
		{
			rv.addElement(s.substring(0,i));
			s = s.substring(i+sep.length());
		}
		rv.addElement(s);
		return rv;
	}
}
