package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/**
 * Represents the element to set Represents custom filtering.
 *
 */
public class CustomFilter
{
    /**
     * NONE leaves the operator attribute out. A null value leaves val out, while an empty string
     * is still written as val="".
     */
    private FilterOperator filterOperator = FilterOperator.NONE;
    private String value;
    
    /**
     * Both fields are immutable, so this field-by-field copy is complete.
     */
    @Override
    public CustomFilter clone()
    {
        CustomFilter filter = new CustomFilter();
        filter.filterOperator = this.filterOperator;
        filter.value = this.value;        
        
        return filter;
    }

    @Override
    public String toString()
    {
        String attributes = "";

        if (filterOperator != FilterOperator.NONE)
        {
            attributes += " operator=\"" + SpreadsheetEnumUtil.parseFilterOperator(filterOperator) + "\"";
        }

        if (value != null)
        {
            attributes += " val=\"" + Util.encodeEscapeCharacters(value) + "\"";
        }

        return "<customFilter" + attributes + "/>";
    }

    /**
     * Gets the custom filter operator type. It represents the operator attribute.
     */
    public FilterOperator getFilterOperator()
    {
        return filterOperator;
    }

    /**
     * Sets the custom filter operator type. It represents the operator attribute.
     * 
     * @param filterOperator Custom filter operator type.
     */
    public void setFilterOperator(FilterOperator filterOperator)
    {
        this.filterOperator = filterOperator;
    }

    /**
     * Gets the value used for comparing. It represents the val attribute.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value used for comparing. It represents the val attribute.
     * 
     * @param value The value used for comparing.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}
