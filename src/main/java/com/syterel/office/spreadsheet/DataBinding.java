package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.HashSet;
import java.util.Set;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes a DataBinding element. Each optional attribute has a default that means
 * "absent": connectionID -1, loadMode NONE, fileBinding false, and null for the strings. toString
 * leaves out any attribute still at its default.
 */
public class DataBinding {
	
	/**
	 * Any negative value means no connection. toString writes ConnectionID only when it is 0 or
	 * more, so 0 is still written.
	 */
	private int connectionID = -1;	
	private DataBindingLoadMode loadMode = DataBindingLoadMode.NONE;
	private String name;
	private boolean fileBinding;
	private String fileBindingName;
	private String innerXml;
	
	public DataBinding() {
		
	}
	
	/**
	 * Expects the reader on the DataBinding start element, because attributes are read from the
	 * current event. Returns with the reader on the matching end element.
	 */
	DataBinding(InternalXMLStreamReader reader) throws XMLStreamException {
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		
		 name = reader.get().getAttributeValue(null, "DataBindingName");
		 fileBindingName = reader.get().getAttributeValue(null, "FileBindingName");
         String dataBindingLoadModeAttributeValue = reader.get().getAttributeValue(null, "DataBindingLoadMode");
         String connectionIDAttributeValue = reader.get().getAttributeValue(null, "ConnectionID");
         String fileBindingAttributeValue = reader.get().getAttributeValue(null, "FileBinding");
         
         if (connectionIDAttributeValue != null && connectionIDAttributeValue.length() > 0) {
             // Throws NumberFormatException on a non-numeric value such as "abc". An absent or
             // empty attribute leaves the value at -1.
             connectionID = Integer.parseInt(connectionIDAttributeValue);
         }

         if (dataBindingLoadModeAttributeValue != null && dataBindingLoadModeAttributeValue.length() > 0) {
             loadMode = SpreadsheetEnumUtil.parseDataBindingLoadMode(dataBindingLoadModeAttributeValue);
         }
         
         if (fileBindingAttributeValue != null && fileBindingAttributeValue.length() > 0) {
        	 fileBinding = SpreadsheetEnumUtil.parseBoolean(fileBindingAttributeValue);
         }

         // Child content is kept as markup in innerXml, so toString writes it back. Each element
         // declares the namespaces of its name and attributes, as declarations made above
         // DataBinding are not carried along. The loop stops at the matching DataBinding end
         // element and leaves the reader on it, so the caller's loop can advance past it.
         StringBuilder content = new StringBuilder();
         int depth = 0;

         while (true)
         {
             int event = reader.get().next();

             if (event == XMLStreamConstants.START_ELEMENT)
             {
                 Set<String> prefixes = new HashSet<String>();
                 content.append("<" + getQualifiedName(reader.get().getPrefix(), reader.get().getLocalName()) + declare(prefixes, reader.get().getPrefix(), reader.get().getNamespaceURI()));

                 for (int i = 0; i < reader.get().getAttributeCount(); i++)
                 {
                     String prefix = reader.get().getAttributePrefix(i);

                     // An attribute without prefix has no namespace, whatever the default is.
                     if (prefix != null && prefix.length() > 0)
                     {
                         content.append(declare(prefixes, prefix, reader.get().getAttributeNamespace(i)));
                     }

                     content.append(" " + getQualifiedName(prefix, reader.get().getAttributeLocalName(i)) + "=\"" + Util.encodeEscapeCharacters(reader.get().getAttributeValue(i)) + "\"");
                 }

                 content.append(">");
                 depth++;
             }
             else if (event == XMLStreamConstants.END_ELEMENT)
             {
                 if (depth == 0)
                 {
                     break;
                 }

                 content.append("</" + getQualifiedName(reader.get().getPrefix(), reader.get().getLocalName()) + ">");
                 depth--;
             }
             else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA || event == XMLStreamConstants.SPACE)
             {
                 content.append(Util.encodeEscapeCharacters(reader.get().getText()));
             }
         }

