/*
 * Reads the auto, indexed, rgb, theme and tint attributes of an fgColor element and writes back
 * only those that hold a set value.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class ForegroundColor {

	private boolean auto;

	/**
	 * -1 marks indexed as absent, and theme uses the same mark; output writes them only when 0 or
	 * more.
	 */
	private int indexedColor = -1;

	/**
	 * Kept as the raw rgb text and escaped only on output.
	 */
	private String color;

	private int theme = -1;

	/**
	 * -2 marks tint as absent. Any value above -2 is written through Double.toString, so a parsed
	 * tint of 0 comes back as tint="0.0" and -0.25 as "-0.25".
	 */
	private double tint = -2;

	public ForegroundColor() {
	}

	/**
	 * The reader must be on the fgColor start element for the attributes to be read.
	 */
	ForegroundColor(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String autoString = reader.get().getAttributeValue(null, "auto");
		String indexedColorString = reader.get().getAttributeValue(null, "indexed");
		String rgbString = reader.get().getAttributeValue(null, "rgb");
		String themeString = reader.get().getAttributeValue(null, "theme");
		String tintString = reader.get().getAttributeValue(null, "tint");

		if (autoString != null && autoString.length() > 0) {
			auto = SpreadsheetEnumUtil.parseBoolean(autoString);
		}

		if (indexedColorString != null && indexedColorString.length() > 0) {
			indexedColor = Integer.parseInt(indexedColorString);
		}

		if (rgbString != null && rgbString.length() > 0) {
			color = rgbString;
		}

		if (themeString != null && themeString.length() > 0) {
			theme = Integer.parseInt(themeString);
		}

		if (tintString != null && tintString.length() > 0) {
			tint = Double.parseDouble(tintString);
		}

		// Everything inside fgColor is skipped, and the reader is left on its end element.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fgColor") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public ForegroundColor clone() {
		ForegroundColor copy = new ForegroundColor();
		copy.auto = auto;
		copy.indexedColor = indexedColor;
		copy.color = color;
		copy.theme = theme;
		copy.tint = tint;
		return copy;
	}

	@Override
	public String toString() {
		String str = "";

		if (auto) {
			str += " auto=\"1\"";
		}

		if (indexedColor >= 0) {
			str += " indexed=\"" + indexedColor + "\"";
		}

		if (color != null) {
			str += " rgb=\"" + Util.encodeEscapeCharacters(color) + "\"";
		}

		if (theme >= 0) {
			str += " theme=\"" + theme + "\"";
		}

		if (tint > -2) {
			str += " tint=\"" + Double.toString(tint) + "\"";
		}

		str = "<fgColor" + str + "/>";

		return str;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public int getIndexedColor() {
		return indexedColor;
	}

	public void setIndexedColor(int indexedColor) {
		this.indexedColor = indexedColor;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public double getTint() {
		return tint;
	}

	/**
	 * A value of -2 or less drops tint from the output.
	 */
	public void setTint(double tint) {
		this.tint = tint;
	}

}
