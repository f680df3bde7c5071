/*
 * Parses and writes one spreadsheet-drawing oneCellAnchor element, which holds a start point
 * (start), a size (extent), one drawable object and optional client data. The package-private
 * constructor walks a StAX stream up to the anchor's end tag and passes each recognized child to
 * its model type's constructor. Pictures, shapes, group shapes, connection shapes and graphic
 * frames all go into the inherited element field, and client data goes into clientData. clone
 * copies the same four parts, and toString writes them back as xdr-prefixed XML.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;

import javax.xml.stream.XMLStreamException;

public class OneCellAnchor extends Anchor
{
    private StartAnchorPoint start;
    private ShapeExtent extent;

    /**
     * Creates a new instance of this class.
     */
    public OneCellAnchor()
    {
    }

    /**
     * Reads from the current event until the oneCellAnchor end tag and leaves the reader on it.
     * Unrecognized events are passed with a single next() each, so their content is dropped.
     */
    OneCellAnchor(InternalXMLStreamReader reader) throws XMLStreamException
    {
        while(true)
        {
            // Each match needs both the local name and the spreadsheetDrawing namespace URI; the
            // null checks keep equals off a missing name or URI. Five branches write the same
            // element field, so a second drawable child replaces the first and the last one read
            // wins.
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pic") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                element = new Picture(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clientData") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                clientData = new ClientData(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("from") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                start = new StartAnchorPoint(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("ext") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                extent = new ShapeExtent(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicFrame") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                element = new GraphicFrame(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                element = new Shape(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                element = new GroupShape(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cxnSp") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                element = new ConnectionShape(reader);
            }

            // This runs on the current event even after a branch above has handled a child,
            // because the reader only advances at the bottom of the loop. Only the oneCellAnchor
            // end tag in spreadsheetDrawing stops it; other end tags fall through to next().
            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oneCellAnchor") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            {
                break;
            }

            reader.get().next();
        }
    } 

    @Override
    public OneCellAnchor clone()
    {
        // A part that is null here stays null in the copy, and each non-null part is replaced by
        // its own clone rather than shared.
        OneCellAnchor copy = new OneCellAnchor();

        if (this.element != null)
        {
            copy.element = this.element.clone();
        }

        if (this.clientData != null)
        {
            copy.clientData = this.clientData.clone();
        }

        if (start != null)
        {
            copy.start = start.clone();
        }

        if (extent != null)
        {
            copy.extent = extent.clone();
        }

        return copy;
    }

    @Override
    public String toString()
    {
        // Parts are written in the fixed order from, ext, drawable element, clientData, whatever
        // order they were read in, and null parts are left out. An anchor made with the default
        // constructor and nothing set gives only the empty open and close tags.
        String xml = "<xdr:oneCellAnchor>";

        if (start != null)
        {
            xml = xml + start.toString();
        }

        if (extent != null)
        {
            xml = xml + extent.toString();
        }

        if (element != null)
        {
            xml = xml + element.toString();
        }

        if (clientData != null)
        {
            xml = xml + clientData.toString();
        }

        return xml + "</xdr:oneCellAnchor>";
    }

    public StartAnchorPoint getStart() {
        return start;
    }

    public void setStart(StartAnchorPoint start) {
        this.start = start;
    }

    public ShapeExtent getExtent() {
        return extent;
    }

    public void setExtent(ShapeExtent extent) {
        this.extent = extent;
    }
}
