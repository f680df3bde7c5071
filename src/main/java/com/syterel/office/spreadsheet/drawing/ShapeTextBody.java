/*
 * Models a shape's txBody: body properties, an optional list style and an ordered list of
 * paragraphs. The reader-based constructor dispatches bodyPr, lstStyle and p start elements in the
 * DrawingML main namespace to their parsers. It stops at the spreadsheetDrawing txBody end tag.
 * clone rebuilds each part into a new instance, and toString writes the parts back in a fixed
 * order: body properties, list style, paragraphs.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.TextBodyProperties;
import com.syterel.office.drawing.TextListStyle;
import com.syterel.office.drawing.TextParagraph;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ShapeTextBody {

	/**
	 * Starts as a default instance so clone and toString can call it without a null check; a
	 * bodyPr element replaces it.
	 */
	private TextBodyProperties textBodyProperties = new TextBodyProperties();
	/**
	 * Null means no lstStyle element; clone and toString then skip it.
	 */
	private TextListStyle textListStyle;
	/**
	 * Holds paragraphs in the order their p elements were read; an empty list produces no
	 * paragraph markup.
	 */
	private List<TextParagraph> paragraphs = new ArrayList<TextParagraph>();

	public ShapeTextBody() {
	}

	public ShapeTextBody(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bodyPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				textBodyProperties = new TextBodyProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("lstStyle") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				textListStyle = new TextListStyle(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("p") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				// Each p element appends another entry, so two p elements give a list of size 2 in
				// document order.
				TextParagraph paragraph = new TextParagraph(reader);
				paragraphs.add(paragraph);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("txBody") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Builds a fresh ShapeTextBody rather than using super.clone, filling its own new paragraph
	 * list. Adding or removing paragraphs on the copy leaves this object's list unchanged.
	 */
	public ShapeTextBody clone() {
		ShapeTextBody tempShapeTextBody = new ShapeTextBody();

		tempShapeTextBody.textBodyProperties = textBodyProperties.clone();

		if (textListStyle != null) {
			tempShapeTextBody.textListStyle = textListStyle.clone();
		}

		for (TextParagraph item : paragraphs) {
			tempShapeTextBody.paragraphs.add(item.clone());
		}

		return tempShapeTextBody;
	}

	public String toString() {
		String stringBuilder = "<xdr:txBody>";

		stringBuilder += textBodyProperties.toString();

		if (textListStyle != null) {
			stringBuilder += textListStyle.toString();
		}

		// Index order matches read order, so paragraphs are written back in the sequence they were
		// parsed or added.
		for (int i = 0; i < paragraphs.size(); i++) {
			stringBuilder += paragraphs.get(i).toString();
		}

		stringBuilder += "</xdr:txBody>";

		return stringBuilder;
	}

	public TextBodyProperties getTextBodyProperties() {
		return textBodyProperties;
	}

	public TextListStyle getTextListStyle() {
		return textListStyle;
	}

	/**
	 * Null removes the list style from toString output.
	 */
	public void setTextListStyle(TextListStyle textListStyle) {
		this.textListStyle = textListStyle;
	}

	/**
	 * Returns the live list, so adding or removing entries changes what toString writes.
	 */
	public List<TextParagraph> getParagraphs() {
		return paragraphs;
	}

}
