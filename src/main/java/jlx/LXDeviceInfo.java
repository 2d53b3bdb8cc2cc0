/*
 * Keeps a device's colour-mix type and its ordered channels, each a key and a subindex. It
 * round-trips through XML: xmlobject writes a <device> element, the XML constructor reads it back,
 * and clone uses the two to copy. markSubindexes sets subindexes by matching channel keys against
 * the colour-mix keys for 18 to 35. checkSubindexes then clears those the owner's kind lacks, so
 * running both in that order leaves only subindexes the kind supports.
 */
package jlx;

import LXXML.XMLObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The channels of a device, such as a scroller, that a key entry's lights carry.
 */
public class LXDeviceInfo implements Cloneable
{
	LXKeyEntry _owner;
	/**
	 * Public and also returned by deviceChannels(), so callers share and change this same object.
	 */
	public Channels deviceChannels = new Channels();

	public static class Channels
	{
		public String colorMixType = null;
		Vector<Channel> _channels = new Vector<Channel>();

		public int numberOfChannels()
		{
			return _channels.size();
		}
	}

	/**
	 * A channel's subindex names the colour-mix field it drives (see
	 * LXKind.colorMixKeyForSubindex); 0 for none.
	 */
	public static class Channel
	{
		String _key;
		public int subindex = 0;

		public Channel(String key)
		{
			_key = key;
		}

		public String key()
		{
			return _key;
		}
	}

	/**
	 * A scroller: one channel keyed "color".
	 */
	public LXDeviceInfo(LXKeyEntry owner)
	{
		_owner = owner;
		deviceChannels._channels.addElement(new Channel("color"));
	}

	public LXDeviceInfo(LXKeyEntry owner,XMLObject x)
	{
		_owner = owner;
		XMLObject xc = x.oneChildWithIdent("mixtype");
		if(xc != null)
			deviceChannels.colorMixType = xc.getData();
		// The path requires x's ident to be "device"; any other element yields no channels.
		Enumeration<XMLObject> en = x.query("<device><channel>").elements();
		while(en.hasMoreElements())
		{
			xc = en.nextElement();
			// Each <channel> must have both <key> and <subindex> children.
			Channel c = new Channel(xc.oneChildWithIdent("key").getData());
			// A non-numeric subindex becomes 0.
			c.subindex = XMLObject.safeParseInt(xc.oneChildWithIdent("subindex").getData());
			deviceChannels._channels.addElement(c);
		}
	}

	public XMLObject xmlobject()
	{
		XMLObject root = new XMLObject("device");
		if(deviceChannels.colorMixType != null)
			root.addChild("mixtype",deviceChannels.colorMixType);
		for(Channel c : deviceChannels._channels)
		{
			XMLObject xc = root.addChild("channel");
			xc.addChild("key",c.key());
			xc.addChild("subindex",Integer.toString(c.subindex));
		}
		return root;
	}

	/**
	 * The copy has channels of its own; its owner stays this one's until setOwner.
	 */
	public Object clone()
	{
		// Only the mix type, keys and subindexes carry over, because the copy is rebuilt from
		// xmlobject.
		return new LXDeviceInfo(_owner,xmlobject());
	}

	public void setOwner(LXKeyEntry owner)
	{
		_owner = owner;
	}

	public Channels deviceChannels()
	{
		return deviceChannels;
	}

	public Channel deviceChannelAtIndex(int i)
	{
		return deviceChannels._channels.elementAt(i);
	}

	/**
	 * A channel whose key is a colour-mix field gets that field's subindex; the others get 0.
	 */
	public void markSubindexes()
	{
		for(Channel c : deviceChannels._channels)
		{
			c.subindex = 0;
			// If two subindexes in the range map to the same key, the higher one wins.
			for(int i=18; i<=35; i++)
			{
				if(c.key().equals(LXKind.colorMixKeyForSubindex(i)))
					c.subindex = i;
			}
		}
	}

	/**
	 * Clears each subindex whose mix field is not among the owner kind's fields for this mix type.
	 */
	public void checkSubindexes()
	{
		// When the kind has no fields for this mix type, every subindex is cleared.
		Vector<String> mf = _owner.kind().mixFieldsForMixType(deviceChannels.colorMixType);
		for(Channel c : deviceChannels._channels)
		{
			if(c.subindex != 0 && (mf == null || !mf.contains(LXKind.colorMixKeyForSubindex(c.subindex))))
				c.subindex = 0;
		}
	}
}
