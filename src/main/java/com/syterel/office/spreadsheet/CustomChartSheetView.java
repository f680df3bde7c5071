/*
 * Reads a chart sheet's customSheetView element from a streaming XML reader, holds its values,
 * copies them with clone, and writes them back as markup with toString. The reading constructor
 * takes the element's own attributes first. It then walks the shared reader through the child
 * elements, building header/footer, margin and page setup objects, and stops on the matching end
 * tag. Header/footer and page setup objects are created in both constructors and only ever
 * replaced by new instances, so clone and toString use them without null checks. toString writes
 * an attribute only when it differs from its default, and leaves out child elements that are
 * absent or render as empty.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the element to set custom chart sheet view.
 *
 */
public class CustomChartSheetView
{
    /**
     * Never null: both constructors create it and reading only replaces it with another new
     * instance.
     */
    private HeaderFooterSettings headerFooterSettings;
    private String guid;
    /**
     * Null means no pageMargins element, and toString then writes none, unlike the two objects
     * that are always present.
     */
    private PageMargins pageMargins;
    private ChartSheetPageSetupSettings pageSetupSettings;
    /**
     * -1 marks an absent scale attribute; toString writes scale only for values of 0 or more, so
     * any negative value is dropped.
     */
    private int printScale = -1;
    /**
     * NONE means no state attribute is written.
     */
    private SheetVisibilityType visibilityState = SheetVisibilityType.NONE;
    private boolean zoomToFit;
    
    /**
     * Default constructor.
     */
    public CustomChartSheetView()
    {
        // pageMargins is deliberately left null here while these two get defaults, which is why
        // clone null-checks only pageMargins.
        headerFooterSettings = new HeaderFooterSettings();
        pageSetupSettings = new ChartSheetPageSetupSettings();
    }

    /**
     * Package-private; the reader must sit on the customSheetView start element, because its
     * attributes are read from the current event before any call to next.
     */
    CustomChartSheetView(InternalXMLStreamReader reader) throws XMLStreamException
    {
        // Defaults are created before reading, so a view with no headerFooter or pageSetup child
        // still holds usable objects.
        headerFooterSettings = new HeaderFooterSettings();
        pageSetupSettings = new ChartSheetPageSetupSettings();
        
        readFromReader(reader);
    }

    private void readFromReader(InternalXMLStreamReader reader) throws XMLStreamException
    {
        // A null namespace matches only unprefixed attributes.
        String guidString = reader.get().getAttributeValue(null, "guid");
        String scaleString = reader.get().getAttributeValue(null, "scale");
        String stateString = reader.get().getAttributeValue(null, "state");
        String zoomToFitString = reader.get().getAttributeValue(null, "zoomToFit");

        // guid is kept even when empty, while the numeric and enum attributes skip empty strings;
        // an empty guid is later written back as guid="".
        if (guidString != null)
        {
            guid = guidString;
        }

        if (scaleString != null && scaleString.length() > 0)
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and it propagates
            // out of the constructor.
            printScale = Integer.parseInt(scaleString);
        }

        if (stateString != null && stateString.length() > 0)
        {
            visibilityState = SpreadsheetEnumUtil.parseSheetVisibilityType(stateString);
        }

        if (zoomToFitString != null && zoomToFitString.length() > 0)
        {
            zoomToFit = SpreadsheetEnumUtil.parseBoolean(zoomToFitString);
        }
        
