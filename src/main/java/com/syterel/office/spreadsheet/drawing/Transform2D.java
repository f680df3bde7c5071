/*
 * Holds a 2D transform for an xfrm element: flip flags, a rotation, and an optional offset and
 * extents. read takes the flipH, flipV and rot attributes from the current start tag before
 * walking children, so the reader must sit on the xfrm start tag when the reading constructor
 * runs. It then builds Extents and Offset from ext and off, and stops at the spreadsheetDrawing
 * xfrm end tag. toString writes only the attributes and children that are set, with
 * Integer.MIN_VALUE meaning "no rotation".
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.DrawingEnumUtil;
import com.syterel.office.drawing.Extents;
import com.syterel.office.drawing.Offset;

import javax.xml.stream.XMLStreamException;

public class Transform2D {

	private boolean horizontalFlip;
	private boolean verticalFlip;
	/**
	 * Integer.MIN_VALUE marks a missing rot attribute. toString writes rot for any greater value,
	 * so a parsed 0 or negative rotation is still written back.
	 */
	private int rotation = Integer.MIN_VALUE;
	private Extents extents;
	private Offset offset;

	public Transform2D() {
	}

	public Transform2D(InternalXMLStreamReader reader) throws XMLStreamException {
		read(reader);
	}

	/**
	 * These convenience constructors store the given Offset or Extents without copying and leave
	 * flips false and rotation unset.
	 */
	public Transform2D(Extents ext) {
		extents = ext;
	}

	public Transform2D(Offset off) {
		offset = off;
	}

	public Transform2D(Offset off, Extents ext) {
		offset = off;
		extents = ext;
	}

	/**
	 * Attributes must be read while the cursor is still on the start tag, before the loop calls
	 * next(). Absent or empty flip attributes leave the flags false. rot goes through
	 * Integer.parseInt, so non-integer text throws NumberFormatException.
	 */
	private void read(InternalXMLStreamReader reader) throws XMLStreamException {
		String horizontalFlip = reader.get().getAttributeValue(null, "flipH");
		String verticalFlip = reader.get().getAttributeValue(null, "flipV");
		String rotation = reader.get().getAttributeValue(null, "rot");

		if (horizontalFlip != null && horizontalFlip.length() > 0) {
			this.horizontalFlip = DrawingEnumUtil.parseBoolean(horizontalFlip);
		}

		if (verticalFlip != null && verticalFlip.length() > 0) {
			this.verticalFlip = DrawingEnumUtil.parseBoolean(verticalFlip);
		}

		if (rotation != null && rotation.length() > 0) {
			this.rotation = Integer.parseInt(rotation);
		}

		while (true) {
			// ext and off are matched in the DrawingML main namespace, while the closing xfrm
			// below is in spreadsheetDrawing.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ext") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				extents = new Extents(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("off") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				offset = new Offset(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xfrm") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Primitive fields are copied and non-null offset and extents are cloned, so the copy holds
	 * different child objects.
	 */
	public Transform2D clone() {
		Transform2D tempTransform2D = new Transform2D();

		if (extents != null) {
			tempTransform2D.extents = extents.clone();
		}

		tempTransform2D.horizontalFlip = horizontalFlip;

		if (offset != null) {
			tempTransform2D.offset = offset.clone();
		}

		tempTransform2D.rotation = rotation;
		tempTransform2D.verticalFlip = verticalFlip;

		return tempTransform2D;
	}

	public String toString() {
		String tempString = "";

		// For example, rotation 120 with only horizontalFlip set gives "<xdr:xfrm rot=\"120\"
		// flipH=\"1\">".
		if (rotation > Integer.MIN_VALUE) {
			tempString += " rot=\"" + rotation + "\"";
		}

		// Flips are written as "1" only when true; false writes no attribute, which read also
		// treats as false.
		if (horizontalFlip == true) {
			tempString += " flipH=\"1\"";
		}

		if (verticalFlip == true) {
			tempString += " flipV=\"1\"";
		}

		String stringBuilder = "<xdr:xfrm" + tempString + ">";

		// off is written before ext, whatever order they were read in.
		if (offset != null) {
			stringBuilder += offset.toString();
		}

		if (extents != null) {
			stringBuilder += extents.toString();
		}

		stringBuilder += "</xdr:xfrm>";

		return stringBuilder;
	}

	public boolean isHorizontalFlip() {
		return horizontalFlip;
	}

	public void setHorizontalFlip(boolean horizontalFlip) {
		this.horizontalFlip = horizontalFlip;
	}

	public boolean isVerticalFlip() {
		return verticalFlip;
	}

	public void setVerticalFlip(boolean verticalFlip) {
		this.verticalFlip = verticalFlip;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * No range check; setting Integer.MIN_VALUE removes rot from output again.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public Extents getExtents() {
		return extents;
	}

	public void setExtents(Extents extents) {
		this.extents = extents;
	}

	public Offset getOffset() {
		return offset;
	}

	public void setOffset(Offset offset) {
		this.offset = offset;
	}

}