         // An element without content keeps innerXml null, so it is written back empty.
         if (content.length() > 0)
         {
             innerXml = content.toString();
         }
	}

	private static String getQualifiedName(String prefix, String localName) {
		return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
	}

	/**
	 * Gives the declaration of prefix, or an empty string when the element already declares it.
	 * An element in no namespace gets xmlns="", so it does not take the default of the part.
	 */
	private static String declare(Set<String> prefixes, String prefix, String namespace) {
		prefix = prefix == null ? "" : prefix;

		if (!prefixes.add(prefix)) {
			return "";
		}

		return (prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix) + "=\"" + Util.encodeEscapeCharacters(namespace == null ? "" : namespace) + "\"";
	}
	
    /**
     * Field-by-field copy. Every field is a primitive, a String or an enum, so the copy shares
     * nothing mutable.
     */
    public DataBinding clone() {
        DataBinding binding = new DataBinding();
        binding.connectionID = this.connectionID;
        binding.loadMode = this.loadMode;
        binding.name = this.name;
        binding.fileBinding = this.fileBinding;
        binding.fileBindingName = this.fileBindingName;
        binding.innerXml = this.innerXml;
        return binding;
    }

    public String toString() {

        String tmp = "";

        if (name != null) {
        	tmp = tmp + " DataBindingName=\"" + Util.encodeEscapeCharacters(this.name) + "\"";
        }

        if (fileBinding) {
        	tmp = tmp + " FileBinding=\"true\"";
        }
        
        
        if (connectionID >= 0) {
        	tmp = tmp + " ConnectionID=\"" + connectionID + "\"";
        }
        
        if (fileBindingName != null) {
        	tmp = tmp + " FileBindingName=\"" + Util.encodeEscapeCharacters(this.fileBindingName) + "\"";
        }

        String result = "<DataBinding";

        if (loadMode != DataBindingLoadMode.NONE) {
        	tmp = tmp + " DataBindingLoadMode=\"" + SpreadsheetEnumUtil.parseDataBindingLoadMode(loadMode) + "\"";
        }

        result = result + tmp + ">";
        
        // Appended unescaped, so innerXml must already be well-formed XML.
        if (innerXml != null) {
        	result = result + innerXml;
        }
        
        result = result + "</DataBinding>";
        
        return result;
    }

	/**
	 * Gets a connection identifier for the data binding. This value shall correspond to a value within the id attribute of an item in the collection defined within the connections part.
	 */
	public int getConnectionID() {
		return connectionID;
	}

	/**
	 * Sets a connection identifier for the data binding. This value shall correspond to a value within the id attribute of an item in the collection defined within the connections part.
	 */
	public void setConnectionID(int connectionID) {
		this.connectionID = connectionID;
	}
	
	/**
	 * Gets the load mode of the data binding.
	 */
	public DataBindingLoadMode getLoadMode() {
		return loadMode;
	}

	/**
	 * Sets the load mode of the data binding.
	 */
	public void setLoadMode(DataBindingLoadMode loadMode) {
		this.loadMode = loadMode;
	}
	
	/**
	 * Gets the name of the data binding.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the data binding.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets a value indicating whether the data binding binds a custom XML file.
	 */
	public boolean isFileBinding() {
		return fileBinding;
	}

	/**
	 * Sets a value indicating whether the data binding binds a custom XML file.
	 */
	public void setFileBinding(boolean fileBinding) {
		this.fileBinding = fileBinding;
	}
	
	/**
	 * Gets the name of a binding custom XML file specified from a filter for selecting the data source.
	 */
	public String getFileBindingName() {
		return fileBindingName;
	}

	/**
	 * Sets the name of a binding custom XML file specified from a filter for selecting the data source.
	 */
	public void setFileBindingName(String fileBindingName) {
		this.fileBindingName = fileBindingName;
	}

	
	/**
	 * Gets the inner XML of the spreadsheet element.
	 */
	public String getInnerXml() {
		return innerXml;
	}

	/**
	 * Sets the inner XML of the spreadsheet element.
	 */
	public void setInnerXml(String innerXml) {
		this.innerXml = innerXml;
	}
}
