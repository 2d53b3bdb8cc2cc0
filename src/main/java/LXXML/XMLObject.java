/*
 * Holds an XML tree in memory as nested XMLObjects. readXML builds the tree from a DOM parse
 * through objectWithElement. oneChildWithIdent and the angle-bracket path query search it, and
 * writeXML writes it back through the recursive write. A parsed tree carries only element names,
 * trimmed text and children, so attributes set with setAttribute appear only in output. The
 * safeParse helpers turn bad or null numbers into 0, so callers reading optional fields get no
 * exception.
 */
package LXXML;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of an XML tree: an ident, text data, attributes and child elements in document order.
 */
public class XMLObject
{
	String _ident;
	/**
	 * Starts empty and addChild(ident,null) keeps it empty, so write and getBooleanData always get
	 * a string here.
	 */
	String _data = "";
	/**
	 * Attributes are written in the Hashtable's key order, not the order they were set.
	 */
	Hashtable<String,String> _attributes = new Hashtable<String,String>();
	/**
	 * Kept in insertion order, which for a parsed tree is document order; oneChildWithIdent and
	 * query depend on it.
	 */
	Vector<XMLObject> _children = new Vector<XMLObject>();

	public XMLObject(String ident)
	{
		_ident = ident;
	}

	/**
	 * Reads a document through the JDK's DOM parser. Text of an element is its own trimmed text
	 * nodes; attributes are not read.
	 */
	public static XMLObject readXML(InputStream in) throws Exception
	{
		try
		{
			// The finally block closes the stream even when parsing throws, so the caller must not
			// reuse it.
			return objectWithElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The elements on path in the resource name beside class c, or none when it cannot be read.
	 */
	public static Vector<XMLObject> queryResource(Class<?> c,String name,String path)
	{
		try
		{
			// A missing resource gives a null stream, which makes readXML throw; that error, like
			// a parse error, is printed and an empty Vector is returned.
			return readXML(c.getResourceAsStream(name)).query(path);
		} catch(Exception e)
		{
			System.out.println("Could not read "+name+": "+e);
		}
		return new Vector<XMLObject>();
	}

	static XMLObject objectWithElement(Element e)
	{
		XMLObject x = new XMLObject(e.getTagName());
		StringBuffer text = new StringBuffer();
		NodeList nl = e.getChildNodes();
		// Comments and processing instructions are skipped, and all text and CDATA children are
		// joined in order, so "a<b/>c" gives this element the text "ac".
		for(int i=0; i<nl.getLength(); i++)
		{
			Node n = nl.item(i);
			if(n instanceof Element)
				x.adoptChild(objectWithElement((Element)n));
			else if(n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		// Trimming drops the tab indentation and line breaks that write puts around text.
		x._data = text.toString().trim();
		return x;
	}

	public String getData()
	{
		return _data;
	}

	public boolean getBooleanData()
	{
		// Only exact "true" or "1" count; "TRUE", "yes" and anything else read as false.
		return _data.equals("true") || _data.equals("1");
	}

	public void setAttribute(String name,String value)
	{
		_attributes.put(name,value);
	}

	public XMLObject addChild(String ident)
	{
		return adoptChild(new XMLObject(ident));
	}

	public XMLObject addChild(String ident,String data)
	{
		XMLObject x = addChild(ident);
		// A null data leaves the empty default in place.
		if(data != null)
			x._data = data;
		return x;
	}

	public XMLObject addChild(String ident,boolean data)
	{
		// Stores "true" or "false", which getBooleanData reads back correctly.
		return addChild(ident,Boolean.toString(data));
	}

	public XMLObject adoptChild(XMLObject x)
	{
		// Does not remove the object from any other parent, so one object can sit under two
		// parents.
		_children.addElement(x);
		return x;
	}

	/**
	 * The first child with the given ident, or null.
	 */
	public XMLObject oneChildWithIdent(String ident)
	{
		Enumeration<XMLObject> en = _children.elements();
		while(en.hasMoreElements())
		{
			XMLObject x = en.nextElement();
			// The first match in child order wins, and later children with the same ident are
			// ignored.
			if(x._ident.equals(ident))
				return x;
		}
		return null;
	}

	public static XMLObject oneChildWithIdent(XMLObject x,String ident)
	{
		// Accepting a null parent lets callers look up an optional element without checking it
		// first.
		if(x == null)
			return null;
		return x.oneChildWithIdent(ident);
	}

	/**
	 * Every element on a path such as "<a><b><c>", whose first name is this object's own ident,
	 * in document order.
	 */
	public Vector<XMLObject> query(String path)
	{
		Vector<XMLObject> found = new Vector<XMLObject>();
		// "<kinds><pfield>" becomes "kinds<pfield", which splits into "", "kinds" and "pfield";
		// names[0] is always the empty piece before the first "<".
		String[] names = path.replace(">","").split("<");
		// An empty path, or one whose first name is not this element's ident, finds nothing.
		if(names.length < 2 || !names[1].equals(_ident))
			return found;
		found.addElement(this);
		// Each level replaces the current set with every matching child of every current match, so
		// all same-named children count, in document order.
		for(int i=2; i<names.length; i++)
		{
			Vector<XMLObject> next = new Vector<XMLObject>();
			Enumeration<XMLObject> en = found.elements();
			while(en.hasMoreElements())
			{
				Enumeration<XMLObject> cn = en.nextElement()._children.elements();
				while(cn.hasMoreElements())
				{
					XMLObject c = cn.nextElement();
					if(c._ident.equals(names[i]))
						next.addElement(c);
				}
			}
			found = next;
		}
		return found;
	}

	public static float safeParseFloat(String s)
	{
		try
		{
			// " 2.5 " gives 2.5, and "abc" or null gives 0 because the exception is caught.
			return Float.parseFloat(s.trim());
		} catch(Exception e)
		{
			return 0;
		}
	}

	public static int safeParseInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		} catch(Exception e)
		{
			return 0;
		}
	}

	/**
	 * Writes the tree as UTF-8. A non-null header is written after the XML declaration.
	 */
	public void writeXML(File f,String header)
	{
		try
		{
			// Creates the file, or empties an existing one.
			PrintWriter writer = new PrintWriter(f,"UTF-8");
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			if(header != null)
				writer.println(header);
			write(writer,"");
			writer.close();
		} catch(Exception e)
		{
			// Failures are printed and swallowed, so the method always returns normally.
			System.out.println("Could not write "+f+": "+e);
		}
	}

	void write(PrintWriter w,String indent)
	{
		w.print(indent+"<"+_ident);
		Enumeration<String> en = _attributes.keys();
		while(en.hasMoreElements())
		{
			String name = en.nextElement();
			w.print(" "+name+"=\""+escaped(_attributes.get(name))+"\"");
		}
		// A leaf is written on one line as <x>data</x>; otherwise the data follows the opening tag
		// and each child is indented one more tab.
		if(_children.isEmpty())
		{
			w.println(">"+escaped(_data)+"</"+_ident+">");
			return;
		}
		w.println(">"+escaped(_data));
		Enumeration<XMLObject> cn = _children.elements();
		while(cn.hasMoreElements())
			cn.nextElement().write(w,indent+"\t");
		w.println(indent+"</"+_ident+">");
	}

	static String escaped(String s)
	{
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again; "a<b" becomes "a&lt;b".
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
}
