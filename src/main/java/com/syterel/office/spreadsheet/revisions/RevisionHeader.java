/*
 * Reads and writes one revision header entry: identifying attributes, a revision id range, a sheet
 * id map, a reviewed list, and the revision set the header points to through a relationship. While
 * parsing, the relationship id is resolved through the reader's relationship items to a part path
 * under basePath. That part's bytes come from the shared workbook's input file table and are
 * parsed into a RevisionSet. The child lists are then read until the header end element. toString
 * writes the header with its two list wrappers, clone copies the scalars and clones each nested
 * object, and callers edit both lists in place through the getters.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RevisionHeader {

    private Date dateTime;
    private String guid;
    /**
     * -1 marks each id bound as absent; toString writes these values only at zero or above.
     */
    private int maximumRevisionID = -1;
    private int lastSheetID = -1;
    private int minimumRevisionID = -1;
    private String userName;
    private RevisionSet revisionSet;
    private List<Reviewed> reviewedList;
    private List<SheetID> sheetIDList;

    public RevisionHeader() {
        // Both lists are created in each constructor and never reassigned, so the getters never
        // return null.
        sheetIDList = new ArrayList<SheetID>();
        reviewedList = new ArrayList<Reviewed>();
    }

    /**
     * basePath is the folder against which the relationship target is joined; the reader must be
     * on the header start element.
     */
    RevisionHeader(InternalXMLStreamReader reader, String basePath) throws XMLStreamException {
        sheetIDList = new ArrayList<SheetID>();
        reviewedList = new ArrayList<Reviewed>();
        readElement(reader, basePath);
    }

    private void readElement(InternalXMLStreamReader reader, String basePath) throws XMLStreamException {
        guid = reader.get().getAttributeValue(null, "guid");
        userName = reader.get().getAttributeValue(null, "userName");

        String dateTimeString = reader.get().getAttributeValue(null, "dateTime");
        String maximumRevisionIDString = reader.get().getAttributeValue(null, "maxRId");
        String lastSheetIDString = reader.get().getAttributeValue(null, "maxSheetId");
        String minimumRevisionIDString = reader.get().getAttributeValue(null, "minRId");
        // The relationship id is read from the relationships namespace and used only for the
        // lookup below; it is not kept on the object.
        String relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

        if (dateTimeString != null && dateTimeString.length() > 0) {
            dateTime = Util.parseDate(dateTimeString);
        }

        if (maximumRevisionIDString != null && maximumRevisionIDString.length() > 0) {
            maximumRevisionID = Integer.parseInt(maximumRevisionIDString);
        }

        if (lastSheetIDString != null && lastSheetIDString.length() > 0) {

            lastSheetID = Integer.parseInt(lastSheetIDString);
        }

        if (minimumRevisionIDString != null && minimumRevisionIDString.length() > 0) {
            minimumRevisionID = Integer.parseInt(minimumRevisionIDString);
        }

        // Without a relationship table or id, or when the item or its bytes are missing,
        // revisionSet stays null and parsing continues.
        if (reader.getRelationship() != null && relationshipID != null && relationshipID.length() > 0) {
            RelationshipItem item = (RelationshipItem) reader.getRelationship().getItems().get(relationshipID);

            if (item != null) {
                // Relies on the SharedSpreadsheet singleton already holding a workbook whose input
                // file table was filled before this header is read.
                SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
                // For example, basePath "base" and target "log1.xml" give the key "base/log1.xml";
                // the joined string must match the table key exactly.
                String target = basePath + "/" + item.getTarget();

                byte[] revisionsBytes = sharedSpreadsheet.getWorkbook().getInputFileTable().get(target);

                if (revisionsBytes != null) {
                    revisionSet = new RevisionSet(revisionsBytes);
                }
            }
        }

        // Each list child gets an inner loop that collects entries until that list's end tag.
        // Control then falls to the header end check, which fails, and next() moves on.
        while (true) {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("reviewedList") && reader.get().getNamespaceURI().equals(Util.S)) {
                while (true) {
                    if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("reviewed") && reader.get().getNamespaceURI().equals(Util.S)) {
                        Reviewed reviewed = new Reviewed(reader);
                        reviewedList.add(reviewed);
                    }

                    if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("reviewedList") && reader.get().getNamespaceURI().equals(Util.S)) {
                        break;
                    }

                    reader.get().next();
                }
            } else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetIdMap") && reader.get().getNamespaceURI().equals(Util.S)) {
                while (true) {
                    if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetId") && reader.get().getNamespaceURI().equals(Util.S)) {
                        SheetID sheetIdentifier = new SheetID(reader);
                        sheetIDList.add(sheetIdentifier);
                    }

                    if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetIdMap") && reader.get().getNamespaceURI().equals(Util.S)) {
                        break;
                    }

                    reader.get().next();
                }
            }

            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("header") && reader.get().getNamespaceURI().equals(Util.S)) {
                break;
            }

            reader.get().next();
        }
    }
    
    /**
     * The no-arg constructor gives the copy empty lists; clones of each SheetID and Reviewed are
     * then appended in the same order.
     */
    public RevisionHeader clone() {
        RevisionHeader copy = new RevisionHeader();
        copy.dateTime = dateTime;
        copy.guid = guid;
        copy.maximumRevisionID = maximumRevisionID;
        copy.lastSheetID = lastSheetID;
        copy.minimumRevisionID = minimumRevisionID;
        copy.userName = userName;

        if (revisionSet != null) {
            copy.revisionSet = revisionSet.clone();
        }

        for (int i = 0; i < sheetIDList.size(); i++) {
            copy.sheetIDList.add(sheetIDList.get(i).clone());
        }

        for (int i = 0; i < reviewedList.size(); i++) {
            copy.reviewedList.add(reviewedList.get(i).clone());
        }

        return copy;
    }
    
    /**
     * Writes the attributes, then sheetIdMap, then reviewedList. Each wrapper appears only when
     * its list is non-empty and carries a count equal to the list size, for example count="3" for
     * three sheet ids.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("<header");

        if (guid != null) {
            str.append(" guid=\"" + Util.encodeEscapeCharacters(guid) + "\"");
        }

        if (dateTime != null) {
            // Reading uses Util.parseDate while writing uses Util.toLocalTime.
            str.append(" dateTime=\"" + Util.toLocalTime(dateTime) + "\"");
        }

        if (lastSheetID >= 0) {
            str.append(" maxSheetId=\"" + lastSheetID + "\"");
        }

        if (userName != null) {
            str.append(" userName=\"" + Util.encodeEscapeCharacters(userName) + "\"");
        }

        if (revisionSet != null) {
            // The r:id is built from the RevisionSet's hashCode, not from the id that was read;
            // for example, a hashCode of 42 gives the value rId42 before escaping.
            str.append(" r:id=\"" + Util.encodeEscapeCharacters("rId" + revisionSet.hashCode()) + "\"");
        }

        if (minimumRevisionID >= 0) {
            str.append(" minRId=\"" + minimumRevisionID + "\"");
        }

        if (maximumRevisionID >= 0) {
            str.append(" maxRId=\"" + maximumRevisionID + "\"");
        }

        str.append(">");

        if (sheetIDList.size() > 0) {
            str.append("<sheetIdMap count=\"" + sheetIDList.size() + "\">");

            for (int i = 0; i < sheetIDList.size(); i++) {
                str.append(sheetIDList.get(i).toString());
            }

            str.append("</sheetIdMap>");
        }

        if (reviewedList.size() > 0) {
            str.append("<reviewedList count=\"" + reviewedList.size() + "\">");

            for (int i = 0; i < reviewedList.size(); i++) {
                str.append(reviewedList.get(i).toString());
            }

            str.append("</reviewedList>");
        }

        str.append("</header>");

        return str.toString();
    }

	public RevisionSet getRevisionSet() {
		return revisionSet;
	}

	public void setRevisionSet(RevisionSet value) {
		this.revisionSet = value;
	}

	/**
	 * Returns the live list; entries added here appear in later toString and clone output.
	 */
	public List<Reviewed> getReviewedList() {
		return reviewedList;
	}

	public List<SheetID> getSheetIDList() {
		return sheetIDList;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date value) {
		this.dateTime = value;
	}

	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String value) {
		this.guid = value;
	}

	public int getMaximumRevisionID() {
		return maximumRevisionID;
	}

	public void setMaximumRevisionID(int value) {
		this.maximumRevisionID = value;
	}

	public int getLastSheetID() {
		return lastSheetID;
	}

	public void setLastSheetID(int value) {
		this.lastSheetID = value;
	}

	public int getMinimumRevisionID() {
		return minimumRevisionID;
	}

	public void setMinimumRevisionID(int value) {
		this.minimumRevisionID = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}
}
