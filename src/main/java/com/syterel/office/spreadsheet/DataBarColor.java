/*
 * Holds a data-bar color as an auto flag, indexed number, rgb text, theme number and tint, and
 * converts it to and from a color element. Reading takes the attributes from the start element and
 * then advances the reader to the matching color end element. toString writes only the values that
 * differ from their unset markers.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class DataBarColor
{
    private boolean auto;
    /**
     * -1 marks unset for indexedColor and theme; toString writes them only when zero or above.
     */
    private int indexedColor = -1;
    private String rgbColor;
    private int theme = -1;
    /**
     * -2 marks an unset tint, so negative tints such as -0.25 can still be stored and written.
     */
    private double tint = -2;

    public DataBarColor()
    {
    }

    /**
     * Public, unlike the DataBar reading constructor; expects the reader on a color start element
     * and leaves it on the matching end event.
     */
    public DataBarColor(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        readXml(xmlReader);
    }

    private void readXml(InternalXMLStreamReader xmlReader) throws XMLStreamException
    {
        String autoString = xmlReader.get().getAttributeValue(null, "auto");
        String indexedColorString = xmlReader.get().getAttributeValue(null, "indexed");
        String rgbColorString = xmlReader.get().getAttributeValue(null, "rgb");
        String themeColorString = xmlReader.get().getAttributeValue(null, "theme");
        String tintString = xmlReader.get().getAttributeValue(null, "tint");

        if (autoString != null && autoString.length() > 0)
        {
            auto = SpreadsheetEnumUtil.parseBoolean(autoString);
        }

        if (indexedColorString != null && indexedColorString.length() > 0)
        {
            indexedColor = Integer.parseInt(indexedColorString);
        }

        // An empty rgb attribute is ignored and leaves rgbColor null.
        if (rgbColorString != null && rgbColorString.length() > 0)
        {
            rgbColor = rgbColorString;
        }

        if (themeColorString != null && themeColorString.length() > 0)
        {
            theme = Integer.parseInt(themeColorString);
        }

        if (tintString != null && tintString.length() > 0)
        {
            // Double.parseDouble throws NumberFormatException for text it cannot read.
            tint = Double.parseDouble(tintString);
        }

        // Skip ahead to the closing color element
        while (true)
        {
            if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null)
            {
                // Only an end tag named color whose namespace equals Util.S ends the loop.
                if (xmlReader.get().getLocalName().equals("color") && xmlReader.get().getNamespaceURI().equals(Util.S))
                {
                    break;
                }
            }

            xmlReader.get().next();
        }
    }

    public DataBarColor clone()
    {
        DataBarColor color = new DataBarColor();
        color.auto = this.auto;
        color.indexedColor = this.indexedColor;
        color.rgbColor = this.rgbColor;
        color.theme = this.theme;
        color.tint = this.tint;
        return color;
    }

    public String toString()
    {
        String prop = "";

        if (auto)
        {
            prop += " auto=\"1\"";
        }

        if (indexedColor >= 0)
        {
            prop += " indexed=\"" + indexedColor + "\"";
        }

        if (rgbColor != null)
        {
            prop += " rgb=\"" + Util.encodeEscapeCharacters(rgbColor) + "\"";
        }

        if (theme >= 0)
        {
            prop += " theme=\"" + theme + "\"";
        }

        if (tint > -2)
        {
            // Double.toString decides the text: 0.5 gives "0.5", 1 gives "1.0", and 0.0001 gives
            // "1.0E-4".
            prop += " tint=\"" + Double.toString(tint) + "\"";
        }

        return "<color" + prop + "/>";
    }

    /**
     * @return the auto
     */
    public boolean isAuto()
    {
        return auto;
    }

    /**
     * @param auto the auto to set
     */
    public void setAuto(boolean auto)
    {
        this.auto = auto;
    }

    /**
     * @return the indexedColor
     */
    public int getIndexedColor()
    {
        return indexedColor;
    }

    /**
     * @param indexedColor the indexedColor to set
     */
    public void setIndexedColor(int indexedColor)
    {
        this.indexedColor = indexedColor;
    }

    /**
     * @return the color
     */
    public String getColor()
    {
        // Returns the rgb text, not the indexed or theme value.
        return rgbColor;
    }

    /**
     * @param rgbColor the color to set
     */
    public void setColor(String rgbColor)
    {
        this.rgbColor = rgbColor;
    }

    /**
     * @return the theme
     */
    public int getTheme()
    {
        return theme;
    }

    /**
     * @param theme the theme to set
     */
    public void setTheme(int theme)
    {
        this.theme = theme;
    }

    /**
     * @return the tint
     */
    public double getTint()
    {
        return tint;
    }

    /**
     * @param tint the tint to set
     */
    public void setTint(double tint)
    {
        // toString writes any tint greater than -2; setting -2 or lower leaves tint out.
        this.tint = tint;
    }
}
