package com.syterel.office.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.HashSet;
import java.util.Set;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A DrawingML element whose attributes and children are kept as the markup they were read from
 * and written back under the element's own name. The fills, colors, effects, locks, text and 3-D
 * settings built on it are carried through a load and save; nothing in the library looks into
 * their parts.
 */
abstract class DrawingElement {

	static final String MAIN_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/main";
	static final String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	static final String SPREADSHEET_DRAWING_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";

	private final String name;

	/**
	 * The attribute text of the start tag, each attribute with a leading space; empty when there
	 * are none.
	 */
	String attributes = "";

	/**
	 * The markup between the start and end tag; empty for an empty element.
	 */
	String content = "";

	DrawingElement(String name) {
		this.name = name;
	}

	/**
	 * Expects the reader on the element's start tag and returns with it on the matching end tag.
	 */
	DrawingElement(String name, InternalXMLStreamReader reader) throws XMLStreamException {
		this.name = name;

		attributes = readAttributes(reader.get(), new HashSet<String>());
		content = readContent(reader.get());
	}

	/**
	 * Both parts are strings, so the copy shares nothing that can change.
	 */
	<T extends DrawingElement> T copyTo(T copy) {
		copy.attributes = attributes;
		copy.content = content;

		return copy;
	}

	@Override
	public String toString() {
		if (content.length() == 0) {
			return "<" + name + attributes + "/>";
		}

		return "<" + name + attributes + ">" + content + "</" + name + ">";
	}

	/**
	 * The DrawingML, relationships and spreadsheet drawing namespaces are written with the a, r
	 * and xdr prefixes the drawing part declares. Any other namespace keeps its prefix from the
	 * input and is declared on the element that uses it.
	 */
	private static String getPrefix(String namespace, String prefix) {
		if (namespace == null || namespace.length() == 0) {
			return "";
		} else if (namespace.equals(MAIN_NAMESPACE)) {
			return "a";
		} else if (namespace.equals(RELATIONSHIPS_NAMESPACE)) {
			return "r";
		} else if (namespace.equals(SPREADSHEET_DRAWING_NAMESPACE)) {
			return "xdr";
		}

		return prefix != null ? prefix : "";
	}

	private static boolean isDeclared(String namespace) {
		return namespace == null || namespace.length() == 0 || namespace.equals(MAIN_NAMESPACE) || namespace.equals(RELATIONSHIPS_NAMESPACE) || namespace.equals(SPREADSHEET_DRAWING_NAMESPACE);
	}

	private static String declare(String namespace, String prefix, Set<String> declared) {
		if (isDeclared(namespace) || !declared.add(prefix)) {
			return "";
		}

		return prefix.length() == 0 ? " xmlns=\"" + namespace + "\"" : " xmlns:" + prefix + "=\"" + namespace + "\"";
	}

	private static String getName(XMLStreamReader reader) {
		String prefix = getPrefix(reader.getNamespaceURI(), reader.getPrefix());

		return prefix.length() == 0 ? reader.getLocalName() : prefix + ":" + reader.getLocalName();
	}

	private static String readAttributes(XMLStreamReader reader, Set<String> declared) {
		String value = "";

		for (int i = 0; i < reader.getAttributeCount(); i++) {
			String namespace = reader.getAttributeNamespace(i);
			String prefix = getPrefix(namespace, reader.getAttributePrefix(i));

			value += declare(namespace, prefix, declared);
			value += " " + (prefix.length() == 0 ? "" : prefix + ":") + reader.getAttributeLocalName(i) + "=\"" + Util.encodeEscapeCharacters(reader.getAttributeValue(i)) + "\"";
		}

		return value;
	}

	/**
	 * Reads the children of the element the reader is on, up to its end tag, and gives them back
	 * as markup. An element without content is written self-closing.
	 */
	private static String readContent(XMLStreamReader reader) throws XMLStreamException {
		StringBuilder builder = new StringBuilder();
		int depth = 0;
		boolean open = false;

		while (true) {
			int event = reader.next();

			if (event == XMLStreamConstants.START_ELEMENT) {
				Set<String> declared = new HashSet<String>();
				String name = getName(reader);

				builder.append("<" + name + declare(reader.getNamespaceURI(), getPrefix(reader.getNamespaceURI(), reader.getPrefix()), declared) + readAttributes(reader, declared) + ">");

				depth++;
				open = true;
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				if (depth == 0) {
					break;
				}

				if (open) {
					builder.setLength(builder.length() - 1);
					builder.append("/>");
				} else {
					builder.append("</" + getName(reader) + ">");
				}

				depth--;
				open = false;
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA || event == XMLStreamConstants.SPACE) {
				builder.append(Util.encodeEscapeCharacters(reader.getText()));
				open = false;
			}
		}

		return builder.toString();
	}
}
