/*
 * Holds the text-import settings of a textPr element: its attributes plus the textField children
 * that give each column's data type and position. Parsing reads the attributes from the start tag
 * through two helpers that apply defaults, then walks the stream to the textPr end tag. Each
 * textField start tag it meets appends one entry to each of two parallel lists, so the lists stay
 * the same length. toString writes only non-default attributes and, when fields exist, a
 * textFields child with a count; with no fields the tag is self-closing, which isEmptyElement
 * tests. clone copies all eighteen fields into new lists.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * A textPr element: how a text file is imported, and the textField list that gives each column's
 * data type and position. Values equal to the schema defaults are left out of the toString
 * output.
 */
public class TextImportSettings 
{
	private boolean prompt = true;
	private FileType fileType = FileType.NONE;
	/**
	 * -1 marks an absent codePage or firstRow: readInteger returns -1 for a missing value, and
	 * toString writes these only when they are 0 or more.
	 */
	private int codePage = -1;
	private int firstRow = -1;
	private String sourceFile;
	private boolean delimited = true;
	private String decimal;
	private String thousands;
	private boolean tab = true;
	private boolean space;
	private boolean comma;
	private boolean semicolon;
	private boolean consecutive;
	private Qualifier qualifier = Qualifier.NONE;
	/**
	 * True only when a qualifier attribute was present and parsed to NONE. Because NONE also marks
	 * an absent attribute, this flag is what makes toString write that explicit value back instead
	 * of dropping it.
	 */
	private boolean explicitNone;
	private String delimiter;
	/**
	 * fieldTypes and fieldPositions are parallel: index i of each belongs to the same textField. A
	 * missing type is stored as NONE and a missing position as -1.
	 */
	private List<TextFieldDataType> fieldTypes = new ArrayList<TextFieldDataType>();
	private List<Integer> fieldPositions = new ArrayList<Integer>();
	
	public TextImportSettings()
	{
		
	}
	
