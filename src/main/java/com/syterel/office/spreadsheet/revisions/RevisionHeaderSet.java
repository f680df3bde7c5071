/*
 * Reads and writes a revision headers part: a headers root element whose attributes fill the
 * scalar fields, holding a list of header child elements. The byte constructor streams the whole
 * part once, copying the root's attributes onto the fields and handing each header start tag to
 * RevisionHeader on the same reader. toString rebuilds the complete part from the fields and from
 * each header's own toString. clone gives a copy with its own list, filled with each header's
 * clone. A field keeps its initial value when its attribute is absent or empty, and -1 on an
 * integer field means not set.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class RevisionHeaderSet {

	/**
	 * Live list that getHeaders returns; its order is the order in which header elements were
	 * parsed, and the order in which they are written back.
	 */
	private List<RevisionHeader> headers;

	private boolean diskRevisions;
	private boolean exclusiveMode;
	private String guid;
	/**
	 * history, shared and trackRevisions start true, so toString writes each of them only after it
	 * has been turned off.
	 */
	private boolean history = true;
	private boolean keepChangeHistory;
	private String lastGuid;
	/**
	 * -1 means unset: toString leaves out preserveHistory unless it is zero or more.
	 */
	private int preserveHistory = -1;
	private boolean protectedState;
	/**
	 * Same -1 rule as preserveHistory: revisionId is written only for zero or more, so 0 gives
	 * revisionId="0" and -1 gives nothing.
	 */
	private int revisionID = -1;
	private boolean shared = true;
	private boolean trackRevisions = true;
	/**
	 * Starts at 0, not -1, so a version attribute is written even when the parsed part had none;
	 * only a negative value set through setVersion drops it.
	 */
	private int version;

	public RevisionHeaderSet() {
		this.headers = new ArrayList<RevisionHeader>();
	}

	/**
	 * content must hold the complete XML of the part. relationship goes to the reader and
	 * defaultNamespace goes to each RevisionHeader.
	 */
	public RevisionHeaderSet(byte[] content, Relationship relationship, String defaultNamespace) throws XMLStreamException {
		this.headers = new ArrayList<RevisionHeader>();

		parse(content, relationship, defaultNamespace);
	}

	private void parse(byte[] content, Relationship relationship, String defaultNamespace) throws XMLStreamException {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(content);

		InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream, relationship);

		// Walks every event to the end of the stream rather than stopping at the closing headers
		// tag; after a RevisionHeader returns, the walk continues from wherever that constructor
		// left the shared reader.
		while (reader.get().hasNext()) {

			int eventType = reader.get().next();

			// A non-positive event type stops the walk early.
			if (eventType <= 0) {
				break;
			}

			// Matches only a start tag whose local name and namespace both fit; each is checked
			// for null first, so equals is never called on null.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headers") && reader.get().getNamespaceURI().equals(Util.S)) {
				guid = reader.get().getAttributeValue(null, "guid");
				lastGuid = reader.get().getAttributeValue(null, "lastGuid");

				String diskRevisionsText = reader.get().getAttributeValue(null, "diskRevisions");
				String exclusiveModeText = reader.get().getAttributeValue(null, "exclusive");
				String historyText = reader.get().getAttributeValue(null, "history");
				String keepChangeHistoryText = reader.get().getAttributeValue(null, "keepChangeHistory");
				String preserveHistoryText = reader.get().getAttributeValue(null, "preserveHistory");
				String protectedText = reader.get().getAttributeValue(null, "protected");
				String revisionIDText = reader.get().getAttributeValue(null, "revisionId");
				String sharedText = reader.get().getAttributeValue(null, "shared");
				String trackRevisionsText = reader.get().getAttributeValue(null, "trackRevisions");
				String versionText = reader.get().getAttributeValue(null, "version");

				// Each attribute replaces the field's initial value only when it is present and
				// non-empty, so an empty attribute leaves the field as it was.
				if (diskRevisionsText != null && diskRevisionsText.length() > 0) {
					this.diskRevisions = SpreadsheetEnumUtil.parseBoolean(diskRevisionsText);
				}

				if (exclusiveModeText != null && exclusiveModeText.length() > 0) {
					this.exclusiveMode = SpreadsheetEnumUtil.parseBoolean(exclusiveModeText);
				}

				if (historyText != null && historyText.length() > 0) {
					this.history = SpreadsheetEnumUtil.parseBoolean(historyText);
				}

				if (keepChangeHistoryText != null && keepChangeHistoryText.length() > 0) {
					this.keepChangeHistory = SpreadsheetEnumUtil.parseBoolean(keepChangeHistoryText);
				}

				if (preserveHistoryText != null && preserveHistoryText.length() > 0) {
					// Integer.parseInt throws NumberFormatException for text such as "abc";
					// nothing here catches it, so the parse and the constructor fail.
					this.preserveHistory = Integer.parseInt(preserveHistoryText);
				}

				if (protectedText != null && protectedText.length() > 0) {
					this.protectedState = SpreadsheetEnumUtil.parseBoolean(protectedText);
				}

				if (revisionIDText != null && revisionIDText.length() > 0) {
					this.revisionID = Integer.parseInt(revisionIDText);
				}

				if (sharedText != null && sharedText.length() > 0) {
					this.shared = SpreadsheetEnumUtil.parseBoolean(sharedText);
				}

				if (trackRevisionsText != null && trackRevisionsText.length() > 0) {
					this.trackRevisions = SpreadsheetEnumUtil.parseBoolean(trackRevisionsText);
				}

				if (versionText != null && versionText.length() > 0) {
					this.version = Integer.parseInt(versionText);
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("header") && reader.get().getNamespaceURI().equals(Util.S)) {
				// The reader is passed on while positioned on the header start tag, so
				// RevisionHeader reads that element from its own start.
				RevisionHeader header = new RevisionHeader(reader, defaultNamespace);
				headers.add(header);
			}
		}
	}

	@Override
	public RevisionHeaderSet clone() {
		// Starting from the no-argument constructor gives the copy its own fresh list; the String
		// fields are shared, which cannot leak changes since String is immutable.
		RevisionHeaderSet copy = new RevisionHeaderSet();
		copy.diskRevisions = this.diskRevisions;
		copy.exclusiveMode = this.exclusiveMode;
		copy.guid = this.guid;
		copy.history = this.history;
		copy.keepChangeHistory = this.keepChangeHistory;
		copy.lastGuid = this.lastGuid;
		copy.preserveHistory = this.preserveHistory;
		copy.protectedState = this.protectedState;
		copy.revisionID = this.revisionID;
		copy.shared = this.shared;
		copy.trackRevisions = this.trackRevisions;
		copy.version = this.version;

		// Each header's clone goes into the copy's own list, so adding or removing headers on one
		// set does not affect the other.
		for (RevisionHeader curRevisionHeader : headers) {
			copy.headers.add(curRevisionHeader.clone());
		}

		return copy;
	}

	/**
	 * Writes a complete part with the XML declaration and both namespace declarations. history,
	 * shared and trackRevisions appear only when false, as "0"; the other boolean attributes
	 * appear only when true, as "1". For example, a new instance with revisionID 4
	 * gives <headers xmlns="..." xmlns:r="..." revisionId="4" version="0"></headers>.
	 */
	@Override
	public String toString() {
		// Attributes are collected first because preserveHistory is appended after all of them,
		// which makes it the last attribute on the root tag.
		String attributes = "";

		if (guid != null) {
			attributes += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
		}

		if (lastGuid != null) {
			attributes += " lastGuid=\"" + Util.encodeEscapeCharacters(lastGuid) + "\"";
		}

		if (!shared) {
			attributes += " shared=\"0\"";
		}

		if (diskRevisions) {
			attributes += " diskRevisions=\"1\"";
		}

		if (!history) {
			attributes += " history=\"0\"";
		}

		if (!trackRevisions) {
			attributes += " trackRevisions=\"0\"";
		}

		if (exclusiveMode) {
			attributes += " exclusive=\"1\"";
		}

		if (revisionID >= 0) {
			attributes += " revisionId=\"" + revisionID + "\"";
		}

		if (version >= 0) {
			attributes += " version=\"" + version + "\"";
		}

		if (keepChangeHistory) {
			attributes += " keepChangeHistory=\"1\"";
		}

		if (protectedState) {
			attributes += " protected=\"1\"";
		}

		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
		str += "<headers xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"";
		str += " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
		
		if (preserveHistory >= 0) {
			str += attributes + " preserveHistory=\"" + preserveHistory + "\"";
		}
		else {
			str += attributes;
		}

		str += ">";

		// Each header is appended by its own toString, in list order.
		for (int i = 0; i < headers.size(); i++) {
			str += headers.get(i).toString();
		}

		str += "</headers>";
		return str;
	}

	/**
	 * Returns the live list, not a copy; changes to it show up in toString and in later clones.
	 */
	public List<RevisionHeader> getHeaders() {
		return headers;
	}

	public boolean isDiskRevisions() {
		return diskRevisions;
	}

	public void setDiskRevisions(boolean value) {
		diskRevisions = value;
	}

	public boolean isExclusiveMode() {
		return exclusiveMode;
	}

	public void setExclusiveMode(boolean value) {
		exclusiveMode = value;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String value) {
		guid = value;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean value) {
		history = value;
	}

	public boolean isKeepChangeHistory() {
		return keepChangeHistory;
	}

	public void setKeepChangeHistory(boolean value) {
		keepChangeHistory = value;
	}

	public String getLastGuid() {
		return lastGuid;
	}

	public void setLastGuid(String value) {
		lastGuid = value;
	}

	public int getPreserveHistory() {
		return preserveHistory;
	}

	public void setPreserveHistory(int value) {
		preserveHistory = value;
	}

	public boolean isProtected() {
		return protectedState;
	}

	public void setProtected(boolean value) {
		protectedState = value;
	}

	public int getRevisionID() {
		return revisionID;
	}

	public void setRevisionID(int value) {
		revisionID = value;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean value) {
		shared = value;
	}

	public boolean isTrackRevisions() {
		return trackRevisions;
	}

	public void setTrackRevisions(boolean value) {
		trackRevisions = value;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int value) {
		version = value;
	}
}
