/*
 * Models one spreadsheet drawing shape, the xdr:sp element. The package-private constructor reads
 * the shape's attributes and child parts from a shared stream reader, and toString writes the
 * element back out. While parsing, each child part's constructor consumes its own element and
 * leaves the reader on that element's closing tag before the loop here moves on. The non-visual
 * part holds the identity, text-box and locking data, which the accessors at the end reach through
 * it instead of through fields here. Every constructor creates the shape properties and non-visual
 * properties, and nothing sets them to null, while style and text body stay null until read or
 * set.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.drawing.ShapeLocking;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class Shape implements IAnchorElement, IGroupElement
{   
	private ShapeProperties shapeProperties;
	private ShapeTextBody textBody;
	private ShapeStyle style;
	/**
	 * Both flags default to false when the attributes are absent or empty, and toString writes
	 * each one only when it is true.
	 */
	private boolean lockText;
	private boolean publish;
	private String macro;
	private String textLink;
	private NonVisualShapeProperties nonVisualProperties;

	public Shape()
	{
		shapeProperties = new ShapeProperties();
		nonVisualProperties = new NonVisualShapeProperties();
	}

	/**
	 * Expects the reader on the opening sp tag and returns with it on the closing sp tag. The
	 * defaults are built first so the shape stays complete when spPr or nvSpPr is missing from the
	 * input.
	 */
	Shape(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		shapeProperties = new ShapeProperties();
		nonVisualProperties = new NonVisualShapeProperties();
		
		readElements(reader);
	} 
	
	private void readElements(InternalXMLStreamReader xmlReader) throws XMLStreamException 
	{
		// Attributes are read from the current event before any advance, so this must run while
		// the reader still sits on the sp start tag.
		macro = xmlReader.get().getAttributeValue(null, "macro");  
		textLink = xmlReader.get().getAttributeValue(null, "textlink");  
		String lockTextAttribute = xmlReader.get().getAttributeValue(null, "fLocksText");
		String publishedAttribute = xmlReader.get().getAttributeValue(null, "fPublished");
		
		// An absent or empty attribute keeps the default false instead of being passed to the
		// parser.
		if (lockTextAttribute != null && lockTextAttribute.length() > 0)
		{
			lockText = SpreadsheetEnumUtil.parseBoolean(lockTextAttribute);
		}

		if (publishedAttribute != null && publishedAttribute.length() > 0)
		{
			publish = SpreadsheetEnumUtil.parseBoolean(publishedAttribute);
		}
		
		// Each pass handles at most one recognised child start tag, then either stops on the
		// closing sp tag or steps one event forward. Children may appear in any order, and a
		// repeated child replaces the earlier one.
		while (true)
		{
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("spPr") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{	
				// The child constructor consumes through its own closing tag, so the end check
				// below sees that tag rather than the sp one, and the reader advances past it.
				shapeProperties = new ShapeProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("nvSpPr") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{	
				nonVisualProperties = new NonVisualShapeProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("txBody") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{	
				textBody = new ShapeTextBody(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("style") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{	
				style = new ShapeStyle(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("extLst") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{	
				// Extension lists are skipped by stepping until the closing extLst tag in the
				// drawingml main namespace, and nothing inside them is kept.
				while (true)
				{
					if (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("extLst") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")))
					{
						xmlReader.get().next();
					}
					else
					{
						break;
					}
				}
			}
			
			
			// Parsing ends here, with the reader left on the closing sp tag for the caller.
			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sp") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
				break;
			}
			else
			{
				xmlReader.get().next();
			}		 
		} 
	} 
	
	/**
	 * Deep copy: the two parts that are always present are copied unconditionally, the optional
	 * style and text body only when set, and the strings and flags are assigned directly.
	 */
	public Shape clone()
	{
		Shape copy = new Shape();
		copy.shapeProperties = shapeProperties.clone();
		copy.nonVisualProperties = nonVisualProperties.copy();
		
		if (textBody != null)
		{
			copy.textBody = textBody.clone();
		}
		
		if (style != null)
		{
			copy.style = style.clone();
		}
		
		copy.lockText = lockText;
		copy.publish = publish;
		copy.macro = macro;
		copy.textLink = textLink;

		return copy;
	}
	
	public String toString()
	{
		// The attribute string is built first so the opening tag can be closed before the children
		// are appended.
		String text = "";

		if (macro != null)
		{
			text += " macro=\"" + Util.encodeEscapeCharacters(macro) + "\"";
		}

		if (textLink != null)
		{
			text += " textlink=\"" + Util.encodeEscapeCharacters(textLink) + "\"";
		}

		// A false flag is left out rather than written as "0".
		if (lockText == true)
		{
			text += " fLocksText=\"1\"";
		}

		if (publish == true)
		{
			text += " fPublished=\"1\"";
		}

		String returnValue = "<xdr:sp" + text + ">";

		// Child order in the output is fixed as nvSpPr, spPr, style, txBody, whatever order they
		// were read in. A non-visual part whose serialisation is the bare empty element is
		// dropped.
		text = nonVisualProperties.toString();
		
		if (text.equals("<xdr:nvSpPr></xdr:nvSpPr>") == false) 
		{
			returnValue += text;
		}

		text = shapeProperties.toString();
		
		// isEmpty compares against the exact bare spPr string, so setting only a black-and-white
		// mode is enough to keep the element in the output.
		if (ShapeProperties.isEmpty(text) == false)
        {
			returnValue += text;
        }

		// A style is written whenever it is non-null, even one with no references, which still
		// produces an empty xdr:style element.
		if (style != null)
		{
			returnValue += style.toString();
		}

		if (textBody != null)
		{
			returnValue += textBody.toString();
		}

		returnValue += "</xdr:sp>";

		return returnValue;
	}

	public ShapeProperties getShapeProperties()
	{
		return shapeProperties;
	}

	public ShapeTextBody getTextBody()
	{
		return textBody;
	}
	
	public void setTextBody(ShapeTextBody textBody)
	{
		this.textBody = textBody;
	}


	public ShapeStyle getStyle()
	{
		return style;
	}
	
	public void setStyle(ShapeStyle style)
	{
		this.style = style;
	}

	public boolean isLockText()
	{
		return lockText;
	}
	
	public void setLockText(boolean lockText)
	{
		this.lockText = lockText;
	}

	public boolean isPublish()
	{
		return publish;
	}
	
	public void setPublish(boolean publish)
	{
		this.publish = publish;
	}

	public String getMacro()
	{
		return macro;
	}
	
	public void setMacro(String macro)
	{
		this.macro = macro;
	}

	public String getTextLink()
	{
		return textLink;
	}
	
	public void setTextLink(String textLink) 
	{
		this.textLink = textLink;
	}

	/**
	 * The text-box flag, locking, id, name, description and hidden flag are not stored here. These
	 * accessors read and write them on the nested non-visual objects, so they appear in the nvSpPr
	 * output and clone carries them through nonVisualProperties.copy().
	 */
	public boolean isTextBox()
	{
		return nonVisualProperties.getShapeProperties().getTxBox();
	}
	
	public void setTextBox(boolean value) 
	{
		nonVisualProperties.getShapeProperties().setTxBox(value);
	}
	
	public ShapeLocking getLocking()
	{
		return nonVisualProperties.getShapeProperties().getShapeLocks();
	}

	public void setLocking(ShapeLocking value)
	{
		nonVisualProperties.getShapeProperties().setShapeLocks(value);
	}
	
	public String getID()
	{
		return nonVisualProperties.getNonVisualProperties().getID();
	}
	
	public void setID(String value) 
	{
		nonVisualProperties.getNonVisualProperties().setID(value);
	}
	
	public String getName()
	{
		return nonVisualProperties.getNonVisualProperties().getName();
	}
	
	public void setName(String value)
	{
		nonVisualProperties.getNonVisualProperties().setName(value);
	}
	
	public String getDescription()
	{
		return nonVisualProperties.getNonVisualProperties().getDescription();
	}
	
	public void setDescription(String value)
	{
		nonVisualProperties.getNonVisualProperties().setDescription(value);
	}
	
	public boolean isHidden()
	{
		return nonVisualProperties.getNonVisualProperties().isHidden();
	}
	
	public void setHidden(boolean value)
	{
		nonVisualProperties.getNonVisualProperties().setHidden(value);
	}
}
