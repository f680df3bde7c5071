/*
 * Models one cacheField entry of a pivot cache definition: its flags, numeric settings, names,
 * formula, SQL type and optional shared items. PivotCache builds instances with the
 * package-private reader constructor while the stream sits on a cacheField start element. Parsing
 * reads that element's attributes, lets SharedItems read its child element, and leaves the reader
 * on the matching end element. toString writes the element back with the SharedItems text nested
 * inside. clone gives the copy its own SharedItems.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.office.spreadsheet.SqlDataType;

import javax.xml.stream.XMLStreamException;

/**
 * One cacheField element of a pivot cache definition. Integer attributes use -1 for absent and
 * sqlDataType uses NONE. toString leaves out any attribute that is at its default.
 */
public class PivotCacheField
{
	/**
	 * The only flag that starts true, so parsing changes it only when a databaseField attribute is
	 * present, and toString writes it only as "0".
	 */
	private boolean databaseField = true;
	private boolean memberPropertyField;
	private boolean serverBasedField;
	private boolean uniqueList;

	private int hierarchy;
	private int hierarchyLevel;
	private int mappingCount;
	private int numberFormatId;

	/**
	 * Null when the element has no sharedItems child; toString then writes an empty cacheField
	 * body.
	 */
	private SharedItems sharedItems;

	private String caption;
	private String calculatedFieldFormula;
	private String name;
	private String propertyName;

	private SqlDataType sqlDataType;

	/**
	 * The three constructors repeat the same defaults, so a new default must be added to each of
	 * them.
	 */
	public PivotCacheField()
	{
		hierarchy = -1;
		hierarchyLevel = -1;
		mappingCount = -1;
		numberFormatId = -1;
		sqlDataType = SqlDataType.NONE;
	}

	/**
	 * Precondition: the reader is positioned on a cacheField start element, because parsing reads
	 * attributes from the current event first.
	 */
	PivotCacheField(InternalXMLStreamReader xmlReader) throws XMLStreamException
	{
		hierarchy = -1;
		hierarchyLevel = -1;
		mappingCount = -1;
		numberFormatId = -1;
		sqlDataType = SqlDataType.NONE;

		parsePivotCacheField(xmlReader);
	}

	/**
	 * Builds a field with only a name, leaving every other attribute at its default.
	 */
	public PivotCacheField(String fieldName)
	{
		hierarchy = -1;
		hierarchyLevel = -1;
		mappingCount = -1;
		numberFormatId = -1;
		sqlDataType = SqlDataType.NONE;

		this.name = fieldName;
	}

