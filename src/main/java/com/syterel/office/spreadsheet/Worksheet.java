/*
 * Holds one worksheet as an object model and turns it back into worksheet XML. A worksheet is
 * created empty, created with a name, or parsed from a worksheet XML part plus its relationship
 * part. Parsing is one forward pass over a StAX event stream in loadSheetContent, which sends each
 * known SpreadsheetML element to a parser object or a list. Side parts such as comments, pivot
 * tables, drawings, VML drawings and tables are fetched by relationship target from the workbook's
 * input file table, reached through the SharedSpreadsheet instance. Cells live in a row list
 * indexed by row number minus one, with null placeholders for rows that have no Row, and the get
 * and set overloads address cells through that list. clone copies each part through its own clone,
 * toString writes the XML in schema order, and the many small accessors pass through to
 * sheetFormatProperties and sheetProperties.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.comments.CommentSet;
import com.syterel.office.spreadsheet.drawing.DrawingObjects;
import com.syterel.office.spreadsheet.pivotTables.PivotTable;
import com.syterel.office.spreadsheet.tables.Table;
import com.syterel.office.vml.VmlDrawing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Extends Sheet, which supplies the name, id, visibilityState, relationship, headerFooterSettings,
 * pageMargins, drawingObjects, vmlDrawing and vmlDrawingHeaderFooter fields. This class reads and
 * writes those fields without declaring them.
 */
public class Worksheet extends Sheet
{
    /**
     * Stays null until a picture element is parsed or setBackgroundImage supplies one; clone and
     * toString skip it while it is null.
     */
    private BackgroundImage backgroundImage;
    /**
     * Holds the raw ref attribute of the dimension element as text, without parsing it; null means
     * toString writes no dimension element.
     */
    private String dimension;
    /**
     * The single-object fields from here through sortState are null until their element is parsed
     * or a setter assigns them. A null value means toString leaves that element out and clone
     * leaves the copy's field null.
     */
    private AutoFilter autoFilter;
    private DataConsolidate dataConsolidate;
    private DataValidations dataValidations;
    private PrintOptions printOptions;
    private Scenarios scenarios;
    /**
     * Set from the fullCalcOnLoad attribute of sheetCalcPr. toString writes a sheetCalcPr element
     * only when this is true, so false is expressed by leaving the element out.
     */
    private boolean fullCalculateOnLoad;
    private SheetProtection sheetProtection;
    private SortState sortState;
    /**
     * Filled only from the comments part reached through the relationship during loading, not from
     * an element inside the sheet XML.
     */
    private CommentSet commentSet;    
   
    /**
     * The list fields start empty rather than null, so the loops in toString and clone can iterate
     * them without null checks, and parsing only ever appends to them.
     */
    private List<CellWatch> cellWatches = new ArrayList<CellWatch>();
    /**
     * Filled from colBreaks, which holds breaks between columns; horizontalPageBreaks below holds
     * the breaks read from rowBreaks.
     */
    private List<Break> verticalPageBreaks = new ArrayList<Break>();
    /**
     * conditionalFormatting can repeat at the top level of a sheet, so every occurrence gets its
     * own entry here.
     */
    private List<ConditionalFormatting> conditionalFormattings = new ArrayList<ConditionalFormatting>();    
    private List<EmbeddedControl> embeddedControls = new ArrayList<EmbeddedControl>();
    private List<CustomProperty> customProperties = new ArrayList<CustomProperty>();
    private List<CustomSheetView> customSheetViews = new ArrayList<CustomSheetView>();
    private List<Hyperlink> hyperlinks = new ArrayList<Hyperlink>();
    private List<IgnoredError> ignoredErrors = new ArrayList<IgnoredError>();
    private List<MergedCell> mergedCells = new ArrayList<MergedCell>();
    /**
     * Unlike the nullable fields above, this field, sheetFormatProperties, sheetProperties and
     * phoneticProperties are created up front and only ever replaced by parsed objects, so they
     * are never null. toString asks each class's static isEmpty whether the XML it produced is
     * worth writing.
     */
    private PageSetupSettings pageSetupSettings = new PageSetupSettings();
    /**
     * Filled from rowBreaks, which holds breaks between rows; toString writes these before the
     * vertical breaks.
     */
    private List<Break> horizontalPageBreaks = new ArrayList<Break>();
    private List<ProtectedRange> protectedRanges = new ArrayList<ProtectedRange>();
    private SheetFormatProperties sheetFormatProperties = new SheetFormatProperties();
    private SheetProperties sheetProperties = new SheetProperties();
    /**
     * Each entry is parsed from a separate table part found through a tablePart relationship id;
     * toString writes only a tablePart reference for each entry.
     */
    private List<Table> tableParts = new ArrayList<Table>();
    /**
     * Position i holds the row numbered i + 1. Null entries stand for rows with no Row object, so
     * the size of the list is the highest row number held, not the number of rows.
     */
    private List<Row> rows = new ArrayList<Row>();
    private List<Column> columns = new ArrayList<Column>();
    private List<SheetView> sheetViews = new ArrayList<SheetView>();
    /**
     * Replaced when a phoneticPr element is parsed; toString writes it only when
     * PhoneticProperties.isEmpty rejects its XML as empty.
     */
    private PhoneticProperties phoneticProperties = new PhoneticProperties();
    /**
     * One entry per cellSmartTags element; toString wraps all entries in a single smartTags
     * element.
     */
    private List<CellSmartTagSet> smartTags = new ArrayList<CellSmartTagSet>();
    private List<WebPublishingItem> webPublishingItems = new ArrayList<WebPublishingItem>();
    private List<EmbeddedObject> embeddedObjects = new ArrayList<EmbeddedObject>();
    /**
     * Filled only from the pivotTable relationship during loading, never from an element of the
     * sheet XML.
     */
    private List<PivotTable> pivotTables = new ArrayList<PivotTable>();
    
    /**
     * Upper bound on a parsed row index. A row above it makes loading fail with an
     * XMLStreamException before any padding is done, so an oversized index cannot make the row
     * list grow toward that size.
     */
    private static final int MAX_ROW_COUNT = 1048576;
   
    /**
     * Creates a worksheet with no rows. clone uses it and then fills in every field.
     */
    public Worksheet()
    {
        
    }

    /**
     * Creates an empty worksheet that carries only a name.
     */
    public Worksheet(String name)
    {
        this.name = name;
    }
    
    /**
     * Stores the relationship before parsing, because loadSheetContent uses it to find comments,
     * pivot tables, drawings and tables and also passes it to the reader and to each Hyperlink.
     * The constructor is package-private, so only code in this package builds a worksheet from raw
     * bytes.
     */
    Worksheet(byte[] content, Relationship relationship) throws XMLStreamException, IOException
    {
        this.relationship = relationship;

        loadSheetContent(content);
    }
    
