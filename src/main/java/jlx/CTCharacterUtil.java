/*
 * Compares a name and a code by their SHA-256 digests, each prefixed with its own number and cut
 * to 12 bytes.
 */
package jlx;

import java.security.MessageDigest;

public class CTCharacterUtil
{
	/**
	 * Returns base only when the one-way digest of code under pcb equals the digest of name under
	 * pca; any other code gives base-1. The check gives no way to make a code.
	 */
	public static int match(String name,String code,int base,int pca,int pcb)
	{
		try
		{
			// The code is upper-cased, so the case of the letters typed does not matter.
			if(MessageDigest.isEqual(digest(pca+":"+name),digest(pcb+":"+code.toUpperCase())))
				return base;
		} catch(Exception e)
		{
			System.out.println("License check failed: "+e);
		}
		return base-1;
	}

	static byte[] digest(String s) throws Exception
	{
		byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
		return java.util.Arrays.copyOf(d,12);
	}
}
