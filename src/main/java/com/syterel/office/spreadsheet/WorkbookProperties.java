/*
 * Models a workbookPr element: fifteen boolean flags, a code name, a theme version number and an
 * update-links mode, each starting at a value that means unset. The package-private constructor
 * copies the attributes found on the reader's current start element into the fields and advances
 * the reader to the matching end tag. toString serialises the settings back as a self-closing
 * workbookPr element, writing only those that differ from their defaults, and isEmptyElement
 * recognises the result when none do. The setters store values without checks.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class WorkbookProperties
{
	private boolean allowRefreshQuery;
	private boolean autoCompressPictures;
	/**
	 * Read from and written to the attribute backupFile, not createBackupFile.
	 */
	private boolean createBackupFile;
	/**
	 * Maps to the attribute checkCompatibility.
	 */
	private boolean checkCompatibilityOnSave;
	/**
	 * null means the attribute is absent and keeps it out of the output. An empty string is a real
	 * value and is written as codeName="".
	 */
	private String codeName;
	private boolean date1904;
	/**
	 * -1 means unset; toString writes the value only when it is zero or more.
	 */
	private int defaultThemeVersion = -1;
	private boolean filterPrivacy;
	private boolean hidePivotFieldList;
	private boolean promptedSolutions;
	private boolean publishItems;
	/**
	 * Maps to the attribute refreshAllConnections.
	 */
	private boolean refreshAllConnectionsOnOpen;
	private boolean saveExternalLinkValues;
	private boolean showBorderUnselectedTables;
	/**
	 * Maps to the attribute showInkAnnotation, singular.
	 */
	private boolean showInkAnnotations;
	private boolean showObjects;
	private boolean showPivotChartFilter;
	/**
	 * NONE means no updateLinks attribute, and it is the one value toString leaves out.
	 */
	private UpdateLinksType updateLinksType = UpdateLinksType.NONE;

	public WorkbookProperties()
	{
		
	}

	/**
	 * The reader must be on the workbookPr start element, since attributes are read from the
	 * current event before the cursor moves. Afterwards the reader rests on the matching end
	 * element.
	 */
	WorkbookProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readElement(reader);
	}
	
	/**
	 * All eighteen attributes are fetched up front by local name with a null namespace. Each field
	 * is then overwritten only when its attribute is present. Apart from codeName, an empty value
	 * is treated like a missing one and the default stays.
	 */
	private void readElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String allowRefreshQueryString = reader.get().getAttributeValue(null, "allowRefreshQuery");
		String autoCompressPicturesString = reader.get().getAttributeValue(null, "autoCompressPictures");
		String createBackupFileString = reader.get().getAttributeValue(null, "backupFile");
		String checkCompatibilityOnSaveString = reader.get().getAttributeValue(null, "checkCompatibility");
		String codeNameString = reader.get().getAttributeValue(null, "codeName");
		String date1904String = reader.get().getAttributeValue(null, "date1904");
		String defaultThemeVersionString = reader.get().getAttributeValue(null, "defaultThemeVersion");
		String filterPrivacyString = reader.get().getAttributeValue(null, "filterPrivacy");
		String hidePivotFieldListString = reader.get().getAttributeValue(null, "hidePivotFieldList");
		String promptedSolutionsString = reader.get().getAttributeValue(null, "promptedSolutions");
		String publishItemsString = reader.get().getAttributeValue(null, "publishItems");
		String refreshAllConnectionsString = reader.get().getAttributeValue(null, "refreshAllConnections");
		String saveExternalLinkValuesString = reader.get().getAttributeValue(null, "saveExternalLinkValues");
		String showBorderUnselectedTablesString = reader.get().getAttributeValue(null, "showBorderUnselectedTables");
		String showInkAnnotationString = reader.get().getAttributeValue(null, "showInkAnnotation");
		String showObjectsString = reader.get().getAttributeValue(null, "showObjects");
		String showPivotChartFilterString = reader.get().getAttributeValue(null, "showPivotChartFilter");
		String updateLinksString = reader.get().getAttributeValue(null, "updateLinks");
		
		if (allowRefreshQueryString != null && allowRefreshQueryString.length() > 0)
		{
			allowRefreshQuery = SpreadsheetEnumUtil.parseBoolean(allowRefreshQueryString);
		}

		if (autoCompressPicturesString != null && autoCompressPicturesString.length() > 0)
		{
			autoCompressPictures = SpreadsheetEnumUtil.parseBoolean(autoCompressPicturesString);
		}

		if (createBackupFileString != null && createBackupFileString.length() > 0)
		{
			createBackupFile = SpreadsheetEnumUtil.parseBoolean(createBackupFileString);
		}

		if (checkCompatibilityOnSaveString != null && checkCompatibilityOnSaveString.length() > 0)
		{
			checkCompatibilityOnSave = SpreadsheetEnumUtil.parseBoolean(checkCompatibilityOnSaveString);
		}

		// Only null is checked here, so codeName="" is kept as an empty string instead of being
		// treated as absent.
		if (codeNameString != null)
		{
			codeName = codeNameString;
		}

		if (date1904String != null && date1904String.length() > 0)
		{
			date1904 = SpreadsheetEnumUtil.parseBoolean(date1904String);
		}

		if (defaultThemeVersionString != null && defaultThemeVersionString.length() > 0)
		{
			// A non-numeric defaultThemeVersion makes Integer.parseInt throw
			// NumberFormatException, which propagates out of the constructor, so no object is
			// returned.
			defaultThemeVersion = Integer.parseInt(defaultThemeVersionString);
		}

		if (filterPrivacyString != null && filterPrivacyString.length() > 0)
		{
			filterPrivacy = SpreadsheetEnumUtil.parseBoolean(filterPrivacyString);
		}

		if (hidePivotFieldListString != null && hidePivotFieldListString.length() > 0)
		{
			hidePivotFieldList = SpreadsheetEnumUtil.parseBoolean(hidePivotFieldListString);
		}

		if (promptedSolutionsString != null && promptedSolutionsString.length() > 0)
		{
			promptedSolutions = SpreadsheetEnumUtil.parseBoolean(promptedSolutionsString);
		}

		if (publishItemsString != null && publishItemsString.length() > 0)
		{
			publishItems = SpreadsheetEnumUtil.parseBoolean(publishItemsString);
		}

		if (refreshAllConnectionsString != null && refreshAllConnectionsString.length() > 0)
		{
			refreshAllConnectionsOnOpen = SpreadsheetEnumUtil.parseBoolean(refreshAllConnectionsString);
		}

		if (saveExternalLinkValuesString != null && saveExternalLinkValuesString.length() > 0)
		{
			saveExternalLinkValues = SpreadsheetEnumUtil.parseBoolean(saveExternalLinkValuesString);
		}

		if (showBorderUnselectedTablesString != null && showBorderUnselectedTablesString.length() > 0)
		{
			showBorderUnselectedTables = SpreadsheetEnumUtil.parseBoolean(showBorderUnselectedTablesString);
		}

		if (showInkAnnotationString != null && showInkAnnotationString.length() > 0)
		{
			showInkAnnotations = SpreadsheetEnumUtil.parseBoolean(showInkAnnotationString);
		}

		if (showObjectsString != null && showObjectsString.length() > 0)
		{
			showObjects = SpreadsheetEnumUtil.parseBoolean(showObjectsString);
		}

		if (showPivotChartFilterString != null && showPivotChartFilterString.length() > 0)
		{
			showPivotChartFilter = SpreadsheetEnumUtil.parseBoolean(showPivotChartFilterString);
		}

		if (updateLinksString != null && updateLinksString.length() > 0)
		{
			// parseUpdateLinksType converts the attribute text to the enum here; toString calls
			// its overload with the enum to get the text back.
			updateLinksType = SpreadsheetEnumUtil.parseUpdateLinksType(updateLinksString);
		}

		// Because the start element is the first event checked, next() runs at least once. The
		// loop ends on the first end element named workbookPr in the namespace Util.S, stepping
		// over anything nested inside.
		while (true)
		{
			if (reader.get().isEndElement())
			{
				if (reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
				{
					if (reader.get().getLocalName().equals("workbookPr") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
				}
			}

			reader.get().next();
		}
	}

	/**
	 * Builds the copy through the public constructor and assigns all eighteen fields. The codeName
	 * String and the enum constant are shared by reference rather than duplicated.
	 */
	public WorkbookProperties clone()
	{
		WorkbookProperties cloned = new WorkbookProperties();

		cloned.allowRefreshQuery = allowRefreshQuery;
		cloned.autoCompressPictures = autoCompressPictures;
		cloned.createBackupFile = createBackupFile;
		cloned.checkCompatibilityOnSave = checkCompatibilityOnSave;
		cloned.codeName = codeName;
		cloned.date1904 = date1904;
		cloned.defaultThemeVersion = defaultThemeVersion;
		cloned.filterPrivacy = filterPrivacy;
		cloned.hidePivotFieldList = hidePivotFieldList;
		cloned.promptedSolutions = promptedSolutions;
		cloned.publishItems = publishItems;
		cloned.refreshAllConnectionsOnOpen = refreshAllConnectionsOnOpen;
		cloned.saveExternalLinkValues = saveExternalLinkValues;
		cloned.showBorderUnselectedTables = showBorderUnselectedTables;
		cloned.showInkAnnotations = showInkAnnotations;
		cloned.showObjects = showObjects;
		cloned.showPivotChartFilter = showPivotChartFilter;
		cloned.updateLinksType = updateLinksType;

		return cloned;
	}
	
	/**
	 * Attributes are appended in the fixed order of the statements below, which differs from the
	 * order readElement reads them, so moving a block changes the output text. True flags become
	 * "1" and false flags are omitted, so a parsed "0" is not echoed back. With date1904 true,
	 * showObjects true and defaultThemeVersion 5, the result is <workbookPr date1904="1"
	 * showObjects="1" defaultThemeVersion="5"/>.
	 */
	public String toString()
	{
		String wbprElement = "";

		if (date1904)
		{
			wbprElement += " date1904=\"1\"";
		}

		if (showObjects)
		{
			wbprElement += " showObjects=\"1\"";
		}

		if (showBorderUnselectedTables)
		{
			wbprElement += " showBorderUnselectedTables=\"1\"";
		}

		if (filterPrivacy)
		{
			wbprElement += " filterPrivacy=\"1\"";
		}

		if (promptedSolutions)
		{
			wbprElement += " promptedSolutions=\"1\"";
		}

		if (showInkAnnotations)
		{
			wbprElement += " showInkAnnotation=\"1\"";
		}

		if (createBackupFile)
		{
			wbprElement += " backupFile=\"1\"";
		}

		if (saveExternalLinkValues)
		{
			wbprElement += " saveExternalLinkValues=\"1\"";
		}

		if (updateLinksType != UpdateLinksType.NONE)
		{
			wbprElement += " updateLinks=\"" + SpreadsheetEnumUtil.parseUpdateLinksType(updateLinksType) + "\"";
		}

		if (codeName != null)
		{
			// Unlike the numeric and flag values, the code name passes through
			// Util.encodeEscapeCharacters before it is placed between the quotes.
			wbprElement += " codeName=\"" + Util.encodeEscapeCharacters(codeName) + "\"";
		}

		if (hidePivotFieldList)
		{
			wbprElement += " hidePivotFieldList=\"1\"";
		}

		if (showPivotChartFilter)
		{
			wbprElement += " showPivotChartFilter=\"1\"";
		}

		if (allowRefreshQuery)
		{
			wbprElement += " allowRefreshQuery=\"1\"";
		}

		if (publishItems)
		{
			wbprElement += " publishItems=\"1\"";
		}

		if (checkCompatibilityOnSave)
		{
			wbprElement += " checkCompatibility=\"1\"";
		}

		if (autoCompressPictures)
		{
			wbprElement += " autoCompressPictures=\"1\"";
		}

		if (refreshAllConnectionsOnOpen)
		{
			wbprElement += " refreshAllConnections=\"1\"";
		}

		if (defaultThemeVersion >= 0)
		{
			wbprElement += " defaultThemeVersion=\"" + defaultThemeVersion + "\"";
		}

		wbprElement = "<workbookPr" + wbprElement + "/>";

		return wbprElement;
	}
	
	/**
	 * True only for the exact text toString gives when every field is at its default; a null
	 * argument throws NullPointerException.
	 */
	static boolean isEmptyElement(String xml)
	{
		if (xml.equals("<workbookPr/>"))
		{
			return true;
		}
		
		return false;
	}

	public boolean isAllowRefreshQuery() 
	{
		return allowRefreshQuery;
	}

	public void setAllowRefreshQuery(boolean allowRefreshQuery)
	{
		this.allowRefreshQuery = allowRefreshQuery;
	}

	public boolean isAutoCompressPictures() 
	{
		return autoCompressPictures;
	}

	public void setAutoCompressPictures(boolean autoCompressPictures)
	{
		this.autoCompressPictures = autoCompressPictures;
	}

	public boolean isCreateBackupFile() 
	{
		return createBackupFile;
	}

	public void setCreateBackupFile(boolean createBackupFile)
	{
		this.createBackupFile = createBackupFile;
	}

	public boolean isCheckCompatibilityOnSave()
	{
		return checkCompatibilityOnSave;
	}

	public void setCheckCompatibilityOnSave(boolean checkCompatibilityOnSave)
	{
		this.checkCompatibilityOnSave = checkCompatibilityOnSave;
	}

	/**
	 * Returns null when no code name was read or set.
	 */
	public String getCodeName()
	{
		return codeName;
	}

	/**
	 * Passing null removes the attribute from the output, while an empty string is still written.
	 */
	public void setCodeName(String codeName) 
	{
		this.codeName = codeName;
	}

	public boolean isDate1904() 
	{
		return date1904;
	}

	public void setDate1904(boolean date1904) 
	{
		this.date1904 = date1904;
	}

	public int getDefaultThemeVersion() 
	{
		return defaultThemeVersion;
	}

	/**
	 * A negative value is stored as given but, like the default -1, keeps the attribute out of
	 * toString.
	 */
	public void setDefaultThemeVersion(int defaultThemeVersion)
	{
		this.defaultThemeVersion = defaultThemeVersion;
	}

	public boolean isFilterPrivacy()
	{
		return filterPrivacy;
	}

	public void setFilterPrivacy(boolean filterPrivacy)
	{
		this.filterPrivacy = filterPrivacy;
	}

	public boolean isHidePivotFieldList()
	{
		return hidePivotFieldList;
	}

	public void setHidePivotFieldList(boolean hidePivotFieldList) 
	{
		this.hidePivotFieldList = hidePivotFieldList;
	}

	public boolean isPromptedSolutions()
	{
		return promptedSolutions;
	}

	public void setPromptedSolutions(boolean promptedSolutions)
	{
		this.promptedSolutions = promptedSolutions;
	}

	public boolean isPublishItems() 
	{
		return publishItems;
	}

	public void setPublishItems(boolean publishItems) 
	{
		this.publishItems = publishItems;
	}

	public boolean isRefreshAllConnectionsOnOpen()
	{
		return refreshAllConnectionsOnOpen;
	}

	public void setRefreshAllConnectionsOnOpen(boolean refreshAllConnectionsOnOpen)
	{
		this.refreshAllConnectionsOnOpen = refreshAllConnectionsOnOpen;
	}

	public boolean isSaveExternalLinkValues()
	{
		return saveExternalLinkValues;
	}

	public void setSaveExternalLinkValues(boolean saveExternalLinkValues)
	{
		this.saveExternalLinkValues = saveExternalLinkValues;
	}

	public boolean isShowBorderUnselectedTables()
	{
		return showBorderUnselectedTables;
	}

	public void setShowBorderUnselectedTables(boolean showBorderUnselectedTables)
	{
		this.showBorderUnselectedTables = showBorderUnselectedTables;
	}

	public boolean isShowInkAnnotations() 
	{
		return showInkAnnotations;
	}

	public void setShowInkAnnotations(boolean showInkAnnotations)
	{
		this.showInkAnnotations = showInkAnnotations;
	}

	public boolean isShowObjects() 
	{
		return showObjects;
	}

	public void setShowObjects(boolean showObjects)
	{
		this.showObjects = showObjects;
	}

	public boolean isShowPivotChartFilter() 
	{
		return showPivotChartFilter;
	}

	public void setShowPivotChartFilter(boolean showPivotChartFilter)
	{
		this.showPivotChartFilter = showPivotChartFilter;
	}

	public UpdateLinksType getUpdateLinksType() 
	{
		return updateLinksType;
	}

	/**
	 * Setting NONE removes the updateLinks attribute from the toString output.
	 */
	public void setUpdateLinksType(UpdateLinksType updateLinksType)
	{
		this.updateLinksType = updateLinksType;
	}
}
