/*
 * Models a web query element: nine boolean flags named by FLAGS, the url, post and editPage text,
 * an HTML formatting choice, and the list of tables to import. Parsing reads the flags by index
 * and the other attributes from the start tag. It then walks to the webPr end tag, turning each m,
 * s or x child in the spreadsheet namespace into one string entry in tables. toString reverses
 * that encoding by splitting each entry's first character from the rest. clone gives the copy its
 * own flags array and tables list.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * A webPr element: the URL and options of a web query, and the tables it imports (by number,
 * "x", or by name, "s"; "m" stands for a missing entry). Values equal to the schema defaults
 * are left out of the toString output.
 */
public class WebQueryProperties 
{
	/**
	 * FLAGS[i] is the attribute name for flags[i]; this order is also the order the flags are
	 * written in, and flags is sized from its length.
	 */
	private static final String[] FLAGS = { "xml", "sourceData", "parsePre", "consecutive", "firstRow", "xl97", "textDates", "xl2000", "htmlTables" };
	
	/**
	 * All false by default, so toString writes a flag only when it is true, as "1".
	 */
	private boolean[] flags = new boolean[FLAGS.length];
	private String url;
	private String post;
	private String editPage;
	private HtmlFormattingHandling htmlFormat = HtmlFormattingHandling.NONE;
	/**
	 * Each entry is the child element's name followed by its v value, so an x child with v="3"
	 * becomes "x3"; an m child is stored as null.
	 */
	private List<String> tables = new ArrayList<String>();
	
	public WebQueryProperties()
	{
		
	}
	
	WebQueryProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	/**
	 * Returns with the reader on the webPr end element.
	 */
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Each flag keeps false when its attribute is absent or empty.
		for(int i = 0; i < FLAGS.length; i++)
		{
			String value = reader.get().getAttributeValue(null, FLAGS[i]);
			
			if(value != null && value.length() > 0)
			{
				flags[i] = SpreadsheetEnumUtil.parseBoolean(value);
			}
		}
		
		url = reader.get().getAttributeValue(null, "url");
		post = reader.get().getAttributeValue(null, "post");
		editPage = reader.get().getAttributeValue(null, "editPage");
		
		String value = reader.get().getAttributeValue(null, "htmlFormat");
		
		if(value != null && value.length() > 0)
		{
			htmlFormat = SpreadsheetEnumUtil.parseHtmlFormattingHandling(value);
		}
		
		while (true) 
		{
			// Every start element in the spreadsheet namespace reaches this test, but only m, s
			// and x add an entry; others are passed over.
			if (reader.get().isStartElement() && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				String name = reader.get().getLocalName();
				
				if(name.equals("m"))
				{
					tables.add(null);
				}
				else if(name.equals("s") || name.equals("x"))
				{
					// Concatenating the name keeps the element kind, which toString recovers with
					// charAt(0).
					tables.add(name + reader.get().getAttributeValue(null, "v"));
				}
			}
			
			// The end test runs after the child check on the same event, so the loop stops on the
			// webPr end tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public WebQueryProperties clone()
	{
		WebQueryProperties copy = new WebQueryProperties();

		// flags.clone() gives the copy its own array, so setting a flag on one object does not
		// change the other.
		copy.flags = this.flags.clone();
		copy.url = this.url;
		copy.post = this.post;
		copy.editPage = this.editPage;
		copy.htmlFormat = this.htmlFormat;
		copy.tables.addAll(this.tables);

		return copy;
	}
	
	/**
	 * With every value at its default and no table this yields exactly "<webPr/>".
	 */
	@Override
	public String toString()
	{
		String result = "";

		for(int i = 0; i < FLAGS.length; i++)
		{
			if(flags[i])
			{
				result += " " + FLAGS[i] + "=\"1\"";
			}
		}
		
		if(url != null)
		{
			result += " url=\"" + Util.encodeEscapeCharacters(url) + "\"";
		}
		
		if(post != null)
		{
			result += " post=\"" + Util.encodeEscapeCharacters(post) + "\"";
		}
		
		if(htmlFormat != HtmlFormattingHandling.NONE)
		{
			result += " htmlFormat=\"" + SpreadsheetEnumUtil.parseHtmlFormattingHandling(htmlFormat) + "\"";
		}
		
		if(editPage != null)
		{
			result += " editPage=\"" + Util.encodeEscapeCharacters(editPage) + "\"";
		}
		
		if(tables.size() == 0)
		{
			return "<webPr" + result + "/>";
		}
		
		// count includes m entries, because each is a null element in tables.
		String tablesXml = "<tables count=\"" + tables.size() + "\">";
		
		for(String table : tables)
		{
			if(table == null)
			{
				tablesXml += "<m/>";
			}
			else
			{
				// charAt(0) restores the element name and substring(1) its value; for example "s2"
				// gives <s v="2"/>.
				tablesXml += "<" + table.charAt(0) + " v=\"" + Util.encodeEscapeCharacters(table.substring(1)) + "\"/>";
			}
		}
		
		tablesXml += "</tables>";
		
		return "<webPr" + result + ">" + tablesXml + "</webPr>";
	}

	/**
	 * Matches only the exact bare tag, so any true flag, attribute or table makes this false.
	 */
	static boolean isEmptyElement(String value) 
	{
		return value.equals("<webPr/>");
	}
}
