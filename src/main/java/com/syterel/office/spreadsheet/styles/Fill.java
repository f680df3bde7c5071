/*
 * Reads a fill element's gradientFill and patternFill children and writes them back inside a fill
 * element.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class Fill {

	/**
	 * Either, both or neither may be set; parsing keeps whichever children appear, and if a kind
	 * repeats the last one wins.
	 */
	private GradientFill gradient;

	private PatternFill pattern;

	public Fill() {
	}

	public Fill(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// Starts at the current event and leaves the reader on the fill end element.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("gradientFill") && reader.get().getNamespaceURI().equals(Util.S)) {
				gradient = new GradientFill(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("patternFill") && reader.get().getNamespaceURI().equals(Util.S)) {
				pattern = new PatternFill(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fill") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public Fill clone() {
		Fill copy = new Fill();
		if (gradient != null) {
			copy.gradient = gradient.clone();
		}
		if (pattern != null) {
			copy.pattern = pattern.clone();
		}
		return copy;
	}

	/**
	 * Gradient is written before pattern; with neither set the output is <fill></fill>.
	 */
	@Override
	public String toString() {
		String str = "<fill>";

		if (gradient != null) {
			str += this.gradient.toString();
		}

		if (pattern != null) {
			str += this.pattern.toString();
		}

		str += "</fill>";

		return str;
	}

	public GradientFill getGradient() {
		return gradient;
	}

	public void setGradient(GradientFill gradient) {
		this.gradient = gradient;
	}

	public PatternFill getPattern() {
		return pattern;
	}

	public void setPattern(PatternFill pattern) {
		this.pattern = pattern;
	}

}
