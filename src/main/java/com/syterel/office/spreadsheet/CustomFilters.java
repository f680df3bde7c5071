package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the element to set Represents custom filters.
 *
 */
public class CustomFilters
{
    /**
     * OR is the default, and it is also what a missing or empty and attribute reads as.
     */
    private LogicalOperator logicalOperator = LogicalOperator.OR;
    private CustomFilter first;
    private CustomFilter second;
    
    /**
     * Default constructor.
     */
    public CustomFilters()
    {
    }
    
    /**
     * Expects the reader on the customFilters start element. Returns with it on the matching
     * customFilters end element.
     */
    CustomFilters(InternalXMLStreamReader reader) throws XMLStreamException
    {
        readFromReader(reader);
    }

    private void readFromReader(InternalXMLStreamReader reader) throws XMLStreamException
    {
        String andString = reader.get().getAttributeValue(null, "and");

        // Only a value that parses to true selects AND; any other value keeps OR.
        if (andString != null && andString.length() > 0 && SpreadsheetEnumUtil.parseBoolean(andString) == true)
        {
            logicalOperator = LogicalOperator.AND;
        }

        while (true)
        {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customFilter") && reader.get().getNamespaceURI().equals(Util.S))
            {
                String operatorString = reader.get().getAttributeValue(null, "operator");
                String valueString = reader.get().getAttributeValue(null, "val");

                // The first customFilter fills first, and every later one creates a new second. So
                // with three elements, the third replaces the second.
                if (first == null)
                {
                    first = new CustomFilter();

                    if (operatorString != null && operatorString.length() > 0)
                    {
                        first.setFilterOperator(SpreadsheetEnumUtil.parseFilterOperator(operatorString));
                    }

                    if (valueString != null)
                    {
                        first.setValue(valueString);
                    }
                }
                else
                {
                    second = new CustomFilter();

                    if (operatorString != null && operatorString.length() > 0)
                    {
                        second.setFilterOperator(SpreadsheetEnumUtil.parseFilterOperator(operatorString));
                    }

                    if (valueString != null)
                    {
                        second.setValue(valueString);
                    }
                }
            }

            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customFilters") && reader.get().getNamespaceURI().equals(Util.S))
            {
                break;
            }

            reader.get().next();
        }
    }

    @Override
    public CustomFilters clone()
    {
        CustomFilters filters = new CustomFilters();
        
        if (this.first != null)
        {
            filters.first = this.first.clone();
        }
        
        if (this.second != null)
        {
            filters.second = this.second.clone();
        }
        
        filters.logicalOperator = this.logicalOperator;
        
        return filters;
    }

    @Override
    public String toString()
    {
        String attributes = "";

        // The and attribute is written only when both filters are present, and then always
        // explicitly, as and="0" for OR. With a single filter the operator is not written, so AND
        // set on it reads back as OR.
        if (first != null && second != null)
        {
            if (logicalOperator == LogicalOperator.AND)
            {
                attributes += " and=\"1\"";
            }
            else
            {
                attributes += " and=\"0\"";
            }
        }

        String value = "<customFilters" + attributes + ">";

        // A second filter without a first is written alone and reads back as first.
        if (first != null)
        {
            value += first.toString();
        }

        if (second != null)
        {
            value += second.toString();
        }

        value += "</customFilters>";

        return value;
    }

    /**
     * Gets the first custom filter. It represents a customFilter element.
     */
    public CustomFilter getFirst()
    {
        return first;
    }

    /**
     * Sets the first custom filter. It represents a customFilter element.
     * 
     * @param first The first custom filter
     */
    public void setFirst(CustomFilter first)
    {
        this.first = first;
    }

    /**
     * Gets the second custom filter. Represents a customFilter element.
     */
    public CustomFilter getSecond()
    {
        return second;
    }

    /**
     * Sets the second custom filter. Represents a customFilter element.
     * 
     * @param second The second custom filter
     */
    public void setSecond(CustomFilter second)
    {
        this.second = second;
    }

    /**
     * Gets a value that indicates whether the filters are joined using the and or or logical operator. Only exists when first and second custom filter exist. It represents the and attribute.
     */
    public LogicalOperator getLogicalOperator()
    {
        return logicalOperator;
    }

    /**
     * Sets a value that indicates whether the filters are joined using the and or or logical operator. Only exists when first and second custom filter exist. It represents the and attribute.
     * 
     * @param logicalOperator A value that indicates whether the filters are joined using the and or or logical operator.
     */
    public void setLogicalOperator(LogicalOperator logicalOperator)
    {
        this.logicalOperator = logicalOperator;
    }
}
