/*
 * Holds one pivot field of a spreadsheet pivot table: its attributes as plain fields, an ordered
 * list of PivotFieldItem children and an optional PivotArea that scopes automatic sorting. Data
 * comes in through the package-private constructor, which reads attributes and children from an
 * XML stream reader positioned on a pivotField start element, and goes out through toString, which
 * writes the same element back as text, while clone copies the whole object including fresh copies
 * of the children. Absent values are held as sentinels (-1 for the three int fields, NONE for axis
 * and sort type, null for the strings), and each sentinel keeps its attribute out of the output.
 * Parsing and the public constructor disagree on four flags (compact, outline, subtotal position
 * and show-all): parsing starts them at true, the public constructor leaves them false, and
 * toString writes them either way.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class PivotField {

    /**
     * Written through Util.encodeEscapeCharacters as the name attribute and left out when null;
     * neither constructor gives it a value of its own.
     */
    private String name;
    /**
     * Read from and written back as the nonAutoSortDefault attribute, and emitted only when true.
     */
    private boolean autoSort;
    private boolean outlineItems;
    private boolean productSubtotal;
    private boolean serverBasedPageField;
    private boolean showAllItems;
    private boolean showDropDowns;
    private boolean showPropertyAsCaption;
    private boolean showPropertyInCell;
    private boolean showPropertyToolTip;
    private boolean standardDeviationPopulationSubtotal;
    private boolean standardDeviationSubtotal;
    /**
     * Maps to the subtotalCaption attribute; escaped on output and omitted while null.
     */
    private String customSubtotalCaption;
    private boolean subtotalsAtTop;
    private boolean sumSubtotal;
    private boolean topAutoShow;
    /**
     * Maps to the uniqueMemberProperty attribute; escaped on output and omitted while null.
     */
    private String uniqueProperty;
    private boolean variancePopulationSubtotal;
    private boolean varianceSubtotal;

    /**
     * Null unless parsing met a pivotArea inside autoSortScope or a caller set one; while null,
     * toString writes no autoSortScope element.
     */
    private PivotArea autoSortScope;
    /**
     * NONE doubles as "no axis attribute": parsing keeps it when axis is missing or empty, and
     * toString skips the attribute for it.
     */
    private PivotTableAxis axis = PivotTableAxis.NONE;

    /**
     * NONE means no sortType attribute, both when reading and when writing.
     */
    private FieldSortType autoSortType = FieldSortType.NONE;

    /**
     * Maps to the allDrilled attribute.
     */
    private boolean expandItems;
    private boolean autoShow;
    private boolean averageSubtotal;
    private boolean compact;
    private boolean countASubtotal;
    private boolean countSubtotal;
    private boolean dataField;
    private boolean dataSourceSort;
    private boolean defaultAttributeDrillState;
    /**
     * Starts true, so toString writes defaultSubtotal only when this is false, as "0"; a parsed
     * defaultSubtotal of true and a missing one give the same output.
     */
    private boolean showDefaultSubtotal = true;
    private boolean dragOff;
    private boolean dragToColumn;
    private boolean dragToData;
    private boolean dragToPage;
    private boolean dragToRow;
    private boolean hiddenLevel;
    private boolean hideNewItems;
    /**
     * Maps to the includeNewItemsInFilter attribute.
     */
    private boolean inclusiveManualFilter;
    private boolean insertBlankRow;
    private boolean insertItemPageBreak;
    /**
     * -1 means no itemPageCount attribute; toString writes it only for 0 or more, so a negative
     * value set by a caller is dropped on output too.
     */
    private int itemPageCount = -1;
    private boolean maxSubtotal;
    private boolean measureFilter;
    private boolean minSubtotal;
    private boolean multipleItemSelectionAllowed;
    private int numberFormatID = -1;
    private int autoShowRankBy = -1;

    /**
     * Kept in document order; each constructor creates this list once and nothing reassigns it
     * afterwards.
     */
    private List<PivotFieldItem> items;

    /**
     * Builds an empty field at the declared defaults without parsing, so compact, outline,
     * subtotalTop and showAll stay false here and are written as "0".
     */
    public PivotField() {
        items = new ArrayList<PivotFieldItem>();
    }

    /**
     * The reader must sit on the pivotField start element, because readXml takes every attribute
     * from the current event before moving; items must exist first since readXml appends to it.
     * Returns once the reader reaches a pivotField end element in the Util.S namespace, without
     * advancing past it.
     */
    PivotField(InternalXMLStreamReader reader) throws XMLStreamException {
        items = new ArrayList<PivotFieldItem>();
        readXml(reader);
    }

    /**
     * Runs in two phases: every attribute is fetched while the reader is still on the start
     * element, since StAX offers attribute values only there, and then the event loop walks the
     * children. Moving any getAttributeValue call after the first next() would break that.
     */
    private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
        // The null namespace argument makes each lookup match on the attribute's local name alone.
        name = reader.get().getAttributeValue(null, "name");
        customSubtotalCaption = reader.get().getAttributeValue(null, "subtotalCaption");
        uniqueProperty = reader.get().getAttributeValue(null, "uniqueMemberProperty");

        // Raw attribute text goes into locals first; a missing attribute yields null, and the
        // blocks below decide what null or empty text means for each field.
        String allDrilledValue = reader.get().getAttributeValue(null, "allDrilled");
        String autoShowValue = reader.get().getAttributeValue(null, "autoShow");
        String avgSubtotalValue = reader.get().getAttributeValue(null, "avgSubtotal");
        String axisValue = reader.get().getAttributeValue(null, "axis");
        String compactValue = reader.get().getAttributeValue(null, "compact");
        String countASubtotalValue = reader.get().getAttributeValue(null, "countASubtotal");
        String countSubtotalValue = reader.get().getAttributeValue(null, "countSubtotal");
        String dataFieldValue = reader.get().getAttributeValue(null, "dataField");
        String dataSourceSortValue = reader.get().getAttributeValue(null, "dataSourceSort");
        String defaultAttributeDrillStateValue = reader.get().getAttributeValue(null, "defaultAttributeDrillState");
        String defaultSubtotalValue = reader.get().getAttributeValue(null, "defaultSubtotal");
        String dragOffValue = reader.get().getAttributeValue(null, "dragOff");
        String dragToColValue = reader.get().getAttributeValue(null, "dragToCol");
        String dragToDataValue = reader.get().getAttributeValue(null, "dragToData");
        String dragToPageValue = reader.get().getAttributeValue(null, "dragToPage");
        String dragToRowValue = reader.get().getAttributeValue(null, "dragToRow");
        String hiddenLevelValue = reader.get().getAttributeValue(null, "hiddenLevel");
        String hideNewItemsValue = reader.get().getAttributeValue(null, "hideNewItems");
        String includeNewItemsInFilterValue = reader.get().getAttributeValue(null, "includeNewItemsInFilter");
        String insertBlankRowValue = reader.get().getAttributeValue(null, "insertBlankRow");
        String insertPageBreakValue = reader.get().getAttributeValue(null, "insertPageBreak");
        String itemPageCountValue = reader.get().getAttributeValue(null, "itemPageCount");
        String maxSubtotalValue = reader.get().getAttributeValue(null, "maxSubtotal");
        String measureFilterValue = reader.get().getAttributeValue(null, "measureFilter");
        String minSubtotalValue = reader.get().getAttributeValue(null, "minSubtotal");
        String multipleItemSelectionAllowedValue = reader.get().getAttributeValue(null, "multipleItemSelectionAllowed");
        String nonAutoSortDefaultValue = reader.get().getAttributeValue(null, "nonAutoSortDefault");
        String numFmtIdValue = reader.get().getAttributeValue(null, "numFmtId");
        String outlineValue = reader.get().getAttributeValue(null, "outline");
        String productSubtotalValue = reader.get().getAttributeValue(null, "productSubtotal");
        String rankByValue = reader.get().getAttributeValue(null, "rankBy");
        String serverFieldValue = reader.get().getAttributeValue(null, "serverField");
        String showAllValue = reader.get().getAttributeValue(null, "showAll");
        String showDropDownsValue = reader.get().getAttributeValue(null, "showDropDowns");
        String showPropAsCaptionValue = reader.get().getAttributeValue(null, "showPropAsCaption");
        String showPropCellValue = reader.get().getAttributeValue(null, "showPropCell");
        String showPropTipValue = reader.get().getAttributeValue(null, "showPropTip");
        String sortTypeValue = reader.get().getAttributeValue(null, "sortType");
        String stdDevPSubtotalValue = reader.get().getAttributeValue(null, "stdDevPSubtotal");
        String stdDevSubtotalValue = reader.get().getAttributeValue(null, "stdDevSubtotal");
        String subtotalTopValue = reader.get().getAttributeValue(null, "subtotalTop");
        String sumSubtotalValue = reader.get().getAttributeValue(null, "sumSubtotal");
        String topAutoShowValue = reader.get().getAttributeValue(null, "topAutoShow");
        String varPSubtotalValue = reader.get().getAttributeValue(null, "varPSubtotal");
        String varSubtotalValue = reader.get().getAttributeValue(null, "varSubtotal");

        // compact, outline, subtotalTop and showAll are true when the element leaves them out.
        compact = true;
        outlineItems = true;
        subtotalsAtTop = true;
        showAllItems = true;

        // Every attribute below follows the same rule: a missing or empty value leaves the field
        // at the value it holds here, and only non-empty text reaches a parser.
        if (allDrilledValue != null && allDrilledValue.length() > 0) {
            expandItems = SpreadsheetEnumUtil.parseBoolean(allDrilledValue);
        }

        if (autoShowValue != null && autoShowValue.length() > 0) {
            autoShow = SpreadsheetEnumUtil.parseBoolean(autoShowValue);
        }

        if (avgSubtotalValue != null && avgSubtotalValue.length() > 0) {
            averageSubtotal = SpreadsheetEnumUtil.parseBoolean(avgSubtotalValue);
        }

        if (axisValue != null && axisValue.length() > 0) {
            // Only axis, sortType and the three numeric attributes go through something other than
            // parseBoolean; whatever parsePivotTableAxis returns for the text becomes the axis.
            axis = SpreadsheetEnumUtil.parsePivotTableAxis(axisValue);
        }

        if (compactValue != null && compactValue.length() > 0) {
            compact = SpreadsheetEnumUtil.parseBoolean(compactValue);
        }

        if (countASubtotalValue != null && countASubtotalValue.length() > 0) {
            countASubtotal = SpreadsheetEnumUtil.parseBoolean(countASubtotalValue);
        }

        if (countSubtotalValue != null && countSubtotalValue.length() > 0) {
            countSubtotal = SpreadsheetEnumUtil.parseBoolean(countSubtotalValue);
        }

        if (dataFieldValue != null && dataFieldValue.length() > 0) {
            dataField = SpreadsheetEnumUtil.parseBoolean(dataFieldValue);
        }

        if (dataSourceSortValue != null && dataSourceSortValue.length() > 0) {
            dataSourceSort = SpreadsheetEnumUtil.parseBoolean(dataSourceSortValue);
        }

        if (defaultAttributeDrillStateValue != null && defaultAttributeDrillStateValue.length() > 0) {
            defaultAttributeDrillState = SpreadsheetEnumUtil.parseBoolean(defaultAttributeDrillStateValue);
        }

        if (defaultSubtotalValue != null && defaultSubtotalValue.length() > 0) {
            showDefaultSubtotal = SpreadsheetEnumUtil.parseBoolean(defaultSubtotalValue);
        }

        if (dragOffValue != null && dragOffValue.length() > 0) {
            dragOff = SpreadsheetEnumUtil.parseBoolean(dragOffValue);
        }

        if (dragToColValue != null && dragToColValue.length() > 0) {
            dragToColumn = SpreadsheetEnumUtil.parseBoolean(dragToColValue);
        }

        if (dragToDataValue != null && dragToDataValue.length() > 0) {
            dragToData = SpreadsheetEnumUtil.parseBoolean(dragToDataValue);
        }

        if (dragToPageValue != null && dragToPageValue.length() > 0) {
            dragToPage = SpreadsheetEnumUtil.parseBoolean(dragToPageValue);
        }

        if (dragToRowValue != null && dragToRowValue.length() > 0) {
            dragToRow = SpreadsheetEnumUtil.parseBoolean(dragToRowValue);
        }

        if (hiddenLevelValue != null && hiddenLevelValue.length() > 0) {
            hiddenLevel = SpreadsheetEnumUtil.parseBoolean(hiddenLevelValue);
        }

        if (hideNewItemsValue != null && hideNewItemsValue.length() > 0) {
            hideNewItems = SpreadsheetEnumUtil.parseBoolean(hideNewItemsValue);
        }

        if (includeNewItemsInFilterValue != null && includeNewItemsInFilterValue.length() > 0) {
            inclusiveManualFilter = SpreadsheetEnumUtil.parseBoolean(includeNewItemsInFilterValue);
        }

        if (insertBlankRowValue != null && insertBlankRowValue.length() > 0) {
            insertBlankRow = SpreadsheetEnumUtil.parseBoolean(insertBlankRowValue);
        }

        if (insertPageBreakValue != null && insertPageBreakValue.length() > 0) {
            insertItemPageBreak = SpreadsheetEnumUtil.parseBoolean(insertPageBreakValue);
        }

        if (itemPageCountValue != null && itemPageCountValue.length() > 0) {
            // Integer.parseInt throws NumberFormatException for text such as "1.5" or "abc";
            // nothing here catches it, so the constructor fails. Text such as "-3" parses, but
            // being negative it is not written back by toString.
            itemPageCount = Integer.parseInt(itemPageCountValue);
        }

        if (maxSubtotalValue != null && maxSubtotalValue.length() > 0) {
            maxSubtotal = SpreadsheetEnumUtil.parseBoolean(maxSubtotalValue);
        }

        if (measureFilterValue != null && measureFilterValue.length() > 0) {
            measureFilter = SpreadsheetEnumUtil.parseBoolean(measureFilterValue);
        }

        if (minSubtotalValue != null && minSubtotalValue.length() > 0) {
            minSubtotal = SpreadsheetEnumUtil.parseBoolean(minSubtotalValue);
        }

        if (multipleItemSelectionAllowedValue != null && multipleItemSelectionAllowedValue.length() > 0) {
            multipleItemSelectionAllowed = SpreadsheetEnumUtil.parseBoolean(multipleItemSelectionAllowedValue);
        }

        if (nonAutoSortDefaultValue != null && nonAutoSortDefaultValue.length() > 0) {
            // The nonAutoSortDefault attribute feeds autoSort, and toString writes autoSort back
            // under that same attribute name, so the value round-trips.
            autoSort = SpreadsheetEnumUtil.parseBoolean(nonAutoSortDefaultValue);
        }

        if (numFmtIdValue != null && numFmtIdValue.length() > 0) {
            // "0" parses to 0, which toString keeps because its test is >= 0.
            numberFormatID = Integer.parseInt(numFmtIdValue);
        }

        if (outlineValue != null && outlineValue.length() > 0) {
            outlineItems = SpreadsheetEnumUtil.parseBoolean(outlineValue);
        }

        if (productSubtotalValue != null && productSubtotalValue.length() > 0) {
            productSubtotal = SpreadsheetEnumUtil.parseBoolean(productSubtotalValue);
        }

        if (rankByValue != null && rankByValue.length() > 0) {
            // Same rule as numFmtId: a negative rankBy is stored but never written back.
            autoShowRankBy = Integer.parseInt(rankByValue);
        }

        if (serverFieldValue != null && serverFieldValue.length() > 0) {
            serverBasedPageField = SpreadsheetEnumUtil.parseBoolean(serverFieldValue);
        }

        if (showAllValue != null && showAllValue.length() > 0) {
            showAllItems = SpreadsheetEnumUtil.parseBoolean(showAllValue);
        }

        if (showDropDownsValue != null && showDropDownsValue.length() > 0) {
            showDropDowns = SpreadsheetEnumUtil.parseBoolean(showDropDownsValue);
        }

        if (showPropAsCaptionValue != null && showPropAsCaptionValue.length() > 0) {
            showPropertyAsCaption = SpreadsheetEnumUtil.parseBoolean(showPropAsCaptionValue);
        }

        if (showPropCellValue != null && showPropCellValue.length() > 0) {
            showPropertyInCell = SpreadsheetEnumUtil.parseBoolean(showPropCellValue);
        }

        if (showPropTipValue != null && showPropTipValue.length() > 0) {
            showPropertyToolTip = SpreadsheetEnumUtil.parseBoolean(showPropTipValue);
        }

        if (sortTypeValue != null && sortTypeValue.length() > 0) {
            // Any non-empty sortType text goes to parseFieldSortType; only a missing or empty
            // attribute leaves NONE.
            autoSortType = SpreadsheetEnumUtil.parseFieldSortType(sortTypeValue);
        }

        if (stdDevPSubtotalValue != null && stdDevPSubtotalValue.length() > 0) {
            standardDeviationPopulationSubtotal = SpreadsheetEnumUtil.parseBoolean(stdDevPSubtotalValue);
        }

        if (stdDevSubtotalValue != null && stdDevSubtotalValue.length() > 0) {
            standardDeviationSubtotal = SpreadsheetEnumUtil.parseBoolean(stdDevSubtotalValue);
        }

        if (subtotalTopValue != null && subtotalTopValue.length() > 0) {
            subtotalsAtTop = SpreadsheetEnumUtil.parseBoolean(subtotalTopValue);
        }

        if (sumSubtotalValue != null && sumSubtotalValue.length() > 0) {
            sumSubtotal = SpreadsheetEnumUtil.parseBoolean(sumSubtotalValue);
        }

        if (topAutoShowValue != null && topAutoShowValue.length() > 0) {
            topAutoShow = SpreadsheetEnumUtil.parseBoolean(topAutoShowValue);
        }

        if (varPSubtotalValue != null && varPSubtotalValue.length() > 0) {
            variancePopulationSubtotal = SpreadsheetEnumUtil.parseBoolean(varPSubtotalValue);
        }

        if (varSubtotalValue != null && varSubtotalValue.length() > 0) {
            varianceSubtotal = SpreadsheetEnumUtil.parseBoolean(varSubtotalValue);
        }

        // Scans events from the pivotField start element up to its end element. The start element
        // matches neither child branch, so the first pass only advances. Children other than items
        // and autoSortScope, and elements outside the Util.S namespace, are stepped over one event
        // at a time and not stored.
        while (true) {
            // Local name and namespace must both match, with null checks ahead of each equals; an
            // items element with no namespace has a null URI and is therefore skipped.
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("items") && reader.get().getNamespaceURI().equals(Util.S)) {
                while (true) {
                    // Each item start element inside items becomes a PivotFieldItem built from the
                    // same reader and is appended in document order, which toString later
                    // reproduces.
                    if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("item") && reader.get().getNamespaceURI().equals(Util.S)) {
                        PivotFieldItem item = new PivotFieldItem(reader);
                        items.add(item);
                    }

                    // Breaking here leaves the reader on the items end element; the outer loop
                    // finds that it matches nothing there, then advances past it.
                    if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("items") && reader.get().getNamespaceURI().equals(Util.S)) {
                        break;
                    }
                    // Advancing only after both checks means the event the PivotFieldItem
                    // constructor stops on is still tested for the items end before the reader
                    // moves on.
                    reader.get().next();
                }
            } else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("autoSortScope") && reader.get().getNamespaceURI().equals(Util.S)) {

                while (true) {
                    if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotArea") && reader.get().getNamespaceURI().equals(Util.S)) {
                        // If autoSortScope holds several pivotArea elements, each one replaces the
                        // previous, so only the last is kept.
                        autoSortScope = new PivotArea(reader);
                    }

                    if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("autoSortScope") && reader.get().getNamespaceURI().equals(Util.S)) {
                        break;
                    }
                    reader.get().next();
                }
            }

            // Tested after the child branches, so an event a child loop stopped on is still
            // checked here; a self-closing pivotField gives a start event and then an end event,
            // so the loop ends on its second pass with no children read.
            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotField") && reader.get().getNamespaceURI().equals(Util.S)) {
                break;
            }

            reader.get().next();
        }
    }

    /**
     * Returns a copy in which every scalar field matches this one; strings and enum values are
     * shared, while the item list and autoSortScope receive clone() results of their own. It
     * builds the copy by hand rather than through Object.clone, and the class does not declare
     * Cloneable.
     */
    @Override
    public PivotField clone() {
        // The public constructor supplies a new empty list, so the copy never shares this field's
        // list; its false starting values for compact, outline, subtotalTop and showAll are
        // overwritten by the assignments below.
        PivotField copy = new PivotField();

        copy.expandItems = expandItems;
        copy.autoShow = autoShow;
        copy.averageSubtotal = averageSubtotal;
        copy.axis = axis;
        copy.compact = compact;
        copy.countASubtotal = countASubtotal;
        copy.countSubtotal = countSubtotal;
        copy.dataField = dataField;
        copy.dataSourceSort = dataSourceSort;
        copy.defaultAttributeDrillState = defaultAttributeDrillState;
        copy.showDefaultSubtotal = showDefaultSubtotal;
        copy.dragOff = dragOff;
        copy.dragToColumn = dragToColumn;
        copy.dragToData = dragToData;
        copy.dragToPage = dragToPage;
        copy.dragToRow = dragToRow;
        copy.hiddenLevel = hiddenLevel;
        copy.hideNewItems = hideNewItems;
        copy.inclusiveManualFilter = inclusiveManualFilter;
        copy.insertBlankRow = insertBlankRow;
        copy.insertItemPageBreak = insertItemPageBreak;
        copy.itemPageCount = itemPageCount;
        copy.maxSubtotal = maxSubtotal;
        copy.measureFilter = measureFilter;
        copy.minSubtotal = minSubtotal;
        copy.multipleItemSelectionAllowed = multipleItemSelectionAllowed;
        copy.name = name;
        copy.autoSort = autoSort;
        copy.numberFormatID = numberFormatID;
        copy.outlineItems = outlineItems;
        copy.productSubtotal = productSubtotal;
        copy.autoShowRankBy = autoShowRankBy;
        copy.serverBasedPageField = serverBasedPageField;
        copy.showAllItems = showAllItems;
        copy.showDropDowns = showDropDowns;
        copy.showPropertyAsCaption = showPropertyAsCaption;
        copy.showPropertyInCell = showPropertyInCell;
        copy.showPropertyToolTip = showPropertyToolTip;

        copy.autoSortType = autoSortType;
        copy.standardDeviationPopulationSubtotal = standardDeviationPopulationSubtotal;
        copy.standardDeviationSubtotal = standardDeviationSubtotal;
        copy.customSubtotalCaption = customSubtotalCaption;
        copy.subtotalsAtTop = subtotalsAtTop;
        copy.sumSubtotal = sumSubtotal;
        copy.topAutoShow = topAutoShow;
        copy.uniqueProperty = uniqueProperty;
        copy.variancePopulationSubtotal = variancePopulationSubtotal;
        copy.varianceSubtotal = varianceSubtotal;

        // Items are cloned in order, so each copy sits at the same index as its source; adding to
        // or removing from the copy's list leaves this list unchanged.
        for (PivotFieldItem item : items) {
            copy.items.add(item.clone());
        }

        // A null scope stays null in the copy instead of being cloned.
        if (autoSortScope != null) {
            copy.autoSortScope = autoSortScope.clone();
        }

        return copy;
    }

    /**
     * Builds the pivotField element as a string, with attributes in a fixed order followed by the
     * items and autoSortScope children. Only the string attributes pass through
     * Util.encodeEscapeCharacters; numbers and enum text are inserted as they are. For a parsed
     * field whose only attribute was name="Region", the result is <pivotField name="Region"
     * compact="1" outline="1" subtotalTop="1" showAll="1"></pivotField>, always with separate open
     * and close tags.
     */
    @Override
    public String toString() {
        String attributes = "";

        if (name != null) {
            attributes += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
        }

        if (axis != PivotTableAxis.NONE) {
            // The enum overload of parsePivotTableAxis turns the value back into attribute text;
            // the test keeps NONE from reaching it.
            attributes += " axis=\"" + SpreadsheetEnumUtil.parsePivotTableAxis(axis) + "\"";
        }

        if (dataField) {
            attributes += " dataField=\"1\"";
        }

        if (customSubtotalCaption != null) {
            attributes += " subtotalCaption=\"" + Util.encodeEscapeCharacters(customSubtotalCaption) + "\"";
        }

        if (showDropDowns) {
            attributes += " showDropDowns=\"1\"";
        }

        if (hiddenLevel) {
            attributes += " hiddenLevel=\"1\"";
        }

        if (uniqueProperty != null) {
            attributes += " uniqueMemberProperty=\"" + Util.encodeEscapeCharacters(uniqueProperty) + "\"";
        }

        // compact, outline, subtotalTop and showAll are written as "1" or "0" every time, unlike
        // the other flags, which appear only when true. A parsed element lacking one of these
        // reads as true and is written back with "1".
        if (compact) {
            attributes += " compact=\"1\"";
        } else {
            attributes += " compact=\"0\"";
        }

        if (expandItems) {
            attributes += " allDrilled=\"1\"";
        }

        // Zero is written as numFmtId="0"; only negative values, including the -1 default, are
        // dropped.
        if (numberFormatID >= 0) {
            attributes += " numFmtId=\"" + numberFormatID + "\"";
        }

        if (outlineItems) {
            attributes += " outline=\"1\"";
        } else {
            attributes += " outline=\"0\"";
        }

        if (subtotalsAtTop) {
            attributes += " subtotalTop=\"1\"";
        } else {
            attributes += " subtotalTop=\"0\"";
        }

        if (dragToRow) {
            attributes += " dragToRow=\"1\"";
        }

        if (dragToColumn) {
            attributes += " dragToCol=\"1\"";
        }

        if (multipleItemSelectionAllowed) {
            attributes += " multipleItemSelectionAllowed=\"1\"";
        }

        if (dragToPage) {
            attributes += " dragToPage=\"1\"";
        }

        if (dragToData) {
            attributes += " dragToData=\"1\"";
        }

        if (dragOff) {
            attributes += " dragOff=\"1\"";
        }

        if (showAllItems) {
            attributes += " showAll=\"1\"";
        } else {
            attributes += " showAll=\"0\"";
        }

        if (insertBlankRow) {
            attributes += " insertBlankRow=\"1\"";
        }

        if (serverBasedPageField) {
            attributes += " serverField=\"1\"";
        }

        if (insertItemPageBreak) {
            attributes += " insertPageBreak=\"1\"";
        }

        if (autoShow) {
            attributes += " autoShow=\"1\"";
        }

        if (topAutoShow) {
            attributes += " topAutoShow=\"1\"";
        }

        if (hideNewItems) {
            attributes += " hideNewItems=\"1\"";
        }

        if (measureFilter) {
            attributes += " measureFilter=\"1\"";
        }

        if (inclusiveManualFilter) {
            attributes += " includeNewItemsInFilter=\"1\"";
        }

        // Same >= 0 rule as numFmtId: itemPageCount 0 is written, -1 is not.
        if (itemPageCount >= 0) {
            attributes += " itemPageCount=\"" + itemPageCount + "\"";
        }

        if (autoSortType != FieldSortType.NONE) {
            // The enum overload of parseFieldSortType gives the attribute text; NONE is never
            // passed to it.
            attributes += " sortType=\"" + SpreadsheetEnumUtil.parseFieldSortType(autoSortType) + "\"";
        }

        if (dataSourceSort) {
            attributes += " dataSourceSort=\"1\"";
        }

        if (autoSort) {
            attributes += " nonAutoSortDefault=\"1\"";
        }

        // rankBy follows the same >= 0 rule, so 0 is written and the -1 default is not.
        if (autoShowRankBy >= 0) {
            attributes += " rankBy=\"" + autoShowRankBy + "\"";
        }

        if (!showDefaultSubtotal) {
            attributes += " defaultSubtotal=\"0\"";
        }

        if (sumSubtotal) {
            attributes += " sumSubtotal=\"1\"";
        }

        if (countASubtotal) {
            attributes += " countASubtotal=\"1\"";
        }

        if (averageSubtotal) {
            attributes += " avgSubtotal=\"1\"";
        }

        if (maxSubtotal) {
            attributes += " maxSubtotal=\"1\"";
        }

        if (minSubtotal) {
            attributes += " minSubtotal=\"1\"";
        }

        if (productSubtotal) {
            attributes += " productSubtotal=\"1\"";
        }

        if (countSubtotal) {
            attributes += " countSubtotal=\"1\"";
        }

        if (standardDeviationSubtotal) {
            attributes += " stdDevSubtotal=\"1\"";
        }

        if (standardDeviationPopulationSubtotal) {
            attributes += " stdDevPSubtotal=\"1\"";
        }

        if (varianceSubtotal) {
            attributes += " varSubtotal=\"1\"";
        }

        if (variancePopulationSubtotal) {
            attributes += " varPSubtotal=\"1\"";
        }

        if (showPropertyInCell) {
            attributes += " showPropCell=\"1\"";
        }

        if (showPropertyToolTip) {
            attributes += " showPropTip=\"1\"";
        }

        if (showPropertyAsCaption) {
            attributes += " showPropAsCaption=\"1\"";
        }

        if (defaultAttributeDrillState) {
            attributes += " defaultAttributeDrillState=\"1\"";
        }

        // Attributes are gathered by string concatenation first, so the start tag is complete
        // before any child text is appended to the builder.
        StringBuilder builder = new StringBuilder("<pivotField" + attributes + ">");

        // An empty list writes no items element at all; otherwise count is the list size at this
        // moment, e.g. three items give <items count="3"> followed by the three item strings.
        if (items.size() > 0) {
            builder.append("<items count=\"" + items.size() + "\">");

            for (int i = 0; i < items.size(); i++) {
                builder.append(items.get(i).toString());
            }
            builder.append("</items>");
        }

        // The PivotArea text is wrapped in an unprefixed autoSortScope element, the same element
        // name readXml looks for when reading.
        if (autoSortScope != null) {
            builder.append("<autoSortScope>");
            builder.append(autoSortScope.toString());
            builder.append("</autoSortScope>");
        }

        builder.append("</pivotField>");

        return builder.toString();
    }

    /**
     * Returns the live internal list, not a copy: items added or removed through it change what
     * toString writes and what clone copies.
     */
    public List<PivotFieldItem> getItems() {
        return items;
    }

    public PivotArea getAutoSortScope() {
        return autoSortScope;
    }

    /**
     * Passing null removes the autoSortScope element from the output; the PivotArea passed in is
     * stored by reference, not cloned.
     */
    public void setAutoSortScope(PivotArea autoSortScope) {
        this.autoSortScope = autoSortScope;
    }

    public boolean isExpandItems() {
        return expandItems;
    }

    public void setExpandItems(boolean expand) {
        expandItems = expand;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public boolean isAverageSubtotal() {
        return averageSubtotal;
    }

    public void setAverageSubtotal(boolean averageSubtotal) {
        this.averageSubtotal = averageSubtotal;
    }

    public PivotTableAxis getAxis() {
        return axis;
    }

    public void setAxis(PivotTableAxis axis) {
        this.axis = axis;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isCountASubtotal() {
        return countASubtotal;
    }

    public void setCountASubtotal(boolean countASubtotal) {
        this.countASubtotal = countASubtotal;
    }

    public boolean isCountSubtotal() {
        return countSubtotal;
    }

    public void setCountSubtotal(boolean countSubtotal) {
        this.countSubtotal = countSubtotal;
    }

    public boolean isDataField() {
        return dataField;
    }

    public void setDataField(boolean dataField) {
        this.dataField = dataField;
    }

    public boolean isDataSourceSort() {
        return dataSourceSort;
    }

    public void setDataSourceSort(boolean sort) {
        dataSourceSort = sort;
    }

    public boolean isDefaultAttributeDrillState() {
        return defaultAttributeDrillState;
    }

    public void setDefaultAttributeDrillState(boolean defaultAttributeDrillState) {
        this.defaultAttributeDrillState = defaultAttributeDrillState;
    }

    public boolean isShowDefaultSubtotal() {
        return showDefaultSubtotal;
    }

    public void setShowDefaultSubtotal(boolean showDefaultSubtotal) {
        this.showDefaultSubtotal = showDefaultSubtotal;
    }

    public boolean isDragOff() {
        return dragOff;
    }

    public void setDragOff(boolean dragOff) {
        this.dragOff = dragOff;
    }

    public boolean isDragToColumn() {
        return dragToColumn;
    }

    /**
     * Written as the dragToCol attribute, and only when true.
     */
    public void setDragToColumn(boolean dragToColumn) {
        this.dragToColumn = dragToColumn;
    }

    public boolean isDragToData() {
        return dragToData;
    }

    public void setDragToData(boolean dragToData) {
        this.dragToData = dragToData;
    }

    public boolean isDragToPage() {
        return dragToPage;
    }

    public void setDragToPage(boolean dragToPage) {
        this.dragToPage = dragToPage;
    }

    public boolean isDragToRow() {
        return dragToRow;
    }

    public void setDragToRow(boolean dragToRow) {
        this.dragToRow = dragToRow;
    }

    public boolean isHiddenLevel() {
        return hiddenLevel;
    }

    public void setHiddenLevel(boolean hiddenLevel) {
        this.hiddenLevel = hiddenLevel;
    }

    public boolean isHideNewItems() {
        return hideNewItems;
    }

    public void setHideNewItems(boolean hideNewItems) {
        this.hideNewItems = hideNewItems;
    }

    public boolean isInclusiveManualFilter() {
        return inclusiveManualFilter;
    }

    public void setInclusiveManualFilter(boolean inclusiveManualFilter) {
        this.inclusiveManualFilter = inclusiveManualFilter;
    }

    public boolean isInsertBlankRow() {
        return insertBlankRow;
    }

    public void setInsertBlankRow(boolean insertBlankRow) {
        this.insertBlankRow = insertBlankRow;
    }

    public boolean isInsertItemPageBreak() {
        return insertItemPageBreak;
    }

    /**
     * Written as the insertPageBreak attribute, and only when true.
     */
    public void setInsertItemPageBreak(boolean insertItemPageBreak) {
        this.insertItemPageBreak = insertItemPageBreak;
    }

    public int getItemPageCount() {
        return itemPageCount;
    }

    public void setItemPageCount(int itemPageCount) {
        this.itemPageCount = itemPageCount;
    }

    public boolean isMaxSubtotal() {
        return maxSubtotal;
    }

    public void setMaxSubtotal(boolean maxSubtotal) {
        this.maxSubtotal = maxSubtotal;
    }

    public boolean isMeasureFilter() {
        return measureFilter;
    }

    public void setMeasureFilter(boolean measureFilter) {
        this.measureFilter = measureFilter;
    }

    public boolean isMinSubtotal() {
        return minSubtotal;
    }

    public void setMinSubtotal(boolean minSubtotal) {
        this.minSubtotal = minSubtotal;
    }

    public boolean isMultipleItemSelectionAllowed() {
        return multipleItemSelectionAllowed;
    }

    public void setMultipleItemSelectionAllowed(boolean multipleItemSelectionAllowed) {
        this.multipleItemSelectionAllowed = multipleItemSelectionAllowed;
    }

    public String getName() {
        return name;
    }

    /**
     * Null drops the name attribute from the output.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoSort() {
        return autoSort;
    }

    public void setAutoSort(boolean autoSort) {
        this.autoSort = autoSort;
    }

    public int getNumberFormatID() {
        return numberFormatID;
    }

    /**
     * Any negative value omits numFmtId from the output, while 0 is written.
     */
    public void setNumberFormatID(int numberFormatID) {
        this.numberFormatID = numberFormatID;
    }

    public boolean isOutlineItems() {
        return outlineItems;
    }

    public void setOutlineItems(boolean outlineItems) {
        this.outlineItems = outlineItems;
    }

    public boolean isProductSubtotal() {
        return productSubtotal;
    }

    public void setProductSubtotal(boolean productSubtotal) {
        this.productSubtotal = productSubtotal;
    }

    public int getAutoShowRankBy() {
        return autoShowRankBy;
    }

    /**
     * Any negative value omits rankBy from the output, while 0 is written.
     */
    public void setAutoShowRankBy(int autoShowRankBy) {
        this.autoShowRankBy = autoShowRankBy;
    }

    public boolean isServerBasedPageField() {
        return serverBasedPageField;
    }

    /**
     * Written as the serverField attribute, and only when true.
     */
    public void setServerBasedPageField(boolean serverBasedPageField) {
        this.serverBasedPageField = serverBasedPageField;
    }

    public boolean isShowAllItems() {
        return showAllItems;
    }

    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

    public boolean isShowDropDowns() {
        return showDropDowns;
    }

    public void setShowDropDowns(boolean showDropDowns) {
        this.showDropDowns = showDropDowns;
    }

    public boolean isShowPropertyAsCaption() {
        return showPropertyAsCaption;
    }

    public void setShowPropertyAsCaption(boolean showPropertyAsCaption) {
        this.showPropertyAsCaption = showPropertyAsCaption;
    }

    public boolean isShowPropertyInCell() {
        return showPropertyInCell;
    }

    public void setShowPropertyInCell(boolean showPropertyInCell) {
        this.showPropertyInCell = showPropertyInCell;
    }

    public boolean isShowPropertyToolTip() {
        return showPropertyToolTip;
    }

    public void setShowPropertyToolTip(boolean showPropertyToolTip) {
        this.showPropertyToolTip = showPropertyToolTip;
    }

    public FieldSortType getAutoSortType() {
        return autoSortType;
    }

    public void setAutoSortType(FieldSortType autoSortType) {
        this.autoSortType = autoSortType;
    }

    public boolean isStandardDeviationPopulationSubtotal() {
        return standardDeviationPopulationSubtotal;
    }

    /**
     * Written as the stdDevPSubtotal attribute, and only when true.
     */
    public void setStandardDeviationPopulationSubtotal(boolean standardDeviationPopulationSubtotal) {
        this.standardDeviationPopulationSubtotal = standardDeviationPopulationSubtotal;
    }

    public boolean isStandardDeviationSubtotal() {
        return standardDeviationSubtotal;
    }

    public void setStandardDeviationSubtotal(boolean standardDeviationSubtotal) {
        this.standardDeviationSubtotal = standardDeviationSubtotal;
    }

    public String getCustomSubtotalCaption() {
        return customSubtotalCaption;
    }

    public void setCustomSubtotalCaption(String customSubtotalCaption) {
        this.customSubtotalCaption = customSubtotalCaption;
    }

    public boolean isSubtotalsAtTop() {
        return subtotalsAtTop;
    }

    public void setSubtotalsAtTop(boolean subtotalsAtTop) {
        this.subtotalsAtTop = subtotalsAtTop;
    }

    public boolean isSumSubtotal() {
        return sumSubtotal;
    }

    public void setSumSubtotal(boolean sumSubtotal) {
        this.sumSubtotal = sumSubtotal;
    }

    public boolean isTopAutoShow() {
        return topAutoShow;
    }

    public void setTopAutoShow(boolean topAutoShow) {
        this.topAutoShow = topAutoShow;
    }

    public String getUniqueProperty() {
        return uniqueProperty;
    }

    public void setUniqueProperty(String uniqueProperty) {
        this.uniqueProperty = uniqueProperty;
    }

    public boolean isVariancePopulationSubtotal() {
        return variancePopulationSubtotal;
    }

    /**
     * Written as the varPSubtotal attribute, and only when true.
     */
    public void setVariancePopulationSubtotal(boolean variancePopulationSubtotal) {
        this.variancePopulationSubtotal = variancePopulationSubtotal;
    }

    public boolean isVarianceSubtotal() {
        return varianceSubtotal;
    }

    /**
     * Written as the varSubtotal attribute, and only when true.
     */
    public void setVarianceSubtotal(boolean varianceSubtotal) {
        this.varianceSubtotal = varianceSubtotal;
    }
}
