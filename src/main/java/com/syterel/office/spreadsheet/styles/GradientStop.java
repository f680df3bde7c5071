/*
 * Models one gradient stop: an optional position and an optional color child. The reader
 * constructor takes the position from the current start tag, then walks events to the matching
 * </stop>, handing a color child to DataBarColor. toString writes the same state back, and clone
 * copies it, including its own copy of the color.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.DataBarColor;

import javax.xml.stream.XMLStreamException;

public class GradientStop
{
	/**
	 * -1 marks an unset position. toString writes the attribute only for values above -1, so
	 * position 0 gives position="0.0".
	 */
	private double position = -1;
	private DataBarColor color;

	public GradientStop()
	{
		
	}

	GradientStop(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}

	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String positionString = reader.get().getAttributeValue(null, "position");

		if (positionString != null && positionString.length() > 0)
		{
			this.position = Double.parseDouble(positionString);
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("color") && reader.get().getNamespaceURI().equals(Util.S))
			{
				this.color = new DataBarColor(reader);
			}

			// The loop stops on the </stop> event without advancing past it. GradientFill's loop
			// therefore resumes on that event, and since it ends only on </gradientFill>, this end
			// tag does not stop it.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("stop") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public GradientStop clone()
	{
		GradientStop clone = new GradientStop();

		if (color != null)
		{
			clone.color = color.clone();
		}

		clone.position = position;
		
		return clone;
	}

	@Override
	public String toString()
	{
		String xmlString = "<stop" + (position > -1 ? " position=\"" + Double.toString(position) + "\"" : "") + ">";

		if (color != null)
		{
			xmlString += color.toString();
		}

		xmlString += "</stop>";

		return xmlString;
	}

	public DataBarColor getColor()
	{
		return this.color;
	}

	public void setColor(DataBarColor color)
	{
		this.color = color;
	}

	public double getPosition()
	{
		return this.position;
	}

	public void setPosition(double position)
	{
		this.position = position;
	}
}
