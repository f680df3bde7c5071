/*
 * Models a shared-string si element that holds an optional plain text, a list of rich-text runs
 * and phonetic properties. Every constructor creates the run list and a default
 * PhoneticProperties, so neither is null afterwards. readContent fills them from the stream up to
 * the si end tag. toString writes them back as text, then runs, then phonetic properties.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class StringItem {
	private PhoneticProperties phoneticProperties;
	private Text text;
	private List<Run> runs;
	
	public StringItem() {
		runs = new ArrayList<Run>();
		phoneticProperties = new PhoneticProperties();
	}

	StringItem(InternalXMLStreamReader reader) throws XMLStreamException {
		runs = new ArrayList<Run>();
		phoneticProperties = new PhoneticProperties();
		readContent(reader);
	}

	public StringItem(Text text) {
		runs = new ArrayList<Run>();
		phoneticProperties = new PhoneticProperties();
		this.text = text;
	}

	public StringItem(String text) {
		runs = new ArrayList<Run>();
		phoneticProperties = new PhoneticProperties();
		this.text = new Text(text);
	}
	
	/**
	 * Expects the reader on the si start tag and leaves it on the si end tag. Run and
	 * PhoneticProperties are handed the shared reader while it is positioned on their start tags.
	 */
	private void readContent(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S)) {
				Run run = new Run(reader);
				runs.add(run);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("t") && reader.get().getNamespaceURI().equals(Util.S)) {
				String spaceText = reader.get().getAttributeValue(null, "space");

				// Only the value "preserve" turns preservation on. An absent space attribute gives
				// false, unlike Text's default of true.
				boolean preserveSpace = spaceText != null && spaceText.equals("preserve");

				// getElementText consumes the text and leaves the reader on the t end tag, so the
				// later checks and next() carry on after it. Each t replaces any earlier text.
				String textText = reader.get().getElementText();

				if (textText != null) {
					text = new Text(textText, preserveSpace);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("phoneticPr") && reader.get().getNamespaceURI().equals(Util.S)) {
				phoneticProperties = new PhoneticProperties(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("si") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	public StringItem clone() {
		StringItem copy = new StringItem();

		for (Run run : runs) {
			copy.runs.add(run.clone());
		}

		if (text != null) {
			copy.text = text.clone();
		}

		// No null check is needed, since every constructor sets phoneticProperties and nothing
		// here clears it.
		copy.phoneticProperties = phoneticProperties.clone();

		return copy;
	}

	public String toString() {
		StringBuilder xml = new StringBuilder();
		xml.append("<si>");
		
		// Text is written before the runs, whatever order they had when read.
		if (text != null) {
			xml.append(text.toString());
		}
		
		for (int i = 0; i < runs.size(); i++) {
			xml.append(runs.get(i).toString());
		}

		String phoneticPropertiesText = phoneticProperties.toString();

		// Phonetic markup is dropped when PhoneticProperties.isEmpty judges the serialized form
		// empty.
		if (!PhoneticProperties.isEmpty(phoneticPropertiesText)) {
			xml.append(phoneticPropertiesText);
		}

		xml.append("</si>");

		return xml.toString();
	}
	
	public PhoneticProperties getPhoneticProperties() {
		return phoneticProperties;
	}
	
	public Text getText() {
		return text;
	}

	public void setText(Text text) {
		this.text = text;
	}
	
	public List<Run> getRuns() {
		return runs;
	}
}
