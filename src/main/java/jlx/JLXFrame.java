/*
 * Builds the application window: a File menu that opens a plot as an LXDocument, a Help menu for
 * the license dialog, and a content panel that redraws the open plot on every paint. The frame is
 * also the license delegate. It holds the current LXSeriesProLicense, stores accepted licenses in
 * the user's home directory and shows the license state in the title. Drawing first measures every
 * light's symbol and beam to fit the plan, then draws a section view in the lower half when the
 * plot has one.
 */
package jlx;

import CJT.StdFileMenuHandler;
import CJT.StdMainFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The main window: the open plot in plan and, when the plot has a section, in section below it.
 */
public class JLXFrame extends StdMainFrame implements LXSeriesProLicenseDelegate
{
	static final long serialVersionUID = 1;
	LXDatabaseManager _dbm;
	String _licensePath;
	LXSeriesProLicense _license;
	/**
	 * Recomputed on every license attempt and shown in the title.
	 */
	boolean _licenseRefused = false;
	/**
	 * Null until a plot opens; painting draws nothing while it is null.
	 */
	LXDocument _document = null;

	public JLXFrame()
	{
		_dbm = new LXDatabaseManager();
		_licensePath = System.getProperty("user.home")+File.separator+"license.lxseriespro";
		_license = new LXSeriesProLicense(_licensePath,this);
		JMenuBar mb = new JMenuBar();
		JMenu menu = new JMenu("File");
		JMenuItem item = new JMenuItem("Open...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Suggests "plot.xml", relative to the working directory.
				File f = StdFileMenuHandler.Choose_File_To_Open(new File("plot.xml"),JLXFrame.this);
				if(f != null)
					openDocument(f);
			}
		});
		menu.add(item);
		mb.add(menu);
		menu = new JMenu("Help");
		item = new JMenuItem("License Info...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				LXSeriesProLicenseDialog.showLicenseDialog(JLXFrame.this);
			}
		});
		menu.add(item);
		mb.add(menu);
		setJMenuBar(mb);
		setContentPane(new JPanel() {
			static final long serialVersionUID = 1;
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if(_document != null)
					drawDocument((Graphics2D)g,getWidth(),getHeight());
			}
		});
		setSize(900,700);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Set before any plot opens, so the license state shows from the start.
		updateTitle();
	}

	public static void main(String[] args)
	{
		JLXFrame frame = new JLXFrame();
		// The first command-line argument, if any, opens before the window appears.
		if(args.length > 0)
			frame.openDocument(new File(args[0]));
		frame.setVisible(true);
	}

	public void openDocument(File f)
	{
		try
		{
			// If the plot cannot be read, the previous document stays open; the title and repaint
			// still run.
			_document = new LXDocument(f,_dbm);
		} catch(Exception e)
		{
			System.out.println("Could not open plot "+f+": "+e);
		}
		updateTitle();
		repaint();
	}

	void updateTitle()
	{
		String title = (_document != null) ? _document.name() : "jlx";
		if(LXSeriesProLicense.licenseIsValid(_license))
			title += " - Licensed to "+_license.licensedTo();
		else
			title += " - Unlicensed";
		if(_licenseRefused)
			title += " (license refused)";
		setTitle(title);
	}

	public LXSeriesProLicense proLicense()
	{
		return _license;
	}

	/**
	 * Only a valid license is kept and written to the license file; a refused one leaves the old
	 * license in place.
	 */
	public void setNewLXSeriesProLicense(String name,String code)
	{
		LXSeriesProLicense lic = new LXSeriesProLicense(name,code,this);
		// A later accepted entry clears the refused flag, and with it the note in the title.
		_licenseRefused = !LXSeriesProLicense.licenseIsValid(lic);
		if(_licenseRefused)
			System.out.println("License not accepted.");
		else
		{
			_license = lic;
			// Written only after the license is accepted, so a refused entry never replaces the
			// stored license.
			lic.writeToFile(_licensePath);
		}
		updateTitle();
	}

	public int base() {	return 7301;	}

	public int pca() {	return 40961;	}

	public int pcb() {	return 65519;	}

	/**
	 * True only when the first line of the reply is the confirmation line.
	 */
	public boolean checkTemporaryLicenseName(String url,String name)
	{
		try
		{
			// The name is URL-encoded and appended to url, so url must end where the name belongs.
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url+LXSeriesProLicense.encodeURLSafeString(name)).openStream(),"UTF-8"));
			String reply = in.readLine();
			in.close();
			// Comparing from the constant side also covers an empty reply, where readLine gives
			// null.
			return "f8feaba0-6404-11de-8a39-0800200c9a66".equals(reply);
		} catch(Exception e)
		{
			System.out.println("Temporary license check failed. "+e);
		}
		// A network or read failure counts as not confirmed.
		return false;
	}

	/**
	 * The plan fills the window, or its upper half when there is a section. Each light's symbol is
	 * drawn, and a strip light's beams.
	 */
	void drawDocument(Graphics2D g,int w,int h)
	{
		LXSectionLayer sl = _document.section();
		Vector<Object> symbols = new Vector<Object>();
		Rectangle2D pb = null;
		float top = 0;
		// The first pass only measures: the bounds of every symbol and beam outline are joined
		// into pb, and top keeps the highest lamp for the section.
		for(LXLight l : _document.lights())
		{
			Object ref = l.keyEntry().getSectionDrawingRefForSymbol(l.locationForBeam().point2d(),l.rotation(),_document);
			symbols.addElement(ref);
			// Any reference that is not an LXGroup must be a Shape.
			Rectangle2D r = (ref instanceof LXGroup) ? ((LXGroup)ref).bounds() : ((Shape)ref).getBounds2D();
			if(l.beam() != null && l.beam()._path != null)
				r.add(l.beam()._path.getBounds2D());
			if(l.beam() != null && l.beam()._altpath != null)
				r.add(l.beam()._altpath.getBounds2D());
			pb = (pb == null) ? r : pb.createUnion(r);
			top = Math.max(top,l.locationForBeam().z());
		}
		// With no lights there is nothing to fit, so nothing is drawn.
		if(pb == null)
			return;
		AffineTransform saved = g.getTransform();
		// The plan uses the whole height, or only the upper half when a section is drawn below it.
		g.transform(fit(pb,0,(sl != null) ? h/2 : h,w,false));
		// A width of 0 gives the thinnest line at any scale.
		g.setStroke(new BasicStroke(0));
		for(LXLight l : _document.lights())
		{
			LXStripBeam b = l.beam();
			if(b != null)
			{
				// The alt outline is drawn first so the main outline lies on top of it.
				drawBeamPath(g,b,b._altpath);
				drawBeamPath(g,b,b._path);
			}
		}
		g.setColor(Color.black);
		for(Object ref : symbols)
		{
			if(ref instanceof LXGroup)
			{
				for(Shape s : ((LXGroup)ref).shapes())
					g.draw(s);
			} else
				g.draw((Shape)ref);
		}
		// Restoring the transform lets the section's fit start again from panel coordinates.
		g.setTransform(saved);
		if(sl == null)
			return;
		// The section spans the plan bounds projected on the section line, from the floor at 0 up
		// to the highest lamp.
		float[] e = sl.extentAlongLine(pb);
		Rectangle2D sb = new Rectangle2D.Float(e[0],0,e[1]-e[0],top);
		// The lower band starts at h/2 and is h-h/2 high, so h 701 gives 350 and 351 and covers
		// every pixel; flipping makes height rise upward.
		g.transform(fit(sb,h/2,h-h/2,w,true));
		g.setStroke(new BasicStroke(0));
		g.setColor(Color.black);
		g.draw(new Line2D.Float(e[0],0,e[1],0));
		for(LXLight l : _document.lights())
		{
			LXStripBeam b = l.beam();
			if(b != null && b._altpath != null)
				b.drawAltBeamWithSection(g,sl);
			if(b != null && b._path != null)
				b.drawBeamWithSection(g,sl);
		}
		g.setTransform(saved);
	}

	void drawBeamPath(Graphics2D g,LXBeam b,Shape p)
	{
		if(p == null)
			return;
		if(b.drawFill())
		{
			g.setColor(b.fillColor());
			g.fill(p);
		}
		if(b.drawStroke())
		{
			g.setColor(b.strokeColor());
			g.setStroke(new BasicStroke(b._strokeWidth));
			g.draw(p);
		}
	}

	/**
	 * Maps r into the band of the window from y, h high and w wide, with a margin; flipped, the
	 * height grows upward.
	 */
	static AffineTransform fit(Rectangle2D r,int y,int h,int w,boolean flip)
	{
		// The largest uniform scale that fits inside a 20-pixel margin: w 900, h 350 and a 100 by
		// 50 box give min(8.6, 6.2) = 6.2. The max with 1 prevents a division by zero for flat
		// bounds.
		double s = Math.min((w-40)/Math.max(r.getWidth(),1),(h-40)/Math.max(r.getHeight(),1));
		// When flipped, the origin sits at the bottom of the band, less the margin.
		AffineTransform t = AffineTransform.getTranslateInstance(20,flip ? y+h-20 : y+20);
		t.scale(s,flip ? -s : s);
		// Applied to points first, this moves r's corner to the origin before scaling.
		t.translate(-r.getX(),-r.getY());
		return t;
	}
}
