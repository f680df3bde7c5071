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

/**
 * Model of one pivot table definition part. The byte constructor parses the part, toString writes
 * it back as XML, and clone builds a copy with cloned children. Integer fields use -1 for unset,
 * flags default to false and strings to null.
 */
public class PivotTable {
	/**
	 * Child lists are written by toString only when non-empty. The getters return these live
	 * lists, so callers edit the table by changing them directly.
	 */
	private List<PivotChartFormat> chartFormats = new ArrayList<PivotChartFormat>();
	private List<Field> columnFields = new ArrayList<Field>();
	private List<Item> columnItems = new ArrayList<Item>();
	private List<DataField> dataFields = new ArrayList<DataField>();
	private List<PivotTableFormat> formats = new ArrayList<PivotTableFormat>();
	private List<PageField> pageFields = new ArrayList<PageField>();
	private List<PivotField> pivotFields = new ArrayList<PivotField>();
	private List<Field> rowFields = new ArrayList<Field>();
	private List<Item> rowItems = new ArrayList<Item>();

	/**
	 * -1 marks an unset value here and in the integer fields below. readXml keeps it when the
	 * attribute is absent or empty, and toString omits any negative value.
	 */
	private int autoFormatId = -1;
	private int cacheId = -1;
	/**
	 * Holds the chartFormat attribute and has nothing to do with the chartFormats list.
	 */
	private int chartFormatId = -1;
	private int createdVersion = -1;
	/**
	 * Read from and written as dataPosition.
	 */
	private int defaultDataFieldPosition = -1;
	private int indent = -1;
	/**
	 * Read from and written as minRefreshableVersion.
	 */
	private int minimumRefreshableVersion = -1;
	/**
	 * Read from and written as pageWrap.
	 */
	private int pageWrapCount = -1;
	/**
	 * Read from and written as updatedVersion.
	 */
	private int lastUpdatedVersion = -1;

	private String name;
	private String dataCaption;
	/**
	 * Path of this part, used by readXml to find its relationships part. clone copies it, and
	 * toString never writes it.
	 */
	private String filePath;

	private boolean applyAlignmentFormats;
	private boolean applyBorderFormats;
	private boolean applyFontFormats;
	private boolean applyNumberFormats;
	private boolean applyPatternFormats;
	private boolean applyWidthHeightFormats;

	private boolean asteriskTotals;
	/**
	 * Read from and written as colGrandTotals.
	 */
	private boolean grandTotalsOnColumns = true;

	private String columnHeaderCaption;
	/**
	 * Read from and written as compact, and always written as 1 or 0.
	 */
	private boolean compactNewFields;
	private boolean compactData;
	/**
	 * Read from and written as customListSort.
	 */
	private boolean customListAutoSort;

	private boolean dataOnRows;
	private boolean disableFieldList;
	/**
	 * Read from and written as editData.
	 */
	private boolean allowEditData;
	/**
	 * Read from and written as enableDrill.
	 */
	private boolean enableDrillDown = true;
	private boolean enableFieldProperties = true;
	private boolean enableWizard = true;
	private String errorCaption;

	/**
	 * Read from and written as fieldListSortAscending.
	 */
	private boolean defaultSortOrder;
	private boolean fieldPrintTitles;
	private String grandTotalCaption;
	/**
	 * Read from and written as gridDropZones, separate from showDropZones.
	 */
	private boolean enableDropZones;
	/**
	 * Read from and written as immersive, with the value copied straight through.
	 */
	private boolean stopImmersiveUI;
	private boolean itemPrintTitles;

	/**
	 * Read from and written as mdxSubqueries.
	 */
	private boolean mdxSubqueriesSupported;
	/**
	 * Read from and written as mergeItem.
	 */
	private boolean mergeTitles;
	private String missingCaption;
	private boolean multipleFieldFilters;
	/**
	 * Read from and written as outline.
	 */
	private boolean outlineNewFields;
	private boolean useAutoFormatting;
	private String vacatedStyle;
	/**
	 * Read from and written as visualTotals.
	 */
	private boolean totalVisualData;
	/**
	 * Read from and written as outlineData.
	 */
	private boolean outlineDataFields;
	private boolean pageOverThenDown;
	/**
	 * Read from and written as pageStyle.
	 */
	private String pageHeaderStyleName;
	/**
	 * The pivotTableStyle attribute. The style field below holds the separate pivotTableStyleInfo
	 * element.
	 */
	private String tableStyleName;
	private boolean preserveFormatting;
	/**
	 * Read from and written as printDrill.
	 */
	private boolean printDrillIndicators;

	/**
	 * Read from and written as published.
	 */
	private boolean dataFieldsPublished;
	private boolean rowGrandTotals = true;
	private String rowHeaderCaption;
	/**
	 * Read from and written as showCalcMbrs.
	 */
	private boolean showCalculatedMembers = true;
	private boolean showDataDropDown = true;
	/**
	 * Read from and written as showDataTips.
	 */
	private boolean showDataToolTips = true;
	private boolean showDrill = true;
	private boolean showDropZones;
	/**
	 * Read from and written as showEmptyCol.
	 */
	private boolean showEmptyColumn;
	private boolean showEmptyRow;
	private boolean showError;
	/**
	 * Read from and written as showHeaders.
	 */
	private boolean showFieldHeaders;
	/**
	 * Read from and written as showItems.
	 */
	private boolean showItemNames;
	/**
	 * Read from and written as showMemberPropertyTips, and always written as 1 or 0.
	 */
	private boolean showMemberPropertyToolTips;
	private boolean showMissing;
	/**
	 * Read from and written as showMultipleLabel.
	 */
	private boolean showMultipleLabels;
	private boolean subtotalHiddenItems;
	private String tag;

	/**
	 * First child element in toString output. When null it is omitted.
	 */
	private Location location;

	/**
	 * Not part of the table XML. readXml finds it through the workbook's relationships and cache
	 * list, and toString does not write it.
	 */
	private PivotCache pivotCache;
	/**
	 * Parsed from pivotTableStyleInfo and written last. When null it is omitted.
	 */
	private PivotTableStyle style;

	/**
	 * All fields keep their defaults. toString then writes the root with only the always-present
	 * flags.
	 */
	public PivotTable() {

	}
	
	/**
	 * Only cacheId, name and dataCaption are set. pivotCache stays null until setPivotCache is
	 * called, and a negative cacheId is left out of the output.
	 */
	public PivotTable(int cacheId, String tableName, String dataCaption) {
		this.cacheId = cacheId;
		this.name = tableName;
		this.dataCaption = dataCaption;
	}

	/**
	 * Parses one pivot table part. An XMLStreamException from the reader propagates, and so does a
	 * NumberFormatException from a malformed integer attribute.
	 */
	public PivotTable(byte[] pivotTable, String filePath) throws XMLStreamException {
		// filePath must be assigned before readXml runs, because the pivot cache lookup inside
		// readXml builds the relationships part path from it.
		this.filePath = filePath;
		readXml(pivotTable);
	}

