/*
 * Builds one-light plots from XML written to temp files and loads them with LXDocument, then
 * checks LXStripBeam's per-lamp outlines in plan, its section drawing, and the spot lights it
 * hands to LXGLLights. The lpc string sets the lamp layout, view settings toggle beams, alt beams
 * and the beam plane, and light extras add rotation, position, focus or color.
 */
package jlx;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import lxgl.LXGLLights;

import org.junit.Test;

/**
 * Strip lights read from plot files: their beams in plan, in section and handed to the renderer.
 */
public class StripBeamTest
{
	/**
	 * A plot with one strip light at 10',0,18' (scale 12 units a foot) on a pipe along x.
	 */
	static LXDocument plot(String lpc,String view,String light) throws Exception
	{
		File f = File.createTempFile("plot",".xml");
		PrintWriter w = new PrintWriter(f,"UTF-8");
		// The entry sets dbl 6in, cpf 1, beam 20, abm 40 and cd 100fc@10; pipe P and the section
		// both run along x from 0,0 to 30,0.
		w.println("<plot><world><scale>12</scale></world><view>"+view+"</view>"
			+ "<key><kentry><kind>focus</kind><id>S</id><sid>1</sid><lpc>"+lpc+"</lpc><dbl>6in</dbl><cpf>1</cpf><beam>20</beam><abm>40</abm><cd>100fc@10</cd></kentry></key>"
			+ "<position><name>P</name><start>0,0</start><end>30,0</end><map>true</map></position>"
			+ "<light><key>S</key><location>10,0,18</location>"+light+"</light>"
			+ "<section><start>0,0</start><end>30,0</end></section></plot>");
		w.close();
		return new LXDocument(f,new LXDatabaseManager());
	}

	/**
	 * The bounds of each outline of a path.
	 */
	static Vector<Rectangle2D> outlines(GeneralPath p)
	{
		// Only move, line and close segments are expected; each close records the bounds of the
		// outline begun at the last move.
		Vector<Rectangle2D> v = new Vector<Rectangle2D>();
		GeneralPath o = null;
		float[] c = new float[6];
		for(PathIterator pi = p.getPathIterator(null); !pi.isDone(); pi.next())
		{
			int t = pi.currentSegment(c);
			if(t == PathIterator.SEG_MOVETO)
			{
				o = new GeneralPath();
				o.moveTo(c[0],c[1]);
			} else if(t == PathIterator.SEG_LINETO)
				o.lineTo(c[0],c[1]);
			else if(t == PathIterator.SEG_CLOSE)
				v.addElement(o.getBounds2D());
		}
		return v;
	}

	@Test
	public void fourFourMakesEightBeamsAndEightAltBeams() throws Exception
	{
		LXStripBeam b = plot("4-4","","<rotation>90</rotation>").lights().elementAt(0).beam();
		// 4-4 expects two banks of four, so eight outlines in each path, and the alt outlines,
		// from abm 40 against beam 20, come out wider.
		assertEquals(8,outlines(b._path).size());
		assertEquals(8,outlines(b._altpath).size());
		assertTrue(outlines(b._altpath).elementAt(0).getWidth() > outlines(b._path).elementAt(0).getWidth());
		assertEquals(0,b.pathCreationFlags());
		// Turning off beams and alt beams in the view leaves no alt path.
		assertNull(plot("4-4","<beams>false</beams><altbeams>false</altbeams>","").lights().elementAt(0).beam()._altpath);
	}

	@Test
	public void verticalBanksStackInHeight() throws Exception
	{
		// With 3|3, outlines i and i+3 share a center x, and the first bank's outlines are wider.
		Vector<Rectangle2D> o = outlines(plot("3|3","","<rotation>90</rotation>").lights().elementAt(0).beam()._path);
		assertEquals(6,o.size());
		for(int i=0; i<3; i++)
		{
			assertEquals(o.elementAt(i).getCenterX(),o.elementAt(i+3).getCenterX(),0.01);
			assertTrue(o.elementAt(i).getWidth() > o.elementAt(i+3).getWidth());
		}
	}

