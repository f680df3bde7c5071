/*
 * Holds a connection's dbPr element: connection string, command, server command and command type.
 * The reader constructor copies attributes from the current dbPr start element, then advances to
 * the matching dbPr end tag, skipping anything in between. toString writes only the set
 * attributes, and isEmptyElement lets Connection drop an element that carries none.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class DatabaseProperties 
{
	/**
	 * NONE stands for an absent commandType attribute and keeps it off the output.
	 */
	private CommandType commandType = CommandType.NONE;
	private String command;
	private String connection;
	private String serverCommand;
	
	public DatabaseProperties()
	{
		
	}
	
	DatabaseProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// An absent attribute leaves the field null, and toString then omits it.
		command = reader.get().getAttributeValue(null, "command");
		connection = reader.get().getAttributeValue(null, "connection");
		serverCommand = reader.get().getAttributeValue(null, "serverCommand");
		
		String commandTypeAttribute = reader.get().getAttributeValue(null, "commandType");
		
		if(commandTypeAttribute != null && commandTypeAttribute.length() > 0)
		{
			commandType = SpreadsheetEnumUtil.parseCommandType(commandTypeAttribute);
		}
		
		// Leaves the reader on the dbPr end tag so the caller's loop advances from there.
		while (true) 
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dbPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}
			
			reader.get().next();
		}
	}
	
	/**
	 * Strings and the enum are immutable, so copying the references gives an independent copy.
	 */
	@Override
	public DatabaseProperties clone()
	{
		DatabaseProperties copy = new DatabaseProperties();

		copy.command = this.command;
		copy.commandType = this.commandType;
		copy.connection = this.connection;
		copy.serverCommand = this.serverCommand;

		return copy;
	}
	
	@Override
	public String toString()
	{
		String result = "";

		if(connection != null)
		{
			result += " connection=\"" + Util.encodeEscapeCharacters(connection) + "\"";
		}
		
		if(command != null)
		{
			result += " command=\"" + Util.encodeEscapeCharacters(command) + "\"";
		}
		
		if(serverCommand != null)
		{
			result += " serverCommand=\"" + Util.encodeEscapeCharacters(serverCommand) + "\"";
		}
		
		if(commandType != CommandType.NONE)
		{
			result += " commandType=\"" + SpreadsheetEnumUtil.parseCommandType(commandType) + "\"";
		}
		
		return "<dbPr" + result + "/>";
	}

	/**
	 * Compares against the exact text toString yields when every field is at its default: a fresh
	 * instance gives <dbPr/> and true, while any set attribute gives false.
	 */
	static boolean isEmptyElement(String value) 
	{
		if(value.equals("<dbPr/>"))
		{
			return true;
		}
		
		return false;
	}
	
	public String getCommand() 
	{
		return command;
	}

	public void setCommand(String command) 
	{
		this.command = command;
	}

	public CommandType getCommandType() 
	{
		return commandType;
	}

	public void setCommandType(CommandType commandType) 
	{
		this.commandType = commandType;
	}

	public String getConnection() 
	{
		return connection;
	}

	public void setConnection(String connection) 
	{
		this.connection = connection;
	}

	public String getServerCommand() 
	{
		return serverCommand;
	}

	public void setServerCommand(String serverCommand) 
	{
		this.serverCommand = serverCommand;
	}
}
