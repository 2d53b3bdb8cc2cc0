/*
 * Tests LXKind, LXKeyEntry and LXDeviceInfo against the shipped kind, symbol and lamp data,
 * building entries from inline XML. It checks round trips through xmlobject, copying into a second
 * LXDatabaseManager, SVG export of single-path and grouped symbols, and subindex marking of device
 * channels. Annotated photometric strings are expected to become plain numbers, and hidden user
 * fields to drop out of light info.
 */
package jlx;

import static org.junit.Assert.*;

import LXXML.XMLObject;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Kinds, key entries, symbols and devices, through the shipped kinds, symbols and lamps.
 */
public class KeyEntryTest
{
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own database
	 * manager.
	 */
	LXDatabaseManager dbm = new LXDatabaseManager();

	static XMLObject xml(String s) throws Exception
	{
		return XMLObject.readXML(new ByteArrayInputStream(s.getBytes("UTF-8")));
	}

	/**
	 * Custom symbol twin has two rectangular outlines, so it is drawn as a group; with an rgb
	 * device and the keep and hide4kb flags, it is appended inside kentry elements.
	 */
	static final String CUSTOM = "<custom><symbol><ident>twin</ident><path>0,0 4,0 4,2 0,2</path><path>0,4 4,4 4,9 0,9</path></symbol></custom>"
		+ "<device><mixtype>rgb</mixtype><channel><key>color</key><subindex>0</subindex></channel></device><keep>true</keep><hide4kb>true</hide4kb>";

	@Test
	public void kindRoundTrip()
	{
		LXKind k = new LXKind(dbm.kindForID("focus").xmlobject());
		assertEquals("focus",k.key());
		assertEquals(dbm.kindForID("focus").keyFields(),k.keyFields());
		assertEquals(dbm.kindForID("focus").lightInfoFields(),k.lightInfoFields());
		assertTrue(k.isStrip());
		assertNull(dbm.kindForID("nosuchkind"));
	}

	@Test
	public void lightInfoFieldsForMixTypes() throws Exception
	{
		LXKind k = dbm.kindForID("focus");
		// With mixtype cmy, the base fields are followed by the three cmy mix fields.
		assertEquals("[channel, dimmer, color, user1, user2, mixCy, mixMg, mixYl]",k.lightInfoFields("cmy").toString());
		// A mixtype of none must return the very same list object as the no-argument call.
		assertSame(k.lightInfoFields(),k.lightInfoFields("none"));
		LXKind led7 = new LXKind(xml("<pfield><key>led7</key><keyfields><fid>mixtype</fid></keyfields><infofields><fid>mixRd</fid></infofields></pfield>"));
		// For key led7 the expected list is the seven led mix fields, not its own single
		// infofield.
		assertEquals("[mixCy, mixRd, mixGn, mixBl, mixRo, mixAm, mixIn]",led7.lightInfoFields("").toString());
		LXKind led7p = new LXKind(xml("<pfield><key>led7+</key><keyfields><fid>mixtype</fid></keyfields></pfield>"));
		assertTrue(led7p.mixFieldsForMixType(null).contains("mixWh"));
		LXKind rgb = new LXKind(xml("<pfield><key>rgb</key></pfield>"));
		assertNull(rgb.mixFieldsForMixType(""));
	}

	@Test
	public void lightInfoDictionaryHidesUnshownUserFields() throws Exception
	{
		LXKind k = dbm.kindForID("focus");
		Hashtable<String,String> d = new Hashtable<String,String>();
		d.put("user2","blue");
		LXInfoPropertyFields hidden = new LXInfoPropertyFields(xml("<pfields><pfield><key>user2</key><category>0</category></pfield></pfields>"));
		// user2 with category 0 is dropped, while fields missing from d come back as empty
		// strings.
		Hashtable<String,String> r = k.lightInfoDictionaryWithDictionary(d,null,hidden);
		assertFalse(r.containsKey("user2"));
		assertEquals("",r.get("user1"));
		assertEquals("",r.get("mixRd"));
		LXInfoPropertyFields shown = new LXInfoPropertyFields(xml("<pfields><pfield><key>user2</key><category>2</category></pfield></pfields>"));
		// With category 2, user2 keeps its value, and under cmy only the cmy mix fields are
		// present.
		r = k.lightInfoDictionaryWithDictionary(d,"cmy",shown);
		assertEquals("blue",r.get("user2"));
		assertFalse(r.containsKey("mixRd"));
		assertTrue(r.containsKey("mixYl"));
	}

	@Test
	public void newEntryForKind()
	{
		LXKeyEntry ke = new LXKeyEntry(dbm.kindForID("focus"));
		assertEquals("1",ke.symbolID());
		assertNotNull(ke.symbol());
		assertTrue(ke.isScroller());
		assertNull(new LXKeyEntry(dbm.kindForID("misc")).deviceInfo());
	}

