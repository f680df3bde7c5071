package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes a dataValidation element: attributes describing the rule and its messages, plus
 * optional formula1 and formula2 child elements. Enum fields default to NONE and flags to false.
 * toString leaves out any attribute still at that default, and String fields are left out while
 * null.
 */
public class DataValidation {

	private String formula1;
	private String formula2;
	private boolean allowBlank;
	private String errorMessage;
	private DataValidationErrorStyle errorStyle = DataValidationErrorStyle.NONE;
	private String errorTitle;
	private DataValidationImeMode imeMode = DataValidationImeMode.NONE;
	private DataValidationOperator operator = DataValidationOperator.NONE;
	private String prompt;
	private String promptTitle;
	private boolean showDropDown;
	private boolean showErrorMessage;
	private boolean showInputMessage;
	private String sqref;
	private DataValidationType type = DataValidationType.NONE;
	
	public DataValidation() {
		
	}
	
	/**
	 * Package-private: only code in this package builds instances straight from a reader.
	 */
	DataValidation(InternalXMLStreamReader reader) throws XMLStreamException {
		readXml(reader);
	}

	/**
	 * Expects the reader on the dataValidation start element and leaves it on the matching end
	 * element.
	 */
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String allowBlankAttributeValue = reader.get().getAttributeValue(null, "allowBlank");
        String errorMessageAttributeValue = reader.get().getAttributeValue(null, "error");
        String errorStyleAttributeValue = reader.get().getAttributeValue(null, "errorStyle");
        String errorTitleAttributeValue = reader.get().getAttributeValue(null, "errorTitle");
        String imeModeAttributeValue = reader.get().getAttributeValue(null, "imeMode");
        String operatorAttributeValue = reader.get().getAttributeValue(null, "operator");
        String promptAttributeValue = reader.get().getAttributeValue(null, "prompt");
        String promptTitleAttributeValue = reader.get().getAttributeValue(null, "promptTitle");
        String showDropDownAttributeValue = reader.get().getAttributeValue(null, "showDropDown");
        String showErrorMessageAttributeValue = reader.get().getAttributeValue(null, "showErrorMessage");
        String showInputMessageAttributeValue = reader.get().getAttributeValue(null, "showInputMessage");
        String sqrefAttributeValue = reader.get().getAttributeValue(null, "sqref");
        String typeAttributeValue = reader.get().getAttributeValue(null, "type");

        // Flags and enums are parsed only for non-empty values, so an empty attribute behaves like
        // a missing one. Messages, titles and sqref are kept even when empty.
        if(allowBlankAttributeValue != null && allowBlankAttributeValue.length() > 0) 
        {
            allowBlank = SpreadsheetEnumUtil.parseBoolean(allowBlankAttributeValue);
        }

        if(errorMessageAttributeValue != null) 
        {
            errorMessage = errorMessageAttributeValue;
        }

        if(errorStyleAttributeValue != null && errorStyleAttributeValue.length() > 0) 
        {
            errorStyle = SpreadsheetEnumUtil.parseDataValidationErrorStyle(errorStyleAttributeValue);
        }   
        
        if (errorTitleAttributeValue != null) 
        {
            errorTitle = errorTitleAttributeValue;
        }   
        
        if (imeModeAttributeValue != null && imeModeAttributeValue.length() > 0) 
        {
            imeMode = SpreadsheetEnumUtil.parseDataValidationImeMode(imeModeAttributeValue);
        }   
        
        if (operatorAttributeValue != null && operatorAttributeValue.length() > 0) 
        {
            operator = SpreadsheetEnumUtil.parseDataValidationOperator(operatorAttributeValue);
        }

        if(promptAttributeValue != null) 
        {
            prompt = promptAttributeValue;
        }

        if(promptTitleAttributeValue != null)
        {
            promptTitle = promptTitleAttributeValue;
        }

        if(showDropDownAttributeValue != null && showDropDownAttributeValue.length() > 0)
        {
            showDropDown = SpreadsheetEnumUtil.parseBoolean(showDropDownAttributeValue);
        } 

        if(showErrorMessageAttributeValue != null && showErrorMessageAttributeValue.length() > 0) 
        {
            showErrorMessage = SpreadsheetEnumUtil.parseBoolean(showErrorMessageAttributeValue);
        }

        if(showInputMessageAttributeValue != null && showInputMessageAttributeValue.length() > 0) 
        {
            showInputMessage = SpreadsheetEnumUtil.parseBoolean(showInputMessageAttributeValue);
        }

        if(sqrefAttributeValue != null)
        {
            // In SpreadsheetML sqref is a space-separated list of ranges such as "A1:B3 D5". Here
            // it is kept as one string, with no splitting or checking.
            sqref = sqrefAttributeValue;
        }

        if(typeAttributeValue != null && typeAttributeValue.length() > 0)
        {
            type = SpreadsheetEnumUtil.parseDataValidationType(typeAttributeValue);
        }

        
        
