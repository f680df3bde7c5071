/*
 * Holds one pivot cache definition: its header attributes, its cache source, its cache fields, and
 * the cache records read from a related part. The parsing constructor streams the definition XML
 * through InternalXMLStreamReader. It reads the header attributes from the pivotCacheDefinition
 * element and hands the reader to PivotCacheSource and PivotCacheField for their child elements.
 * It loads the records by resolving the relationship id against the workbook's input file table.
 * toString writes the same structure back as a complete XML document, leaving out attributes still
 * at their defaults. clone builds a copy that shares only the source object.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotCache
{
	private boolean backgroundQuery;
	private boolean enableRefresh;
	private boolean invalid;
	private boolean optimizeMemory;
	/**
	 * Stays null when the refreshedBy attribute is absent, and toString writes refreshedBy only
	 * when this is non-null.
	 */
	private String lastRefreshedBy;
	private boolean refreshOnLoad;
	private boolean saveData;
	private boolean supportAdvancedDrill;
	private boolean supportSubquery;
	/**
	 * Read from and written to the tupleCache attribute.
	 */
	private boolean storeCacheForOlapFunctions;
	private boolean upgradeOnRefresh;

	private PivotCacheSource source;
	/**
	 * Never read from or written to the definition XML; it is set only through setCacheID and
	 * carried over by clone.
	 */
	private int cacheId;
	private int createdVersion;
	private int minimumRefreshableVersion;
	private int missingItemsLimit;
	/**
	 * Parsed from the recordCount attribute, but toString writes recordCount from the size of the
	 * records list, so this value is only what was read or set.
	 */
	private int recordCount;

	/**
	 * -1 means absent; toString writes it for any value above -1, so a date of 0 is still written.
	 */
	private double lastRefreshedDate;
	private int lastRefreshedVersion;

	private List<PivotCacheField> fields;
	/**
	 * Set by both constructors and replaced only during parsing, so toString and getRecords use it
	 * without null checks.
	 */
	private PivotCacheRecords pivotCacheRecords;
	/**
	 * Location of this definition part; its directory is the base for resolving the records part's
	 * relative target. Null when built with the no-argument constructor.
	 */
	private String pivotCacheFilePath;

	/**
	 * Sets the defaults that mark each optional attribute as absent (-1 for numbers); the parsing
	 * constructor repeats the same defaults, so a change to one must be made in both.
	 */
	public PivotCache()
	{
		createdVersion = -1;
		minimumRefreshableVersion = -1;
		missingItemsLimit = -1;
		recordCount = -1;

		lastRefreshedDate = -1;
		lastRefreshedVersion = -1;

		fields = new ArrayList<PivotCacheField>();
		pivotCacheRecords = new PivotCacheRecords();

		saveData = true;
		enableRefresh = true;
	}

	/**
	 * The relationship maps r:id values to part targets and may be null, in which case no records
	 * part is loaded. The path is assigned before parseDefinition because resolving the records
	 * part reads it.
	 */
	public PivotCache(byte[] content, Relationship relationship, String pivotCacheFilePath) throws XMLStreamException
	{
		this.pivotCacheFilePath = pivotCacheFilePath;

		createdVersion = -1;
		minimumRefreshableVersion = -1;
		missingItemsLimit = -1;
		recordCount = -1;

		lastRefreshedDate = -1;
		lastRefreshedVersion = -1;

		fields = new ArrayList<PivotCacheField>();
		pivotCacheRecords = new PivotCacheRecords();

		saveData = true;
		enableRefresh = true;

		parseDefinition(content, relationship);
	}

	/**
	 * Walks the whole event stream once, reacting only to three start elements in the Util.S
	 * namespace: pivotCacheDefinition for the header attributes, cacheSource, and cacheFields. Any
	 * other event is skipped by the outer next(). A malformed number in an integer or date
	 * attribute throws NumberFormatException, which ends the constructor.
	 */
	private void parseDefinition(byte[] content, Relationship relationship) throws XMLStreamException
	{
		ByteArrayInputStream reader = new ByteArrayInputStream(content);
		InternalXMLStreamReader xmlReader = new InternalXMLStreamReader(reader, relationship);

		while (xmlReader.get().hasNext())
		{
			int eventType = xmlReader.get().next();

			// Every StAX event constant is positive, so an event type of 0 or less ends parsing.
			if (eventType > 0)
			{
				if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("pivotCacheDefinition") && xmlReader.get().getNamespaceURI().equals(Util.S))
				{
					lastRefreshedBy = xmlReader.get().getAttributeValue(null, "refreshedBy");
					String backgroundQueryValue = xmlReader.get().getAttributeValue(null, "backgroundQuery");
					String createdVersionValue = xmlReader.get().getAttributeValue(null, "createdVersion");
					String enableRefreshValue = xmlReader.get().getAttributeValue(null, "enableRefresh");
					String invalidValue = xmlReader.get().getAttributeValue(null, "invalid");
					String minimumRefreshableVersionValue = xmlReader.get().getAttributeValue(null, "minRefreshableVersion");
					String missingItemsLimitValue = xmlReader.get().getAttributeValue(null, "missingItemsLimit");
					String optimizeMemoryValue = xmlReader.get().getAttributeValue(null, "optimizeMemory");
					String recordCountValue = xmlReader.get().getAttributeValue(null, "recordCount");
					String lastRefreshedDateValue = xmlReader.get().getAttributeValue(null, "refreshedDate");
					String lastRefreshedVersionValue = xmlReader.get().getAttributeValue(null, "refreshedVersion");
					String refreshOnLoadValue = xmlReader.get().getAttributeValue(null, "refreshOnLoad");
					String saveDataValue = xmlReader.get().getAttributeValue(null, "saveData");
					String supportAdvancedDrillValue = xmlReader.get().getAttributeValue(null, "supportAdvancedDrill");
					String supportSubqueryValue = xmlReader.get().getAttributeValue(null, "supportSubquery");
					String storeCacheForOlapFunctionsValue = xmlReader.get().getAttributeValue(null, "tupleCache");
					String upgradeOnRefreshValue = xmlReader.get().getAttributeValue(null, "upgradeOnRefresh");
					// Read in the relationships namespace; this id names the records part related
					// to this definition.
					String pivotCacheRecordsIdValue = xmlReader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

					// Each attribute is applied only when present and non-empty. Otherwise the
					// constructor default stays.
					if (backgroundQueryValue != null && backgroundQueryValue.length() > 0)
					{
						backgroundQuery = SpreadsheetEnumUtil.parseBoolean(backgroundQueryValue);
					}

					if (createdVersionValue != null && createdVersionValue.length() > 0)
					{
						createdVersion = Integer.parseInt(createdVersionValue);
					}

					if (enableRefreshValue != null && enableRefreshValue.length() > 0)
					{
						enableRefresh = SpreadsheetEnumUtil.parseBoolean(enableRefreshValue);
					}

					if (invalidValue != null && invalidValue.length() > 0)
					{
						invalid = SpreadsheetEnumUtil.parseBoolean(invalidValue);
					}

					if (minimumRefreshableVersionValue != null && minimumRefreshableVersionValue.length() > 0)
					{
						minimumRefreshableVersion = Integer.parseInt(minimumRefreshableVersionValue);
					}

					if (missingItemsLimitValue != null && missingItemsLimitValue.length() > 0)
					{
						missingItemsLimit = Integer.parseInt(missingItemsLimitValue);
					}

					if (optimizeMemoryValue != null && optimizeMemoryValue.length() > 0)
					{
						optimizeMemory = SpreadsheetEnumUtil.parseBoolean(optimizeMemoryValue);
					}

					if (recordCountValue != null && recordCountValue.length() > 0)
					{
						recordCount = Integer.parseInt(recordCountValue);
					}

					if (lastRefreshedDateValue != null && lastRefreshedDateValue.length() > 0)
					{
						lastRefreshedDate = Double.parseDouble(lastRefreshedDateValue);
					}

					if (lastRefreshedVersionValue != null && lastRefreshedVersionValue.length() > 0)
					{
						lastRefreshedVersion = Integer.parseInt(lastRefreshedVersionValue);
					}

					if (refreshOnLoadValue != null && refreshOnLoadValue.length() > 0)
					{
						refreshOnLoad = SpreadsheetEnumUtil.parseBoolean(refreshOnLoadValue);
					}

					if (saveDataValue != null && saveDataValue.length() > 0)
					{
						saveData = SpreadsheetEnumUtil.parseBoolean(saveDataValue);
					}

					if (supportAdvancedDrillValue != null && supportAdvancedDrillValue.length() > 0)
					{
						supportAdvancedDrill = SpreadsheetEnumUtil.parseBoolean(supportAdvancedDrillValue);
					}

					if (supportSubqueryValue != null && supportSubqueryValue.length() > 0)
					{
						supportSubquery = SpreadsheetEnumUtil.parseBoolean(supportSubqueryValue);
					}

					if (storeCacheForOlapFunctionsValue != null && storeCacheForOlapFunctionsValue.length() > 0)
					{
						storeCacheForOlapFunctions = SpreadsheetEnumUtil.parseBoolean(storeCacheForOlapFunctionsValue);
					}

					if (upgradeOnRefreshValue != null && upgradeOnRefreshValue.length() > 0)
					{
						upgradeOnRefresh = SpreadsheetEnumUtil.parseBoolean(upgradeOnRefreshValue);
					}

					if (relationship != null && pivotCacheRecordsIdValue != null && pivotCacheRecordsIdValue.length() > 0)
					{
						// The id is looked up in the relationship's item map to find the records
						// part's target.
						RelationshipItem item = relationship.getItems().get(pivotCacheRecordsIdValue);

						// The target is relative to this part's directory. For example, a
						// definition path "dir/cache1.xml" with target "records1.xml" gives
						// "dir/records1.xml".
						String recordsPath = pivotCacheFilePath.substring(0, pivotCacheFilePath.lastIndexOf("/")) + "/" + item.getTarget();

						// Fetches the raw bytes of the records part from the shared workbook's
						// table of input files. If no entry exists for that path, the empty
						// records built by the constructor are kept.
						byte[] recordsContent = SharedSpreadsheet.getInstance().getWorkbook().getInputFileTable().get(recordsPath);

						if (recordsContent != null)
						{
							pivotCacheRecords = new PivotCacheRecords(recordsContent);
						}
					}
				}
				else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("cacheSource") && xmlReader.get().getNamespaceURI().equals(Util.S))
				{
					// The reader is on the cacheSource start element when PivotCacheSource
					// receives it.
					source = new PivotCacheSource(xmlReader);
				}
				else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("cacheFields") && xmlReader.get().getNamespaceURI().equals(Util.S))
				{
					// Advances the same reader until the closing cacheFields tag. Each cacheField
					// start element is handed to PivotCacheField, which leaves the reader on that
					// field's end element. Because of that, the next() below moves past the field
					// before the loop checks again.
					while (true)
					{
						if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("cacheField") && xmlReader.get().getNamespaceURI().equals(Util.S))
						{
							PivotCacheField field = new PivotCacheField(xmlReader);
							fields.add(field);
						}

						if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("cacheFields") && xmlReader.get().getNamespaceURI().equals(Util.S))
						{
							break;
						}

						// Without this step the loop would test the same event forever.
						xmlReader.get().next();
					}
				}
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Starts from the no-argument constructor's defaults and overwrites every field. Each cache
	 * field is deep-copied through PivotCacheField.clone, and the records go through
	 * PivotCacheRecords.clone.
	 */
	@Override
	public PivotCache clone()
	{
		PivotCache copy = new PivotCache();
		copy.pivotCacheFilePath = pivotCacheFilePath;
		copy.cacheId = cacheId;

		copy.backgroundQuery = backgroundQuery;
		copy.createdVersion = createdVersion;
		copy.enableRefresh = enableRefresh;
		copy.invalid = invalid;
		copy.minimumRefreshableVersion = minimumRefreshableVersion;
		copy.missingItemsLimit = missingItemsLimit;
		copy.optimizeMemory = optimizeMemory;
		copy.recordCount = recordCount;
		copy.lastRefreshedBy = lastRefreshedBy;
		copy.lastRefreshedDate = lastRefreshedDate;
		copy.lastRefreshedVersion = lastRefreshedVersion;
		copy.refreshOnLoad = refreshOnLoad;
		copy.saveData = saveData;
		copy.supportAdvancedDrill = supportAdvancedDrill;
		copy.supportSubquery = supportSubquery;
		copy.storeCacheForOlapFunctions = storeCacheForOlapFunctions;
		copy.upgradeOnRefresh = upgradeOnRefresh;

		for (PivotCacheField field : fields)
		{
			copy.fields.add(field.clone());
		}

		if (source != null)
		{
			// Only the reference is copied, so the copy and the original share one
			// PivotCacheSource, and a change to it shows in both.
			copy.source = source;
		}

		copy.pivotCacheRecords = pivotCacheRecords.clone();

		return copy;
	}

	/**
	 * Builds the full definition document. Optional numbers are written only when 0 or more, and
	 * lastRefreshedDate only when above -1. The cache source comes first, then a cacheFields block
	 * with its count.
	 */
	@Override
	public String toString()
	{
		String idAttributeValue = "";

		// The r:id is written only when records exist. Its value is "rId" followed by the records
		// object's hashCode, so it has to match the id under which the records relationship is
		// written.
		if (pivotCacheRecords.getRecords().size() > 0)
		{
			idAttributeValue = " r:id=\"" + Util.encodeEscapeCharacters("rId" + pivotCacheRecords.hashCode()) + "\"";
		}

		String invalidAttributeValue = "";

		// Most boolean attributes are written only when true, as "1". A false value is left out,
		// the same as an absent one. saveData and enableRefresh default to true, so they are
		// written only when false, as "0".
		if (invalid)
		{
			invalidAttributeValue = " invalid=\"1\"";
		}

		String saveDataAttributeValue = "";

		if (!saveData)
		{
			saveDataAttributeValue = " saveData=\"0\"";
		}

		String refreshOnLoadAttributeValue = "";

		if (refreshOnLoad)
		{
			refreshOnLoadAttributeValue = " refreshOnLoad=\"1\"";
		}

		String optimizeMemoryAttributeValue = "";

		if (optimizeMemory)
		{
			optimizeMemoryAttributeValue = " optimizeMemory=\"1\"";
		}

		String enableRefreshAttributeValue = "";

		if (!enableRefresh)
		{
			enableRefreshAttributeValue = " enableRefresh=\"0\"";
		}

		String refreshedByAttributeValue = "";

		if (lastRefreshedBy != null)
		{
			refreshedByAttributeValue = " refreshedBy=\"" + Util.encodeEscapeCharacters(lastRefreshedBy) + "\"";
		}

		String refreshedDateAttributeValue = "";

		if (lastRefreshedDate > -1)
		{
			refreshedDateAttributeValue = " refreshedDate=\"" + Double.toString(lastRefreshedDate) + "\"";
		}

		String backgroundQueryAttributeValue = "";

		if (backgroundQuery)
		{
			backgroundQueryAttributeValue = " backgroundQuery=\"1\"";
		}

		String missingItemsLimitAttributeValue = "";

		if (missingItemsLimit >= 0)
		{
			missingItemsLimitAttributeValue = " missingItemsLimit=\"" + missingItemsLimit + "\"";
		}

		String createdVersionAttributeValue = "";

		if (createdVersion >= 0)
		{
			createdVersionAttributeValue = " createdVersion=\"" + createdVersion + "\"";
		}

		String refreshedVersionAttributeValue = "";

		if (lastRefreshedVersion >= 0)
		{
			refreshedVersionAttributeValue = " refreshedVersion=\"" + lastRefreshedVersion + "\"";
		}

		String minRefreshableVersionAttributeValue = "";

		if (minimumRefreshableVersion >= 0)
		{
			minRefreshableVersionAttributeValue = " minRefreshableVersion=\"" + minimumRefreshableVersion + "\"";
		}

		String recordCountAttributeValue = "";

		// Derived from the records list rather than the recordCount field; for example, 3 records
		// give recordCount="3", and an empty list leaves the attribute out.
		if (pivotCacheRecords.getRecords().size() > 0)
		{
			recordCountAttributeValue = " recordCount=\"" + pivotCacheRecords.getRecords().size() + "\"";
		}

		String upgradeOnRefreshAttributeValue = "";

		if (upgradeOnRefresh)
		{
			upgradeOnRefreshAttributeValue = " upgradeOnRefresh=\"1\"";
		}

		String tupleCacheAttributeValue = "";

		if (storeCacheForOlapFunctions)
		{
			tupleCacheAttributeValue = " tupleCache=\"1\"";
		}

		String supportSubqueryAttributeValue = "";

		if (supportSubquery)
		{
			supportSubqueryAttributeValue = " supportSubquery=\"1\"";
		}

		String supportAdvancedDrillAttributeValue = "";

		if (supportAdvancedDrill)
		{
			supportAdvancedDrillAttributeValue = " supportAdvancedDrill=\"1\"";
		}

		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		// The attribute order is fixed. The r prefix is declared here so that the r:id attribute
		// resolves to the relationships namespace.
		builder.append("<pivotCacheDefinition xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"" + idAttributeValue + invalidAttributeValue + saveDataAttributeValue + refreshOnLoadAttributeValue + optimizeMemoryAttributeValue + enableRefreshAttributeValue + refreshedByAttributeValue + refreshedDateAttributeValue + backgroundQueryAttributeValue + missingItemsLimitAttributeValue + createdVersionAttributeValue + refreshedVersionAttributeValue + minRefreshableVersionAttributeValue + recordCountAttributeValue + upgradeOnRefreshAttributeValue + tupleCacheAttributeValue + supportSubqueryAttributeValue + supportAdvancedDrillAttributeValue + ">");

		if (source != null)
		{
			builder.append(source.toString());
		}

		// For example, two fields produce <cacheFields count="2"> followed by each field's own
		// XML. With no fields the block is left out entirely.
		if (fields.size() > 0)
		{
			builder.append("<cacheFields count=\"" + fields.size() + "\">");

			for (int i = 0; i < fields.size(); i++)
			{
				builder.append(fields.get(i).toString());
			}

			builder.append("</cacheFields>");
		}

		builder.append("</pivotCacheDefinition>");

		return builder.toString();
	}

	/**
	 * Returns the pivot table cache data.
	 *	@return	a list of pivot table cache data
	 */
	public List<PivotCacheRecord> getRecords()
	{
		// Comes from the records holder, which is either the empty default or the one parsed from
		// the related part.
		return pivotCacheRecords.getRecords();
	}

	/**
	 * Returns the pivot table cache source.
	 *	@return	the pivot table cache source
	 */
	public PivotCacheSource getSource()
	{
		return source;
	}

	public void setSource(PivotCacheSource source)
	{
		this.source = source;
	}

	/**
	 * Returns the pivot cache fields.
	 *	@return	a list of pivot cache fields
	 */
	public List<PivotCacheField> getFields()
	{
		// Returns the field list itself, so fields added or removed through it change what
		// toString writes.
		return fields;
	}

	public boolean isBackgroundQuery()
	{
		return backgroundQuery;
	}

	public void setBackgroundQuery(boolean backgroundQuery)
	{
		this.backgroundQuery = backgroundQuery;
	}

	public int getCreatedVersion()
	{
		return createdVersion;
	}

	public void setCreatedVersion(int createdVersion)
	{
		this.createdVersion = createdVersion;
	}

	public boolean isEnableRefresh()
	{
		return enableRefresh;
	}

	public void setEnableRefresh(boolean enableRefresh)
	{
		this.enableRefresh = enableRefresh;
	}

	public boolean isInvalid()
	{
		return invalid;
	}

	public void setInvalid(boolean invalid)
	{
		this.invalid = invalid;
	}

	public int getMinimumRefreshableVersionAttribute()
	{
		return minimumRefreshableVersion;
	}

	public void setMinimumRefreshableVersionAttribute(int minimumRefreshableVersion)
	{
		this.minimumRefreshableVersion = minimumRefreshableVersion;
	}

	public int getMissingItemsLimit()
	{
		return missingItemsLimit;
	}

	public void setMissingItemsLimit(int missingItemsLimit)
	{
		this.missingItemsLimit = missingItemsLimit;
	}

	public boolean isOptimizeMemory()
	{
		return optimizeMemory;
	}

	public void setOptimizeMemory(boolean optimizeMemory)
	{
		this.optimizeMemory = optimizeMemory;
	}

	/**
	 * Returns the parsed or set value, which can differ from getRecords().size(), the count that
	 * toString writes.
	 */
	public int getRecordCount()
	{
		return recordCount;
	}

	public void setRecordCount(int recordCount)
	{
		this.recordCount = recordCount;
	}

	public String getLastRefreshedBy()
	{
		return lastRefreshedBy;
	}

	public void setLastRefreshedBy(String lastRefreshedBy)
	{
		this.lastRefreshedBy = lastRefreshedBy;
	}

	public double getLastRefreshedDate()
	{
		return lastRefreshedDate;
	}

	public void setLastRefreshedDate(double lastRefreshedDate)
	{
		this.lastRefreshedDate = lastRefreshedDate;
	}

	public int getLastRefreshedVersion()
	{
		return lastRefreshedVersion;
	}

	public void setLastRefreshedVersion(int lastRefreshedVersion)
	{
		this.lastRefreshedVersion = lastRefreshedVersion;
	}

	public boolean isRefreshOnLoad()
	{
		return refreshOnLoad;
	}

	public void setRefreshOnLoad(boolean refreshOnLoad)
	{
		this.refreshOnLoad = refreshOnLoad;
	}

	public boolean isSaveData()
	{
		return saveData;
	}

	public void setSaveData(boolean saveData)
	{
		this.saveData = saveData;
	}

	public boolean isSupportAdvancedDrill()
	{
		return supportAdvancedDrill;
	}

	public void setSupportAdvancedDrill(boolean supportAdvancedDrill)
	{
		this.supportAdvancedDrill = supportAdvancedDrill;
	}

	public boolean isSupportSubquery()
	{
		return supportSubquery;
	}

	public void setSupportSubquery(boolean supportSubquery)
	{
		this.supportSubquery = supportSubquery;
	}

	public boolean isStoreCacheForOlapFunctions()
	{
		return storeCacheForOlapFunctions;
	}

	public void setStoreCacheForOlapFunctions(boolean storeCacheForOlapFunctions)
	{
		this.storeCacheForOlapFunctions = storeCacheForOlapFunctions;
	}

	public boolean isUpgradeOnRefresh()
	{
		return upgradeOnRefresh;
	}

	public void setUpgradeOnRefresh(boolean upgradeOnRefresh)
	{
		this.upgradeOnRefresh = upgradeOnRefresh;
	}

	public PivotCacheRecords getPivotCacheRecords()
	{
		return pivotCacheRecords;
	}

	public String getPivotCacheFilePath()
	{
		return this.pivotCacheFilePath;
	}

	/**
	 * Returns the ID associated with the pivot table cache.
	 *	@return	the ID associated with the pivot table cache
	 */
	public int getCacheID()
	{
		return cacheId;
	}

	/**
	 * Has no effect on toString output; the value is kept only in memory and in clones.
	 */
	public void setCacheID(int cacheID)
	{
		this.cacheId = cacheID;
	}
}
