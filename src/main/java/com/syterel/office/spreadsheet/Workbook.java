/*
 * Reads and writes a spreadsheet workbook package: open hands the stream to the base class to
 * unpack it into inputFileTable and contentTypeTable, finds the main workbook part by content
 * type, parses workbook.xml and then loads styles, shared strings, query tables, the calculation
 * chain, connections, external links, XML maps, the macro binary, revisions, user names and the
 * theme from their own parts. Saving rebuilds the content type table and every relationship from
 * scratch, writes each sheet and the parts it points to into a zip, numbers files with per-kind
 * counters and links them by relationship IDs built from object hash codes. toString renders
 * workbook.xml itself, and the long tail of accessors forwards to the property objects parsed from
 * that part. Both open and save publish the instance through the SharedSpreadsheet and
 * SharedOfficeDocument singletons while they run, under a lock on the SharedSpreadsheet instance.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.ContentTypeTable;
import com.syterel.office.FileFormatException;
import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.OfficeDocument;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.SharedOfficeDocument;
import com.syterel.office.Util;
import com.syterel.office.charts.ChartSpace;
import com.syterel.office.spreadsheet.connections.Connection;
import com.syterel.office.spreadsheet.connections.ConnectionsRoot;
import com.syterel.office.spreadsheet.externalLinks.ExternalLink;
import com.syterel.office.spreadsheet.pivotTables.PivotCache;
import com.syterel.office.spreadsheet.pivotTables.PivotCacheRecords;
import com.syterel.office.spreadsheet.queryTables.QueryTable;
import com.syterel.office.spreadsheet.revisions.RevisionHeader;
import com.syterel.office.spreadsheet.revisions.RevisionHeaderSet;
import com.syterel.office.spreadsheet.revisions.SharedUser;
import com.syterel.office.spreadsheet.revisions.Users;
import com.syterel.office.spreadsheet.styles.StyleSheet;
import com.syterel.office.themes.Theme;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Builds on OfficeDocument and uses its inherited state (contentTypeTable, inputFileTable,
 * customFileTable, documentRelationship, packageRelationship, mainDocumentFolderName,
 * mainDocumentFileName, theme, macro, the property objects and addFile); openImplementation fills
 * that state from a package and writePackage resets most of it before writing.
 */
public class Workbook extends OfficeDocument 
{
	/**
	 * Null unless the main part has an xmlMaps relationship or setXmlMaps was called; while null,
	 * writePackage writes no xmlMaps.xml and adds no relationship for it.
	 */
	private MapInfo xmlMaps;
	
	/**
	 * Set during open from which main-part content type was found, and read by writePackage to
	 * pick the content type of xl/workbook.xml; for example template true with macroEnabled false
	 * gives the template.main+xml type.
	 */
	private boolean template;
	private boolean macroEnabled;
	/**
	 * Only stored, exposed through useSharedStrings/setUseSharedStrings and copied by clone in
	 * this class.
	 */
	private boolean sharedStringsEnabled;
	/**
	 * Passed to the SharedStringTable constructor when writePackage replaces the shared string
	 * table at the start of each save.
	 */
	private boolean optimizeSharedStrings;
	
	/**
	 * These three start as default objects so a workbook built with the no-argument constructor
	 * can be rendered and saved; open replaces each only when the package holds the matching part.
	 */
	private StyleSheet styles = new StyleSheet();	
	/**
	 * Replaced by a newly constructed table at every save, before any sheet is serialised;
	 * sharedStrings.xml is written only if the table has items once all sheets are done.
	 */
	private SharedStringTable sharedStrings = new SharedStringTable();
	private CalculationChain calculationChains = new CalculationChain();
	
	/**
	 * Order matters: on save, a sheet's position i becomes sheetId i+1, and the per-kind counters
	 * in writePackage and toString number files in this order, so both must walk the list
	 * identically.
	 */
	private List<Sheet> sheets = new ArrayList<Sheet>();
	/**
	 * The workbook-level property objects and lists below are filled by parseWorkbookXml from the
	 * matching workbook.xml elements and written back in a fixed order by toString.
	 */
	private List<WorkbookView> views = new ArrayList<WorkbookView>();
	private CalculationProperties calculationProperties = new CalculationProperties();
	private List<CustomWorkbookView> customWorkbookViews = new ArrayList<CustomWorkbookView>();
	private List<DefinedName> definedNames = new ArrayList<DefinedName>();
	private List<FunctionGroup> functionGroups = new ArrayList<FunctionGroup>();
	private FileRecoveryProperties fileRecoveryProperties = new FileRecoveryProperties();
	private FileSharing fileSharing = new FileSharing();
	private FileVersion fileVersion = new FileVersion();
	private WorkbookProperties workbookProperties = new WorkbookProperties();
	private WorkbookProtection workbookProtection = new WorkbookProtection();
	private List<WebPublishingObject> webPublishingObjects = new ArrayList<WebPublishingObject>();
	private WebPublishingProperties webPublishingProperties = new WebPublishingProperties();
	private SmartTagProperties smartTagProperties = new SmartTagProperties();
	private List<SmartTagType> smartTagTypes = new ArrayList<SmartTagType>();
	/**
	 * Filled from the pivotCaches element on open, but writePackage clears it and refills it from
	 * the pivot tables of the worksheets, so after a save it holds only caches a pivot table
	 * points to, in first-use order.
	 */
	private List<PivotCache> pivotCaches = new ArrayList<PivotCache>();
	private ConnectionsRoot connectionsRoot = new ConnectionsRoot();
	/**
	 * Each entry is written as externalLinkN.xml with N its position plus one, and linked from the
	 * workbook with an ID of "rId" plus its hash code.
	 */
	private List<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
	/**
	 * Position k in this list fixes the saved name queryTable(k+1).xml; tables locate their query
	 * table here by object identity when their relationships are written.
	 */
	private List<QueryTable> queryTables = new ArrayList<QueryTable>();
	/**
	 * Null unless loaded from a revisionHeaders part or set; it gates writing the revision logs
	 * and userNames.xml.
	 */
	private RevisionHeaderSet revisionHeaderSet;
	
	/**
	 * Written to xl/revisions/userNames.xml only while revisionHeaderSet is non-null.
	 */
	private Users users = new Users();
	
	/**
	 * Creates an empty workbook with no sheets and the default style sheet, shared string table,
	 * calculation chain and property objects declared above.
	 */
	public Workbook()
	{

	}

	/**
	 * Opens a workbook from an existing file.
	 * 
	 * @param path The path of the file.
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	public Workbook(String path) throws IOException, XMLStreamException
	{
		// The file stream is opened and closed inside open(String), so nothing is left open after
		// this constructor returns or throws.
		open(path);
	}

	/**
	 * Opens a workbook from an existing InputStream.
	 * 
	 * @param inputStream The InputStream from which to load the workbook.
	 * @throws IOException
	 * @throws XMLStreamException
	 */
	public Workbook(InputStream inputStream) throws IOException, XMLStreamException
	{
		// The caller keeps ownership of the stream; nothing in this class closes a stream passed
		// to open(InputStream).
		open(inputStream);
	}

	@Override
	public void open(String path) throws IOException, XMLStreamException
	{
		// The stream is closed in the finally block whether parsing succeeds or throws; if the
		// file cannot be opened, the FileInputStream constructor throws before the try is entered.
		java.io.File file = new java.io.File(path);
		java.io.FileInputStream inputStream = new java.io.FileInputStream(file);
		
		try	
		{
			open(inputStream);
		}
		finally
		{
			inputStream.close();
		}
	}

	@Override
	public void open(InputStream inputStream) throws IOException, XMLStreamException
	{
		// Publishes this workbook through both singletons while the package is parsed; the lock on
		// the SharedSpreadsheet instance means only one open or save using it runs at a time, and
		// writePackage takes the same two locks in the same order.
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
		SharedOfficeDocument sharedOfficeDocument = SharedOfficeDocument.getInstance();
		
		synchronized(sharedSpreadsheet)
		{
			synchronized(this)
			{
				// Set before parsing starts and cleared in the finally block even when parsing
				// throws, so the singletons hold no reference to this workbook once open returns.
				sharedSpreadsheet.setWorkbook(this);
				sharedOfficeDocument.setOfficeDocument(this);
				
				try
				{
					openImplementation(inputStream);
				}
				finally
				{
					sharedSpreadsheet.setWorkbook(null);
					sharedOfficeDocument.setOfficeDocument(null);
				}
			}
		}
	}

