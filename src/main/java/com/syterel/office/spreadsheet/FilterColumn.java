package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * A class represents a filter column definition from spreadsheetml document.
 */
public class FilterColumn {

	/**
	 * -1 means no colId. toString writes colId only when it is 0 or more.
	 */
	private int columnId = -1;
	/**
	 * Read from and written to the hiddenButton attribute.
	 */
	private boolean hideButton;
	private boolean showButton = true;
	private ColorFilter colorFilter;
	private CustomFilters customFilters;
	private DynamicFilter dynamicFilter;
	private FilterCriteria filterCriteria;
	private IconFilter iconFilter;
	private Top top;

	/**
	 * Default constructor.
	 */
	public FilterColumn() {

	}

	/**
	 * Expects the reader on a filterColumn start element and returns with it on the matching end
	 * element.
	 */
	FilterColumn(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// These locals, and top below, shadow the fields, so the fields are reached through this.
		String columnId = reader.get().getAttributeValue(null, "colId");
		String hiddenButton = reader.get().getAttributeValue(null, "hiddenButton");
		String showButton = reader.get().getAttributeValue(null, "showButton");

		if (columnId != null && columnId.length() > 0) {
			// Non-numeric text throws NumberFormatException. The other numeric attributes below
			// behave the same way.
			this.columnId = Integer.parseInt(columnId);
		}

		if (hiddenButton != null && hiddenButton.length() > 0) {
			this.hideButton = SpreadsheetEnumUtil.parseBoolean(hiddenButton);
		}

		if (showButton != null && showButton.length() > 0) {
			this.showButton = SpreadsheetEnumUtil.parseBoolean(showButton);
		}

		// Each pass checks the current event, then advances by one. The first pass sees the
		// filterColumn start element itself, which matches no child.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("filterColumn") && reader.get().getNamespaceURI().equals(Util.S))) {
			// colorFilter, dynamicFilter, iconFilter and top10 are built here from their
			// attributes. A repeated child replaces the earlier one.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colorFilter") && reader.get().getNamespaceURI().equals(Util.S)) {
				String cellColor = reader.get().getAttributeValue(null, "cellColor");
				String formatID = reader.get().getAttributeValue(null, "dxfId");

				colorFilter = new ColorFilter();

				if (cellColor != null && cellColor.length() > 0) {
					colorFilter.setCellColor(SpreadsheetEnumUtil.parseBoolean(cellColor));
				}

				if (formatID != null && formatID.length() > 0) {
					colorFilter.setFormatID(Integer.parseInt(formatID));
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("customFilters") && reader.get().getNamespaceURI().equals(Util.S)) {
				// customFilters and filters are handed the reader through their own constructors.
				customFilters = new CustomFilters(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dynamicFilter") && reader.get().getNamespaceURI().equals(Util.S)) {
				String type = reader.get().getAttributeValue(null, "type");
				String filterValue = reader.get().getAttributeValue(null, "val");
				String maxValue = reader.get().getAttributeValue(null, "maxVal");

				dynamicFilter = new DynamicFilter();

				if (type != null && type.length() > 0) {
					dynamicFilter.setType(SpreadsheetEnumUtil.parseDynamicFilterType(type));
				}

				if (filterValue != null && filterValue.length() > 0) {
					dynamicFilter.setValue(Double.parseDouble(filterValue));
				}

				if (maxValue != null && maxValue.length() > 0) {
					dynamicFilter.setMaxValue(Double.parseDouble(maxValue));
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("filters") && reader.get().getNamespaceURI().equals(Util.S)) {
				filterCriteria = new FilterCriteria(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("iconFilter") && reader.get().getNamespaceURI().equals(Util.S)) {
				String iconSet = reader.get().getAttributeValue(null, "iconSet");
				String iconID = reader.get().getAttributeValue(null, "iconId");

				iconFilter = new IconFilter();

				if (iconSet != null && iconSet.length() > 0) {
					iconFilter.setIconSetType(SpreadsheetEnumUtil.parseIconSetType(iconSet));
				}

				if (iconID != null && iconID.length() > 0) {
					iconFilter.setIconID(Integer.parseInt(iconID));
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("top10") && reader.get().getNamespaceURI().equals(Util.S)) {
				String value = reader.get().getAttributeValue(null, "filterVal");
				String val = reader.get().getAttributeValue(null, "val");
				String percent = reader.get().getAttributeValue(null, "percent");
				String top = reader.get().getAttributeValue(null, "top");

				// this.top is needed because the local string top shadows the field.
				this.top = new Top();

				if (value != null && value.length() > 0) {
					this.top.setFilterValue(Double.parseDouble(value));
				}

				if (val != null && val.length() > 0) {
					this.top.setValue(Double.parseDouble(val));
				}

				if (percent != null && percent.length() > 0) {
					this.top.setFilterByPercent(SpreadsheetEnumUtil.parseBoolean(percent));
				}

				if (top != null && top.length() > 0) {
					this.top.setTopOrder(SpreadsheetEnumUtil.parseBoolean(top));
				}
			}

			reader.get().next();
		}
	}

	@Override
	public FilterColumn clone() {
		// Each child is copied through its own clone rather than shared by reference.
		FilterColumn copy = new FilterColumn();
		copy.columnId = this.columnId;
		copy.hideButton = this.hideButton;
		copy.showButton = this.showButton;

		if (this.colorFilter != null) {
			copy.colorFilter = this.colorFilter.clone();
		}

		if (this.customFilters != null) {
			copy.customFilters = this.customFilters.clone();
		}

		if (this.dynamicFilter != null) {
			copy.dynamicFilter = this.dynamicFilter.clone();
		}

		if (this.filterCriteria != null) {
			copy.filterCriteria = this.filterCriteria.clone();
		}

		if (this.iconFilter != null) {
			copy.iconFilter = this.iconFilter.clone();
		}

		if (this.top != null) {
			copy.top = this.top.clone();
		}

		return copy;
	}

	@Override
	public String toString() {
		String xml = "";

		if (this.columnId >= 0) {
			xml += " colId=\"" + this.columnId + "\"";
		}

		if (hideButton) {
			xml += " hiddenButton=\"1\"";
		}

		if (!showButton) {
			xml += " showButton=\"0\"";
		}

		// Children are written in this fixed order, whatever order they were read in.
		String innerXml = "";

		if (colorFilter != null) {
			innerXml += colorFilter.toString();
		}

		if (customFilters != null) {
			innerXml += customFilters.toString();
		}

		if (dynamicFilter != null) {
			innerXml += dynamicFilter.toString();
		}

		if (filterCriteria != null) {
			innerXml += filterCriteria.toString();
		}

		if (iconFilter != null) {
			innerXml += iconFilter.toString();
		}

		if (this.top != null) {
			innerXml += top.toString();
		}

		// Open and close tags are always written, even with no attributes or children.
		return "<filterColumn" + xml + ">" + innerXml + "</filterColumn>" ;
	}

	/**
	 * Gets the unique identifier for this filter column.
	 * 
	 * @return the unique identifier for this filter column
	 */
	public int getColumnID() {
		return this.columnId;
	}

	/**
	 * Sets the unique identifier for this filter column.
	 * 
	 * @param value the unique identifier for this filter column
	 */
	public void setColumnID(int value) {
		this.columnId = value;
	}

	/**
	 * Gets the indicator if a dropdown item is present within this column.
	 * 
	 * @return the indicator if a dropdown item is present within this column
	 */
	public boolean isHideButton() {
		return this.hideButton;
	}

	/**
	 * Sets the indicator if a dropdown item is present within this column.
	 * 
	 * @param value the indicator if a dropdown item is present within this column
	 */
	public void setHideButton(boolean value) {
		this.hideButton = value;
	}

	/**
	 * Gets the indicator if the contents of this dropdown should be displayed.
	 * 
	 * @return the indicator if the contents of this dropdown should be displayed
	 */
	public boolean isShowButton() {
		return this.showButton;
	}

	/**
	 * Sets the indicator if the contents of this dropdown should be displayed.
	 * 
	 * @param value the indicator if the contents of this dropdown should be displayed
	 */
	public void setShowButton(boolean value) {
		this.showButton = value;
	}

	/**
	 * Gets the color sorting filter.
	 * 
	 * @return the color sorting filter
	 */
	public ColorFilter getColorFilter() {
		return this.colorFilter;
	}

	/**
	 * Sets the color sorting filter.
	 * 
	 * @param value the color sorting filter
	 */
	public void setColorFilter(ColorFilter value) {
		this.colorFilter = value;
	}

	/**
	 * Gets the custom filters.
	 * 
	 * @return the custom filters
	 */
	public CustomFilters getCustomFilters() {
		return this.customFilters;
	}

	/**
	 * Sets the custom filters.
	 * 
	 * @param value the custom filters
	 */
	public void setCustomFilters(CustomFilters value) {
		this.customFilters = value;
	}

	/**
	 * Gets the dynamic filter.
	 * 
	 * @return the dynamic filter
	 */
	public DynamicFilter getDynamicFilter() {
		return this.dynamicFilter;
	}

	/**
	 * Sets the dynamic filter.
	 * 
	 * @param value the dynamic filter
	 */
	public void setDynamicFilter(DynamicFilter value) {
		this.dynamicFilter = value;
	}

	/**
	 * Gets the filters specified.
	 * 
	 * @return the filters specified
	 */
	public FilterCriteria getFilterCriteria() {
		return this.filterCriteria;
	}

	/**
	 * Sets the filters specified.
	 * 
	 * @param value the filters specified
	 */
	public void setFilterCriteria(FilterCriteria value) {
		this.filterCriteria = value;
	}

	/**
	 * Gets the icon filter.
	 * 
	 * @return the icon filter
	 */
	public IconFilter getIconFilter() {
		return this.iconFilter;
	}

	/**
	 * Sets the icon filter.
	 * 
	 * @param value the icon filter
	 */
	public void setIconFilter(IconFilter value) {
		this.iconFilter = value;
	}

	/**
	 * Gets the top 10 filter.
	 * 
	 * @return the top 10 filter
	 */
	public Top getTop() {
		return this.top;
	}

	/**
	 * Sets the top 10 filter.
	 * 
	 * @param value the top 10 filter
	 */
	public void setTop(Top value) {
		this.top = value;
	}
}
