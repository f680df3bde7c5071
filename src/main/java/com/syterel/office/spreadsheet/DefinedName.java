/*
 * Reads a definedName element from an XML stream into fifteen attribute fields plus its text body,
 * and writes it back as text through toString. parseElement takes the attributes from the current
 * start element, reads the element's text as the body, and leaves the reader on the matching
 * closing tag. String attributes are kept whenever present. The flag, sheet index and function
 * group attributes are parsed only when non-empty, and otherwise keep their defaults. toString
 * passes the strings and the body through Util.encodeEscapeCharacters, and writes flags only when
 * true, the sheet index only when zero or more, and the group only when it is not NONE.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class DefinedName
{
	private String comment;
	private String customMenuText;
	private String description;
	private boolean function;
	/**
	 * NONE means absent, and toString then omits functionGroupId.
	 */
	private FunctionGroupCategory functionGroup = FunctionGroupCategory.NONE;
	private String help;
	private boolean hidden;
	/**
	 * -1 marks an absent localSheetId; toString writes only values >= 0, so 0 is written.
	 */
	private int localSheetID = -1;
	private String name;
	private boolean publishToServer;
	private String shortcutKey;
	private String statusBar;
	private boolean procedure;
	private boolean workbookParameter;
	private boolean externalFunction;
	/**
	 * Text content of the element, read by getElementText during parsing; null leaves the element
	 * empty on output.
	 */
	private String body;
	
	/**
	 * Leaves every string null, every flag false, localSheetID at -1 and functionGroup at NONE, so
	 * toString yields an element with no attributes and no text.
	 */
	public DefinedName()
	{
	}
	
	/**
	 * Expects the reader on the definedName start element, since every attribute is read from that
	 * event.
	 */
	DefinedName(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	/**
	 * Sets only name, and the other fields keep their defaults, so toString gives a definedName
	 * element with just the escaped name attribute.
	 */
	public DefinedName(String name)
	{
		this.name = name;
	}
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String commentString = reader.get().getAttributeValue(null, "comment");
		String customMenuString = reader.get().getAttributeValue(null, "customMenu");
		String descriptionString = reader.get().getAttributeValue(null, "description");
		String functionString = reader.get().getAttributeValue(null, "function");
		String functionGroupString = reader.get().getAttributeValue(null, "functionGroupId");
		String helpString = reader.get().getAttributeValue(null, "help");
		String hiddenString = reader.get().getAttributeValue(null, "hidden");
		String localSheetIDString = reader.get().getAttributeValue(null, "localSheetId");
		String nameString = reader.get().getAttributeValue(null, "name");
		String publishToServerString = reader.get().getAttributeValue(null, "publishToServer");
		String shortcutKeyString = reader.get().getAttributeValue(null, "shortcutKey");
		String statusBarString = reader.get().getAttributeValue(null, "statusBar");
		String procedureString = reader.get().getAttributeValue(null, "vbProcedure");
		String workbookParameterString = reader.get().getAttributeValue(null, "workbookParameter");
		String externalFunctionString = reader.get().getAttributeValue(null, "xlm");
				
		// Only null is tested here, so comment="" is kept as an empty string and written back as
		// comment="".
		if (commentString != null)
		{
			comment = commentString;
		}
		
		if (customMenuString != null)
		{
			customMenuText = customMenuString;
		}
		
		if (descriptionString != null)
		{
			description = descriptionString;
		}
		
		// Flags need a non-empty value, which is handed to SpreadsheetEnumUtil.parseBoolean; an
		// empty attribute leaves the false default.
		if (functionString != null && functionString.length() > 0)
		{
			function = SpreadsheetEnumUtil.parseBoolean(functionString);
		}
		
		if (functionGroupString != null && functionGroupString.length() > 0)
		{
			functionGroup = SpreadsheetEnumUtil.parseFunctionGroupCategory(functionGroupString);
		}
		
		if (helpString != null)
		{
			help = helpString;
		}
		
		if (hiddenString != null && hiddenString.length() > 0)
		{
			hidden = SpreadsheetEnumUtil.parseBoolean(hiddenString);
		}
		
		// Non-numeric text makes Integer.parseInt throw NumberFormatException; localSheetId="0"
		// becomes 0 and is written back.
		if (localSheetIDString != null && localSheetIDString.length() > 0)
		{
			localSheetID = Integer.parseInt(localSheetIDString);
		}
		
		if (nameString != null)
		{
			name = nameString;
		}
		
		if (publishToServerString != null && publishToServerString.length() > 0)
		{
			publishToServer = SpreadsheetEnumUtil.parseBoolean(publishToServerString);
		}
		
		if (shortcutKeyString != null)
		{
			shortcutKey = shortcutKeyString;
		}
		
		if (statusBarString != null)
		{
			statusBar = statusBarString;
		}
		
		if (procedureString != null && procedureString.length() > 0)
		{
			procedure = SpreadsheetEnumUtil.parseBoolean(procedureString);
		}
		
		if (workbookParameterString != null && workbookParameterString.length() > 0)
		{
			workbookParameter = SpreadsheetEnumUtil.parseBoolean(workbookParameterString);
		}
		
		if (externalFunctionString != null && externalFunctionString.length() > 0)
		{
			externalFunction = SpreadsheetEnumUtil.parseBoolean(externalFunctionString);
		}
		
		// getElementText gathers the element's text content into body; the loop below then
		// advances until the current event is the definedName end element, and breaks at once if
		// it is already there.
		body = reader.get().getElementText();
		
		while (true)
		{
			 if (reader.get().isEndElement())
			 {
				 if(reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("definedName") &&  reader.get().getNamespaceURI().equals(Util.S))
				 {
					 break;
				 }
			 }

			reader.get().next();
		}
	}
	
	/**
	 * Field-by-field copy; the values shared with the copy are Strings, enum constants and
	 * primitives, so no deeper cloning is needed.
	 */
	@Override
	public DefinedName clone()
	{
		DefinedName definedName = new DefinedName();
		
		definedName.comment = this.comment;
		definedName.customMenuText = this.customMenuText;
		definedName.description = this.description;
		definedName.function = this.function;
		definedName.functionGroup = this.functionGroup;
		definedName.help = this.help;
		definedName.hidden = this.hidden;
		definedName.localSheetID = localSheetID;
		definedName.name = this.name;
		definedName.publishToServer = this.publishToServer;
		definedName.shortcutKey = this.shortcutKey;
		definedName.statusBar = this.statusBar;
		definedName.procedure = this.procedure;
		definedName.workbookParameter = this.workbookParameter;
		definedName.externalFunction = this.externalFunction;
		definedName.body = this.body;
		
		return definedName;
	}
	
	@Override
	public String toString()
	{
		// Attributes are written in a fixed order that differs from the parse order, starting with
		// name; each string goes through Util.encodeEscapeCharacters before it is quoted.
		String str = "";
		
		if (name != null)
		{
			str += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if (comment != null)
		{
			str += " comment=\"" + Util.encodeEscapeCharacters(comment) + "\"";
		}
		
		if (customMenuText != null)
		{
			str += " customMenu=\"" + Util.encodeEscapeCharacters(customMenuText) + "\"";
		}
		
		if (description != null)
		{
			str += " description=\"" + Util.encodeEscapeCharacters(description) + "\"";
		}
				
		if (help != null)
		{
			str += " help=\"" + Util.encodeEscapeCharacters(help) + "\"";
		}
		
		if (statusBar != null)
		{
			str += " statusBar=\"" + Util.encodeEscapeCharacters(statusBar) + "\"";
		}
		
		if (localSheetID >= 0)
		{
			str += " localSheetId=\"" + localSheetID + "\"";
		}
		
		// A true flag is written as "1" and a false one produces no attribute, so false and absent
		// read back the same.
		if (hidden)
		{
			str += " hidden=\"1\"";
		}
		
		if (function)
		{
			str += " function=\"1\"";
		}
		
		if (procedure)
		{
			str += " vbProcedure=\"1\"";
		}
		
		if (externalFunction)
		{
			str += " xlm=\"1\"";
		}
		
		if (functionGroup != FunctionGroupCategory.NONE)
		{
			// SpreadsheetEnumUtil.parseFunctionGroupCategory turns the enum back into attribute
			// text, the reverse of its use in parseElement.
			str += " functionGroupId=\"" + SpreadsheetEnumUtil.parseFunctionGroupCategory(functionGroup) + "\"";
		}

		if (shortcutKey != null)
		{
			str += " shortcutKey=\"" + Util.encodeEscapeCharacters(shortcutKey) + "\"";
		}
		
		if (publishToServer)
		{
			str += " publishToServer=\"1\"";
		}
				
		if (workbookParameter)
		{
			str += " workbookParameter=\"1\"";
		}
		
		String xml = "<definedName" + str + ">";
		
		// The body is escaped like the attributes, and a null body leaves nothing between the
		// opening and closing tags.
		if (body != null)
		{
			xml += Util.encodeEscapeCharacters(body);
		}
				
		xml += "</definedName>";
		
		return xml;
	}
	
	public String getComment()
	{
		return comment;
	}
	
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getCustomMenuText()
	{
		return customMenuText;
	}
	
	public void setCustomMenuText(String customMenuText)
	{
		this.customMenuText = customMenuText;
	}

	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isFunction()
	{
		return function;
	}
	
	public void setFunction(boolean function)
	{
		this.function = function;
	}

	public FunctionGroupCategory getFunctionGroup()
	{
		return functionGroup;
	}
	
	/**
	 * Setting NONE removes functionGroupId from the output.
	 */
	public void setFunctionGroup(FunctionGroupCategory functionGroup)
	{
		this.functionGroup = functionGroup;
	}

	public String getHelp()
	{
		return help;
	}
	
	public void setHelp(String help)
	{
		this.help = help;
	}

	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public int getLocalSheetID()
	{
		return localSheetID;
	}
	
	/**
	 * A negative value removes localSheetId from the output.
	 */
	public void setLocalSheetID(int localSheetID)
	{
		this.localSheetID = localSheetID;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isPublishToServer()
	{
		return publishToServer;
	}
	
	public void setPublishToServer(boolean publishToServer)
	{
		this.publishToServer = publishToServer;
	}

	public String getShortcutKey()
	{
		return shortcutKey;
	}
	
	public void setShortcutKey(String shortcutKey)
	{
		this.shortcutKey = shortcutKey;
	}

	public String getStatusBar()
	{
		return statusBar;
	}
	
	public void setStatusBar(String statusBar)
	{
		this.statusBar = statusBar;
	}

	public boolean isProcedure()
	{
		return procedure;
	}
	
	public void setProcedure(boolean procedure)
	{
		this.procedure = procedure;
	}

	public boolean isWorkbookParameter()
	{
		return workbookParameter;
	}
	
	public void setWorkbookParameter(boolean workbookParameter)
	{
		this.workbookParameter = workbookParameter;
	}

	public boolean isExternalFunction()
	{
		return externalFunction;
	}
	
	public void setExternalFunction(boolean externalFunction)
	{
		this.externalFunction = externalFunction;
	}

	public String getBody()
	{
		return body;
	}
	
	/**
	 * Null yields no text between the opening and closing tags; toString escapes a non-null value
	 * before writing it.
	 */
	public void setBody(String body)
	{
		this.body = body;
	}
}
