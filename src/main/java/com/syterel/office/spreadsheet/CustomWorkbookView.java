/*
 * Holds the settings of one custom workbook view (active sheet, window state, show flags, size and
 * position) and converts them to and from a customWorkbookView XML element. The package-private
 * constructor reads every attribute from the start element the reader is on, then moves the reader
 * to the matching end element, so the caller resumes after the whole element. Fields missing from
 * the XML keep their defaults: -1 or Integer.MIN_VALUE for numbers, false for most flags, true for
 * the show flags, and NONE for the two display types. toString writes only values that differ from
 * those defaults, so an attribute missing on input is also missing on output. clone copies every
 * field into a fresh instance.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.comments.CommentDisplayType;

import javax.xml.stream.XMLStreamException;

public class CustomWorkbookView
{
    /**
     * -1 marks "not set" for this and the other int fields that start at -1; toString writes them
     * only when zero or above, so a negative value set from code is dropped on output just like an
     * absent one.
     */
    private int activeSheetID = -1;
    private boolean autoUpdate;
    private boolean changesSavedWindow;
    private String guid;
    private boolean includeHiddenRowAndColumns;
    private boolean includePrintSettings;
    private boolean maximized;
    private int mergeInterval = -1;
    private boolean minimized;
    private String name;
    private boolean onlySync;
    private boolean personalView;
    /**
     * NONE is both the starting value and the value toString treats as absent, so a view left at
     * NONE is written without showComments.
     */
    private CommentDisplayType commentDisplayType = CommentDisplayType.NONE;
    /**
     * These show flags start true, unlike the other booleans, and toString records them only when
     * they are false.
     */
    private boolean showFormulaBar = true;
    private boolean showHorizontalScroll = true;
    private ObjectDisplayType objectDisplayType = ObjectDisplayType.NONE;
    private boolean showSheetTabs = true;
    private boolean showStatusBar = true;
    private boolean showVerticalScroll = true;
    private int sheetTabRatio = -1;
    private int windowHeight = -1;
    private int windowWidth = -1;
    /**
     * Integer.MIN_VALUE, not -1, is the "not set" marker for the window position, so zero and
     * negative coordinates such as -8 are kept and written; only MIN_VALUE itself is omitted.
     */
    private int topLeftCornerX = Integer.MIN_VALUE;
    private int topLeftCornerY = Integer.MIN_VALUE;

    /**
     * Leaves every field at its default, so toString on a new instance yields just
     * <customWorkbookView/>.
     */
    public CustomWorkbookView()
    {

    }

    /**
     * Expects the reader to be positioned on the customWorkbookView start element; on return it
     * sits on that element's end event.
     */
    CustomWorkbookView(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        readXml(xmlReader);
    }

    /**
     * Attributes are all read before the reader moves, because StAX exposes attributes only while
     * the current event is the start element. Numeric attributes go through Integer.parseInt,
     * which throws NumberFormatException on text such as "abc" or a number outside the int range;
     * boolean and enum text is handed to SpreadsheetEnumUtil.
     */
    private void readXml(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        // A null namespace argument makes StAX match the attribute by local name alone, without
        // checking its namespace.
        String activeSheetIDString = xmlReader.get().getAttributeValue(null, "activeSheetId");
        String autoUpdateString = xmlReader.get().getAttributeValue(null, "autoUpdate");
        String changeSavedWindowString = xmlReader.get().getAttributeValue(null, "changesSavedWin");
        String guidString = xmlReader.get().getAttributeValue(null, "guid");
        String includeHiddenRowAndColumnsString = xmlReader.get().getAttributeValue(null, "includeHiddenRowCol");
        String includePrintSettingsString = xmlReader.get().getAttributeValue(null, "includePrintSettings");
        String maximizedString = xmlReader.get().getAttributeValue(null, "maximized");
        String mergeIntervalString = xmlReader.get().getAttributeValue(null, "mergeInterval");
        String minimizedString = xmlReader.get().getAttributeValue(null, "minimized");
        String nameString = xmlReader.get().getAttributeValue(null, "name");
        String onlySyncString = xmlReader.get().getAttributeValue(null, "onlySync");
        String personalViewString = xmlReader.get().getAttributeValue(null, "personalView");
        String commentDisplayTypeString = xmlReader.get().getAttributeValue(null, "showComments");
        String showFormulaBarString = xmlReader.get().getAttributeValue(null, "showFormulaBar");
        String showHorizontalScrollString = xmlReader.get().getAttributeValue(null, "showHorizontalScroll");
        String objectDisplayTypeString = xmlReader.get().getAttributeValue(null, "showObjects");
        String showSheetTabsString = xmlReader.get().getAttributeValue(null, "showSheetTabs");
        // The attribute is spelled showStatusbar with a lowercase b, and toString writes the same
        // spelling.
        String showStatusBarString = xmlReader.get().getAttributeValue(null, "showStatusbar");
        String showVertcalScrollString = xmlReader.get().getAttributeValue(null, "showVerticalScroll");
        String tabRatioString = xmlReader.get().getAttributeValue(null, "tabRatio");
        String windowHeightString = xmlReader.get().getAttributeValue(null, "windowHeight");
        String windowWidthString = xmlReader.get().getAttributeValue(null, "windowWidth");
        String topLeftCornerXString = xmlReader.get().getAttributeValue(null, "xWindow");
        String topLeftCornerYString = xmlReader.get().getAttributeValue(null, "yWindow");

        // The null-and-empty guard keeps the default when the attribute is absent or written as
        // ""; for example activeSheetId="" leaves activeSheetID at -1 instead of reaching
        // parseInt.
        if (activeSheetIDString != null && activeSheetIDString.length() > 0)
        {
            activeSheetID = Integer.parseInt(activeSheetIDString);
        }

        if (autoUpdateString != null && autoUpdateString.length() > 0)
        {
            // A boolean changes only when its attribute is present and non-empty, so a missing
            // attribute keeps the initial value: false here, true for the show flags.
            autoUpdate = SpreadsheetEnumUtil.parseBoolean(autoUpdateString);
        }

        if (changeSavedWindowString != null && changeSavedWindowString.length() > 0)
        {
            changesSavedWindow = SpreadsheetEnumUtil.parseBoolean(changeSavedWindowString);
        }

        // An empty guid is treated like a missing one and leaves the field null.
        if (guidString != null && guidString.length() > 0)
        {
            guid = guidString;
        }

        if (includeHiddenRowAndColumnsString != null && includeHiddenRowAndColumnsString.length() > 0)
        {
            includeHiddenRowAndColumns = SpreadsheetEnumUtil.parseBoolean(includeHiddenRowAndColumnsString);
        }

        if (includePrintSettingsString != null && includePrintSettingsString.length() > 0)
        {
            includePrintSettings = SpreadsheetEnumUtil.parseBoolean(includePrintSettingsString);
        }

        if (maximizedString != null && maximizedString.length() > 0)
        {
            maximized = SpreadsheetEnumUtil.parseBoolean(maximizedString);
        }

        if (mergeIntervalString != null && mergeIntervalString.length() > 0)
        {
            mergeInterval = Integer.parseInt(mergeIntervalString);
        }

        if (minimizedString != null && minimizedString.length() > 0)
        {
            minimized = SpreadsheetEnumUtil.parseBoolean(minimizedString);
        }

        // Unlike guid, only null is skipped here, so name="" is stored as an empty string and
        // toString writes it back as name="".
        if (nameString != null)
        {
            name = nameString;
        }

        if (onlySyncString != null && onlySyncString.length() > 0)
        {
            onlySync = SpreadsheetEnumUtil.parseBoolean(onlySyncString);
        }

        if (personalViewString != null && personalViewString.length() > 0)
        {
            personalView = SpreadsheetEnumUtil.parseBoolean(personalViewString);
        }

        // A present value replaces NONE; toString later turns it back into text through the
        // enum-taking parseCommentDisplayType overload.
        if (commentDisplayTypeString != null && commentDisplayTypeString.length() > 0)
        {
            commentDisplayType = SpreadsheetEnumUtil.parseCommentDisplayType(commentDisplayTypeString);
        }

        if (showFormulaBarString != null && showFormulaBarString.length() > 0)
        {
            // For the show flags, reading "0" is what turns them false, and toString writes them
            // back in that same "0" form.
            showFormulaBar = SpreadsheetEnumUtil.parseBoolean(showFormulaBarString);
        }

        if (showHorizontalScrollString != null && showHorizontalScrollString.length() > 0)
        {
            showHorizontalScroll = SpreadsheetEnumUtil.parseBoolean(showHorizontalScrollString);
        }

        if (objectDisplayTypeString != null && objectDisplayTypeString.length() > 0)
        {
            objectDisplayType = SpreadsheetEnumUtil.parseObjectDisplayType(objectDisplayTypeString);
        }

        if (showSheetTabsString != null && showSheetTabsString.length() > 0)
        {
            showSheetTabs = SpreadsheetEnumUtil.parseBoolean(showSheetTabsString);
        }

        if (showStatusBarString != null && showStatusBarString.length() > 0)
        {
            showStatusBar = SpreadsheetEnumUtil.parseBoolean(showStatusBarString);
        }

        if (showVertcalScrollString != null && showVertcalScrollString.length() > 0)
        {
            showVerticalScroll = SpreadsheetEnumUtil.parseBoolean(showVertcalScrollString);
        }

        if (tabRatioString != null && tabRatioString.length() > 0)
        {
            sheetTabRatio = Integer.parseInt(tabRatioString);
        }

        if (windowHeightString != null && windowHeightString.length() > 0)
        {
            windowHeight = Integer.parseInt(windowHeightString);
        }

        if (windowWidthString != null && windowWidthString.length() > 0)
        {
            windowWidth = Integer.parseInt(windowWidthString);
        }

        if (topLeftCornerXString != null && topLeftCornerXString.length() > 0)
        {
            // Negative coordinates parse normally here; only the Integer.MIN_VALUE default tells
            // toString that no position was given.
            topLeftCornerX = Integer.parseInt(topLeftCornerXString);
        }

        if (topLeftCornerYString != null && topLeftCornerYString.length() > 0)
        {
            topLeftCornerY = Integer.parseInt(topLeftCornerYString);
        }

        // Skip ahead to the closing customWorkbookView element
        while (true)
        {
            // The null checks keep equals from being called on null; an end tag named
            // customWorkbookView whose namespace does not equal Util.S does not end the loop.
            if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null)
            {
                if (xmlReader.get().getLocalName().equals("customWorkbookView") && xmlReader.get().getNamespaceURI().equals(Util.S))
                {
                    break;
                }
            }

            // For a self-closing element StAX still reports a separate end event, so one next()
            // from the start element reaches it and the next pass breaks out.
            xmlReader.get().next();
        }
    }

    /**
     * Builds a new instance field by field instead of using Object.clone. String and enum values
     * are shared with the source, and reassigning a field on either copy through a setter leaves
     * the other unchanged.
     */
    public CustomWorkbookView clone()
    {
        CustomWorkbookView customWorkbookView = new CustomWorkbookView();
        customWorkbookView.activeSheetID = this.activeSheetID;
        customWorkbookView.autoUpdate = this.autoUpdate;
        customWorkbookView.changesSavedWindow = this.changesSavedWindow;
        customWorkbookView.guid = this.guid;
        customWorkbookView.includeHiddenRowAndColumns = this.includeHiddenRowAndColumns;
        customWorkbookView.includePrintSettings = this.includePrintSettings;
        customWorkbookView.maximized = this.maximized;
        customWorkbookView.mergeInterval = this.mergeInterval;
        customWorkbookView.minimized = this.minimized;
        customWorkbookView.name = this.name;
        customWorkbookView.onlySync = this.onlySync;
        customWorkbookView.personalView = this.personalView;
        customWorkbookView.commentDisplayType = this.commentDisplayType;
        customWorkbookView.showFormulaBar = this.showFormulaBar;
        customWorkbookView.showHorizontalScroll = this.showHorizontalScroll;
        customWorkbookView.objectDisplayType = this.objectDisplayType;
        customWorkbookView.showSheetTabs = this.showSheetTabs;
        customWorkbookView.showStatusBar = this.showStatusBar;
        customWorkbookView.showVerticalScroll = this.showVerticalScroll;
        customWorkbookView.sheetTabRatio = this.sheetTabRatio;
        customWorkbookView.windowHeight = this.windowHeight;
        customWorkbookView.windowWidth = this.windowWidth;
        customWorkbookView.topLeftCornerX = this.topLeftCornerX;
        customWorkbookView.topLeftCornerY = this.topLeftCornerY;
        return customWorkbookView;
    }

    /**
     * Writes a self-closing element with the attributes in a fixed order. Most flags appear only when
     * true, written as "1", and a false flag is expressed by leaving the attribute out, so false and
     * absent read back the same. The show flags default to true, so they appear only when false,
     * written as "0".
     */
    public String toString()
    {
        // Each attribute is appended with its own leading space, so an empty prop gives
        // "<customWorkbookView/>" with no stray blank.
        String prop = "";

        // Zero counts as set and is written as activeSheetId="0"; only negative values are left
        // out.
        if (activeSheetID >= 0)
        {
            prop += " activeSheetId=\"" + activeSheetID + "\"";
        }

        if (autoUpdate)
        {
            prop += " autoUpdate=\"1\"";
        }

        if (changesSavedWindow)
        {
            prop += " changesSavedWin=\"1\"";
        }

        if (guid != null)
        {
            // guid and name pass through Util.encodeEscapeCharacters before being placed between
            // the double quotes.
            prop += " guid=\"" + Util.encodeEscapeCharacters(guid) + "\"";
        }

        if (includeHiddenRowAndColumns)
        {
            prop += " includeHiddenRowCol=\"1\"";
        }

        if (includePrintSettings)
        {
            prop += " includePrintSettings=\"1\"";
        }

        if (maximized)
        {
            prop += " maximized=\"1\"";
        }

        if (mergeInterval >= 0)
        {
            prop += " mergeInterval=\"" + mergeInterval + "\"";
        }

        if (minimized)
        {
            prop += " minimized=\"1\"";
        }

        if (name != null)
        {
            prop += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
        }

        if (onlySync)
        {
            prop += " onlySync=\"1\"";
        }

        if (personalView)
        {
            prop += " personalView=\"1\"";
        }

        if (commentDisplayType != CommentDisplayType.NONE)
        {
            // The enum-taking overload of parseCommentDisplayType produces the attribute text, the
            // reverse of the text-taking call in readXml.
            prop += " showComments=\"" + SpreadsheetEnumUtil.parseCommentDisplayType(commentDisplayType) + "\"";
        }

        if (!showFormulaBar)
        {
            prop += " showFormulaBar=\"0\"";
        }

        if (!showHorizontalScroll)
        {
            prop += " showHorizontalScroll=\"0\"";
        }

        if (objectDisplayType != ObjectDisplayType.NONE)
        {
            prop += " showObjects=\"" + SpreadsheetEnumUtil.parseObjectDisplayType(objectDisplayType) + "\"";
        }

        if (!showSheetTabs)
        {
            prop += " showSheetTabs=\"0\"";
        }

        if (!showStatusBar)
        {
            prop += " showStatusbar=\"0\"";
        }

        if (!showVerticalScroll)
        {
            prop += " showVerticalScroll=\"0\"";
        }

        if (sheetTabRatio >= 0)
        {
            prop += " tabRatio=\"" + sheetTabRatio + "\"";
        }

        if (windowHeight >= 0)
        {
            prop += " windowHeight=\"" + windowHeight + "\"";
        }

        if (windowWidth >= 0)
        {
            prop += " windowWidth=\"" + windowWidth + "\"";
        }

        // The test is strictly greater than MIN_VALUE, so every other coordinate, including 0 and
        // negatives, is written.
        if (topLeftCornerX > Integer.MIN_VALUE)
        {
            prop += " xWindow=\"" + topLeftCornerX + "\"";
        }

        if (topLeftCornerY > Integer.MIN_VALUE)
        {
            prop += " yWindow=\"" + topLeftCornerY + "\"";
        }

        // Example: activeSheetID 2, maximized true and showFormulaBar false, with everything else
        // at default, give <customWorkbookView activeSheetId="2" maximized="1"
        // showFormulaBar="0"/>.
        return "<customWorkbookView" + prop + "/>";
    }

    /**
     * @return the activeSheetID
     */
    public int getActiveSheetID()
    {
        return activeSheetID;
    }

    /**
     * @param activeSheetID the activeSheetID to set
     */
    public void setActiveSheetID(int activeSheetID)
    {
        // Any negative value, not only -1, suppresses the activeSheetId attribute in toString.
        this.activeSheetID = activeSheetID;
    }

    /**
     * @return the autoUpdate
     */
    public boolean isAutoUpdate()
    {
        return autoUpdate;
    }

    /**
     * @param autoUpdate the autoUpdate to set
     */
    public void setAutoUpdate(boolean autoUpdate)
    {
        this.autoUpdate = autoUpdate;
    }

    /**
     * @return the changesSavedWindow
     */
    public boolean isChangesSavedWin()
    {
        return changesSavedWindow;
    }

    /**
     * @param changesSavedWindow the changesSavedWindow to set
     */
    public void setChangesSavedWin(boolean changesSavedWindow)
    {
        this.changesSavedWindow = changesSavedWindow;
    }

    /**
     * @return the guid
     */
    public String getGuid()
    {
        return guid;
    }

    /**
     * @param guid the guid to set
     */
    public void setGuid(String guid)
    {
        // Null removes the guid attribute from toString output; unlike readXml, an empty string
        // set here is kept and written as guid="".
        this.guid = guid;
    }

    /**
     * @return the includeHiddenRowAndColumns
     */
    public boolean isIncludeHiddenRowAndColumns()
    {
        return includeHiddenRowAndColumns;
    }

    /**
     * @param includeHiddenRowAndColumns the includeHiddenRowAndColumns to set
     */
    public void setIncludeHiddenRowAndColumns(boolean includeHiddenRowAndColumns)
    {
        this.includeHiddenRowAndColumns = includeHiddenRowAndColumns;
    }

    /**
     * @return the includePrintSettings
     */
    public boolean isIncludePrintSettings()
    {
        return includePrintSettings;
    }

    /**
     * @param includePrintSettings the includePrintSettings to set
     */
    public void setIncludePrintSettings(boolean includePrintSettings)
    {
        this.includePrintSettings = includePrintSettings;
    }

    /**
     * @return the maximized
     */
    public boolean isMaximized()
    {
        return maximized;
    }

    /**
     * @param maximized the maximized to set
     */
    public void setMaximized(boolean maximized)
    {
        this.maximized = maximized;
    }

    /**
     * @return the mergeInterval
     */
    public int getMergeInterval()
    {
        return mergeInterval;
    }

    /**
     * @param mergeInterval the mergeInterval to set
     */
    public void setMergeInterval(int mergeInterval)
    {
        this.mergeInterval = mergeInterval;
    }

    /**
     * @return the minimized
     */
    public boolean isMinimized()
    {
        return minimized;
    }

    /**
     * @param minimized the minimized to set
     */
    public void setMinimized(boolean minimized)
    {
        this.minimized = minimized;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        // Null removes the name attribute from toString output; an empty string still writes
        // name="".
        this.name = name;
    }

    /**
     * @return the onlySync
     */
    public boolean isOnlySync()
    {
        return onlySync;
    }

    /**
     * @param onlySync the onlySync to set
     */
    public void setOnlySync(boolean onlySync)
    {
        this.onlySync = onlySync;
    }

    /**
     * @return the personalView
     */
    public boolean isPersonalView()
    {
        return personalView;
    }

    /**
     * @param personalView the personalView to set
     */
    public void setPersonalView(boolean personalView)
    {
        this.personalView = personalView;
    }

    /**
     * @return the commentDisplayType
     */
    public CommentDisplayType getCommentDisplayType()
    {
        return commentDisplayType;
    }

    /**
     * @param commentDisplayType the commentDisplayType to set
     */
    public void setCommentDisplayType(CommentDisplayType commentDisplayType)
    {
        // Setting NONE removes showComments from toString output.
        this.commentDisplayType = commentDisplayType;
    }

    /**
     * @return the showFormulaBar
     */
    public boolean isShowFormulaBar()
    {
        return showFormulaBar;
    }

    /**
     * @param showFormulaBar the showFormulaBar to set
     */
    public void setShowFormulaBar(boolean showFormulaBar)
    {
        this.showFormulaBar = showFormulaBar;
    }

    /**
     * @return the showHorizontalScroll
     */
    public boolean isShowHorizontalScroll()
    {
        return showHorizontalScroll;
    }

    /**
     * @param showHorizontalScroll the showHorizontalScroll to set
     */
    public void setShowHorizontalScroll(boolean showHorizontalScroll)
    {
        this.showHorizontalScroll = showHorizontalScroll;
    }

    /**
     * @return the objectDisplayType
     */
    public ObjectDisplayType getObjectDisplayType()
    {
        return objectDisplayType;
    }

    /**
     * @param objectDisplayType the objectDisplayType to set
     */
    public void setObjectDisplayType(ObjectDisplayType objectDisplayType)
    {
        // Setting NONE removes showObjects from toString output.
        this.objectDisplayType = objectDisplayType;
    }

    /**
     * @return the showSheetTabs
     */
    public boolean isShowSheetTabs()
    {
        return showSheetTabs;
    }

    /**
     * @param showSheetTabs the showSheetTabs to set
     */
    public void setShowSheetTabs(boolean showSheetTabs)
    {
        this.showSheetTabs = showSheetTabs;
    }

    /**
     * @return the showStatusBar
     */
    public boolean isShowStatusBar()
    {
        return showStatusBar;
    }

    /**
     * @param showStatusBar the showStatusBar to set
     */
    public void setShowStatusBar(boolean showStatusBar)
    {
        this.showStatusBar = showStatusBar;
    }

    /**
     * @return the showVerticalScroll
     */
    public boolean isShowVerticalScroll()
    {
        return showVerticalScroll;
    }

    /**
     * @param showVerticalScroll the showVerticalScroll to set
     */
    public void setShowVerticalScroll(boolean showVerticalScroll)
    {
        this.showVerticalScroll = showVerticalScroll;
    }

    /**
     * @return the sheetTabRatio
     */
    public int getSheetTabRatio()
    {
        return sheetTabRatio;
    }

    /**
     * @param sheetTabRatio the sheetTabRatio to set
     */
    public void setSheetTabRatio(int sheetTabRatio)
    {
        // A negative ratio is treated as unset, and toString leaves tabRatio out.
        this.sheetTabRatio = sheetTabRatio;
    }

    /**
     * @return the windowHeight
     */
    public int getWindowHeight()
    {
        return windowHeight;
    }

    /**
     * @param windowHeight the windowHeight to set
     */
    public void setWindowHeight(int windowHeight)
    {
        // A negative height is treated as unset, so -1 restores the "not set" state and drops
        // windowHeight from the output.
        this.windowHeight = windowHeight;
    }

    /**
     * @return the windowWidth
     */
    public int getWindowWidth()
    {
        return windowWidth;
    }

    /**
     * @param windowWidth the windowWidth to set
     */
    public void setWindowWidth(int windowWidth)
    {
        this.windowWidth = windowWidth;
    }

    /**
     * @return the topLeftCornerX
     */
    public int getTopLeftCornerX()
    {
        return topLeftCornerX;
    }

    /**
     * @param topLeftCornerX the topLeftCornerX to set
     */
    public void setTopLeftCornerX(int topLeftCornerX)
    {
        // Setting Integer.MIN_VALUE restores the "not set" state and drops xWindow from the
        // output.
        this.topLeftCornerX = topLeftCornerX;
    }

    /**
     * @return the topLeftCornerY
     */
    public int getTopLeftCornerY()
    {
        return topLeftCornerY;
    }

    /**
     * @param topLeftCornerY the topLeftCornerY to set
     */
    public void setTopLeftCornerY(int topLeftCornerY)
    {
        // Setting Integer.MIN_VALUE restores the "not set" state and drops yWindow from the
        // output.
        this.topLeftCornerY = topLeftCornerY;
    }
}