	@Override
	protected void openImplementation(InputStream inputStream) throws IOException, XMLStreamException
	{
		try
		{
			// Lets OfficeDocument unpack the package into inputFileTable and contentTypeTable; a
			// FileFormatException from that step is rethrown as a new one with a fixed message.
			super.openImplementation(inputStream);
		}
		catch (FileFormatException e)
		{
			throw new FileFormatException("The file format is invalid");
		}
		
		// The standard workbook content type is looked up first; the three alternatives below are
		// consulted only when it is absent.
		String documentPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml");

		String documentTemplatePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml");
		String documentMacroEnabledPath = contentTypeTable.getPartName("application/vnd.ms-excel.sheet.macroEnabled.main+xml");
		String documentMacroEnabledTemplatePath = contentTypeTable.getPartName("application/vnd.ms-excel.template.macroEnabled.main+xml");

		// Tried in the order template, macro-enabled, macro-enabled template; each branch sets the
		// flags that writePackage later turns back into the same content type, and a package with
		// none of the four types is rejected.
		if (documentPath == null)
		{
			if (documentTemplatePath != null)
			{
				documentPath = documentTemplatePath;
				template = true;
			}
			else if (documentMacroEnabledPath != null)
			{
				documentPath = documentMacroEnabledPath;
				macroEnabled = true;
			}
			else if (documentMacroEnabledTemplatePath != null)
			{
				documentPath = documentMacroEnabledTemplatePath;
				template = true;
				macroEnabled = true;
			}
			else
			{
				throw new FileFormatException("Main document part missing!");
			}
		}

		// Splits the part name at its first slash; for "xl/workbook.xml" the index is 2, giving
		// folder "xl" and file "workbook.xml". With no slash the index is -1, the whole name
		// becomes the file name and the folder keeps its prior value.
		int index = documentPath.indexOf("/");

		if (index >= 0)
		{
			mainDocumentFolderName = documentPath.substring(0, index);
		}

		mainDocumentFileName = documentPath.substring(index + 1);

		// For folder "xl" and file "workbook.xml" this yields "xl/_rels/workbook.xml.rels"; with
		// an empty folder the next branch drops the leading folder and slash, giving
		// "_rels/workbook.xml.rels".
		String relationshipItemPath = mainDocumentFolderName + "/_rels/" + mainDocumentFileName + ".rels";

		if (mainDocumentFolderName.length() == 0)
		{
			relationshipItemPath = "_rels/" + mainDocumentFileName + ".rels";
		}

		// documentRelationship must be in place before parseWorkbookXml runs, because that method
		// resolves each sheet and pivot cache r:id against it.
		byte[] buffer = (byte[]) inputFileTable.get(relationshipItemPath);
		documentRelationship = new Relationship(buffer);

		// Each optional part below is located by content type alone; when a type is not
		// registered, the default object from the field declaration is kept.
		String stylesPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");

		if (stylesPath != null)
		{
			buffer = (byte[]) inputFileTable.get(stylesPath);
			styles = new StyleSheet(buffer);
		}

		String sharedStringsPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");

		if (sharedStringsPath != null)
		{
			buffer = (byte[]) inputFileTable.get(sharedStringsPath);
			sharedStrings = new SharedStringTable(buffer);
		}
		
		// Query tables are read before workbook.xml, so the queryTables list is already filled
		// when the sheets are built; each keeps its package path through setInternalPath.
		String[] queryTablePaths = contentTypeTable.getPartNames("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");

		if (queryTablePaths != null && queryTablePaths.length > 0)
		{
			for (int i = 0; i < queryTablePaths.length; i++)
			{
				buffer = (byte[]) inputFileTable.get(queryTablePaths[i]);
				QueryTable queryTable = new QueryTable(buffer);
				
				queryTable.setInternalPath(queryTablePaths[i]);
				
				queryTables.add(queryTable);
			}
		}
		
		// Parsing workbook.xml creates the sheets, views, defined names and pivot caches, and
		// relies on documentRelationship and mainDocumentFolderName set above.
		buffer = (byte[]) inputFileTable.get(documentPath);
		parseWorkbookXml(buffer);

		String calculationChainPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml");

		if (calculationChainPath != null)
		{
			buffer = (byte[]) inputFileTable.get(calculationChainPath);
			calculationChains = new CalculationChain(buffer);
		}

		String connectionsPartName = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");

		if (connectionsPartName != null)
		{
			buffer = (byte[]) inputFileTable.get(connectionsPartName);
			connectionsRoot = new ConnectionsRoot(buffer);
		}

		// Each external link gets its own .rels file path from Util.getRelationshipFilePath; when
		// that file is missing, the link is built with a null relationship.
		String[] externalLinkPaths = contentTypeTable.getPartNames("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");

		if (externalLinkPaths != null && externalLinkPaths.length > 0)
		{
			for (int i = 0; i < externalLinkPaths.length; i++)
			{
				relationshipItemPath = Util.getRelationshipFilePath(externalLinkPaths[i]);

				Relationship relationship = null;
				buffer = (byte[]) inputFileTable.get(relationshipItemPath);

				if (buffer != null)
				{
					relationship = new Relationship(buffer);
				}

				buffer = (byte[]) inputFileTable.get(externalLinkPaths[i]);
				ExternalLink externalLink = new ExternalLink(buffer, relationship);

				externalLinks.add(externalLink);
			}
		}

		// XML maps and the macro binary are found through relationships of the main part, not by
		// content type, and their targets are resolved relative to the main folder; for folder
		// "xl" and target "vbaProject.bin" the part read is "xl/vbaProject.bin".
		if (documentRelationship != null)
		{
			RelationshipItem relationshipItem = documentRelationship.getItems().getByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps");

			if (relationshipItem != null)
			{
				String target = relationshipItem.getTarget();

				String part = mainDocumentFolderName + "/" + target;

				if (mainDocumentFolderName.length() == 0)
				{
					part = target;
				}

				buffer = (byte[]) inputFileTable.get(part);
				xmlMaps = new MapInfo(buffer);
			}

			relationshipItem = documentRelationship.getItems().getByType("http://schemas.microsoft.com/office/2006/relationships/vbaProject");

			if (relationshipItem != null)
			{
				String target = relationshipItem.getTarget();

				String part = mainDocumentFolderName + "/" + target;

				if (mainDocumentFolderName.length() == 0)
				{
					part = target;
				}

				// The macro bytes are kept as read and written back unchanged as xl/vbaProject.bin
				// on save.
				macro = (byte[]) inputFileTable.get(part);
			}
		}
		
		String revisionHeadersPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");

		if (revisionHeadersPath != null)
		{
			// documentPath is reused here as the folder of the revision headers part; for
			// "xl/revisions/revisionHeaders.xml" it becomes "xl/revisions", which is handed to
			// RevisionHeaderSet as its base path.
			documentPath = revisionHeadersPath.substring(0, revisionHeadersPath.lastIndexOf("/"));

			relationshipItemPath = Util.getRelationshipFilePath(revisionHeadersPath);

			Relationship relationship = null;
			buffer = (byte[]) inputFileTable.get(relationshipItemPath);

			if (buffer != null)
			{
				relationship = new Relationship(buffer);
			}

			buffer = (byte[]) inputFileTable.get(revisionHeadersPath);
			revisionHeaderSet = new RevisionHeaderSet(buffer, relationship, documentPath);																								
		}
		
		// Replaces the default Users object only when a userNames part is registered.
		String usersPath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");

		if (usersPath != null)
		{
			buffer = (byte[]) inputFileTable.get(usersPath);
			users = new Users(buffer);
		}
		
		// Only the single part name returned for the theme content type is loaded; its .rels file
		// is optional and passed as null when absent.
		String themePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.theme+xml");

		if (themePath != null)
		{
			relationshipItemPath = Util.getRelationshipFilePath(themePath);

			Relationship relationship = null;
			buffer = (byte[]) inputFileTable.get(relationshipItemPath);

			if (buffer != null)
			{
				relationship = new Relationship(buffer);
			}

			buffer = (byte[]) inputFileTable.get(themePath);
			theme = new Theme(buffer, relationship);
		}
	}

	@Override
	public void save(String path) throws IOException
	{
		// Defaults to refusing to replace an existing file.
		save(path, false);
	}

	@Override
	public void save(String path, boolean overwrite) throws IOException
	{
		java.io.File file = new java.io.File(path);

		// An existing regular file is deleted when overwrite is true and refused with an
		// IOException otherwise; when the path is a directory neither branch applies and the
		// FileOutputStream constructor decides.
		if (overwrite && file.exists() && !file.isDirectory())
		{
			file.delete();
		}
		else if (!overwrite && file.exists() && !file.isDirectory())
		{
			throw new IOException("File already exists.");
		}

		// The file stream is closed in finally, so a failure while writing the package still
		// releases the file.
		java.io.FileOutputStream outputStream = new java.io.FileOutputStream(file);

		try
		{
			writePackage(outputStream);
		}
		finally
		{
			outputStream.close();
		}
	}

	@Override
	public void save(OutputStream outputStream) throws IOException
	{
		// writePackage wraps this stream in a ZipOutputStream and closes it, and closing a
		// ZipOutputStream also closes the stream it wraps, so the caller's stream is closed when
		// this returns.
		writePackage(outputStream);
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		// The whole package is serialised into memory on each call, so each call re-runs
		// writePackage and rebuilds the relationships and content types.
		java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
		writePackage(outputStream);
		return new java.io.ByteArrayInputStream(outputStream.toByteArray());
	}

	@Override
	public byte[] getBytes() throws IOException
	{
		// Same in-memory serialisation as getInputStream, returning the finished zip bytes
		// directly.
		java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();

		writePackage(outputStream);
		return outputStream.toByteArray();
	}

	public List<Cell> getCells(String formula)
	{
		// Null input, a missing "!" and an unknown sheet name each return a new empty list rather
		// than null.
		if (formula == null)
		{
			return new ArrayList<Cell>();
		}

		// Splits at the first "!" and strips every single quote from the sheet part; for "'My
		// Sheet'!A1" the index is 10, the name becomes "My Sheet" and the reference "A1" is passed
		// to CellReference.
		int index = formula.indexOf("!");

		if (index == -1)
		{
			return new ArrayList<Cell>();
		}

		String worksheetName = formula.substring(0, index);
		worksheetName = worksheetName.replace("'", "");

		// get matches the name exactly with equals, so the text before "!" must match the stored
		// sheet name in case and spacing once quotes are removed.
		Worksheet worksheet = (Worksheet)get(worksheetName);

		if (worksheet == null)
		{
			return new ArrayList<Cell>();
		}

		if (formula.length() > index)
		{
			String reference = formula.substring(index + 1);
			return worksheet.get(new CellReference(reference));
		}
		else
		{
			return new ArrayList<Cell>();
		}
	}
	