        // The first pass sees the customSheetView start element itself; it matches no child name
        // and is not an end element, so the loop simply advances.
        while (true)
        {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("headerFooter") && reader.get().getNamespaceURI().equals(Util.S))
            {
                // The reader is handed on at its current position; after this returns, the same
                // pass still tests the reader's current event for the closing tag before calling
                // next.
                headerFooterSettings = new HeaderFooterSettings(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageMargins") && reader.get().getNamespaceURI().equals(Util.S))
            {
                // Margins are parsed inline from attributes rather than by a reading constructor;
                // a missing or empty attribute leaves that PageMargins default untouched.
                String bottomString = reader.get().getAttributeValue(null, "bottom");
                String footerString = reader.get().getAttributeValue(null, "footer");
                String headerString = reader.get().getAttributeValue(null, "header");
                String leftString = reader.get().getAttributeValue(null, "left");
                String rightString = reader.get().getAttributeValue(null, "right");
                String topString = reader.get().getAttributeValue(null, "top");

                // A fresh object replaces any earlier one, so if pageMargins appeared twice only
                // the last one's values would remain.
                pageMargins = new PageMargins();

                if (bottomString != null && bottomString.length() > 0)
                {
                    pageMargins.setBottom(Double.parseDouble(bottomString));
                }

                if (footerString != null && footerString.length() > 0)
                {
                    pageMargins.setFooter(Double.parseDouble(footerString));
                }

                if (headerString != null && headerString.length() > 0)
                {
                    pageMargins.setHeader(Double.parseDouble(headerString));
                }

                if (leftString != null && leftString.length() > 0)
                {
                    pageMargins.setLeft(Double.parseDouble(leftString));
                }

                if (rightString != null && rightString.length() > 0)
                {
                    pageMargins.setRight(Double.parseDouble(rightString));
                }

                if (topString != null && topString.length() > 0)
                {
                    pageMargins.setTop(Double.parseDouble(topString));
                }
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pageSetup") && reader.get().getNamespaceURI().equals(Util.S))
            {
                String blackAndWhiteString = reader.get().getAttributeValue(null, "blackAndWhite");
                String copiesString = reader.get().getAttributeValue(null, "copies");
                String draftString = reader.get().getAttributeValue(null, "draft");
                String firstPageNumberString = reader.get().getAttributeValue(null, "firstPageNumber");
                String horizontalDpiString = reader.get().getAttributeValue(null, "horizontalDpi");
                String orientationString = reader.get().getAttributeValue(null, "orientation");
                String paperSizeString = reader.get().getAttributeValue(null, "paperSize");
                // The relationship id is the one attribute read in the relationships namespace,
                // and like guid it is kept even when empty.
                String idString = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
                String useFirstPageNumberString = reader.get().getAttributeValue(null, "useFirstPageNumber");
                String usePrinterDefaultsString = reader.get().getAttributeValue(null, "usePrinterDefaults");
                String verticalDpiString = reader.get().getAttributeValue(null, "verticalDpi");

                // Replaces the constructor's default object, so attributes absent here fall back
                // to ChartSheetPageSetupSettings defaults rather than to values read earlier.
                pageSetupSettings = new ChartSheetPageSetupSettings();

                if (blackAndWhiteString != null && blackAndWhiteString.length() > 0)
                {
                    pageSetupSettings.setBlackAndWhite(SpreadsheetEnumUtil.parseBoolean(blackAndWhiteString));
                }

                if (copiesString != null && copiesString.length() > 0)
                {
                    pageSetupSettings.setCopies(Integer.parseInt(copiesString));
                }

                if (draftString != null && draftString.length() > 0)
                {
                    pageSetupSettings.setDraft(SpreadsheetEnumUtil.parseBoolean(draftString));
                }

                if (firstPageNumberString != null && firstPageNumberString.length() > 0)
                {
                    pageSetupSettings.setFirstPageNumber(Integer.parseInt(firstPageNumberString));
                }

                if (horizontalDpiString != null && horizontalDpiString.length() > 0)
                {
                    // DPI values are parsed as long, while copies and firstPageNumber are parsed
                    // as int.
                    pageSetupSettings.setHorizontalDpi(Long.parseLong(horizontalDpiString));
                }

                if (orientationString != null && orientationString.length() > 0)
                {
                    pageSetupSettings.setOrientation(SpreadsheetEnumUtil.parseOrientation(orientationString));
                }

                if (paperSizeString != null && paperSizeString.length() > 0)
                {
                    pageSetupSettings.setPaperSize(SpreadsheetEnumUtil.parsePaperSize(paperSizeString));
                }

                if (idString != null)
                {
                    pageSetupSettings.setRelationshipID(idString);
                }

                if (useFirstPageNumberString != null && useFirstPageNumberString.length() > 0)
                {
                    pageSetupSettings.setUseFirstPageNumber(SpreadsheetEnumUtil.parseBoolean(useFirstPageNumberString));
                }

                if (usePrinterDefaultsString != null && usePrinterDefaultsString.length() > 0)
                {
                    pageSetupSettings.setUsePrinterDefaults(SpreadsheetEnumUtil.parseBoolean(usePrinterDefaultsString));
                }

                if (verticalDpiString != null && verticalDpiString.length() > 0)
                {
                    pageSetupSettings.setVerticalDpi(Long.parseLong(verticalDpiString));
                }
            }

            // The break comes before next, so the reader is left on the customSheetView end
            // element and the caller continues from there.
            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customSheetView") && reader.get().getNamespaceURI().equals(Util.S))
            {
                break;
            }

            reader.get().next();
        }
    }

    @Override
    public CustomChartSheetView clone()
    {
        // The default constructor builds fresh header/footer and page setup objects, which are
        // immediately overwritten by clones of this view's objects.
        CustomChartSheetView view = new CustomChartSheetView();
        view.headerFooterSettings = this.headerFooterSettings.clone();
        
        if (this.pageMargins != null)
        {
            view.pageMargins = this.pageMargins.clone();
        }
        
        view.pageSetupSettings = this.pageSetupSettings.clone();
        // Strings are immutable, so sharing the guid reference between copies is harmless.
        view.guid = this.guid;
        view.printScale = this.printScale;
        view.visibilityState = this.visibilityState;
        view.zoomToFit = this.zoomToFit;
        
        return view;
    }

    @Override
    public String toString()
    {
        // Example: with guid null, printScale 80, state NONE and zoomToFit true, the attributes
        // become scale="80" zoomToFit="1".
        String attributes = "";

        if (guid != null)
        {
            // guid is escaped because it is free text placed inside a quoted attribute.
            attributes += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
        }

        if (printScale >= 0)
        {
            attributes += " scale=\"" + printScale + "\"";
        }

        if (visibilityState != SheetVisibilityType.NONE)
        {
            attributes += " state=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(visibilityState) + "\"";
        }

        if (zoomToFit == true)
        {
            attributes += " zoomToFit=\"1\"";
        }

        // Children are always written in the order pageMargins, pageSetup, headerFooter, whatever
        // order they were read in.
        String value = "<customSheetView" + attributes + ">";
        
        if (pageMargins != null)
        {
            value += pageMargins.toString();
        }
        
        // The setup is rendered first and the resulting string is tested, so a setup holding only
        // defaults produces no pageSetup element.
        String setupSettingsString = pageSetupSettings.toString();
        
        if (!ChartSheetPageSetupSettings.isEmptyPageSetup(setupSettingsString))
        {
            value += setupSettingsString;
        }
        
        // Same string test as for page setup: header/footer settings that render as an empty
        // element are left out.
        String settingsString = headerFooterSettings.toString();
        
        if (!HeaderFooterSettings.isEmptyElement(settingsString))
        {
            value += settingsString;
        }
        
        value += "</customSheetView>";

        return value;
    }
    
    /**
     * Gets the header and footer settings. (element headerFooter).
     */
    public HeaderFooterSettings getHeaderFooterSettings()
    {
        // Returns the live object; there is no setter, so edits made through this reference are
        // what clone and toString later see.
        return headerFooterSettings;
    }
    
    /**
     * Gets the page margins. (element pageMargins).
     */
    public PageMargins getPageMargins()
    {
        return pageMargins;
    }

    /**
     * Sets the page margins. (element pageMargins).
     * 
     * @param pageMargins The page margins.
     */
    public void setPageMargins(PageMargins pageMargins)
    {
        this.pageMargins = pageMargins;
    }
    
    /**
     * Gets the page setup settings.
     */
    public ChartSheetPageSetupSettings getPageSetupSettings()
    {
        // Also live with no setter; values changed here appear in toString unless the rendered
        // setup still counts as empty.
        return pageSetupSettings;
    }
    
    /**
     * Gets a GUID that uniquely identifies this chart sheet view. It represents the guid attribute.
     */
    public String getGuid()
    {
        return guid;
    }

    /**
     * Sets a GUID that uniquely identifies this chart sheet view. It represents the guid attribute.
     * 
     * @param guid A GUID that uniquely identifies this chart sheet view.
     */
    public void setGuid(String guid)
    {
        // Null removes the guid attribute from toString output; an empty string still writes it.
        this.guid = guid;
    }

    /**
     * Gets the print scale zoom level. It represents the scale attribute.
     */
    public int getPrintScale()
    {
        return printScale;
    }

    /**
     * Sets the print scale zoom level. It represents the scale attribute.
     * 
     * @param printScale The print scale zoom level.
     */
    public void setPrintScale(int printScale)
    {
        // Any value below 0 suppresses the scale attribute in toString, the same as the -1
        // default.
        this.printScale = printScale;
    }

    /**
     * Gets the visibility state of the chart sheet. It represents the state attribute.
     */
    public SheetVisibilityType getVisibilityState()
    {
        return visibilityState;
    }

    /**
     * Sets the visibility state of the chart sheet. It represents the state attribute.
     * 
     * @param visibilityState The visibility state of the chart sheet.
     */
    public void setVisibilityState(SheetVisibilityType visibilityState)
    {
        // Setting NONE removes the state attribute from the output.
        this.visibilityState = visibilityState;
    }

    /**
     * Gets a value that indicates whether to zoom to fit the window. It represents the zoomToFit attribute.
     */
    public boolean isZoomToFit()
    {
        return zoomToFit;
    }

    /**
     * Sets a value that indicates whether to zoom to fit the window. It represents the zoomToFit attribute.
     * 
     * @param isZoomToFit A value that indicates whether to zoom to fit the window.
     */
    public void setZoomToFit(boolean isZoomToFit)
    {
        // False is the default and writes no zoomToFit attribute; true writes zoomToFit="1".
        this.zoomToFit = isZoomToFit;
    }  
}
