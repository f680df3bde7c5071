/*
 * Holds the formatting of one text run and converts it between XML and objects. The
 * package-private constructor walks a stream reader positioned inside an rPr element and fills
 * fields from the child elements it recognises until the matching rPr end tag. toString writes the
 * fields back as an rPr element, and isEmpty recognises the output of an instance with nothing
 * set. Unset state is marked by sentinels: -1 for the numeric fields, null for the object and
 * string fields, and NONE for the two enums. toString omits each field that still holds its
 * sentinel.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class RunProperties {

	private boolean				bold;
	/**
	 * -1 marks the character set as absent; toString writes charset only for values of 0 or more.
	 */
	private int					characterSet		= -1;
	private DataBarColor		color;
	private boolean				condense;
	private boolean				extend;
	/**
	 * -1 marks the family as absent; toString writes family only for values of 0 or more.
	 */
	private int					fontFamily			= -1;
	private boolean				italic;
	private String				font;
	private boolean				outline;
	/**
	 * NONE means no scheme element was read or set, so toString writes none.
	 */
	private FontScheme			scheme				= FontScheme.NONE;
	private boolean				shadow;
	private boolean				strikeThrough;
	/**
	 * -1 marks the size as absent; toString writes sz only when the value exceeds -1.
	 */
	private double				size				= -1;
	private Underline			underline;
	/**
	 * NONE means no vertAlign was read or set, so toString skips it.
	 */
	private RunVerticalAlignment	runVerticalAlignment = RunVerticalAlignment.NONE;

	public RunProperties() {

	}

	RunProperties(InternalXMLStreamReader reader) throws XMLStreamException {
		readElements(reader);
	}

	/**
	 * Scans the stream one event at a time. Each start element in the Util.S namespace whose local
	 * name matches a known property updates that field, and any other element is passed over. The
	 * loop stops on the rPr end element without consuming it, so the reader must already be inside
	 * rPr when this is called.
	 */
	private void readElements(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("b") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				// A toggle element with no val, or an empty one, counts as on, so <b/> sets bold
				// to true; otherwise the val text decides through parseBoolean.
				if (id != null && id.length() > 0) {
					bold = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					bold = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("charset") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					// Integer.parseInt throws NumberFormatException on non-numeric text, and that
					// exception propagates out of the constructor.
					characterSet = Integer.parseInt(id);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S)) {
				// DataBarColor is built from the same reader while it sits on the color start
				// element. The loop then checks for the rPr end and advances as usual.
				color = new DataBarColor(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("condense") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					condense = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					condense = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extend") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					extend = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					extend = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("family") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					fontFamily = Integer.parseInt(id);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("i") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					italic = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					italic = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rFont") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				// Unlike the toggle elements, an empty val is kept as an empty font name; only a
				// missing val leaves font untouched.
				if (id != null) {
					font = id;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("outline") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					outline = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					outline = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scheme") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					scheme = SpreadsheetEnumUtil.parseFontScheme(id);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("shadow") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					shadow = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					shadow = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("strike") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					strikeThrough = SpreadsheetEnumUtil.parseBoolean(id);
				} else {
					strikeThrough = true;
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sz") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					// Parsed as a double so fractional sizes such as 10.5 are kept; malformed text
					// throws NumberFormatException.
					size = Double.parseDouble(id);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("u") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Underline is given the shared reader while it sits on the u start element.
				underline = new Underline(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("vertAlign") && reader.get().getNamespaceURI().equals(Util.S)) {
				String id = reader.get().getAttributeValue(null, "val");

				if (id != null && id.length() > 0) {
					runVerticalAlignment = SpreadsheetEnumUtil.parseRunVerticalAlignment(id);
				}
			}

			// This check runs after every branch, so a property element cannot end the loop; only
			// the rPr end tag in Util.S does.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rPr") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Copies every field. color gets its own clone when present, so changing the copy's color
	 * leaves the original alone. The other object fields are assigned by reference.
	 */
	public RunProperties  clone() {
		RunProperties copy = new RunProperties();
		copy.bold = bold;
		copy.characterSet = characterSet;

		if (color != null) {
			copy.color = color.clone();
		}

		copy.condense = condense;
		copy.extend = extend;
		copy.fontFamily = fontFamily;
		copy.italic = italic;
		copy.font = font;
		copy.outline = outline;
		copy.scheme = scheme;
		copy.shadow = shadow;
		copy.strikeThrough = strikeThrough;
		copy.size = size;
		copy.underline = underline;
		copy.runVerticalAlignment = runVerticalAlignment;

		return copy;
	}

	/**
	 * Writes the child elements in a fixed order, whatever order they were read in: rFont,
	 * charset, family, the toggles, color, sz, u, vertAlign, then scheme. A toggle appears only
	 * when true, as a bare element. A false toggle is left out rather than written with val, and
	 * it reads back as false because the field defaults to false.
	 */
	public String toString() {
		String str = "<rPr>";

		if (font != null) {
			// The font name is escaped because it is placed inside an attribute value.
			str += "<rFont val=\"" + Util.encodeEscapeCharacters(font) + "\"/>";
		}

		if (characterSet >= 0) {
			str += "<charset val=\"" + characterSet + "\"/>";
		}

		if (fontFamily >= 0) {
			str += "<family val=\"" + fontFamily + "\"/>";
		}

		if (bold) {
			str += "<b />";
		}

		if (italic) {
			str += "<i />";
		}

		if (strikeThrough) {
			str += "<strike />";
		}

		if (outline) {
			str += "<outline />";
		}

		if (shadow) {
			str += "<shadow />";
		}

		if (condense) {
			str += "<condense />";
		}

		if (extend) {
			str += "<extend />";
		}

		if (color != null) {
			str += color.toString();
		}

		if (size > -1) {
			// Double.toString keeps a fractional part, so a size of 11 is written as val="11.0".
			str += "<sz val=\"" + Double.toString(size) + "\"/>";
		}

		if (underline != null) {
			str += underline.toString();
		}

		if (runVerticalAlignment != RunVerticalAlignment.NONE) {
			// The enum value is turned back into its attribute text by the
			// parseRunVerticalAlignment overload that takes the enum.
			str += "<vertAlign val=\"" + SpreadsheetEnumUtil.parseRunVerticalAlignment(runVerticalAlignment) + "\"/>";
		}

		if (scheme != FontScheme.NONE) {
			str += "<scheme val=\"" + SpreadsheetEnumUtil.parseFontScheme(scheme) + "\"/>";
		}

		str += "</rPr>";

		return str;
	}

	/**
	 * Compares against the exact text that toString yields for a default instance, where every
	 * field holds its sentinel and nothing is written between the tags: "<rPr></rPr>". Any other
	 * spacing or content counts as non-empty, and a null argument throws NullPointerException.
	 */
	static boolean isEmpty(String innerXml) {
		if (innerXml.equals("<rPr></rPr>")) {
			return true;
		}

		return false;
	}

	public boolean isBold() {
		return this.bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getCharacterSet() {
		return this.characterSet;
	}

	public void setCharacterSet(int characterSet) {
		this.characterSet = characterSet;
	}

	public DataBarColor getColor() {
		return this.color;
	}

	public void setColor(DataBarColor color) {
		this.color = color;
	}

	public boolean isCondense() {
		return this.condense;
	}

	public void setCondense(boolean condense) {
		this.condense = condense;
	}

	public boolean isExtend() {
		return this.extend;
	}

	public void setExtend(boolean extend) {
		this.extend = extend;
	}

	public int getFontFamily() {
		return this.fontFamily;
	}

	public void setFontFamily(int fontFamily) {
		this.fontFamily = fontFamily;
	}

	public boolean isItalic() {
		return this.italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public String getFont() {
		return this.font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public boolean isOutline() {
		return this.outline;
	}

	public void setOutline(boolean outline) {
		this.outline = outline;
	}

	public FontScheme getScheme() {
		return this.scheme;
	}

	public void setScheme(FontScheme scheme) {
		this.scheme = scheme;
	}

	public boolean isShadow() {
		return this.shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public boolean isStrikeThrough() {
		return this.strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough) {
		this.strikeThrough = strikeThrough;
	}

	public double getSize() {
		return this.size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public Underline getUnderline() {
		return this.underline;
	}

	public void setUnderline(Underline underline) {
		this.underline = underline;
	}

	public RunVerticalAlignment getRunVerticalAlignment() {
		return this.runVerticalAlignment;
	}

	public void setRunVerticalAlignment(RunVerticalAlignment runVerticalAlignment) {
		this.runVerticalAlignment = runVerticalAlignment;
	}
}
