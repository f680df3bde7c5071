package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/**
 * Holds one sortCondition element. It is built through setters and clone only; nothing in this
 * class reads it from XML.
 */
public class SortCondition 
{
	private String customList;
	private boolean descending;
	/**
	 * -1 marks this id and iconId as unset. Zero and above are written.
	 */
	private int formatId = -1;
	private int iconId = -1;
	private IconSetType iconSetType = IconSetType.NONE;
	private String reference;
	private SortBy sortBy = SortBy.NONE;
	
	/**
     * Create a new deep copy of a SortCondition object.
     * 
     * @return a deep copy of a SortCondition object.
     */    
	@Override
	public SortCondition clone() 
	{
		// All fields are primitives, strings or enums, so copying the references gives an
		// independent copy.
		SortCondition sortCondition = new SortCondition();
		
		sortCondition.customList = customList;
		sortCondition.descending = descending;
		sortCondition.formatId = formatId;
		sortCondition.iconId = iconId;
		sortCondition.iconSetType = iconSetType;
		sortCondition.reference = reference;
		sortCondition.sortBy = sortBy;
		
		return sortCondition;
	}
	
	@Override
	public String toString()
	{
		// Attributes go out in alphabetical order of their XML names, each only when set. Some
		// names differ from the fields: formatId is written as dxfId and reference as ref.
		String str = "";
		
		if (customList != null)
        {
			str += " customList=\"" + Util.encodeEscapeCharacters(customList) + "\"";
        }
		if (descending)
		{
			str += " descending=\"1\"";
		}
		// For example, setFormatID(0) writes dxfId="0", while the default -1 writes nothing.
		if (formatId >= 0)
		{
			str += " dxfId=\"" + formatId + "\"";
		}
		if (iconId >= 0)
		{
			str += " iconId=\"" + iconId + "\"";
		}
		if (iconSetType != IconSetType.NONE)
		{
			str += " iconSet=\"" + SpreadsheetEnumUtil.parseIconSetType(iconSetType) + "\"";
		}
		// Free-text values are escaped. Null leaves the attribute out, but an empty string is
		// written as ref="".
		if (reference != null)
		{
			str += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}
		if (sortBy != SortBy.NONE)
		{
			str += " sortBy=\"" + SpreadsheetEnumUtil.parseSortBy(sortBy) + "\"";
		}
						
		return "<sortCondition" + str + "/>";
	}
	
    /**
     * Get attribute value. Default value is null.
     * 
     * @return the attribute value.
     */
	public String getCustomList()
	{
		return customList;
	}
	
    /**
     * Set attribute value. Default value is null.
     * 
     * @param customList the attribute value.
     */
	public void setCustomList(String customList)
	{
		this.customList = customList;
	}
	
    /**
     * Get attribute value. Default value is false.
     * 
     * @return the attribute value.
     */
	public boolean isDescending()
	{
		return descending;
	}
	
    /**
     * Set attribute value. Default value is false.
     * 
     * @param descending the attribute value.
     */
	public void setDescending(boolean descending)
	{
		this.descending = descending;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getFormatID()
	{
		return formatId;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param formatId the attribute value.
     */
	public void setFormatID(int formatId)
	{
		this.formatId = formatId;
	}
	
    /**
     * Get attribute value. Default value is -1.
     * 
     * @return the attribute value.
     */
	public int getIconID() 
	{
		return iconId;
	}
	
    /**
     * Set attribute value. Default value is -1.
     * 
     * @param iconId the attribute value.
     */
	public void setIconID(int iconId)
	{
		this.iconId = iconId;
	}
	
    /**
     * Get attribute value. Default value is IconSetType.NONE.
     * 
     * @return the attribute value.
     */
	public IconSetType getIconSetType()
	{
		return iconSetType;
	}
	
    /**
     * Set attribute value. Default value is IconSetType.NONE.
     * 
     * @param iconSetType the attribute value.
     */
	public void setIconSetType(IconSetType iconSetType)
	{
		this.iconSetType = iconSetType;
	}
	
    /**
     * Get attribute value. Default value is null.
     * 
     * @return the attribute value.
     */
	public String getReference()
	{
		return reference;
	}
	
    /**
     * Set attribute value. Default value is null.
     * 
     * @param reference the attribute value.
     */
	public void setReference(String reference)
	{
		this.reference = reference;
	}
	
    /**
     * Get attribute value. Default value is SortBy.NONE.
     * 
     * @return the attribute value.
     */
	public SortBy getSortBy()
	{
		return sortBy;
	}
	
    /**
     * Set attribute value. Default value is SortBy.NONE.
     * 
     * @param sortBy the attribute value.
     */
	public void setSortBy(SortBy sortBy)
	{
		this.sortBy = sortBy;
	}
}
