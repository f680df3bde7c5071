/*
 * Holds a shape's x and y position as Unit values inherited from Point2D and converts them to and
 * from an xdr:pos element. The long constructor takes its arguments as English Metric Units, and
 * the reader constructor takes the x and y attributes. toString writes each set coordinate back in
 * EMU.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Unit;
import com.syterel.office.UnitType;
import com.syterel.office.drawing.Point2D;

import javax.xml.stream.XMLStreamException;

/**
 * Specifies the location of a shape in a drawing object.
 */
public class Position extends Point2D
{
    /**
     * Creates a new instance of this class.
     */
    public Position()
    {

    }

    public Position(Unit x, Unit y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Example: new Position(100, 0) stores a Unit of 100 for x and of 0 for y, both of type
     * ENGLISH_METRIC_UNIT.
     */
    public Position(long x, long y)
    {
        this.x = new Unit(x, UnitType.ENGLISH_METRIC_UNIT);
        this.y = new Unit(y, UnitType.ENGLISH_METRIC_UNIT);
    }

    Position(InternalXMLStreamReader reader) throws XMLStreamException
    {
        String xText = reader.get().getAttributeValue(null, "x");
        String yText = reader.get().getAttributeValue(null, "y");

        // A missing or empty attribute leaves that coordinate null, and toString then omits it.
        if (xText != null && xText.length() > 0)
        {
            x = new Unit(xText);
        }

        if (yText != null && yText.length() > 0)
        {
            y = new Unit(yText);
        }

        // Skips any content and leaves the reader on the pos end tag.
        while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pos") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")))
        {
            reader.get().next();
        }
    }

    @Override
    public Position clone()
    {
        // Null coordinates stay null, and set coordinates are cloned rather than shared.
        Position copy = new Position();

        if (x != null)
        {
            copy.x = x.clone();
        }

        if (y != null)
        {
            copy.y = y.clone();
        }

        return copy;
    }

    @Override
    public String toString()
    {
        String xml = "<xdr:pos";

        if (x != null)
        {
            xml += " x=\"" + x.toEnglishMetricUnit() + "\"";
        }

        if (y != null)
        {
            xml += " y=\"" + y.toEnglishMetricUnit() + "\"";
        }

        xml += "/>";

        return xml;
    }
}
