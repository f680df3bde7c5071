/*
 * Holds the attributes of a raf element: a ref string, a sheetId, an autoFormatId and six apply
 * flags. The package-private constructor reads them from a reader on the raf start tag and skips
 * to its end tag. toString rebuilds a self-closing raf tag from the fields that are set, and clone
 * copies every field. -1 marks a missing number and false a missing flag, and neither is written
 * back.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionAutoFormat 
{
	private boolean applyAlignmentFormats;
	private boolean applyBorderFormats;
	private boolean applyFontFormats;
	private boolean applyNumberFormats;
	private boolean applyPatternFormats;
	private boolean applyWidthHeightFormats;
	/**
	 * -1 means autoFormatId was absent, and toString writes it only for values of 0 and up.
	 */
	private int autoFormatId = -1;
	private int sheetId = -1;
	private String reference;

	public RevisionAutoFormat()
	{
		
	}

	/**
	 * The reader must be on the raf start tag, since all attributes come from the current event.
	 */
	RevisionAutoFormat(InternalXMLStreamReader reader) throws XMLStreamException  
	{
		readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		// ref stays null when it is absent, and toString then leaves it out.
		reference = reader.get().getAttributeValue(null, "ref");
		
		String ruleApplyAlignmentFormats = reader.get().getAttributeValue(null, "applyAlignmentFormats");
		String ruleApplyBorderFormats = reader.get().getAttributeValue(null, "applyBorderFormats");
		String ruleApplyFontFormats = reader.get().getAttributeValue(null, "applyFontFormats");
		String ruleApplyNumberFormats = reader.get().getAttributeValue(null, "applyNumberFormats");
		String ruleApplyPatternFormats = reader.get().getAttributeValue(null, "applyPatternFormats");
		String ruleApplyWidthHeightFormats = reader.get().getAttributeValue(null, "applyWidthHeightFormats");
		String ruleAutoFormatId = reader.get().getAttributeValue(null, "autoFormatId");
		String ruleSheetId = reader.get().getAttributeValue(null, "sheetId");

		// Each flag is set only when its attribute is present and non-empty, so a missing one
		// stays false. SpreadsheetEnumUtil.parseBoolean decides how the text maps to true or
		// false.
		if (ruleApplyAlignmentFormats != null && ruleApplyAlignmentFormats.length() > 0)
		{
			applyAlignmentFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyAlignmentFormats);
		}

		if (ruleApplyBorderFormats != null && ruleApplyBorderFormats.length() > 0)
		{
			applyBorderFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyBorderFormats);
		}
		
		if (ruleApplyFontFormats != null && ruleApplyFontFormats.length() > 0)
		{
			applyFontFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyFontFormats);
		}
		
		if (ruleApplyNumberFormats != null && ruleApplyNumberFormats.length() > 0)
		{
			applyNumberFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyNumberFormats);
		}
		
		if (ruleApplyPatternFormats != null && ruleApplyPatternFormats.length() > 0)
		{
			applyPatternFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyPatternFormats);
		}
		
		if (ruleApplyWidthHeightFormats != null && ruleApplyWidthHeightFormats.length() > 0)
		{
			applyWidthHeightFormats = SpreadsheetEnumUtil.parseBoolean(ruleApplyWidthHeightFormats);
		}
		
		// Integer.parseInt throws NumberFormatException on non-numeric text, which stops the parse
		// before the end tag is reached.
		if (ruleAutoFormatId != null && ruleAutoFormatId.length() > 0)
		{
			autoFormatId = Integer.parseInt(ruleAutoFormatId);
		}
		
		if (ruleSheetId != null && ruleSheetId.length() > 0)
		{
			sheetId = Integer.parseInt(ruleSheetId);
		}

		// Child content is ignored, and the loop leaves the reader on the raf end tag.
		while (true)  
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
				reader.get().getLocalName().equals("raf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * Every field is a primitive or a string, so a field-by-field copy is independent of the
	 * original.
	 */
	@Override
	public RevisionAutoFormat clone()
	{
		RevisionAutoFormat copy = new RevisionAutoFormat();
		copy.applyAlignmentFormats = applyAlignmentFormats;
		copy.applyBorderFormats = applyBorderFormats;
		copy.applyFontFormats = applyFontFormats;
		copy.applyNumberFormats = applyNumberFormats;
		copy.applyPatternFormats = applyPatternFormats;
		copy.applyWidthHeightFormats = applyWidthHeightFormats;
		copy.autoFormatId = autoFormatId;
		copy.reference = reference;
		copy.sheetId = sheetId;
		
		return copy;
	}
	
	@Override
	public String toString() 
	{
		// Attributes are written as sheetId, autoFormatId, the flags, then ref, regardless of
		// input order. Example: sheetId 2, autoFormatId 7, applyFontFormats true and ref "A1:B3"
		// give <raf sheetId="2" autoFormatId="7" applyFontFormats="1" ref="A1:B3"/>.
		String xml = "<raf";
		String innerXml = "";
		
		if (sheetId >= 0)
		{
			// Plain assignment is enough because innerXml is still empty at this point.
			innerXml = " sheetId=\"" + sheetId + "\"";
		}
		
		if (autoFormatId >= 0)
		{
			innerXml += " autoFormatId=\"" + autoFormatId + "\"";
		}
		
		// A flag is written only when it is true, as 1. A flag read as false is dropped, and
		// reading the output back gives the same false.
		if (applyNumberFormats)
		{
			innerXml += " applyNumberFormats=\"1\"";
		}
		
		if (applyBorderFormats)
		{
			innerXml += " applyBorderFormats=\"1\"";
		}
		
		if (applyFontFormats)
		{
			innerXml += " applyFontFormats=\"1\"";
		}
		
		if (applyPatternFormats)
		{
			innerXml += " applyPatternFormats=\"1\"";
		}
		
		if (applyAlignmentFormats)
		{
			innerXml += " applyAlignmentFormats=\"1\"";
		}
		
		if (applyWidthHeightFormats)
		{
			innerXml += " applyWidthHeightFormats=\"1\"";
		}
		
		if (reference != null)
		{
			// ref is escaped with Util.encodeEscapeCharacters; the numbers and flags are written
			// as they are.
			innerXml += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		
		xml += innerXml + "/>";

		return xml;
	}

	public boolean isApplyAlignmentFormats()
	{
		return applyAlignmentFormats;
	}

	public void setApplyAlignmentFormats(boolean applyAlignmentFormats)
	{
		this.applyAlignmentFormats = applyAlignmentFormats;
	}

	public boolean isApplyBorderFormats()
	{
		return applyBorderFormats;
	}

	public void setApplyBorderFormats(boolean applyBorderFormats)
	{
		this.applyBorderFormats = applyBorderFormats;
	}

	public boolean isApplyFontFormats()
	{
		return applyFontFormats;
	}

	public void setApplyFontFormats(boolean applyFontFormats)
	{
		this.applyFontFormats = applyFontFormats;
	}

	public boolean isApplyNumberFormats()
	{
		return applyNumberFormats;
	}

	public void setApplyNumberFormats(boolean applyNumberFormats)
	{
		this.applyNumberFormats = applyNumberFormats;
	}

	public boolean isApplyPatternFormats()
	{
		return applyPatternFormats;
	}

	public void setApplyPatternFormats(boolean applyPatternFormats)
	{
		this.applyPatternFormats = applyPatternFormats;
	}

	public boolean isApplyWidthHeightFormats()
	{
		return applyWidthHeightFormats;
	}

	public void setApplyWidthHeightFormats(boolean applyWidthHeightFormats)
	{
		this.applyWidthHeightFormats = applyWidthHeightFormats;
	}

	public int getAutoFormatID()
	{
		return autoFormatId;
	}

	public void setAutoFormatID(int autoFormatId)
	{
		this.autoFormatId = autoFormatId;
	}

	public int getSheetID()
	{
		return sheetId;
	}

	/**
	 * A negative value makes toString leave out sheetId.
	 */
	public void setSheetID(int sheetId)
	{
		this.sheetId = sheetId;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}
}
