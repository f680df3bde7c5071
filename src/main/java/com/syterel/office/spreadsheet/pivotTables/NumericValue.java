package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
 * An "n" item value: a number with the same formatting attributes and optional "x" child as
 * MissingValue.
 */
public class NumericValue extends ItemValue {

	private boolean bold;
	private boolean calculatedValue;
	private boolean italic;
	private boolean strikethrough;
	private boolean unusedItem;
	private boolean underline;
	/**
	 * -1 marks a missing "cp" or "in", and such values are not written.
	 */
	private int count = -1;
	private int formatIndex = -1;
    /**
     * -2147483648 marks a missing "v". toString writes value only when it is strictly greater.
     * That exact number, anything below it and NaN (every comparison with NaN is false) are never
     * written.
     */
    private double value = -2147483648;
    /**
     * Integer.MIN_VALUE means there is no "x" child. Any other index is written as an "x" element.
     */
    private int index = Integer.MIN_VALUE;
	private String caption;
	private String backgroundColor;
	private String foregroundColor;
	
	public NumericValue() {
		
	}
	
	/**
	 * All other fields keep their missing-value defaults, so only "v" is written.
	 */
	public NumericValue(double value) {
		this.value = value;
	}
	
	/**
	 * The reader must be on the start of "n" and is left on its end tag. If several "x" children
	 * appear, the last one read sets index.
	 */
	NumericValue(InternalXMLStreamReader reader) throws XMLStreamException {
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
		String valueAttribute = reader.get().getAttributeValue(null, "v");
		
		// A missing or empty flag keeps false. Other text is interpreted by
		// SpreadsheetEnumUtil.parseBoolean.
		if(boldAttribute != null && boldAttribute.length() > 0) {
			bold = SpreadsheetEnumUtil.parseBoolean(boldAttribute);
		}
		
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
		
		if(valueAttribute != null && valueAttribute.length() > 0) {
			// Double.parseDouble accepts forms such as "1e3" and throws NumberFormatException on
			// non-numeric text.
			value = Double.parseDouble(valueAttribute);
		}
		
		while(true) {
			
			if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("x") && 
					reader.get().getNamespaceURI().equals(Util.S)) {
				
				// This "v" belongs to the "x" child and becomes index. It is separate from the
				// element's own "v" value.
				String indexAttribute = reader.get().getAttributeValue(null, "v");			
	
				if(indexAttribute != null && indexAttribute.length() > 0) {
					index = Integer.parseInt(indexAttribute);
				}
			}
			else if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("n") && 
				reader.get().getNamespaceURI().equals(Util.S)) {
				// The break leaves the reader on this end tag without calling next().
				break;
			}
			
			reader.get().next();
		}
	}
	
	@Override
	public NumericValue clone() {
		// Every field is a primitive or a String, so this is a complete independent copy.
		NumericValue copy = new NumericValue();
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
		copy.value = this.value;
		copy.index = this.index;
		return copy;
	}
	
	@Override
	public String toString() {
		String text = "";
		
		if(value > -2147483648) {
			// Double.toString always writes a fraction or exponent. For example, 5 becomes "5.0"
			// and 10000000 becomes "1.0E7".
			text += " v=\"" + Double.toString(value) + "\"";
		}
		
		// After "v", attributes are written in the order u, f, c, cp, in, bc, fc, i, un, st, b.
		if(unusedItem) {
			text += " u=\"1\"";
		}
		
		if(calculatedValue) {
			text += " f=\"1\"";
		}
		
		if(caption != null) {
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
		
		text = "<n" + text + ">";	
		
		// For example, index 2 and value 4 give <n v="4.0"><x v="2"/></n>.
		if(index > Integer.MIN_VALUE) {
			text += "<x v=\"" + index + "\"/>";
		}
	
		text += "</n>";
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

	/**
	 * Gets the value.
	 * 
	 * @return the value.
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value the value.
	 */
	public void setValue(double value) {
		this.value = value;
	}
}
