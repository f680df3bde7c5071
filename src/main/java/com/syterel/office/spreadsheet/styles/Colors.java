/*
 * Holds the indexedColors and mruColors lists of a colors element, reading rgbColor entries and
 * color entries in document order and writing them back in the same order. Other elements inside
 * colors are skipped.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.DataBarColor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Colors {

	/**
	 * Both lists are created by every constructor and handed out as is by the getters, so callers
	 * edit them in place and toString reflects those edits.
	 */
	private List<RgbColor> indexedColors;

	private List<DataBarColor> mruColors;

	public Colors() {
		indexedColors = new ArrayList<RgbColor>();
		mruColors = new ArrayList<DataBarColor>();
	}

	/**
	 * Starts at the reader's current event and stops on the colors end element without advancing
	 * past it.
	 */
	Colors(InternalXMLStreamReader reader) throws XMLStreamException {
		indexedColors = new ArrayList<RgbColor>();
		mruColors = new ArrayList<DataBarColor>();

		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("indexedColors") && reader.get().getNamespaceURI().equals(Util.S)) {
				// The inner loop collects every rgbColor until the indexedColors end element,
				// which the outer loop then also checks before moving on.
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rgbColor") && reader.get().getNamespaceURI().equals(Util.S)) {
						RgbColor data = new RgbColor(reader);

						indexedColors.add(data);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("indexedColors") && reader.get().getNamespaceURI().equals(Util.S)) {
						break;
					}

					reader.get().next();
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("mruColors") && reader.get().getNamespaceURI().equals(Util.S)) {
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S)) {
						DataBarColor data = new DataBarColor(reader);

						mruColors.add(data);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("mruColors") && reader.get().getNamespaceURI().equals(Util.S)) {
						break;
					}

					reader.get().next();
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colors") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The copy gets new lists filled with each entry's clone.
	 */
	@Override
	public Colors clone() {
		Colors copy = new Colors();
		for (RgbColor color : indexedColors) {
			copy.indexedColors.add(color.clone());
		}
		for (DataBarColor color : mruColors) {
			copy.mruColors.add(color.clone());
		}
		return copy;
	}

	@Override
	public String toString() {
		String str = "";

		// The colors wrapper is always written, so with both lists empty the result is
		// <colors></colors>; an empty list's own wrapper is left out.
		if (indexedColors.size() > 0) {
			str += "<colors><indexedColors>";

			for (int i = 0; i < indexedColors.size(); i++) {
				str += indexedColors.get(i).toString();
			}

			str += "</indexedColors>";
		} else {
			str += "<colors>";
		}

		if (mruColors.size() > 0) {
			str += "<mruColors>";

			for (int i = 0; i < mruColors.size(); i++) {
				str += mruColors.get(i).toString();
			}

			str += "</mruColors>";
		}

		str += "</colors>";

		return str;
	}

	public List<RgbColor> getIndexedColors() {
		return indexedColors;
	}

	public List<DataBarColor> getMruColors() {
		return mruColors;
	}

}
