package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.drawing.DrawingObjects;
import com.syterel.office.vml.VmlDrawing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/** Specifies a dialog sheet. */
public class DialogSheet extends Sheet
{
	/**
	 * Starts null, and toString writes the element only when it is set; the other parts below
	 * start non-null.
	 */
	private PrintOptions printOptions;
	private SheetProtection sheetProtection;
	/**
	 * Starts empty and is never replaced, so code that reads it needs no null check.
	 */
	private List<CustomSheetView> customSheetViews = new ArrayList<CustomSheetView>();
	private PageSetupSettings pageSetupSettings = new PageSetupSettings();
	private SheetFormatProperties sheetFormatProperties = new SheetFormatProperties();
	private SheetProperties sheetProperties = new SheetProperties();
	private List<SheetView> views = new ArrayList<SheetView>();

	public DialogSheet()
	{
 
	}

	public DialogSheet(String name)
	{
		this.name = name;
	}

	/**
	 * Load path. The relationship must be set before read() runs, because the drawing and legacy
	 * drawing branches look up their r:id in it.
	 */
	DialogSheet(byte[] content, Relationship relationship) throws XMLStreamException, IOException
	{
		this.relationship = relationship;
 
		read(content);
	}

	/**
	 * Streams the whole part and dispatches on start elements in the Util.S namespace; any other
	 * element is passed over. Element names are matched at any depth, not by parent. A later
	 * element of the same name replaces the part read from an earlier one.
	 */
	private void read(byte[] content) throws XMLStreamException, IOException
	{
		// The shared instance supplies the workbook's input file table and main document folder,
		// which the relationship targets are resolved against.
		SharedSpreadsheet ss = SharedSpreadsheet.getInstance();

		ByteArrayInputStream source = new ByteArrayInputStream(content);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(source);
		
		// hasNext() is checked first, so next() is never called past the end of the document.
		while (reader.get().hasNext() && reader.get().next() > 0)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Each part constructor takes over the reader at its start element; the outer loop
				// then continues from wherever that constructor leaves the reader.
				headerFooterSettings = new HeaderFooterSettings(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				sheetProperties = new SheetProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Reads every customSheetView until the closing customSheetViews tag. An empty
				// collection adds nothing to the list. The start check comes before the end check,
				// so a child at the current position is parsed before the reader moves on.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetView") && reader.get().getNamespaceURI().equals(Util.S))
					{
						CustomSheetView customSheetView = new CustomSheetView(reader);
						customSheetViews.add(customSheetView);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetViews") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					// The reader advances only after both checks. On break it rests on the end
					// tag, and the outer loop's next() moves past it.
					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetProtection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				sheetProtection = new SheetProtection(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetFormatPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				sheetFormatProperties = new SheetFormatProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.S))
			{
				pageSetupSettings = new PageSetupSettings(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("printOptions") && reader.get().getNamespaceURI().equals(Util.S))
			{
				printOptions = new PrintOptions(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.S))
			{
				pageMargins = new PageMargins(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Same pattern as customSheetViews: every sheetView child is added until the
				// closing sheetViews tag.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetView") && reader.get().getNamespaceURI().equals(Util.S))
					{
						SheetView sheetView = new SheetView(reader);
						views.add(sheetView);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetViews") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}

					reader.get().next();
				}
			}			
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("drawing") && reader.get().getNamespaceURI().equals(Util.S))
			{
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if(id != null)
				{
					// The r:id is looked up in this sheet's own relationship part, which is why
					// the constructor sets relationship before reading.
					RelationshipItem relationshipItem = this.relationship.getItems().get(id);
					String target = relationshipItem.getTarget();

					// Dots are trimmed first and slashes second, so a relative target starting
					// with "../" loses both before it is joined to the main document folder with a
					// single "/".
					target = Util.trim(target, ".");
					target = Util.trim(target, "/");

					String path = ss.getWorkbook().getMainDocumentFolderName() + "/" + target;

					// Null when the table has no entry under this path; that null is passed on to
					// the constructor below.
					byte[] currentContent = ss.getWorkbook().getInputFileTable().get(path);
					
					String filename = Util.getRelationshipFilePath(path);

					// The drawing's own relationship part is optional. When it is absent, null is
					// passed.
					byte[] currentRelationshipContent = ss.getWorkbook().getInputFileTable().get(filename);
					Relationship currentRelationship = null;

					if (currentRelationshipContent != null)
					{
						currentRelationship = new Relationship(currentRelationshipContent);
					}

					drawingObjects = new DrawingObjects(currentContent, currentRelationship);
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawing") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Same resolution as the drawing branch; the target part becomes the sheet's VML
				// drawing.
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if (id != null)
				{
					RelationshipItem relationshipItem = this.relationship.getItems().get(id);
					String target = relationshipItem.getTarget();

					target = Util.trim(target, ".");
					target = Util.trim(target, "/");

					String path = ss.getWorkbook().getMainDocumentFolderName() + "/" + target;

					byte[] currentContent = ss.getWorkbook().getInputFileTable().get(path);
					
					String filename = Util.getRelationshipFilePath(path);

					byte[] currentRelationshipContent = ss.getWorkbook().getInputFileTable().get(filename);
					Relationship currentRelationship = null;

					if (currentRelationshipContent != null)
					{
						currentRelationship = new Relationship(currentRelationshipContent);
					}

					vmlDrawing = new VmlDrawing(currentContent, currentRelationship);
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("legacyDrawingHF") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// Same resolution again, but the result is stored as the header/footer VML
				// drawing, separate from legacyDrawing.
				String id = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

				if (id != null)
				{
					RelationshipItem relationshipItem = this.relationship.getItems().get(id);
					String target = relationshipItem.getTarget();

					target = Util.trim(target, ".");
					target = Util.trim(target, "/");

					String path = ss.getWorkbook().getMainDocumentFolderName() + "/" + target;

					byte[] currentContent = ss.getWorkbook().getInputFileTable().get(path);
					
					String filename = Util.getRelationshipFilePath(path);

					byte[] currentRelationshipContent = ss.getWorkbook().getInputFileTable().get(filename);
					Relationship currentRelationship = null;

					if (currentRelationshipContent != null)
					{
						currentRelationship = new Relationship(currentRelationshipContent);
					}

					vmlDrawingHeaderFooter = new VmlDrawing(currentContent, currentRelationship);
				}
			}
		}
	}

	/**
	 * List entries and sub-parts are cloned one by one, so edits to the copy do not reach the
	 * original. printOptions, sheetProtection, pageMargins and drawingObjects stay null in the
	 * copy when null here.
	 */
	@Override
	public DialogSheet clone()
	{
		DialogSheet sheet = new DialogSheet();

		for (CustomSheetView customSheetView : customSheetViews) {
			sheet.customSheetViews.add(customSheetView.clone());
		}

		sheet.pageSetupSettings = this.pageSetupSettings.clone();

		if (this.printOptions != null)
		{
			sheet.printOptions = this.printOptions.clone();
		}

		sheet.sheetFormatProperties = this.sheetFormatProperties.clone();
		sheet.sheetProperties = this.sheetProperties.clone();

		if (this.sheetProtection != null)
		{
			sheet.sheetProtection = this.sheetProtection.clone();
		}

		for (SheetView view : views) {
			sheet.views.add(view.clone());
		}

		if (this.printOptions != null)
		{
			sheet.printOptions = this.printOptions.clone();
		}

		// The relationship object is shared with the copy, not cloned.
		sheet.relationship = this.relationship;
		sheet.name = this.name;
		sheet.id = this.id;
		sheet.visibilityState = this.visibilityState;
		sheet.headerFooterSettings = this.headerFooterSettings.clone();

		if (pageMargins != null)
		{
			sheet.pageMargins = pageMargins.clone();
		}

		sheet.vmlDrawing = this.vmlDrawing.clone();
		sheet.vmlDrawingHeaderFooter = this.vmlDrawingHeaderFooter.clone();

		if (this.drawingObjects != null)
		{
			sheet.drawingObjects = this.drawingObjects.clone();
		}

		return sheet;
	}

	/**
	 * Returns the XML representation of the dialog sheet.
	 *
	 * @return {@link String}
	 */
	@Override
	public String toString()
	{
		// Side effect: every serialization replaces the sheet's relationship with a fresh, empty
		// one.
		relationship = new Relationship();

		StringBuilder xmlStringBuilder = new StringBuilder();
		xmlStringBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>"); //$NON-NLS-1$
		// The r prefix declared here is the one the drawing and legacyDrawing r:id attributes
		// below rely on.
		xmlStringBuilder.append("<dialogsheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"); //$NON-NLS-1$

		// The child elements are appended in a fixed sequence, and that sequence is the child
		// order in the output. Parts whose serialized form counts as empty are left out.
		String sheetPrString = sheetProperties.toString();

		if (!SheetProperties.isEmpty(sheetPrString))
		{
			xmlStringBuilder.append(sheetPrString);
		}

		// The sheetViews wrapper is written only when there is at least one view, so an empty list
		// produces no element at all.
		if (views != null && views.size() > 0)
		{
			xmlStringBuilder.append("<sheetViews>"); //$NON-NLS-1$

			for (int i = 0; i < views.size(); i++)
			{
				xmlStringBuilder.append(views.get(i).toString());
			}

			xmlStringBuilder.append("</sheetViews>"); //$NON-NLS-1$
		}

		if (customSheetViews.size() > 0)
		{
			xmlStringBuilder.append("<customSheetViews>"); //$NON-NLS-1$

			for (int i = 0; i < customSheetViews.size(); i++)
			{
				xmlStringBuilder.append(customSheetViews.get(i).toString());
			}

			xmlStringBuilder.append("</customSheetViews>"); //$NON-NLS-1$
		}

		String sheetFormatPropertiesString = sheetFormatProperties.toString();

		if (!SheetFormatProperties.isEmpty(sheetFormatPropertiesString))
		{
			xmlStringBuilder.append(sheetFormatPropertiesString);
		}

		if (sheetProtection != null)
		{
			xmlStringBuilder.append(sheetProtection.toString());
		}

		if (printOptions != null)
		{
			xmlStringBuilder.append(printOptions.toString());
		}

		if (pageMargins != null)
		{
			xmlStringBuilder.append(pageMargins.toString());
		}

		String pageSetupSettingsString = pageSetupSettings.toString();

		if (!PageSetupSettings.isEmpty(pageSetupSettingsString))
		{
			xmlStringBuilder.append(pageSetupSettingsString);
		}

		String headerFooterSettingsString = headerFooterSettings.toString();

		if (!HeaderFooterSettings.isEmptyElement(headerFooterSettingsString))
		{
			xmlStringBuilder.append(headerFooterSettingsString);
		}
 
		if (drawingObjects != null)
		{
			// The r:id is "rId" followed by the part's hashCode, so a hash of 12345 gives
			// rId12345. Whatever writes the matching relationship must build the id the same way
			// from the same object.
			xmlStringBuilder.append("<drawing r:id=\"" + "rId" + drawingObjects.hashCode() + "\"/>");
		}

		// legacyDrawing is written only when the VML drawing has content. An empty drawing
		// produces no reference.
		if (vmlDrawing.getContent().size() > 0)
		{
			xmlStringBuilder.append("<legacyDrawing r:id=\"" + "rId" + vmlDrawing.hashCode() + "\"/>");
		}

		if (vmlDrawingHeaderFooter.getContent().size() > 0)
		{
			xmlStringBuilder.append("<legacyDrawingHF r:id=\"" + "rId" + vmlDrawingHeaderFooter.hashCode() + "\"/>");
		}

		xmlStringBuilder.append("</dialogsheet>"); //$NON-NLS-1$

		return xmlStringBuilder.toString();
	}

	/**
	 * Specifies the custom sheet views for this dialog sheet.
	 * @return {@link List<CustomSheetView>} object representing the custom sheet views for this sheet.
	 */
	public List<CustomSheetView> getCustomSheetViews()
	{
		// Returns the live list. Items added or removed here change what toString writes.
		return customSheetViews;
	}

	/**
	 * Specifies the page setup settings for this sheet.
	 * @return {@link PageSetupSettings} object representing the page setup settings
	 */
	public PageSetupSettings getPageSetupSettings()
	{
		return pageSetupSettings;
	}

	/**
	 * Specifies the print options for worksheet content that is displayed on a sheet of paper. 
	 * @return {@link PrintOptions} object representing the print options, otherwise <em>null</em>
	 */
	public PrintOptions getPrintOptions()
	{
		return printOptions;
	}

	/**
	 * Specifies the print options for worksheet content that is displayed on a sheet of paper. 
	 * @param printOptions {@link PrintOptions} object
	 */
	public void setPrintOptions(PrintOptions printOptions)
	{
		this.printOptions = printOptions;
	}

	/**
	 * Specifies the protection options for a dialog sheet. If a protection option is set, the TRUE value must be written.
	 * otherwise the setting is not applied
	 * @return {@link SheetProtection} object that represents the protection options for a sheet, otherwise <em>null</em>.
	 */
	public SheetProtection getSheetProtection()
	{
		return sheetProtection;
	}

	/**
	 * Specifies the protection options for a dialog sheet. If a protection option is set, the TRUE value must be written.
	 * otherwise the setting is not applied
	 * @param sheetProtection {@link SheetProtection} object that represents the protection options for a sheet, otherwise <em>null</em>.
	 */
	public void setSheetProtection(SheetProtection sheetProtection)
	{
		this.sheetProtection = sheetProtection;
	}

	/**
	 * Specifies the view properties for this sheet.
	 * @return {@link List<SheetView>} object
	 */
	public List<SheetView> getViews()
	{
		// Returns the live list. Its entries are written inside sheetViews in list order.
		return views;
	}

	/**
	 * Specifies the outline properties for this sheet.
	 * @return {@link OutlineProperties} object, otherwise <em>null</em>
	 */
	public OutlineProperties getOutlineProperties()
	{
		// This and the accessors below delegate to sheetProperties, so their values appear in
		// output only through the sheetPr element.
		return sheetProperties.getOutlineProperties();
	}

	/**
	 * Specifies the page setup properties for this sheet.
	 * @return {@link PageSetupProperties} object, otherwise <em>null</em>
	 */
	public PageSetupProperties getPageSetupProperties()
	{
		return sheetProperties.getPageSetupProperties();
	}

	/**
	 * Returns sheet tab color.
	 * @return {@link SheetTabColor} object, otherwise <em>null</em>
	 */
	public SheetTabColor getSheetTabColor()
	{
		return sheetProperties.getSheetTabColor();
	}

	/**
	 * Sets sheet tab color.
	 * @param value {@link SheetTabColor} object
	 */
	public void setSheetTabColor(SheetTabColor value)
	{
		sheetProperties.setSheetTabColor(value);
	}

	/**
	 * Specifies the code name for the sheet.
	 * @return {@link String} object, otherwise <em>null</em>
	 */
	public String getCodeName()
	{
		return sheetProperties.getCodeName();
	}

	/**
	 * Specifies the code name for the sheet.
	 * @param value {@link String} object
	 */
	public void setCodeName(String value)
	{
		sheetProperties.setCodeName(value);
	}

	/**
	 * If "true" then recalculation of conditional formatting is enabled.
	 * @return TRUE or FALSE
	 */
	public boolean isEnableConditionalFormattingCalculations()
	{
		return sheetProperties.isEnableConditionalFormattingCalculations();
	}

	/**
	 * If "true" then recalculation of conditional formatting is enabled.
	 * @param value TRUE or FALSE
	 */
	public void setEnableConditionalFormattingCalculations(boolean value)
	{
		sheetProperties.setEnableConditionalFormattingCalculations(value);
	}

	/**
	 * If "true" then filters have been applied to this sheet. 
	 * It shall be a violation for this attribute to be "true" without a sheet-level 
	 * AutoFilter collection.
	 * @return TRUE or FALSE
	 */
	public boolean isFilterMode()
	{
		return sheetProperties.isFilterMode();
	}

	/**
	 * If "true" then filters have been applied to this sheet. 
	 * It shall be a violation for this attribute to be "true" without a sheet-level 
	 * AutoFilter collection.
	 * @param value TRUE or FALSE
	 */
	public void setFilterMode(boolean value)
	{
		sheetProperties.setFilterMode(value);
	}

	/**
	 * If "true" then the sheet is published to the server.
	 * @return TRUE or FALSE
	 */
	public boolean isPublished()
	{
		return sheetProperties.isPublished();
	}

	/**
	 * If "true" then the sheet is published to the server.
	 * @param value TRUE or FALSE
	 */
	public void setPublished(boolean value)
	{
		sheetProperties.setPublished(value);
	}

	/**
	 * If "true" then sheet is synchronized horizontally. Default value is "false".
	 * @return TRUE or FALSE
	 */
	public boolean isSyncHorizontal()
	{
		return sheetProperties.isSyncHorizontal();
	}

	/**
	 * If "true" then sheet is synchronized horizontally. Default value is "false".
	 * @param value TRUE or FALSE
	 */
	public void setSyncHorizontal(boolean value)
	{
		sheetProperties.setSyncHorizontal(value);
	}

	/**
	 * Specifies the point of reference for the origin of the horizontal synchronization said value being
	 * derived from the location of the pane in the sheet that would be considered the top-most pane. 
	 * This attribute only applies when the syncHorizontal attribute has been specified as "true"
	 * @return {@link String} object, otherwise <em>null</em>
	 */
	public String getSyncReference()
	{
		return sheetProperties.getSyncReference();
	}

	/**
	 * Specifies the point of reference for the origin of the horizontal synchronization said value being
	 * derived from the location of the pane in the sheet that would be considered the top-most pane. 
	 * This attribute only applies when the syncHorizontal attribute has been specified as "true"
	 * @param value {@link String} object
	 */
	public void setSyncReference(String value)
	{
		sheetProperties.setSyncReference(value);
	}

	/**
	 * If "true", then specifies that the current sheet is synchronized vertically to some page N 
	 * of another sheet. If "false" then attribute is excluded upon serialization
	 * @return TRUE or FALSE
	 */
	public boolean isSyncVertical()
	{
		return sheetProperties.isSyncVertical();
	}

	/**
	 * If "true", then specifies that the current sheet is synchronized vertically to some page N 
	 * of another sheet. If "false" then attribute is excluded upon serialization
	 * @param value TRUE or FALSE
	 */
	public void setSyncVertical(boolean value)
	{
		sheetProperties.setSyncVertical(value);
	}

	/**
	 * If "true" then it is acceptable to enter formulas using the Transition Formula Entry requirements. 
	 * If "false" then transition formulas may not be entered in this sheet. This setting is used by the 
	 * application to determine whether a sheet has been marked for application of "transition" 
	 * evaluation/entry behavior. Absence of the attribute shall also be treated as false.
	 * @return TRUE or FALSE
	 */
	public boolean isTransitionFormulaEntry()
	{
		return sheetProperties.isTransitionFormulaEntry();
	}

	/**
	 * If "true" then it is acceptable to enter formulas using the Transition Formula Entry requirements. 
	 * If "false" then transition formulas may not be entered in this sheet. This setting is used by the 
	 * application to determine whether a sheet has been marked for application of "transition" 
	 * evaluation/entry behavior. Absence of the attribute shall also be treated as false.
	 * @param value TRUE or FALSE
	 */
	public void setTransitionFormulaEntry(boolean value)
	{
		sheetProperties.setTransitionFormulaEntry(value);
	}

	/**
	 * If "true", then evaluation of formulas on this sheet uses the Transition Formula Evaluation requirements. 
	 * If "false" then Transition Formula Evaluation shall not be applied to this sheet. 
	 * This setting is used by the application to determine whether a sheet has been marked for 
	 * application of "transition" evaluation/entry behavior. Absence of the attribute shall also be treated as false.
	 * @return TRUE or FALSE
	 */
	public boolean isTransitionFormulaEvaluation()
	{
		return sheetProperties.isTransitionFormulaEvaluation();
	}

	/**
	 * If "true", then evaluation of formulas on this sheet uses the Transition Formula Evaluation requirements. 
	 * If "false" then Transition Formula Evaluation shall not be applied to this sheet. 
	 * This setting is used by the application to determine whether a sheet has been marked for 
	 * application of "transition" evaluation/entry behavior. Absence of the attribute shall also be treated as false.
	 * @param value TRUE or FALSE
	 */
	public void setTransitionFormulaEvaluation(boolean value)
	{
		sheetProperties.setTransitionFormulaEvaluation(value);
	}
}
