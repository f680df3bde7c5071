/*
 * Represents a chartFormat entry that ties a chart index, a format ID and a series flag to an
 * optional pivot area. The reader constructor takes the chart, format and series attributes from
 * the current start tag, then walks events to the closing chartFormat tag, parsing a pivotArea
 * child if present. -1 marks an unset index and false an unset flag; toString omits both.
 */
package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class PivotChartFormat 
{
	private PivotArea pivotArea;
	/**
	 * -1 when the chart attribute is absent or the object is built empty; toString omits only
	 * negative values, so 0 is written.
	 */
	private int chartIndex;
	private int formatID;
	/**
	 * Defaults to false; only an explicit series attribute can set it during reading.
	 */
	private boolean seriesFormat;
	
	public PivotChartFormat()
	{
		chartIndex  = -1;
		formatID = -1;
	}
	
	PivotChartFormat(InternalXMLStreamReader reader) throws XMLStreamException
	{
		chartIndex  = -1;
		formatID = -1;
		
		readChartFormat(reader);
	}
	
	private void readChartFormat(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Read first, while the chartFormat start tag is current; the loop below moves the reader
		// off it.
		String attChart = reader.get().getAttributeValue(null, "chart");
		String attFormat = reader.get().getAttributeValue(null, "format");
		String attSeries = reader.get().getAttributeValue(null, "series");
		
		if(attChart != null && attChart.length() > 0)
		{
			// A value such as "2" gives chartIndex 2; a non-numeric value makes parseInt throw
			// NumberFormatException.
			chartIndex = Integer.parseInt(attChart);
		}
		
		if(attFormat != null && attFormat.length() > 0)
		{
			formatID = Integer.parseInt(attFormat);
		}
		
		if(attSeries != null && attSeries.length() > 0)
		{
			seriesFormat = SpreadsheetEnumUtil.parseBoolean(attSeries);
		}
		
		while (true)
        {			
			if(reader.get().isStartElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotArea") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				// A later pivotArea child would replace an earlier one.
				pivotArea = new PivotArea(reader);
			}
			
			if(reader.get().isEndElement() &&  reader.get().getLocalName() != null &&  reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chartFormat") && reader.get().getNamespaceURI().equals(Util.S)) 
			{
				break;
			}
			
			reader.get().next();
        }	
	}

	@Override
	public PivotChartFormat clone()
	{
		// pivotArea is cloned when present, so the copy can be changed without touching this
		// object's area.
		PivotChartFormat newFormat = new PivotChartFormat();

		if(pivotArea != null)
		{
			newFormat.pivotArea = pivotArea.clone();
		}

		newFormat.chartIndex = chartIndex;
		newFormat.formatID = formatID;
		newFormat.seriesFormat = seriesFormat;

		return newFormat;
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("<chartFormat");
		
		if(chartIndex >= 0)
		{
			str.append(" chart=\"" + chartIndex + "\"");
		}
		
		if(formatID >= 0)
		{
			str.append(" format=\"" + formatID + "\"");
		}
		
		if(seriesFormat)
		{
			// Only true is written, as series="1"; false relies on the attribute being absent.
			str.append(" series=\"1\"");
		}
		
		str.append(">");
		
		if(pivotArea != null)
		{
			str.append(pivotArea.toString());
		}
		
		str.append("</chartFormat>");
		
		return str.toString();
	}
	
	public int getChartIndex() 
	{
		return chartIndex;
	}

	public void setChartIndex(int chartIndex) 
	{
		this.chartIndex = chartIndex;
	}
	
	public int getFormatID() 
	{
		return formatID;
	}

	public void setFormatID(int formatID) 
	{
		this.formatID = formatID;
	}
	
	public boolean isSeriesFormat() 
	{
		return seriesFormat;
	}

	public void setSeriesFormat(boolean seriesFormat) 
	{
		this.seriesFormat = seriesFormat;
	}
}
