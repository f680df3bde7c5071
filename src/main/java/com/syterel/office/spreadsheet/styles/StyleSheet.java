/*
 * Models a spreadsheet styles part: number formats, fonts, fills, borders, master formats
 * (cellStyleXfs), cell formats (cellXfs), named cell styles, differential formats (dxfs), table
 * styles and colors. The no-argument constructor seeds a default font, two fills, one border, and
 * a master and cell format that share them. The byte-array constructor starts from empty lists and
 * parses XML into them in document order. toString first adds every object that a format, style or
 * table style points to and the lists lack, then writes the sections in a fixed order.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.FontScheme;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class StyleSheet 
{
	/**
	 * Every list only grows through parse, clone and toString, and its order is the order in which
	 * the XML is written.
	 */
	private List<CellBorder> cellBorders = new ArrayList<CellBorder>();
	private List<CellStyle> cellStyles = new ArrayList<CellStyle>();
	/**
	 * Entries from cellStyleXfs; cell formats and cell styles point at these objects directly.
	 */
	private List<MasterCellFormat> masterCellFormats = new ArrayList<MasterCellFormat>();
	private List<CellFormat> cellFormats = new ArrayList<CellFormat>();
	private List<Font> fonts = new ArrayList<Font>();
	private List<Fill> fills = new ArrayList<Fill>();
	private List<NumberFormat> numberFormats = new ArrayList<NumberFormat>();
	/**
	 * Entries from dxfs; toString also adds here any table style element format missing from the
	 * list.
	 */
	private List<Format> formats = new ArrayList<Format>();
	/**
	 * Null unless parsed or set; toString writes no colors section while null.
	 */
	private Colors colors;
	/**
	 * Null unless parsed or set; while null, toString skips both the table style gathering and the
	 * output.
	 */
	private TableStyles tableStyles;
	
	public StyleSheet()
	{		
		// The default font, fill1 and border objects are shared by reference with both default
		// formats. contains therefore finds them in toString, and they are not added a second
		// time.
		Font font = new Font();
		font.setSize(11.0);
		font.setName("Calibri");
		font.setFamily(2);
		font.setScheme(FontScheme.MINOR);
		fonts.add(0, font);
		
		// fill1 keeps the NOT_DEFINED pattern, so it is written with no patternType attribute;
		// fill2 differs only by GRAY_125.
		Fill fill1 = new Fill();
		fill1.setPattern(new PatternFill());
		Fill fill2 = new Fill();		
		fill2.setPattern(new PatternFill());
		fill2.getPattern().setType(PatternType.GRAY_125);		
		// The lists are empty here, so adding at index 0 and then 1 is the same as appending.
		fills.add(0, fill1);
		fills.add(1, fill2);

		CellBorder border = new CellBorder();
		border.setLeft(new Border());
		border.setRight(new Border());
		border.setTop(new Border());
		border.setBottom(new Border());		
		border.setDiagonal(new Border());		
		cellBorders.add(0, border);
		
		MasterCellFormat masterCellFormat = new MasterCellFormat();
		// The format refers to number format 0 by ID alone, and numberFormats stays empty after
		// this constructor.
		masterCellFormat.setNumberFormatID(0);
		masterCellFormat.setFont(font);
		masterCellFormat.setFill(fill1);
		masterCellFormat.setBorder(border);		
		masterCellFormats.add(0, masterCellFormat);
		
		CellFormat cellFormat = new CellFormat();
		cellFormat.setNumberFormatID(0);
		cellFormat.setFont(font);
		cellFormat.setFill(fill1);
		cellFormat.setBorder(border);
		cellFormat.setMasterFormat(masterCellFormat);				
		cellFormats.add(0, cellFormat);
	}
	
	/**
	 * No defaults are seeded on this path, so a document with no fonts section yields an empty
	 * fonts list and no fonts output.
	 */
	public StyleSheet(byte[] bytes) throws XMLStreamException
	{
		parse(bytes);
	}
	
	private void parse(byte[] bytes) throws XMLStreamException
	{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream);
	
		// The outer loop advances one event and then dispatches on it. Each section loop consumes
		// events up to its own end tag, so the next outer advance moves past that tag.
		while (reader.get().hasNext())
		{
			reader.get().next();
			
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("numFmts") && reader.get().getNamespaceURI().equals(Util.S))
			{			
				// Each section loop tests the current event first. The section start element
				// matches neither the child name nor the end name, so the loop moves on at once.
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("numFmt") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// The child constructors advance the reader themselves; the section end
						// test still runs on wherever they leave it.
						NumberFormat numberFormat = new NumberFormat(reader);
						numberFormats.add(numberFormat);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("numFmts") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("borders") && reader.get().getNamespaceURI().equals(Util.S))
			{			
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("border") && reader.get().getNamespaceURI().equals(Util.S))
					{
						CellBorder cellBorder = new CellBorder(reader);
						cellBorders.add(cellBorder);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("borders") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("fonts") && reader.get().getNamespaceURI().equals(Util.S))
			{			
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("font") && reader.get().getNamespaceURI().equals(Util.S))
					{
						Font font = new Font(reader);
						fonts.add(font);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("fonts") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("fills") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("fill") && reader.get().getNamespaceURI().equals(Util.S))
					{
						Fill fill = new Fill(reader);
						fills.add(fill);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("fills") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("dxfs") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("dxf") && reader.get().getNamespaceURI().equals(Util.S))
					{
						Format format = new Format(reader);
						formats.add(format);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("dxfs") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("cellStyleXfs") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("xf") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// Both cellStyleXfs and cellXfs hold children named xf. Only the enclosing
						// section decides whether an xf becomes a MasterCellFormat or a
						// CellFormat.
						MasterCellFormat masterCellFormat = new MasterCellFormat(reader, this);
						masterCellFormats.add(masterCellFormat);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("cellStyleXfs") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("cellXfs") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("xf") && reader.get().getNamespaceURI().equals(Util.S))
					{
						// This sheet is passed in while it is still being filled. At this point
						// only sections that came earlier in the document have entries in the
						// lists.
						CellFormat cellFormat = new CellFormat(reader, this);
						cellFormats.add(cellFormat);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("cellXfs") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("colors") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				// Colors and TableStyles consume their own elements. A second colors or
				// tableStyles element would replace the first rather than merge with it.
				colors = new Colors(reader);							
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("tableStyles") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				tableStyles = new TableStyles(reader, this);							
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("cellStyles") && reader.get().getNamespaceURI().equals(Util.S))
			{	
				while (true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("cellStyle") && reader.get().getNamespaceURI().equals(Util.S))
					{
						CellStyle cellStyle = new CellStyle(reader, this);
						cellStyles.add(cellStyle);
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
						reader.get().getLocalName().equals("cellStyles") && reader.get().getNamespaceURI().equals(Util.S))
					{
						break;
					}
					
					reader.get().next();
				}				
			}
		}
	}
	
	public StyleSheet clone() 
	{
		// Starting from the default constructor and clearing its five seeded lists leaves the copy
		// with only the clones made below. cellStyles, numberFormats and formats are never seeded,
		// so they need no clearing.
		StyleSheet styleSheet = new StyleSheet();				
		styleSheet.fonts.clear();
		styleSheet.fills.clear();
		styleSheet.cellBorders.clear();
		styleSheet.masterCellFormats.clear();
		styleSheet.cellFormats.clear();

		// Each entry is cloned separately through its own clone method, list by list.
		for (CellBorder cellBorder : cellBorders) 
		{
			styleSheet.cellBorders.add(cellBorder.clone());
		}

		for (CellStyle cellStyle : cellStyles) 
		{
			styleSheet.cellStyles.add(cellStyle.clone());
		}

		for (MasterCellFormat masterCellFormat : masterCellFormats) 
		{
			styleSheet.masterCellFormats.add(masterCellFormat.clone());
		}

		for (CellFormat cellFormat : cellFormats) 
		{
			styleSheet.cellFormats.add(cellFormat.clone());
		}

		if (colors != null) 
		{
			styleSheet.colors = colors.clone();
		}

		for (Font font : fonts) 
		{
			styleSheet.fonts.add(font.clone());
		}		

		for (Fill fill : fills) 
		{
			styleSheet.fills.add(fill.clone());
		}

		for (NumberFormat numberFormat : numberFormats) 
		{
			styleSheet.numberFormats.add(numberFormat.clone());
		}

		for (Format format : formats) 
		{
			styleSheet.formats.add(format.clone());
		}

		if (tableStyles != null)
		{
			styleSheet.tableStyles = tableStyles.clone();
		}

		return styleSheet;
	}
	
	public String toString()
	{
		// This gathering changes the lists themselves, so calling toString can change later getter
		// results and section counts. Example: a cell format whose font was set to a new Font that
		// is not in fonts gets that font appended at the end, and the fonts count grows by one.
		for (int i = 0; i < cellFormats.size(); i++)
		{
			if (cellFormats.get(i).getBorder() != null && !cellBorders.contains(cellFormats.get(i).getBorder()))
			{
				cellBorders.add(cellFormats.get(i).getBorder());				
			}
			
			if (cellFormats.get(i).getFill() != null && !fills.contains(cellFormats.get(i).getFill()))
			{
				fills.add(cellFormats.get(i).getFill());				
			}
			
			if (cellFormats.get(i).getFont() != null && !fonts.contains(cellFormats.get(i).getFont()))
			{
				fonts.add(cellFormats.get(i).getFont());				
			}
			
			if (cellFormats.get(i).getMasterFormat() != null && !masterCellFormats.contains(cellFormats.get(i).getMasterFormat()))
			{
				masterCellFormats.add(cellFormats.get(i).getMasterFormat());				
			}
			
			if (cellFormats.get(i).getNumberFormat() != null && !numberFormats.contains(cellFormats.get(i).getNumberFormat()))
			{
				numberFormats.add(cellFormats.get(i).getNumberFormat());				
			}
		}
		
		// Cell styles add their master formats before the master loop runs, so the borders, fills,
		// fonts and number formats of those formats are gathered too.
		for (int i = 0; i < cellStyles.size(); i++)
		{
			if (cellStyles.get(i).getMasterCellFormat() != null && !masterCellFormats.contains(cellStyles.get(i).getMasterCellFormat()))
			{
				masterCellFormats.add(cellStyles.get(i).getMasterCellFormat());
			}
		}
		
		// size() is read on every pass, so master formats added above are visited as well.
		for (int i = 0; i < masterCellFormats.size(); i++)
		{
			if (masterCellFormats.get(i).getBorder() != null && !cellBorders.contains(masterCellFormats.get(i).getBorder()))
			{
				cellBorders.add(masterCellFormats.get(i).getBorder());
			}
			
			if (masterCellFormats.get(i).getFill() != null && !fills.contains(masterCellFormats.get(i).getFill()))
			{
				fills.add(masterCellFormats.get(i).getFill());
			}
			
			if (masterCellFormats.get(i).getFont() != null && !fonts.contains(masterCellFormats.get(i).getFont()))
			{
				fonts.add(masterCellFormats.get(i).getFont());
			}
			
			if (masterCellFormats.get(i).getNumberFormat() != null && !numberFormats.contains(masterCellFormats.get(i).getNumberFormat()))
			{
				numberFormats.add(masterCellFormats.get(i).getNumberFormat());				
			}
		}
		
		if (tableStyles != null)
		{
			for (int i = 0; i < tableStyles.getStyles().size(); i++)
			{
				for (int j = 0; j < tableStyles.getStyles().get(i).getElements().size(); j++)
				{
					// Only the format of each table style element is gathered, and it goes into
					// formats, the list written as dxfs.
					if (tableStyles.getStyles().get(i).getElements().get(j).getFormat() != null && !formats.contains(tableStyles.getStyles().get(i).getElements().get(j).getFormat()))
					{
						formats.add(tableStyles.getStyles().get(i).getElements().get(j).getFormat());
					}
				}
			}
		}
		
		StringBuilder str = new StringBuilder();
		// Output order is fixed: numFmts, fonts, fills, borders, cellStyleXfs, cellXfs,
		// cellStyles, dxfs, then tableStyles and colors.
		str.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		str.append("<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
		
		// An empty list produces no section at all rather than an element with count="0".
		if (numberFormats.size() > 0)
		{		
			// count is the list size at write time, after the gathering above, so it matches the
			// number of entries written.
			str.append("<numFmts count=\"" + numberFormats.size() + "\">");
			
			for (int i = 0; i < numberFormats.size(); i++)
			{
				str.append(numberFormats.get(i).toString());
			}
			
			str.append("</numFmts>");
		}
		
		if (fonts.size() > 0)
		{
			str.append("<fonts count=\"" + fonts.size() + "\">");
			
			for (int i = 0; i < fonts.size(); i++)
			{
				str.append(fonts.get(i).toString());
			}
			
			str.append("</fonts>");
		}
		
		if (fills.size() > 0)
		{
			str.append("<fills count=\"" + fills.size() + "\">");
			
			for (int i = 0; i < fills.size(); i++)
			{
				str.append(fills.get(i).toString());
			}
			
			str.append("</fills>");
		}
		
		if (cellBorders.size() > 0)
		{
			str.append("<borders count=\"" + cellBorders.size() + "\">");
			
			for (int i = 0; i < cellBorders.size(); i++)
			{
				str.append(cellBorders.get(i).toString());
			}
			
			str.append("</borders>");
		}
		
		if (masterCellFormats.size() > 0)
		{
			str.append("<cellStyleXfs count=\"" + masterCellFormats.size() + "\">");
			
			for (int i = 0; i < masterCellFormats.size(); i++)
			{
				str.append(masterCellFormats.get(i).toString());
			}
			
			str.append("</cellStyleXfs>");
		}
		
		if (cellFormats.size() > 0)
		{
			str.append("<cellXfs count=\"" + cellFormats.size() + "\">");
			
			for (int i = 0; i < cellFormats.size(); i++)
			{
				str.append(cellFormats.get(i).toString());
			}
			
			str.append("</cellXfs>");
		}
		
		if (cellStyles.size() > 0)
		{
			str.append("<cellStyles count=\"" + cellStyles.size() + "\">");
			
			for (int i = 0; i < cellStyles.size(); i++)
			{
				str.append(cellStyles.get(i).toString());
			}
			
			str.append("</cellStyles>");
		}
		
		if (formats.size() > 0)
		{
			str.append("<dxfs count=\"" + formats.size() + "\">");
			
			for (int i = 0; i < formats.size(); i++)
			{
				str.append(formats.get(i).toString());
			}
			
			str.append("</dxfs>");
		}
		
		if (tableStyles != null)
		{
			str.append(tableStyles.toString());
		}
		
		if (colors != null)
		{
			str.append(colors.toString());
		}
	
		str.append("</styleSheet>");
		
		return str.toString();
	}

	public List<CellBorder> getCellBorders()
	{
		// The getters return the live lists, so a caller's additions or removals change this sheet
		// and its next toString output.
		return cellBorders;
	}

	public List<CellStyle> getCellStyles()
	{
		return cellStyles;
	}

	public List<MasterCellFormat> getMasterCellFormats()
	{
		return masterCellFormats;
	}

	public List<CellFormat> getCellFormats()
	{
		return cellFormats;
	}

	public List<Font> getFonts()
	{
		return fonts;
	}

	public List<Fill> getFills()
	{
		return fills;
	}

	public List<NumberFormat> getNumberFormats()
	{
		return numberFormats;
	}

	public List<Format> getFormats()
	{
		return formats;
	}
	
	public Colors getColors()
	{
		return colors;
	}

	public void setColors(Colors colors)
	{
		this.colors = colors;
	}

	public TableStyles getTableStyles() 
	{
		return tableStyles;
	}

	public void setTableStyles(TableStyles tableStyles) 
	{
		this.tableStyles = tableStyles;
	}	
}
