package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/** Class that represents an object embedded in sheet. */
public class EmbeddedControl
{
	private String name;
	private String relationshipID;
	private NamedBytes embeddedFile;
	private int shapeID = -1;

	public EmbeddedControl()
	{
 
	}

	/**
	 * Expects the reader on a control start element, and consumes input through its matching end
	 * tag.
	 */
	EmbeddedControl(InternalXMLStreamReader reader) throws XMLStreamException
	{
		read(reader);
	}

	private void read(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getAttributeValue(null, "name");
		relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

		// An absent or empty shapeId keeps -1. A non-numeric value throws NumberFormatException.
		String shapeIDAsString = reader.get().getAttributeValue(null, "shapeId");
		if (shapeIDAsString != null && shapeIDAsString.length() > 0)
		{
			shapeID = Integer.parseInt(shapeIDAsString);
		}

		// The embedded bytes are resolved only when there is both an r:id and a relationship on
		// the reader. An unknown id leaves embeddedFile null.
		if (relationshipID != null && reader.getRelationship() != null)
		{
			RelationshipItem relationshipItem = reader.getRelationship().getItems().get(relationshipID);

			if (relationshipItem != null)
			{
				String target = relationshipItem.getTarget();
				target = Util.trim(target, ".");
				target = Util.trim(target, "/");

				SharedSpreadsheet ss = SharedSpreadsheet.getInstance();
				// Null when the resolved path is not in the input file table; NamedBytes then
				// holds null bytes.
				byte[] content = ss.getWorkbook().getInputFileTable().get(ss.getWorkbook().getMainDocumentFolderName() + "/" + target);

				// The name is the last segment of the untrimmed target: "../embeddings/a.bin"
				// gives "a.bin". With no slash, the index is -1 and the whole target is kept.
				int index = relationshipItem.getTarget().lastIndexOf("/");
				String newString = relationshipItem.getTarget().substring(index + 1);

				embeddedFile = new NamedBytes(newString, content);
			}
		}

		// Skips to the closing control tag so the caller resumes after this element; any child
		// elements are passed over unread.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("control") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public EmbeddedControl clone()
	{
		// Copies name, relationshipID and shapeID only. embeddedFile stays null in the copy, so
		// its toString keeps the copied relationshipID.
		EmbeddedControl embeddedControl = new EmbeddedControl();

		embeddedControl.name = this.name;
		embeddedControl.relationshipID = this.relationshipID;
		embeddedControl.shapeID = this.shapeID;

		return embeddedControl;
	}

	@Override
	public String toString()
	{
		// Side effect: when file bytes are present, the relationshipID is replaced with "rId" plus
		// the file's hashCode, and getRelationshipID() then returns that value.
		if (embeddedFile != null && embeddedFile.getBytes() != null && embeddedFile.getBytes().length > 0)
		{
			relationshipID = "rId" + embeddedFile.hashCode();
		}

		StringBuilder xmlStringBuilder = new StringBuilder();

		xmlStringBuilder.append("<control"); //$NON-NLS-1$

		if (name != null)
		{
			xmlStringBuilder.append(" name=\"" + Util.encodeEscapeCharacters(name) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if (relationshipID != null)
		{
			xmlStringBuilder.append(" r:id=\"" + Util.encodeEscapeCharacters(relationshipID) + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// A negative shapeID, including the -1 default, leaves the attribute out.
		if (shapeID >= 0)
		{
			xmlStringBuilder.append(" shapeId=\"" + shapeID + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		xmlStringBuilder.append("/>"); //$NON-NLS-1$

		return xmlStringBuilder.toString();
	}

	/**
	 * Specifies the name associated with the ActiveX object.
	 * @return {@link String} object representing the name of the ActiveX object, otherwise <em>null</em>.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Specifies the name associated with the ActiveX object.
	 * @param value {@link String} object representing the name of the ActiveX object.
	 */
	public void setName(String value)
	{
		name = value;
	}

	/**
	 * Returns relationship ID value of embedded control.
	 * @return {@link String} object
	 */
	public String getRelationshipID()
	{
		return relationshipID;
	}

	/**
	 * Sets relationship ID value of embedded control.
	 * @param value {@link String} object
	 */
	public void setRelationshipID(String value)
	{
		relationshipID = value;
	}

	/**
	 * Returns shape ID value of embedded control.
	 * @return integer value
	 */
	public int getShapeID()
	{
		return shapeID;
	}

	/**
	 * Sets shape ID value of embedded control.
	 * @param value integer value
	 */
	public void setShapeID(int value)
	{
		shapeID = value;
	}

	/**
	 * Package-private; exposes the bytes that were resolved while reading.
	 */
	final NamedBytes getEmbeddedFile()
	{
		return embeddedFile;
	}
}
