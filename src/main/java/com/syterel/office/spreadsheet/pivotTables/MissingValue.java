package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * An "m" item value. It has formatting attributes and an optional "x" child whose "v" is held in
 * index.
 */
public class MissingValue extends ItemValue {

	/**
	 * Flags default to false. When true, each is written as "1", and when false it is omitted.
	 */
	private boolean bold;
	private boolean calculatedValue;
	private boolean italic;
	private boolean strikethrough;
	private boolean unusedItem;
	private boolean underline;
	/**
	 * -1 marks a missing "cp" or "in". Values below zero are not written.
	 */
	private int count = -1;
	private int formatIndex = -1;
    /**
     * Integer.MIN_VALUE means there is no "x" child. Any other value, negatives included, is
     * written as an "x" element.
     */
    private int index = Integer.MIN_VALUE;
	private String caption;
	private String backgroundColor;
	private String foregroundColor;
	
	public MissingValue() {
		
	}
	
	/**
	 * The reader must be on the start of "m" and is left on its end tag. If several "x" children
	 * appear, the last one read sets index.
	 */
	MissingValue(InternalXMLStreamReader reader) throws XMLStreamException {
		caption = reader.get().getAttributeValue(null, "c");
		backgroundColor = reader.get().getAttributeValue(null, "bc");
		foregroundColor = reader.get().getAttributeValue(null, "fc");
		String boldAttribute = reader.get().getAttributeValue(null, "b");
		String countAttribute = reader.get().getAttributeValue(null, "cp");
		String calculatedValueAttribute = reader.get().getAttributeValue(null, "f");
		String italicAttribute = reader.get().getAttributeValue(null, "i");
		String formatIndexAttribute = reader.get().getAttributeValue(null, "in");
		String strikethroughAttribute = reader.get().getAttributeValue(null, "st");
		String unusedAttribute = reader.get().getAttributeValue(null, "u");
		String underlineAttribute = reader.get().getAttributeValue(null, "un");
		
		// A missing or empty flag keeps false. Other text is interpreted by
		// SpreadsheetEnumUtil.parseBoolean.
		if(boldAttribute != null && boldAttribute.length() > 0) {
			bold = SpreadsheetEnumUtil.parseBoolean(boldAttribute);
		}
		
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, and the constructor
		// does not complete.
		if(countAttribute != null && countAttribute.length() > 0) {
			count = Integer.parseInt(countAttribute);
		}
		
		if(calculatedValueAttribute != null && calculatedValueAttribute.length() > 0) {
			calculatedValue = SpreadsheetEnumUtil.parseBoolean(calculatedValueAttribute);
		}
		
		if(italicAttribute != null && italicAttribute.length() > 0) {
			italic = SpreadsheetEnumUtil.parseBoolean(italicAttribute);
		}
		
		if(formatIndexAttribute != null && formatIndexAttribute.length() > 0) {
			formatIndex = Integer.parseInt(formatIndexAttribute);
		}
		
		if(strikethroughAttribute != null && strikethroughAttribute.length() > 0) {
			strikethrough = SpreadsheetEnumUtil.parseBoolean(strikethroughAttribute);
		}
		
		if(unusedAttribute != null && unusedAttribute.length() > 0) {
			unusedItem = SpreadsheetEnumUtil.parseBoolean(unusedAttribute);
		}
		
		if(underlineAttribute != null && underlineAttribute.length() > 0) {
			underline = SpreadsheetEnumUtil.parseBoolean(underlineAttribute);
		}
		
		while(true) {
			
			if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && 
					reader.get().getNamespaceURI().equals(Util.S)) {
				
				String indexAttribute = reader.get().getAttributeValue(null, "v");			
	
				// An "x" child without "v" leaves index at Integer.MIN_VALUE, so no "x" is written
				// back.
				if(indexAttribute != null && indexAttribute.length() > 0) {
					index = Integer.parseInt(indexAttribute);
				}
			}
			else if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("m") && 
				reader.get().getNamespaceURI().equals(Util.S)) {
				// The break leaves the reader on this end tag without calling next().
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public MissingValue clone() {
		// Every field is a primitive or a String, so this is a complete independent copy.
		MissingValue copy = new MissingValue();
		copy.bold = this.bold;
		copy.backgroundColor = this.backgroundColor;
		copy.caption = this.caption;
		copy.count = this.count;
		copy.calculatedValue = this.calculatedValue;
		copy.foregroundColor = this.foregroundColor;
		copy.italic = this.italic;
		copy.formatIndex = this.formatIndex;
		copy.strikethrough = this.strikethrough;
		copy.unusedItem = this.unusedItem;
		copy.underline = this.underline;
		copy.index = this.index;
		return copy;
	}
	
	@Override
	public String toString() {
		String text = "";
		
		// Attributes are written in the order u, f, c, cp, in, bc, fc, i, un, st, b.
		if(unusedItem) {
			text += " u=\"1\"";
		}
		
		if(calculatedValue) {
			text += " f=\"1\"";
		}
		
		if(caption != null) {
			// Text attributes are escaped because they are written inside double quotes.
			text += " c=\"" + Util.encodeEscapeCharacters(caption) + "\"";
		}
		
		if(count >= 0) {
			text += " cp=\"" + count + "\"";
		}
		
		if(formatIndex >= 0) {
			text += " in=\"" + formatIndex + "\"";
		}
		
		if(backgroundColor != null) {
			text += " bc=\"" + Util.encodeEscapeCharacters(backgroundColor) + "\"";
		}
		
		if(foregroundColor != null) {
			text += " fc=\"" + Util.encodeEscapeCharacters(foregroundColor) + "\"";
		}
		
		if(italic) {
			text += " i=\"1\"";
		}
		
		if(underline) {
			text += " un=\"1\"";
		}
		
		if(strikethrough) {
			text += " st=\"1\"";
		}
		
		if(bold) {
			text += " b=\"1\"";
		}
		
		text = "<m" + text + ">";	
		
		// For example, index 3 produces <m><x v="3"/></m>, and Integer.MIN_VALUE produces <m></m>.
		if(index > Integer.MIN_VALUE) {
			text += "<x v=\"" + index + "\"/>";
		}
	
		text += "</m>";
		return text;
	}
	
	/**
	 * Checks if value is bold.
	 * 
	 * @return true if value is bold.
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * Sets if value is bold.
	 * 
	 * @param bold true if value is bold.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	/**
	 * Gets the background color.
	 * 
	 * @return the background color.
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Sets the background color.
	 * 
	 * @param backgroundColor the background color.
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Gets the caption.
	 * 
	 * @return the caption.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Sets the caption.
	 * 
	 * @param caption the caption.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets the count.
	 * 
	 * @param count the count.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Checks if value is calculated value.
	 * 
	 * @return true if value is calculated value.
	 */
	public boolean hasCalculatedValue() {
		return calculatedValue;
	}

	/**
	 * Sets if value is calculated value.
	 * 
	 * @param calculatedValue true if value is calculated value.
	 */
	public void setCalculatedValue(boolean calculatedValue) {
		this.calculatedValue = calculatedValue;
	}

	/**
	 * Gets the foreground color.
	 * 
	 * @return the foreground color.
	 */
	public String getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Sets the foreground color.
	 * 
	 * @param foregroundColor the foreground color.
	 */
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Checks if value is italic.
	 * 
	 * @return true if value is italic.
	 */
	public boolean isItalic() {
		return italic;
	}

	/**
	 * Sets if value is italic.
	 * 
	 * @param italic true if value is italic.
	 */
	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * Gets the format index.
	 * 
	 * @return the format index.
	 */
	public int getFormatIndex() {
		return formatIndex;
	}

	/**
	 * Sets the format index.
	 * 
	 * @param formatIndex the format index.
	 */
	public void setFormatIndex(int formatIndex) {
		this.formatIndex = formatIndex;
	}

	/**
	 * Checks if value has strikethrough.
	 * 
	 * @return true if value has strikethrough.
	 */
	public boolean isStrikethrough() {
		return strikethrough;
	}

	/**
	 * Sets if value has strikethrough.
	 * 
	 * @param strikethrough true if value has strikethrough.
	 */
	public void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	/**
	 * Checks if value is unused item.
	 * 
	 * @return true if value is unused item.
	 */
	public boolean isUnusedItem() {
		return unusedItem;
	}

	/**
	 * Sets if value is unused item.
	 * 
	 * @param unusedItem true if value is unused item.
	 */
	public void setUnusedItem(boolean unusedItem) {
		this.unusedItem = unusedItem;
	}

	/**
	 * Checks if value is underlined.
	 * 
	 * @return true if value is underlined.
	 */
	public boolean isUnderline() {
		return underline;
	}

	/**
	 * Sets if value is underlined.
	 * 
	 * @param underline true if value is underlined.
	 */
	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	/**
	 * Gets the index.
	 * 
	 * @return the index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the index.
	 * 
	 * @param index the index.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
