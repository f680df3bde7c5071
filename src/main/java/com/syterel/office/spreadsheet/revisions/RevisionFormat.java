/*
 * Models one rfmt formatting revision: a range reference, a sheet id, two flags, an optional start
 * and length, and an optional dxf Format. The reader constructor takes the attributes from the
 * current rfmt start element. It then scans forward, handing any dxf child to the Format reader,
 * until the rfmt end element. toString rebuilds the element and omits negative numbers, false
 * flags and a null reference or Format. clone copies the fields and clones the nested Format.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.office.spreadsheet.styles.Format;

import javax.xml.stream.XMLStreamException;

public class RevisionFormat {

    /**
     * -1 for length and startIndex means absent; each is written only at zero or above.
     */
    private int length  = -1;
    private String referenceSequence;
    private boolean styleRevision;
    private int startIndex  = -1;
    private int sheetID = -1;
    private boolean rowColumnFormattingChange;
    private Format dxfFormat;

    public RevisionFormat() {

    }

    RevisionFormat(InternalXMLStreamReader reader) throws XMLStreamException {
        readElement(reader);
    }

    /**
     * The reader must be on the rfmt start element, since the attributes come from the current
     * event.
     */
    private void readElement(InternalXMLStreamReader reader) throws XMLStreamException {
        referenceSequence = reader.get().getAttributeValue(null, "sqref");
        String lengthString = reader.get().getAttributeValue(null, "length");
        String startIndexString = reader.get().getAttributeValue(null, "start");
        // The s attribute feeds styleRevision and xfDxf feeds rowColumnFormattingChange; both are
        // kept only when present and non-empty.
        String styleRevisionString = reader.get().getAttributeValue(null, "s");
        String sheetIDString = reader.get().getAttributeValue(null, "sheetId");
        String xfDxfString = reader.get().getAttributeValue(null, "xfDxf");

        if (lengthString != null && lengthString.length() > 0) {
            length = Integer.parseInt(lengthString);
        }

        if (startIndexString != null && startIndexString.length() > 0) {
            startIndex = Integer.parseInt(startIndexString);
        }

        if (styleRevisionString != null && styleRevisionString.length() > 0) {
            styleRevision = SpreadsheetEnumUtil.parseBoolean(styleRevisionString);
        }

        if (sheetIDString != null && sheetIDString.length() > 0) {
            sheetID = Integer.parseInt(sheetIDString);
        }

        if (xfDxfString != null && xfDxfString.length() > 0) {
            rowColumnFormattingChange = SpreadsheetEnumUtil.parseBoolean(xfDxfString);
        }

        // The first pass sees the rfmt start itself and matches nothing. After a dxf child, the
        // Format constructor works on the same reader, and the scan resumes from wherever that
        // constructor leaves the stream until the rfmt end element.
        while (true) {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dxf") && reader.get().getNamespaceURI().equals(Util.S)) {
                dxfFormat = new Format(reader);
            }

            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rfmt") && reader.get().getNamespaceURI().equals(Util.S)) {
                break;
            }

            reader.get().next();
        }
    }

    public RevisionFormat clone() {
        RevisionFormat copy = new RevisionFormat();
        copy.length = length;
        copy.referenceSequence = referenceSequence;
        copy.styleRevision = styleRevision;
        copy.startIndex = startIndex;
        copy.sheetID = sheetID;
        copy.rowColumnFormattingChange = rowColumnFormattingChange;

        // The copy receives its own clone of the Format instead of the same reference; a null
        // Format stays null.
        if (dxfFormat != null) {
            copy.dxfFormat = dxfFormat.clone();
        }

        return copy;
    }

    /**
     * Zero counts as set because the checks use >= 0. For example, sheetID 2, start 0, length 3
     * and all else unset give <rfmt sheetId="2" start="0" length="3"></rfmt>.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("<rfmt");

        if (sheetID >= 0) {
            str.append(" sheetId=\"" + sheetID + "\"");
        }

        if (rowColumnFormattingChange) {
            str.append(" xfDxf=\"1\"");
        }

        if (styleRevision) {
            str.append(" s=\"1\"");
        }

        if (referenceSequence != null) {
            str.append(" sqref=\"" + Util.encodeEscapeCharacters(referenceSequence) + "\"");
        }

        if (startIndex >= 0) {
            str.append(" start=\"" + startIndex + "\"");
        }

        if (length >= 0) {
            str.append(" length=\"" + length + "\"");
        }

        str.append(">");

        if (dxfFormat != null) {
            str.append(dxfFormat.toString());
        }

        str.append("</rfmt>");

        return str.toString();
    }

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int value) {
		this.startIndex = value;
	}

	public String getReferenceSequence() {
		return referenceSequence;
	}

	public void setReferenceSequence(String value) {
		this.referenceSequence = value;
	}

	public boolean isStyleRevision() {
		return styleRevision;
	}

	public void setStyleRevision(boolean value) {
		this.styleRevision = value;
	}

	public int getSheetID() {
		return sheetID;
	}

	public void setSheetID(int value) {
		this.sheetID = value;
	}

	public boolean isRowColumnFormattingChange() {
		return rowColumnFormattingChange;
	}

	public void setRowColumnFormattingChange(boolean value) {
		this.rowColumnFormattingChange = value;
	}
}