	@Test
	public void singleBankOnMappedPositionStepsAlongPipe() throws Exception
	{
		// On mapped pipe P, the four lamps step 6 units apart along x, which is 6in at 12 units a
		// foot and matches mappingDeltaWithDistance giving (d,0,0) for a pipe along x; the first
		// center is expected at 118, near the light's x of 120.
		Vector<Rectangle2D> o = outlines(plot("4","","<position>P</position><rotation>270</rotation>").lights().elementAt(0).beam()._path);
		assertEquals(4,o.size());
		assertEquals(120-2,o.elementAt(0).getCenterX(),0.01);
		for(int i=1; i<4; i++)
		{
			assertEquals(6,o.elementAt(i).getCenterX()-o.elementAt(i-1).getCenterX(),0.01);
			assertEquals(0,o.elementAt(i).getCenterY(),0.01);
		}
	}

	@Test
	public void beamPlaneAboveLampsCutsAtFocusHeight() throws Exception
	{
		// A beam plane at 30', above lamps at 18', sets creation flag 1 for both paths.
		LXStripBeam b = plot("2-2","<beamplane>30'</beamplane>","<focus>10,5,0</focus>").lights().elementAt(0).beam();
		assertEquals(4,outlines(b._path).size());
		assertEquals(1,b.pathCreationFlags());
		assertEquals(1,b.altPathCreationFlags());
		// From 216 units (18') toward a focus at 0,60,0 with a full 0 to 360 sweep, no beam path
		// comes back.
		assertNull(LXBeam.beamPath(new LXPoint3d(0,0,216),new LXPoint3d(0,60,0),b.light(),0,360,true));
	}

	@Test
	public void sectionDrawsTheBeams() throws Exception
	{
		LXDocument doc = plot("4-4","","<rotation>90</rotation><color>#3366ff</color>");
		BufferedImage img = new BufferedImage(400,300,BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// On a 400 by 300 black image the beams must light over 1000 pixels; column 120, the
		// light's 10' at 12 units a foot, is lit at row 100, and column 300 is not.
		doc.lights().elementAt(0).beam().drawBeamWithSection(g,doc.section());
		doc.lights().elementAt(0).beam().drawAltBeamWithSection(g,doc.section());
		int lit = 0;
		for(int x=0; x<400; x++)
		{
			for(int y=0; y<300; y++)
			{
				if(img.getRGB(x,y) != Color.black.getRGB())
					lit++;
			}
		}
		assertTrue(lit > 1000);
		assertEquals(Color.black.getRGB(),img.getRGB(300,100));
		assertNotEquals(Color.black.getRGB(),img.getRGB(120,100));
	}

	@Test
	public void rendererGetsALightPerBeamWithAltAtHalfCandela() throws Exception
	{
		LXStripBeam b = plot("4-4","","<rotation>90</rotation>").lights().elementAt(0).beam();
		LXGLLights lights = new LXGLLights();
		b.addToLXGLLights(lights,new LXPoint3d(0,0,0));
		// Eight beams plus eight alt beams make 16 spots; the first is a beam at 10000 cd, the
		// second an alt at half that, and z is 216 units, which is 18' at 12 units a foot.
		assertEquals(16,lights.spots.size());
		assertEquals(10000.0,(Double)lights.spots.elementAt(0)[3],0.01);
		assertEquals(5000.0,(Double)lights.spots.elementAt(1)[3],0.01);
		assertEquals(216f,((float[])lights.spots.elementAt(0)[4])[2],0.01);
	}

	@Test
	public void annotatedLengths()
	{
		// The boolean picks the result unit: false gives feet, so 6" is 0.5 and 2m is 6.5617; true
		// gives metres, so 10' is 3.048 and 25cm is 0.25; a bare number passes through unchanged.
		assertEquals(10000f,LXDocumentWorldSpace.floatWithAnnotatedString("10000",false),0.001);
		assertEquals(10f,LXDocumentWorldSpace.floatWithAnnotatedString("10'",false),0.001);
		assertEquals(0.5f,LXDocumentWorldSpace.floatWithAnnotatedString("6\"",false),0.001);
		assertEquals(2f,LXDocumentWorldSpace.floatWithAnnotatedString("2m",true),0.001);
		assertEquals(0.25f,LXDocumentWorldSpace.floatWithAnnotatedString("25cm",true),0.001);
		assertEquals(3.048f,LXDocumentWorldSpace.floatWithAnnotatedString("10'",true),0.001);
		assertEquals(6.5617f,LXDocumentWorldSpace.floatWithAnnotatedString("2m",false),0.001);
	}
}
