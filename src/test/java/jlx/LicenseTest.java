/*
 * Runs the license classes offline. Once per class, LicenseServer is started on a free local port,
 * the https proxy properties are pointed at it, and user.home is moved to a fresh temp directory
 * before one shared JLXFrame is built. Every test expects refusal, whether the license is read
 * from a file, validated remotely, requested as temporary or entered in the dialog.
 */
package jlx;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The license, its dialog and the frame as its delegate, all unlicensed, with the stand-in license
 * server as the https proxy. Needs a display (Xvfb).
 */
public class LicenseTest
{
	static int port;
	static File home;
	static JLXFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		// Binding port 0 picks a free port; it is closed again so the server can bind it.
		ServerSocket ss = new ServerSocket(0);
		port = ss.getLocalPort();
		ss.close();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// LicenseServer is in the default package, which a named package cannot
					// import, so main is found by reflection; the cast passes the array as the
					// single argument instead of spreading it as varargs.
					Class.forName("LicenseServer").getMethod("main",String[].class).invoke(null,(Object)new String[] { ""+port });
				} catch(Exception e) {
					System.out.println(e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		// Waits up to 50 tries of 100 ms for the server to accept a connection; after that the
		// tests go on regardless.
		for(int i=0; i<50; i++)
		{
			try { new Socket("127.0.0.1",port).close(); break; } catch(Exception e) { Thread.sleep(100); }
		}
		System.setProperty("https.proxyHost","127.0.0.1");
		System.setProperty("https.proxyPort",""+port);
		// The temp file's unique name is reused as a directory.
		home = File.createTempFile("home","");
		home.delete();
		home.mkdir();
		// Set before the frame is built, so license files land in the temp home.
		System.setProperty("user.home",home.getPath());
		frame = new JLXFrame();
	}

	@Test
	public void wrongCodeOrMissingFileIsInvalid() throws Exception
	{
		File f = new File(home,"wrong.lxseriespro");
		PrintWriter w = new PrintWriter(f,"UTF-8");
		w.println("Pat Designer");
		w.println("0123 4567 89AB CDEF 0123 4567");
		w.close();
		// A file whose code does not match its name line must be invalid and report an empty name
		// and code.
		LXSeriesProLicense lic = new LXSeriesProLicense(f.getPath(),frame);
		assertFalse(LXSeriesProLicense.licenseIsValid(lic));
		assertEquals("",lic.licensedTo());
		assertEquals("",lic.licenseCode());
		assertFalse(LXSeriesProLicense.licenseIsValid(new LXSeriesProLicense(new File(home,"none").getPath(),frame)));
		assertFalse(LXSeriesProLicense.licenseIsValid(frame.proLicense()));
	}

	@Test
	public void temporaryLicenseIsRefused()
	{
		assertFalse(LXSeriesProLicense.licenseIsValid(new LXSeriesProLicense("pat@example.com","",frame)));
		assertFalse(frame.checkTemporaryLicenseName("http://127.0.0.1:"+port+"/lxtemp?email=","pat@example.com"));
	}

	@Test
	public void remoteValidation() throws Exception
	{
		String url = "http://127.0.0.1:"+port+"/validate?version=";
		// A reachable server that refuses gives -1 when a code is given; an empty code, or a port
		// with nothing listening, gives 0.
		assertEquals(-1,new LXSeriesProLicense("Pat","ABCD",frame).remoteValidateLicense(url,"1.0"));
		assertEquals(-1,new LXSeriesProLicense("","ABCD",frame).remoteValidateLicense(url,"1.0"));
		assertEquals(0,new LXSeriesProLicense("Pat","",frame).remoteValidateLicense(url,"1.0"));
		ServerSocket closed = new ServerSocket(0);
		int unused = closed.getLocalPort();
		closed.close();
		assertEquals(0,new LXSeriesProLicense("Pat","ABCD",frame).remoteValidateLicense("http://127.0.0.1:"+unused+"/v?version=","1.0"));
	}

	@Test
	public void dialogRefusesEnteredCode()
	{
		File lf = new File(home,"license.lxseriespro");
		LXSeriesProLicenseDialog d = new LXSeriesProLicenseDialog(frame);
		assertTrue(d.editMode);
		assertTrue(d._jbImportButton.isVisible());
		assertTrue(d._jbPurchaseButton.isVisible());
		assertFalse(d._jbEditButton.isVisible());
		d._jtfName.setText("Pat Designer");
		d._jtfCode.setText("0123456789ABCDEF");
		// Cancel must leave the title alone; OK with a refused code must mark the title and leave
		// no license file in the home directory.
		d.dismissWithCancel();
		assertFalse(frame.getTitle().contains("refused"));
		d = new LXSeriesProLicenseDialog(frame);
		d._jtfName.setText("Pat Designer");
		d._jtfCode.setText("0123456789ABCDEF");
		d.dismissWithOK();
		assertTrue(frame.getTitle().endsWith("Unlicensed (license refused)"));
		assertFalse(LXSeriesProLicense.licenseIsValid(frame.proLicense()));
		assertFalse(lf.exists());
	}
}