	/**
	 * Reads root attributes, resolves the pivot cache, and fills each child list from its
	 * container. Unmatched elements are skipped.
	 */
	private void readXml(byte[] pivotTable) throws XMLStreamException {
		ByteArrayInputStream stream = new ByteArrayInputStream(pivotTable); 
		InternalXMLStreamReader reader = new InternalXMLStreamReader(stream);

		// readXml is only called from the byte-array constructor, so every list is empty on entry
		// and collects its children in document order.
		while (reader.get().hasNext()) {
			int eventType = reader.get().next();

			// StAX event type constants are all positive, so this test holds for every event that
			// next() returns.
			if (eventType > 0) {
				// Matching needs both the local name and the Util.S namespace. Same-named elements
				// from any other namespace fall through every branch and are skipped, along with
				// all their content that no branch matches.
				if (reader.get().isStartElement() && reader.get().getLocalName() != null  && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotTableDefinition") && reader.get().getNamespaceURI().equals(Util.S)) {
					// getAttributeValue with a null namespace matches on local name alone. An
					// absent attribute gives null, which toString later omits. An empty value is
					// kept as an empty string and written back as an empty attribute.
					columnHeaderCaption = reader.get().getAttributeValue(null, "colHeaderCaption");
					dataCaption = reader.get().getAttributeValue(null, "dataCaption");
					errorCaption = reader.get().getAttributeValue(null, "errorCaption");
					grandTotalCaption = reader.get().getAttributeValue(null, "grandTotalCaption");
					missingCaption = reader.get().getAttributeValue(null, "missingCaption");
					name = reader.get().getAttributeValue(null, "name");
					pageHeaderStyleName = reader.get().getAttributeValue(null, "pageStyle");
					tableStyleName = reader.get().getAttributeValue(null, "pivotTableStyle");
					rowHeaderCaption = reader.get().getAttributeValue(null, "rowHeaderCaption");
					tag = reader.get().getAttributeValue(null, "tag");
					vacatedStyle = reader.get().getAttributeValue(null, "vacatedStyle");

					// Boolean and integer attributes are first collected as strings. This lets
					// absent or empty values be recognised below, so those fields keep their
					// declared defaults.
					String applyAlignmentFormatsString = reader.get().getAttributeValue(null, "applyAlignmentFormats");
					String applyBorderFormatsString = reader.get().getAttributeValue(null, "applyBorderFormats");
					String applyFontFormatsString = reader.get().getAttributeValue(null, "applyFontFormats");
					String applyNumberFormatsString = reader.get().getAttributeValue(null, "applyNumberFormats");
					String applyPatternFormatsString = reader.get().getAttributeValue(null, "applyPatternFormats");
					String applyWidthHeightFormatsString = reader.get().getAttributeValue(null, "applyWidthHeightFormats");
					String asteriskTotalsString = reader.get().getAttributeValue(null, "asteriskTotals");
					String autoFormatIdString = reader.get().getAttributeValue(null, "autoFormatId");
					String cacheIdString = reader.get().getAttributeValue(null, "cacheId");
					String chartFormatIdString = reader.get().getAttributeValue(null, "chartFormat");
					String colGrandTotalsString = reader.get().getAttributeValue(null, "colGrandTotals");
					String compactString = reader.get().getAttributeValue(null, "compact");
					String compactDataString = reader.get().getAttributeValue(null, "compactData");
					String createdVersionString = reader.get().getAttributeValue(null, "createdVersion");
					String customListAutoSortString = reader.get().getAttributeValue(null, "customListSort");
					String dataOnRowsString = reader.get().getAttributeValue(null, "dataOnRows");
					String dataPositionString = reader.get().getAttributeValue(null, "dataPosition");
					String disableFieldListString = reader.get().getAttributeValue(null, "disableFieldList");
					String editDataString = reader.get().getAttributeValue(null, "editData");
					String enableDrillString = reader.get().getAttributeValue(null, "enableDrill");
					String enableFieldPropertiesString = reader.get().getAttributeValue(null, "enableFieldProperties");
					String enableWizardString = reader.get().getAttributeValue(null, "enableWizard");
					String fieldListSortAscendingString = reader.get().getAttributeValue(null, "fieldListSortAscending");
					String fieldPrintTitlesString = reader.get().getAttributeValue(null, "fieldPrintTitles");
					String gridDropZonesString = reader.get().getAttributeValue(null, "gridDropZones");
					String immersiveString = reader.get().getAttributeValue(null, "immersive");
					String indentString = reader.get().getAttributeValue(null, "indent");
					String itemPrintTitlesString = reader.get().getAttributeValue(null, "itemPrintTitles");
					String mdxSubqueriesString = reader.get().getAttributeValue(null, "mdxSubqueries");
					String mergeItemString = reader.get().getAttributeValue(null, "mergeItem");
					String minRefreshableVersionString = reader.get().getAttributeValue(null, "minRefreshableVersion");
					String multipleFieldFiltersString = reader.get().getAttributeValue(null, "multipleFieldFilters");
					String outlineString = reader.get().getAttributeValue(null, "outline");
					String outlineDataString = reader.get().getAttributeValue(null, "outlineData");
					String pageOverThenDownString = reader.get().getAttributeValue(null, "pageOverThenDown");
					String pageWrapString = reader.get().getAttributeValue(null, "pageWrap");
					String preserveFormattingString = reader.get().getAttributeValue(null, "preserveFormatting");
					String printDrillString = reader.get().getAttributeValue(null, "printDrill");
					String publishedString = reader.get().getAttributeValue(null, "published");
					String rowGrandTotalsString = reader.get().getAttributeValue(null, "rowGrandTotals");
					String showCalcMbrsString = reader.get().getAttributeValue(null, "showCalcMbrs");
					String showDataDropDownString = reader.get().getAttributeValue(null, "showDataDropDown");
					String showDataTipsString = reader.get().getAttributeValue(null, "showDataTips");
					String showDrillString = reader.get().getAttributeValue(null, "showDrill");
					String showDropZonesString = reader.get().getAttributeValue(null, "showDropZones");
					String showEmptyColString = reader.get().getAttributeValue(null, "showEmptyCol");
					String showEmptyRowString = reader.get().getAttributeValue(null, "showEmptyRow");
					String showErrorString = reader.get().getAttributeValue(null, "showError");
					String showHeadersString = reader.get().getAttributeValue(null, "showHeaders");
					String showItemsString = reader.get().getAttributeValue(null, "showItems");
					String showMemberPropertyTipsString = reader.get().getAttributeValue(null, "showMemberPropertyTips");
					String showMissingString = reader.get().getAttributeValue(null, "showMissing");
					String showMultipleLabelString = reader.get().getAttributeValue(null, "showMultipleLabel");
					String subtotalHiddenItemsString = reader.get().getAttributeValue(null, "subtotalHiddenItems");
					String updatedVersionString = reader.get().getAttributeValue(null, "updatedVersion");
					String useAutoFormattingString = reader.get().getAttributeValue(null, "useAutoFormatting");
					String visualTotalsString = reader.get().getAttributeValue(null, "visualTotals");

					// Each flag is assigned only when its attribute is present and non-empty.
					// Otherwise it keeps its declared default, false unless the field is declared
					// true.
					if (applyAlignmentFormatsString != null && applyAlignmentFormatsString.length() > 0) {
						applyAlignmentFormats = SpreadsheetEnumUtil.parseBoolean(applyAlignmentFormatsString);
					}

					if (applyBorderFormatsString != null && applyBorderFormatsString.length() > 0) {
						applyBorderFormats = SpreadsheetEnumUtil.parseBoolean(applyBorderFormatsString);
					}

					if (applyFontFormatsString != null && applyFontFormatsString.length() > 0) {
						applyFontFormats = SpreadsheetEnumUtil.parseBoolean(applyFontFormatsString);
					}

					if (applyNumberFormatsString != null && applyNumberFormatsString.length() > 0) {
						applyNumberFormats = SpreadsheetEnumUtil.parseBoolean(applyNumberFormatsString);
					}

					if (applyPatternFormatsString != null && applyPatternFormatsString.length() > 0) {
						applyPatternFormats = SpreadsheetEnumUtil.parseBoolean(applyPatternFormatsString);
					}

					if (applyWidthHeightFormatsString != null && applyWidthHeightFormatsString.length() > 0) {
						applyWidthHeightFormats = SpreadsheetEnumUtil.parseBoolean(applyWidthHeightFormatsString);
					}

					if (asteriskTotalsString != null && asteriskTotalsString.length() > 0) {
						asteriskTotals = SpreadsheetEnumUtil.parseBoolean(asteriskTotalsString);
					}

					// Integers go through Integer.parseInt. A non-numeric or out-of-range value
					// throws NumberFormatException, which is unchecked and escapes the
					// constructor. Absent or empty values keep -1.
					if (autoFormatIdString != null && autoFormatIdString.length() > 0) {
						autoFormatId = Integer.parseInt(autoFormatIdString);
					}

					// The cacheId read here is the value that getPivotCache and setPivotCache
					// later push into the cache object.
					if (cacheIdString != null && cacheIdString.length() > 0) {
						cacheId = Integer.parseInt(cacheIdString);
					}

					// The chartFormat attribute fills chartFormatId. The chartFormats child list
					// is separate and is parsed further down.
					if (chartFormatIdString != null && chartFormatIdString.length() > 0) {
						chartFormatId = Integer.parseInt(chartFormatIdString);
					}

					if (colGrandTotalsString != null && colGrandTotalsString.length() > 0) {
						grandTotalsOnColumns = SpreadsheetEnumUtil.parseBoolean(colGrandTotalsString);
					}

					if (compactString != null && compactString.length() > 0) {
						compactNewFields = SpreadsheetEnumUtil.parseBoolean(compactString);
					}

					if (compactDataString != null && compactDataString.length() > 0) {
						compactData = SpreadsheetEnumUtil.parseBoolean(compactDataString);
					}

					if (createdVersionString != null && createdVersionString.length() > 0) {
						createdVersion = Integer.parseInt(createdVersionString);
					}

					if (customListAutoSortString != null && customListAutoSortString.length() > 0) {
						customListAutoSort = SpreadsheetEnumUtil.parseBoolean(customListAutoSortString);
					}

					if (dataOnRowsString != null && dataOnRowsString.length() > 0) {
						dataOnRows = SpreadsheetEnumUtil.parseBoolean(dataOnRowsString);
					}

					if (dataPositionString != null && dataPositionString.length() > 0) {
						defaultDataFieldPosition = Integer.parseInt(dataPositionString);
					}

					if (disableFieldListString != null && disableFieldListString.length() > 0) {
						disableFieldList = SpreadsheetEnumUtil.parseBoolean(disableFieldListString);
					}

					if (editDataString != null && editDataString.length() > 0) {
						allowEditData = SpreadsheetEnumUtil.parseBoolean(editDataString);
					}

					if (enableDrillString != null && enableDrillString.length() > 0) {
						enableDrillDown = SpreadsheetEnumUtil.parseBoolean(enableDrillString);
					}

					if (enableFieldPropertiesString != null && enableFieldPropertiesString.length() > 0) {
						enableFieldProperties = SpreadsheetEnumUtil.parseBoolean(enableFieldPropertiesString);
					}

					if (enableWizardString != null && enableWizardString.length() > 0) {
						enableWizard = SpreadsheetEnumUtil.parseBoolean(enableWizardString);
					}

					// fieldListSortAscending is stored in defaultSortOrder, and toString writes it
					// back under the same attribute name.
					if (fieldListSortAscendingString != null && fieldListSortAscendingString.length() > 0) {
						defaultSortOrder = SpreadsheetEnumUtil.parseBoolean(fieldListSortAscendingString);
					}

					if (fieldPrintTitlesString != null && fieldPrintTitlesString.length() > 0) {
						fieldPrintTitles = SpreadsheetEnumUtil.parseBoolean(fieldPrintTitlesString);
					}

					if (gridDropZonesString != null && gridDropZonesString.length() > 0) {
						// gridDropZones fills enableDropZones. The separate showDropZones
						// attribute has its own field.
						enableDropZones = SpreadsheetEnumUtil.parseBoolean(gridDropZonesString);
					}

					// immersive is copied into stopImmersiveUI without inversion, and toString
					// writes the field back as immersive.
					if (immersiveString != null && immersiveString.length() > 0) {
						stopImmersiveUI = SpreadsheetEnumUtil.parseBoolean(immersiveString);
					}

					if (indentString != null && indentString.length() > 0) {
						indent = Integer.parseInt(indentString);
					}

					if (itemPrintTitlesString != null && itemPrintTitlesString.length() > 0) {
						itemPrintTitles = SpreadsheetEnumUtil.parseBoolean(itemPrintTitlesString);
					}

					if (mdxSubqueriesString != null && mdxSubqueriesString.length() > 0) {
						mdxSubqueriesSupported = SpreadsheetEnumUtil.parseBoolean(mdxSubqueriesString);
					}

					// mergeItem fills mergeTitles.
					if (mergeItemString != null && mergeItemString.length() > 0) {
						mergeTitles = SpreadsheetEnumUtil.parseBoolean(mergeItemString);
					}

					if (minRefreshableVersionString != null && minRefreshableVersionString.length() > 0) {
						minimumRefreshableVersion = Integer.parseInt(minRefreshableVersionString);
					}

					if (multipleFieldFiltersString != null && multipleFieldFiltersString.length() > 0) {
						multipleFieldFilters = SpreadsheetEnumUtil.parseBoolean(multipleFieldFiltersString);
					}

					if (outlineString != null && outlineString.length() > 0) {
						outlineNewFields = SpreadsheetEnumUtil.parseBoolean(outlineString);
					}

					if (outlineDataString != null && outlineDataString.length() > 0) {
						outlineDataFields = SpreadsheetEnumUtil.parseBoolean(outlineDataString);
					}

					if (pageOverThenDownString != null && pageOverThenDownString.length() > 0) {
						pageOverThenDown = SpreadsheetEnumUtil.parseBoolean(pageOverThenDownString);
					}

					if (pageWrapString != null && pageWrapString.length() > 0) {
						pageWrapCount = Integer.parseInt(pageWrapString);
					}

					if (preserveFormattingString != null && preserveFormattingString.length() > 0) {
						preserveFormatting = SpreadsheetEnumUtil.parseBoolean(preserveFormattingString);
					}

					if (printDrillString != null && printDrillString.length() > 0) {
						printDrillIndicators = SpreadsheetEnumUtil.parseBoolean(printDrillString);
					}

					// published fills dataFieldsPublished.
					if (publishedString != null && publishedString.length() > 0) {
						dataFieldsPublished = SpreadsheetEnumUtil.parseBoolean(publishedString);
					}

					if (rowGrandTotalsString != null && rowGrandTotalsString.length() > 0) {
						rowGrandTotals = SpreadsheetEnumUtil.parseBoolean(rowGrandTotalsString);
					}

					if (showCalcMbrsString != null && showCalcMbrsString.length() > 0) {
						showCalculatedMembers = SpreadsheetEnumUtil.parseBoolean(showCalcMbrsString);
					}

					if (showDataDropDownString != null && showDataDropDownString.length() > 0) {
						showDataDropDown = SpreadsheetEnumUtil.parseBoolean(showDataDropDownString);
					}

					if (showDataTipsString != null && showDataTipsString.length() > 0) {
						showDataToolTips = SpreadsheetEnumUtil.parseBoolean(showDataTipsString);
					}

					if (showDrillString != null && showDrillString.length() > 0) {
						showDrill = SpreadsheetEnumUtil.parseBoolean(showDrillString);
					}

					if (showDropZonesString != null && showDropZonesString.length() > 0) {
						showDropZones = SpreadsheetEnumUtil.parseBoolean(showDropZonesString);
					}

					if (showEmptyColString != null && showEmptyColString.length() > 0) {
						showEmptyColumn = SpreadsheetEnumUtil.parseBoolean(showEmptyColString);
					}

					if (showEmptyRowString != null && showEmptyRowString.length() > 0) {
						showEmptyRow = SpreadsheetEnumUtil.parseBoolean(showEmptyRowString);
					}

					if (showErrorString != null && showErrorString.length() > 0) {
						showError = SpreadsheetEnumUtil.parseBoolean(showErrorString);
					}

					if (showHeadersString != null && showHeadersString.length() > 0) {
						showFieldHeaders = SpreadsheetEnumUtil.parseBoolean(showHeadersString);
					}

					if (showItemsString != null && showItemsString.length() > 0) {
						showItemNames = SpreadsheetEnumUtil.parseBoolean(showItemsString);
					}

					if (showMemberPropertyTipsString != null && showMemberPropertyTipsString.length() > 0) {
						showMemberPropertyToolTips = SpreadsheetEnumUtil.parseBoolean(showMemberPropertyTipsString);
					}

					if (showMissingString != null && showMissingString.length() > 0) {
						showMissing = SpreadsheetEnumUtil.parseBoolean(showMissingString);
					}

					if (showMultipleLabelString != null && showMultipleLabelString.length() > 0) {
						showMultipleLabels = SpreadsheetEnumUtil.parseBoolean(showMultipleLabelString);
					}

					if (showMultipleLabelString != null && showMultipleLabelString.length() > 0) {
						showMultipleLabels = SpreadsheetEnumUtil.parseBoolean(showMultipleLabelString);
					}

					if (subtotalHiddenItemsString != null && subtotalHiddenItemsString.length() > 0) {
						subtotalHiddenItems = SpreadsheetEnumUtil.parseBoolean(subtotalHiddenItemsString);
					}

					if (updatedVersionString != null && updatedVersionString.length() > 0) {
						lastUpdatedVersion = Integer.parseInt(updatedVersionString);
					}

					if (useAutoFormattingString != null && useAutoFormattingString.length() > 0) {
						useAutoFormatting = SpreadsheetEnumUtil.parseBoolean(useAutoFormattingString);
					}

					// visualTotals fills totalVisualData.
					if (visualTotalsString != null && visualTotalsString.length() > 0) {
						totalVisualData = SpreadsheetEnumUtil.parseBoolean(visualTotalsString);
					}

					//find pivot cache
					SharedSpreadsheet sharedPresentation = SharedSpreadsheet.getInstance();
					// The lookup reads workbook state through the SharedSpreadsheet singleton. The
					// workbook's input file table and pivot cache list must already be filled when
					// this parser runs, or pivotCache stays null.
					String relationshipFilePath = Util.getRelationshipFilePath(filePath);
					// If the input file table has no entry for the relationships path, relsBytes
					// is null and pivotCache stays null. No exception is raised and parsing goes
					// on with the next event.
					byte[] relsBytes = sharedPresentation.getWorkbook().getInputFileTable().get(relationshipFilePath);

					if (relsBytes != null) {
						Relationship relationship = new Relationship(relsBytes);

						// Only the single item returned by getByType for the pivot cache
						// definition relationship type is used. When it is null the table is left
						// without a cache.
						RelationshipItem relationshipItem = relationship.getItems().getByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");

						if (relationshipItem != null) {
							// The target is passed through Util.trim with "." and appended to the
							// main document folder name. The result is compared with plain
							// String.equals below, so it must spell a cache's
							// getPivotCacheFilePath exactly, including case and separators.
							String target = Util.trim(relationshipItem.getTarget(), ".");
							String cacheFilePath = sharedPresentation.getWorkbook().getMainDocumentFolderName() + target;

							// The loop has no break. If several caches report the same file path,
							// the last one in the workbook list is kept.
							for (int i = 0; i < sharedPresentation.getWorkbook().getPivotCaches().size(); i++) {
								if (cacheFilePath.equals(((PivotCache) sharedPresentation.getWorkbook().getPivotCaches().get(i)).getPivotCacheFilePath())) {
									// The workbook's own cache instance is assigned, not a clone,
									// so this table and the workbook share one object.
									// getPivotCache later writes this table's cacheId into that
									// shared object.
									pivotCache = (PivotCache) sharedPresentation.getWorkbook().getPivotCaches().get(i);
								}
							}
						}
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataFields") && reader.get().getNamespaceURI().equals(Util.S)) {
					// This loop starts on the dataFields start element and steps one event at a
					// time until the matching end tag. There is no hasNext check, so the part must
					// contain that end tag.
					while (true) {
						// DataField receives the reader on its start element. The loop then
						// carries on from wherever that constructor leaves the reader.
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataField") && reader.get().getNamespaceURI().equals(Util.S)) {
							DataField dataField = new DataField(reader);
							dataFields.add(dataField);
						}

						// The end test comes after the child test in the same pass, so the
						// container's end tag stops the loop before any further next() call. The
						// outer loop then moves past it.
						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataFields") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chartFormats") && reader.get().getNamespaceURI().equals(Util.S)) {
					// Same pattern for chartFormats: collect chartFormat children until the
					// chartFormats end tag.
					while (true) {
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chartFormat") && reader.get().getNamespaceURI().equals(Util.S)) {
							PivotChartFormat chartFormat = new PivotChartFormat(reader);
							chartFormats.add(chartFormat);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chartFormats") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("formats") && reader.get().getNamespaceURI().equals(Util.S)) {
					// Same pattern for formats, with format children turned into PivotTableFormat
					// objects.
					while (true) {
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("format") && reader.get().getNamespaceURI().equals(Util.S)) {
							PivotTableFormat format = new PivotTableFormat(reader);
							formats.add(format);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("formats") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("location") && reader.get().getNamespaceURI().equals(Util.S)) {
					// location is a single element. If the part held more than one, the last one
					// read replaces the earlier ones.
					location = new Location(reader);
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotFields") && reader.get().getNamespaceURI().equals(Util.S)) {
					// Same pattern for pivotFields. The list order is kept, so toString writes the
					// fields back in document order.
					while (true) {
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotField") && reader.get().getNamespaceURI().equals(Util.S)) {
							PivotField pivotField = new PivotField(reader);
							pivotFields.add(pivotField);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotFields") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowItems") && reader.get().getNamespaceURI().equals(Util.S)) {
					while (true) {
						// rowItems and colItems both name their children "i". Which list gets an
						// Item depends only on which container loop is running.
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("i") && reader.get().getNamespaceURI().equals(Util.S)) {
							Item item = new Item(reader);
							rowItems.add(item);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowItems") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colItems") && reader.get().getNamespaceURI().equals(Util.S)) {
					while (true) {
						// These "i" children go to columnItems only because this loop runs inside
						// colItems.
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("i") && reader.get().getNamespaceURI().equals(Util.S)) {
							Item item = new Item(reader);
							columnItems.add(item);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colItems") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colFields") && reader.get().getNamespaceURI().equals(Util.S)) {
					while (true) {
						// colFields and rowFields both name their children "field". The enclosing
						// container decides the target list.
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("field") && reader.get().getNamespaceURI().equals(Util.S)) {
							Field field = new Field(reader);
							columnFields.add(field);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colFields") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowFields") && reader.get().getNamespaceURI().equals(Util.S)) {
					while (true) {
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("field") && reader.get().getNamespaceURI().equals(Util.S)) {
							// These field children go to rowFields only because this loop runs
							// inside rowFields.
							Field field = new Field(reader);
							rowFields.add(field);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowFields") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageFields") && reader.get().getNamespaceURI().equals(Util.S)) {
					// Same pattern for pageFields, collecting pageField children.
					while (true) {
						if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageField") && reader.get().getNamespaceURI().equals(Util.S)) {
							PageField pageField = new PageField(reader);
							pageFields.add(pageField);
						}

						if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageFields") && reader.get().getNamespaceURI().equals(Util.S)) {
							break;
						}

						reader.get().next();
					}
				} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotTableStyleInfo") && reader.get().getNamespaceURI().equals(Util.S)) {
					// pivotTableStyleInfo is a single element. A later occurrence replaces an
					// earlier one.
					style = new PivotTableStyle(reader);
				}
			}
		}
	}

	@Override
	public PivotTable clone() {
		// The copy starts from the no-argument constructor, so any field not assigned below would
		// keep its declared default of -1, false or null.
		PivotTable pivotTable = new PivotTable();
		// filePath is copied so the copy refers to the same part path. toString does not write it.
		pivotTable.filePath = filePath;

		// Lists are rebuilt item by item from each item's clone. Adding or removing items on the
		// copy leaves this table's lists unchanged.
		for (PivotChartFormat chartFormat : chartFormats) {
			pivotTable.chartFormats.add(chartFormat.clone());
		}

		for (Field field : columnFields) {
			pivotTable.columnFields.add(field.clone());
		}

		for (Item item : columnItems) {
			pivotTable.columnItems.add(item.clone());
		}

		for (DataField field : dataFields) {
			pivotTable.dataFields.add(field.clone());
		}

		for (PivotTableFormat format : formats) {
			pivotTable.formats.add(format.clone());
		}

		// location and style are cloned only when set. A null stays null on the copy.
		if (location != null) {
			pivotTable.location = location.clone();
		}

		for (PageField field : pageFields) {
			pivotTable.pageFields.add(field.clone());
		}

		for (PivotField field : pivotFields) {
			pivotTable.pivotFields.add(field.clone());
		}

		// The copy gets a clone of the cache rather than the shared instance that readXml
		// attaches. A later getPivotCache on the copy therefore writes its cacheId into that clone
		// and not into the workbook's cache.
		if (pivotCache != null) {
			pivotTable.pivotCache = pivotCache.clone();
		}

		if (style != null) {
			pivotTable.style = style.clone();
		}

		for (Field field : rowFields) {
			pivotTable.rowFields.add(field.clone());
		}

		for (Item item : rowItems) {
			pivotTable.rowItems.add(item.clone());
		}

		pivotTable.applyAlignmentFormats = applyAlignmentFormats;
		pivotTable.applyBorderFormats = applyBorderFormats;
		pivotTable.applyFontFormats = applyFontFormats;
		pivotTable.applyNumberFormats = applyNumberFormats;
		pivotTable.applyPatternFormats = applyPatternFormats;
		pivotTable.applyWidthHeightFormats = applyWidthHeightFormats;
		pivotTable.asteriskTotals = asteriskTotals;
		pivotTable.autoFormatId = autoFormatId;
		pivotTable.cacheId = cacheId;
		pivotTable.chartFormatId = chartFormatId;
		pivotTable.grandTotalsOnColumns = grandTotalsOnColumns;
		pivotTable.columnHeaderCaption = columnHeaderCaption;
		pivotTable.compactNewFields = compactNewFields;
		pivotTable.compactData = compactData;
		pivotTable.createdVersion = createdVersion;
		pivotTable.customListAutoSort = customListAutoSort;
		pivotTable.dataCaption = dataCaption;
		pivotTable.dataOnRows = dataOnRows;
		pivotTable.defaultDataFieldPosition = defaultDataFieldPosition;
		pivotTable.disableFieldList = disableFieldList;
		pivotTable.allowEditData = allowEditData;
		pivotTable.enableDrillDown = enableDrillDown;
		pivotTable.enableFieldProperties = enableFieldProperties;
		pivotTable.enableWizard = enableWizard;
		pivotTable.errorCaption = errorCaption;
		pivotTable.defaultSortOrder = defaultSortOrder;
		pivotTable.fieldPrintTitles = fieldPrintTitles;
		pivotTable.grandTotalCaption = grandTotalCaption;
		pivotTable.enableDropZones = enableDropZones;
		pivotTable.stopImmersiveUI = stopImmersiveUI;
		pivotTable.indent = indent;
		pivotTable.itemPrintTitles = itemPrintTitles;
		pivotTable.mdxSubqueriesSupported = mdxSubqueriesSupported;
		pivotTable.mergeTitles = mergeTitles;
		pivotTable.minimumRefreshableVersion = minimumRefreshableVersion;
		pivotTable.missingCaption = missingCaption;
		pivotTable.multipleFieldFilters = multipleFieldFilters;
		pivotTable.name = name;
		pivotTable.outlineNewFields = outlineNewFields;
		pivotTable.outlineDataFields = outlineDataFields;
		pivotTable.pageOverThenDown = pageOverThenDown;
		pivotTable.pageHeaderStyleName = pageHeaderStyleName;
		pivotTable.pageWrapCount = pageWrapCount;
		pivotTable.tableStyleName = tableStyleName;
		pivotTable.preserveFormatting = preserveFormatting;
		pivotTable.printDrillIndicators = printDrillIndicators;
		pivotTable.dataFieldsPublished = dataFieldsPublished;
		pivotTable.rowGrandTotals = rowGrandTotals;
		pivotTable.rowHeaderCaption = rowHeaderCaption;
		pivotTable.showCalculatedMembers = showCalculatedMembers;
		pivotTable.showDataDropDown = showDataDropDown;
		pivotTable.showDataToolTips = showDataToolTips;
		pivotTable.showDrill = showDrill;
		pivotTable.showDropZones = showDropZones;
		pivotTable.showEmptyColumn = showEmptyColumn;
		pivotTable.showEmptyRow = showEmptyRow;
		pivotTable.showError = showError;
		pivotTable.showFieldHeaders = showFieldHeaders;
		pivotTable.showItemNames = showItemNames;
		pivotTable.showMemberPropertyToolTips = showMemberPropertyToolTips;
		pivotTable.showMissing = showMissing;
		pivotTable.showMultipleLabels = showMultipleLabels;
		pivotTable.subtotalHiddenItems = subtotalHiddenItems;
		pivotTable.tag = tag;
		pivotTable.lastUpdatedVersion = lastUpdatedVersion;
		pivotTable.useAutoFormatting = useAutoFormatting;
		pivotTable.vacatedStyle = vacatedStyle;
		pivotTable.totalVisualData = totalVisualData;

		return pivotTable;
	}
	
	@Override
	public String toString() {
		// Attributes are gathered first because they all belong inside the root start tag, which
		// is written only once they are known. XML does not care about attribute order.
		String attributes = "";

		// String attributes go through Util.encodeEscapeCharacters before being quoted. Numbers
		// and 0/1 flags are written as they are.
		if (name != null) {
			attributes += " name=\"" + Util.encodeEscapeCharacters(name)  + "\"";
		}

		// Integer fields use -1 for unset, and any negative value leaves the attribute out. For
		// example, cacheId 3 writes cacheId="3", while -1 writes nothing.
		if (cacheId >= 0) {
			attributes += " cacheId=\"" + cacheId + "\"";
		}

		// Most flags are written only when true, and false is expressed by omitting the attribute.
		// This mirrors readXml, which leaves a field false when its attribute is absent.
		if (dataOnRows) {
			attributes += " dataOnRows=\"1\"";
		}

		if (defaultDataFieldPosition >= 0) {
			attributes += " dataPosition=\"" + defaultDataFieldPosition + "\"";
		}

		if (autoFormatId >= 0) {
			attributes += " autoFormatId=\"" + autoFormatId + "\"";
		}

		// The number, border, font, pattern and alignment apply flags are always written, as "1"
		// or "0". applyWidthHeightFormats below is written only when true.
		if (applyNumberFormats) {
			attributes += " applyNumberFormats=\"1\"";
		} else {
			attributes += " applyNumberFormats=\"0\"";
		}

		if (applyBorderFormats) {
			attributes += " applyBorderFormats=\"1\"";
		} else {
			attributes += " applyBorderFormats=\"0\"";
		}

		if (applyFontFormats) {
			attributes += " applyFontFormats=\"1\"";
		} else {
			attributes += " applyFontFormats=\"0\"";
		}

		if (applyPatternFormats) {
			attributes += " applyPatternFormats=\"1\"";
		} else {
			attributes += " applyPatternFormats=\"0\"";
		}

		if (applyAlignmentFormats) {
			attributes += " applyAlignmentFormats=\"1\"";
		} else {
			attributes += " applyAlignmentFormats=\"0\"";
		}

		if (applyWidthHeightFormats) {
			attributes += " applyWidthHeightFormats=\"1\"";
		}

		if (dataCaption != null) {
			attributes += " dataCaption=\"" + Util.encodeEscapeCharacters(dataCaption) + "\"";
		}

		if (grandTotalCaption != null) {
			attributes += " grandTotalCaption=\"" + Util.encodeEscapeCharacters(grandTotalCaption) + "\"";
		}

		if (errorCaption != null) {
			attributes += " errorCaption=\"" + Util.encodeEscapeCharacters(errorCaption) + "\"";
		}

		// showError is written only when true, independently of whether errorCaption is set.
		if (showError) {
			attributes += " showError=\"1\"";
		}

		if (missingCaption != null) {
			attributes += " missingCaption=\"" + Util.encodeEscapeCharacters(missingCaption) + "\"";
		}

		if (showMissing) {
			attributes += " showMissing=\"1\"";
		}

		if (pageHeaderStyleName != null) {
			attributes += " pageStyle=\"" + Util.encodeEscapeCharacters(pageHeaderStyleName) + "\"";
		}

		if (tableStyleName != null) {
			attributes += " pivotTableStyle=\"" + Util.encodeEscapeCharacters(tableStyleName) + "\"";
		}
		
		if (vacatedStyle != null) {
			attributes += " vacatedStyle=\"" + Util.encodeEscapeCharacters(vacatedStyle) + "\"";
		}

		if (tag != null) {
			attributes += " tag=\"" + Util.encodeEscapeCharacters(tag) + "\"";
		}

		if (lastUpdatedVersion >= 0) {
			attributes += " updatedVersion=\"" + lastUpdatedVersion + "\"";
		}

		if (minimumRefreshableVersion >=0) {
			attributes += " minRefreshableVersion=\"" + minimumRefreshableVersion + "\"";
		}

		if (asteriskTotals) {
			attributes += " asteriskTotals=\"1\"";
		}

		if (showItemNames) {
			attributes += " showItems=\"1\"";
		}

		if (allowEditData) {
			attributes += " editData=\"1\"";
		}

		if (disableFieldList) {
			attributes += " disableFieldList=\"1\"";
		}

		if (showCalculatedMembers) {
			attributes += " showCalcMbrs=\"1\"";
		} else {
			attributes += " showCalcMbrs=\"0\"";
		}

		if (totalVisualData) {
			attributes += " visualTotals=\"1\"";
		}

		if (showMultipleLabels) {
			attributes += " showMultipleLabel=\"1\"";
		}

		if (showDataDropDown) {
			attributes += " showDataDropDown=\"1\"";
		} else {
			attributes += " showDataDropDown=\"0\"";
		}

		if (showDrill) {
			attributes += " showDrill=\"1\"";
		} else {
			attributes += " showDrill=\"0\"";
		}
		
		if (printDrillIndicators) {
			attributes += " printDrill=\"1\"";
		}

		// showMemberPropertyTips is always written, as "1" or "0".
		if (showMemberPropertyToolTips) {
			attributes += " showMemberPropertyTips=\"1\"";
		} else {
			attributes += " showMemberPropertyTips=\"0\"";
		}

		if (showDataToolTips) {
			attributes += " showDataTips=\"1\"";
		} else {
			attributes += " showDataTips=\"0\"";
		}
		
		if (enableWizard) {
			attributes += " enableWizard=\"1\"";
		} else {
			attributes += " enableWizard=\"0\"";
		}

		if (enableDrillDown) {
			attributes += " enableDrill=\"1\"";
		} else {
			attributes += " enableDrill=\"0\"";
		}

		if (enableFieldProperties) {
			attributes += " enableFieldProperties=\"1\"";
		} else {
			attributes += " enableFieldProperties=\"0\"";
		}

		if (preserveFormatting) {
			attributes += " preserveFormatting=\"1\"";
		}

		if (useAutoFormatting) {
			attributes += " useAutoFormatting=\"1\"";
		}
		
		if (pageWrapCount >= 0) {
			attributes += " pageWrap=\"" + pageWrapCount + "\"";
		}
		
		if (pageOverThenDown) {
			attributes += " pageOverThenDown=\"1\"";
		}
		
		if (subtotalHiddenItems) {
			attributes += " subtotalHiddenItems=\"1\"";
		}
		
		if (rowGrandTotals) {
			attributes += " rowGrandTotals=\"1\"";
		} else {
			attributes += " rowGrandTotals=\"0\"";
		}
		
		if (grandTotalsOnColumns) {
			attributes += " colGrandTotals=\"1\"";
		} else {
			attributes += " colGrandTotals=\"0\"";
		}
		
		if (fieldPrintTitles) {
			attributes += " fieldPrintTitles=\"1\"";
		}
		
		if (itemPrintTitles) {
			attributes += " itemPrintTitles=\"1\"";
		}
		
		if (mergeTitles) {
			attributes += " mergeItem=\"1\"";
		}
		
		if (showDropZones) {
			attributes += " showDropZones=\"1\"";
		}
		
		if (createdVersion >= 0) {
			attributes += " createdVersion=\"" + createdVersion + "\"";
		}
		
		if (indent >= 0) {
			attributes += " indent=\"" + indent + "\"";
		}
		
		if (showEmptyRow) {
			attributes += " showEmptyRow=\"1\"";
		}
		
		if (showEmptyColumn) {
			attributes += " showEmptyCol=\"1\"";
		}
		
		if (showFieldHeaders) {
			attributes += " showHeaders=\"1\"";
		}
		
		// compact and compactData are always written, as "1" or "0". The outline flags next to
		// them appear only when true.
		if (compactNewFields) {
			attributes += " compact=\"1\"";
		} else {
			attributes += " compact=\"0\"";
		}
		
		if (outlineNewFields) {
			attributes += " outline=\"1\"";
		}
		
		if (outlineDataFields) {
			attributes += " outlineData=\"1\"";
		}
		
		if (compactData) {
			attributes += " compactData=\"1\"";
		} else {
			attributes += " compactData=\"0\"";
		}
		
		if (dataFieldsPublished) {
			attributes += " published=\"1\"";
		}
		
		// gridDropZones comes from enableDropZones, and showDropZones above comes from its own
		// field.
		if (enableDropZones) {
			attributes += " gridDropZones=\"1\"";
		}
		
		// stopImmersiveUI is written as immersive="1" with no inversion.
		if (stopImmersiveUI) {
			attributes += " immersive=\"1\"";
		}
		
		if (multipleFieldFilters) {
			attributes += " multipleFieldFilters=\"1\"";
		}
		
		if (chartFormatId >= 0) {
			attributes += " chartFormat=\"" + chartFormatId + "\"";
		}
		
		if (rowHeaderCaption != null) {
			attributes += " rowHeaderCaption=\"" + Util.encodeEscapeCharacters(rowHeaderCaption) + "\"";
		}
		
		if (columnHeaderCaption != null) {
			attributes += " colHeaderCaption=\"" + Util.encodeEscapeCharacters(columnHeaderCaption) + "\"";
		}
		
		if (defaultSortOrder) {
			attributes += " fieldListSortAscending=\"1\"";
		}
		
		if (mdxSubqueriesSupported) {
			attributes += " mdxSubqueries=\"1\"";
		}
		
		if (customListAutoSort) {
			attributes += " customListSort=\"1\"";
		}
		
		// The declaration states UTF-8, so whoever stores this string must encode it as UTF-8 for
		// the declaration to hold.
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		// The root declares the SpreadsheetML main namespace as its default namespace, and the
		// child elements appended below fall under it.
		builder.append("<pivotTableDefinition xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"" + attributes + ">");

		// Children are written in the sequence the SpreadsheetML schema gives for
		// pivotTableDefinition. That sequence is location, pivotFields, rowFields, rowItems,
		// colFields, colItems, pageFields, dataFields, formats, chartFormats, then
		// pivotTableStyleInfo. Moving a block breaks that sequence in the output.
		if (location != null) {
			builder.append(location.toString());
		}

		// An empty list produces no container element at all. count is the list size, so three
		// pivot fields give pivotFields count="3" followed by three child elements.
		if (pivotFields.size() > 0) {
			builder.append("<pivotFields count=\"" + pivotFields.size() + "\">");

			for (int i = 0; i < pivotFields.size(); i++) {
				builder.append(pivotFields.get(i).toString());
			}

			builder.append("</pivotFields>");
		}

		// rowFields comes directly after pivotFields and before rowItems.
		if (rowFields.size() > 0) {
			builder.append("<rowFields count=\"" + rowFields.size() + "\">");

			for (int i = 0; i < rowFields.size(); i++) {
				builder.append(rowFields.get(i).toString());
			}

			builder.append("</rowFields>");
		}

		if (rowItems.size() > 0) {
			builder.append("<rowItems count=\"" + rowItems.size() + "\">");

			for (int i = 0; i < rowItems.size(); i++) {
				builder.append(rowItems.get(i).toString());
			}

			builder.append("</rowItems>");
		}

		// colFields follows rowItems and comes before colItems.
		if (columnFields.size() > 0) {
			builder.append("<colFields count=\"" + columnFields.size() + "\">");

			for (int i = 0; i < columnFields.size(); i++) {
				builder.append(columnFields.get(i).toString());
			}

			builder.append("</colFields>");
		}

		if (columnItems.size() > 0) {
			builder.append("<colItems count=\"" + columnItems.size() + "\">");

			for (int i = 0; i < columnItems.size(); i++) {
				builder.append(columnItems.get(i).toString());
			}

			builder.append("</colItems>");
		}

		// pageFields follows colItems and comes before dataFields.
		if (pageFields.size() > 0) {
			builder.append("<pageFields count=\"" + pageFields.size() + "\">");

			for (int i = 0; i < pageFields.size(); i++) {
				builder.append(pageFields.get(i).toString());
			}

			builder.append("</pageFields>");
		}

		if (dataFields.size() > 0) {
			builder.append("<dataFields count=\"" + dataFields.size() + "\">");

			for (int i = 0; i < dataFields.size(); i++) {
				builder.append(dataFields.get(i).toString());
			}

			builder.append("</dataFields>");
		}

		if (formats.size() > 0) {
			builder.append("<formats count=\"" + formats.size() + "\">");

			for (int i = 0; i < formats.size(); i++) {
				builder.append(formats.get(i).toString());
			}

			builder.append("</formats>");
		}

		// chartFormats follows formats; style is the last child.
		if (chartFormats.size() > 0) {
			builder.append("<chartFormats count=\"" + chartFormats.size() + "\">");

			for (int i = 0; i < chartFormats.size(); i++) {
				builder.append(chartFormats.get(i).toString());
			}

			builder.append("</chartFormats>");
		}

		if (style != null) {
			builder.append(style.toString());
		}

		builder.append("</pivotTableDefinition>");

		return builder.toString();
	}

	/**
	 * Get a list field items that has been used for store information about table columns.
	 * 
	 * @return A list of field items.
	 */
	public List<Field> getColumnFields() {
		// Returns the live list, not a copy. Changes appear in the next toString and are not seen
		// by clones made earlier.
		return columnFields;
	}

	/**
	 * Get a list of field items that has been used for store information about table rows.
	 * 
	 * @return A list of field items.
	 */
	public List<Field> getRowFields() {
		// Live list, the same rule as for column fields.
		return rowFields;
	}

	/**
	 * Get a list of page field items that has been used for store information about pivot table pages.
	 * 
	 * @return A list of page field items.
	 */
	public List<PageField> getPageFields() {
		return pageFields;
	}

	/**
	 * Get a list of data field items that has been used for store information about pivot table data fields.
	 * 
	 * @return A list of data field items.
	 */
	public List<DataField> getDataFields() {
		// Live list. An empty list omits the dataFields element on output.
		return dataFields;
	}

	/**
	 * Get a list of pivot chart format items that has been used for store information about chart formatting default.
	 * 
	 * @return A list of pivot chart format items.
	 */
	public List<PivotChartFormat> getChartFormats() {
		return chartFormats;
	}

	/**
	 * Get a list of pivot table format items that has been used for store information about formatting for different cells.
	 * 
	 * @return A list of pivot table format items.
	 */
	public List<PivotTableFormat> getFormats() {
		return formats;
	}

	/**
	 * Get a location item. It provides information about position and size of pivot table.
	 * 
	 * @return A location item.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * Set a location item. It provides information about position and size of pivot table.
	 * 
	 * @param location A location item.
	 */
	public void setLocation(Location location) {
		// null removes the location element from toString output.
		this.location = location;
	}

	/**
	 * Get a pivot table style item. It provides information about style of pivot table.
	 * 
	 * @return A pivot table style item.
	 */
	public PivotTableStyle getStyle() {
		return style;
	}

	/**
	 * Set a pivot table style item. It provides information about style of pivot table.
	 * 
	 * @param style A pivot table style item.
	 */
	public void setStyle(PivotTableStyle style) {
		// null removes the pivotTableStyleInfo element from output, while the tableStyleName
		// attribute stays.
		this.style = style;
	}

	/**
	 * Get a pivot cache item. It provides information about source and data of pivot table.
	 * 
	 * @return A pivot cache item.
	 */
	public PivotCache getPivotCache() {
		// Each call writes this table's cacheId into the cache before returning it, because
		// setCacheID on the table does not reach the cache by itself. An unset cacheId of -1 is
		// written as well. If several tables share one cache object, the last table to call this
		// decides the cache's ID.
		if (pivotCache != null) {
			pivotCache.setCacheID(cacheId);
		}
		return pivotCache;
	}

	/**
	 * Set a pivot cache item. It provides information about source and data of pivot table.
	 * 
	 * @param pivotCache A pivot cache item.
	 */
	public void setPivotCache(PivotCache pivotCache) {
		this.pivotCache = pivotCache;

		// The new cache takes this table's current cacheId at once. A later setCacheID on the
		// table reaches it only on the next getPivotCache call. Passing null detaches the cache
		// and writes nothing.
		if (pivotCache != null) {
			pivotCache.setCacheID(cacheId);
		}
	}

	/**
	 * Get a list of pivot fields that has been used for store information about every field from source data.
	 * 
	 * @return a list of pivot fields
	 */
	public List<PivotField> getPivotFields() {
		// Live list. Its order is the order the pivotField elements are written in.
		return pivotFields;
	}

	/**
	 * Get a list of item items that has been used for store information about rows.
	 * 
	 * @return A list of item items.
	 */
	public List<Item> getRowItems() {
		return rowItems;
	}

	/**
	 * Get a list of item items that has been used for store information about columns.
	 * 
	 * @return A list of item items.
	 */
	public List<Item> getColumnItems() {
		return columnItems;
	}

	/**
	 * Get property that has been used for determines whether a pivot table autoformat is applied to pivot table.
	 * 
	 * @return A boolean that specifies whether a pivot table autoformat is applied to pivot table.
	 */
	public boolean isApplyAlignmentFormats() {
		return applyAlignmentFormats;
	}

	/**
	 * Set property that has been used for determines whether a pivot table autoformat is applied to pivot table.
	 * 
	 * @param applyAlignmentFormats A boolean that specifies whether a pivot table autoformat is applied to pivot table.
	 */
	public void setApplyAlignmentFormats(boolean applyAlignmentFormats) {
		this.applyAlignmentFormats = applyAlignmentFormats;
	}

	/**
	 * Get property that has been used for determines whether the table border formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 	
	 * @return A boolean that specifies whether the table border formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public boolean isApplyBorderFormats() {
		return applyBorderFormats;
	}

	/**
	 * Set property that has been used for determines whether the table border formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 	
	 * @param applyBorderFormats A boolean that specifies whether the table border formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public void setApplyBorderFormats(boolean applyBorderFormats) {
		this.applyBorderFormats = applyBorderFormats;
	}

	/**
	 * Get property that has been used for determines whether the table font formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @return A boolean that specifies whether the table font formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public boolean isApplyFontFormats() {
		return applyFontFormats;
	}

	/**
	 * Set property that has been used for determines whether the table font formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @param applyFontFormats A boolean that specifies whether the table font formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public void setApplyFontFormats(boolean applyFontFormats) {
		this.applyFontFormats = applyFontFormats;
	}

	/**
	 * Get property that has been used for determines whether the table number formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @return A boolean that specifies whether the table number formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public boolean isApplyNumberFormats() {
		return applyNumberFormats;
	}

	/**
	 * Set property that has been used for determines whether the table number formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @param applyNumberFormats A boolean that specifies whether the table number formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public void setApplyNumberFormats(boolean applyNumberFormats) {
		this.applyNumberFormats = applyNumberFormats;
	}

	/**
	 * Get property that has been used for determines whether the table background fill formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @return A boolean that specifies whether the table background fill formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public boolean isApplyPatternFormats() {
		return applyPatternFormats;
	}

	/**
	 * Set property that has been used for determines whether the table background fill formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @param applyPatternFormats A boolean that specifies whether the table background fill formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public void setApplyPatternFormats(boolean applyPatternFormats) {
		this.applyPatternFormats = applyPatternFormats;
	}

	/**
	 * Get property that has been used for determines whether the table height and width formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @return A boolean that specifies whether the table height and width formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public boolean isApplyWidthHeightFormats() {
		return applyWidthHeightFormats;
	}

	/**
	 * Set property that has been used for determines whether the table height and width formatting, provided by the pivot table style, includes the settings on the pivot table.
	 * 
	 * @param applyWidthHeightFormats A boolean that specifies whether the table height and width formatting, provided by the pivot table style, includes the settings on the pivot table.
	 */
	public void setApplyWidthHeightFormats(boolean applyWidthHeightFormats) {
		this.applyWidthHeightFormats = applyWidthHeightFormats;
	}

	/**
	 * Get property that has been used for determines whether the pivot table display number in table totals based on default number formatting in pivot table cells.
	 * 
	 * @return A boolean that specifies whether the pivot table display number in table totals based on default number formatting in pivot table cells.
	 */
	public boolean isAsteriskTotals() {
		return asteriskTotals;
	}

	/**
	 * Set property that has been used for determines whether the pivot table display number in table totals based on default number formatting in pivot table cells.
	 * 
	 * @param asteriskTotals A boolean that specifies whether the pivot table display number in table totals based on default number formatting in pivot table cells.
	 */
	public void setAsteriskTotals(boolean asteriskTotals) {
		this.asteriskTotals = asteriskTotals;
	}

	/**
	 * Get ID of pivot table auto formatting to be applied.
	 * 
	 * @return ID of pivot table auto formatting to be applied.
	 */
	public int getAutoFormatID() {
		return autoFormatId;
	}

	/**
	 * Set ID of pivot table auto formatting to be applied.
	 * 
	 * @param autoFormatId ID of pivot table auto formatting to be applied.
	 */
	public void setAutoFormatID(int autoFormatId) {
		// A negative value drops autoFormatId from toString output.
		this.autoFormatId = autoFormatId;
	}

	/**
	 * Get ID of pivot cache to be used for pivot table.
	 * 
	 * @return ID of pivot cache to be used for pivot table.
	 */
	public int getCacheID() {
		return cacheId;
	}

	/**
	 * Set ID of pivot cache to be used for pivot table.
	 * 
	 * @param cacheId ID of pivot cache to be used for pivot table.
	 */
	public void setCacheID(int cacheId) {
		// Changing the ID here does not update an attached pivotCache until getPivotCache or
		// setPivotCache runs. A negative value leaves cacheId out of toString output.
		this.cacheId = cacheId;
	}

	/**
	 * Get default chart formatting for the pivot table row items.
	 * 
	 * @return Default chart formatting for the pivot table row items.
	 */
	public int getChartFormatID() {
		return chartFormatId;
	}

	/**
	 * Set default chart formatting for the pivot table row items.
	 * 
	 * @param chartFormatId Default chart formatting for the pivot table row items.
	 */
	public void setChartFormatID(int chartFormatId) {
		// A negative value drops chartFormat from output.
		this.chartFormatId = chartFormatId;
	}

	/**
	 * Get property that has been used for determines whether the grand totals should be shown for the columns.
	 * 
	 * @return A boolean that specifies whether the grand totals should be shown for the columns.
	 */
	public boolean isGrandTotalsOnColumns() {
		return grandTotalsOnColumns;
	}

	/**
	 * Set property that has been used for determines whether the grand totals should be shown for the columns.
	 * 
	 * @param grandTotalsOnColumns A boolean that specifies whether the grand totals should be shown for the columns.
	 */
	public void setGrandTotalsOnColumns(boolean grandTotalsOnColumns) {
		this.grandTotalsOnColumns = grandTotalsOnColumns;
	}

	/**
	 * Get a string that has been used for specifies the caption for the column header. This caption will be used when the data fields are not in the columns.
	 * 
	 * @return a string that has been used for specifies the caption for the column header
	 */
	public String getColumnHeaderCaption() {
		return columnHeaderCaption;
	}

	/**
	 * Set a string that has been used for specifies the caption for the column header. This caption will be used when the data fields are not in the columns.
	 * 
	 * @param columnHeaderCaption a string that has been used for specifies the caption for the column header
	 */
	public void setColumnHeaderCaption(String columnHeaderCaption) {
		this.columnHeaderCaption = columnHeaderCaption;
	}

	/**
	 * Get property that has been used for determines whether newly added fields are added in compact row layout form.
	 * 
	 * @return A boolean that specifies whether newly added fields are added in compact row layout form.
	 */
	public boolean isCompactNewFields() {
		return compactNewFields;
	}

	/**
	 * Set property that has been used for determines whether newly added fields are added in compact row layout form.
	 * 
	 * @param compactNewFields a boolean that specifies whether newly added fields are added in compact row layout form.
	 */
	public void setCompactNewFields(boolean compactNewFields) {
		this.compactNewFields = compactNewFields;
	}

	/**
	 * Get property that has been used for determines whether pivot table have compact layout view or not.
	 * 
	 * @return A boolean that specifies whether pivot table have compact layout view or not.
	 */
	public boolean isCompactData() {
		return compactData;
	}

	/**
	 * Set property that has been used for determines whether pivot table have compact layout view or not.
	 * 
	 * @param compactData a boolean that specifies whether pivot table have compact layout view or not.
	 */
	public void setCompactData(boolean compactData) {
		this.compactData = compactData;
	}

	/**
	 * Get the version of the application that created the pivot table.
	 * 
	 * @return version of the application that created the pivot table.
	 */
	public int getCreatedVersion() {
		return createdVersion;
	}

	/**
	 * Set the version of the application that created the pivot table.
	 * 
	 * @param createdVersion version of the application that created the pivot table.
	 */
	public void setCreatedVersion(int createdVersion) {
		// A negative value drops createdVersion from output.
		this.createdVersion = createdVersion;
	}

	/**
	 * Get property that has been used for determines whether the axis fields are automatically sorted by the custom list ordering, if possible.
	 * 
	 * @return A boolean that specifies whether the axis fields are automatically sorted by the custom list ordering, if possible.
	 */
	public boolean isCustomListAutoSort() {
		return customListAutoSort;
	}

	/**
	 * Set property that has been used for determines whether the axis fields are automatically sorted by the custom list ordering, if possible.
	 * 
	 * @param customListAutoSort A boolean that specifies whether the axis fields are automatically sorted by the custom list ordering, if possible.
	 */
	public void setCustomListAutoSort(boolean customListAutoSort) {
		this.customListAutoSort = customListAutoSort;
	}

	/**
	 * Get a string describing the text displayed in the table corner when the list of fields is displayed in the classic layout.
	 * 
	 * @return A string describing the text displayed in the table corner when the list of fields is displayed in the classic layout.
	 */
	public String getDataCaption() {
		return dataCaption;
	}

	/**
	 * Set a string describing the text displayed in the table corner when the list of fields is displayed in the classic layout.
	 * 
	 * @param dataCaption A string describing the text displayed in the table corner when the list of fields is displayed in the classic layout.
	 */
	public void setDataCaption(String dataCaption) {
		// null drops the dataCaption attribute. An empty string is written as an empty attribute.
		this.dataCaption = dataCaption;
	}

	/**
	 * Get property that has been used for determines whether the rows hold the fields in the Values area if the outline form is used.
	 * In compact form, the data fields are stacked over each other in one column ';the data in each column is placed directly onto the grand totals in the second column.
	 * 
	 * @return A boolean that specifies whether the rows hold the fields in the Values area
	 */
	public boolean isDataOnRows() {
		return dataOnRows;
	}

	/**
	 * Set property that has been used for determines whether the rows hold the fields in the Values area if the outline form is used.
	 * In compact form, the data fields are stacked over each other in one column ';the data in each column is placed directly onto the grand totals in the second column.
	 * 
	 * @param dataOnRows a boolean that specifies whether the rows hold the fields in the Values area
	 */
	public void setDataOnRows(boolean dataOnRows) {
		this.dataOnRows = dataOnRows;
	}

	/**
	 * Get the position of the data field items in the pivot field list.
	 * 
	 * @return Position of the data field items in the pivot field list.
	 */
	public int getDefaultDataFieldPosition() {
		return defaultDataFieldPosition;
	}

	/**
	 * Set the position of the data field items in the pivot field list.
	 * 
	 * @param defaultDataFieldPosition Position of the data field items in the pivot field list.
	 */
	public void setDefaultDataFieldPosition(int defaultDataFieldPosition) {
		// A negative value drops dataPosition from output.
		this.defaultDataFieldPosition = defaultDataFieldPosition;
	}

	/**
	 * Get property that has been used for determines whether the field list is displayed for the pivot table.
	 * 
	 * @return A boolean that specifies whether the field list is displayed for the pivot table.
	 */
	public boolean isDisableFieldList() {
		return disableFieldList;
	}

	/**
	 * Set property that has been used for determines whether the field list is displayed for the pivot table.
	 * 
	 * @param disableFieldList a boolean that specifies whether the field list is displayed for the pivot table.
	 */
	public void setDisableFieldList(boolean disableFieldList) {
		this.disableFieldList = disableFieldList;
	}

	/**
	 * Get property that has been used for determines whether the pivot table support data changes and post all changes back to the data source.
	 * 
	 * @return A boolean that specifies whether the pivot table support the data changes.
	 */
	public boolean isAllowEditData() {
		return allowEditData;
	}

	/**
	 * Set property that has been used for determines whether the pivot table support data changes and post all changes back to the data source.
	 * 
	 * @param allowEditData A boolean that specifies whether the pivot table support the data changes.
	 */
	public void setAllowEditData(boolean allowEditData) {
		this.allowEditData = allowEditData;
	}

	/**
	 * Get property that has been used for determines whether the pivot table have drill down.
	 * 
	 * @return A boolean that specifies whether the pivot table have drill down.
	 */
	public boolean isEnableDrillDown() {
		return enableDrillDown;
	}

	/**
	 * Set property that has been used for determines whether the pivot table have drill down.
	 * 
	 * @param enableDrillDown a boolean that specifies whether the pivot table have drill down.
	 */
	public void setEnableDrillDown(boolean enableDrillDown) {
		this.enableDrillDown = enableDrillDown;
	}

	/**
	 * Get property that has been used for determines whether the pivot table field properties are enabled.
	 * 
	 * @return A boolean that specifies whether the pivot table field properties are enabled.
	 */
	public boolean isEnableFieldProperties() {
		return enableFieldProperties;
	}

	/**
	 * Set property that has been used for determines whether the pivot table field properties are enabled.
	 * 
	 * @param enableFieldProperties a boolean that specifies whether the pivot table field properties are enabled.
	 */
	public void setEnableFieldProperties(boolean enableFieldProperties) {
		this.enableFieldProperties = enableFieldProperties;
	}

	/**
	 * Get property that has been used for determines whether the pivot table wizard is enabled.
	 * 
	 * @return A boolean that specifies whether the pivot table wizard is enabled.
	 */
	public boolean isEnableWizard() {
		return enableWizard;
	}

	/**
	 * Set property that has been used for determines whether the pivot table wizard is enabled.
	 * 
	 * @param enableWizard A boolean that specifies whether the pivot table wizard is enabled.
	 */
	public void setEnableWizard(boolean enableWizard) {
		this.enableWizard = enableWizard;
	}

	/**
	 * Get a string that has been used for specifies the caption returned for cells that contain pivot table errors. When present, the errorCaption attribute of the showError attribute must be set to true.
	 * 
	 * @return a string that has been used for specifies the caption returned for cells that contain pivot table errors
	 */
	public String getErrorCaption() {
		return errorCaption;
	}

	/**
	 * Set a string that has been used for specifies the caption returned for cells that contain pivot table errors. When present, the errorCaption attribute of the showError attribute must be set to true.
	 * 
	 * @param errorCaption a string that has been used for specifies the caption returned for cells that contain pivot table errors
	 */
	public void setErrorCaption(String errorCaption) {
		// toString writes errorCaption independently of showError.
		this.errorCaption = errorCaption;
	}

	/**
	 * Get property that has been used for determines how pivot field list need to be sorted.
	 * 
	 * @return A boolean that specifies how pivot field list need to be sorted.
	 */
	public boolean isDefaultSortOrder() {
		return defaultSortOrder;
	}

	/**
	 * Set property that has been used for determines how pivot field list need to be sorted.
	 * 
	 * @param defaultSortOrder a boolean that specifies how pivot field list need to be sorted.
	 */
	public void setDefaultSortOrder(boolean defaultSortOrder) {
		this.defaultSortOrder = defaultSortOrder;
	}

	/**
	 * Get property that has been used for determines whether the field items labels are printed on every printed page of this pivot table.
	 * 
	 * @return A boolean that specifies whether the field items labels are printed
	 */
	public boolean isFieldPrintTitles() {
		return fieldPrintTitles;
	}

	/**
	 * Set property that has been used for determines whether the field items labels are printed on every printed page of this pivot table.
	 * 
	 * @param fieldPrintTitles a boolean that specifies whether the field items labels are printed
	 */
	public void setFieldPrintTitles(boolean fieldPrintTitles) {
		this.fieldPrintTitles = fieldPrintTitles;
	}

	/**
	 * Get a string that has been used for specifies the caption for row or column grand total. If it is absent the then the default caption of "Grand Total" will be used and localized for display. 
	 * 
	 * @return a string that has been used for specifies the caption for row or column grand total
	 */
	public String getGrandTotalCaption() {
		return grandTotalCaption;
	}

	/**
	 * Set a string that has been used for specifies the caption for row or column grand total. If it is absent the then the default caption of "Grand Total" will be used and localized for display.
	 * 
	 * @param grandTotalCaption a string that has been used for specifies the caption for row or column grand total
	 */
	public void setGrandTotalCaption(String grandTotalCaption) {
		this.grandTotalCaption = grandTotalCaption;
	}

	/**
	 * Get property that has been used for determines whether drop areas appear on the pivot table when dragging fields.
	 * 
	 * @return A boolean that specifies whether the drop areas appear on the pivot table when dragging fields
	 */
	public boolean isEnableDropZones() {
		return enableDropZones;
	}

	/**
	 * Set property that has been used for determines whether drop areas appear on the pivot table when dragging fields.
	 * 
	 * @param enableDropZones a boolean that specifies whether the drop areas appear on the pivot table when dragging fields
	 */
	public void setEnableDropZones(boolean enableDropZones) {
		this.enableDropZones = enableDropZones;
	}

	/**
	 * Get property that has been used for determines whether application immersive user interface should or should not be stopped when this pivot table automatically loads one or more fields on the rows, columns, or filters area.
	 * @return A boolean that specifies whether application immersive user interface should or should not be stopped
	 */
	public boolean isStopImmersiveUI() {
		return stopImmersiveUI;
	}

	/**
	 * Set property that has been used for determines whether application immersive user interface should or should not be stopped when this pivot table automatically loads one or more fields on the rows, columns, or filters area.
	 * @param stopImmersiveUI a boolean that specifies whether application immersive user interface should or should not be stopped
	 */
	public void setStopImmersiveUI(boolean stopImmersiveUI) {
		this.stopImmersiveUI = stopImmersiveUI;
	}

	/**
	 * Get the number of characters to indent compact axis.
	 * 
	 * @return Number of characters to indent compact axis.
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * Set the number of characters to indent compact axis.
	 * 
	 * @param indent Number of characters to indent compact axis.
	 */
	public void setIndent(int indent) {
		// A negative value drops indent from output.
		this.indent = indent;
	}

	/**
	 * Get property that has been used for determines whether the columns field items labels are printed at the top of every page on which this pivot table prints.
	 * 
	 * @return A boolean that specifies whether the columns field items labels are printed at the top of every page.
	 */
	public boolean isItemPrintTitles() {
		return itemPrintTitles;
	}

	/**
	 * Set property that has been used for determines whether the columns field items labels are printed at the top of every page on which this pivot table prints.
	 * 
	 * @param itemPrintTitles a boolean that specifies whether the columns field items labels are printed at the top of every page.
	 */
	public void setItemPrintTitles(boolean itemPrintTitles) {
		this.itemPrintTitles = itemPrintTitles;
	}

	/**
	 * Get property that has been used for determines whether producer supports GetPivotCard and GetLinkedItemName.
	 * 
	 * @return A boolean that specifies whether producer supports GetPivotCard and GetLinkedItemName.
	 */
	public boolean isMdxSubqueriesSupported() {
		return mdxSubqueriesSupported;
	}

	/**
	 * Set property that has been used for determines whether producer supports GetPivotCard and GetLinkedItemName.
	 * 
	 * @param mdxSubqueriesSupported a boolean that specifies whether producer supports GetPivotCard and GetLinkedItemName.
	 */
	public void setMdxSubqueriesSupported(boolean mdxSubqueriesSupported) {
		this.mdxSubqueriesSupported = mdxSubqueriesSupported;
	}

	/**
	 * Get property that has been used for determines whether cells with labels are merged and centered.
	 * 
	 * @return A boolean that specifies whether cells with labels are merged and centered.
	 */
	public boolean isMergeTitles() {
		return mergeTitles;
	}

	/**
	 * Set property that has been used for determines whether cells with labels are merged and centered.
	 * 
	 * @param mergeTitles a boolean that specifies whether cells with labels are merged and centered.
	 */
	public void setMergeTitles(boolean mergeTitles) {
		this.mergeTitles = mergeTitles;
	}

	/**
	 * Get minimum version of pivot table.
	 * 
	 * @return A minimum version of pivot table.
	 */
	public int getMinimumRefreshableVersion() {
		return minimumRefreshableVersion;
	}

	/**
	 * Set minimum version of pivot table.
	 * 
	 * @param minimumRefreshableVersion a minimum version of pivot table.
	 */
	public void setMinimumRefreshableVersion(int minimumRefreshableVersion) {
		// A negative value drops minRefreshableVersion from output.
		this.minimumRefreshableVersion = minimumRefreshableVersion;
	}

	/**
	 * Get a string that has been used for specifies the caption for items with a blank value.
	 * 
	 * @return A string that has been used for specifies the caption for items with a blank value.
	 */
	public String getMissingCaption() {
		return missingCaption;
	}

	/**
	 * Set a string that has been used for specifies the caption for items with a blank value.
	 * 
	 * @param missingCaption a string that has been used for specifies the caption for items with a blank value.
	 */
	public void setMissingCaption(String missingCaption) {
		this.missingCaption = missingCaption;
	}

	/**
	 * Get a boolean that has been used for determines whether multiple filters per field are allowed for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether multiple filters per field are allowed for this pivot table.
	 */
	public boolean isMultipleFieldFilters() {
		return multipleFieldFilters;
	}

	/**
	 * Set a boolean that has been used for determines whether multiple filters per field are allowed for this pivot table.
	 * 
	 * @param multipleFieldFilters a boolean that has been used for determines whether multiple filters per field are allowed for this pivot table.
	 */
	public void setMultipleFieldFilters(boolean multipleFieldFilters) {
		this.multipleFieldFilters = multipleFieldFilters;
	}

	/**
	 * Get a string that has been used for user-friendly pivot table name.
	 * 
	 * @return A string that has been used for user-friendly pivot table name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set a string that has been used for user-friendly pivot table name.
	 * 
	 * @param name a string that has been used for user-friendly pivot table name.
	 */
	public void setName(String name) {
		// null drops the name attribute. Any other value goes through Util.encodeEscapeCharacters
		// on output.
		this.name = name;
	}

	/**
	 * Get a boolean that has been used for determines whether fields of this pivot table position into outline form when new multiple fields are added to the pivot table. 
	 * 
	 * @return A boolean that has been used for determines whether fields of this pivot table position into outline form.
	 */
	public boolean isOutlineNewFields() {
		return outlineNewFields;
	}

	/**
	 * Set a boolean that has been used for determines whether fields of this pivot table position into outline form when new multiple fields are added to the pivot table. 
	 * 
	 * @param outlineNewFields a boolean that has been used for determines whether fields of this pivot table position into outline form
	 */
	public void setOutlineNewFields(boolean outlineNewFields) {
		this.outlineNewFields = outlineNewFields;
	}

	/**
	 * Get a boolean that has been used for determines whether data fields are displayed in outline form.
	 * 
	 * @return A boolean that has been used for determines whether data fields are displayed in outline form.
	 */
	public boolean isOutlineDataFields() {
		return outlineDataFields;
	}

	/**
	 * Set a boolean that has been used for determines whether data fields are displayed in outline form.
	 * 
	 * @param outlineDataFields a boolean that has been used for determines whether data fields are displayed in outline form.
	 */
	public void setOutlineDataFields(boolean outlineDataFields) {
		this.outlineDataFields = outlineDataFields;
	}

	/**
	 * Get a boolean that has been used for determines default setting for where items go on multiple-fields page. Defines whether the page field gets expanded down or to the right.
	 * 
	 * @return A boolean that has been used for determines default setting for where items go on multiple-fields page.
	 */
	public boolean isPageOverThenDown() {
		return pageOverThenDown;
	}

	/**
	 * Set a boolean that has been used for determines default setting for where items go on multiple-fields page. Defines whether the page field gets expanded down or to the right.
	 * 
	 * @param pageOverThenDown a boolean that has been used for determines default setting for where items go on multiple-fields page.
	 */
	public void setPageOverThenDown(boolean pageOverThenDown) {
		this.pageOverThenDown = pageOverThenDown;
	}

	/**
	 * Get a string that has been used name of the style to apply to the PivotTable area. This style applies to the Page area of the PivotTable.
	 * 
	 * @return A string that has been used name of the style to apply to the PivotTable area.
	 */
	public String getPageHeaderStyleName() {
		return pageHeaderStyleName;
	}

	/**
	 * Set a string that has been used name of the style to apply to the PivotTable area. This style applies to the Page area of the PivotTable.
	 * 
	 * @param pageHeaderStyleName A string that has been used name of the style to apply to the PivotTable area.
	 */
	public void setPageHeaderStyleName(String pageHeaderStyleName) {
		this.pageHeaderStyleName = pageHeaderStyleName;
	}

	/**
	 * Get a number of page fields to display before starting another row or column.
	 * 
	 * @return Number of page fields.
	 */
	public int getPageWrapCount() {
		return pageWrapCount;
	}

	/**
	 * Set a number of page fields to display before starting another row or column.
	 * 
	 * @param pageWrapCount Number of page fields.
	 */
	public void setPageWrapCount(int pageWrapCount) {
		// A negative value drops pageWrap from output.
		this.pageWrapCount = pageWrapCount;
	}

	/**
	 * Get a string that has been used for name of the style to apply to the PivotTable area by default.
	 * 
	 * @return A string that has been used for name of the style to apply to the PivotTable area by default.
	 */
	public String getTableStyleName() {
		return tableStyleName;
	}

	/**
	 * Set a string that has been used for name of the style to apply to the PivotTable area by default.
	 * 
	 * @param tableStyleName a string that has been used for name of the style to apply to the PivotTable area by default.
	 */
	public void setTableStyleName(String tableStyleName) {
		// This sets the pivotTableStyle attribute only. The pivotTableStyleInfo element is set
		// through setStyle.
		this.tableStyleName = tableStyleName;
	}

	/**
	 * Get a boolean that has been used for determines whether pivot table formatting will be preserved.
	 * 
	 * @return A boolean that has been used for determines whether pivot table formatting will be preserved.
	 */
	public boolean isPreserveFormatting() {
		return preserveFormatting;
	}

	/**
	 * Set a boolean that has been used for determines whether pivot table formatting will be preserved.
	 * 
	 * @param preserveFormatting a boolean that has been used for determines whether pivot table formatting will be preserved.
	 */
	public void setPreserveFormatting(boolean preserveFormatting) {
		this.preserveFormatting = preserveFormatting;
	}

	/**
	 * Get a boolean that has been used for determines whether a print all the drill indicators for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether a print all the drill indicators for this pivot table.
	 */
	public boolean isPrintDrillIndicators() {
		return printDrillIndicators;
	}

	/**
	 * Set a boolean that has been used for determines whether a print all the drill indicators for this pivot table.
	 * 
	 * @param printDrillIndicators a boolean that has been used for determines whether a print all the drill indicators for this pivot table.
	 */
	public void setPrintDrillIndicators(boolean printDrillIndicators) {
		this.printDrillIndicators = printDrillIndicators;
	}

	/**
	 * Get a boolean that has been used for determines whether pivot table data fields are published.
	 * 
	 * @return A boolean that has been used for determines whether pivot table data fields are published.
	 */
	public boolean isDataFieldsPublished() {
		return dataFieldsPublished;
	}

	/**
	 * Set a boolean that has been used for determines whether pivot table data fields are published.
	 * 
	 * @param dataFieldsPublished a boolean that has been used for determines whether pivot table data fields are published.
	 */
	public void setDataFieldsPublished(boolean dataFieldsPublished) {
		this.dataFieldsPublished = dataFieldsPublished;
	}

	/**
	 * Get a boolean that has been used for determines whether totals are displayed for the rows. Rows by default have totals that appear on the right, unless the use of compact data is specified.
	 * 
	 * @return A boolean that has been used for determines whether totals are displayed for the rows.
	 */
	public boolean isRowGrandTotals() {
		return rowGrandTotals;
	}

	/**
	 * Set a boolean that has been used for determines whether totals are displayed for the rows. Rows by default have totals that appear on the right, unless the use of compact data is specified.
	 * 
	 * @param rowGrandTotals a boolean that has been used for determines whether totals are displayed for the rows.
	 */
	public void setRowGrandTotals(boolean rowGrandTotals) {
		this.rowGrandTotals = rowGrandTotals;
	}

	/**
	 * Get a string that has been used for specifies the caption for the row header when the PivotTable is in compact or outline form.
	 * 
	 * @return A string that has been used for specifies the caption for the row header.
	 */
	public String getRowHeaderCaption() {
		return rowHeaderCaption;
	}

	/**
	 * Set a string that has been used for specifies the caption for the row header when the PivotTable is in compact or outline form.
	 * 
	 * @param rowHeaderCaption a string that has been used for specifies the caption for the row header.
	 */
	public void setRowHeaderCaption(String rowHeaderCaption) {
		this.rowHeaderCaption = rowHeaderCaption;
	}

	/**
	 * Get a boolean that has been used for determines whether pivot table to show calculated members.
	 * 
	 * @return A boolean that has been used for determines whether pivot table to show calculated members.
	 */
	public boolean isShowCalculatedMembers() {
		return showCalculatedMembers;
	}

	/**
	 * Set a boolean that has been used for determines whether pivot table to show calculated members.
	 * 
	 * @param showCalculatedMembers a boolean that has been used for determines whether pivot table to show calculated members.
	 */
	public void setShowCalculatedMembers(boolean showCalculatedMembers) {
		this.showCalculatedMembers = showCalculatedMembers;
	}

	/**
	 * Get a boolean that has been used for determines whether the expand collapse buttons are displayed for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether the expand collapse buttons are displayed for this pivot table.
	 */
	public boolean isShowDataDropDown() {
		return showDataDropDown;
	}

	/**
	 * Set a boolean that has been used for determines whether the expand collapse buttons are displayed for this pivot table.
	 * 
	 * @param showDataDropDown a boolean that has been used for determines whether the expand collapse buttons are displayed for this pivot table.
	 */
	public void setShowDataDropDown(boolean showDataDropDown) {
		this.showDataDropDown = showDataDropDown;
	}

	/**
	 * Get a boolean that has been used for determines whether to show tool tips for data items in this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether to show tool tips for data items in this pivot table.
	 */
	public boolean isShowDataToolTips() {
		return showDataToolTips;
	}

	/**
	 * Set a boolean that has been used for determines whether to show tool tips for data items in this pivot table.
	 * 
	 * @param showDataToolTips a boolean that has been used for determines whether to show tool tips for data items in this pivot table.
	 */
	public void setShowDataToolTips(boolean showDataToolTips) {
		this.showDataToolTips = showDataToolTips;
	}

	/**
	 * Get a boolean that has been used for determines whether drill indicators should be displayed for this pivot table which if possible will allow a drill-down to this PivotTable.
	 * 
	 * @return A boolean that has been used for determines whether drill indicators should be displayed for this pivot table which if possible will allow a drill-down to this PivotTable.
	 */
	public boolean isShowDrill() {
		return showDrill;
	}

	/**
	 * Set a boolean that has been used for determines whether drill indicators should be displayed for this pivot table which if possible will allow a drill-down to this PivotTable.
	 * 
	 * @param showDrill a boolean that has been used for determines whether drill indicators should be displayed for this pivot table.
	 */
	public void setShowDrill(boolean showDrill) {
		this.showDrill = showDrill;
	}

	/**
	 * Get property that has been used for determines whether or not drop zone syntax appears in the header area of the pivot table.
	 * 
	 * @return A boolean that specifies whether or not drop zone syntax appears in the header area of the pivot table.
	 */
	public boolean isShowDropZones() {
		return showDropZones;
	}

	/**
	 * Set property that has been used for determines whether or not drop zone syntax appears in the header area of the pivot table.
	 * 
	 * @param showDropZones a boolean that specifies whether or not drop zone syntax appears in the header area of the pivot table.
	 */
	public void setShowDropZones(boolean showDropZones) {
		this.showDropZones = showDropZones;
	}

	/**
	 * Get a boolean that has been used for determines whether to show empty columns for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether to show empty columns for this pivot table.
	 */
	public boolean isShowEmptyColumn() {
		return showEmptyColumn;
	}

	/**
	 * Set a boolean that has been used for determines whether to show empty columns for this pivot table.
	 * 
	 * @param showEmptyColumn a boolean that has been used for determines whether to show empty columns for this pivot table.
	 */
	public void setShowEmptyColumn(boolean showEmptyColumn) {
		this.showEmptyColumn = showEmptyColumn;
	}

	/**
	 * Get a boolean that has been used for determines whether to show empty rows for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether to show empty rows for this pivot table.
	 */
	public boolean isShowEmptyRow() {
		return showEmptyRow;
	}

	/**
	 * Set a boolean that has been used for determines whether to show empty rows for this pivot table.
	 * 
	 * @param showEmptyRow a boolean that has been used for determines whether to show empty rows for this pivot table.
	 */
	public void setShowEmptyRow(boolean showEmptyRow) {
		this.showEmptyRow = showEmptyRow;
	}

	/**
	 * Get a boolean that has been used for determines whether to display the errors with a custom errorCaption in this pivot table. When this value is false the empty string appears in the cell.
	 * 
	 * @return A boolean that has been used for determines whether to display the errors with a custom errorCaption in this pivot table.
	 */
	public boolean isShowError() {
		return showError;
	}

	/**
	 * Set a boolean that has been used for determines whether to display the errors with a custom errorCaption in this pivot table. When this value is false the empty string appears in the cell.
	 * 
	 * @param showError a boolean that has been used for determines whether to display the errors with a custom errorCaption in this pivot table.
	 */
	public void setShowError(boolean showError) {
		// true writes showError="1". false omits the attribute.
		this.showError = showError;
	}

	/**
	 * Get a boolean that has been used for determines whether field headers (row and column names) are displayed.
	 * 
	 * @return A boolean that has been used for determines whether to show field headers (row and column names).
	 */
	public boolean isShowFieldHeaders() {
		return showFieldHeaders;
	}

	/**
	 * Set a boolean that has been used for determines whether field headers (row and column names) are displayed.
	 * 
	 * @param showFieldHeaders a boolean that has been used for determines whether to show field headers (row and column names).
	 */
	public void setShowFieldHeaders(boolean showFieldHeaders) {
		this.showFieldHeaders = showFieldHeaders;
	}

	/**
	 * Get a boolean that has been used for determines whether to display row and column title of this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether to display row and column title of this pivot table.
	 */
	public boolean isShowItemNames() {
		return showItemNames;
	}

	/**
	 * Set a boolean that has been used for determines whether to display row and column title of this pivot table.
	 * 
	 * @param showItemNames a boolean that has been used for determines whether to display row and column title of this pivot table.
	 */
	public void setShowItemNames(boolean showItemNames) {
		this.showItemNames = showItemNames;
	}

	/**
	 * Get a boolean that has been used for determines whether to show member properties in tool tips in this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether to show member properties in tool tips in this pivot table.
	 */
	public boolean isShowMemberPropertyToolTips() {
		return showMemberPropertyToolTips;
	}

	/**
	 * Set a boolean that has been used for determines whether to show member properties in tool tips in this pivot table.
	 * 
	 * @param showMemberPropertyToolTips a boolean that has been used for determines whether to show member properties in tool tips in this pivot table.
	 */
	public void setShowMemberPropertyToolTips(boolean showMemberPropertyToolTips) {
		this.showMemberPropertyToolTips = showMemberPropertyToolTips;
	}

	/**
	 * Get a boolean that has been used for determines whether to display missing value captions for this pivot table. 
	 * 
	 * @return A boolean that has been used for determines whether to display missing value captions for this pivot table. 
	 */
	public boolean isShowMissing() {
		return showMissing;
	}

	/**
	 * Set a boolean that has been used for determines whether to display missing value captions for this pivot table. 
	 * 
	 * @param showMissing a boolean that has been used for determines whether to display missing value captions for this pivot table.
	 */
	public void setShowMissing(boolean showMissing) {
		this.showMissing = showMissing;
	}

	/**
	 * Get a boolean that has been used for determines whether multiple label caption is displayed for this pivot table.
	 * 
	 * @return A boolean that has been used for determines whether multiple label caption is displayed for this pivot table.
	 */
	public boolean isShowMultipleLabels() {
		return showMultipleLabels;
	}

	/**
	 * Set a boolean that has been used for determines whether multiple label caption is displayed for this pivot table.
	 * 
	 * @param showMultipleLabels a boolean that has been used for determines whether multiple label caption is displayed for this pivot table.
	 */
	public void setShowMultipleLabels(boolean showMultipleLabels) {
		this.showMultipleLabels = showMultipleLabels;
	}

	/**
	 * Get property that has been used for determines whether hidden item totals are subtotaled in non-visual totals.
	 * 
	 * @return A boolean that specifies whether hidden item totals are subtotaled in non-visual totals.
	 */
	public boolean isSubtotalHiddenItems() {
		return subtotalHiddenItems;
	}

	/**
	 * Set property that has been used for determines whether hidden item totals are subtotaled in non-visual totals.
	 * 
	 * @param subtotalHiddenItems a boolean that specifies whether hidden item totals are subtotaled in non-visual totals.
	 */
	public void setSubtotalHiddenItems(boolean subtotalHiddenItems) {
		this.subtotalHiddenItems = subtotalHiddenItems;
	}

	/**
	 * Get attribute that has been used for store information about user-defined tag applied to a pivot table.
	 * 
	 * @return a string attribute
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Set attribute that has been used for store information about user-defined tag applied to a pivot table.
	 * 
	 * @param tag a string attribute
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Get the version of the application that last refreshed the pivot cache.
	 * 
	 * @return Version of the application that last refreshed the pivot cache
	 */
	public int getLastUpdatedVersion() {
		return lastUpdatedVersion;
	}

	/**
	 * Set the version of the application that last refreshed the pivot cache.
	 * 
	 * @param lastUpdatedVersion Version of the application that last refreshed the pivot cache
	 */
	public void setLastUpdatedVersion(int lastUpdatedVersion) {
		// A negative value drops updatedVersion from output.
		this.lastUpdatedVersion = lastUpdatedVersion;
	}

	/**
	 * Get a boolean that has been used for determines whether to apply custom formatting.
	 * @return A boolean that has been used for determines whether to apply custom formatting
	 */
	public boolean useAutoFormatting() {
		// Getter for the flag read from and written as useAutoFormatting.
		return useAutoFormatting;
	}

	/**
	 * Set a boolean that has been used for determines whether to apply custom formatting.
	 * 
	 * @param useAutoFormatting a boolean that has been used for determines whether to apply custom formatting.
	 */
	public void setUseAutoFormatting(boolean useAutoFormatting) {
		this.useAutoFormatting = useAutoFormatting;
	}

	/**
	 * Get a formatting to apply to vacated rows and columns.
	 * 
	 * @return A formatting to apply to vacated rows and columns
	 */
	public String getVacatedStyle() {
		return vacatedStyle;
	}

	/**
	 * Set a formatting to apply to vacated rows and columns.
	 * 
	 * @param vacatedStyle a formatting to apply to vacated rows and columns.
	 */
	public void setVacatedStyle(String vacatedStyle) {
		this.vacatedStyle = vacatedStyle;
	}

	/**
	 * Get a boolean that has been used for determines whether total cells in this pivot table are backed by total cells that calculate the total of visible cells similar to the subtotal function for values fields.
	 * 
	 * @return A boolean that has been used for determines whether total cells in this pivot table are backed by total cells.
	 */
	public boolean isTotalVisualData() {
		return totalVisualData;
	}

	/**
	 * Set a boolean that has been used for determines whether total cells in this pivot table are backed by total cells that calculate the total of visible cells similar to the subtotal function for values fields.
	 * 
	 * @param totalVisualData a boolean that has been used for determines whether total cells in this pivot table are backed by total cells that calculate the total of visible cells similar to the subtotal function for values fields.
	 */
	public void setTotalVisualData(boolean totalVisualData) {
		this.totalVisualData = totalVisualData;
	}
}
