/*
 * Parses and writes a sortState element. readContent takes the four sortState attributes, then
 * walks the stream and builds a SortCondition from each sortCondition start tag until it reaches
 * the matching sortState end tag. toString turns the fields back into markup, writing only
 * attributes that differ from their defaults, and embeds the condition's own markup. clone copies
 * the flags, range and method, and gives the copy its own cloned condition.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class SortState {

	private boolean caseSensitive;
	private boolean columnSort;
	private String sortRange;
	/**
	 * NONE marks an unset method, and toString omits sortMethod while it holds.
	 */
	private SortMethod method = SortMethod.NONE;
	/**
	 * Holds a single condition; while it is null, no condition markup is written.
	 */
	private SortCondition condition;

	public SortState() {

	}

	/**
	 * The reader must sit on the sortState start tag, because attributes are read from the current
	 * event. It is left on the matching end tag.
	 */
	public SortState(InternalXMLStreamReader reader) throws XMLStreamException {
		readContent(reader);
	}

	private void readContent(InternalXMLStreamReader reader) throws XMLStreamException {
		String caseSensitiveText = reader.get().getAttributeValue(null, "caseSensitive");

		String columnSortText = reader.get().getAttributeValue(null, "columnSort");

		String refText = reader.get().getAttributeValue(null, "ref");

		String sortMethodText = reader.get().getAttributeValue(null, "sortMethod");

		// An absent or empty attribute leaves the field at its default, which is false for both
		// flags.
		if (caseSensitiveText != null && caseSensitiveText.length() > 0) {
			caseSensitive = SpreadsheetEnumUtil.parseBoolean(caseSensitiveText);
		}

		if (columnSortText != null && columnSortText.length() > 0) {
			columnSort = SpreadsheetEnumUtil.parseBoolean(columnSortText);
		}

		// Unlike the flags, an empty ref is kept as an empty string and is written back as ref="".
		if (refText != null) {
			sortRange = refText;
		}

		if (sortMethodText != null && sortMethodText.length() > 0) {
			method = SpreadsheetEnumUtil.parseSortMethod(sortMethodText);
		}

		// The current event is tested before next() is called, so the first pass sees the
		// sortState start itself. The loop depends on reaching the sortState end tag in the
		// namespace held in Util.S.
		while (true) {
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sortCondition") && reader.get().getNamespaceURI().equals(Util.S)) {
				String customListText = reader.get().getAttributeValue(null, "customList");

				String descendingText = reader.get().getAttributeValue(null, "descending");

				String dxfIdText = reader.get().getAttributeValue(null, "dxfId");

				String iconIdText = reader.get().getAttributeValue(null, "iconId");

				String iconSetText = reader.get().getAttributeValue(null, "iconSet");

				String refTextLocal = reader.get().getAttributeValue(null, "ref");

				String sortByText = reader.get().getAttributeValue(null, "sortBy");

				// Each sortCondition replaces the previous one, so after the loop condition holds
				// the last one read.
				condition = new SortCondition();

				if (customListText != null) {
					condition.setCustomList(customListText);
				}

				if (descendingText != null && descendingText.length() > 0) {
					condition.setDescending(SpreadsheetEnumUtil.parseBoolean(descendingText));
				}

				if (dxfIdText != null && dxfIdText.length() > 0) {
					// Integer.parseInt throws NumberFormatException on a non-numeric dxfId or
					// iconId, and that ends parsing.
					condition.setFormatID(Integer.parseInt(dxfIdText));
				}

				if (iconIdText != null && iconIdText.length() > 0) {
					condition.setIconID(Integer.parseInt(iconIdText));
				}

				if (iconSetText != null && iconSetText.length() > 0) {
					condition.setIconSetType(SpreadsheetEnumUtil.parseIconSetType(iconSetText));
				}

				if (refTextLocal != null) {
					condition.setReference(refTextLocal);
				}

				if (sortByText != null && sortByText.length() > 0) {
					condition.setSortBy(SpreadsheetEnumUtil.parseSortBy(sortByText));
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sortState") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	public SortState clone() {
		SortState copy = new SortState();

		if (condition != null) {
			copy.condition = condition.clone();
		}

		copy.caseSensitive = caseSensitive;
		copy.columnSort = columnSort;
		copy.sortRange = sortRange;
		copy.method = method;

		return copy;
	}

	@Override
	public String toString() {
		// Flags are written only when true, as "1". For example, caseSensitive true with ref A1:B5
		// and no condition gives <sortState caseSensitive="1" ref="A1:B5"></sortState>.
		String str = "";
		if (caseSensitive) {
			str += " caseSensitive=\"1\"";
		}

		if (columnSort) {
			str += " columnSort=\"1\"";
		}

		if (sortRange != null) {
			str += " ref=\"" + Util.encodeEscapeCharacters(sortRange) + "\"";
		}

		if (method != SortMethod.NONE) {
			str += " sortMethod=\"" + SpreadsheetEnumUtil.parseSortMethod(method) + "\"";
		}

		str = "<sortState" + str + ">";

		if (condition != null) {
			str += condition.toString();
		}

		str += "</sortState>";

		return str;
	}
	
	public SortCondition getCondition() {
		return condition;
	}

	public void setCondition(SortCondition condition) {
		this.condition = condition;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isColumnSort() {
		return columnSort;
	}

	public void setColumnSort(boolean columnSort) {
		this.columnSort = columnSort;
	}

	public String getSortRange() {
		return sortRange;
	}

	public void setSortRange(String sortRange) {
		this.sortRange = sortRange;
	}

	public SortMethod getMethod() {
		return method;
	}

	public void setMethod(SortMethod method) {
		this.method = method;
	}
}
