/*
 * Models a data-bar conditional format with up to two cfvo value objects, an optional color,
 * length limits and a show-value flag, and converts it to and from a dataBar element. The reading
 * constructor takes the attributes from the dataBar start element, then walks the events inside
 * it. It fills the value objects and hands a color element to DataBarColor, which consumes it,
 * stopping at the dataBar end element. toString writes the children in a fixed order (first value
 * object, second value object, color), and clone copies each child through its own clone.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class DataBar
{
    private ConditionalFormatValueObject firstValueObject;
    private ConditionalFormatValueObject secondValueObject;
    private DataBarColor color;
    /**
     * -1 marks an unset length; toString writes maxLength and minLength only when zero or above.
     */
    private int maxLength = -1;
    private int minLength = -1;
    /**
     * Defaults to true and is only ever written as showValue="0".
     */
    private boolean showValue = true;

    public DataBar()
    {

    }

    DataBar(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        readXml(xmlReader);
    }

    /**
     * The reader must be on the dataBar start element; parseInt throws NumberFormatException for
     * non-numeric length text.
     */
    private void readXml(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        String maxLengthString = xmlReader.get().getAttributeValue(null, "maxLength");
        String minLengthString = xmlReader.get().getAttributeValue(null, "minLength");
        String showValueString = xmlReader.get().getAttributeValue(null, "showValue");

        if (maxLengthString != null && maxLengthString.length() > 0)
        {
            maxLength = Integer.parseInt(maxLengthString);
        }

        if (minLengthString != null && minLengthString.length() > 0)
        {
            minLength = Integer.parseInt(minLengthString);
        }

        if (showValueString != null && showValueString.length() > 0)
        {
            showValue = SpreadsheetEnumUtil.parseBoolean(showValueString);
        }

        while (true)
        {
            // Start events other than cfvo and color in this namespace, including the dataBar
            // start itself, fall through and are skipped.
            if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null)
            {
                if (xmlReader.get().getLocalName().equals("cfvo") && xmlReader.get().getNamespaceURI().equals(Util.S))
                {
                    String greaterThanOrEqualString = xmlReader.get().getAttributeValue(null, "gte");
                    String valueString = xmlReader.get().getAttributeValue(null, "val");
                    String typeString = xmlReader.get().getAttributeValue(null, "type");

                    // The first cfvo fills the first value object, any later one the second
                    if (firstValueObject == null)
                    {
                        firstValueObject = new ConditionalFormatValueObject();

                        if (greaterThanOrEqualString != null && greaterThanOrEqualString.length() > 0)
                        {
                            firstValueObject.setGreaterThanOrEqual(SpreadsheetEnumUtil.parseBoolean(greaterThanOrEqualString));
                        }

                        if (typeString != null && typeString.length() > 0)
                        {
                            firstValueObject.setType(SpreadsheetEnumUtil.parseConditionalFormatValueObjectType(typeString));
                        }

                        // Only null is skipped, so val="" is kept as an empty value.
                        if (valueString != null)
                        {
                            firstValueObject.setValue(valueString);
                        }
                    }
                    else
                    {
                        // Every cfvo after the first lands here, so with three cfvo elements the
                        // third replaces the second and only two are kept.
                        secondValueObject = new ConditionalFormatValueObject();

                        if (greaterThanOrEqualString != null && greaterThanOrEqualString.length() > 0)
                        {
                            secondValueObject.setGreaterThanOrEqual(SpreadsheetEnumUtil.parseBoolean(greaterThanOrEqualString));
                        }

                        if (typeString != null && typeString.length() > 0)
                        {
                            secondValueObject.setType(SpreadsheetEnumUtil.parseConditionalFormatValueObjectType(typeString));
                        }

                        if (valueString != null)
                        {
                            secondValueObject.setValue(valueString);
                        }
                    }
                }
                else if (xmlReader.get().getLocalName().equals("color") && xmlReader.get().getNamespaceURI().equals(Util.S))
                {
                    // DataBarColor reads up to its own end tag, so the reader now sits on the
                    // color end event; the check below sees that name, does not match dataBar, and
                    // the loop carries on.
                    color = new DataBarColor(xmlReader);
                }
            }

            // This check runs in the same pass as the start check and before next(), so the
            // dataBar end event is caught wherever the steps above left the reader.
            if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null)
            {
                if (xmlReader.get().getLocalName().equals("dataBar") && xmlReader.get().getNamespaceURI().equals(Util.S))
                {
                    break;
                }
            }
            xmlReader.get().next();
        }
    }

    /**
     * Each non-null child gets its own clone instead of being shared, and null children stay null
     * in the copy.
     */
    public DataBar clone()
    {
        DataBar dataBar = new DataBar();

        if (this.firstValueObject != null)
        {
            dataBar.firstValueObject = this.firstValueObject.clone();
        }

        if (this.secondValueObject != null)
        {
            dataBar.secondValueObject = this.secondValueObject.clone();
        }

        if (this.color != null)
        {
            dataBar.color = this.color.clone();
        }

        dataBar.maxLength = this.maxLength;
        dataBar.minLength = this.minLength;
        dataBar.showValue = this.showValue;
        return dataBar;
    }

    public String toString()
    {
        String prop = "";

        if (maxLength >= 0)
        {
            prop += " maxLength=\"" + maxLength + "\"";
        }

        if (minLength >= 0)
        {
            prop += " minLength=\"" + minLength + "\"";
        }

        if (!showValue)
        {
            prop += " showValue=\"0\"";
        }

        // dataBar is always written with an explicit closing tag, so a rule with no children
        // becomes <dataBar></dataBar>.
        String xml = "<dataBar" + prop + ">";

        if (firstValueObject != null)
        {
            xml += firstValueObject.toString();
        }

        if (secondValueObject != null)
        {
            xml += secondValueObject.toString();
        }

        if (color != null)
        {
            xml += color.toString();
        }

        xml += "</dataBar>";

        return xml;
    }

    /**
     * @return the firstValueObject
     */
    public ConditionalFormatValueObject getFirstConditionalFormatValueObject()
    {
        return firstValueObject;
    }

    /**
     * @param valueObject the firstValueObject to set
     */
    public void setFirstConditionalFormatValueObject(ConditionalFormatValueObject valueObject)
    {
        // Either value object may be null, and toString then leaves it out; setting only the
        // second writes it as the sole cfvo.
        this.firstValueObject = valueObject;
    }

    /**
     * @return the secondValueObject
     */
    public ConditionalFormatValueObject getSecondConditionalFormatValueObject()
    {
        return secondValueObject;
    }

    /**
     * @param valueObject the secondValueObject to set
     */
    public void setSecondConditionalFormatValueObject(ConditionalFormatValueObject valueObject)
    {
        this.secondValueObject = valueObject;
    }

    /**
     * @return the color
     */
    public DataBarColor getColor()
    {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(DataBarColor color)
    {
        this.color = color;
    }

    /**
     * @return the maxLength
     */
    public int getMaxLength()
    {
        return maxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    public void setMaxLength(int maxLength)
    {
        this.maxLength = maxLength;
    }

    /**
     * @return the minLength
     */
    public int getMinLength()
    {
        return minLength;
    }

    /**
     * @param minLength the minLength to set
     */
    public void setMinLength(int minLength)
    {
        this.minLength = minLength;
    }

    /**
     * @return the showValue
     */
    public boolean isShowValue()
    {
        return showValue;
    }

    /**
     * @param showValue the showValue to set
     */
    public void setShowValue(boolean showValue)
    {
        this.showValue = showValue;
    }
}
