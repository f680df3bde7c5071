/*
 * Reads and writes the sheetPr element. The reader constructor reads the sheet's own attributes
 * through readFlag, each with its schema default. It then walks the children, taking tabColor,
 * outlinePr and pageSetUpPr, until the sheetPr end tag. toString writes only the attributes whose
 * values differ from their defaults, and only the child elements that carry something. clone
 * copies the three child objects rather than sharing them.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * The sheetPr element of a worksheet or dialog sheet: its flags and code name, the tab colour,
 * outline settings and page setup flags. Values at their schema defaults are not written.
 */
public class SheetProperties
{
	private boolean syncHorizontal;
	private boolean syncVertical;
	private String syncReference;
	private boolean transitionFormulaEvaluation;
	private boolean transitionFormulaEntry;
	/**
	 * These two start as true, matching their read defaults, so toString writes them only when
	 * they are false.
	 */
	private boolean published = true;
	private String codeName;
	private boolean filterMode;
	private boolean enableConditionalFormattingCalculations = true;

	private SheetTabColor sheetTabColor;
	/**
	 * Created here and replaced only in clone. The getters hand out these live objects, so changes
	 * made through them appear in toString.
	 */
	private OutlineProperties outlineProperties = new OutlineProperties();
	private PageSetupProperties pageSetupProperties = new PageSetupProperties();

	public SheetProperties()
	{

	}

	SheetProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readProperties(reader);
	}

	/**
	 * A missing or empty attribute gives defaultValue. The value comes from whatever element the
	 * reader is on, which is why the outlinePr and pageSetUpPr flags are read with this same
	 * helper.
	 */
	private static boolean readFlag(InternalXMLStreamReader reader, String name, boolean defaultValue)
	{
		String value = reader.get().getAttributeValue(null, name);

		if (value != null && value.length() > 0)
		{
			return SpreadsheetEnumUtil.parseBoolean(value);
		}

		return defaultValue;
	}

	/**
	 * The reader must be on the sheetPr start tag; it is left on the sheetPr end tag.
	 */
	private void readProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		syncHorizontal = readFlag(reader, "syncHorizontal", false);
		syncVertical = readFlag(reader, "syncVertical", false);
		// Stays null when absent. An empty attribute is kept as "", and toString then writes it
		// back as an empty syncRef.
		syncReference = reader.get().getAttributeValue(null, "syncRef");
		transitionFormulaEvaluation = readFlag(reader, "transitionEvaluation", false);
		transitionFormulaEntry = readFlag(reader, "transitionEntry", false);
		published = readFlag(reader, "published", true);
		codeName = reader.get().getAttributeValue(null, "codeName");
		filterMode = readFlag(reader, "filterMode", false);
		enableConditionalFormattingCalculations = readFlag(reader, "enableFormatConditionsCalculation", true);

		while (true)
		{
			// The namespace is checked once here, so the branches below compare only local names.
			// Children in any other namespace are passed over.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				if (reader.get().getLocalName().equals("tabColor"))
				{
					sheetTabColor = new SheetTabColor(reader);
				}
				else if (reader.get().getLocalName().equals("outlinePr"))
				{
					// Each of the four flags is set from the attribute or its default. An
					// outlinePr element therefore overwrites every outline flag, not just the ones
					// present.
					outlineProperties.setApplyStyles(readFlag(reader, "applyStyles", false));
					outlineProperties.setShowOutlineSymbols(readFlag(reader, "showOutlineSymbols", true));
					outlineProperties.setSummaryBelow(readFlag(reader, "summaryBelow", true));
					outlineProperties.setSummaryRight(readFlag(reader, "summaryRight", true));
				}
				else if (reader.get().getLocalName().equals("pageSetUpPr"))
				{
					pageSetupProperties.setShowAutoPageBreaks(readFlag(reader, "autoPageBreaks", true));
					pageSetupProperties.setFitToPage(readFlag(reader, "fitToPage", false));
				}
			}

			// Checked on the same event after the child handling, so the reader stops on the end
			// tag and next() is not called past it.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sheetPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public SheetProperties clone()
	{
		// A null tab colour stays null in the copy. The outline and page setup objects are cloned,
		// so the copy's getters return objects separate from the original's.
		SheetProperties properties = new SheetProperties();

		properties.syncHorizontal = syncHorizontal;
		properties.syncVertical = syncVertical;
		properties.syncReference = syncReference;
		properties.transitionFormulaEvaluation = transitionFormulaEvaluation;
		properties.transitionFormulaEntry = transitionFormulaEntry;
		properties.published = published;
		properties.codeName = codeName;
		properties.filterMode = filterMode;
		properties.enableConditionalFormattingCalculations = enableConditionalFormattingCalculations;

		if (sheetTabColor != null)
		{
			properties.sheetTabColor = sheetTabColor.clone();
		}

		properties.outlineProperties = outlineProperties.clone();
		properties.pageSetupProperties = pageSetupProperties.clone();

		return properties;
	}

	/**
	 * outlinePr and pageSetUpPr are written only when they differ from a new instance, so a
	 * default SheetProperties gives "<sheetPr/>".
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("<sheetPr");

		if (syncHorizontal)
		{
			builder.append(" syncHorizontal=\"1\"");
		}

		if (syncVertical)
		{
			builder.append(" syncVertical=\"1\"");
		}

		if (syncReference != null)
		{
			builder.append(" syncRef=\"" + Util.encodeEscapeCharacters(syncReference) + "\"");
		}

		if (transitionFormulaEvaluation)
		{
			builder.append(" transitionEvaluation=\"1\"");
		}

		if (transitionFormulaEntry)
		{
			builder.append(" transitionEntry=\"1\"");
		}

		if (!published)
		{
			builder.append(" published=\"0\"");
		}

		if (codeName != null)
		{
			builder.append(" codeName=\"" + Util.encodeEscapeCharacters(codeName) + "\"");
		}

		if (filterMode)
		{
			builder.append(" filterMode=\"1\"");
		}

		if (!enableConditionalFormattingCalculations)
		{
			builder.append(" enableFormatConditionsCalculation=\"0\"");
		}

		// Child text is gathered apart from the attributes so that the element can self-close when
		// there is none.
		String children = "";

		if (sheetTabColor != null)
		{
			children += sheetTabColor.toString();
		}

		String outline = outlineProperties.toString();

		// outlinePr is dropped both when it gives its empty tag and when its text equals that of a
		// new OutlineProperties, so holding only default flags counts as nothing to write. Page
		// setup is tested only with isEmptyTag.
		if (!OutlineProperties.isEmptyTag(outline) && !outline.equals(new OutlineProperties().toString()))
		{
			children += outline;
		}

		String pageSetup = pageSetupProperties.toString();

		if (!PageSetupProperties.isEmptyTag(pageSetup))
		{
			children += pageSetup;
		}

		// The self-closing form here is what isEmpty compares against.
		if (children.length() == 0)
		{
			return builder.append("/>").toString();
		}

		return builder.append(">").append(children).append("</sheetPr>").toString();
	}

	/**
	 * True for the text toString gives when nothing is set.
	 */
	static boolean isEmpty(String value)
	{
		// Exact text comparison: any written attribute or child makes it false.
		return value.equals("<sheetPr/>");
	}

	public OutlineProperties getOutlineProperties()
	{
		return outlineProperties;
	}

	public PageSetupProperties getPageSetupProperties()
	{
		return pageSetupProperties;
	}

	public SheetTabColor getSheetTabColor()
	{
		return sheetTabColor;
	}

	public void setSheetTabColor(SheetTabColor sheetTabColor)
	{
		this.sheetTabColor = sheetTabColor;
	}

	public String getCodeName()
	{
		return codeName;
	}

	public void setCodeName(String codeName)
	{
		this.codeName = codeName;
	}

	public boolean isEnableConditionalFormattingCalculations()
	{
		return enableConditionalFormattingCalculations;
	}

	/**
	 * false makes toString write enableFormatConditionsCalculation="0".
	 */
	public void setEnableConditionalFormattingCalculations(boolean value)
	{
		this.enableConditionalFormattingCalculations = value;
	}

	public boolean isFilterMode()
	{
		return filterMode;
	}

	public void setFilterMode(boolean filterMode)
	{
		this.filterMode = filterMode;
	}

	public boolean isPublished()
	{
		return published;
	}

	/**
	 * false makes toString write published="0". true leaves the attribute out.
	 */
	public void setPublished(boolean published)
	{
		this.published = published;
	}

	public boolean isSyncHorizontal()
	{
		return syncHorizontal;
	}

	public void setSyncHorizontal(boolean syncHorizontal)
	{
		this.syncHorizontal = syncHorizontal;
	}

	public String getSyncReference()
	{
		return syncReference;
	}

	/**
	 * null leaves syncRef out. Escaping happens only when toString writes the value.
	 */
	public void setSyncReference(String syncReference)
	{
		this.syncReference = syncReference;
	}

	public boolean isSyncVertical()
	{
		return syncVertical;
	}

	public void setSyncVertical(boolean syncVertical)
	{
		this.syncVertical = syncVertical;
	}

	public boolean isTransitionFormulaEntry()
	{
		return transitionFormulaEntry;
	}

	public void setTransitionFormulaEntry(boolean value)
	{
		this.transitionFormulaEntry = value;
	}

	public boolean isTransitionFormulaEvaluation()
	{
		return transitionFormulaEvaluation;
	}

	public void setTransitionFormulaEvaluation(boolean value)
	{
		this.transitionFormulaEvaluation = value;
	}
}
