/*
 * Reads and writes a twoCellAnchor: an editAs mode, from and to anchor points, one drawing element
 * and client data. The element and clientData fields come from the superclass. The reading
 * constructor takes editAs from the current start tag, then dispatches each recognised child start
 * element to its parser and stops on the twoCellAnchor end tag. pic, graphicFrame, sp, grpSp and
 * cxnSp all assign the same element field, so a later one replaces an earlier one. clone copies
 * each part, and toString writes from, to, element and clientData in that order.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class TwoCellAnchor extends Anchor {

	/**
	 * NONE stands for "no editAs attribute"; toString omits the attribute while it holds NONE.
	 */
	private EditAs editAs = EditAs.NONE;
	private StartAnchorPoint start;
	private EndAnchorPoint end;

	public TwoCellAnchor() {
	}

	/**
	 * The editAs attribute is read before any next(), so the reader must be on the twoCellAnchor
	 * start tag. Absent or empty editAs leaves NONE.
	 */
	TwoCellAnchor(InternalXMLStreamReader reader) throws XMLStreamException {
		String editAs = reader.get().getAttributeValue(null, "editAs");

		if (editAs != null && editAs.length() > 0) {
			this.editAs = SpreadsheetEnumUtil.parseEditAs(editAs);
		}

		while (true) {
			// Each branch passes the shared reader to the child's constructor, which advances it;
			// after the branch the cursor sits on or inside that child's end.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pic") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				element = new Picture(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clientData") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				clientData = new ClientData(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("from") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				start = new StartAnchorPoint(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("to") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				end = new EndAnchorPoint(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicFrame") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				element = new GraphicFrame(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				element = new Shape(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				element = new GroupShape(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cxnSp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				element = new ConnectionShape(reader);
			}

			// Only the spreadsheetDrawing twoCellAnchor end tag ends the loop; end tags of
			// children fall through to next().
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("twoCellAnchor") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * editAs is copied by reference, and the other non-null parts go through their own clone. An
	 * anchor with no element or clientData stays without them in the copy.
	 */
	public TwoCellAnchor clone() {
		TwoCellAnchor tempTwoCellAnchor = new TwoCellAnchor();

		if (element != null) {
			tempTwoCellAnchor.element = element.clone();
		}

		if (clientData != null) {
			tempTwoCellAnchor.clientData = clientData.clone();
		}

		tempTwoCellAnchor.editAs = editAs;

		if (start != null) {
			tempTwoCellAnchor.start = start.clone();
		}

		if (end != null) {
			tempTwoCellAnchor.end = end.clone();
		}

		return tempTwoCellAnchor;
	}

	/**
	 * For example, editAs NONE with start, end and a shape set gives "<xdr:twoCellAnchor>", then
	 * the from markup, the to markup and the shape markup, then "</xdr:twoCellAnchor>".
	 */
	public String toString() {
		String tempString = "";

		if (editAs != EditAs.NONE) {
			// This parseEditAs overload turns the enum back into attribute text, mirroring the
			// string-to-enum call used when reading.
			tempString += " editAs=\"" + SpreadsheetEnumUtil.parseEditAs(editAs) + "\"";
		}

		String stringBuilder = "<xdr:twoCellAnchor" + tempString + ">";

		// Children are written in the order from, to, element, clientData, which can differ from
		// the order they were read in.
		if (start != null) {
			stringBuilder += start.toString();
		}

		if (end != null) {
			stringBuilder += end.toString();
		}

		if (element != null) {
			stringBuilder += element.toString();
		}

		if (clientData != null) {
			stringBuilder += clientData.toString();
		}

		stringBuilder += "</xdr:twoCellAnchor>";

		return stringBuilder;
	}

	public EditAs getEditAs() {
		return editAs;
	}

	/**
	 * Setting NONE removes the editAs attribute from output.
	 */
	public void setEditAs(EditAs editAs) {
		this.editAs = editAs;
	}

	public StartAnchorPoint getStart() {
		return start;
	}

	/**
	 * Stored as given, without copying; null removes the from element from output.
	 */
	public void setStart(StartAnchorPoint start) {
		this.start = start;
	}

	public EndAnchorPoint getEnd() {
		return end;
	}

	/**
	 * Stored as given, without copying; null removes the to element from output.
	 */
	public void setEnd(EndAnchorPoint end) {
		this.end = end;
	}

}