	/**
	 * First reads all attributes of the current element. A present, non-empty value replaces the
	 * default, and a bad number throws NumberFormatException. It then scans forward to the closing
	 * cacheField tag.
	 */
	private void parsePivotCacheField(InternalXMLStreamReader xmlReader) throws XMLStreamException
	{
		caption = xmlReader.get().getAttributeValue(null, "caption");
		calculatedFieldFormula = xmlReader.get().getAttributeValue(null, "formula");
		name = xmlReader.get().getAttributeValue(null, "name");
		propertyName = xmlReader.get().getAttributeValue(null, "propertyName");
		String databaseFieldValue = xmlReader.get().getAttributeValue(null, "databaseField");
		String hierarchyValue = xmlReader.get().getAttributeValue(null, "hierarchy");
		String hierarchyLevelValue = xmlReader.get().getAttributeValue(null, "level");
		String mappingCountValue = xmlReader.get().getAttributeValue(null, "mappingCount");
		String memberPropertyFieldValue = xmlReader.get().getAttributeValue(null, "memberPropertyField");
		String numberFormatIdValue = xmlReader.get().getAttributeValue(null, "numFmtId");
		String serverBasedFieldValue = xmlReader.get().getAttributeValue(null, "serverField");
		String sqlTypeValue = xmlReader.get().getAttributeValue(null, "sqlType");
		String uniqueListValue = xmlReader.get().getAttributeValue(null, "uniqueList");

		if (databaseFieldValue != null && databaseFieldValue.length() > 0)
		{
			databaseField = SpreadsheetEnumUtil.parseBoolean(databaseFieldValue);
		}

		if (hierarchyValue != null && hierarchyValue.length() > 0)
		{
			hierarchy = Integer.parseInt(hierarchyValue);
		}

		if (hierarchyLevelValue != null && hierarchyLevelValue.length() > 0)
		{
			hierarchyLevel = Integer.parseInt(hierarchyLevelValue);
		}

		if (mappingCountValue != null && mappingCountValue.length() > 0)
		{
			mappingCount = Integer.parseInt(mappingCountValue);
		}

		if (memberPropertyFieldValue != null && memberPropertyFieldValue.length() > 0)
		{
			memberPropertyField = SpreadsheetEnumUtil.parseBoolean(memberPropertyFieldValue);
		}

		if (numberFormatIdValue != null && numberFormatIdValue.length() > 0)
		{
			numberFormatId = Integer.parseInt(numberFormatIdValue);
		}

		if (serverBasedFieldValue != null && serverBasedFieldValue.length() > 0)
		{
			serverBasedField = SpreadsheetEnumUtil.parseBoolean(serverBasedFieldValue);
		}

		if (sqlTypeValue != null && sqlTypeValue.length() > 0)
		{
			sqlDataType = SpreadsheetEnumUtil.parseSqlDataType(sqlTypeValue);
		}

		if (uniqueListValue != null && uniqueListValue.length() > 0)
		{
			uniqueList = SpreadsheetEnumUtil.parseBoolean(uniqueListValue);
		}

		// For a self-closing <cacheField/>, the first next() reaches the end element and the loop
		// stops without reading any child.
		while (true)
		{
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sharedItems") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				// SharedItems takes the reader at its start element. If more than one sharedItems
				// element appears, the last one read replaces the earlier ones.
				sharedItems = new SharedItems(xmlReader);
			}

			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("cacheField") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			// Leaves the reader on the cacheField end element after the break, which the caller's
			// loop relies on to advance past this field.
			xmlReader.get().next();
		}
	}

	/**
	 * Starts from the no-argument defaults. sharedItems is cloned only when present, so a field
	 * without one stays without one in the copy.
	 */
	@Override
	public PivotCacheField clone()
	{
		PivotCacheField copy = new PivotCacheField();

		if (sharedItems != null)
		{
			copy.sharedItems = sharedItems.clone();
		}

		copy.caption = caption;
		copy.databaseField = databaseField;
		copy.calculatedFieldFormula = calculatedFieldFormula;
		copy.hierarchy = hierarchy;
		copy.hierarchyLevel = hierarchyLevel;
		copy.mappingCount = mappingCount;
		copy.memberPropertyField = memberPropertyField;
		copy.name = name;
		copy.numberFormatId = numberFormatId;
		copy.propertyName = propertyName;
		copy.serverBasedField = serverBasedField;
		copy.sqlDataType = sqlDataType;
		copy.uniqueList = uniqueList;

		return copy;
	}

	/**
	 * Writes attributes in a fixed order, skipping any that are null, false, below 0, or NONE.
	 * String values pass through Util.encodeEscapeCharacters before they are quoted. For example,
	 * name "Region" with numberFormatId 0 and no other settings gives <cacheField name="Region"
	 * numFmtId="0"></cacheField>.
	 */
	@Override
	public String toString()
	{
		String nameAttributeValue = "";

		if (name != null)
		{
			nameAttributeValue = " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		String captionAttributeValue = "";

		if (caption != null)
		{
			captionAttributeValue = " caption=\"" + Util.encodeEscapeCharacters(caption) + "\"";
		}

		String propertyNameAttributeValue = "";

		if (propertyName != null)
		{
			propertyNameAttributeValue = " propertyName=\"" + Util.encodeEscapeCharacters(propertyName) + "\"";
		}

		String serverFieldNameAttributeValue = "";

		if (serverBasedField)
		{
			serverFieldNameAttributeValue = " serverField=\"1\"";
		}

		String uniqueListNameAttributeValue = "";

		if (uniqueList)
		{
			uniqueListNameAttributeValue = " uniqueList=\"1\"";
		}
		
		String numberFormatIdAttributeValue = "";

		if (numberFormatId >= 0)
		{
			numberFormatIdAttributeValue = " numFmtId=\"" + numberFormatId + "\"";
		}

		String formulaAttributeValue = "";

		if (calculatedFieldFormula != null)
		{
			formulaAttributeValue = " formula=\"" + Util.encodeEscapeCharacters(calculatedFieldFormula) + "\"";
		}

		String sqlTypeAttributeValue = "";

		// The enum is turned back into attribute text by the SqlDataType overload of
		// parseSqlDataType.
		if (sqlDataType != SqlDataType.NONE)
		{
			sqlTypeAttributeValue = " sqlType=\"" + SpreadsheetEnumUtil.parseSqlDataType(sqlDataType) + "\"";
		}

		String hierarchyAttributeValue = "";

		if (hierarchy >= 0)
		{
			hierarchyAttributeValue = " hierarchy=\"" + hierarchy + "\"";
		}

		String levelAttributeValue = "";

		if (hierarchyLevel >= 0)
		{
			levelAttributeValue = " level=\"" + hierarchyLevel + "\"";
		}

		String databaseFieldAttributeValue = "";

		if (!databaseField)
		{
			databaseFieldAttributeValue = " databaseField=\"0\"";
		}

		String mappingCountAttributeValue = "";

		if (mappingCount >= 0)
		{
			mappingCountAttributeValue = " mappingCount=\"" + mappingCount + "\"";
		}

		String memberPropertyFieldAttributeValue = "";

		if (memberPropertyField)
		{
			memberPropertyFieldAttributeValue = " memberPropertyField=\"1\"";
		}

		String str = "<cacheField" + nameAttributeValue + captionAttributeValue + propertyNameAttributeValue + serverFieldNameAttributeValue + uniqueListNameAttributeValue + numberFormatIdAttributeValue + formulaAttributeValue + sqlTypeAttributeValue + hierarchyAttributeValue + levelAttributeValue + databaseFieldAttributeValue + mappingCountAttributeValue + memberPropertyFieldAttributeValue + ">";

		if (sharedItems != null)
		{
			str += sharedItems.toString();
		}

		str += "</cacheField>";

		return str;
	}

	/**
	 * Returns the shared items list for the pivot cache field.
	 * @return	the shared items list for the pivot cache field
	 */
	public SharedItems getSharedItems()
	{
		return sharedItems;
	}

	public void setSharedItems(SharedItems sharedItems)
	{
		this.sharedItems = sharedItems;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public boolean isDatabaseField()
	{
		return databaseField;
	}

	public void setDatabaseField(boolean databaseField)
	{
		this.databaseField = databaseField;
	}

	public String getCalculatedFieldFormula()
	{
		return calculatedFieldFormula;
	}

	public void setCalculatedFieldFormula(String calculatedFieldFormula)
	{
		this.calculatedFieldFormula = calculatedFieldFormula;
	}

	public int getHierarchy()
	{
		return hierarchy;
	}

	public void setHierarchy(int hierarchy)
	{
		this.hierarchy = hierarchy;
	}

	public int getHierarchyLevel()
	{
		return hierarchyLevel;
	}

	public void setHierarchyLevel(int hierarchyLevel)
	{
		this.hierarchyLevel = hierarchyLevel;
	}

	public int getMappingCount()
	{
		return mappingCount;
	}

	public void setMappingCount(int mappingCount)
	{
		this.mappingCount = mappingCount;
	}

	public boolean isMemberPropertyField()
	{
		return memberPropertyField;
	}

	public void setMemberPropertyField(boolean memberPropertyField)
	{
		this.memberPropertyField = memberPropertyField;
	}

	/**
	 * Returns the name of the pivot cache field.
	 * @return	the name of the pivot cache field
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getNumberFormatID()
	{
		return numberFormatId;
	}

	public void setNumberFormatID(int numberFormatID)
	{
		this.numberFormatId = numberFormatID;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public boolean isServerBasedField()
	{
		return serverBasedField;
	}

	public void setServerBasedField(boolean serverBasedField)
	{
		this.serverBasedField = serverBasedField;
	}

	public SqlDataType getSqlDataType()
	{
		return sqlDataType;
	}

	public void setSqlDataType(SqlDataType sqlDataType)
	{
		this.sqlDataType = sqlDataType;
	}

	public boolean hasUniqueList()
	{
		return uniqueList;
	}

	public void setUniqueList(boolean uniqueList)
	{
		this.uniqueList = uniqueList;
	}
}