	@Test
	public void entryLoadedFromXMLAndWrittenBack() throws Exception
	{
		LXKeyEntry ke = new LXKeyEntry(xml("<kentry><kind>focus</kind><id>S1</id><sid>1</sid><watts>5a@120v</watts><cd>100fc@10</cd><beam>1@2</beam><abm>6in@10'</abm>"+CUSTOM+"</kentry>"),dbm);
		// The expected values match each annotation's arithmetic: 5 A at 120 V is 600 W, 100 fc at
		// 10 is 100*10*10 = 10000 cd, a beam 1 wide at 2 is 2*atan(0.25) = 28.07 degrees, and 6 in
		// (0.5 ft) at 10' is 2*atan(0.025) = 2.86 degrees.
		assertEquals("600",ke.objectForKey("watts"));
		assertEquals("10000",ke.objectForKey("cd"));
		assertEquals("28.07",ke.objectForKey("beam"));
		assertEquals("2.86",ke.objectForKey("abm"));
		// A lamp name alone fills in watts from the shipped lamp data.
		assertEquals("1000",new LXKeyEntry(xml("<kentry><kind>focus</kind><lamp>FEL</lamp></kentry>"),dbm).objectForKey("watts"));
		// An unknown kind falls back to a misc entry.
		assertTrue(new LXKeyEntry(xml("<kentry><kind>nosuchkind</kind><lpc>4</lpc></kentry>"),dbm).isMisc());
		// Rereading the written XML must keep the custom symbol, its two outlines, the device, the
		// flags and the converted candela.
		LXKeyEntry back = new LXKeyEntry(ke.xmlobject(),dbm);
		assertTrue(back.hasCustomSymbol());
		assertEquals("twin",back.symbolID());
		assertEquals(2,back.symbol().group(null).shapes().size());
		assertTrue(back.isScroller());
		assertEquals("rgb",back.deviceInfo().deviceChannels.colorMixType);
		assertTrue(back.keepInKey());
		assertFalse(back.showInKeyBlock());
		assertEquals("10000",back.objectForKey("cd"));
	}

	@Test
	public void entryCopiedIntoAnotherDatabase() throws Exception
	{
		LXKeyEntry ke = new LXKeyEntry(xml("<kentry><kind>focus</kind><id>S2</id>"+CUSTOM+"</kentry>"),dbm);
		LXDatabaseManager other = new LXDatabaseManager();
		LXKeyEntry copy = new LXKeyEntry(other.kindForID("misc"));
		// Copying resolves the kind by key in the target database but shares the symbol object;
		// the device info is a new object owned by the copy, while the source keeps its own.
		copy.setWithKeyEntryAndDatabase(ke,other);
		assertSame(other.kindForID("focus"),copy.kind());
		assertTrue(copy.hasCustomSymbol());
		assertSame(ke.symbol(),copy.symbol());
		assertNotSame(ke.deviceInfo(),copy.deviceInfo());
		assertSame(copy,copy.deviceInfo()._owner);
		assertSame(ke,ke.deviceInfo()._owner);
		assertEquals("S2",copy.keyID());
	}

	@Test
	public void symbolsExportAsSVG() throws Exception
	{
		LXKeyEntry path = new LXKeyEntry(dbm.kindForID("focus"));
		LXKeyEntry group = new LXKeyEntry(xml("<kentry><kind>focus</kind>"+CUSTOM+"</kentry>"),dbm);
		for(LXKeyEntry ke : new LXKeyEntry[] { path, group })
		{
			File f = File.createTempFile("symbol",".svg");
			// Each symbol is written to a temp file and reparsed with the JDK parser; its width
			// and height must equal sizeForSVG, and the twin gives two path elements against the
			// shipped symbol's one.
			ke.exportSymbolSVG(f,null);
			Element svg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			Dimension size = ke.sizeForSVG(null);
			assertEquals("svg",svg.getTagName());
			assertTrue(size.width > 0 && size.height > 0);
			assertEquals(""+size.width,svg.getAttribute("width"));
			assertEquals(""+size.height,svg.getAttribute("height"));
			assertEquals(ke == group ? 2 : 1,svg.getElementsByTagName("path").getLength());
		}
	}

	@Test
	public void subindexesMarkedAndChecked() throws Exception
	{
		// Channel 0 is mixRd, channel 1 is mixCy, and channel 2 is color with subindex 7.
		LXKeyEntry ke = new LXKeyEntry(xml("<kentry><kind>focus</kind><device><mixtype>rgb</mixtype>"
			+ "<channel><key>mixRd</key><subindex>0</subindex></channel><channel><key>mixCy</key><subindex>0</subindex></channel>"
			+ "<channel><key>color</key><subindex>7</subindex></channel></device></kentry>"),dbm);
		LXDeviceInfo di = ke.deviceInfo();
		// Marking gives the two mix channels distinct nonzero subindexes and clears color to 0;
		// checking under rgb keeps mixRd's mark and zeroes mixCy's.
		ke.markSubindexes();
		assertEquals(23,di.deviceChannelAtIndex(0).subindex);
		assertEquals(20,di.deviceChannelAtIndex(1).subindex);
		assertEquals(0,di.deviceChannelAtIndex(2).subindex);
		ke.checkSubindexes();
		assertEquals(23,di.deviceChannelAtIndex(0).subindex);
		assertEquals(0,di.deviceChannelAtIndex(1).subindex);
		// Switching to cmy reverses which mix channel keeps its mark, and the entry stops being a
		// scroller.
		ke.setObjectForKey("cmy","mixtype");
		ke.markSubindexes();
		ke.checkSubindexes();
		assertEquals(0,di.deviceChannelAtIndex(0).subindex);
		assertEquals(20,di.deviceChannelAtIndex(1).subindex);
		assertFalse(ke.isScroller());
	}
}