    /**
     * Flattens the rows into a new list, ordered by row and then by position within the row. The
     * list is new, but it holds the worksheet's own Cell objects: changing a returned cell changes
     * the sheet, while adding to or removing from the list does not.
     */
    public List<Cell> getCells()
    {
        List<Cell> cells = new ArrayList<Cell>();
        
        for (int i = 0; i < rows.size(); i++)
        {
            // Null placeholder rows and null cell slots are skipped, so the result contains only
            // real cells and its indexes do not match column or row numbers.
            if (rows.get(i) != null)
            {
                for (int t = 0; t < rows.get(i).getCells().size(); t++)
                {
                    if (rows.get(i).getCells().get(t) != null)
                    {
                        cells.add(rows.get(i).getCells().get(t));
                    }
                }
            }
        }
        
        return cells;
    }
    
    /**
     * Reads the worksheet XML in one forward pass. Side parts named by relationship type are
     * loaded first; then each event is matched by local name and the SpreadsheetML namespace.
     * Container elements such as sheetData or mergeCells get an inner loop that runs until their
     * own end tag, and single elements go to constructors that read from the same reader. Elements
     * that match no branch are passed over one event at a time.
     */
    private void loadSheetContent(byte[] content) throws XMLStreamException, IOException
    {
        SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
        
        // The worksheet is registered as current on the shared instance before any child object is
        // built. The same instance supplies the workbook whose input file table holds every part's
        // bytes.
        sharedSpreadsheet.setCurrentWorksheet(this);
        
        // Comments and pivot tables are found only through a relationship part, so both are
        // skipped when the worksheet was given none.
        if (relationship != null)
        {
            // getByType returns a single item, so this loads at most one comments part.
            RelationshipItem commentsRelationshipItem = relationship.getItems().getByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
            
            if (commentsRelationshipItem != null)
            {
                // The target is trimmed with '.' and prefixed with the main document folder name,
                // which gives the key used in the input file table. If the table has no entry for
                // that key, commentSet stays null instead of loading failing.
                String commentsFileName = Util.trim(commentsRelationshipItem.getTarget(), ".");
                commentsFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + commentsFileName;
                
                byte[] commentsContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(commentsFileName);
                
                if (commentsContent != null)
                {
                    commentSet = new CommentSet(commentsContent);
                }
            }
        }
        
        if (relationship != null)
        {
            // As with comments, only the one item that getByType returns is used, so this adds at
            // most one pivot table. The computed file name is passed along with the content.
            RelationshipItem pivotTableRelationshipItem = relationship.getItems().getByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
            
            if (pivotTableRelationshipItem != null)
            {
                String pivotTableFileName = Util.trim(pivotTableRelationshipItem.getTarget(), ".");
                pivotTableFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + pivotTableFileName;
                
                byte[] pivotTableContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(pivotTableFileName);
                
                if (pivotTableContent != null)
                {
                    PivotTable pivotTable = new PivotTable(pivotTableContent, pivotTableFileName);
                    pivotTables.add(pivotTable);
                }
            }
        }
        
        // The reader wraps both the bytes and the relationship. Every element parser gets this
        // wrapper and reaches the underlying StAX reader through get().
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);

        InternalXMLStreamReader reader = new InternalXMLStreamReader(byteArrayInputStream, relationship);

