/*
 * Holds six header and footer texts and four boolean flags, which are read from and written back
 * as a headerFooter element. The package-private constructor fills the object by walking the
 * reader from the element's start tag to its end tag. The public constructor and the setters build
 * one by hand. toString produces the markup and clone makes a field-by-field copy. isEmptyElement
 * lets a caller recognise the markup of an object whose flags are all false and whose texts are
 * all null.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class HeaderFooterSettings {
	/**
	 * Texts are held as plain text, as getElementText returns it, and toString escapes them when
	 * writing.
	 */
	private String evenFooter;
	private String evenHeader;
	private String firstFooter;
	private String firstHeader;
	private String oddFooter;
	private String oddHeader;
	/**
	 * Flags start false, and readFromXml changes one only when its attribute is present and
	 * non-empty, so an empty attribute leaves it false.
	 */
	private boolean alignMargins;
	private boolean differentFirstPage;
	private boolean differentOddEven;
	private boolean scaleWithDocument;

	public HeaderFooterSettings() {

	}

	/**
	 * The reader must be on the headerFooter start element, because the attributes are read from
	 * the current event before it advances. The call returns with the reader on the matching end
	 * element.
	 */
	HeaderFooterSettings(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}

	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String alignMargins = reader.get().getAttributeValue(null, "alignWithMargins");
		String differentFirstPage = reader.get().getAttributeValue(null, "differentFirst");
		String differentOddEven = reader.get().getAttributeValue(null, "differentOddEven");
		String scaleWithDocument = reader.get().getAttributeValue(null, "scaleWithDoc");
		
		if (alignMargins != null && alignMargins.length() > 0) {
			this.alignMargins = SpreadsheetEnumUtil.parseBoolean(alignMargins);
		}
		
		if (differentFirstPage != null && differentFirstPage.length() > 0) {
			this.differentFirstPage = SpreadsheetEnumUtil.parseBoolean(differentFirstPage);	
		}
		
		if (differentOddEven != null && differentOddEven.length() > 0) {
			this.differentOddEven = SpreadsheetEnumUtil.parseBoolean(differentOddEven);
		}
		
		if (scaleWithDocument != null && scaleWithDocument.length() > 0) {	 
			this.scaleWithDocument = SpreadsheetEnumUtil.parseBoolean(scaleWithDocument);
		}

		// Each pass tests the current event and then advances once. The loop stops on the
		// headerFooter end tag in the Util.S namespace, so elements with other names or namespaces
		// are stepped over unread.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("evenFooter") && reader.get().getNamespaceURI().equals(Util.S)) {

				// getElementText consumes the child's text and leaves the reader on that child's
				// end tag, so the end check below sees that tag and next() moves past it. A
				// repeated child overwrites the earlier value.
				evenFooter = reader.get().getElementText();
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("evenHeader") && reader.get().getNamespaceURI().equals(Util.S)) {

				evenHeader = reader.get().getElementText();
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("firstFooter") && reader.get().getNamespaceURI().equals(Util.S)) {

				firstFooter = reader.get().getElementText();
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("firstHeader") && reader.get().getNamespaceURI().equals(Util.S)) {

				firstHeader = reader.get().getElementText();
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("oddFooter") && reader.get().getNamespaceURI().equals(Util.S)) {

				oddFooter = reader.get().getElementText();
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("oddHeader") && reader.get().getNamespaceURI().equals(Util.S)) {

				oddHeader = reader.get().getElementText();
			}

			// Only the end tag named headerFooter in this namespace ends the loop; the end tags of
			// the children never do.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public HeaderFooterSettings clone() {
		// Every field is a String or a boolean, and Strings are immutable, so this plain copy
		// gives an independent object.
		HeaderFooterSettings newSettings = new HeaderFooterSettings();
		newSettings.evenFooter = evenFooter;
		newSettings.evenHeader = evenHeader;
		newSettings.firstFooter = firstFooter;
		newSettings.firstHeader = firstHeader;
		newSettings.oddFooter = oddFooter;
		newSettings.oddHeader = oddHeader;
		newSettings.alignMargins = alignMargins;
		newSettings.differentFirstPage = differentFirstPage;
		newSettings.differentOddEven = differentOddEven;
		newSettings.scaleWithDocument = scaleWithDocument;
		
		return newSettings;
	}

	/**
	 * A flag is written as "1" only when it is true; a false flag is left out, and reading treats
	 * a missing flag as false. A null text is left out, but an empty string still produces an
	 * empty child element. Children are written as odd, even, then first, header before footer.
	 */
	@Override
	public String toString() {
		// Attributes are built in a fixed order: alignWithMargins, differentFirst,
		// differentOddEven, scaleWithDoc. With all four false the string stays empty and the tag
		// is a bare headerFooter open tag.
		String attributes = "";

		if (alignMargins) {
			attributes += " alignWithMargins" + "=" + "\"" + 1 + "\"";
		}

		if (differentFirstPage) {
			attributes += " differentFirst" + "=" + "\"" + 1 + "\"";
		}

		if (differentOddEven) {
			attributes += " differentOddEven" + "=" + "\"" + 1 + "\"";
		}

		if (scaleWithDocument) {
			attributes += " scaleWithDoc" + "=" + "\"" + 1 + "\"";
		}
		
		String element = "<headerFooter" + attributes + ">";

		if (oddHeader != null) {
			element += "<oddHeader>";
			element += Util.encodeEscapeCharacters(oddHeader);
			element += "</oddHeader>";
		}

		if (oddFooter != null) {
			element += "<oddFooter>";
			element += Util.encodeEscapeCharacters(oddFooter);
			element += "</oddFooter>";
		}

		if (evenHeader != null) {
			element += "<evenHeader>";
			element += Util.encodeEscapeCharacters(evenHeader);
			element += "</evenHeader>";
		}

		if (evenFooter != null) {
			element += "<evenFooter>";
			element += Util.encodeEscapeCharacters(evenFooter);
			element += "</evenFooter>";
		}

		if (firstHeader != null) {
			element += "<firstHeader>";
			element += Util.encodeEscapeCharacters(firstHeader);
			element += "</firstHeader>";
		}

		if (firstFooter != null) {
			element += "<firstFooter>";
			element += Util.encodeEscapeCharacters(firstFooter);
			element += "</firstFooter>";
		}

		element += "</headerFooter>";

		return element;
	}

	static boolean isEmptyElement(String ofmlElement) {
		// Matches only the exact output of toString for a default object, such as new
		// HeaderFooterSettings().toString(). A set flag adds an attribute, and any non-null text,
		// even an empty one, adds a child, so either makes this false. A null argument throws
		// NullPointerException.
		if (ofmlElement.equals("<headerFooter></headerFooter>")) {
			return true;
		}

		return false;
	}
	
	public String getEvenFooter() {
		return evenFooter;
	}

	public void setEvenFooter(String evenFooter) {
		this.evenFooter = evenFooter;
	}

	public String getEvenHeader() {
		return evenHeader;
	}

	public void setEvenHeader(String evenHeader) {
		this.evenHeader = evenHeader;
	}

	public String getFirstFooter() {
		return firstFooter;
	}

	public void setFirstFooter(String firstFooter) {
		this.firstFooter = firstFooter;
	}

	public String getFirstHeader() {
		return firstHeader;
	}

	public void setFirstHeader(String firstHeader) {
		this.firstHeader = firstHeader;
	}

	public String getOddFooter() {
		return oddFooter;
	}

	public void setOddFooter(String oddFooter) {
		this.oddFooter = oddFooter;
	}

	public String getOddHeader() {
		return oddHeader;
	}

	public void setOddHeader(String oddHeader) {
		this.oddHeader = oddHeader;
	}

	public boolean isAlignMargins() {
		return alignMargins;
	}

	public void setAlignMargins(boolean alignMargins) {
		this.alignMargins = alignMargins;
	}

	public boolean isDifferentFirstPage() {
		return differentFirstPage;
	}

	public void setDifferentFirstPage(boolean differentFirstPage) {
		this.differentFirstPage = differentFirstPage;
	}

	public boolean isDifferentOddEven() {
		return differentOddEven;
	}

	public void setDifferentOddEven(boolean differentOddEven) {
		this.differentOddEven = differentOddEven;
	}

	public boolean isScaleWithDocument() {
		return scaleWithDocument;
	}

	public void setScaleWithDocument(boolean scaleWithDocument) {
		this.scaleWithDocument = scaleWithDocument;
	}
}
