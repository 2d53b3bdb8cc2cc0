/*
 * Holds one entry of a key: a table of named field values seeded from a kind, the symbol drawn for
 * it (stock or custom), optional device info, and two display flags. An entry is built fresh from
 * a kind, read from an XML element, or copied from another entry, and xmlobject writes the same
 * element layout back. Field writes go through setObjectForKey, which routes the symbol ID to
 * symbol selection, derives watts from a lamp, and turns compound "a@b" strings for watts, candela
 * and beam angles into plain numbers before storing them. The beam accessors and SVG export read
 * that stored state.
 */
package jlx;

import LXXML.XMLObject;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LXKeyEntry 
{

/**
 * Set through setOwner; databaseManager() dereferences it, so it must be set before that is
 * called.
 */
LXKey _owner;
LXKind _kind;
/**
 * Field values by name, including "sid", the ID _symbol was chosen by; xmlobject casts every value
 * to String.
 */
Hashtable <String,Object> _dict;
LXSymbol _symbol;
/**
 * True when _symbol was installed directly rather than looked up by ID; xmlobject then also writes
 * the symbol itself under "custom".
 */
boolean _custom = false;
/**
 * Stays null unless initDeviceInfo finds a "scroll" field, the XML has a "device" child, or a copy
 * brings one.
 */
LXDeviceInfo _device = null;
boolean _keepInKey = false;
/**
 * Stored inverted; showInKeyBlock returns its negation, so the default false means shown.
 */
boolean _hideInKeyBlock = false;

//-------------------------------------
public LXKeyEntry(LXKind k)
{
    _kind = k;
    // The dictionary must be set first because setSymbolID writes "sid" into it and initDeviceInfo
    // reads "scroll" from it.
    setDictionary(k.keyDictionary());
    // Passing null selects the stock symbol for ID "1" and clears the custom flag.
    setSymbolID("1",null);
    initDeviceInfo();
}
//-------------------------------------
public LXKeyEntry(XMLObject x, LXDatabaseManager dbm)
{
    XMLObject xc,xo;
    String sid,ki;
    LXSymbol s;
    _kind = null;
    xc = x.oneChildWithIdent("kind");
    if (xc != null) {
        _kind = dbm.kindForID(xc.getData());
        }
    if (_kind == null)
        _kind = dbm.kindForID("misc");
    setDictionary(kind().keyDictionary());
    // Only names already in the kind's dictionary are read, so other children are ignored; each
    // value goes through setObjectForKey, so "amps@volts" and similar strings are converted on
    // load too.
    Enumeration<String> keys = dictionary().keys();
    while(keys.hasMoreElements()) {
        ki = keys.nextElement();
        xc = x.oneChildWithIdent(ki);
        if (xc != null) {
            setObjectForKey(xc.getData(),ki);
            }
        }
    xo = x.oneChildWithIdent("custom");
    xc = XMLObject.oneChildWithIdent(xo,"symbol");
    if (xc != null) {
        s = new LXSymbol(xc);
        sid = s.ident();
        // A custom symbol without an ident is named "custom" so it has an ID to register and
        // record under "sid".
        if (sid == null) {
            sid = "custom";
            s.setIdent(sid);
            }
        // Runs after the field loop, so this symbol replaces any chosen from a "sid" child.
        LXSymbolManager.registerCustomSymbol(s);
        setSymbolID(sid,s);
        setHasCustomSymbol(true);
        }
    xc = x.oneChildWithIdent("device");
    if (xc != null) {
        setDeviceInfo(new LXDeviceInfo(this,xc));
        }
    xc = x.oneChildWithIdent("keep");
    if (xc != null) {
        setKeepInKey(xc.getBooleanData());
        }
    xc = x.oneChildWithIdent("hide4kb");
    if (xc != null) {
        // "hide4kb" holds the inverse of the show flag.
        setShowInKeyBlock(!xc.getBooleanData());
        }
}

//-------------------------------------
public XMLObject xmlobject()
{
    XMLObject x,xc;
    String ki;
    // Mirrors the XML constructor: kind key, every dictionary field (including "sid"), then custom
    // symbol, device info and the two flags, the flags written only when not at their defaults.
    x = new XMLObject("kentry");
    xc = x.addChild("kind",kind().key());
    Enumeration<String> keys = dictionary().keys();
    while(keys.hasMoreElements()) {
        ki = keys.nextElement();
        xc = x.addChild(ki,(String)objectForKey(ki));
        }
    if (hasCustomSymbol()) {
        xc = x.addChild("custom");
        xc.adoptChild(symbol().xmlobject());
        }
    if (deviceInfo() != null) {
        x.adoptChild(deviceInfo().xmlobject());
        }
    if (keepInKey())
        x.addChild("keep",true);
    if (!showInKeyBlock())
        x.addChild("hide4kb",true);
    return x;
}

//-------------------------------------
public void setWithKeyEntryAndDatabase(LXKeyEntry ke, LXDatabaseManager dbm)
{
Enumeration<String> en;
String key,s;
LXDeviceInfo di;

// The kind is resolved by key through dbm, so this entry gets dbm's kind object rather than ke's.
_kind = dbm.kindForID(ke.kind().key());

// A fresh table, so keys missing from ke are dropped; values are re-stored through
// setObjectForKey, so the conversions run again, while already numeric strings without "@" pass
// through unchanged.
setDictionary(new Hashtable <String,Object>());
en = ke.dictionary().keys();
while(en.hasMoreElements()) {
    key = en.nextElement();
    setObjectForKey(ke.objectForKey(key),key);
    }

s = ke.symbolID();
// A custom symbol is shared by reference with ke; a stock one is looked up again by its ID.
if (ke.hasCustomSymbol()) {
    setSymbolID(s,ke.symbol());
    }
else 
    setSymbolID(s,null);
    
// When ke has no device info, this entry's current device info is left as it is.
di = ke.deviceInfo();
if (di != null) {
    setDeviceInfo((LXDeviceInfo)di.clone());
    // The clone is pointed at this entry as its owner.
    deviceInfo().setOwner(this);
    }
    
setKeepInKey(ke.keepInKey());
setShowInKeyBlock(ke.showInKeyBlock());

}


//-------------------------------------
public String toString()
{
// Gives "name / fname"; a missing field shows as "null" through string concatenation.
return labelText(false);
}

//-------------------------------------
public LXKey owner()
{
return _owner;
}
//-------------------------------------
public void setOwner(LXKey ko)
{
_owner = ko;
}

//-------------------------------------
public LXDatabaseManager databaseManager()
{
return owner().databaseManager();
}

//-------------------------------------
public LXKind kind()
{
return _kind;
}
//-------------------------------------
public void setKind(LXKind k)
{
_kind = k;
}
//-------------------------------------
public boolean keepInKey()
{
return _keepInKey;
}
//-------------------------------------
public void setKeepInKey(boolean k)
{
_keepInKey = k;
}

//-------------------------------------
public boolean showInKeyBlock()
{
return !_hideInKeyBlock;
}
//-------------------------------------
public void setShowInKeyBlock(boolean k)
{
_hideInKeyBlock = !k;
}

//-------------------------------------
public Hashtable <String,Object> dictionary()
{
return _dict;
}
//-------------------------------------
public void setDictionary(Hashtable <String,Object> d)
{
_dict = d;
}
//-------------------------------------
public LXSymbol symbol()
{
return _symbol;
}
//-------------------------------------
public void setSymbol(LXSymbol s)
{
_symbol = s;
}

//-------------------------------------
public boolean hasCustomSymbol()
{
return _custom;
}
//-------------------------------------
public void setHasCustomSymbol(boolean c)
{
_custom = c;
}


//-------------------------------------
public Object getSectionDrawingRefForSymbol(Point2D.Float location, float rotation, LXShapeContainer c)
{
LXGroup g;
g = symbol().group(c);
if (g!= null)
    return symbol().group(location,rotation,c);
else 
    return symbol().pathAtPointWithRotation(location,Math.toRadians(rotation-90));
}

//-------------------------------------
public LXDeviceInfo deviceInfo()
{
return _device;
}
//-------------------------------------
public void setDeviceInfo(LXDeviceInfo dinf)
{
_device = dinf;
}


//-------------------------------------
public void initDeviceInfo()
{
String dtable;
// Only whether "scroll" is present matters; its value is otherwise unused.
dtable = (String)objectForKey("scroll");
if (dtable != null) 
    setDeviceInfo(new LXDeviceInfo(this));
}

//-------------------------------------
public void checkSubindexes()
{
if (_device != null) 
    _device.checkSubindexes();
}
//-------------------------------------
public void markSubindexes()
{
if (_device != null) 
    _device.markSubindexes();
}



//-------------------------------------
public String symbolID()
{
// The ID lives in the dictionary, so xmlobject saves it with the other fields.
return (String)dictionary().get("sid");
}

//-------------------------------------
public void setSymbolID(String sid, LXSymbol cs)
{
// A non-null cs is installed as is with sid only recorded; otherwise the symbol is looked up by
// sid.
dictionary().put("sid",sid);
if (cs != null) {
    setSymbol(cs);
    setHasCustomSymbol(true);
    }
else {
    setSymbol(LXSymbolManager.symbolForID(sid));
    setHasCustomSymbol(false);
    }
}
  
//--------------------------------------
public void setWattsForKey(Object obj, String key)
{
String value,ampstr,voltstr;
int ai,watts;

// "amps@volts" strings are converted to watts
if (obj instanceof String) {
    value = (String)obj;
    ai = value.indexOf("@");
    if (ai > 0) {
        ampstr = CTStringUtil.substringBeforeSeperator(value,"@");
        voltstr = CTStringUtil.substringAfterSeperator(value,"@");
        
        if (ampstr.endsWith("a"))
            ampstr = ampstr.substring(0,ampstr.length() - 1);
        if (voltstr.endsWith("v"))
            voltstr = voltstr.substring(0,voltstr.length() - 1);
            
        watts = (int)(XMLObject.safeParseFloat(ampstr) * XMLObject.safeParseFloat(voltstr));
        dictionary().put(key,Integer.toString(watts));
        return;
        }
    }
    
dictionary().put(key,obj);
}

//--------------------------------------
public void setIlluminationDistanceForKey(String istr, String dstr, String key)
{
// Candela as illuminance times distance squared; with istr "100" and a distance parsing to 5, 5 *
// 5 * 100 = 2500 is stored as "2500", truncated to an int.
int cd;
float d,i;
i = XMLObject.safeParseFloat(istr);
d = LXDocumentWorldSpace.floatWithAnnotatedString(dstr,false);
cd = (int)(d * d * i);
dictionary().put(key,Integer.toString(cd));
}

//--------------------------------------
public void setCandelaForKey(Object obj, String key)
{
int fci;
String value;
if (obj instanceof String) {
    value = (String)obj;
    // "fc@" is tried before "lux@", and each needs a non-empty text before it; both use the same
    // formula.
    fci = value.indexOf("fc@");
    if (fci > 0) {
        setIlluminationDistanceForKey(
                        CTStringUtil.substringBeforeSeperator(value,"fc@"),
                        CTStringUtil.substringAfterSeperator(value,"fc@"),
                        key);
        return;
        }
    fci = value.indexOf("lux@");
    if (fci > 0) {
        setIlluminationDistanceForKey(
                        CTStringUtil.substringBeforeSeperator(value,"lux@"),
                        CTStringUtil.substringAfterSeperator(value,"lux@"),
                        key);
        return;
        }
    }
dictionary().put(key,obj);
}

//--------------------------------------
public void setAngleForKey(Object obj, String key)
{
// Beam angle from spot diameter and throw: theta = 2 * atan(dia / (2 * dist)), rounded to two
// decimals. Example: "2@10" gives 2 * atan(0.1) = 11.4212 degrees, stored as "11.42". Both parts
// are parsed by the same function, so matching units cancel. A zero distance with a positive
// diameter makes the ratio infinite and gives 180.0.
float dia, dist, theta;
String value;
int ai;

// "diameter@distance" strings are converted to a beam angle in degrees
if (obj instanceof String) {
    value = (String)obj;
    ai = value.indexOf("@");
    if (ai > 0) {
        dia = LXDocumentWorldSpace.floatWithAnnotatedString(CTStringUtil.substringBeforeSeperator(value,"@"),false);
        dist = LXDocumentWorldSpace.floatWithAnnotatedString(CTStringUtil.substringAfterSeperator(value,"@"),false);
        theta = (float)Math.toDegrees(2 * Math.atan(dia / (2 * dist)));
        theta = Math.round(100 * theta);
        dictionary().put(key,Float.toString(theta/100));
        return;
        }
    }
    
dictionary().put(key,obj);

}


//-------------------------------------
public Object objectForKey(String k)
{
return dictionary().get(k);
}

//-------------------------------------
public void setObjectForKey(Object ob, String k)
{
// Dispatches on the key: "sid" goes to symbol selection, the candela and beam keys and "watts" are
// converted, and other keys are stored as given.
String sid;
String ws;
if (k.equals("sid")) {
    sid = (String)ob;
    // "sid" is stored by setSymbolID, not below; customSymbolForID's result decides between
    // installing that symbol and a stock lookup.
    setSymbolID(sid,LXSymbolManager.customSymbolForID(sid));
    return;
    }
    
    
if (k.equals("lamp")) {
    // The lamp value is still stored below; the derived watt string goes straight into the table
    // without the "@" conversion.
    ws = LXLampManager.wattStringForLamp((String)ob);
    if (ws != null)
        dictionary().put("watts",ws);
    }
if (k.equals("cd")) {
    setCandelaForKey(ob,k);
    return;
    }

if (k.equals("cd_t")) {
    setCandelaForKey(ob,k);
    return;
    }

if (k.equals("cd_w")) {
    setCandelaForKey(ob,k);
    return;
    }


if (k.equals("beam")) {
    setAngleForKey(ob,k);
    return;
    }
    
if (k.equals("abm")) {
    setAngleForKey(ob,k);
    return;
    }

if (k.equals("bm_x")) {
    setAngleForKey(ob,k);
    return;
    }
if (k.equals("abm_x")) {
    setAngleForKey(ob,k);
    return;
    }

if (k.equals("bm_y")) {
    setAngleForKey(ob,k);
    return;
    }
if (k.equals("abm_y")) {
    setAngleForKey(ob,k);
    return;
    }

if (k.equals("bm_w")) {
    setAngleForKey(ob,k);
    return;
    }
if (k.equals("abm_w")) {
    setAngleForKey(ob,k);
    return;
    }

if (k.equals("bm_t")) {
    setAngleForKey(ob,k);
    return;
    }
if (k.equals("abm_t")) {
    setAngleForKey(ob,k);
    return;
    }
    
if (k.equals("watts")) {
    setWattsForKey(ob,k);
    return;
    }

// Keeps the device channels' mix type in step with the stored field, which is still stored below.
if (k.equals("mixtype") && deviceInfo() != null) {
    deviceInfo().deviceChannels.colorMixType = (String)ob;
    }
dictionary().put(k,ob);
}

//-------------------------------------
public boolean hasKey(String k)
{
// A null key or a missing value gives false.
if (k != null) {
    if (dictionary().get(k) != null) 
        return true;
    else
        return false;
    }
else return false;
}

//-------------------------------------
public boolean hasLightInfoKey(String k)
{
// Unlike the other kind delegates, a null kind gives false here instead of failing.
if (kind() != null)
    return kind().hasLightField(k,(String)objectForKey("mixtype"));
return false;
}


//-------------------------------------
public String keyID()
{
return (String)objectForKey("id");
}

//-------------------------------------
public String stripDistanceBetweenLamps()
{
String s;
s = (String)objectForKey("dbl");
if (!CTStringUtil.isEmptyString(s))
    return s;
// Defaults used when the field is missing or empty: "0.2m" here, "1" for the two counts below.
return "0.2m";
}

//-------------------------------------
public String stripCircuitsPerFixture()
{
String s;
s = (String)objectForKey("cpf");
if (!CTStringUtil.isEmptyString(s))
    return s;
return "1";
}

//-------------------------------------
public String stripLampsPerCircuit()
{
String s;
s = (String)objectForKey("lpc");
if (!CTStringUtil.isEmptyString(s))
    return s;
return "1";
}

//-------------------------------------
public String labelText(boolean multiple)
{
String klabel;

klabel = objectForKey("name") + " / " + objectForKey("fname");
// Example: name "A", fname "B" with multiple gives "A / B...".
if (multiple)
    klabel = klabel + "...";
return klabel;
}

//-------------------------------------
public boolean beamIsFixed()
{
// Needs a non-null kind, as do the delegates below.
return kind().beamIsFixed();
}

//-------------------------------------
public boolean beamIsOval()
{
return kind().beamIsOval();
}

//-------------------------------------
public boolean beamIsVariable()
{
return kind().beamIsVariable();
}

//-------------------------------------
public boolean isStrip()
{
return kind().isStrip();
}

//-------------------------------------
public boolean isSoftEdged()
{
return kind().isSoftEdged();
}

//-------------------------------------
public boolean isFocusPoint()
{
return kind().isFocusPoint();
}

//-------------------------------------
public boolean isMisc()
{
return kind().isMisc();
}

//-------------------------------------
public boolean isScroller()
{
LXDeviceInfo di;
di = deviceInfo();

// True only with exactly one device channel, keyed "color".
if	(   
    di != null &&
    di.deviceChannels().numberOfChannels() == 1 &&
    di.deviceChannelAtIndex(0).key().equals("color")
    )
    return true;
return false;
}

//-------------------------------------
public Vector <String>lightInfoFields()
{
return kind().lightInfoFields((String)objectForKey("mixtype"));
}

//-------------------------------------
public boolean hasLightField(String kf)
{
return kind().hasLightField(kf,(String)objectForKey("mixtype"));
}

//-------------------------------------
public boolean hasKeyField(String kf)
{
return kind().hasKeyField(kf);
}

//-------------------------------------
public String beamWidth()
{
String bs, cs;
// "beam" wins; otherwise the narrower of bm_x and bm_y, e.g. bm_x "30" and bm_y "20" give "20".
// With no "beam" and no bm_x, the result is null even if bm_y is set.
bs = (String)objectForKey("beam");
if (bs == null) {
    bs = (String)objectForKey("bm_x");
    if (bs != null) {
        cs = (String)objectForKey("bm_y");
        if (cs != null && 
                    XMLObject.safeParseFloat(cs) < XMLObject.safeParseFloat(bs))
            bs = cs;
        }
    }
return bs;
}

//-------------------------------------
public String beamLength()
{
String bs, cs;
// Same as beamWidth but keeps the wider axis and starts from bm_y, so bm_x alone gives null.
bs = (String)objectForKey("beam");
if (bs == null) {
    bs = (String)objectForKey("bm_y");
    if (bs != null) {
        cs = (String)objectForKey("bm_x");
        if (cs != null && XMLObject.safeParseFloat(cs) > XMLObject.safeParseFloat(bs))
            bs = cs;
        }
    }
return bs;
}

//-------------------------------------
public String altBeamWidth()
{
String bs, cs;
// Unlike beamWidth, the axis values win and "abm" is used only when abm_x is missing.
bs = (String)objectForKey("abm_x");
if (bs != null) {
    cs = (String)objectForKey("abm_y");
    if (cs != null && 
                XMLObject.safeParseFloat(cs) < XMLObject.safeParseFloat(bs))
        bs = cs;
    }
else
    bs = (String)objectForKey("abm");
return bs;
}

//-------------------------------------
public String altBeamLength()
{
String bs, cs;
// The wider of abm_y and abm_x, falling back to "abm" only when abm_y is missing.
bs = (String)objectForKey("abm_y");
if (bs != null) {
    cs = (String)objectForKey("abm_x");
    if (cs != null && XMLObject.safeParseFloat(cs) > XMLObject.safeParseFloat(bs))
        bs = cs;
    }
else
    bs = (String)objectForKey("abm");
return bs;
}

//-------------------------------------
public void exportSymbolSVG(File sfile, LXShapeContainer c)
{
LXSymbol symbol;
LXGroup g;
GeneralPath path;
float scale,rotation;
XMLObject svgxml;
symbol = symbol();
// Fixed scale 4 and rotation 180; the path branch turns this into radians of 180 - 90 = 90
// degrees, the same convention as getSectionDrawingRefForSymbol.
scale = 4.0f;
rotation = 180.0f;

g = symbol.group(new Point2D.Float(0,0), rotation, c);
if (g != null) {
    svgxml = LXSVG.svgSymbolFromGroup(g,scale,symbol.ident());
    svgxml.writeXML(sfile,null);
    }
else {
    double theta = Math.toRadians(rotation-90);
    path = symbol.pathAtPointWithRotationAndScale(new Point2D.Float(0,0), theta, scale);
    svgxml = LXSVG.svgSymbolFromPath(path,symbol.ident());
    svgxml.writeXML(sfile,null);
    }
}

//-------------------------------------
public Dimension sizeForSVG(LXShapeContainer c)
{
LXSymbol symbol;
LXGroup g;
Rectangle br;
GeneralPath path;
float scale,rotation;
symbol = symbol();
// Uses the same scale, rotation and branch choice as exportSymbolSVG so the size matches the
// exported drawing.
scale = 4.0f;
rotation = 180.0f;
Dimension rd = new Dimension();
g = symbol.group(new Point2D.Float(0,0), rotation, c);
if (g != null) {
    // The group is prepared at the export scale before measuring, as the exported SVG is drawn at
    // that scale.
    g = LXSVG.prepareGroup(g,scale);
    Rectangle gr = g.bounds();
    rd.setSize(gr.getWidth(),gr.getHeight());
    }
else {
    double theta = Math.toRadians(rotation-90);
    path = symbol.pathAtPointWithRotationAndScale(new Point2D.Float(0,0), theta, scale);
    // getBounds gives an integer rectangle enclosing the path.
    br = path.getBounds();
    rd.setSize(br.getWidth(),br.getHeight());
    }
return rd;
}

}