        // Outer loop: advance one event and let the branches below inspect it. An event type of
        // zero or less ends the scan.
        while (reader.get().hasNext())
        {
            int elementType = reader.get().next();

            if (elementType > 0)
            {
                // Rows are read only inside sheetData. The inner loop starts on the sheetData
                // start tag itself, which matches neither inner test, and advances until the
                // matching end tag.
                if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetData") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("row") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            // Row is built from the shared reader, so any events it reads are gone
                            // from this loop. The event it leaves current is tested against the
                            // sheetData end tag before the loop advances again.
                            Row row = new Row(reader);
                            
                            // Checked before the padding below, so an index of 1048577 fails at
                            // once instead of first adding over a million null entries.
                            if (row.getIndex() > MAX_ROW_COUNT)
                            {
                                throw new XMLStreamException("Row index " + row.getIndex() + " exceeds the maximum number of rows in a worksheet.");
                            }
                            
                            // Padding gives this row position index - 1. Example: with 2 rows held
                            // and a row whose index is 5, positions 2 and 3 get null and the row
                            // lands at position 4. A row whose index is not beyond the current
                            // size gets no padding and is added at the end.
                            if (rows.size() < (row.getIndex() - 1))
                            {
                                for (int i = rows.size(); i < (row.getIndex() - 1); i++)
                                {
                                    rows.add(null);
                                }
                            }
                            
                            rows.add(row);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetData") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        // The inner loop advances only here, after both tests, so a row start tag
                        // reached here is handled on the next pass.
                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dimension") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // The ref value is stored as text without being turned into a CellReference.
                    dimension = reader.get().getAttributeValue(null, "ref");
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("autoFilter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Single-element parts are parsed by their own constructor from the current
                    // reader position. A later element with the same name replaces the earlier
                    // object.
                    autoFilter = new AutoFilter(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataConsolidate") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    dataConsolidate = new DataConsolidate(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataValidations") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    dataValidations = new DataValidations(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // headerFooterSettings, like pageMargins and the drawing fields further down,
                    // comes from Sheet.
                    headerFooterSettings = new HeaderFooterSettings(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("conditionalFormatting") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    ConditionalFormatting conditionalFormatting = new ConditionalFormatting(reader);
                    // Appended rather than assigned, so each conditionalFormatting block is kept
                    // in input order, and toString writes them in that order.
                    conditionalFormattings.add(conditionalFormatting);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scenarios") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    scenarios = new Scenarios(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Replaces the default SheetProperties. The pass-through accessors at the end
                    // of the class read whichever object is current.
                    sheetProperties = new SheetProperties(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sortState") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    sortState = new SortState(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetProtection") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    sheetProtection = new SheetProtection(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetCalcPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Only a non-empty attribute changes the flag, so an absent or empty
                    // fullCalcOnLoad keeps the false default. The text is turned into a boolean by
                    // SpreadsheetEnumUtil.parseBoolean.
                    String value = reader.get().getAttributeValue(null, "fullCalcOnLoad");

                    if (value != null && value.length() > 0)
                    {
                        fullCalculateOnLoad = SpreadsheetEnumUtil.parseBoolean(value);
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellWatches") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Unlike most containers, each cellWatch is built here from its r attribute
                    // instead of by a constructor that takes the reader.
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellWatch") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            String value = reader.get().getAttributeValue(null, "r");

                            CellWatch watch = new CellWatch();

                            // A watch is added even when r is missing or empty; it then has no
                            // reference set.
                            if (value != null && value.length() > 0)
                            {
                                watch.setReference(value);
                            }

                            cellWatches.add(watch);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellWatches") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetFormatPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Replaces the default SheetFormatProperties, which the width, height, outline
                    // and border accessors below pass through to.
                    sheetFormatProperties = new SheetFormatProperties(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // colBreaks and rowBreaks both contain brk children. Only the container being
                    // read decides which list receives a Break, so each loop must stay tied to its
                    // own end tag.
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("brk") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            Break thePageBreak = new Break(reader);
                            verticalPageBreaks.add(thePageBreak);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("controls") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // controls, customProperties, protectedRanges, customSheetViews,
                    // webPublishItems, ignoredErrors, cols and sheetViews all follow the same
                    // pattern: one object is appended for each matching child, other child events
                    // are passed over, and the loop stops on the container's end tag.
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("control") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            EmbeddedControl control = new EmbeddedControl(reader);
                            embeddedControls.add(control);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("controls") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customProperties") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            CustomProperty property = new CustomProperty(reader);
                            customProperties.add(property);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customProperties") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protectedRanges") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protectedRange") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            ProtectedRange range = new ProtectedRange(reader);
                            protectedRanges.add(range);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protectedRanges") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetView") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            CustomSheetView view = new CustomSheetView(reader);
                            customSheetViews.add(view);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Replaces the default object, so pageSetupSettings holds an object whether or
                    // not the element is present.
                    pageSetupSettings = new PageSetupSettings(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("printOptions") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    printOptions = new PrintOptions(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("phoneticPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    phoneticProperties = new PhoneticProperties(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("picture") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // The picture element is mapped to the background image field.
                    backgroundImage = new BackgroundImage(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("drawing") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // The r:id attribute, in the relationships namespace, names the item in this
                    // sheet's relationship part that points at the drawing part. The drawing's own
                    // relationship file is looked up at the path Util.getRelationshipFilePath
                    // derives; when it is absent, DrawingObjects gets a null relationship.
                    String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

                    if (id != null)
                    {
                        RelationshipItem relationshipItem = relationship.getItems().get(id);

                        // Here the trimmed target is appended straight to the main folder name.
                        // legacyDrawing, legacyDrawingHF and tablePart also trim '/' and insert
                        // one '/' between the two parts.
                        String drawingFileName = Util.trim(relationshipItem.getTarget(), ".");
                        drawingFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + drawingFileName;

                        byte[] drawingContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(drawingFileName);
                                                
                        String relationshipFileName = Util.getRelationshipFilePath(drawingFileName);

                        byte[] relationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(relationshipFileName);
                        Relationship drawingRelationship = null;
                        
                        if (relationshipContent != null)
                        {
                            drawingRelationship = new Relationship(relationshipContent);
                        }
                        
                        // Assigned to the drawingObjects field from Sheet; a second drawing
                        // element would replace the first.
                        drawingObjects = new DrawingObjects(drawingContent, drawingRelationship);
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawing") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Loaded into the vmlDrawing field from Sheet. legacyDrawingHF below takes the
                    // same steps but stores the result in vmlDrawingHeaderFooter, which keeps the
                    // two VML parts separate.
                    String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

                    if (id != null)
                    {
                        RelationshipItem relationshipItem = relationship.getItems().get(id);

                        // The target is trimmed with '.' and then with '/', and exactly one '/' is
                        // placed between it and the folder name.
                        String drawingFileName = Util.trim(relationshipItem.getTarget(), ".");
                        drawingFileName = Util.trim(drawingFileName, "/");
                        drawingFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + drawingFileName;

                        byte[] drawingContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(drawingFileName);
                                                
                        String relationshipFileName = Util.getRelationshipFilePath(drawingFileName);

                        byte[] relationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(relationshipFileName);
                        Relationship drawingRelationship = null;
                        
                        if (relationshipContent != null)
                        {
                            drawingRelationship = new Relationship(relationshipContent);
                        }
                        
                        // The VML part's own relationship part, when present, is passed on so the
                        // VmlDrawing can resolve what it refers to.
                        vmlDrawing = new VmlDrawing(drawingContent, drawingRelationship);
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawingHF") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

                    if (id != null)
                    {
                        RelationshipItem relationshipItem = relationship.getItems().get(id);

                        String drawingFileName = Util.trim(relationshipItem.getTarget(), ".");
                        drawingFileName = Util.trim(drawingFileName, "/");
                        drawingFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + drawingFileName;

                        byte[] drawingContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(drawingFileName);
                                                
                        String relationshipFileName = Util.getRelationshipFilePath(drawingFileName);

                        byte[] relationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(relationshipFileName);
                        Relationship drawingRelationship = null;
                        
                        if (relationshipContent != null)
                        {
                            drawingRelationship = new Relationship(relationshipContent);
                        }
                        
                        // Stored separately from vmlDrawing; toString writes it as legacyDrawingHF
                        // only when its content list is not empty.
                        vmlDrawingHeaderFooter = new VmlDrawing(drawingContent, drawingRelationship);
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleObjects") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // Collects oleObject children. Alternate content blocks inside the container
                    // are passed over in full, so only oleObject elements outside them are kept.
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleObject") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            EmbeddedObject embeddedObject = new EmbeddedObject(reader);
                            embeddedObjects.add(embeddedObject);
                        }
                        else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("AlternateContent") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/markup-compatibility/2006"))
                        {
                            // Skip the whole alternate content block
                            while (reader.get().next() > 0)
                            {
                                // The scan advances until the end tag of the AlternateContent
                                // element in the markup-compatibility namespace, so oleObject
                                // elements nested inside it are never added. The outer loop then
                                // goes on from that end tag.
                                if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("AlternateContent") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/markup-compatibility/2006"))
                                {
                                    break;
                                }
                            }
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleObjects") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishItems") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishItem") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            WebPublishingItem webPublishingItem = new WebPublishingItem(reader);
                            webPublishingItems.add(webPublishingItem);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishItems") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("brk") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            Break thePageBreak = new Break(reader);
                            horizontalPageBreaks.add(thePageBreak);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rowBreaks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // pageMargins comes from Sheet; clone and toString treat a null value as
                    // absent.
                    pageMargins = new PageMargins(reader);
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("hyperlinks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("hyperlink") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            // Hyperlink is given the sheet's relationship along with the reader.
                            // Each parsed hyperlink is both kept in the list and attached to the
                            // cell its reference names.
                            Hyperlink hyperlink = new Hyperlink(reader, relationship);
                            hyperlinks.add(hyperlink);

                            // Attaching works only for cells already in rows, so it depends on
                            // sheetData appearing earlier in the stream. A reference to an empty
                            // cell leaves the hyperlink only in the list. get(String) uses just
                            // the first position, so a range reference attaches to one cell.
                            if ((hyperlink.getReference() != null) && (hyperlink.getReference().length() > 0))
                            {
                                Cell cell = get(hyperlink.getReference());
                                
                                if (cell != null)
                                {
                                    cell.setHyperlink(hyperlink);
                                }
                            }
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("hyperlinks") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableParts") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tablePart") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            // Each tablePart is resolved like a drawing: relationship id to
                            // target, target to an absolute path, path to bytes, plus the table's
                            // own relationship part when it exists.
                            String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

                            if (id != null)
                            {
                                RelationshipItem relationshipItem = relationship.getItems().get(id);

                                String tableFileName = Util.trim(relationshipItem.getTarget(), ".");
                                tableFileName = Util.trim(tableFileName, "/");
                                tableFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + tableFileName;

                                byte[] tableContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(tableFileName);                                
                                
                                String tableRelationshipFileName = Util.getRelationshipFilePath(tableFileName);

                                byte[] tableRelationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(tableRelationshipFileName);
                                Relationship tableRelationship = null;
                                
                                if (tableRelationshipContent != null)
                                {
                                    tableRelationship = new Relationship(tableRelationshipContent);
                                }
                                                                
                                // Table receives a null relationship when the table has no
                                // relationship file in the input table.
                                Table table = new Table(tableContent, tableRelationship);
                                tableParts.add(table);
                            }
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("tableParts") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ignoredErrors") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ignoredError") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            IgnoredError error = new IgnoredError(reader);
                            ignoredErrors.add(error);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ignoredErrors") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("mergeCells") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("mergeCell") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            // The reference is set whenever the attribute exists, even if it is
                            // empty. This differs from cellWatch, where an empty r is ignored.
                            String value = reader.get().getAttributeValue(null, "ref");

                            MergedCell mergedCell = new MergedCell();

                            if (value != null)
                            {
                                mergedCell.setReference(value);
                            }

                            mergedCells.add(mergedCell);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("mergeCells") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cols") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("col") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            Column column = new Column(reader);
                            // Column definitions are kept in input order, and toString writes them
                            // back in that order inside cols.
                            columns.add(column);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cols") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    while (true)
                    {
                        if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetView") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            SheetView sheetView = new SheetView(reader);
                            sheetViews.add(sheetView);
                        }

                        if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                        {
                            break;
                        }

                        reader.get().next();
                    }
                }
                else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cellSmartTags") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
                {
                    // cellSmartTags is handed to CellSmartTagSet as a whole, with no inner loop
                    // here; each occurrence becomes one entry.
                    CellSmartTagSet smartTagSet = new CellSmartTagSet(reader);
                    smartTags.add(smartTagSet);
                }
            }
            else
            {
                // Reached only when next() returns zero or less.
                break;
            }
        }
    } 

    /**
     * Builds a new Worksheet with the empty constructor and copies each part through its own
     * clone, leaving null single-object fields null. The relationship is assigned, not cloned, so
     * the source and the copy share one Relationship until toString on either one replaces its
     * own.
     */
    public Worksheet clone()
    {
        Worksheet worksheet = new Worksheet();

        worksheet.relationship = this.relationship;

        // Plain values such as name, id, visibilityState, dimension and fullCalculateOnLoad are
        // assigned directly, because strings and primitives need no clone.
        worksheet.name = this.name;
        worksheet.id = this.id;
        worksheet.visibilityState = this.visibilityState;
       
        worksheet.headerFooterSettings = this.headerFooterSettings.clone();
        
        if (this.pageMargins != null)
        {
            worksheet.pageMargins = this.pageMargins.clone();
        }
        
        // Each list is rebuilt element by element in the copy, so adding to or removing from one
        // worksheet's list does not change the other's.
        for (PivotTable pivotTable : pivotTables)
        {
            worksheet.pivotTables.add(pivotTable.clone());
        }
        
        worksheet.vmlDrawing = this.vmlDrawing.clone();
        worksheet.vmlDrawingHeaderFooter = this.vmlDrawingHeaderFooter.clone();
        
        if (this.drawingObjects != null)
        {
            worksheet.drawingObjects = this.drawingObjects.clone();
        }
        
        worksheet.dimension = this.dimension;
        
        if (autoFilter != null)
        {
            worksheet.autoFilter = autoFilter.clone();
        }
        
        for (CellWatch cellWatch : cellWatches)
        {
            worksheet.cellWatches.add(cellWatch.clone());
        }
        
        for (Break thePageBreak : verticalPageBreaks)
        {
            worksheet.verticalPageBreaks.add(thePageBreak.clone());
        }
        
        for (ConditionalFormatting conFormatting : conditionalFormattings)
        {
            worksheet.conditionalFormattings.add(conFormatting.clone());
        }
        
        for (EmbeddedControl cellWatch : embeddedControls)
        {
            worksheet.embeddedControls.add(cellWatch.clone());
        }
        
        for (CustomProperty property : customProperties)
        {
            worksheet.customProperties.add(property.clone());
        }
        
        for (CustomSheetView customSheetView : customSheetViews)
        {
            worksheet.customSheetViews.add(customSheetView.clone());
        }
        
        if (dataConsolidate != null)
        {
            worksheet.dataConsolidate = dataConsolidate.clone();
        }
        
        if (dataValidations != null)
        {
            worksheet.dataValidations = dataValidations.clone();
        }
        
        for (Hyperlink hyperlink : hyperlinks)
        {
            worksheet.hyperlinks.add(hyperlink.clone());
        }
        
        for (IgnoredError cell : ignoredErrors)
        {
            worksheet.ignoredErrors.add(cell.clone());
        }
        
        for (MergedCell mergedCell : mergedCells)
        {
            worksheet.mergedCells.add(mergedCell.clone());
        }
        
        // pageSetupSettings, sheetFormatProperties, sheetProperties and phoneticProperties are
        // cloned without a null test because this class never leaves them null.
        worksheet.pageSetupSettings = pageSetupSettings.clone();
        
        if (printOptions != null)
        {
            worksheet.printOptions = printOptions.clone();
        }
        
        for (Break cell : horizontalPageBreaks)
        {
            worksheet.horizontalPageBreaks.add(cell.clone());
        }
        
        for (ProtectedRange cell : protectedRanges)
        {
            worksheet.protectedRanges.add(cell.clone());
        }
        
        if (scenarios != null)
        {
            worksheet.scenarios = scenarios.clone();
        }
        
        worksheet.fullCalculateOnLoad = this.fullCalculateOnLoad;
        worksheet.sheetFormatProperties = sheetFormatProperties.clone();
        worksheet.sheetProperties = sheetProperties.clone();
        
        if (sheetProtection != null)
        {
            worksheet.sheetProtection = sheetProtection.clone();
        }
        
        if (sortState != null)
        {
            worksheet.sortState = sortState.clone();
        }
        
        for (Table table : tableParts)
        {
            worksheet.tableParts.add(table.clone());
        }
        
        for (Row row : rows)
        {
            // Null placeholders are copied as null, so every row keeps its position, and so its
            // row number, in the copy.
            worksheet.rows.add(row != null ? row.clone() : null);
        }
        
        for (Column column : columns)
        {
            worksheet.columns.add(column.clone());
        }
        
        for (SheetView sheetView : sheetViews)
        {
            worksheet.sheetViews.add(sheetView.clone());
        }
        
        for (CellSmartTagSet cell : smartTags)
        {
            worksheet.smartTags.add(cell.clone());
        }
        
        for (WebPublishingItem cell : webPublishingItems)
        {
            worksheet.webPublishingItems.add(cell.clone());
        }
        
        for (EmbeddedObject object : embeddedObjects)
        {
            worksheet.embeddedObjects.add(object.clone());
        }
        
        worksheet.phoneticProperties = phoneticProperties.clone();
        
        if (commentSet != null)
        {
            worksheet.commentSet = commentSet.clone();
        }
        
        if (backgroundImage != null)
        {
            worksheet.backgroundImage = backgroundImage.clone();
        }

        return worksheet;
    }
    
    /**
     * Produces the full worksheet XML. Elements are appended in the order the SpreadsheetML
     * worksheet schema sets out, from sheetPr through tableParts, so a new block must go in at its
     * schema position. The call also changes the object: it replaces relationship, renumbers rows
     * from their positions and adds cell hyperlinks to the hyperlinks list.
     */
    public String toString()
    {
        // A new Relationship is made on each call and receives the external hyperlink items added
        // below, so ids from loading or from an earlier call are not reused.
        this.relationship = new Relationship();
        
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        builder.append("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
                
        // The child class writes its own XML, and the static isEmpty on the same class decides
        // whether it holds content, so an untouched default produces no element.
        String sheetPropertiesXml = sheetProperties.toString();
        
        if (!SheetProperties.isEmpty(sheetPropertiesXml))
        {
            builder.append(sheetPropertiesXml);
        }
        
        if (dimension != null)
        {
            builder.append("<dimension ref=\"" + Util.encodeEscapeCharacters(dimension) + "\" />");
        }
        
        if (sheetViews != null && sheetViews.size() > 0)
        {
            builder.append("<sheetViews>"); 

            for (int i = 0; i < sheetViews.size(); i++)
            {
                builder.append(sheetViews.get(i).toString());
            }
            
            builder.append("</sheetViews>");
        }
        
        String sheetFormatPropertiesXml = sheetFormatProperties.toString();
        
        if (!SheetFormatProperties.isEmpty(sheetFormatPropertiesXml))
        {
            builder.append(sheetFormatPropertiesXml);
        }
        
        // cols is written only when at least one column definition exists; an empty cols element
        // is never produced.
        if (columns != null && columns.size() > 0)
        {
            builder.append("<cols>"); 

            for (int i = 0; i < columns.size(); i++)
            {
                builder.append(columns.get(i).toString());
            }
            
            builder.append("</cols>");
        }
        
        // sheetData is always written; with no rows the output holds an empty sheetData element.
        builder.append("<sheetData>");

        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i) != null)
            {
                // The row's index is reset from its position before it is written, so a row moved
                // within the list is written under its new number. Example: a Row at position 6 is
                // written as row 7.
                rows.get(i).setIndex(i + 1);
                builder.append(rows.get(i).toString());

                for (int t = 0; t < rows.get(i).getCells().size(); t++)
                {
                    // A cell hyperlink's reference is overwritten with the cell's current
                    // reference, and the hyperlink is added to the hyperlinks list unless contains
                    // already finds it. This keeps the hyperlinks element, written later in this
                    // call, in step with the cells, and the contains test stops a repeat call from
                    // adding the same object twice.
                    if ((rows.get(i).getCells().get(t) != null) && (rows.get(i).getCells().get(t).getHyperlink() != null))
                    {
                        rows.get(i).getCells().get(t).getHyperlink().setReference(rows.get(i).getCells().get(t).getReference());
                        if (!hyperlinks.contains(rows.get(i).getCells().get(t).getHyperlink()))
                        {
                            hyperlinks.add(rows.get(i).getCells().get(t).getHyperlink());
                        }
                    }
                }
            }
        }
        
        builder.append("</sheetData>");

        // sheetCalcPr carries only fullCalcOnLoad here, so a sheet with the flag off has no
        // sheetCalcPr element.
        if (fullCalculateOnLoad)
        {
            builder.append("<sheetCalcPr fullCalcOnLoad=\"1\"/>");
        }

        if (sheetProtection != null)
        {
            builder.append(sheetProtection.toString());
        }

        // Wrapper elements such as protectedRanges, customSheetViews and customProperties are
        // written only when their list has entries, so empty lists leave no empty wrapper.
        if (protectedRanges.size() > 0)
        {
            builder.append("<protectedRanges>");

            for (int i = 0; i < protectedRanges.size(); i++)
            {
                builder.append(protectedRanges.get(i).toString());
            }

            builder.append("</protectedRanges>");
        }

        if (scenarios != null)
        {
            builder.append(scenarios.toString());
        }

        if (autoFilter != null)
        {
            builder.append(autoFilter.toString());
        }

        if (sortState != null)
        {
            builder.append(sortState.toString());

        }
        
        if (dataConsolidate != null)
        {
            builder.append(dataConsolidate.toString());
        }
        
        
        if (customSheetViews.size() > 0)
        {
            builder.append("<customSheetViews>");

            for (int i = 0; i < customSheetViews.size(); i++)
            {
                builder.append(customSheetViews.get(i).toString());
            }

            builder.append("</customSheetViews>");
        }


        if (mergedCells.size() > 0)
        {
            // The count attribute is the list size; three merged ranges give count="3".
            builder.append("<mergeCells count=\"" + mergedCells.size() + "\">");

            for (int i = 0; i < mergedCells.size(); i++)
            {
                builder.append(mergedCells.get(i).toString());
            }

            builder.append("</mergeCells>");
        }

        String phoneticPropertiesXml = phoneticProperties.toString();
        
        if (!PhoneticProperties.isEmpty(phoneticPropertiesXml))
        {
            builder.append(phoneticPropertiesXml);
        }

        // conditionalFormatting elements are written one after another with no wrapping element,
        // in the same shape they are parsed from.
        for (int i = 0; i < conditionalFormattings.size(); i++)
        {
            builder.append(conditionalFormattings.get(i).toString());
        }

        if (dataValidations != null)
        {
            builder.append(dataValidations.toString());
        }

        if (hyperlinks.size() > 0)
        {
            builder.append("<hyperlinks>");

            for (int i = 0; i < hyperlinks.size(); i++)
            {
                // Only non-null hyperlinks that have a location and whose isExternal is true get a
                // relationship item of the hyperlink type with target mode External. The id that
                // addRelationshipItem returns is stored on the hyperlink before it is written on
                // the next line; internal hyperlinks are written with no new item.
                if ((hyperlinks.get(i) != null) && (hyperlinks.get(i).getLocation() != null) && (hyperlinks.get(i).isExternal() == true))
                {
                    RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", hyperlinks.get(i).getLocation(), "External");
                    String id = relationship.getItems().addRelationshipItem(relationshipItem);
                    hyperlinks.get(i).relationshipId = id;
                }

                builder.append(hyperlinks.get(i).toString());
            }

            builder.append("</hyperlinks>");
        }

        if (printOptions != null)
        {
            builder.append(printOptions.toString());
        }
                
        if (pageMargins != null)
        {
            builder.append(pageMargins.toString());
        }

        // The page setup XML is built first and tested with PageSetupSettings.isEmpty, so a
        // default object adds nothing.
        String pageSetupSettingsXml = pageSetupSettings.toString();
        
        if (!PageSetupSettings.isEmpty(pageSetupSettingsXml))
        {
            builder.append(pageSetupSettingsXml);
        }

        // Header and footer use isEmptyElement rather than isEmpty to decide whether the generated
        // XML has content.
        String headerFooterXml = headerFooterSettings.toString();

        if (!HeaderFooterSettings.isEmptyElement(headerFooterXml))
        {
            builder.append(headerFooterXml);
        }

        if (horizontalPageBreaks.size() > 0)
        {
            // manualBreakCount counts the breaks whose isManual is true, while count is all
            // breaks. With three breaks of which two are manual, the element opens as rowBreaks
            // count="3" manualBreakCount="2".
            int manualBreakCount = 0;

            for (int i = 0; i < horizontalPageBreaks.size(); i++)
            {
                if (horizontalPageBreaks.get(i).isManual())
                {
                    manualBreakCount++;
                }
            }

            builder.append("<rowBreaks count=\"" + horizontalPageBreaks.size() + "\" manualBreakCount=\"" + manualBreakCount + "\">");

            for (int i = 0; i < horizontalPageBreaks.size(); i++)
            {
                builder.append(horizontalPageBreaks.get(i).toString());
            }

            builder.append("</rowBreaks>");
        }

        if (verticalPageBreaks.size() > 0)
        {
            // Same counting as for rowBreaks, applied to the vertical breaks read from colBreaks.
            int manualBreakCount = 0;

            for (int i = 0; i < verticalPageBreaks.size(); i++)
            {
                if (verticalPageBreaks.get(i).isManual())
                {
                    manualBreakCount++;
                }
            }

            builder.append("<colBreaks count=\"" + verticalPageBreaks.size() + "\" manualBreakCount=\"" + manualBreakCount + "\">");

            for (int i = 0; i < verticalPageBreaks.size(); i++)
            {
                builder.append(verticalPageBreaks.get(i).toString());
            }

            builder.append("</colBreaks>");
        }

        if (customProperties.size() > 0)
        {
            builder.append("<customProperties>");

            for (int i = 0; i < customProperties.size(); i++)
            {
                builder.append(customProperties.get(i).toString());
            }

            builder.append("</customProperties>");

        }

        if (cellWatches.size() > 0)
        {
            builder.append("<cellWatches>");

            for (int i = 0; i < cellWatches.size(); i++)
            {
                builder.append(cellWatches.get(i).toString());
            }

            builder.append("</cellWatches>");
        }

        if (ignoredErrors.size() > 0)
        {
            builder.append("<ignoredErrors>");

            for (int i = 0; i < ignoredErrors.size(); i++)
            {
                builder.append(ignoredErrors.get(i).toString());
            }

            builder.append("</ignoredErrors>");
        }

        if (smartTags.size() > 0)
        {
            builder.append("<smartTags>");

            for (int i = 0; i < smartTags.size(); i++)
            {
                builder.append(smartTags.get(i).toString());
            }

            builder.append("</smartTags>");
        }

        if (drawingObjects != null)
        {
            // The r:id is rId followed by the object's hashCode; an object whose hashCode is 12345
            // is written as rId12345. The tablePart ids below are formed the same way.
            builder.append("<drawing r:id=\"rId" + drawingObjects.hashCode() + "\"/>");
        }

        // The legacy VML drawings are written only when their content lists are not empty.
        if (vmlDrawing.getContent().size() > 0)
        {
            builder.append("<legacyDrawing r:id=\"rId" + vmlDrawing.hashCode() + "\"/>");
        }

        if (vmlDrawingHeaderFooter.getContent().size() > 0)
        {
            builder.append("<legacyDrawingHF r:id=\"rId" + vmlDrawingHeaderFooter.hashCode() + "\"/>");
        }
        
        if (backgroundImage != null)
        {
            builder.append(backgroundImage.toString());
        }

        if (embeddedObjects.size() > 0)
        {
            builder.append("<oleObjects>");

            for (int i = 0; i < embeddedObjects.size(); i++)
            {
                builder.append(embeddedObjects.get(i).toString());
            }

            builder.append("</oleObjects>");
        }
        
        if (embeddedControls.size() > 0)
        {
            builder.append("<controls>");

            for (int i = 0; i < embeddedControls.size(); i++)
            {
                builder.append(embeddedControls.get(i).toString());
            }

            builder.append("</controls>");
        }

        if (webPublishingItems.size() > 0)
        {
            // The count attribute is the number of web publishing items written inside.
            builder.append("<webPublishItems count=\"" + webPublishingItems.size() + "\">");

            for (int i = 0; i < webPublishingItems.size(); i++)
            {
                builder.append(webPublishingItems.get(i).toString());
            }

            builder.append("</webPublishItems>");
        }

        if (tableParts.size() > 0)
        {
            // The count attribute equals the number of tablePart children written inside, one for
            // each table in tableParts.
            builder.append("<tableParts count=\"" + tableParts.size() + "\">");

            for (int i = 0; i < tableParts.size(); i++)
            {
                builder.append("<tablePart r:id=\"rId" + tableParts.get(i).hashCode() + "\"/>");
            }

            builder.append("</tableParts>");
        }

        builder.append("</worksheet>");

        return builder.toString();
    }
    
    /**
     * Row and column are 1-based. A row beyond the list or a null placeholder gives null;
     * otherwise Row.get handles the lookup of column - 1. Example: get(3, 2) reads position 1 of
     * rows and asks that Row for position 2. Row 0 passes the size test and makes rows.get(-1)
     * throw IndexOutOfBoundsException.
     */
    public Cell get(int column, int row)
    {
        if (rows.size() < (row))
        {
            return null;
        }
        
        if (rows.get(row - 1) == null)
        {
            return null;
        }
        
        return rows.get(row - 1).get(column - 1);
    }
    
    /**
     * Grows the row list with null placeholders up to the requested row, creates a Row there if
     * none exists, and hands the 0-based column to Row.set. Example: on a sheet with 3 rows,
     * set(2, 5, cell) adds nulls at positions 3 and 4, puts a new Row at position 4 and stores the
     * cell at column position 1.
     */
    public void set(int column, int row, Cell cell)
    {
        if (rows.size() < (row))
        {
            for (int i = rows.size(); i < (row); i++)
            {
                rows.add(null);
            }
        }
        
        // Replaces only a null placeholder, so an existing Row and its other cells are kept.
        if (rows.get(row - 1) == null)
        {
            rows.set(row - 1, new Row());
        }
                
        rows.get(row - 1).set(column - 1, cell);
    }
    
    /**
     * Turns a column name and row number into a CellPosition and reuses the numeric get, with the
     * same null results.
     */
    public Cell get(String column, int row)
    {
        CellPosition cellPosition = new CellPosition(column, row);
        return get(cellPosition.getColumn(), cellPosition.getRow());
    }
    
    public void set(String column, int row, Cell cell)
    {
        CellPosition cellPosition = new CellPosition(column, row);
        set(cellPosition.getColumn(), cellPosition.getRow(), cell);
    }
    
    /**
     * Parses the reference with CellReference and uses only its first position, so a range
     * reference reads a single cell.
     */
    public Cell get(String reference)
    {
        CellReference cellReference = new CellReference(reference);  
        CellPosition cellPosition = cellReference.getPositions()[0];
        
        return get(cellPosition.getColumn(), cellPosition.getRow());
    }
    
    /**
     * Like the matching get, only the first position of the reference is used, so a range
     * reference writes a single cell.
     */
    public void set(String reference, Cell cells)
    {
        CellReference cellReference = new CellReference(reference);      
        CellPosition cellPosition = cellReference.getPositions()[0];
        
        set(cellPosition.getColumn(), cellPosition.getRow(), cells);
    }
    
    /**
     * Returns one entry per position of the reference, in the order CellReference gives them, with
     * null entries for empty cells, so the result size always equals the number of positions. A
     * null reference gives an empty list.
     */
    public List<Cell> get(CellReference cellReference)
    {
        if (cellReference == null)
        {
            return new ArrayList<Cell>();
        }
        
        List<Cell> cells = new ArrayList<Cell>();
        
        for (int i = 0; i < cellReference.getPositions().length; i++)
        {
            Cell cell = get(cellReference.getPositions()[i].getColumn(), cellReference.getPositions()[i].getRow());
            cells.add(cell);  
        }
        
        return cells;
    }
    
    /**
     * This getter and the list getters that follow return the worksheet's own list, not a copy, so
     * adding or removing through the result changes what toString writes.
     */
    public List<CellSmartTagSet> getSmartTags()
    {
        return this.smartTags; 
    }

    public PhoneticProperties getPhoneticProperties()
    {
        return this.phoneticProperties;
    }

    /**
     * Code that adds to this list directly must keep the rule that position equals row number
     * minus one, because toString renumbers rows from their positions.
     */
    public List<Row> getRows()
    {
        return rows;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    public List<Table> getTables()
    {
        return tableParts;
    }

    public List<SheetView> getViews()
    {
        return sheetViews;
    }

    public List<CellWatch> getCellWatches()
    {
        return cellWatches;
    }

    public List<Break> getVerticalPageBreaks()
    {
        return this.verticalPageBreaks;
    }

    public List<EmbeddedControl> getControls()
    {
        return this.embeddedControls;
    }

    public List<CustomProperty> getCustomProperties()
    {
        return this.customProperties; 
    }
    
    public List<ProtectedRange> getProtectedRanges()
    {
        return this.protectedRanges;
    }
    
    public List<CustomSheetView> getCustomSheetViews()
    {
        return this.customSheetViews;
    }
    
    /**
     * This list can grow during toString, which adds hyperlinks found on cells that are not yet in
     * it.
     */
    public List<Hyperlink> getHyperlinks()
    {
        return this.hyperlinks;
    }
    
    public List<IgnoredError> getIgnoredErrors()
    {
        return this.ignoredErrors;
    }
    
    public List<MergedCell> getMergedCells()
    {
        return this.mergedCells;
    }

    public List<EmbeddedObject> getEmbeddedObjects()
    {
        return this.embeddedObjects;
    }
    
    public List<WebPublishingItem> getWebPublishingItems()
    {
        return this.webPublishingItems;
    }

    public BackgroundImage getBackgroundImage()
    {
        return this.backgroundImage;
    }
    
    public void setBackgroundImage(BackgroundImage backgroundImage)
    {
        this.backgroundImage = backgroundImage;
    }
    
    public CommentSet getCommentSet()
    {
        return this.commentSet;
    }

    public void setCommentSet(CommentSet commentSet)
    {
        this.commentSet = commentSet;
    }

    /**
     * The dimension is kept as raw text; toString escapes it only when writing.
     */
    public String getDimension()
    {
        return this.dimension;
    }
    
    public void setDimension(String dimension)
    {
        this.dimension = dimension;
    }

    public AutoFilter getAutoFilter()
    {
        return this.autoFilter;
    }
    
    /**
     * Passing null removes the autoFilter element from the output; the other nullable setters
     * below behave the same way for their elements.
     */
    public void setAutoFilter(AutoFilter autoFilter)
    {
        this.autoFilter = autoFilter;
    }

    public DataConsolidate getDataConsolidate()
    {
        return this.dataConsolidate;
    }
    
    public void setDataConsolidate(DataConsolidate dataConsolidate)
    {
        this.dataConsolidate = dataConsolidate;
    }

    public DataValidations getDataValidations()
    {
        return this.dataValidations;
    }
    
    public void setDataValidations(DataValidations dataValidations)
    {
        this.dataValidations = dataValidations;
    }

    public List<ConditionalFormatting> getConditionalFormattings()
    {
        return this.conditionalFormattings; 
    }
        
    public PageSetupSettings getPageSetupSettings()
    {
        return this.pageSetupSettings; 
    }
        
    public PrintOptions getPrintOptions()
    {
        return this.printOptions; 
    }
    
    public void setPrintOptions(PrintOptions printOptions)
    {
        this.printOptions = printOptions;
    }

    public Scenarios getScenarios()
    {
        return this.scenarios;
    }
    
    public void setScenarios(Scenarios scenarios)
    {
        this.scenarios = scenarios;
    }

    public SheetProtection getSheetProtection()
    {
        return this.sheetProtection;
    }
    
    public void setSheetProtection(SheetProtection sheetProtection)
    {
        this.sheetProtection = sheetProtection;
    }
    
    public boolean isFullCalculateOnLoad()
    {
        return this.fullCalculateOnLoad;
    }
    
    /**
     * Only true produces output; false leaves the sheetCalcPr element out entirely.
     */
    public void setFullCalculateOnLoad(boolean value)
    {
        this.fullCalculateOnLoad = value;
    }

    public List<Break> getHorizontalPageBreaks()
    {
        return this.horizontalPageBreaks; 
    }
    
    /**
     * Holds at most the one pivot table found through the relationship during loading, unless
     * callers add more through this list.
     */
    public List<PivotTable> getPivotTables()
    {
        return pivotTables;
    }
    
    /**
     * The format accessors from here on pass through to sheetFormatProperties. Their values end up
     * in the sheetFormatPr element, which toString writes only when SheetFormatProperties.isEmpty
     * finds content.
     */
    public int getBaseColumnWidth()
    {
        return this.sheetFormatProperties.getBaseColumnWidth();
    }
    
    public void setBaseColumnWidth(int width)
    {
        this.sheetFormatProperties.setBaseColumnWidth(width);
    }
        
    public int getCustomHeight()
    {
        return this.sheetFormatProperties.getCustomHeight(); 
    }
    
    public void setCustomHeight(int height)
    {
        this.sheetFormatProperties.setCustomHeight(height);
    }
    
    public double getDefaultColumnWidth()
    {
        return sheetFormatProperties.getDefaultColumnWidth(); 
    }
    
    public void setDefaultColumnWidth(double width)
    {
        sheetFormatProperties.setDefaultColumnWidth(width);
    }
    
    public double getDefaultRowHeight()
    {
        return sheetFormatProperties.getDefaultRowHeight(); 
    }
    
    public void setDefaultRowHeight(double height)
    {
        sheetFormatProperties.setDefaultRowHeight(height);
    }
    
    public int getOutlineLevelColumn()
    {
        return sheetFormatProperties.getOutlineLevelColumn();
    }
    
    public void setOutlineLevelColumn(int value)
    {
        sheetFormatProperties.setOutlineLevelColumn(value);
    }

    public int getOutlineLevelRow()
    {
        return sheetFormatProperties.getOutlineLevelRow();
    }
    
    public void setOutlineLevelRow(int value)
    {
        sheetFormatProperties.setOutlineLevelRow(value);
    }
    
    public boolean hasThickBottomBorder()
    {
        return sheetFormatProperties.hasThickBottomBorder();
    }
    
    public void setThickBottomBorder(boolean value)
    {
        sheetFormatProperties.setThickBottomBorder(value);
    }
    
    public boolean hasThickTopBorder()
    {
        return sheetFormatProperties.hasThickTopBorder();
    }
    
    public void setThickTopBorder(boolean value)
    {
        sheetFormatProperties.setThickTopBorder(value);
    }
    
    public boolean isHiddenByDefault()
    {
        return sheetFormatProperties.isHiddenByDefault();
    }
    
    public void setHiddenByDefault(boolean hiddenByDefault)
    {
        sheetFormatProperties.setHiddenByDefault(hiddenByDefault);
    }
    
    public SortState getSortState()
    {
        return sortState;
    }
    
    public void setSortState(SortState sortState)
    {
        this.sortState = sortState;
    }
    
    /**
     * These accessors pass through to sheetProperties, whose XML becomes the sheetPr element at
     * the start of the output.
     */
    public OutlineProperties getOutlineProperties()
    {
        return sheetProperties.getOutlineProperties();
    }
    
    public PageSetupProperties getPageSetupProperties()
    {
        return sheetProperties.getPageSetupProperties();
    }
    
    public SheetTabColor getSheetTabColor()
    {
        return sheetProperties.getSheetTabColor();
    }
    
    public void setSheetTabColor(SheetTabColor color)
    {
        sheetProperties.setSheetTabColor(color);
    }
    
    public String getCodeName()
    {
        return sheetProperties.getCodeName();
    }
    
    public void setCodeName(String value)
    {
        sheetProperties.setCodeName(value);
    }
    
    public boolean isEnableConditionalFormattingCalculations()
    {
        return sheetProperties.isEnableConditionalFormattingCalculations();
    }
    
    public void setEnableConditionalFormattingCalculations(boolean value)
    {
        sheetProperties.setEnableConditionalFormattingCalculations(value);
    }
    
    public boolean isFilterMode()
    {
        return sheetProperties.isFilterMode();
    }
    
    public void setFilterMode(boolean value)
    {
        sheetProperties.setFilterMode(value);
    }
    
    public boolean isPublished()
    {
        return sheetProperties.isPublished();
    }
    
    public void setPublished(boolean value)
    {
        sheetProperties.setPublished(value);
    }

    public boolean isSyncHorizontal()
    {
        return sheetProperties.isSyncHorizontal();
    }
    
    public void setSyncHorizontal(boolean value)
    {
        sheetProperties.setSyncHorizontal(value);
    }

    public String getSyncReference()
    {
        return sheetProperties.getSyncReference();
    }
    
    public void setSyncReference(String value)
    {
        sheetProperties.setSyncReference(value);
    }

    public boolean isSyncVertical()
    {
        return sheetProperties.isSyncVertical();
    }
    
    public void setSyncVertical(boolean value)
    {
        sheetProperties.setSyncVertical(value);
    }
    
    public boolean isTransitionFormulaEntry()
    {
        return sheetProperties.isTransitionFormulaEntry();
    }
    
    public void setTransitionFormulaEntry(boolean value)
    {
        sheetProperties.setTransitionFormulaEntry(value);
    }
    
    public boolean isTransitionFormulaEvaluation()
    {
        return sheetProperties.isTransitionFormulaEvaluation();
    }
    
    public void setTransitionFormulaEvaluation(boolean value)
    {
        sheetProperties.setTransitionFormulaEvaluation(value);
    }
    
    /**
     * Scans all cells in row order and then cell order, and builds a MasterSharedFormula from the
     * first cell whose formula is shared, has the requested group index and has a range. A
     * negative sharedGroupIndex never matches because of the final >= 0 test.
     */
    public MasterSharedFormula getSharedFormula(int sharedGroupIndex)
    {
        List<Cell> cells = this.getCells();
        
        for (Cell cell : cells)
        {
            if (cell.getFormula() != null && cell.getFormula().getType() == FormulaType.SHARED && cell.getFormula().getSharedGroupIndex() == sharedGroupIndex && cell.getFormula().getRangeOfCells() != null && cell.getFormula().getSharedGroupIndex() >= 0)
            {
                // The result combines the master cell's reference with the formula body and the
                // range of cells the shared group covers.
                return new MasterSharedFormula(cell.getReference(), cell.getFormula().getBody(), cell.getFormula().getRangeOfCells());
            }
        }
        
        // Null means no cell in the sheet holds the master formula for that group.
        return null;
    }
}