	TextImportSettings(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	/**
	 * Returns defaultValue for a missing or empty attribute, so parseElement restates the field
	 * initializers through these defaults.
	 */
	private static boolean readBoolean(InternalXMLStreamReader reader, String name, boolean defaultValue)
	{
		String value = reader.get().getAttributeValue(null, name);
		
		if(value != null && value.length() > 0)
		{
			return SpreadsheetEnumUtil.parseBoolean(value);
		}
		
		return defaultValue;
	}
	
	/**
	 * Returns -1 for a missing or empty attribute; non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static int readInteger(InternalXMLStreamReader reader, String name)
	{
		String value = reader.get().getAttributeValue(null, name);
		
		if(value != null && value.length() > 0)
		{
			return Integer.parseInt(value);
		}
		
		return -1;
	}
	
	/**
	 * Returns with the reader on the textPr end element.
	 */
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// The reader is still on the textPr start tag here; every attribute must be read before
		// the loop below advances it.
		prompt = readBoolean(reader, "prompt", true);
		codePage = readInteger(reader, "codePage");
		firstRow = readInteger(reader, "firstRow");
		sourceFile = reader.get().getAttributeValue(null, "sourceFile");
		delimited = readBoolean(reader, "delimited", true);
		decimal = reader.get().getAttributeValue(null, "decimal");
		thousands = reader.get().getAttributeValue(null, "thousands");
		tab = readBoolean(reader, "tab", true);
		space = readBoolean(reader, "space", false);
		comma = readBoolean(reader, "comma", false);
		semicolon = readBoolean(reader, "semicolon", false);
		consecutive = readBoolean(reader, "consecutive", false);
		delimiter = reader.get().getAttributeValue(null, "delimiter");
		
		String value = reader.get().getAttributeValue(null, "fileType");
		
		if(value != null && value.length() > 0)
		{
			fileType = SpreadsheetEnumUtil.parseFileType(value);
		}
		
		value = reader.get().getAttributeValue(null, "qualifier");
		
		if(value != null && value.length() > 0)
		{
			qualifier = SpreadsheetEnumUtil.parseQualifier(value);
			// An absent qualifier leaves explicitNone false, while a present one that parses to
			// NONE sets it true.
			explicitNone = qualifier == Qualifier.NONE;
		}
		
		// The textField test runs before the end test on the same event; the loop stops on the
		// textPr end tag in the spreadsheet namespace.
		while (true) 
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("textField") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				value = reader.get().getAttributeValue(null, "type");
				
				// Type and position are appended together, one entry each per textField, which
				// keeps the two lists aligned.
				fieldTypes.add(value != null && value.length() > 0 ? SpreadsheetEnumUtil.parseTextFieldDataType(value) : TextFieldDataType.NONE);
				// Read while the reader is on the textField start tag, so position comes from that
				// child, not from textPr.
				fieldPositions.add(readInteger(reader, "position"));
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("textPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public TextImportSettings clone()
	{
		TextImportSettings copy = new TextImportSettings();

		copy.prompt = this.prompt;
		copy.fileType = this.fileType;
		copy.codePage = this.codePage;
		copy.firstRow = this.firstRow;
		copy.sourceFile = this.sourceFile;
		copy.delimited = this.delimited;
		copy.decimal = this.decimal;
		copy.thousands = this.thousands;
		copy.tab = this.tab;
		copy.space = this.space;
		copy.comma = this.comma;
		copy.semicolon = this.semicolon;
		copy.consecutive = this.consecutive;
		copy.qualifier = this.qualifier;
		copy.explicitNone = this.explicitNone;
		copy.delimiter = this.delimiter;
		// addAll fills the copy's own lists, so adding to or removing from one object's field
		// lists does not change the other's.
		copy.fieldTypes.addAll(this.fieldTypes);
		copy.fieldPositions.addAll(this.fieldPositions);

		return copy;
	}
	
	/**
	 * With every value at its default and no text field this yields exactly "<textPr/>".
	 */
	@Override
	public String toString()
	{
		String result = "";

		if(!prompt)
		{
			result += " prompt=\"0\"";
		}
		
		if(fileType != FileType.NONE)
		{
			result += " fileType=\"" + SpreadsheetEnumUtil.parseFileType(fileType) + "\"";
		}
		
		if(codePage >= 0)
		{
			result += " codePage=\"" + codePage + "\"";
		}
		
		if(firstRow >= 0)
		{
			result += " firstRow=\"" + firstRow + "\"";
		}
		
		if(sourceFile != null)
		{
			result += " sourceFile=\"" + Util.encodeEscapeCharacters(sourceFile) + "\"";
		}
		
		if(!delimited)
		{
			result += " delimited=\"0\"";
		}
		
		if(decimal != null)
		{
			result += " decimal=\"" + Util.encodeEscapeCharacters(decimal) + "\"";
		}
		
		if(thousands != null)
		{
			result += " thousands=\"" + Util.encodeEscapeCharacters(thousands) + "\"";
		}
		
		if(!tab)
		{
			result += " tab=\"0\"";
		}
		
		if(space)
		{
			result += " space=\"1\"";
		}
		
		if(comma)
		{
			result += " comma=\"1\"";
		}
		
		if(semicolon)
		{
			result += " semicolon=\"1\"";
		}
		
		if(consecutive)
		{
			result += " consecutive=\"1\"";
		}
		
		// Written when the qualifier is not NONE, or when NONE was given explicitly in the source.
		if(qualifier != Qualifier.NONE || explicitNone)
		{
			result += " qualifier=\"" + SpreadsheetEnumUtil.parseQualifier(qualifier) + "\"";
		}
		
		if(delimiter != null)
		{
			result += " delimiter=\"" + Util.encodeEscapeCharacters(delimiter) + "\"";
		}
		
		// With no fields the element is self-closing, the only form isEmptyElement can match.
		if(fieldTypes.size() == 0)
		{
			return "<textPr" + result + "/>";
		}
		
		// count is taken from fieldTypes, and the loop indexes fieldPositions with the same i,
		// relying on the lists being equal in length.
		String fields = "<textFields count=\"" + fieldTypes.size() + "\">";
		
		for(int i = 0; i < fieldTypes.size(); i++)
		{
			fields += "<textField";
			
			if(fieldTypes.get(i) != TextFieldDataType.NONE)
			{
				fields += " type=\"" + SpreadsheetEnumUtil.parseTextFieldDataType(fieldTypes.get(i)) + "\"";
			}
			
			// For example a field with type NONE and position 3 gives <textField position="3"/>.
			if(fieldPositions.get(i) >= 0)
			{
				fields += " position=\"" + fieldPositions.get(i) + "\"";
			}
			
			fields += "/>";
		}
		
		fields += "</textFields>";
		
		return "<textPr" + result + ">" + fields + "</textPr>";
	}

	/**
	 * Compares toString output with the bare tag, so any attribute or text field makes this false.
	 */
	static boolean isEmptyElement(String value) 
	{
		return value.equals("<textPr/>");
	}
}
