/*
 * Holds one revision record for a defined name, pairing most current properties with an old value,
 * and moves that record to and from XML. The package-private reader constructor takes every
 * attribute from the current rdn start element. It then walks forward to fill the formula and
 * oldFormula children, stopping on the matching rdn end element. toString writes the data back as
 * an rdn element and leaves out any value still at its unset marker: a null string, a false flag,
 * a negative number or the NONE group. clone gives a field-for-field copy, and the setters change
 * fields without checks.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.FunctionGroupCategory;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class RevisionDefinedName {

    private String comment;
    private String customMenuText;
    private String description;
    private boolean customView;
    private boolean function;
    /**
     * NONE is the unset marker here and in oldFunctionGroup; toString writes functionGroupId only
     * when the group differs from it.
     */
    private FunctionGroupCategory functionGroup = FunctionGroupCategory.NONE;
    private String help;
    private boolean hidden;
    /**
     * -1 means no local sheet. toString writes localSheetId only for values of zero or more, so
     * any negative value set later is dropped from the output.
     */
    private int localSheetID = -1;
    private String name;
    private String oldComment;
    private String oldCustomMenuText;
    private String oldDescription;
    private boolean oldFunction;
    private FunctionGroupCategory oldFunctionGroup = FunctionGroupCategory.NONE;
    private String oldHelp;
    private boolean oldHidden;
    /**
     * Like shortcutKey and revisionID, -1 marks a missing value, and zero is a real value that
     * does get written.
     */
    private int oldShortcutKey = -1;
    private String oldStatusBar;
    private boolean revisionUndoRejected;
    private int revisionID = -1;
    private int shortcutKey = -1;
    private String statusBar;
    private boolean revisionFromRejection;
    private String formula;
    private String oldFormula;
    
    /**
     * Leaves every field at its declared default; clone starts from this state.
     */
    public RevisionDefinedName() {

    }

    /**
     * The reader must be on the rdn start element, because the attributes are read from the
     * current event; the constructor consumes events up to and including the check on </rdn>.
     */
    RevisionDefinedName(InternalXMLStreamReader reader) throws XMLStreamException {
        readElement(reader);
    }

    private void readElement(InternalXMLStreamReader reader) throws XMLStreamException {
        // String attributes are stored as read. A missing attribute leaves null; an empty
        // attribute becomes an empty string and is later written back as an empty attribute.
        comment = reader.get().getAttributeValue(null, "comment");
        customMenuText = reader.get().getAttributeValue(null, "customMenu");
        description = reader.get().getAttributeValue(null, "description");
        name = reader.get().getAttributeValue(null, "name");
        oldComment = reader.get().getAttributeValue(null, "oldComment");
        oldCustomMenuText = reader.get().getAttributeValue(null, "oldCustomMenu");
        oldDescription = reader.get().getAttributeValue(null, "oldDescription");
        oldHelp = reader.get().getAttributeValue(null, "oldHelp");
        oldStatusBar = reader.get().getAttributeValue(null, "oldStatusBar");
        statusBar = reader.get().getAttributeValue(null, "statusBar");

        // Non-string attributes are fetched as raw text first and converted only when present and
        // non-empty, so a missing or blank value keeps the field's default.
        String customViewString = reader.get().getAttributeValue(null, "customView");
        String functionString = reader.get().getAttributeValue(null, "function");
        String functionGroupIdString = reader.get().getAttributeValue(null, "functionGroupId");
        String helpString = reader.get().getAttributeValue(null, "help");
        String hiddenString = reader.get().getAttributeValue(null, "hidden");
        String localSheetIdString = reader.get().getAttributeValue(null, "localSheetId");
        String oldFunctionString = reader.get().getAttributeValue(null, "oldFunction");
        String oldFunctionGroupIdString = reader.get().getAttributeValue(null, "oldFunctionGroupId");
        String oldHiddenString = reader.get().getAttributeValue(null, "oldHidden");
        String oldShortcutKeyString = reader.get().getAttributeValue(null, "oldShortcutKey");
        // The short attribute name ra feeds revisionUndoRejected, rId feeds revisionID and ua
        // feeds revisionFromRejection.
        String undoRejectedString = reader.get().getAttributeValue(null, "ra");
        String revisionIDString = reader.get().getAttributeValue(null, "rId");
        String shortcutKeyString = reader.get().getAttributeValue(null, "shortcutKey");
        String fromRejectionString = reader.get().getAttributeValue(null, "ua");

        if (customViewString != null && customViewString.length() > 0) {
            customView = SpreadsheetEnumUtil.parseBoolean(customViewString);
        }

        if (functionString != null && functionString.length() > 0) {
            function = SpreadsheetEnumUtil.parseBoolean(functionString);
        }

        if (functionGroupIdString != null && functionGroupIdString.length() > 0) {
            functionGroup = SpreadsheetEnumUtil.parseFunctionGroupCategory(functionGroupIdString);
        }

        // help is stored whenever present, including an empty value, which matches the plain
        // string attributes above rather than the converted ones.
        if (helpString != null) {
            help = helpString;
        }

        if (hiddenString != null && hiddenString.length() > 0) {
            hidden = SpreadsheetEnumUtil.parseBoolean(hiddenString);
        }

        // Integer.parseInt throws NumberFormatException for text that is not a plain integer; the
        // exception passes out of the constructor.
        if (localSheetIdString != null && localSheetIdString.length() > 0) {
            localSheetID = Integer.parseInt(localSheetIdString);
        }

        if (oldFunctionString != null && oldFunctionString.length() > 0) {
            oldFunction = SpreadsheetEnumUtil.parseBoolean(oldFunctionString);
        }

        if (oldFunctionGroupIdString != null && oldFunctionGroupIdString.length() > 0) {
            oldFunctionGroup = SpreadsheetEnumUtil.parseFunctionGroupCategory(oldFunctionGroupIdString);
        }

        if (oldHiddenString != null && oldHiddenString.length() > 0) {
            oldHidden = SpreadsheetEnumUtil.parseBoolean(oldHiddenString);
        }

        if (oldShortcutKeyString != null && oldShortcutKeyString.length() > 0) {
            oldShortcutKey = Integer.parseInt(oldShortcutKeyString);
        }

        if (undoRejectedString != null && undoRejectedString.length() > 0) {
            revisionUndoRejected = SpreadsheetEnumUtil.parseBoolean(undoRejectedString);
        }

        if (revisionIDString != null && revisionIDString.length() > 0) {
            revisionID = Integer.parseInt(revisionIDString);
        }

        if (shortcutKeyString != null && shortcutKeyString.length() > 0) {
            shortcutKey = Integer.parseInt(shortcutKeyString);
        }

        if (fromRejectionString != null && fromRejectionString.length() > 0) {
            revisionFromRejection = SpreadsheetEnumUtil.parseBoolean(fromRejectionString);
        }

        // The first pass sees the rdn start element itself, which matches neither child, so the
        // loop advances. getElementText leaves the reader on the child's end tag, which fails the
        // rdn end check and is stepped past by next().
        while (true) {
            // The local name and the namespace must both match; a formula element in any other
            // namespace is passed over like unknown content.
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("formula") && reader.get().getNamespaceURI().equals(Util.S)) {
                formula = reader.get().getElementText();
            } else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oldFormula") && reader.get().getNamespaceURI().equals(Util.S)) {
                oldFormula = reader.get().getElementText();
            }

            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rdn") && reader.get().getNamespaceURI().equals(Util.S)) {
                break;
            }

            reader.get().next();
        }
    }
    
    /**
     * Copies each field into a fresh instance built by the no-arg constructor instead of calling
     * super.clone, so no CloneNotSupportedException can arise; strings need no deeper copy because
     * they are immutable.
     */
    public RevisionDefinedName clone() {
        RevisionDefinedName copy = new RevisionDefinedName();
        copy.comment = comment;
        copy.customMenuText = customMenuText;
        copy.description = description;
        copy.customView = customView;
        copy.function = function;
        copy.functionGroup = functionGroup;
        copy.help = help;
        copy.hidden = hidden;
        copy.localSheetID = localSheetID;
        copy.name = name;
        copy.oldComment = oldComment;
        copy.oldCustomMenuText = oldCustomMenuText;
        copy.oldDescription = oldDescription;
        copy.oldFunction = oldFunction;
        copy.oldFunctionGroup = oldFunctionGroup;
        copy.oldHelp = oldHelp;
        copy.oldHidden = oldHidden;
        copy.oldShortcutKey = oldShortcutKey;
        copy.oldStatusBar = oldStatusBar;
        copy.revisionUndoRejected = revisionUndoRejected;
        copy.revisionID = revisionID;
        copy.shortcutKey = shortcutKey;
        copy.statusBar = statusBar;
        copy.revisionFromRejection = revisionFromRejection;
        copy.formula = formula;
        copy.oldFormula = oldFormula;
        return copy;
    }
    
    /**
     * Attributes come out in a fixed order unrelated to the read order, each one only when set.
     * For example, revisionID 7 with function true and all else unset gives <rdn rId="7"
     * function="1"></rdn>. A flag read as false and a missing flag produce identical output.
     */
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("<rdn");
        if (revisionID >= 0) {
            str.append(" rId=\"" + revisionID + "\"");
        }

        if (revisionFromRejection) {
            str.append(" ua=\"1\"");
        }

        if (revisionUndoRejected) {
            str.append(" ra=\"1\"");
        }

        if (localSheetID >= 0) {
            str.append(" localSheetId=\"" + localSheetID + "\"");
        }

        if (customView) {
            str.append(" customView=\"1\"");
        }

        if (name != null) {
            // Text values pass through Util.encodeEscapeCharacters before quoting; numbers and
            // flags are written raw.
            str.append(" name=\"" + Util.encodeEscapeCharacters(name) + "\"");
        }

        if (function) {
            str.append(" function=\"1\"");
        }

        if (oldFunction) {
            str.append(" oldFunction=\"1\"");
        }

        if (functionGroup != FunctionGroupCategory.NONE) {
            // The category is turned back into attribute text by the parseFunctionGroupCategory
            // overload that takes a FunctionGroupCategory.
            str.append(" functionGroupId=\"" + SpreadsheetEnumUtil.parseFunctionGroupCategory(functionGroup) + "\"");
        }

        if (oldFunctionGroup != FunctionGroupCategory.NONE) {
            str.append(" oldFunctionGroupId=\"" + SpreadsheetEnumUtil.parseFunctionGroupCategory(oldFunctionGroup) + "\"");
        }

        if (shortcutKey >= 0) {
            str.append(" shortcutKey=\"" + shortcutKey + "\"");
        }

        if (oldShortcutKey >= 0) {
            str.append(" oldShortcutKey=\"" + oldShortcutKey + "\"");
        }

        if (hidden) {
            str.append(" hidden=\"1\"");
        }

        if (oldHidden) {
            str.append(" oldHidden=\"1\"");
        }

        if (customMenuText != null) {
            str.append(" customMenu=\"" + Util.encodeEscapeCharacters(customMenuText) + "\"");
        }

        if (oldCustomMenuText != null) {
            str.append(" oldCustomMenu=\"" + Util.encodeEscapeCharacters(oldCustomMenuText) + "\"");
        }

        if (description != null) {
            str.append(" description=\"" + Util.encodeEscapeCharacters(description) + "\"");
        }

        if (oldDescription != null) {
            str.append(" oldDescription=\"" + Util.encodeEscapeCharacters(oldDescription) + "\"");
        }

        if (help != null) {
            str.append(" help=\"" + Util.encodeEscapeCharacters(help) + "\"");
        }

        if (oldHelp != null) {
            str.append(" oldHelp=\"" + Util.encodeEscapeCharacters(oldHelp) + "\"");
        }

        if (statusBar != null) {
            str.append(" statusBar=\"" + Util.encodeEscapeCharacters(statusBar) + "\"");
        }

        if (oldStatusBar != null) {
            str.append(" oldStatusBar=\"" + Util.encodeEscapeCharacters(oldStatusBar) + "\"");
        }

        if (comment != null) {
            str.append(" comment=\"" + Util.encodeEscapeCharacters(comment) + "\"");
        }

        if (oldComment != null) {
            str.append(" oldComment=\"" + Util.encodeEscapeCharacters(oldComment) + "\"");
        }

        str.append(">");

        // Children follow the closing > of the start tag, formula first. With neither set, the
        // element still gets an explicit end tag rather than a self-closing form.
        if (formula != null) {
            str.append("<formula>" + Util.encodeEscapeCharacters(formula) + "</formula>");
        }

        if (oldFormula != null) {
            str.append("<oldFormula>" + Util.encodeEscapeCharacters(oldFormula) + "</oldFormula>");
        }

        str.append("</rdn>");

        return str.toString();
    }

    /**
     * The accessors read and write the fields directly with no validation; a null string or a
     * negative number set here just removes that attribute from toString.
     */
    public String getFormula() {
		return formula;
	}

	public void setFormula(String value) {
		this.formula = value;
	}

	public String getOldFormula() {
		return oldFormula;
	}

	public void setOldFormula(String value) {
		this.oldFormula = value;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		this.comment = value;
	}

	/**
	 * Backed by the customMenu attribute; oldCustomMenuText maps to oldCustomMenu.
	 */
	public String getCustomMenuText() {
		return customMenuText;
	}

	public void setCustomMenuText(String value) {
		this.customMenuText = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isCustomView() {
		return customView;
	}

	public void setCustomView(boolean value) {
		this.customView = value;
	}

	public boolean isFunction() {
		return function;
	}

	public void setFunction(boolean value) {
		this.function = value;
	}

	public FunctionGroupCategory getFunctionGroup() {
		return functionGroup;
	}

	public void setFunctionGroup(FunctionGroupCategory value) {
		this.functionGroup = value;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String value) {
		this.help = value;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean value) {
		this.hidden = value;
	}

	/**
	 * Backed by localSheetId; -1 is the value when the attribute was absent.
	 */
	public int getLocalSheetID() {
		return localSheetID;
	}

	public void setLocalSheetID(int value) {
		this.localSheetID = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getOldComment() {
		return oldComment;
	}

	public void setOldComment(String value) {
		this.oldComment = value;
	}

	public String getOldCustomMenuText() {
		return oldCustomMenuText;
	}

	public void setOldCustomMenuText(String value) {
		this.oldCustomMenuText = value;
	}

	public String getOldDescription() {
		return oldDescription;
	}

	public void setOldDescription(String value) {
		this.oldDescription = value;
	}

	public boolean isOldFunction() {
		return oldFunction;
	}

	public void setOldFunction(boolean value) {
		this.oldFunction = value;
	}

	public FunctionGroupCategory getOldFunctionGroup() {
		return oldFunctionGroup;
	}

	public void setOldFunctionGroup(FunctionGroupCategory value) {
		this.oldFunctionGroup = value;
	}

	public String getOldHelp() {
		return oldHelp;
	}

	public void setOldHelp(String value) {
		this.oldHelp = value;
	}

	public boolean isOldHidden() {
		return oldHidden;
	}

	public void setOldHidden(boolean value) {
		this.oldHidden = value;
	}

	public int getOldShortcutKey() {
		return oldShortcutKey;
	}

	public void setOldShortcutKey(int value) {
		this.oldShortcutKey = value;
	}

	public String getOldStatusBar() {
		return oldStatusBar;
	}

	public void setOldStatusBar(String value) {
		this.oldStatusBar = value;
	}

	public boolean isRevisionUndoRejected() {
		return revisionUndoRejected;
	}

	public void setRevisionUndoRejected(boolean value) {
		this.revisionUndoRejected = value;
	}

	public int getRevisionID() {
		return revisionID;
	}

	public void setRevisionID(int value) {
		this.revisionID = value;
	}

	public int getShortcutKey() {
		return shortcutKey;
	}

	public void setShortcutKey(int value) {
		this.shortcutKey = value;
	}

	public String getStatusBar() {
		return statusBar;
	}

	public void setStatusBar(String value) {
		this.statusBar = value;
	}

	public boolean isRevisionFromRejection() {
		return revisionFromRejection;
	}

	public void setRevisionFromRejection(boolean value) {
		this.revisionFromRejection = value;
	}
}
