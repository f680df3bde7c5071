/*
 * Holds a shape's style references, the line, fill, effect and font references inside an xdr:style
 * element. The stream constructor walks that element and hands each recognised DrawingML reference
 * child to the reader constructor of that child's class. toString writes the non-null references
 * back, and clone deep-copies them. Each reference is optional and starts null.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.EffectReference;
import com.syterel.office.drawing.FillReference;
import com.syterel.office.drawing.FontReference;
import com.syterel.office.drawing.LineReference;

import javax.xml.stream.XMLStreamException;

public class ShapeStyle 
{
	private LineReference lineReference;
	private FillReference fillReference;
	private EffectReference effectReference;
	private FontReference fontReference;

	public ShapeStyle()
	{

	}

	/**
	 * Returns with the reader on the closing style tag in the spreadsheetDrawing namespace. No
	 * attributes are read from the start tag, so the walk simply begins at the current event.
	 */
	public ShapeStyle(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		readElements(reader);
	} 

	private void readElements(InternalXMLStreamReader xmlReader) throws XMLStreamException 
	{      
		// Children are matched in the DrawingML main namespace in any order, and a repeated one
		// replaces the earlier one. The end check follows the dispatch, so a child reader that
		// stops on its own closing tag is stepped past rather than ending the loop.
		while (true)
		{
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("effectRef") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				effectReference = new EffectReference(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("fillRef") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				fillReference = new FillReference(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("fontRef") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				fontReference = new FontReference(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("lnRef") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				lineReference = new LineReference(xmlReader);
			}  
		
			
			if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("style") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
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
	 * Each non-null reference is copied through its own clone, and null ones stay null.
	 */
	public ShapeStyle clone()
	{
		ShapeStyle copy = new ShapeStyle();

		if (effectReference != null)
		{
			copy.effectReference = effectReference.clone();
		}

		if (fillReference != null)
		{
			copy.fillReference = fillReference.clone();
		}

		if (fontReference != null)
		{
			copy.fontReference = fontReference.clone();
		}

		if (lineReference != null)
		{
			copy.lineReference = lineReference.clone();
		}

		return copy;
	}

	/**
	 * References are written in the fixed order line, fill, effect, font, whatever order they were
	 * read in. The wrapper is always written, so a style with no references still produces an
	 * empty xdr:style element.
	 */
	public String toString()
	{
		String returnValue = "<xdr:style>";

		if (lineReference != null)
		{
			returnValue += lineReference.toString();
		}

		if (fillReference != null)
		{
			returnValue += fillReference.toString();
		}

		if (effectReference != null)
		{
			returnValue += effectReference.toString();
		}

		if (fontReference != null)
		{
			returnValue += fontReference.toString();
		}

		returnValue += "</xdr:style>";

		return returnValue;
	}

	public EffectReference getEffectReference()
	{
		return effectReference;
	}

	public void setEffectReference(EffectReference effectReference) 
	{
		this.effectReference = effectReference;
	}
	
	public FillReference getFillReference()
	{
		return fillReference;
	}

	public void setFillReference(FillReference fillReference)
	{
		this.fillReference = fillReference;
	}

	public FontReference getFontReference()
	{
		return fontReference;
	}

	public void setFontReference(FontReference fontReference)
	{
		this.fontReference = fontReference;
	}

	public LineReference getLineReference()
	{
		return lineReference;
	}

	public void setLineReference(LineReference lineReference)
	{
		this.lineReference = lineReference;
	}

}
