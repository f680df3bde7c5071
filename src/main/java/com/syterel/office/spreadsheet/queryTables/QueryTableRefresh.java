/*
 * Holds the refresh settings of a query table, read from a queryTableRefresh XML element and
 * written back as that element's XML text. The package-private constructor hands the reader to
 * parseXml. parseXml reads the attributes from the current start tag, then walks the child events
 * until the closing queryTableRefresh tag. Along the way it passes each queryTableField,
 * deletedField and sortState element to that type's own reader-driven constructor. toString
 * rebuilds the element from the fields, and clone copies the settings into a new instance along
 * with per-item clones of both field lists.
 */
package com.syterel.office.spreadsheet.queryTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SortState;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class QueryTableRefresh
{
	/**
	 * Read from the fieldIdWrapped attribute. The booleans here default to false, and toString
	 * writes each one only when it is true, always as "1".
	 */
	private boolean nextFieldIDWrapped;
	private boolean headersInLastRefresh;
	/**
	 * A value of -1 means the attribute was absent, and the same holds for the other int fields
	 * here. toString writes such an attribute only when the value is 0 or more, so setting any
	 * negative value drops it from the output.
	 */
	private int minimumRefreshVersion = -1;
	private int nextFieldID = -1;
	private boolean preserveSortFilterLayout;
	private int unboundColumnsLeft = -1;
	private int unboundColumnsRight = -1;

	/**
	 * Items stay in document order, and clone and toString walk them in that order.
	 */
	private List<QueryTableDeletedField> queryTableDeletedFields = new ArrayList<QueryTableDeletedField>();
	private List<QueryTableField> queryTableFields = new ArrayList<QueryTableField>();

	private SortState sortState;

	/**
	 * Creates empty settings, with every int at -1, both lists empty and no sort state. clone
	 * builds its copy with this constructor.
	 */
	public QueryTableRefresh()
	{

	}

	/**
	 * Expects the reader to be on the queryTableRefresh start tag, because the attributes are
	 * taken from the current event, and stops on the matching end tag.
	 */
	QueryTableRefresh(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// All attributes are read before the first call to next(), while the start tag is still
		// the current event.
		String fieldIdWrappedString = reader.get().getAttributeValue(null, "fieldIdWrapped");
		String headersInLastRefreshString = reader.get().getAttributeValue(null, "headersInLastRefresh");
		String minimumVersionString = reader.get().getAttributeValue(null, "minimumVersion");
		String nextIdString = reader.get().getAttributeValue(null, "nextId");
		String preserveSortFilterLayoutString = reader.get().getAttributeValue(null, "preserveSortFilterLayout");
		String unboundColumnsLeftString = reader.get().getAttributeValue(null, "unboundColumnsLeft");
		String unboundColumnsRightString = reader.get().getAttributeValue(null, "unboundColumnsRight");

		// A missing or empty attribute keeps the field default. A non-numeric integer attribute
		// makes Integer.parseInt throw NumberFormatException, which escapes the constructor.
		if (fieldIdWrappedString != null && fieldIdWrappedString.length() > 0)
		{
			nextFieldIDWrapped = SpreadsheetEnumUtil.parseBoolean(fieldIdWrappedString);
		}

		if (headersInLastRefreshString != null && headersInLastRefreshString.length() > 0)
		{
			headersInLastRefresh = SpreadsheetEnumUtil.parseBoolean(headersInLastRefreshString);
		}

		if (minimumVersionString != null && minimumVersionString.length() > 0)
		{
			minimumRefreshVersion = Integer.parseInt(minimumVersionString);
		}

		if (nextIdString != null && nextIdString.length() > 0)
		{
			nextFieldID = Integer.parseInt(nextIdString);
		}

		if (preserveSortFilterLayoutString != null && preserveSortFilterLayoutString.length() > 0)
		{
			preserveSortFilterLayout = SpreadsheetEnumUtil.parseBoolean(preserveSortFilterLayoutString);
		}

		if (unboundColumnsLeftString != null && unboundColumnsLeftString.length() > 0)
		{
			unboundColumnsLeft = Integer.parseInt(unboundColumnsLeftString);
		}

		if (unboundColumnsRightString != null && unboundColumnsRightString.length() > 0)
		{
			unboundColumnsRight = Integer.parseInt(unboundColumnsRightString);
		}

		// On entry the current event is the queryTableRefresh start tag itself, which matches no
		// branch and is passed over by next(). Other unrecognised events are skipped one at a time
		// in the same way.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableFields") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Collects queryTableField children until the closing queryTableFields tag and
				// stops on it. The end check in the outer loop then fails on that tag, and next()
				// moves past it.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableField") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// The field's constructor reads from the shared reader, so this loop
						// carries on from wherever that constructor leaves the cursor.
						QueryTableField field = new QueryTableField(reader);
						queryTableFields.add(field);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableFields") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableDeletedFields") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Same pattern as the kept fields, but it collects deletedField children until the
				// closing queryTableDeletedFields tag.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("deletedField") && reader.get().getNamespaceURI().equals(Util.S))
					{
						QueryTableDeletedField field = new QueryTableDeletedField(reader);
						queryTableDeletedFields.add(field);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableDeletedFields") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sortState") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// There is no inner loop here, because SortState reads its own element from the
				// shared reader.
				sortState = new SortState(reader);
			}

			// This check runs on every pass after the branch chain, and only the closing
			// queryTableRefresh tag ends parsing, leaving the cursor on that tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("queryTableRefresh") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The scalar settings are copied directly. Both lists are refilled with a clone of each item,
	 * in the same order.
	 */
	@Override
	public QueryTableRefresh clone()
	{
		QueryTableRefresh clone = new QueryTableRefresh();

		clone.nextFieldIDWrapped = nextFieldIDWrapped;
		clone.headersInLastRefresh = headersInLastRefresh;
		clone.minimumRefreshVersion = minimumRefreshVersion;
		clone.nextFieldID = nextFieldID;
		clone.preserveSortFilterLayout = preserveSortFilterLayout;
		clone.unboundColumnsLeft = unboundColumnsLeft;
		clone.unboundColumnsRight = unboundColumnsRight;

		for (QueryTableDeletedField tempQueryTableDeletedField : queryTableDeletedFields)
		{
			clone.queryTableDeletedFields.add(tempQueryTableDeletedField.clone());
		}

		for (QueryTableField tempQueryTableField : queryTableFields)
		{
			clone.queryTableFields.add(tempQueryTableField.clone());
		}

		if (sortState != null)
		{
			clone.sortState = sortState;
		}

		return clone;
	}

	/**
	 * The attributes are gathered first and the tag name is put in front afterwards. For example,
	 * preserveSortFilterLayout true and nextFieldID 5, with everything else at its default, give
	 * <queryTableRefresh preserveSortFilterLayout="1" nextId="5">, then the children and the
	 * closing tag.
	 */
	@Override
	public String toString()
	{
		String str = "";

		if (preserveSortFilterLayout)
		{
			str += " preserveSortFilterLayout=\"1\"";
		}

		if (nextFieldIDWrapped)
		{
			str += " fieldIdWrapped=\"1\"";
		}

		if (headersInLastRefresh)
		{
			str += " headersInLastRefresh=\"1\"";
		}

		if (minimumRefreshVersion >= 0)
		{
			str += " minimumVersion=\"" + minimumRefreshVersion + "\"";
		}

		if (nextFieldID >= 0)
		{
			str += " nextId=\"" + nextFieldID + "\"";
		}

		if (unboundColumnsLeft >= 0)
		{
			str += " unboundColumnsLeft=\"" + unboundColumnsLeft + "\"";
		}

		if (unboundColumnsRight >= 0)
		{
			str += " unboundColumnsRight=\"" + unboundColumnsRight + "\"";
		}

		str = "<queryTableRefresh" + str + ">";

		// A wrapper element is written only for a non-empty list, with its count taken from the
		// list size. An empty list therefore leaves no wrapper at all.
		if (queryTableFields.size() > 0)
		{
			str += "<queryTableFields count=\"" + queryTableFields.size() + "\">";

			for (int i = 0; i < queryTableFields.size(); i++)
			{
				str += queryTableFields.get(i).toString();
			}

			str += "</queryTableFields>";
		}

		if (queryTableDeletedFields.size() > 0)
		{
			str += "<queryTableDeletedFields count=\"" + queryTableDeletedFields.size() + "\">";

			for (int i = 0; i < queryTableDeletedFields.size(); i++)
			{
				str += queryTableDeletedFields.get(i).toString();
			}

			str += "</queryTableDeletedFields>";
		}

		// The sort state always comes after both field lists, wherever it appeared in the parsed
		// XML.
		if (sortState != null)
		{
			str += sortState.toString();
		}

		str += "</queryTableRefresh>";
		return str;
	}

	/**
	 * Returns the live list, so adding or removing items here changes what toString writes and
	 * what clone copies.
	 */
	public List<QueryTableDeletedField> getQueryTableDeletedFields()
	{
		return queryTableDeletedFields;
	}
	
	public List<QueryTableField> getQueryTableFields()
	{
		return queryTableFields;
	}

	public SortState getSortState()
	{
		return sortState;
	}

	/**
	 * A null sort state is allowed, and toString then leaves it out.
	 */
	public void setSortState(SortState sortState)
	{
		this.sortState = sortState;
	}

	public boolean isNextFieldIDWrapped()
	{
		return nextFieldIDWrapped;
	}

	public void setNextFieldIDWrapped(boolean nextFieldIDWrapped)
	{
		this.nextFieldIDWrapped = nextFieldIDWrapped;
	}

	public boolean isHeadersInLastRefresh()
	{
		return headersInLastRefresh;
	}

	public void setHeadersInLastRefresh(boolean headersInLastRefresh)
	{
		this.headersInLastRefresh = headersInLastRefresh;
	}

	public int getMinimumRefreshVersion()
	{
		return minimumRefreshVersion;
	}

	public void setMinimumRefreshVersion(int minimumRefreshVersion)
	{
		this.minimumRefreshVersion = minimumRefreshVersion;
	}

	public int getNextFieldID()
	{
		return nextFieldID;
	}

	/**
	 * No range check is made. A negative value makes toString leave out nextId.
	 */
	public void setNextFieldID(int nextFieldID)
	{
		this.nextFieldID = nextFieldID;
	}

	public boolean isPreserveSortFilterLayout()
	{
		return preserveSortFilterLayout;
	}

	public void setPreserveSortFilterLayout(boolean preserveSortFilterLayout)
	{
		this.preserveSortFilterLayout = preserveSortFilterLayout;
	}

	public int getUnboundColumnsLeft()
	{
		return unboundColumnsLeft;
	}

	public void setUnboundColumnsLeft(int unboundColumnsLeft)
	{
		this.unboundColumnsLeft = unboundColumnsLeft;
	}

	public int getUnboundColumnsRight()
	{
		return unboundColumnsRight;
	}

	public void setUnboundColumnsRight(int unboundColumnsRight)
	{
		this.unboundColumnsRight = unboundColumnsRight;
	}
}