	/**
	 * Builds the whole package into a zip on the given stream in a fixed order: sheets and their
	 * dependent parts first, then the pivot caches gathered from them, document properties, shared
	 * strings and the workbook-level parts, then workbook.xml, and last the two relationship files
	 * and the content type table, since every earlier step adds entries to them. Returns the zip
	 * stream, which is already closed.
	 */
	private OutputStream writePackage(OutputStream outputStream) throws IOException
	{
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
		SharedOfficeDocument sharedOfficeDocument = SharedOfficeDocument.getInstance();
		
		// Takes the same two locks, in the same order, as open(InputStream).
		synchronized(sharedSpreadsheet)
		{
		synchronized(this)
		{
			// The singletons point at this workbook while parts are serialised and are reset once
			// every part has been added.
			sharedSpreadsheet.setWorkbook(this);
			sharedOfficeDocument.setOfficeDocument(this);
			
			// The inherited outputStream field is pointed at the zip stream before the first
			// addFile call.
			java.util.zip.ZipOutputStream zipOutputStream = new java.util.zip.ZipOutputStream(outputStream);
			this.outputStream = zipOutputStream;

			// Fresh tables discard whatever was loaded on open, so every relationship and content
			// type in the saved package is created during this call.
			contentTypeTable = new ContentTypeTable();
			
			documentRelationship = new Relationship();
			packageRelationship = new Relationship();
			
			// Default content types keyed by file extension; image and custom-file extensions are
			// added later only when not already present, so these entries take precedence.
			contentTypeTable.getDefaultContentTypes().put("xml", "application/xml");				
			contentTypeTable.getDefaultContentTypes().put("doc", "application/msword");
			contentTypeTable.getDefaultContentTypes().put("xls", "application/vnd.ms-excel");
			contentTypeTable.getDefaultContentTypes().put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			contentTypeTable.getDefaultContentTypes().put("ppt", "application/vnd.ms-powerpoint");
			contentTypeTable.getDefaultContentTypes().put("rels", "application/vnd.openxmlformats-package.relationships+xml");
			contentTypeTable.getDefaultContentTypes().put("odttf", "application/vnd.openxmlformats-officedocument.obfuscatedFont");
			contentTypeTable.getDefaultContentTypes().put("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");
			contentTypeTable.getDefaultContentTypes().put("bin", "application/vnd.openxmlformats-officedocument.oleObject");
			
			// Maps the two flags back to one of four main-part content types; both false keeps the
			// standard sheet.main+xml type.
			String documentContentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
			
			if (template && !macroEnabled)
			{
				documentContentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml";
			}
			else if (!template && macroEnabled)
			{
				documentContentType = "application/vnd.ms-excel.sheet.macroEnabled.main+xml";
			}
			else if (template && macroEnabled)
			{
				documentContentType = "application/vnd.ms-excel.template.macroEnabled.main+xml";
			}		
		
			// A per-save registry that this method reads images, charts, embedded chart objects
			// and header/footer images back out of after serialising the parts that point to them;
			// it is disposed at the end of the save.
			SharedObjects sharedObjects = SharedObjects.create();
			
			// Replaced before any sheet is serialised; optimizeSharedStrings is handed to the new
			// table.
			sharedStrings = new SharedStringTable(optimizeSharedStrings);
			
			int index;
			
			// Emptied here and rebuilt from the pivot tables of the worksheets below, so a cache's
			// index in this list decides its pivotCacheDefinition file number.
			pivotCaches.clear();
			
			if (sheets != null)
			{
				// Sheet counters run per sheet kind, so worksheets, dialog sheets and chart sheets
				// each start at sheet1.xml in their own folder; drawing, vml, chart, table, pivot
				// table and comment counters run across all sheets of the save. toString uses the
				// same per-kind sheet numbering over the same list order, which keeps its r:id
				// targets pointing at these files.
				int worksheetCounter = 1;
				int dialogSheetCounter = 1;
				int chartSheetCounter = 1;
				int drawingCounter = 1;
				int vmlDrawingCounter = 1;
				int chartCounter = 1;
				int tableCounter = 1;
				int pivotTableCounter = 1;
				int commentCounter = 1;

				for (int j = 0; j < sheets.size(); j++)
				{
					if (sheets.get(j) instanceof Worksheet)
					{
						Worksheet worksheet = (Worksheet) sheets.get(j);

						String fileName = "sheet" + worksheetCounter + ".xml";
						// Relationship IDs in this method are "rId" followed by the target
						// object's hashCode, so an object whose hash is 12345 gets "rId12345" and
						// the same object produces the same ID wherever it is computed.
						addFile("xl/worksheets/" + fileName, worksheet.toString());

						contentTypeTable.getOverrideContentTypes().put("/xl/worksheets/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");
						worksheetCounter++;

						// Table targets are relative to xl/worksheets, so table3.xml is addressed
						// as "../tables/table3.xml"; tableCounter keeps rising across worksheets,
						// so a second worksheet's first table gets the next free number.
						for (int i = 0; i < worksheet.getTables().size(); i++)
						{
							String tableFileName = "table" + tableCounter + ".xml";

							contentTypeTable.getOverrideContentTypes().put("/xl/tables/" + tableFileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml");
							tableCounter++;

							String part = "../tables/" + tableFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table", part);
							relationshipItem.setID("rId" + worksheet.getTables().get(i).hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/tables/" + tableFileName, worksheet.getTables().get(i).toString());

							// The query table is found in queryTables by identity, and its
							// position k gives the same queryTable(k+1).xml name that the query
							// table loop writes later; if it is not in the list, the table's .rels
							// file is still written with no items.
							if (worksheet.getTables().get(i).getQueryTable() != null)
							{
								Relationship tableRelationship = new Relationship();

								for (int k = 0; k < queryTables.size(); k++)
								{
									if (queryTables.get(k) == worksheet.getTables().get(i).getQueryTable())
									{
										String queryTableFileName = "queryTable" + (k + 1) + ".xml";

										part = "../queryTables/" + queryTableFileName;

										relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable", part);
										relationshipItem.setID("rId" + worksheet.getTables().get(i).getQueryTable().hashCode());

										tableRelationship.getItems().add(relationshipItem);

										break;
									}
								}

								addFile("xl/tables/_rels/" + tableFileName + ".rels", tableRelationship.toString());
							}
						}					

						// Objects with a null file name get neither a relationship nor a file; an
						// object with a name but no buffer still gets its relationship and content
						// type, but no file is added.
						for (int i = 0; i < worksheet.getEmbeddedObjects().size(); i++)
						{
							String embeddedFileName = worksheet.getEmbeddedObjects().get(i).getFileName();

							if (embeddedFileName != null)
							{
								embeddedFileName = Util.replaceFileNameEscapeCharacters(embeddedFileName);

								contentTypeTable.getOverrideContentTypes().put("/xl/embeddings/" + embeddedFileName, "application/vnd.openxmlformats-officedocument.oleObject");

								String part = "../embeddings/" + embeddedFileName;

								RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", part);
								relationshipItem.setID("rId" + worksheet.getEmbeddedObjects().get(i).hashCode());
								worksheet.relationship.getItems().add(relationshipItem);

								if (worksheet.getEmbeddedObjects().get(i).getBuffer() != null)
								{
									addFile("xl/embeddings/" + embeddedFileName, worksheet.getEmbeddedObjects().get(i).getBuffer());
								}
							}
						}

						// Controls follow the embedded-object pattern under xl/activeX; null
						// controls and controls without an embedded file are skipped.
						for (int i = 0; i < worksheet.getControls().size(); i++)
						{
							if (worksheet.getControls().get(i) != null && worksheet.getControls().get(i).getEmbeddedFile() != null)
							{
								String embeddedFileName = worksheet.getControls().get(i).getEmbeddedFile().getName();

								if (embeddedFileName != null)
								{
									embeddedFileName = Util.replaceFileNameEscapeCharacters(embeddedFileName);

									contentTypeTable.getOverrideContentTypes().put("/xl/activeX/" + embeddedFileName, "application/vnd.ms-office.activeX+xml");

									String part = "../activeX/" + embeddedFileName;

									RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control", part);
									relationshipItem.setID("rId" + worksheet.getControls().get(i).getEmbeddedFile().hashCode());
									worksheet.relationship.getItems().add(relationshipItem);

									if (worksheet.getControls().get(i).getEmbeddedFile().getBytes() != null)
									{
										addFile("xl/activeX/" + embeddedFileName, worksheet.getControls().get(i).getEmbeddedFile().getBytes());
									}
								}
							}
						}											

						// The relationship target uses the escaped file name while the extension
						// for the default content type is taken from the unescaped name; for
						// "bg.png" an absent "png" entry is added as "image/png".
						if (worksheet.getBackgroundImage() != null)
						{
							String backgroundImageFileName = worksheet.getBackgroundImage().getFileName();
							backgroundImageFileName = Util.replaceFileNameEscapeCharacters(backgroundImageFileName);

							String part = "../media/" + backgroundImageFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", part);
							relationshipItem.setID("rId" + worksheet.getBackgroundImage().hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							if (worksheet.getBackgroundImage().getBuffer() != null)
							{
								addFile("xl/media/" + backgroundImageFileName, worksheet.getBackgroundImage().getBuffer());
							}

							if (worksheet.getBackgroundImage().getFileName() != null)
							{
								index = worksheet.getBackgroundImage().getFileName().lastIndexOf(".");

								if (index >= 0)
								{
									String extension = worksheet.getBackgroundImage().getFileName().substring(index + 1);

									String contentType = (String) contentTypeTable.getDefaultContentTypes().get(extension);

									if (contentType == null)
									{
										contentTypeTable.getDefaultContentTypes().put(extension, "image/" + extension);
									}
								}
							}
						}
						
						// Comment parts sit directly under xl, so the target from xl/worksheets is
						// "../commentsN.xml".
						if (worksheet.getCommentSet() != null)
						{
							String commentFileName = "comments" + commentCounter + ".xml";

							contentTypeTable.getOverrideContentTypes().put("/xl/" + commentFileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml");
							commentCounter++;

							String part = "../" + commentFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments", part);
							relationshipItem.setID("rId" + worksheet.getCommentSet().hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/" + commentFileName, worksheet.getCommentSet().toString());
						}

						// Pivot table files are numbered across all worksheets; each table with a
						// cache gets its own .rels pointing at the definition file for that cache.
						for (int i = 0; i < worksheet.getPivotTables().size(); i++)
						{
							String pivotTableFileName = "pivotTable" + pivotTableCounter + ".xml";
							pivotTableCounter++;

							String part = "../pivotTables/" + pivotTableFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable", part);
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/pivotTables/" + pivotTableFileName, worksheet.getPivotTables().get(i).toString());

							contentTypeTable.getOverrideContentTypes().put("/xl/pivotTables/" + pivotTableFileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml");

							if (worksheet.getPivotTables().get(i).getPivotCache() != null)
							{
								Relationship pivotCacheRelationship = new Relationship();
								int cacheID = 0;

								// Deduplicates caches by equals: two tables sharing one cache both
								// point at pivotCacheDefinition1.xml, and a third table with a new
								// cache is appended and gets pivotCacheDefinition2.xml.
								if (pivotCaches.contains(worksheet.getPivotTables().get(i).getPivotCache()))
								{
									cacheID = pivotCaches.indexOf(worksheet.getPivotTables().get(i).getPivotCache());
								}
								else
								{
									pivotCaches.add(worksheet.getPivotTables().get(i).getPivotCache());
									cacheID = pivotCaches.size() - 1;
								}

								part = "../pivotCache/pivotCacheDefinition" + (cacheID + 1) + ".xml";

								RelationshipItem pivotRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", part);
								pivotRelationshipItem.setID("rId" + worksheet.getPivotTables().get(i).getPivotCache().hashCode());
								pivotCacheRelationship.getItems().add(pivotRelationshipItem);

								addFile("xl/pivotTables/_rels/" + pivotTableFileName + ".rels", pivotCacheRelationship.toString());
							}
						}

						if (worksheet.drawingObjects != null)
						{
							// The chart map is cleared before the drawing is serialised, so the
							// charts read from it afterwards are those registered while this
							// drawing's toString ran.
							sharedObjects.getCharts().clear();

							String drawingFileName = "drawing" + drawingCounter + ".xml";
							drawingCounter++;

							contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + drawingFileName, "application/vnd.openxmlformats-officedocument.drawing+xml");

							String part = "../drawings/" + drawingFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", part);
							relationshipItem.setID("rId" + worksheet.drawingObjects.hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + drawingFileName, worksheet.drawingObjects.toString());

							Relationship drawingRelationship = new Relationship();

							// The image map is not cleared here, so the drawing's .rels lists
							// every image entry in the map at this point. Image targets are
							// relative to xl, so "media/image1.png" becomes "../media/image1.png"
							// as seen from xl/drawings.
							if (sharedObjects.getImages().size() > 0)
							{
								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}
							}		

							// Each chart gets the next global chart number and a cloned
							// relationship item retargeted at its file; the embedded-object map is
							// cleared just before the chart is serialised, so the entries read
							// after it are the ones that chart registered.
							for (RelationshipItem relationshipItem2 : sharedObjects.getCharts().keySet()) 
							{
								String chartFileName = "chart" + chartCounter + ".xml";
								String filePath = "xl/charts/" + chartFileName;

								RelationshipItem clone = relationshipItem2.clone();
								clone.setTarget("../charts/" + chartFileName);

								drawingRelationship.getItems().add(clone);

								sharedObjects.getEmbeddedChartObjects().clear();

								addFile(filePath, sharedObjects.getCharts().get(relationshipItem2).toString());

								contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");

								Relationship chartRelationship = new Relationship();

								for (RelationshipItem relationshipItem3 : sharedObjects.getEmbeddedChartObjects().keySet()) 
								{
									chartRelationship.getItems().add(relationshipItem3);
									// Each embedded object is written to "xl" followed by its
									// target passed through Util.trim, and its relationship item
									// is added to the chart's .rels as is.
									addFile("xl" + Util.trim(relationshipItem3.getTarget(), "."), (byte[]) sharedObjects.getEmbeddedChartObjects().get(relationshipItem3));
								}

								ChartSpace chartSpace = (ChartSpace) sharedObjects.getCharts().get(relationshipItem2);

								// A chart's user shapes are written as chartDrawingN.xml with the
								// same N as the chart, and linked from the chart's own .rels.
								if (chartSpace.getUserShapes() != null)
								{
									String chartDrawingFileName = "chartDrawing" + chartCounter + ".xml";
									filePath = "xl/drawings/" + chartDrawingFileName;

									addFile(filePath, chartSpace.getUserShapes().toString());

									part = "../drawings/" + chartDrawingFileName;

									relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", part);
									relationshipItem.setID("rId" + chartSpace.getUserShapes().hashCode());
									chartRelationship.getItems().add(relationshipItem);

									contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
								}

								// A chart .rels file is written only when the chart has embedded
								// objects or user shapes.
								if (chartRelationship.getItems().size() > 0)
								{
									addFile("xl/charts/_rels/" + chartFileName + ".rels", chartRelationship.toString());
								}

								chartCounter++;
							}

							// The drawing's .rels file is written even when it holds no items.
							addFile("xl/drawings/_rels/" + drawingFileName + ".rels", drawingRelationship.toString());
						}

						// The normal and header/footer VML drawings share vmlDrawingCounter, and
						// neither gets an override content type because the "vml" default added
						// above covers them; each is written only when it has content.
						if (worksheet.vmlDrawing.getContent().size() > 0)
						{
							String vmlFileName = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + vmlFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + worksheet.vmlDrawing.hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + vmlFileName, worksheet.vmlDrawing.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);

									relationshipItem2.getTarget().lastIndexOf(".");
								}

								addFile("xl/drawings/_rels/" + vmlFileName + ".rels", drawingRelationship.toString());
							}
						}

						if (worksheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String vmlFileName = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + vmlFileName;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + worksheet.vmlDrawingHeaderFooter.hashCode());
							worksheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + vmlFileName, worksheet.vmlDrawingHeaderFooter.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}

								addFile("xl/drawings/_rels/" + vmlFileName + ".rels", drawingRelationship.toString());
							}
						}

						// The sheet's .rels file is written only if at least one item was added,
						// once every dependent part above has contributed its entry.
						if (worksheet.relationship.getItems().size() > 0)
						{
							addFile("xl/worksheets/_rels/" + fileName + ".rels", worksheet.relationship.toString());
						}
					}
					else if (sheets.get(j) instanceof DialogSheet)
					{
						// Dialog sheets follow the worksheet pattern for drawings and VML, but are
						// written under xl/dialogsheets with their own sheet counter and have no
						// tables, embeddings, comments or pivot tables.
						DialogSheet dialogSheet = (DialogSheet) sheets.get(j);

						String fileName = "sheet" + dialogSheetCounter + ".xml";
						addFile("xl/dialogsheets/" + fileName, sheets.get(j).toString());

						contentTypeTable.getOverrideContentTypes().put("/xl/dialogsheets/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml");
						dialogSheetCounter++;								

						if (dialogSheet.drawingObjects != null)
						{
							sharedObjects.getCharts().clear();

							String fileName2 = "drawing" + drawingCounter + ".xml";
							drawingCounter++;

							contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + fileName2, "application/vnd.openxmlformats-officedocument.drawing+xml");

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", part);
							relationshipItem.setID("rId" + dialogSheet.drawingObjects.hashCode());
							dialogSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, dialogSheet.drawingObjects.toString());

							Relationship drawingRelationship = new Relationship();

							if (sharedObjects.getImages().size() > 0)
							{
								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}
							}

							for (RelationshipItem relationshipItem2 : sharedObjects.getCharts().keySet()) 
							{
								String chartFileName = "chart" + chartCounter + ".xml";
								String filePath = "xl/charts/" + chartFileName;

								RelationshipItem clone = relationshipItem2.clone();
								clone.setTarget("../charts/" + chartFileName);

								drawingRelationship.getItems().add(clone);

								sharedObjects.getEmbeddedChartObjects().clear();

								addFile(filePath, sharedObjects.getCharts().get(relationshipItem2).toString());

								contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");

								Relationship chartRelationship = new Relationship();

								for (RelationshipItem relationshipItem3 : sharedObjects.getEmbeddedChartObjects().keySet()) 
								{
									chartRelationship.getItems().add(relationshipItem3);
									addFile("xl" + Util.trim(relationshipItem3.getTarget(), "."), (byte[]) sharedObjects.getEmbeddedChartObjects().get(relationshipItem3));
								}

								ChartSpace chartSpace = (ChartSpace) sharedObjects.getCharts().get(relationshipItem2);

								if (chartSpace.getUserShapes() != null)
								{
									String chartDrawingFileName = "chartDrawing" + chartCounter + ".xml";
									filePath = "xl/drawings/" + chartDrawingFileName;

									addFile(filePath, chartSpace.getUserShapes().toString());

									part = "../drawings/" + chartDrawingFileName;

									relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", part);
									relationshipItem.setID("rId" + chartSpace.getUserShapes().hashCode());
									chartRelationship.getItems().add(relationshipItem);

									contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
								}

								if (chartRelationship.getItems().size() > 0)
								{
									addFile("xl/charts/_rels/" + chartFileName + ".rels", chartRelationship.toString());
								}

								chartCounter++;
							}

							addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
						}

						if (dialogSheet.vmlDrawing.getContent().size() > 0)
						{
							String fileName2 = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + dialogSheet.vmlDrawing.hashCode());
							dialogSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, dialogSheet.vmlDrawing.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}

								addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
							}
						}	

						if (dialogSheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String fileName2 = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + dialogSheet.vmlDrawingHeaderFooter.hashCode());
							dialogSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, dialogSheet.vmlDrawingHeaderFooter.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}

								addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
							}
						}	

						if (dialogSheet.relationship.getItems().size() > 0)
						{
							addFile("xl/dialogsheets/_rels/" + fileName + ".rels", dialogSheet.relationship.toString());
						}
					}
					else if (sheets.get(j) instanceof ChartSheet)
					{
						// Chart sheets follow the same drawing and VML pattern under
						// xl/chartsheets with their own sheet counter.
						ChartSheet chartSheet = (ChartSheet) sheets.get(j);

						String fileName = "sheet" + chartSheetCounter + ".xml";
						addFile("xl/chartsheets/" + fileName, sheets.get(j).toString());

						contentTypeTable.getOverrideContentTypes().put("/xl/chartsheets/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml");
						chartSheetCounter++;								

						if (chartSheet.drawingObjects != null)
						{
							sharedObjects.getCharts().clear();

							String fileName2 = "drawing" + drawingCounter + ".xml";
							drawingCounter++;

							contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + fileName2, "application/vnd.openxmlformats-officedocument.drawing+xml");

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", part);
							relationshipItem.setID("rId" + chartSheet.drawingObjects.hashCode());
							chartSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, chartSheet.drawingObjects.toString());

							Relationship drawingRelationship = new Relationship();

							if (sharedObjects.getImages().size() > 0)
							{
								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}
							}

							for (RelationshipItem relationshipItem2 : sharedObjects.getCharts().keySet()) 
							{
								String chartFileName = "chart" + chartCounter + ".xml";
								String filePath = "xl/charts/" + chartFileName;

								RelationshipItem clone = relationshipItem2.clone();
								clone.setTarget("../charts/" + chartFileName);

								drawingRelationship.getItems().add(clone);

								sharedObjects.getEmbeddedChartObjects().clear();

								addFile(filePath, sharedObjects.getCharts().get(relationshipItem2).toString());

								contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");

								Relationship chartRelationship = new Relationship();

								for (RelationshipItem relationshipItem3 : sharedObjects.getEmbeddedChartObjects().keySet()) 
								{
									chartRelationship.getItems().add(relationshipItem3);
									addFile("xl" + Util.trim(relationshipItem3.getTarget(), "."), (byte[]) sharedObjects.getEmbeddedChartObjects().get(relationshipItem3));
								}

								ChartSpace chartSpace = (ChartSpace) sharedObjects.getCharts().get(relationshipItem2);

								if (chartSpace.getUserShapes() != null)
								{
									String chartDrawingFileName = "chartDrawing" + chartCounter + ".xml";
									filePath = "xl/drawings/" + chartDrawingFileName;

									addFile(filePath, chartSpace.getUserShapes().toString());

									part = "../drawings/" + chartDrawingFileName;

									relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", part);
									relationshipItem.setID("rId" + chartSpace.getUserShapes().hashCode());
									chartRelationship.getItems().add(relationshipItem);

									contentTypeTable.getOverrideContentTypes().put("/" + filePath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
								}

								if (chartRelationship.getItems().size() > 0)
								{
									addFile("xl/charts/_rels/" + chartFileName + ".rels", chartRelationship.toString());
								}

								chartCounter++;
							}

							addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
						}

						if (chartSheet.vmlDrawing.getContent().size() > 0)
						{
							String fileName2 = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + chartSheet.vmlDrawing.hashCode());
							chartSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, chartSheet.vmlDrawing.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}

								addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
							}
						}	

						if (chartSheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String fileName2 = "vmlDrawing" + vmlDrawingCounter + ".vml";
							vmlDrawingCounter++;

							String part = "../drawings/" + fileName2;

							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", part);
							relationshipItem.setID("rId" + chartSheet.vmlDrawingHeaderFooter.hashCode());
							chartSheet.relationship.getItems().add(relationshipItem);

							addFile("xl/drawings/" + fileName2, chartSheet.vmlDrawingHeaderFooter.toString());

							if (sharedObjects.getImages().size() > 0)
							{
								Relationship drawingRelationship = new Relationship();

								for (RelationshipItem relationshipItem2 : sharedObjects.getImages().keySet())
								{
									RelationshipItem clone = relationshipItem2.clone();
									clone.setTarget("../" + relationshipItem2.getTarget());
									drawingRelationship.getItems().add(clone);
								}

								addFile("xl/drawings/_rels/" + fileName2 + ".rels", drawingRelationship.toString());
							}
						}	

						if (chartSheet.relationship.getItems().size() > 0)
						{
							addFile("xl/chartsheets/_rels/" + fileName + ".rels", chartSheet.relationship.toString());
						}
					}
				}
			}

			// pivotCacheCounter equals i+1 on each pass, so the file for the cache at index i
			// matches the cacheID+1 number used in the pivot table relationships above.
			int pivotCacheCounter = 1;

			for (int i = 0; i < pivotCaches.size(); i++)
			{
				String fileName = "pivotCacheDefinition" + pivotCacheCounter + ".xml";

				addFile("xl/pivotCache/" + fileName, pivotCaches.get(i).toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/pivotCache/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml");

				String part = "pivotCache/" + fileName;

				// The definition target is relative to xl, and its ID is "rId" plus the cache's
				// hash code, the same ID toString writes in the pivotCaches element.
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", part);
				relationshipItem.setID("rId" + pivotCaches.get(i).hashCode());
				documentRelationship.getItems().add(relationshipItem);

				Relationship pivotCacheRelationship = new Relationship();

				PivotCacheRecords pivotCacheRecords = pivotCaches.get(i).getPivotCacheRecords();

				// A records part is written only when the cache has records; its relationship
				// target is the bare file name because it sits in the same xl/pivotCache folder as
				// the definition.
				if (pivotCacheRecords.getRecords().size() > 0)
				{
					String pivotCacheRecordsFileName = "pivotCacheRecords" + pivotCacheCounter + ".xml";

					addFile("xl/pivotCache/" + pivotCacheRecordsFileName, pivotCacheRecords.toString());

					contentTypeTable.getOverrideContentTypes().put("/xl/pivotCache/" + pivotCacheRecordsFileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml");

					relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords", pivotCacheRecordsFileName);
					relationshipItem.setID("rId" + pivotCacheRecords.hashCode());
					pivotCacheRelationship.getItems().add(relationshipItem);
				}

				if (pivotCacheRelationship.getItems().size() > 0)
				{
					addFile("xl/pivotCache/_rels/" + fileName + ".rels", pivotCacheRelationship.toString());
				}

				pivotCacheCounter++;
			}

			// Document property parts are linked from the package relationships rather than from
			// the workbook's own relationships.
			if (coreProperty != null)
			{
				addFile("docProps/core.xml", coreProperty.toString());
				contentTypeTable.getOverrideContentTypes().put("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");

				String part = "docProps/core.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", part);
				packageRelationship.getItems().add(relationshipItem);
			}

			if (applicationProperty != null)
			{
				addFile("docProps/app.xml", applicationProperty.toString());
				contentTypeTable.getOverrideContentTypes().put("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml");

				String part = "docProps/app.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", part);
				packageRelationship.getItems().add(relationshipItem);
			}

			// Custom properties are written only when at least one property exists.
			if (customProperties != null && customProperties.getCustomProperties().size() > 0)
			{
				addFile("docProps/custom.xml", customProperties.toString());
				contentTypeTable.getOverrideContentTypes().put("/docProps/custom.xml", "application/vnd.openxmlformats-officedocument.custom-properties+xml");

				String part = "docProps/custom.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", part);
				packageRelationship.getItems().add(relationshipItem);
			}

			// Written after every sheet has been serialised and skipped when the table has no
			// items.
			if (sharedStrings != null && sharedStrings.getItems().size() > 0)
			{
				addFile("xl/sharedStrings.xml", sharedStrings.toString());
				contentTypeTable.getOverrideContentTypes().put("/xl/sharedStrings.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");

				String part = "sharedStrings.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings", part);
				documentRelationship.getItems().add(relationshipItem);
			}

			if (calculationChains != null)
			{
				calculationChains.getCells().size();
			}

			if (connectionsRoot != null && connectionsRoot.getConnections().size() > 0)
			{
				addFile("xl/connections.xml", connectionsRoot.toString());
				contentTypeTable.getOverrideContentTypes().put("/xl/connections.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");

				String part = "connections.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections", part);
				documentRelationship.getItems().add(relationshipItem);
			}

			// External links are numbered by list position, and their IDs ("rId" plus hash code)
			// are what toString looks up when it builds externalReferences, which is why these
			// items are added before workbook.xml is rendered.
			for (int i = 0; i < externalLinks.size(); i++)
			{
				String fileName = "externalLink" + (i + 1) + ".xml";

				addFile("xl/externalLinks/" + fileName, externalLinks.get(i).toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/externalLinks/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");

				String part = "externalLinks/" + fileName;

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink", part);
				relationshipItem.setID("rId" + externalLinks.get(i).hashCode());
				documentRelationship.getItems().add(relationshipItem);

				Relationship externalLinkRelationship = new Relationship();

				// The external workbook link and the OLE link each become an "External"
				// relationship whose target is the link string itself; the .rels file is written
				// only if at least one exists.
				if (externalLinks.get(i).getExternalWorkbook() != null && externalLinks.get(i).getExternalWorkbook().getLink() != null)
				{
					part = externalLinks.get(i).getExternalWorkbook().getLink();

					relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", part, "External");
					relationshipItem.setID("rId" + externalLinks.get(i).getExternalWorkbook().getLink().hashCode());
					externalLinkRelationship.getItems().add(relationshipItem);
				}

				if (externalLinks.get(i).getOleLink() != null && externalLinks.get(i).getOleLink().getLink() != null)
				{
					part = externalLinks.get(i).getOleLink().getLink();

					relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", part, "External");
					relationshipItem.setID("rId" + externalLinks.get(i).getOleLink().getLink().hashCode());
					externalLinkRelationship.getItems().add(relationshipItem);
				}

				if (externalLinkRelationship.getItems().size() > 0)
				{
					addFile("xl/externalLinks/_rels/" + fileName + ".rels", externalLinkRelationship.toString());
				}
			}

			// Written by list position, matching the names the table relationships computed from
			// the same queryTables list.
			for (int i = 0; i < queryTables.size(); i++)
			{
				String fileName = "queryTable" + (i + 1) + ".xml";

				addFile("xl/queryTables/" + fileName, queryTables.get(i).toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/queryTables/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");					
			}

			if (xmlMaps != null)
			{
				addFile("xl/xmlMaps.xml", xmlMaps.toString());

				String part = "xmlMaps.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps", part);
				documentRelationship.getItems().add(relationshipItem);
			}

			// The macro bytes are written verbatim with the VBA project content type and a
			// workbook relationship.
			if (macro != null)
			{
				addFile("xl/vbaProject.bin", macro);

				String part = "vbaProject.bin";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.microsoft.com/office/2006/relationships/vbaProject", part);
				documentRelationship.getItems().add(relationshipItem);

				contentTypeTable.getOverrideContentTypes().put("/xl/vbaProject.bin", "application/vnd.ms-office.vbaProject");
			}
			
			// Revision logs are numbered only for headers that carry a revision set, so headers
			// without one do not consume a number.
			if (revisionHeaderSet != null)
			{
				addFile("xl/revisions/revisionHeaders.xml", revisionHeaderSet.toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/revisions/revisionHeaders.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders", "revisions/revisionHeaders.xml");
				documentRelationship.getItems().add(relationshipItem);

				Relationship revisionsRelationship = new Relationship();

				int revisionLogCounter = 1;

				for (RevisionHeader header : revisionHeaderSet.getHeaders()) 
				{
					if (header.getRevisionSet() != null)
					{
						String fileName = "revisionLog" + revisionLogCounter + ".xml";

						addFile("xl/revisions/" + fileName, header.getRevisionSet().toString());

						contentTypeTable.getOverrideContentTypes().put("/xl/revisions/" + fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml");

						RelationshipItem relationshipItem2 = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog", fileName);
						relationshipItem2.setID("rId" + header.getRevisionSet().hashCode());
						revisionsRelationship.getItems().add(relationshipItem2);
						
						revisionLogCounter++;
					}
				}

				if (revisionsRelationship.getItems().size() > 0)
				{
					addFile("xl/revisions/_rels/revisionHeaders.xml.rels", revisionsRelationship.toString());
				}
				
				// userNames.xml is written only inside this branch, so user names are saved only
				// alongside revision headers.
				addFile("xl/revisions/userNames.xml", users.toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/revisions/userNames.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");

				relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames", "revisions/userNames.xml");
				documentRelationship.getItems().add(relationshipItem);
			}

			if (theme != null) 
			{
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
				documentRelationship.getItems().add(relationshipItem);

				// The header/footer image flag is on only while the theme is serialised, and the
				// header/footer image map is cleared afterwards; the entries read in between
				// become the theme's relationships with "../" prepended, since the theme sits in
				// xl/theme.
				sharedObjects.setHeaderFooterImage(true);

				addFile("xl/theme/theme1.xml", theme.toString());
				contentTypeTable.getOverrideContentTypes().put("/xl/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml");

				Relationship themeRelationship = new Relationship();

				for (RelationshipItem relationshipItem2 : sharedObjects.getHeaderFooterImages().keySet())
				{
					RelationshipItem clone = relationshipItem2.clone();
					clone.setTarget("../" + relationshipItem2.getTarget());
					themeRelationship.getItems().add(clone);
				}

				if (themeRelationship.getItems().size() > 0)
				{
					addFile("xl/theme/_rels/" + "theme1.xml" + ".rels", themeRelationship.toString());
				}

				sharedObjects.setHeaderFooterImage(false);
				sharedObjects.getHeaderFooterImages().clear();
			}

			if (styles != null) 
			{
				addFile("xl/styles.xml", styles.toString());
				contentTypeTable.getOverrideContentTypes().put("/xl/styles.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");

				String part = "styles.xml";

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", part);
				documentRelationship.getItems().add(relationshipItem);
			}

			String contentType, extension;
			
			// Every image left in the shared map becomes a workbook relationship (the original
			// item, not a clone) and a file under xl; for target "media/image1.jpeg" the file is
			// "xl/media/image1.jpeg", and "image/jpeg" is added if the "jpeg" extension has no
			// default yet.
			for (RelationshipItem relationshipItem : sharedObjects.getImages().keySet())
			{
				documentRelationship.getItems().add(relationshipItem);
				String imageFilePath = "xl/" + relationshipItem.getTarget();

				addFile(imageFilePath, (byte[]) sharedObjects.getImages().get(relationshipItem));

				index = imageFilePath.lastIndexOf(".");

				if (index >= 0)
				{
					extension = imageFilePath.substring(index + 1);

					contentType = (String) contentTypeTable.getDefaultContentTypes().get(extension);

					if (contentType == null)
					{
						contentTypeTable.getDefaultContentTypes().put(extension, "image/" + extension);
					}
				}
			}
			
			// Custom files are stored at their own path; an unregistered extension gets
			// "application/" plus the extension, so "custom/data.json" adds "application/json".
			for (String path : customFileTable.getPaths()) 
			{
				addFile(path, customFileTable.get(path));

				index = path.lastIndexOf(".");

				if (index >= 0)
				{
					extension = path.substring(index + 1);

					contentType = (String) contentTypeTable.getDefaultContentTypes().get(extension);

					if (contentType == null)
					{
						contentTypeTable.getDefaultContentTypes().put(extension, "application/" + extension);
					}
				}
			}
			
			// The main part is always written as xl/workbook.xml, whatever folder it was loaded
			// from, and it comes after the parts above because toString reads IDs those steps
			// created and adds the sheet relationships to documentRelationship.
			String part = "xl/workbook.xml";

			addFile(part, toString());

			contentTypeTable.getOverrideContentTypes().put("/" + part, documentContentType);

			RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", part);
			packageRelationship.getItems().add(relationshipItem);

			// Written last because every earlier step, including toString, adds entries to these
			// tables.
			addFile("xl/_rels/workbook.xml.rels", documentRelationship.toString());
			addFile("_rels/.rels", packageRelationship.toString());
			addFile("[Content_Types].xml", contentTypeTable.toString());

			sharedSpreadsheet.setWorkbook(null);
			sharedOfficeDocument.setOfficeDocument(null);
			
			// Closing the zip stream writes the central directory and closes the stream it wraps;
			// SharedObjects is disposed afterwards, once nothing more reads from it.
			this.outputStream.close();
			
			SharedObjects.dispose();
		}
		}
		
		// The returned stream is already closed.
		return this.outputStream;
	}
	

	/**
	 * Reads workbook.xml in one forward pass; container elements such as sheets, pivotCaches and
	 * bookViews are consumed by inner loops that look at the current event first and stop on the
	 * matching end element, while single elements are handed to their class constructors with the
	 * shared reader.
	 */
	private void parseWorkbookXml(byte[] buffer) throws XMLStreamException, IOException
	{
		java.io.ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(buffer);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream);		

		List<SheetEntry> tempSheets = new ArrayList<SheetEntry>();	

		while (reader.get().hasNext())
		{
			int eventType = reader.get().next();

			// A non-positive event type ends the scan.
			if (eventType <= 0)
			{
				break;
			}

			// Each sheet element becomes a SheetEntry; the sheets themselves are built after the
			// scan, once every entry has been read.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheets") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheet") && reader.get().getNamespaceURI().equals(Util.S))
					{
						tempSheets.add(new SheetEntry(reader));
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheets") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotCaches") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotCache") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// The r:id attribute is resolved through documentRelationship and its
						// target made relative to the main folder; an unknown ID or a missing
						// definition part skips the cache, while a missing .rels file only passes
						// null.
						String attributeValue = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

						RelationshipItem relationshipItem = (RelationshipItem) documentRelationship.getItems().get(attributeValue);

						if (relationshipItem != null)
						{
							String path = mainDocumentFolderName + "/" + relationshipItem.getTarget();

							if (mainDocumentFolderName.length() == 0)
							{
								path = relationshipItem.getTarget();
							}
							String relationshipItemPath = Util.getRelationshipFilePath(path);

							buffer = (byte[]) inputFileTable.get(relationshipItemPath);
							byte[] pivotCacheDefinitionBuffer = (byte[]) inputFileTable.get(path);

							Relationship pivotCacheDefinitionRelationship = null;

							if (buffer != null)
							{
								pivotCacheDefinitionRelationship = new Relationship(buffer);
							}

							if (pivotCacheDefinitionBuffer != null)
							{
								PivotCache pivotCache = new PivotCache(pivotCacheDefinitionBuffer, pivotCacheDefinitionRelationship, path);

								pivotCaches.add(pivotCache);
							}
						}
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotCaches") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bookViews") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("workbookView") && reader.get().getNamespaceURI().equals(Util.S))
					{
						WorkbookView view = new WorkbookView(reader);
						views.add(view);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bookViews") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("calcPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Each single element replaces the default object created at field declaration, so
				// elements missing from the file leave those defaults in place.
				calculationProperties = new CalculationProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("workbookPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				workbookProperties = new WorkbookProperties(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("workbookProtection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				workbookProtection = new WorkbookProtection(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishing") && reader.get().getNamespaceURI().equals(Util.S))
			{
				webPublishingProperties = new WebPublishingProperties(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				smartTagProperties = new SmartTagProperties(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagTypes") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagType") && reader.get().getNamespaceURI().equals(Util.S))
					{
						SmartTagType smartTagType = new SmartTagType(reader);
						smartTagTypes.add(smartTagType);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("smartTagTypes") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileVersion") && reader.get().getNamespaceURI().equals(Util.S))
			{
				fileVersion = new FileVersion(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileRecoveryPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				fileRecoveryProperties = new FileRecoveryProperties(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fileSharing") && reader.get().getNamespaceURI().equals(Util.S))
			{
				fileSharing = new FileSharing(reader);
			}	
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customWorkbookViews") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customWorkbookView") && reader.get().getNamespaceURI().equals(Util.S))
					{
						CustomWorkbookView view = new CustomWorkbookView(reader);
						customWorkbookViews.add(view);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customWorkbookViews") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedNames") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedName") && reader.get().getNamespaceURI().equals(Util.S))
					{
						DefinedName definedName = new DefinedName(reader);
						definedNames.add(definedName);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedNames") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishObjects") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishObject") && reader.get().getNamespaceURI().equals(Util.S))
					{
						WebPublishingObject webPublishingObject = new WebPublishingObject(reader);
						webPublishingObjects.add(webPublishingObject);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPublishObjects") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("functionGroups") && reader.get().getNamespaceURI().equals(Util.S))
			{
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("functionGroup") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// Only the name attribute of a function group is read.
						FunctionGroup functionGroup = new FunctionGroup();
						functionGroup.setName(reader.get().getAttributeValue(null, "name"));
						functionGroups.add(functionGroup);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("functionGroups") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}
		}

		// Sheets are added in the order of their sheet elements; entries whose ID has no
		// relationship, or whose relationship type is not worksheet, chartsheet or dialogsheet,
		// are skipped. Each sheet then takes its name, sheet ID and visibility from its entry.
		for (int i = 0; i < tempSheets.size(); i++)
		{
			RelationshipItem relationshipItem = documentRelationship.getItems().get(((SheetEntry)tempSheets.get(i)).getRelationshipID());

			if (relationshipItem != null)
			{
				String part = mainDocumentFolderName + "/" + relationshipItem.getTarget();

				if (mainDocumentFolderName.length() == 0)
				{
					part = relationshipItem.getTarget();
				}

				// The part bytes are looked up once and reused by whichever sheet type the
				// relationship names; each sheet's own .rels file is optional.
				buffer = (byte[]) inputFileTable.get(part);

				if (relationshipItem.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"))
				{					
					String relationshipItemPath = Util.getRelationshipFilePath(part);

					Relationship worksheetRelationship = null;
					byte[] tempBuffer = ((byte[]) inputFileTable.get(relationshipItemPath));

					if (tempBuffer != null)
					{
						worksheetRelationship = new Relationship(tempBuffer);	
					}						

					Worksheet worksheet = new Worksheet(buffer, worksheetRelationship);

					worksheet.setName(((SheetEntry)tempSheets.get(i)).getName());
					worksheet.setID(((SheetEntry)tempSheets.get(i)).getSheetID());
					worksheet.setVisibilityState(((SheetEntry)tempSheets.get(i)).getVisibilityState());

					sheets.add(worksheet);
				}
				else if (relationshipItem.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
				{
					String relationshipItemPath = Util.getRelationshipFilePath(part);

					Relationship chartSheetRelationship = null;
					byte[] tempBuffer = ((byte[]) inputFileTable.get(relationshipItemPath));

					if (tempBuffer != null)
					{
						chartSheetRelationship = new Relationship(tempBuffer);	
					}						

					ChartSheet chartSheet = new ChartSheet(buffer, chartSheetRelationship);

					chartSheet.setName(((SheetEntry)tempSheets.get(i)).getName());
					chartSheet.setID(((SheetEntry)tempSheets.get(i)).getSheetID());	
					chartSheet.setVisibilityState(((SheetEntry)tempSheets.get(i)).getVisibilityState());	

					sheets.add(chartSheet);
				}
				else if (relationshipItem.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet"))
				{
					String relationshipItemPath = Util.getRelationshipFilePath(part);

					Relationship dialogSheetRelationship = null;					
					byte[] tempBuffer = ((byte[]) inputFileTable.get(relationshipItemPath));	

					if (tempBuffer != null)
					{
						dialogSheetRelationship = new Relationship(tempBuffer);	
					}
						
					DialogSheet dialogSheet = new DialogSheet(buffer, dialogSheetRelationship);

					dialogSheet.setName(((SheetEntry)tempSheets.get(i)).getName());
					dialogSheet.setID(((SheetEntry)tempSheets.get(i)).getSheetID());	
					dialogSheet.setVisibilityState(((SheetEntry)tempSheets.get(i)).getVisibilityState());	

					sheets.add(dialogSheet);
				}
			}
		}
	}

	@Override
	public Workbook clone()
	{
		// Builds a new workbook and fills it field by field, cloning each contained object so the
		// copy's lists and property objects are separate instances from this workbook's.
		Workbook copy = new Workbook();

		if (this.contentTypeTable != null)
		{
			copy.contentTypeTable = this.contentTypeTable.clone();
		}

		if (this.packageRelationship != null)
		{
			copy.packageRelationship = this.packageRelationship.clone();
		}

		if (this.documentRelationship != null)
		{
			copy.documentRelationship = this.documentRelationship.clone();
		}	

		if (applicationProperty != null)
		{
			copy.applicationProperty = applicationProperty.clone();
		}

		if (coreProperty != null)
		{
			copy.coreProperty = coreProperty.clone();
		}

		if (theme != null)
		{
			copy.theme = theme.clone();
		}

		// The base-class file tables and main-part names are copied as well, so the copy keeps the
		// loaded package contents that save reads, such as the custom files.
		copy.inputFileTable = inputFileTable.clone();
		copy.customFileTable = customFileTable.clone();
		copy.mainDocumentFileName = mainDocumentFileName;
		copy.mainDocumentFolderName = mainDocumentFolderName;

		copy.template = template;
		copy.macroEnabled = macroEnabled;
		copy.sharedStringsEnabled = sharedStringsEnabled;
		copy.optimizeSharedStrings = optimizeSharedStrings;

		copy.styles = styles.clone();
		copy.sharedStrings = sharedStrings.clone();
		copy.calculationChains = calculationChains.clone();

		// Sheets are cloned in order, which preserves their sheet numbering and file naming on
		// save.
		for (Sheet sheet : sheets) 
		{
			copy.sheets.add(sheet.clone());
		}

		for (WorkbookView workbookView : views) 
		{
			copy.views.add(workbookView.clone());
		}

		for (CustomWorkbookView customView : customWorkbookViews) 
		{
			copy.customWorkbookViews.add(customView.clone());
		}

		for (DefinedName definedName : definedNames) 
		{
			copy.definedNames.add(definedName.clone());
		}

		for (FunctionGroup functionGroup : functionGroups) 
		{
			copy.functionGroups.add(functionGroup.clone());
		}

		for (WebPublishingObject webPublishingObject : webPublishingObjects) 
		{
			copy.webPublishingObjects.add(webPublishingObject.clone());
		}

		for (SmartTagType smartTagType : smartTagTypes) 
		{
			copy.smartTagTypes.add(smartTagType.clone());
		}

		for (PivotCache pivotCache : pivotCaches) 
		{
			copy.pivotCaches.add(pivotCache.clone());
		}

		for (ExternalLink externalLink : externalLinks) 
		{
			copy.externalLinks.add(externalLink.clone());
		}

		for (QueryTable queryTable : queryTables) 
		{
			copy.queryTables.add(queryTable.clone());
		}

		copy.calculationProperties = calculationProperties.clone();
		copy.fileRecoveryProperties = fileRecoveryProperties.clone();
		copy.fileSharing = fileSharing.clone();
		copy.fileVersion = fileVersion.clone();
		copy.workbookProperties = workbookProperties.clone();
		copy.workbookProtection = workbookProtection.clone();
		copy.webPublishingProperties = webPublishingProperties.clone();
		copy.smartTagProperties = smartTagProperties.clone();
		copy.connectionsRoot = connectionsRoot.clone();

		if (xmlMaps != null)
		{
			copy.xmlMaps = xmlMaps.clone();
		}		

		if (revisionHeaderSet != null)
		{
			copy.revisionHeaderSet = revisionHeaderSet.clone();
		}
		
		copy.users = users.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		// Renders workbook.xml with child elements in a fixed order; property elements are
		// appended only if their class reports the rendered string as non-empty, and list elements
		// only if the list has entries.
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");

		builder.append("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");


		String fileVersionStr = fileVersion.toString();

		if (!FileVersion.isEmptyTag(fileVersionStr))
		{
			builder.append(fileVersionStr);
		}

		String fileSharingStr = fileSharing.toString();

		if (!FileSharing.isEmptyTag(fileSharingStr))
		{
			builder.append(fileSharingStr);
		}
		
		String workbookPropertiesStr = workbookProperties.toString();

		if (!WorkbookProperties.isEmptyElement(workbookPropertiesStr))
		{
			builder.append(workbookPropertiesStr);
		}

		String workbookProtectionStr = workbookProtection.toString();

		if (!WorkbookProtection.isEmptyElement(workbookProtectionStr))
		{
			builder.append(workbookProtectionStr);
		}

		if (views.size() > 0)
		{
			builder.append("<bookViews>");

			for (int i = 0; i < views.size(); i++)
			{
				builder.append(views.get(i).toString());
			}

			builder.append("</bookViews>");
		}

		// Uses the same per-kind numbering as writePackage: for [Worksheet, ChartSheet, Worksheet]
		// the targets are worksheets/sheet1.xml, chartsheets/sheet1.xml and worksheets/sheet2.xml.
		String worksheetPart = "worksheets/sheet";
		String dialogsheetPart = "dialogsheets/sheet";
		String chartsheetPart = "chartsheets/sheet";
		int worksheetNumber = 1;
		int dialogsheetNumber = 1;
		int chartsheetNumber = 1;

		if (sheets != null)
		{
			int count = 1;
			String part = "";
			String relationshipType = "";
			int index;

			HashMap<String, String> names = new HashMap<String, String>();

			builder.append("<sheets>");

			for (int i = 0; i < sheets.size(); i++)
			{
				if (sheets.get(i) instanceof Worksheet)
				{
					part = worksheetPart + worksheetNumber + ".xml";
					worksheetNumber++;
					relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
				}
				else if (sheets.get(i) instanceof DialogSheet)
				{
					part = dialogsheetPart + dialogsheetNumber + ".xml";
					dialogsheetNumber++;
					relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
				}
				else if (sheets.get(i) instanceof ChartSheet)
				{
					part = chartsheetPart + chartsheetNumber + ".xml";
					chartsheetNumber++;
					relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
				}
				else
				{
					part = "";
					relationshipType = "";
				}

				String sheetName = sheets.get(i).getName();

				// A null name is rendered as "Sheet" plus the position, e.g. "Sheet3" for index 2.
				if (sheetName == null)
				{
					sheetName = "Sheet" + (i + 1);
				}

				// Duplicate names get a numeric suffix in the output only; three sheets named
				// "Data" render as "Data", "Data_1" and "Data_2", while the sheets keep their
				// stored names.
				String tempName = sheetName;
				count = 1;

				while (names.containsKey(tempName))
				{
					tempName = sheetName + "_" + count;
					count++;
				}

				names.put(tempName, tempName);
				sheetName = tempName;

				RelationshipItem relationshipItem = new RelationshipItem(relationshipType, part);
				// Each call adds new relationship items to documentRelationship and writes back
				// the ID it returns, so rendering changes documentRelationship.
				String relationshipID = documentRelationship.getItems().addRelationshipItem(relationshipItem);

				String attributes = "";

				sheetName = Util.encodeEscapeCharacters(sheetName);
				attributes += " name=\"" + sheetName + "\"";
				
				// sheetId is the list position plus one; the ID loaded through setID is not used
				// here.
				attributes += " sheetId=\"" + (i + 1) + "\""; 

				// The state attribute is left out for the NONE visibility.
				if (sheets.get(i).getVisibilityState() != SheetVisibilityType.NONE)
				{
					attributes += " state=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(sheets.get(i).getVisibilityState()) + "\"";
				}

				relationshipID = Util.encodeEscapeCharacters(relationshipID);
				attributes += " r:id=\"" + relationshipID + "\"";

				index = builder.length();
				// Inserting at the current length appends the sheet element to the end of the
				// builder.
				builder.replace(index, index, "<sheet" + attributes + "/>");
			}

			builder.append("</sheets>");
		}

		if (functionGroups.size() > 0)
		{
			// builtInGroupCount is written as the number of function groups in the list.
			builder.append("<functionGroups builtInGroupCount=\"" + functionGroups.size() + "\">");

			for (int i = 0; i < functionGroups.size(); i++)
			{
				builder.append(functionGroups.get(i).toString());
			}

			builder.append("</functionGroups>");
		}

		if (documentRelationship != null)
		{
			// Only external links whose "rId" plus hash code ID exists in documentRelationship are
			// listed; writePackage adds those IDs before it renders this part.
			ArrayList<String> externalReferences = new ArrayList<String>();

			for (int j = 0; j < externalLinks.size(); j++)
			{
				RelationshipItem relationshipItem = documentRelationship.getItems().get("rId" + externalLinks.get(j).hashCode());

				if (relationshipItem != null)
				{
					externalReferences.add(relationshipItem.getID());
				}
			}

			if (externalReferences.size() > 0)
			{
				builder.append("<externalReferences>");

				for (int i = 0; i < externalReferences.size(); i++)
				{
					builder.append("<externalReference r:id=\"" + externalReferences.get(i).toString() + "\"/>");
				}

				builder.append("</externalReferences>");
			}
		}

		if (definedNames.size() > 0)
		{
			builder.append("<definedNames>");

			for (int i = 0; i < definedNames.size(); i++)
			{
				builder.append(definedNames.get(i).toString());
			}

			builder.append("</definedNames>");
		}

		String calculationPropertiesStr = calculationProperties.toString();

		if (!CalculationProperties.isEmptyCalcPr(calculationPropertiesStr))
		{
			builder.append(calculationPropertiesStr);
		}		

		if (customWorkbookViews.size() > 0)
		{
			builder.append("<customWorkbookViews>");

			for (int i = 0; i < customWorkbookViews.size(); i++)
			{
				builder.append(customWorkbookViews.get(i).toString());
			}

			builder.append("</customWorkbookViews>");
		}

		if (pivotCaches.size() > 0)
		{
			builder.append("<pivotCaches>");

			for (int i = 0; i < pivotCaches.size(); i++)
			{
				// The r:id must match the ID writePackage gives each pivot cache definition
				// relationship, "rId" plus the cache's hash code.
				String id = "rId" + pivotCaches.get(i).hashCode();
				builder.append("<pivotCache cacheId=\"" + pivotCaches.get(i).getCacheID() + "\" r:id=\"" + id + "\"/>");
			}

			builder.append("</pivotCaches>");
		}

		String smartTagPropertiesStr = smartTagProperties.toString();

		if (!SmartTagProperties.isEmptyElement(smartTagPropertiesStr))
		{
			builder.append(smartTagPropertiesStr);
		}

		if (smartTagTypes.size() > 0)
		{
			builder.append("<smartTagTypes>");

			for (int i = 0; i < smartTagTypes.size(); i++)
			{
				builder.append(smartTagTypes.get(i).toString());
			}

			builder.append("</smartTagTypes>");
		}

		String webPublishingPropertiesStr = webPublishingProperties.toString();

		if (!WebPublishingProperties.isEmptyElement(webPublishingPropertiesStr))
		{
			builder.append(webPublishingPropertiesStr);
		}

		String fileRecoveryPropertiesStr = fileRecoveryProperties.toString();

		if (!FileRecoveryProperties.isEmptyTag(fileRecoveryPropertiesStr))
		{
			builder.append(fileRecoveryPropertiesStr);
		}	

		if (webPublishingObjects.size() > 0)
		{
			// The count attribute is the number of web publishing objects in the list.
			builder.append("<webPublishObjects count=\"" + webPublishingObjects.size() + "\">");

			for (int i = 0; i < webPublishingObjects.size(); i++)
			{
				builder.append(webPublishingObjects.get(i).toString());
			}

			builder.append("</webPublishObjects>");
		}

		builder.append("</workbook>");

		return builder.toString();
	}

	public Sheet get(String name)
	{
		// Returns the first sheet whose name equals the argument exactly, skipping sheets with no
		// name; null is returned when none match, including for a null argument.
		for (int i = 0; i < sheets.size(); i++)
		{
			if (sheets.get(i).getName() != null && sheets.get(i).getName().equals(name))
			{
				return sheets.get(i);
			}
		}

		return null;
	}	

	public boolean isTemplate()
	{
		return template;
	}

	public void setTemplate(boolean value)
	{
		template = value;
	}

	public boolean isMacroEnabled()
	{
		return macroEnabled;
	}

	public void setMacroEnabled(boolean value)
	{
		macroEnabled = value;
	}

	/**
	 * These flags are plain fields; template and macroEnabled take effect on the next save, where
	 * they choose the main-part content type.
	 */
	public boolean useSharedStrings()
	{
		return sharedStringsEnabled;
	}

	public void setUseSharedStrings(boolean value)
	{
		sharedStringsEnabled = value;
	}

	public boolean isOptimizeSharedStrings()
	{
		return optimizeSharedStrings;
	}

	public void setOptimizeSharedStrings(boolean value)
	{
		optimizeSharedStrings = value;
	}
	/**
	 * Setting a non-null map makes the next save write xl/xmlMaps.xml; setting null stops it.
	 */
	public MapInfo getXmlMaps()
	{
		return xmlMaps;
	}

	public void setXmlMaps(MapInfo xmlMaps)
	{
		this.xmlMaps = xmlMaps;
	}

	public RevisionHeaderSet getRevisionHeaderSet() 
	{
		return revisionHeaderSet;
	}

	/**
	 * Setting a non-null set makes the next save write the revision headers, their logs and
	 * userNames.xml.
	 */
	public void setRevisionHeaderSet(RevisionHeaderSet revisionHeaderSet) 
	{
		this.revisionHeaderSet = revisionHeaderSet;
	}

	/**
	 * Reads through to the Users object, replaced on open when a userNames part exists.
	 */
	public List<SharedUser> getSharedUsers() 
	{
		return this.users.getSharedUsers();
	}

	public StyleSheet getStyles()
	{
		return styles;
	}

	public SharedStringTable getSharedStrings()
	{
		// After any save this is the table built during that save, not the one loaded on open.
		return sharedStrings;
	}

	public CalculationChain getCalculationChains()
	{
		return calculationChains;
	}

	/**
	 * These getters return the live lists, so callers' additions and removals are what toString
	 * and writePackage render.
	 */
	public List<WorkbookView> getViews()
	{
		return views;
	}

	public List<PivotCache> getPivotCaches() 
	{
		// The live list, which writePackage clears and rebuilds from the worksheets' pivot tables
		// on each save.
		return pivotCaches;
	}

	public List<ExternalLink> getExternalLinks() 
	{
		return externalLinks;
	}

	public List<QueryTable> getQueryTables() 
	{
		return queryTables;
	}

	/**
	 * Returns the connections of the current ConnectionsRoot; connections.xml is written only when
	 * this list is non-empty.
	 */
	public List<Connection> getConnections()
	{
		return connectionsRoot.getConnections();
	}

	public List<CustomWorkbookView> getCustomWorkbookViews()
	{
		return customWorkbookViews;
	}

	public List<DefinedName> getDefinedNames()
	{
		return definedNames;
	}

	public List<FunctionGroup> getFunctionGroups()
	{
		return functionGroups;
	}	

	public List<WebPublishingObject> getWebPublishingObjects()
	{
		return webPublishingObjects;
	}

	public List<SmartTagType> getSmartTagTypes()
	{
		return smartTagTypes;
	}

	public List<Sheet> getSheets()
	{
		return sheets;
	}

	/**
	 * The accessors from here to the calculation settings read and write the WorkbookProperties
	 * object, which is rendered as the workbookPr element; getCodeName here is the workbookPr code
	 * name, distinct from getFileVersionCodeName.
	 */
	public boolean isAllowRefreshQuery()
	{
		return workbookProperties.isAllowRefreshQuery();
	}

	public void setAllowRefreshQuery(boolean value)
	{
		workbookProperties.setAllowRefreshQuery(value);
	}

	public boolean isAutoCompressPictures()
	{
		return workbookProperties.isAutoCompressPictures();
	}

	public void setAutoCompressPictures(boolean value)
	{
		workbookProperties.setAutoCompressPictures(value);
	}

	public boolean isCreateBackupFile()
	{
		return workbookProperties.isCreateBackupFile();
	}

	public void setCreateBackupFile(boolean value)
	{
		workbookProperties.setCreateBackupFile(value);
	}

	public boolean isCheckCompatibilityOnSave()
	{
		return workbookProperties.isCheckCompatibilityOnSave();
	}

	public void setCheckCompatibilityOnSave(boolean value)
	{
		workbookProperties.setCheckCompatibilityOnSave(value);
	}

	public String getCodeName()
	{
		return workbookProperties.getCodeName();
	}

	public void setCodeName(String value)
	{
		workbookProperties.setCodeName(value);
	}

	public boolean isDate1904()
	{
		return workbookProperties.isDate1904();
	}

	public void setDate1904(boolean value)
	{
		workbookProperties.setDate1904(value);
	}

	public int getDefaultThemeVersion()
	{
		return workbookProperties.getDefaultThemeVersion();
	}

	public void setDefaultThemeVersion(int value)
	{
		workbookProperties.setDefaultThemeVersion(value);
	}

	public boolean isFilterPrivacy()
	{
		return workbookProperties.isFilterPrivacy();
	}

	public void setFilterPrivacy(boolean value)
	{
		workbookProperties.setFilterPrivacy(value);
	}

	public boolean isHidePivotFieldList()
	{
		return workbookProperties.isHidePivotFieldList();
	}

	public void setHidePivotFieldList(boolean value)
	{
		workbookProperties.setHidePivotFieldList(value);
	}

	public boolean isPromptedSolutions()
	{
		return workbookProperties.isPromptedSolutions();
	}

	public void setPromptedSolutions(boolean value)
	{
		workbookProperties.setPromptedSolutions(value);
	}

	public boolean isPublishItems()
	{
		return workbookProperties.isPublishItems();
	}

	public void setPublishItems(boolean value)
	{
		workbookProperties.setPublishItems(value);
	}

	public boolean isRefreshAllConnectionsOnOpen()
	{
		return workbookProperties.isRefreshAllConnectionsOnOpen();
	}

	public void setRefreshAllConnectionsOnOpen(boolean value)
	{
		workbookProperties.setRefreshAllConnectionsOnOpen(value);
	}

	public boolean isSaveExternalLinkValues()
	{
		return workbookProperties.isSaveExternalLinkValues();
	}

	public void setSaveExternalLinkValues(boolean value)
	{
		workbookProperties.setSaveExternalLinkValues(value);
	}

	public boolean isShowBorderUnselectedTables()
	{
		return workbookProperties.isShowBorderUnselectedTables();
	}

	public void setShowBorderUnselectedTables(boolean value)
	{
		workbookProperties.setShowBorderUnselectedTables(value);
	}

	public boolean isShowInkAnnotations()
	{
		return workbookProperties.isShowInkAnnotations();
	}

	public void setShowInkAnnotations(boolean value)
	{
		workbookProperties.setShowInkAnnotations(value);
	}

	public boolean isShowObjects()
	{
		return workbookProperties.isShowObjects();
	}

	public void setShowObjects(boolean value)
	{
		workbookProperties.setShowObjects(value);
	}

	public boolean isShowPivotChartFilter()
	{
		return workbookProperties.isShowPivotChartFilter();
	}

	public void setShowPivotChartFilter(boolean value)
	{
		workbookProperties.setShowPivotChartFilter(value);
	}

	public UpdateLinksType getUpdateLinksType()
	{
		return workbookProperties.getUpdateLinksType();
	}

	public void setUpdateLinksType(UpdateLinksType value)
	{
		workbookProperties.setUpdateLinksType(value);
	}

	/**
	 * The accessors from here read and write the CalculationProperties object, rendered as calcPr
	 * and omitted when its rendering counts as empty.
	 */
	public boolean isCalculationCompleted()
	{
		return calculationProperties.isCalculationCompleted();
	}

	public void setCalculationCompleted(boolean value)
	{
		calculationProperties.setCalculationCompleted(value);
	}

	public int getCalculationID()
	{
		return calculationProperties.getCalculationID();
	}

	public void setCalculationID(int value)
	{
		calculationProperties.setCalculationID(value);
	}

	public CalculationMode getCalculationMode()
	{
		return calculationProperties.getCalculationMode();
	}

	public void setCalculationMode(CalculationMode value)
	{
		calculationProperties.setCalculationMode(value);
	}

	public boolean isCalculateOnSave()
	{
		return calculationProperties.isCalculateOnSave();
	}

	public void setCalculateOnSave(boolean value)
	{
		calculationProperties.setCalculateOnSave(value);
	}

	public boolean isConcurrentCalculations()
	{
		return calculationProperties.isConcurrentCalculations();
	}

	public void setConcurrentCalculations(boolean value)
	{
		calculationProperties.setConcurrentCalculations(value);
	}

	public int getConcurrentThreadManualCount()
	{
		return calculationProperties.getConcurrentThreadManualCount();
	}

	public void setConcurrentThreadManualCount(int value)
	{
		calculationProperties.setConcurrentThreadManualCount(value);
	}

	public boolean isForceFullCalculation()
	{
		return calculationProperties.isForceFullCalculation();
	}

	public void setForceFullCalculation(boolean value)
	{
		calculationProperties.setForceFullCalculation(value);
	}

	public boolean isFullCalculationOnLoad()
	{
		return calculationProperties.isFullCalculationOnLoad();
	}

	public void setFullCalculationOnLoad(boolean value)
	{
		calculationProperties.setFullCalculationOnLoad(value);
	}

	public boolean isFullPrecisionCalculation()
	{
		return calculationProperties.isFullPrecisionCalculation();
	}

	public void setFullPrecisionCalculation(boolean value)
	{
		calculationProperties.setFullPrecisionCalculation(value);
	}

	public boolean isCalculationIteration()
	{
		return calculationProperties.isCalculationIteration();
	}

	public void setCalculationIteration(boolean value)
	{
		calculationProperties.setCalculationIteration(value);
	}

	public int getIterationCount()
	{
		return calculationProperties.getIterationCount();
	}

	public void setIterationCount(int value)
	{
		calculationProperties.setIterationCount(value);
	}

	public double getIterativeCalculationDelta()
	{
		return calculationProperties.getIterativeCalculationDelta();
	}

	public void setIterativeCalculationDelta(double value)
	{
		calculationProperties.setIterativeCalculationDelta(value);
	}

	public ReferenceMode getReferenceMode()
	{
		return calculationProperties.getReferenceMode();
	}

	public void setReferenceMode(ReferenceMode value)
	{
		calculationProperties.setReferenceMode(value);
	}

	/**
	 * File recovery settings forward to FileRecoveryProperties, rendered near the end of
	 * workbook.xml.
	 */
	public boolean isAutoRecovery()
	{
		return fileRecoveryProperties.isAutoRecovery();
	}

	public void setAutoRecovery(boolean value)
	{
		fileRecoveryProperties.setAutoRecovery(value);
	}

	public boolean isCrashSave()
	{
		return fileRecoveryProperties.isCrashSave();
	}

	public void setCrashSave(boolean value)
	{
		fileRecoveryProperties.setCrashSave(value);
	}

	public boolean isDataExtractLoad()
	{
		return fileRecoveryProperties.isDataExtractLoad();
	}

	public void setDataExtractLoad(boolean value)
	{
		fileRecoveryProperties.setDataExtractLoad(value);
	}

	public boolean isRepairLoad()
	{
		return fileRecoveryProperties.isRepairLoad();
	}

	public void setRepairLoad(boolean value)
	{
		fileRecoveryProperties.setRepairLoad(value);
	}

	/**
	 * These forward to FileSharing; getPassword here is the file-sharing password, separate from
	 * getWorkbookPassword, which belongs to workbook protection.
	 */
	public boolean isReadOnlyRecommended()
	{
		return fileSharing.isReadOnlyRecommended();
	}

	public void setReadOnlyRecommended(boolean value)
	{
		fileSharing.setReadOnlyRecommended(value);
	}

	public String getPassword()
	{
		return fileSharing.getPassword();
	}

	public void setPassword(String value)
	{
		fileSharing.setPassword(value);
	}

	public String getUsername()
	{
		return fileSharing.getUsername();
	}

	public void setUsername(String value)
	{
		fileSharing.setUsername(value);
	}

	/**
	 * The application name is kept in the fileVersion element of workbook.xml, not in the
	 * inherited application properties.
	 */
	@Override
	public String getApplicationName()
	{
		return fileVersion.getApplicationName();
	}

	@Override
	public void setApplicationName(String value)
	{
		fileVersion.setApplicationName(value);
	}

	public String getFileVersionCodeName()
	{
		return fileVersion.getCodeName();
	}

	public void setFileVersionCodeName(String value)
	{
		fileVersion.setCodeName(value);
	}

	public String getLastEditedVersion()
	{
		return fileVersion.getLastEditedVersion();
	}

	public void setLastEditedVersion(String value)
	{
		fileVersion.setLastEditedVersion(value);
	}

	public String getLowestEditedVersion()
	{
		return fileVersion.getLowestEditedVersion();
	}

	public void setLowestEditedVersion(String value)
	{
		fileVersion.setLowestEditedVersion(value);
	}

	public String getBuildVersion()
	{
		return fileVersion.getBuildVersion();
	}

	public void setBuildVersion(String value)
	{
		fileVersion.setBuildVersion(value);
	}

	/**
	 * These forward to WorkbookProtection, rendered right after workbookPr and omitted when its
	 * rendering counts as empty.
	 */
	public boolean isLockRevisions()
	{
		return workbookProtection.isLockRevisions();
	}

	public void setLockRevisions(boolean value)
	{
		workbookProtection.setLockRevisions(value);
	}

	public boolean isLockStructure()
	{
		return workbookProtection.isLockStructure();
	}

	public void setLockStructure(boolean value)
	{
		workbookProtection.setLockStructure(value);
	}

	public boolean isLockWindows()
	{
		return workbookProtection.isLockWindows();
	}

	public void setLockWindows(boolean value)
	{
		workbookProtection.setLockWindows(value);
	}

	public String getRevisionsPassword()
	{
		return workbookProtection.getRevisionsPassword();
	}

	public void setRevisionsPassword(String value)
	{
		workbookProtection.setRevisionsPassword(value);
	}

	/**
	 * Maps to WorkbookProtection's password rather than the file-sharing password returned by
	 * getPassword.
	 */
	public String getWorkbookPassword()
	{
		return workbookProtection.getPassword();
	}

	public void setWorkbookPassword(String value)
	{
		workbookProtection.setPassword(value);
	}

	/**
	 * Web publishing settings forward to WebPublishingProperties and are written only when its
	 * rendering counts as non-empty.
	 */
	public boolean isAllowPng()
	{
		return webPublishingProperties.isAllowPng();
	}

	public void setAllowPng(boolean value)
	{
		webPublishingProperties.setAllowPng(value);
	}

	public int getCodePage()
	{
		return webPublishingProperties.getCodePage();
	}

	public void setCodePage(int value)
	{
		webPublishingProperties.setCodePage(value);
	}

	public boolean useCss()
	{
		return webPublishingProperties.useCss();
	}

	public void setUseCss(boolean value)
	{
		webPublishingProperties.setUseCss(value);
	}

	public int getDpi()
	{
		return webPublishingProperties.getDpi();
	}

	public void setDpi(int value)
	{
		webPublishingProperties.setDpi(value);
	}

	public boolean isEnableLongFileNames()
	{
		return webPublishingProperties.isEnableLongFileNames();
	}

	public void setEnableLongFileNames(boolean value)
	{
		webPublishingProperties.setEnableLongFileNames(value);
	}

	public ScreenSize getScreenSize()
	{
		return webPublishingProperties.getScreenSize();
	}

	public void setScreenSize(ScreenSize value)
	{
		webPublishingProperties.setScreenSize(value);
	}

	public boolean isThicket()
	{
		return webPublishingProperties.isThicket();
	}

	public void setThicket(boolean value)
	{
		webPublishingProperties.setThicket(value);
	}

	public boolean isVml()
	{
		return webPublishingProperties.isVml();
	}

	public void setVml(boolean value)
	{
		webPublishingProperties.setVml(value);
	}

	/**
	 * Smart tag settings forward to SmartTagProperties; smart tag types are kept separately in the
	 * smartTagTypes list.
	 */
	public boolean isEmbedSmartTags()
	{
		return smartTagProperties.isEmbedSmartTags();
	}

	public void setEmbedSmartTags(boolean value)
	{
		smartTagProperties.setEmbedSmartTags(value);
	}

	public SmartTagDisplayType getSmartTagDisplayType()
	{
		return smartTagProperties.getSmartTagDisplayType();
	}

	public void setSmartTagDisplayType(SmartTagDisplayType value)
	{
		smartTagProperties.setSmartTagDisplayType(value);
	}
}
