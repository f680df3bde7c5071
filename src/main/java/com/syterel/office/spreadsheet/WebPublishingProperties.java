/*
 * Models a webPublishing element as eight settings, each starting at a value that means unset. The
 * package-private constructor reads the attributes on the reader's current start element into the
 * fields, then moves the reader to the matching end tag. toString writes the settings back as a
 * self-closing element that leaves out every field still at its default, and isEmptyElement
 * recognises the output that has no attributes.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WebPublishingProperties
{
	private boolean allowPng;
	/**
	 * -1 means unset: toString writes codePage only when it is zero or more, so any negative
	 * value, parsed or set, is dropped from the output.
	 */
	private int codePage = -1;
	private boolean useCss;
	/**
	 * Same convention as codePage: dpi 96 becomes dpi="96", while -1 leaves the attribute out.
	 */
	private int dpi = -1;
	private boolean enableLongFileNames;
	private ScreenSize screenSize = ScreenSize.NONE;
	private boolean thicket;
	private boolean vml;

	public WebPublishingProperties()
	{
		
	}

	/**
	 * The reader must be on the webPublishing start element, because the attributes are read from
	 * the current event before the cursor moves. On return the reader rests on the matching end
	 * element.
	 */
	WebPublishingProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * Attributes are looked up by local name with a null namespace. A field changes only when its
	 * attribute is present and non-empty, so absent or empty attributes keep the defaults. A
	 * non-numeric codePage or dpi makes Integer.parseInt throw NumberFormatException.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String allowPngString = reader.get().getAttributeValue(null, "allowPng");
		String codePageString = reader.get().getAttributeValue(null, "codePage");
		String useCssString = reader.get().getAttributeValue(null, "css");
		String dpiString = reader.get().getAttributeValue(null, "dpi");
		String enableLongFileNamesString = reader.get().getAttributeValue(null, "longFileNames");
		String screenSizeString = reader.get().getAttributeValue(null, "targetScreenSize");
		String thicketString = reader.get().getAttributeValue(null, "thicket");
		String vmlString = reader.get().getAttributeValue(null, "vml");

		if (allowPngString != null && allowPngString.length() > 0)
		{
			allowPng = SpreadsheetEnumUtil.parseBoolean(allowPngString);
		}
		
		if (codePageString != null && codePageString.length() > 0)
		{
			codePage = Integer.parseInt(codePageString);
		}
		
		if (useCssString != null && useCssString.length() > 0)
		{
			useCss = SpreadsheetEnumUtil.parseBoolean(useCssString);
		}
		
		if (dpiString != null && dpiString.length() > 0)
		{
			dpi = Integer.parseInt(dpiString);
		}
		
		if (enableLongFileNamesString != null && enableLongFileNamesString.length() > 0)
		{
			enableLongFileNames = SpreadsheetEnumUtil.parseBoolean(enableLongFileNamesString);
		}
		
		if (screenSizeString != null && screenSizeString.length() > 0)
		{
			screenSize = SpreadsheetEnumUtil.parseScreenSize(screenSizeString);
		}
		
		if (thicketString != null && thicketString.length() > 0)
		{
			thicket = SpreadsheetEnumUtil.parseBoolean(thicketString);
		}
		
		if (vmlString != null && vmlString.length() > 0)
		{
			vml = SpreadsheetEnumUtil.parseBoolean(vmlString);
		}

		// The first event checked is the start element, so next() runs at least once. The loop
		// stops on the first end element named webPublishing in the namespace Util.S, skipping any
		// content in between.
		while (true)
		{
			if (reader.get().isEndElement())
			{
				if (reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
				{
					if (reader.get().getLocalName().equals("webPublishing") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			reader.get().next();
		}
	}

	public WebPublishingProperties clone()
	{
		WebPublishingProperties cloned = new WebPublishingProperties();

		cloned.allowPng = allowPng;
		cloned.codePage = codePage;
		cloned.useCss = useCss;
		cloned.dpi = dpi;
		cloned.enableLongFileNames = enableLongFileNames;
		cloned.screenSize = screenSize;
		cloned.thicket = thicket;
		cloned.vml = vml;

		return cloned;
	}
	
	/**
	 * True flags are written as "1" and false ones are omitted, so a parsed "0" is not echoed
	 * back. With allowPng true, dpi 96 and everything else at default, the result is
	 * <webPublishing allowPng="1" dpi="96"/>.
	 */
	public String toString()
	{
		String wpprElement = "";

		if (allowPng)
		{
			wpprElement += " allowPng=\"1\"";
		}

		if (codePage >= 0)
		{
			wpprElement += " codePage=\"" + codePage + "\"";
		}
		
		if (useCss)
		{
			wpprElement += " css=\"1\"";
		}
		
		if (dpi >= 0)
		{
			wpprElement += " dpi=\"" + dpi + "\"";
		}
		
		if (enableLongFileNames)
		{
			wpprElement += " longFileNames=\"1\"";
		}
		
		if (screenSize != ScreenSize.NONE)
		{
			wpprElement += " targetScreenSize=\"" + SpreadsheetEnumUtil.parseScreenSize(screenSize) + "\"";
		}
		
		if (thicket)
		{
			wpprElement += " thicket=\"1\"";
		}
		
		if (vml)
		{
			wpprElement += " vml=\"1\"";
		}
		
		wpprElement = "<webPublishing" + wpprElement + "/>";

		return wpprElement;
	}
	
	/**
	 * Matches only the exact text toString gives when every field is at its default; a null
	 * argument throws NullPointerException.
	 */
	static boolean isEmptyElement(String xml)
	{
		if (xml.equals("<webPublishing/>"))
		{
			return true;
		}
		
		return false;
	}

	public boolean isAllowPng() 
	{
		return allowPng;
	}

	public void setAllowPng(boolean allowPng)
	{
		this.allowPng = allowPng;
	}

	public int getCodePage()
	{
		return codePage;
	}

	public void setCodePage(int codePage)
	{
		this.codePage = codePage;
	}

	public boolean useCss() 
	{
		return useCss;
	}

	public void setUseCss(boolean useCss)
	{
		this.useCss = useCss;
	}

	public int getDpi()
	{
		return dpi;
	}

	public void setDpi(int dpi)
	{
		this.dpi = dpi;
	}

	public boolean isEnableLongFileNames() 
	{
		return enableLongFileNames;
	}

	public void setEnableLongFileNames(boolean enableLongFileNames)
	{
		this.enableLongFileNames = enableLongFileNames;
	}

	public ScreenSize getScreenSize()
	{
		return screenSize;
	}

	public void setScreenSize(ScreenSize screenSize)
	{
		this.screenSize = screenSize;
	}

	public boolean isThicket() 
	{
		return thicket;
	}

	public void setThicket(boolean thicket)
	{
		this.thicket = thicket;
	}

	public boolean isVml() 
	{
		return vml;
	}

	public void setVml(boolean vml)
	{
		this.vml = vml;
	}
}
