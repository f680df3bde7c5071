/*
 * Models a gradientFill element: five numeric position attributes, an optional gradient type and
 * an ordered run of stop children. The reader constructor reads the attributes from the current
 * start tag. It then walks events to the matching </gradientFill>, building a GradientStop for
 * each stop child. toString rebuilds the element from the same state, writing the attributes that
 * are set and then the stops in read order. clone copies that state into a new GradientFill.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

public class GradientFill
{
	/**
	 * -1 marks an unset value. parse leaves it when the attribute is missing or empty, and
	 * toString writes only values greater than -1, so a value of -1 or below is never written.
	 */
	private double bottom = -1;
	private double degree = -1;
	private double left = -1;
	private double right = -1;
	private double top = -1;
	/**
	 * NONE means no type attribute was read, and toString then writes none.
	 */
	private GradientType type = GradientType.NONE;
	private GradientStop stop;
	/**
	 * Final, so the list object is never replaced; clone adds to the copy's own list instead of
	 * sharing this one.
	 */
	private final List<GradientStop> moreStops = new ArrayList<GradientStop>();

	public GradientFill()
	{
		
	}

	/**
	 * Attributes must be read while the reader is still on the gradientFill start tag, since parse
	 * reads them before it advances.
	 */
	GradientFill(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String bottomString = reader.get().getAttributeValue(null, "bottom");
		String degreeString = reader.get().getAttributeValue(null, "degree");
		String leftString = reader.get().getAttributeValue(null, "left");
		String rightString = reader.get().getAttributeValue(null, "right");
		String topString = reader.get().getAttributeValue(null, "top");
		String typeString = reader.get().getAttributeValue(null, "type");

		if (bottomString != null && bottomString.length() > 0)
		{
			// A value that is not a number makes Double.parseDouble throw NumberFormatException,
			// which propagates out of the constructor.
			this.bottom = Double.parseDouble(bottomString);
		}

		if (degreeString != null && degreeString.length() > 0)
		{
			this.degree = Double.parseDouble(degreeString);
		}

		if (leftString != null && leftString.length() > 0)
		{
			this.left = Double.parseDouble(leftString);
		}

		if (rightString != null && rightString.length() > 0)
		{
			this.right = Double.parseDouble(rightString);
		}

		if (topString != null && topString.length() > 0)
		{
			this.top = Double.parseDouble(topString);
		}

		if (typeString != null && typeString.length() > 0)
		{
			this.type = SpreadsheetEnumUtil.parseGradientType(typeString); 
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("stop") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// The first stop is kept in stop, and each later <stop> is kept in moreStops.
				if (this.stop == null)
				{
					this.stop = new GradientStop(reader);
				}
				else
				{
					this.moreStops.add(new GradientStop(reader));
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("gradientFill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public GradientFill clone()
	{
		GradientFill clone = new GradientFill();

		// Stops are copied by reference, so the copy and this fill hold the same GradientStop
		// objects; GradientStop.clone, by contrast, copies its color.
		clone.stop = stop;
		clone.moreStops.addAll(moreStops);
		clone.bottom = bottom;
		clone.degree = degree;
		clone.left = left;
		clone.right = right;
		clone.top = top;
		clone.type = type;
		
		return clone;
	}

	@Override
	public String toString()
	{
		String xmlString = "";

		// Attributes are gathered first and the tag is built around them afterwards. For example,
		// degree 90 with the others unset gives degree="90.0", since Double.toString(90.0) is
		// "90.0".
		if (bottom > -1)
		{
			xmlString += " bottom=\"" + Double.toString(bottom) + "\"";
		}

		if (degree > -1)
		{
			xmlString += " degree=\"" + Double.toString(degree) + "\"";
		}

		if (left > -1)
		{
			xmlString += " left=\"" + Double.toString(left) + "\"";
		}

		if (right > -1)
		{
			xmlString += " right=\"" + Double.toString(right) + "\"";
		}

		if (top > -1)
		{
			xmlString += " top=\"" + Double.toString(top) + "\"";
		}

		// The type attribute follows the position attributes and is added only when type is not
		// NONE; with nothing set the result starts as <gradientFill>.
		xmlString = "<gradientFill" + (type != GradientType.NONE ? xmlString + " type=\"" + SpreadsheetEnumUtil.parseGradientType(type) + "\"" : xmlString) + ">";

		// The first stop is written before moreStops, which keeps the read order.
		if (stop != null)
		{
			xmlString += stop.toString();
		}

		for (GradientStop moreStop : moreStops)
		{
			xmlString += moreStop.toString();
		}

		xmlString += "</gradientFill>";

		return xmlString;
	}

	/**
	 * Only the first stop is reachable through getStop and setStop.
	 */
	public GradientStop getStop()
	{
		return this.stop;
	}

	public void setStop(GradientStop stop)
	{
		this.stop = stop;
	}

	public double getBottom()
	{
		return this.bottom;
	}

	public void setBottom(double bottom)
	{
		this.bottom = bottom;
	}

	public double getDegree()
	{
		return this.degree;
	}

	public void setDegree(double degree)
	{
		this.degree = degree;
	}

	public double getLeft()
	{
		return this.left;
	}

	public void setLeft(double left)
	{
		this.left = left;
	}

	public double getRight()
	{
		return this.right;
	}

	public void setRight(double right)
	{
		this.right = right;
	}

	public double getTop()
	{
		return this.top;
	}

	public void setTop(double top)
	{
		this.top = top;
	}

	public GradientType getType()
	{
		return this.type;
	}

	public void setType(GradientType type)
	{
		this.type = type;
	}
}
