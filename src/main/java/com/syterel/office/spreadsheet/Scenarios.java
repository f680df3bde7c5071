/*
 * Collects scenarios together with the indexes of the current and last shown scenario and a
 * reference sequence. Reading hands each scenario start element to Scenario's constructor, which
 * advances the shared reader to that scenario's end tag; the loop here stops at the scenarios end
 * tag. toString writes the container with each scenario's own XML in list order.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Scenarios {

	private List<Scenario>	items;
	/**
	 * -1 marks current as absent; toString writes it only for 0 or more.
	 */
	private int current = -1;
	/**
	 * Uses the same -1 convention and maps to the show attribute.
	 */
	private int lastShown = -1;
	private String referenceSequence;

	public Scenarios() {

		items = new ArrayList<Scenario>();
	}

	Scenarios(InternalXMLStreamReader reader) throws XMLStreamException {
		items = new ArrayList<Scenario>();

		readElements(reader);
	}

	private void readElements(InternalXMLStreamReader reader) throws XMLStreamException {
		String currentAttr = reader.get().getAttributeValue(null, "current");
		String showAttr = reader.get().getAttributeValue(null, "show");
		String referenceAttr = reader.get().getAttributeValue(null, "sqref");

		if (currentAttr != null && currentAttr.length() > 0) {
			current = Integer.parseInt(currentAttr);
		}

		if (showAttr != null && showAttr.length() > 0) {
			lastShown = Integer.parseInt(showAttr);
		}

		if (referenceAttr != null) {
			referenceSequence = referenceAttr;
		}

		while (true) {
			// Scenario's constructor leaves the reader on the scenario end tag. The end check
			// below does not match that tag, so next() then moves on past it.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scenario") && reader.get().getNamespaceURI().equals(Util.S)) {
				Scenario scenario = new Scenario(reader);
				items.add(scenario);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scenarios") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Deep copy: each Scenario is cloned, so edits to the copy's items do not reach the
	 * original's.
	 */
	public Scenarios  clone() {
		Scenarios copy = new Scenarios();

		for (Scenario item : items) {
			copy.items.add(item.clone());
		}

		copy.current = current;
		copy.lastShown = lastShown;
		copy.referenceSequence = referenceSequence;

		return copy;
	}

	public String toString() {
		String attributes = "";

		// An index of 0 is written as current="0"; only negative values are dropped.
		if (current >= 0) {
			attributes += " current=\"" + current + "\"";
		}

		if (lastShown >= 0) {
			attributes += " show=\"" + lastShown + "\"";
		}

		if (referenceSequence != null) {
			attributes += " sqref=\"" + Util.encodeEscapeCharacters(referenceSequence) + "\"";
		}

		String str = "<scenarios" + attributes + ">";

		for (int i = 0; i < items.size(); i++) {
			str += items.get(i).toString();
		}

		str += "</scenarios>";

		return str;
	}

	public List<Scenario> getItems() {
		return this.items;
	}

	public int getCurrent() {
		return this.current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getLastShown() {
		return this.lastShown;
	}

	public void setLastShown(int lastShown) {
		this.lastShown = lastShown;
	}

	public String getReferenceSequence() {
		return this.referenceSequence;
	}

	public void setReferenceSequence(String referenceSequence) {
		this.referenceSequence = referenceSequence;
	}
}
