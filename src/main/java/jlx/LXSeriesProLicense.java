/*
 * Holds a license name and code, taken from constructor arguments or from a two-line UTF-8 file.
 * Validity is decided once, at construction, through the delegate. An empty code is checked online
 * as a temporary license at two endpoints in turn. A non-empty code is matched locally against the
 * delegate's parameters. licensedTo and licenseCode hide the stored values unless the license is
 * valid. remoteValidateLicense separately asks a server and reports 1, 0 or -1.
 */
package jlx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class LXSeriesProLicense
{
	protected boolean isValid = false;
	
	private String licenseName = null;
	private String licenseCode = null;

	public LXSeriesProLicense(String name,String code,LXSeriesProLicenseDelegate d)
	{
		licenseName = name;
		licenseCode = code;
		checkIsValid(d);
	}
		 
	/**
	 * Read failures are swallowed; fields left null make checkIsValid mark the license invalid.
	 */
	public LXSeriesProLicense(String path,LXSeriesProLicenseDelegate d)
	{
		try 
		{
			readFromFile(path);
		} catch(Exception e)
		{

		}
		checkIsValid(d);
	}
	
	private void readFromFile(String path) throws Exception
	{	
		// Line one is the name, line two the code; a missing second line leaves the code null.
		BufferedReader reader = new BufferedReader( new InputStreamReader(new FileInputStream(path),"UTF-8"));
		String line = null;
		try 
		{
			line = reader.readLine();
			if(line != null)
			{
				licenseName = line;
				line = reader.readLine();
				if(line != null)
				{
					licenseCode = line;
				} else
					System.out.println("Could not read license (2)");
			} else
				System.out.println("Could not read license (1)");
		} 
		catch(Exception e)
		{
			System.out.println("Exception reading license file: "+e);
		}
		finally
		{
			reader.close();
		}
	}
	
	/**
	 * Writes the two-line layout readFromFile expects; failures are only logged.
	 */
	public void writeToFile(String path)
	{
		try 
		{
			PrintWriter writer = new PrintWriter(path, "UTF-8");
			writer.println(licenseName);
			writer.println(licenseCode);
			writer.close();
		} catch(Exception e)
		{
			System.out.println("Could not save license."); 
		}
	}
	
	public String licensedTo()
	{
		if(isValid)
			return licenseName;
		return "";
	}
	
	public String licenseCode()
	{
		if(isValid)
			return licenseCode;
		return "";
	}
	
	/**
	 * Null code means invalid; an empty code tries the temporary check at the primary endpoint,
	 * then the alternate one. Any other code is valid only when match returns d.base(). d must be
	 * non-null whenever the code is non-null.
	 */
	private void checkIsValid(LXSeriesProLicenseDelegate d)
	{	
		if(licenseCode != null)
		{
			if(licenseCode.length() == 0)
			{
				isValid = d.checkTemporaryLicenseName("https://www.license-primary.example/lx/lxtemp2026.php?app=LXPlan&email=",licenseName);
				// alternate site:
				if(!isValid) isValid = d.checkTemporaryLicenseName("https://www.license-alternate.example/lx/lxtemp2026.php?app=LXPlan&email=",licenseName);
			} else
				isValid = (d.base() == match(licenseName,licenseCode,d));
		} else
			isValid = false;
	}
	
	public static boolean licenseIsValid(LXSeriesProLicense lic)
	{
		if(lic == null)
			return false;
		return lic.isValid; 
	}

	/**
	 * Whitespace is removed from the code before matching; a null code gives 0.
	 */
	private static int match(String lname,String lcode,LXSeriesProLicenseDelegate d) {
		if(lcode != null) {
			String code;
			code = CTStringUtil.removeWhiteSpace(lcode);
			return CTCharacterUtil.match(lname,code,d.base(),d.pca(),d.pcb()); 
		}
		return 0;
	}
	
	/**
	 * URLEncoder is used normally; if it throws, letters, digits, '.', '-' and '_' are kept and
	 * other characters become '%' plus their hex value, e.g. a space becomes "%20".
	 */
	public static String encodeURLSafeString(String str) {
		String rstr = str;
		try {
			rstr = java.net.URLEncoder.encode(str,"UTF-8");
		} catch(Exception e) {
			StringBuffer rbuf = new StringBuffer();
			for(int i=0; i<str.length(); i++) {
				char c = str.charAt(i);
				if((c=='.')||(c=='-')||(c=='_'))
					rbuf.append(c);
				else if((c>='a')&&(c<='z'))
					rbuf.append(c);
				else if((c>='A')&&(c<='Z'))
					rbuf.append(c);
				else if((c>='0')&&(c<='9'))
					rbuf.append(c);
				else {
					rbuf.append("%"+Integer.toHexString((int)c));
				}
			}
			rstr = rbuf.toString();
		}
		return rstr;
	}

	/**
	 * Returns -1 without a name and 0 without a code, before any network use. Otherwise it queries
	 * baseurl plus version, name and code. It returns 1 on the exact expected reply and -1 on a
	 * reply with the rejection prefix. Any other reply or an I/O failure gives 0.
	 */
	public int remoteValidateLicense(String baseurl,String version)
	{
		java.net.URL betaurl = null;
		java.net.URI betauri = null;
	    java.net.URLConnection urlcon = null;
		java.io.InputStream stream = null;
		int r = 0;
	   	BufferedReader in = null;
		
		if(CTStringUtil.isEmptyString(licenseName))			// no name, no code
			return-1;		
		if(CTStringUtil.isEmptyString(licenseCode))
			return 0;
		
		String ustr = baseurl +CTStringUtil.removeWhiteSpace(version);
		ustr += "&name="+encodeURLSafeString(licenseName);
		ustr += "&code="+CTStringUtil.removeWhiteSpace(licenseCode);
		ustr += "&ip=n.n.n.n";
		
		try {
			betauri = new java.net.URI(ustr);
			betaurl = betauri.toURL();
			urlcon = betaurl.openConnection();
			urlcon.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Safari/537.36");
			stream = urlcon.getInputStream();

			if(stream != null)
			{
			   	in = new BufferedReader(new InputStreamReader(stream));

				if(in != null)
				{
				   	String reply = in.readLine();
				   	in.close();
					if(reply != null)
					{
						if(reply.equals("f8feaba0-6404-11de-8a39-0800200c9a66"))
						{
							r = 1;
						}
						else
						{
							if(reply.startsWith("a146e543-99dd"))
							{
								r = -1;
							}
						}
					}
				}
			} else
				System.out.println("License validation stream failed to open.");
		} 
		catch(java.io.IOException iox)
		{
			System.out.println("License validation failed. "+iox);
		}
		catch(java.net.URISyntaxException e)
		{
			System.out.println("License validation failed. "+e);
		}
		return r; 
	}
}
