/*
 * Draws a strip light as one beam per lamp instead of a single beam. The key entry's
 * lamps-per-circuit string is split into banks: dash-separated banks are laid out horizontally and
 * pipe-separated banks are stacked vertically, and each bank's number is its lamp count. For each
 * bank, initialPoint moves the light's location and focus to that bank's first lamp, and
 * deltaPointWithDistance supplies the step to the next lamp. createPath builds the plan and alt
 * paths, the two section methods draw clipped section views, and addToLXGLLights emits one light
 * per lamp, all through the same bank parsing.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

import lxgl.LXGLLights;

/**
 * Class for graphical strip beam drawing
 */

public class LXStripBeam extends LXBeam {
  JLXFrame _myowner;
    
	public LXStripBeam(LXLight l) {
		super(l);
	}

  public void createPath() {
    LXKeyEntry ke=light().keyEntry();
    LXDocumentViewSettingsManager dvsm=document().viewSettings();
    GeneralPath p = new GeneralPath();
    int dashrange;
    String lamps_per_str = ke.stripLampsPerCircuit();
    // A dash after the first character selects horizontal banks, so "4-4" gives two banks of 4.
    // Otherwise the string is split on "|", so "4|4" gives two stacked banks.
    dashrange = lamps_per_str.indexOf("-");
    boolean banks_horizontal = true;
	Vector<String>banksArray;
    if (dashrange > 0) {
    	banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"-");
    } else {
    	banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"|");
    	banks_horizontal = false;
    }
    String dblstr = ke.stripDistanceBetweenLamps();
    String cpfstr = ke.stripCircuitsPerFixture();
    // Stride between adjacent lamp beams: the lamp spacing in world units times the circuits per
    // fixture. For example, a spacing of 6 with 2 circuits gives 12. The same stride times the
    // bank index also offsets successive banks.
    float dist_per = document().world().floatWithUnitsString(dblstr) * XMLObject.safeParseInt(cpfstr);
	int banks = banksArray.size();
    // Computed once here so the per-lamp step direction matches the choice that initialPoint makes
    // for the first lamp.
    boolean useMapping = shouldUseMappingForBanks(banks);
    LXPoint3d deltaPoint = deltaPointWithDistance(dist_per,useMapping); 
    float fw = light().beamWidth();
    float fl = light().beamLength();
    // Beam paths are built only when the view shows them and the beam has a positive width and
    // length; otherwise the path is cleared so no stale beam is drawn.
    if (dvsm.shouldShowBeamPaths() && fw > 0 && fl > 0) {
        for (int bn=0; bn<banksArray.size(); bn++) {
        	lamps_per_str = banksArray.elementAt(bn);
        	int lamps_per = XMLObject.safeParseInt(lamps_per_str);
        	float bank_dist = dist_per*bn;
        	LXPoint3d lpt = initialPoint(light().locationForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	LXPoint3d dpt = initialPoint(light().focusForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	for (int n=0; n<lamps_per; n++) {
			  	// Appending with connect set to false keeps each lamp's beam a separate subpath.
			  	// The static creation flags are read after every call, so the flags from the last
			  	// lamp's beam are the ones kept.
			  	GeneralPath addp=LXBeam.beamPath(lpt,dpt,light(),0,dvsm.beamPlane(),false);
				if (addp != null) p.append(addp,false);
				setPathCreationFlags(LXBeam.cflags);
        		// Location and focus move by the same delta, so every lamp's beam stays parallel
        		// to the first.
        		lpt.translate(deltaPoint);
        		dpt.translate(deltaPoint);
      	  	}
        }
		setPath(p);
		setStrokeWidth(0.5f);
    } else {
      setPath(null);
    }

	// Alt beams repeat the same bank and lamp walk, using beam index 1 and the alt width and
	// length.
	fw = light().altBeamWidth();
	fl = light().altBeamLength();
    if (dvsm.shouldShowAltBeamPaths() && fw > 0 && fl > 0) {
        p = new GeneralPath();
        for (int bn=0; bn<banksArray.size(); bn++) {
        	lamps_per_str = banksArray.elementAt(bn);
        	int lamps_per = XMLObject.safeParseInt(lamps_per_str);
        	float bank_dist = dist_per*bn;
        	LXPoint3d lpt = initialPoint(light().locationForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	LXPoint3d dpt = initialPoint(light().focusForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	for (int n=0; n<lamps_per; n++) {
		 		p.append(LXBeam.beamPath(lpt,dpt,light(),1,dvsm.beamPlane(),false),false);
				setAltPathCreationFlags(LXBeam.cflags);	  
        		lpt.translate(deltaPoint);
        		dpt.translate(deltaPoint);
      	  	}
        }
		setAltPath(p);	
    } else {
      setAltPath(null);
    }
  }
  
  /**
   * Returns a shifted copy of ipt, leaving the caller's point unchanged. With mapping, it moves
   * along the position's mapping by the symbol's minY, and d and h are ignored. Without mapping,
   * it moves perpendicular to the light so the lamps are centered on ipt, then applies the bank
   * offset d.
   */
  public LXPoint3d initialPoint(LXPoint3d ipt, int banks, int lamps_per,float d, boolean h) {
	  LXKeyEntry ke=light().keyEntry();
	  LXPoint3d lpt = new LXPoint3d(ipt);
	// Move starting location so the lamps are centered on the given point
      LXSymbol ms=ke.symbol();
      float xd=(float)ms.maxY();
      boolean useMapping = shouldUseMappingForBanks(banks);
      if (useMapping) {
  		LXPoint3d tdelta=deltaPointWithDistance((float)ms.minY(), useMapping);
  		lpt.translate(tdelta);
      } else {
       	String symbolIdentifier = ms.ident();
        int idn=1;
        // A symbol identifier shorter than 6 characters is parsed as a number; a longer one leaves
        // idn at 1, which takes the odd branch.
        if (symbolIdentifier.length() < 6) {
          idn=XMLObject.safeParseInt(symbolIdentifier);
        }
		float initial_distance=light().document().world().floatWithUnitsString(ke.stripDistanceBetweenLamps());
		Point2D.Float tnspt;
		// For an odd idn, the shift is half the length of the lamp run. For example, 5 lamps at
		// spacing 6 with 2 circuits gives (4*12)/2 = 24 along rotation+90. For an even idn, the
		// shift is the symbol's maxY minus half the spacing.
		if (idn != (idn/2)*2) {
			initial_distance *= XMLObject.safeParseInt(ke.stripCircuitsPerFixture());
			tnspt=GraphicUtil.pointFromStartWithLengthDirection(lpt.point2d(),((lamps_per-1)*initial_distance)/2f,light().rotation()+90f);
		} else {
			tnspt=GraphicUtil.pointFromStartWithLengthDirection(lpt.point2d(),xd-(initial_distance/2f),light().rotation()+90f);
		}
		lpt.setX(tnspt.x);
		lpt.setY(tnspt.y);
		// The first bank has d = 0 and stays at the centered point. Horizontal banks step along
		// 180 minus the rotation, and vertical banks step down in z.
		if (d > 0) {
			if (h) {
				Point2D.Float nspt=GraphicUtil.pointFromStartWithLengthDirection(lpt.point2d(),d,GraphicUtil.normalizeDegrees(180f-light().rotation()));
				lpt.setX(nspt.x);
				lpt.setY(nspt.y);
			} else {
				lpt.setZ(lpt.z()-d);
			} 
		}
      }
      return lpt;
  }
  
  /**
   * Mapping is used only for a single bank on a position with mapPoints set, and only when the
   * light is roughly square to the position's start-to-end line. Tracing the two abs steps, it is
   * kept when rotation minus the line angle is between 80 and 100, or between 265 and 275 degrees.
   * For example, a difference of 90 gives 0 and is kept, while a difference of 0 gives 90 and is
   * rejected.
   */
  public boolean shouldUseMappingForBanks(int banks) {
	  LXPosition ltpos = light().position();
	  boolean useMapping = false;
      if (ltpos != null) {
       	useMapping = ltpos.mapPoints();
      }
      if (useMapping) {
       	float ptheta=Math.abs(light().rotation()-GraphicUtil.degreesBetweenPoints(ltpos.start(),ltpos.end()));
       	ptheta=Math.abs(90f-ptheta);
       	if (ptheta > 10f && (ptheta < 175f || ptheta > 185f)) useMapping = false;
      	if (banks != 1) useMapping = false;	
      }
      return useMapping;
  }
  /**
   * Without mapping, the delta lies in the plan at the given distance along rotation-90 from the
   * origin, with z left at 0.
   */
  public LXPoint3d deltaPointWithDistance(float distance, boolean useMapping) {
      LXPoint3d rpt;
      if (useMapping) {
		rpt = light().position().mappingDeltaWithDistance(distance);
      } else { // offset perpendicular to the light's rotation
    	rpt = new LXPoint3d(0f,0f,0f);
        Point2D.Float bpt=GraphicUtil.pointFromStartWithLengthDirection(rpt.point2d(),distance,light().rotation()-90f);
        rpt.setX(bpt.x);
        rpt.setY(bpt.y);
      }
      return rpt;
  }

	public void drawBeamWithSection(Graphics g, LXSectionLayer sl) {
	  LXKeyEntry ke = light().keyEntry();
	  LXDocumentViewSettingsManager dvsm=document().viewSettings();
	  
    float bp=dvsm.beamPlane();
	// Once beam creation flags are set, the section uses the focus height instead of the view's
	// beam plane.
	if (pathCreationFlags() > 0)
		bp=light().focusForBeam().z();
	  int dashrange;
	  String lamps_per_str = ke.stripLampsPerCircuit();
	  dashrange = lamps_per_str.indexOf("-");
	  boolean banks_horizontal = true;
	  Vector<String>banksArray;
	  if (dashrange > 0) {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"-");
	  } else {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"|");
		  banks_horizontal = false;
	  }
	  String dblstr = ke.stripDistanceBetweenLamps();
	  String cpfstr = ke.stripCircuitsPerFixture();
	  float dist_per = document().world().floatWithUnitsString(dblstr) * XMLObject.safeParseInt(cpfstr);
	  int banks = banksArray.size();
	  boolean useMapping = shouldUseMappingForBanks(banks);
	  LXPoint3d deltaPoint = deltaPointWithDistance(dist_per,useMapping); 

		for (int bn=0; bn<banksArray.size(); bn++) {
		  	lamps_per_str = banksArray.elementAt(bn);
		  	int lamps_per = XMLObject.safeParseInt(lamps_per_str);
		  	float bank_dist = dist_per*bn;
        	LXPoint3d lpt = initialPoint(light().locationForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	LXPoint3d dpt = initialPoint(light().focusForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	for (int n=0; n<lamps_per; n++) {
			   	GeneralPath pp=LXBeam.beamPath(lpt, dpt, light(), 0, bp,false);
				// The unclipped beam is built first only for its bounds, which are passed to the
				// section variant that produces the drawn shape.
				Rectangle pr = pp.getBounds();
				GeneralPath p=LXBeam.beamPath(lpt, dpt, light(), 0, bp, sl, pr);
				if (p != null) {
					Rectangle cr=g.getClipBounds();
					// A beam is drawn only when there is no clip or its bounds intersect the clip.
					if (cr==null || cr.intersects(p.getBounds())) {
						if (drawStroke()) {
							g.setColor(strokeColor());
							((Graphics2D)g).setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
							((Graphics2D)g).draw(p);
						}
						if (drawFill()) {
							g.setColor(fillColor());
							((Graphics2D)g).fill(p);
						}
					}
				}
        		lpt.translate(deltaPoint);
        		dpt.translate(deltaPoint);
      	  	}
		}
	}

	/**
	 * Same as drawBeamWithSection, but uses beam index 1 and the alt creation flags.
	 */
	public void drawAltBeamWithSection(Graphics g, LXSectionLayer sl) {
	  LXKeyEntry ke = light().keyEntry();
	  LXDocumentViewSettingsManager dvsm=document().viewSettings();
	  
    float bp=dvsm.beamPlane();
	if (altPathCreationFlags() > 0)
		bp=light().focusForBeam().z();
	  int dashrange;
	  String lamps_per_str = ke.stripLampsPerCircuit();
	  dashrange = lamps_per_str.indexOf("-");
	  boolean banks_horizontal = true;
	  Vector<String>banksArray;
	  if (dashrange > 0) {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"-");
	  } else {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"|");
		  banks_horizontal = false;
	  }
	  String dblstr = ke.stripDistanceBetweenLamps();
	  String cpfstr = ke.stripCircuitsPerFixture();
	  float dist_per = document().world().floatWithUnitsString(dblstr) * XMLObject.safeParseInt(cpfstr);
	  int banks = banksArray.size();
	  boolean useMapping = shouldUseMappingForBanks(banks);
	  LXPoint3d deltaPoint = deltaPointWithDistance(dist_per,useMapping); 

		for (int bn=0; bn<banksArray.size(); bn++) {
		  	lamps_per_str = banksArray.elementAt(bn);
		  	int lamps_per = XMLObject.safeParseInt(lamps_per_str);
		  	float bank_dist = dist_per*bn;
        	LXPoint3d lpt = initialPoint(light().locationForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	LXPoint3d dpt = initialPoint(light().focusForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	for (int n=0; n<lamps_per; n++) {
				GeneralPath pp=LXBeam.beamPath(lpt, dpt, light(), 1, bp,false);
				Rectangle pr = pp.getBounds();
				GeneralPath p=LXBeam.beamPath(lpt, dpt, light(), 1, bp, sl, pr);
				if (p != null) {
					Rectangle cr=g.getClipBounds();
					if (cr==null || cr.intersects(p.getBounds())) {
						if (drawStroke()) {
							g.setColor(strokeColor());
							((Graphics2D)g).setStroke(new BasicStroke(0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
							((Graphics2D)g).draw(p);
						}
						if (drawFill()) {
							g.setColor(fillColor());
							((Graphics2D)g).fill(p);
						}
					}
				}
        		lpt.translate(deltaPoint);
        		dpt.translate(deltaPoint);
      	  	}
		}
  }
	public void addToLXGLLights(LXGLLights lights, LXPoint3d refPoint) {
	  Color sbc=LXBeam.colorWithColorLevel(light().colorForBeamUsingTransmission(true),level(),false);
	  // The larger of beam width and length serves as the light's spread for the primary beam, and
	  // likewise for the alt beam.
	  float br=Math.max(light().beamWidth(),light().beamLength());
	  float abr=Math.max(light().altBeamWidth(),light().altBeamLength()); 

      int t=2;
	  LXKeyEntry ke=light().keyEntry();
	  String lamps_per_str = ke.stripLampsPerCircuit();
	  int dashrange = lamps_per_str.indexOf("-");
	  boolean banks_horizontal = true;
	  Vector<String>banksArray;
	  if (dashrange >= 0) {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"-");
	  } else {
		  banksArray = CTStringUtil.substringsUsingSeperator(lamps_per_str,"|");
		  banks_horizontal = false;
	  }
	  String dblstr = ke.stripDistanceBetweenLamps();
	  String cpfstr = ke.stripCircuitsPerFixture();
	  float dist_per = document().world().floatWithUnitsString(dblstr) * XMLObject.safeParseInt(cpfstr);
	  int banks = banksArray.size();
	  boolean useMapping = shouldUseMappingForBanks(banks);
	  LXPoint3d deltaPoint = deltaPointWithDistance(dist_per,useMapping); 

	  for (int bn=0; bn<banksArray.size(); bn++) {
		  	lamps_per_str = banksArray.elementAt(bn);
		  	int lamps_per = XMLObject.safeParseInt(lamps_per_str);
		  	float bank_dist = dist_per*bn;
        	LXPoint3d lpt = initialPoint(light().locationForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
        	LXPoint3d dpt = initialPoint(light().focusForBeam(),banks, lamps_per, bank_dist, banks_horizontal);
      
		  for (int n=0; n<lamps_per; n++) {
			// Recomputed for each lamp so that the halving below does not accumulate across lamps.
			double candle=preferredCandelaModifiedByTransmission();
			if (_path!=null)
				LXBeam.addToLXGLLights(lights,refPoint,light(),sbc,br,t,candle,lpt,dpt);
			if (_altpath!=null) {
				if (_path!=null) {
					// When both paths exist, the alt beam gets half the candela. For example, 1000
					// stays 1000 for the primary beam and becomes 500 for the alt beam.
					candle/=2f;
					t=2;
				}
				LXBeam.addToLXGLLights(lights,refPoint,light(),sbc,abr,t,candle,lpt,dpt);
			}
			
        		lpt.translate(deltaPoint);
        		dpt.translate(deltaPoint);
      	  	}
	  }
	}
	
}