        // Scans the children until the dataValidation end element. Other child elements are passed
        // over.
        while (true) {
        	if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
        			&& reader.get().getLocalName().equals("formula1") && reader.get().getNamespaceURI().equals(Util.S)) {
        		// getElementText reads the text and moves the reader to the formula1 end element.
        		// The end check below therefore sees that element, not dataValidation, and next()
        		// continues after it. Predefined entities and character references come back
        		// decoded.
        		formula1 = reader.get().getElementText();
        	} else if(reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
        			&& reader.get().getLocalName().equals("formula2") && reader.get().getNamespaceURI().equals(Util.S)) {
        		formula2 = reader.get().getElementText();
        	}
        	
        	if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
        			&& reader.get().getLocalName().equals("dataValidation") && reader.get().getNamespaceURI().equals(Util.S))
        	{
        		break;
        	}
        	
        	reader.get().next();
        }
        
	}
	
	/**
	 * Every field is a primitive, String or enum, so a field copy shares nothing mutable.
	 */
	public DataValidation clone() {
		DataValidation obj = new DataValidation();
		
		obj.formula1 = this.formula1;
		obj.formula2 = this.formula2;
		obj.allowBlank = this.allowBlank;
		obj.errorMessage = this.errorMessage;
		obj.errorStyle = this.errorStyle;
		obj.errorTitle = this.errorTitle;
		obj.imeMode = this.imeMode;	
		obj.operator = this.operator;
		obj.prompt = this.prompt;
		obj.promptTitle = this.promptTitle;
		obj.showDropDown = this.showDropDown;
		obj.showErrorMessage = this.showErrorMessage;
		obj.showInputMessage = this.showInputMessage;
		obj.sqref = this.sqref;
		obj.type = this.type;
		
		return obj;
	}

	/**
	 * Attribute order is fixed: allowBlank through sqref, then type last, then the formula
	 * elements. String values are escaped before writing.
	 */
	public String toString() {
		String tmp = "";
		
		// Flags are written as "1" only when true. A missing attribute reads back as false.
		if (allowBlank) {
			tmp = tmp + " allowBlank=\"1\"";
		}
		
		if (errorMessage != null) {
			tmp = tmp + " error=\"" + Util.encodeEscapeCharacters(errorMessage) + "\"";
		}
		
		if (errorStyle != DataValidationErrorStyle.NONE) {
			tmp = tmp + " errorStyle=\"" + SpreadsheetEnumUtil.parseDataValidationErrorStyle(errorStyle) + "\"";
		}
		
		if (errorTitle != null) {
			tmp = tmp + " errorTitle=\"" + Util.encodeEscapeCharacters(errorTitle) + "\"";
		}
		
		if (imeMode != DataValidationImeMode.NONE) {
			tmp = tmp + " imeMode=\"" + SpreadsheetEnumUtil.parseDataValidationImeMode(imeMode) + "\"";
		}
		
		if (operator != DataValidationOperator.NONE) {
			tmp = tmp + " operator=\"" + SpreadsheetEnumUtil.parseDataValidationOperator(operator) + "\"";
		}
		
		if (prompt != null) {
			tmp = tmp + " prompt=\"" + Util.encodeEscapeCharacters(prompt) + "\"";
		}
		
		if (promptTitle != null) {
			tmp = tmp + " promptTitle=\"" + Util.encodeEscapeCharacters(promptTitle) + "\"";
		}
		
		if (showDropDown) {
			tmp = tmp + " showDropDown=\"1\"";
		}
			
		if (showErrorMessage) {
			tmp = tmp + " showErrorMessage=\"1\"";
		}
	
		if (showInputMessage) {
			tmp = tmp + " showInputMessage=\"1\"";
		}
		
		if (sqref != null) {
			tmp = tmp + " sqref=\"" + Util.encodeEscapeCharacters(sqref)  + "\"";
		}
		
		String result = "<dataValidation";
		
		// type is appended to tmp before tmp is joined to the result, so it still lands inside the
		// start tag as the last attribute.
		if (type != DataValidationType.NONE) {
			tmp = tmp + " type=\"" + SpreadsheetEnumUtil.parseDataValidationType(type) + "\"";
		}
		
		result = result + tmp + ">";
		
		// A null formula produces no element. An empty string produces an empty element.
		if (formula1 != null) {
			result = result + "<formula1>" + Util.encodeEscapeCharacters(formula1) + "</formula1>";
		}
		
		// formula2 is written whatever the operator is.
		if (formula2 != null) {
			result = result + "<formula2>" + Util.encodeEscapeCharacters(formula2) + "</formula2>";
		}
		
		result = result + "</dataValidation>";
		
		return result;
	}

	/**
	 * Gets the first formula used in the data validation rule. 
	 */
	public String getFormula1() {
		return formula1;
	}

	/**
	 * Sets the first formula used in the data validation rule. 
	 */
	public void setFormula1(String formula) {
		this.formula1 = formula;
	}
	
	/**
	 * Gets the second formula used in the data validation rule. 
	 */
	public String getFormula2() {
		return formula2;
	}

	/**
	 * Sets the second formula used in the data validation rule. 
	 */	
	public void setFormula2(String formula) {
		this.formula2 = formula;
	}
	
	/**
	 * If true a value can be left blank otherwise false.
	 */	
	public boolean isAllowBlank() {
		return allowBlank;
	}

	/**
	 * If true a value can be left blank otherwise false.
	 */		
	public void setAllowBlank(boolean allowBlank) {
		this.allowBlank = allowBlank;
	}	
	
	/**
	 * Gets an error message that shall be displayed if a value is not validated correctly against a given data validation. 
	 */	
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets an error message that shall be displayed if a value is not validated correctly against a given data validation. 
	 */		
	public void setErrorMessage(String errorMesage) {
		this.errorMessage = errorMesage;
	}
	
	/**
	 * Gets an error style indicating whether or not a prompt shall be displayed.
	 */		
	public DataValidationErrorStyle getErrorStyle() {
		return errorStyle;
	}

	/**
	 * Sets an error style indicating whether or not a prompt shall be displayed.
	 */		
	public void setErrorStyle(DataValidationErrorStyle style) {
		this.errorStyle = style;
	}
	
	/**
	 * Gets a error title for a data validation error message popup. 
	 */		
	public String getErrorTitle() {
		return errorTitle;
	}

	/**
	 * Sets a error title for a data validation error message popup. 
	 */	
	public void setErrorTitle(String errorTitle) {
		this.errorTitle = errorTitle;
	}
	
	/**
	 * Gets the IME mode to apply for the range of cells affected for the containing data validation element.
	 */		
	public DataValidationImeMode getImeMode() {
		return imeMode;
	}

	/**
	 * Sets the IME mode to apply for the range of cells affected for the containing data validation element.
	 */		
	public void setImeMode(DataValidationImeMode imeMode) {
		this.imeMode = imeMode;
	}
	
	/**
	 * Gets the comparison operator to use when comparing the cell value to formula1 and formula2. 
	 */		
	public DataValidationOperator getOperator() {
		return operator;
	}

	/**
	 * Sets the comparison operator to use when comparing the cell value to formula1 and formula2. 
	 */		
	public void setOperator(DataValidationOperator operator) {
		this.operator = operator;
	}
	

	/**
	 * Gets a message to be displayed when a range of cells using this data validation is selected. 
	 */		
	public String getPrompt() {
		return prompt;
	}

	/**
	 * Sets a message to be displayed when a range of cells using this data validation is selected. 
	 */		
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	

	/**
	 * Gets a title for a data validation prompt popup. 
	 */		
	public String getPromptTitle() {
		return promptTitle;
	}

	/**
	 * Sets a title for a data validation prompt popup. 
	 */		
	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}
	
	/**
	 * If true the user will be shown a drop down menu otherwise false.
	 */		
	public boolean isShowDropDown() {
		return showDropDown;
	}

	/**
	 * If true the user will be shown a drop down menu otherwise false.
	 */		
	public void setShowDropDown(boolean showDropDown) {
		this.showDropDown = showDropDown;
	}	
	
	/**
	 * Gets Whether to show a data validation error message box once invalid data is entered into a cell. 
	 */		
	public boolean isShowErrorMessage() {
		return showErrorMessage;
	}

	/**
	 * Sets Whether to show a data validation error message box once invalid data is entered into a cell. 
	 */		
	public void setShowErrorMessage(boolean value) {
		this.showErrorMessage = value;
	}	
	

	/**
	 * Gets Whether to show a data validation prompt for a cell when this cell is currently selected. 
	 */		
	public boolean isShowInputMessage() {
		return showInputMessage;
	}

	/**
	 * Sets Whether to show a data validation prompt for a cell when this cell is currently selected. 
	 */		
	public void setShowInputMessage(boolean showInputMessage) {
		this.showInputMessage = showInputMessage;
	}
	
	/**
	 * Gets a range reference sequence that represents the range of cells that use this data validation definition. 
	 */		
	public String getReferenceSequence() {
		// The accessor names differ from the sqref attribute they map to.
		return sqref;
	}

	/**
	 * Sets a range reference sequence that represents the range of cells that use this data validation definition. 
	 */		
	public void setReferenceSequence(String sqref) {
		// No checking is done. Null drops the sqref attribute from the output.
		this.sqref = sqref;
	}
	

	/**
	 * Gets a data type of this data validation definition. 
	 */		
	public DataValidationType getType() {
		return type;
	}

	/**
	 * Sets a data type of this data validation definition. 
	 */		
	public void setType(DataValidationType type) {
		this.type = type;
	}
}
