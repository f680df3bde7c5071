/*
 * Reads a chartsheet part from XML into view, protection, page, property and drawing objects, and
 * writes the same state back out as chartsheet XML. The package-private constructor stores the
 * part's Relationship and then runs parseSheet, which walks the stream once and hands each
 * recognised start element to the matching child type's reader constructor. Drawing references are
 * resolved through that relationship to byte content held in the shared workbook's input file
 * table. toString rebuilds the document from the current fields, and clone gives a copy with the
 * child objects duplicated. Tab color, code name and published flag live in the nested
 * ChartSheetProperties and are reached through delegating accessors.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.drawing.DrawingObjects;
import com.syterel.office.vml.VmlDrawing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class ChartSheet extends Sheet {

	/**
	 * Custom views gathered from the customSheetViews element; toString writes them inside a
	 * customSheetViews wrapper only when the list is non-empty.
	 */
	private List<CustomChartSheetView> customSheetViews;
	private ChartSheetProperties sheetProperties;
	/**
	 * Stays null unless a sheetProtection element is read; toString writes the element only when
	 * this is non-null.
	 */
	private ChartSheetProtection protection;
	private List<ChartSheetView> views;
	private ChartSheetPageSetupSettings pageSetupSettings;

	/**
	 * Each constructor builds the same empty defaults so toString and clone can use
	 * sheetProperties, views, customSheetViews and pageSetupSettings without null checks.
	 */
	public ChartSheet() {
		customSheetViews = new ArrayList<CustomChartSheetView>();
		sheetProperties = new ChartSheetProperties();
		views = new ArrayList<ChartSheetView>();
		pageSetupSettings = new ChartSheetPageSetupSettings();
	}

	/**
	 * Same defaults as the no-argument constructor, with the sheet name also set.
	 */
	public ChartSheet(String name) {
		customSheetViews = new ArrayList<CustomChartSheetView>();
		sheetProperties = new ChartSheetProperties();
		views = new ArrayList<ChartSheetView>();
		pageSetupSettings = new ChartSheetPageSetupSettings();
		this.name = name;
	}

	/**
	 * The relationship must be assigned before parseSheet runs, because drawing elements look up
	 * their targets in it.
	 */
	ChartSheet(byte[] content, Relationship rel) throws XMLStreamException, IOException {
		customSheetViews = new ArrayList<CustomChartSheetView>();
		sheetProperties = new ChartSheetProperties();
		views = new ArrayList<ChartSheetView>();
		pageSetupSettings = new ChartSheetPageSetupSettings();
		relationship = rel;
		parseSheet(content);
	}

	/**
	 * Single forward pass over the chartsheet XML; each recognised element replaces the matching
	 * field or adds to a list, and unrecognised events are passed over.
	 */
	private void parseSheet(byte[] content) throws XMLStreamException, IOException {
		// The shared instance supplies the workbook whose main document folder name and input file
		// table are used to load drawing parts.
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

		ByteArrayInputStream inputStream = new ByteArrayInputStream(content);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream);

		// Each pass pulls one event; the child readers for page setup, properties and protection
		// stop on their own end element, so this next() call moves past it.
		while (reader.get().hasNext()) {
			int eventType = reader.get().next();

			// A non-positive event type ends the loop early, since StAX event constants start at
			// 1.
			if (eventType <= 0) {
				break;
			}

			// An element matches only when both its local name and its namespace Util.S agree.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.S)) {
				headerFooterSettings = new HeaderFooterSettings(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetPr") && reader.get().getNamespaceURI().equals(Util.S)) {
				sheetProperties = new ChartSheetProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Runs until the closing customSheetViews tag; the start check comes first so a
				// customSheetView is read before the cursor moves, and next() is reached only when
				// the pass did not break.
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetView") && reader.get().getNamespaceURI().equals(Util.S)) {
						CustomChartSheetView customView = new CustomChartSheetView(reader);
						customSheetViews.add(customView);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.S)) {
						break;
					}

					reader.get().next();
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Page setup, margins and protection are each built by a constructor that takes
				// the reader on the start element; a repeated element replaces the earlier object.
				pageSetupSettings = new ChartSheetPageSetupSettings(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.S)) {
				pageMargins = new PageMargins(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetProtection") && reader.get().getNamespaceURI().equals(Util.S)) {
				protection = new ChartSheetProtection(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Same scheme as the custom views: each sheetView is collected until the closing
				// sheetViews tag.
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetView") && reader.get().getNamespaceURI().equals(Util.S)) {
						ChartSheetView view = new ChartSheetView(reader);
						views.add(view);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.S)) {
						break;
					}

					reader.get().next();
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("drawing") && reader.get().getNamespaceURI().equals(Util.S)) {
				// The r:id attribute names an entry in this sheet's relationship; without it the
				// element is ignored and drawingObjects keeps its value.
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if (id != null) {
					String target = relationship.getItems().get(id).getTarget();
					// The target goes through Util.trim for '.' and then '/', and is prefixed with
					// the main document folder name to form the key into the input file table.
					String inputFileName = Util.trim(Util.trim(target, "."), "/");
					inputFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + inputFileName;

					byte[] drawingChartsheetContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(inputFileName);

					// The drawing part's own relationships are looked up at the path from
					// Util.getRelationshipFilePath; when that entry is absent, rel stays null and
					// DrawingObjects receives null.
					String drawingChartsheetFileName = Util.getRelationshipFilePath(inputFileName);
					byte[] drawingChartsheetRelationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(drawingChartsheetFileName);

					Relationship rel = null;

					if (drawingChartsheetRelationshipContent != null) {
						rel = new Relationship(drawingChartsheetRelationshipContent);
					}

					drawingObjects = new DrawingObjects(drawingChartsheetContent, rel);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawing") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Same resolution as for drawing, but the part is read as VML into vmlDrawing.
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if (id != null) {
					String target = relationship.getItems().get(id).getTarget();
					String inputFileName = Util.trim(Util.trim(target, "."), "/");
					inputFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + inputFileName;

					byte[] vmlDrawingChartsheetContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(inputFileName);

					String vmlDrawingChartsheetFileName = Util.getRelationshipFilePath(inputFileName);
					byte[] vmlDrawingChartsheetRelationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(vmlDrawingChartsheetFileName);

					Relationship rel = null;

					if (vmlDrawingChartsheetRelationshipContent != null) {
						rel = new Relationship(vmlDrawingChartsheetRelationshipContent);
					}

					vmlDrawing = new VmlDrawing(vmlDrawingChartsheetContent, rel);
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawingHF") && reader.get().getNamespaceURI().equals(Util.S)) {
				// Same again for the header and footer VML, kept apart in vmlDrawingHeaderFooter
				// so toString can write it back as legacyDrawingHF.
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if (id != null) {
					String target = relationship.getItems().get(id).getTarget();
					String inputFileName = Util.trim(Util.trim(target, "."), "/");
					inputFileName = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + inputFileName;

					byte[] vmlDrawingHeaderFooterChartsheetContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(inputFileName);

					String vmlDrawingHeaderFooterChartsheetFileName = Util.getRelationshipFilePath(inputFileName);
					byte[] vmlDrawingHeaderFooterChartsheetRelationshipContent = sharedSpreadsheet.getWorkbook().getInputFileTable().get(vmlDrawingHeaderFooterChartsheetFileName);

					Relationship rel = null;

					if (vmlDrawingHeaderFooterChartsheetRelationshipContent != null) {
						rel = new Relationship(vmlDrawingHeaderFooterChartsheetRelationshipContent);
					}

					vmlDrawingHeaderFooter = new VmlDrawing(vmlDrawingHeaderFooterChartsheetContent, rel);
				}
			}
		}
	}

	/**
	 * Starts from the no-argument constructor and replaces its defaults with clones of each child;
	 * protection, pageMargins and drawingObjects are cloned only when present, while the
	 * relationship reference itself is shared with the copy.
	 */
	public ChartSheet clone() {
		ChartSheet chartsheet = new ChartSheet();

		for (CustomChartSheetView view : customSheetViews) {
			chartsheet.customSheetViews.add(view.clone());
		}

		chartsheet.sheetProperties = sheetProperties.clone();

		if (protection != null) {
			chartsheet.protection = protection.clone();
		}

		for (ChartSheetView view : views) {
			chartsheet.views.add(view.clone());
		}

		chartsheet.pageSetupSettings = pageSetupSettings.clone();
		chartsheet.relationship = relationship;
		chartsheet.name = name;
		chartsheet.id = id;
		chartsheet.visibilityState = visibilityState;
		chartsheet.headerFooterSettings = headerFooterSettings.clone();

		if (pageMargins != null) {
			chartsheet.pageMargins = pageMargins.clone();
		}

		chartsheet.vmlDrawing = vmlDrawing.clone();
		chartsheet.vmlDrawingHeaderFooter = vmlDrawingHeaderFooter.clone();

		if (drawingObjects != null) {
			chartsheet.drawingObjects = drawingObjects.clone();
		}

		return chartsheet;
	}

	@Override
	public String toString() {
		// Each call replaces the sheet's relationship with a new Relationship before the XML is
		// built.
		relationship = new Relationship();

		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		builder.append("<chartsheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"");
		builder.append(" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");

		// Child output is built first and left out when it equals the bare empty form; for
		// example, properties with no code name, no published flag and no tab color give
		// "<sheetPr></sheetPr>" and are skipped.
		String sheetProperties = this.sheetProperties.toString();

		if (!ChartSheetProperties.isEmptyProperties(sheetProperties)) {
			builder.append(sheetProperties);
		}

		// Elements are appended in this fixed order whatever order they were read in.
		if (views != null && views.size() > 0) {
			builder.append("<sheetViews>");

			for (int i = 0; i < views.size(); i++) {
				builder.append(views.get(i).toString());
			}

			builder.append("</sheetViews>");
		}

		// A protection object is written even when all its flags are false, as a bare
		// sheetProtection tag.
		if (protection != null) {
			builder.append(protection.toString());
		}

		if (customSheetViews.size() > 0) {
			builder.append("<customSheetViews>");

			for (int i = 0; i < customSheetViews.size(); i++) {
				builder.append(customSheetViews.get(i).toString());
			}

			builder.append("</customSheetViews>");
		}

		if (pageMargins != null) {
			builder.append(pageMargins.toString());
		}

		// A page setup with every field at its default serialises to "<pageSetup/>" and is
		// skipped.
		String pageSetupSettings = this.pageSetupSettings.toString();

		if (!ChartSheetPageSetupSettings.isEmptyPageSetup(pageSetupSettings)) {
			builder.append(pageSetupSettings);
		}

		String headerFooterSettings = this.headerFooterSettings.toString();

		if (!HeaderFooterSettings.isEmptyElement(headerFooterSettings)) {
			builder.append(headerFooterSettings);
		}

		if (drawingObjects != null) {
			// The r:id value is "rId" followed by the object's hashCode; a hashCode of 12345
			// writes r:id="rId12345".
			builder.append("<drawing r:id=\"rId" + drawingObjects.hashCode() + "\"/>");
		}

		// The VML references are written only when the drawing's content list is non-empty.
		if (vmlDrawing.getContent().size() > 0) {
			builder.append("<legacyDrawing r:id=\"rId" + vmlDrawing.hashCode() + "\"/>");
		}

		if (vmlDrawingHeaderFooter.getContent().size() > 0) {
			builder.append("<legacyDrawingHF r:id=\"rId" + vmlDrawingHeaderFooter.hashCode() + "\"/>");
		}

		builder.append("</chartsheet>");

		return builder.toString();
	}

	/**
	 * Returns the live list, so views added or removed here appear in the next toString and clone.
	 */
	public List<CustomChartSheetView> getCustomSheetViews() {
		return customSheetViews;
	}

	public List<ChartSheetView> getViews() {
		return views;
	}

	public ChartSheetPageSetupSettings getPageSetupSettings() {
		return pageSetupSettings;
	}

	/**
	 * These accessors read and write sheetProperties directly; once any of these values is set,
	 * sheetPr is no longer empty and toString writes it.
	 */
	public SheetTabColor getSheetTabColor() {
		return sheetProperties.getSheetTabColor();
	}

	public void setSheetTabColor(SheetTabColor sheetTabColor) {
		sheetProperties.setSheetTabColor(sheetTabColor);
	}

	public String getCodeName() {
		return sheetProperties.getCodeName();
	}

	public void setCodeName(String codeName) {
		sheetProperties.setCodeName(codeName);
	}

	public boolean isPublished() {
		return sheetProperties.isPublished();
	}

	public void setPublished(boolean published) {
		sheetProperties.setPublished(published);
	}
}
