/*
 * Models one worksheet row: its attributes and a list of cells indexed by zero-based column, where
 * null entries stand for empty columns. The package-private stream constructor reads attributes
 * from the row start element, then collects c children until the row end tag. While collecting, it
 * pads the list with nulls so each referenced cell lands at its column. toString writes the row
 * back, emitting each attribute only when it differs from its default and renaming every cell from
 * its list position when the row index is set.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Row 
{
	private boolean collapsed;
	private boolean customFormat;
	private boolean customHeight;
	private boolean hidden;
	/**
	 * 0 means unset; only positive heights are written as ht.
	 */
	private double height;
	/**
	 * -1 means no outline level; toString writes it only when it is 0 or more.
	 */
	private int outlineLevel = -1;
	private boolean showPhonetic;
	/**
	 * -1 means no row number; while it is set, toString rewrites every cell reference to this row.
	 */
	private long index = -1;
	/**
	 * -1 means no style index, so no s attribute is written.
	 */
	private long styleIndex = -1;
	/**
	 * Kept as the raw attribute text and escaped only on output.
	 */
	private String spans;
	private boolean thickBottomBorder;
	private boolean thickTopBorder;
	private List<Cell> cells = new ArrayList<Cell>();
	
	// a worksheet has at most 16384 columns (A to XFD)
	private static final int MAX_COLUMN = 16384;
	
	public Row()
	{

	}
	
	Row(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parse(reader);
	}
	
	/**
	 * All attributes are read first, while the reader still sits on the row start element; once
	 * the loop calls next they are no longer available. Empty or absent attributes keep the field
	 * defaults, and a malformed number throws NumberFormatException from the parse calls.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String collapsedAttributeValue = reader.get().getAttributeValue(null, "collapsed");
		String customFormatAttributeValue = reader.get().getAttributeValue(null, "customFormat");
		String customHeightAttributeValue = reader.get().getAttributeValue(null, "customHeight");
		String hiddenAttributeValue = reader.get().getAttributeValue(null, "hidden");
		String heightAttributeValue = reader.get().getAttributeValue(null, "ht");
		String outlineLevelAttributeValue = reader.get().getAttributeValue(null, "outlineLevel");
		String showPhoneticAttributeValue = reader.get().getAttributeValue(null, "ph");
		String indexAttributeValue = reader.get().getAttributeValue(null, "r");
		String styleIndexAttributeValue = reader.get().getAttributeValue(null, "s");
		String spansAttributeValue = reader.get().getAttributeValue(null, "spans");
		String thickBottomAttributeValue = reader.get().getAttributeValue(null, "thickBot");
		String thickTopAttributeValue = reader.get().getAttributeValue(null, "thickTop");

		if(collapsedAttributeValue != null && collapsedAttributeValue.length() > 0)
		{
			collapsed = SpreadsheetEnumUtil.parseBoolean(collapsedAttributeValue);
		}
		
		if(customFormatAttributeValue != null && customFormatAttributeValue.length() > 0)
		{
			customFormat = SpreadsheetEnumUtil.parseBoolean(customFormatAttributeValue);
		}
		
		if(customHeightAttributeValue != null && customHeightAttributeValue.length() > 0)
		{
			customHeight = SpreadsheetEnumUtil.parseBoolean(customHeightAttributeValue);
		}
		
		if(hiddenAttributeValue != null && hiddenAttributeValue.length() > 0)
		{
			hidden = SpreadsheetEnumUtil.parseBoolean(hiddenAttributeValue);
		}
		
		if(heightAttributeValue != null && heightAttributeValue.length() > 0)
		{
			height = Double.parseDouble(heightAttributeValue);
		}
		
		if(outlineLevelAttributeValue != null && outlineLevelAttributeValue.length() > 0)
		{
			outlineLevel = Integer.parseInt(outlineLevelAttributeValue);
		}
		
		if(showPhoneticAttributeValue != null && showPhoneticAttributeValue.length() > 0)
		{
			showPhonetic = SpreadsheetEnumUtil.parseBoolean(showPhoneticAttributeValue);
		}
		
		if(spansAttributeValue != null && spansAttributeValue.length() > 0)
		{
			spans = spansAttributeValue;
		}
		
		if(indexAttributeValue != null && indexAttributeValue.length() > 0)
		{
			index = Long.parseLong(indexAttributeValue);
		}
		
		if(styleIndexAttributeValue != null && styleIndexAttributeValue.length() > 0)
		{
			styleIndex = Long.parseLong(styleIndexAttributeValue);
		}
		
		if(thickBottomAttributeValue != null && thickBottomAttributeValue.length() > 0)
		{
			thickBottomBorder = SpreadsheetEnumUtil.parseBoolean(thickBottomAttributeValue);
		}
		
		if(thickTopAttributeValue != null && thickTopAttributeValue.length() > 0)
		{
			thickTopBorder = SpreadsheetEnumUtil.parseBoolean(thickTopAttributeValue);
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			   reader.get().getLocalName().equals("c") && reader.get().getNamespaceURI().equals(Util.S))
			{
				Cell cell = new Cell(reader);
				
				if(cell.getReference() != null)
				{
					// The padding treats the parsed column as 1-based. With an empty list and a
					// cell at column 3, two nulls are added and the cell goes to index 2. A cell
					// whose column the list already covers, or a cell without a reference, is
					// appended after the current last entry.
					CellPosition cellPosition = new CellPosition(cell.getReference());
					
					// A column past the worksheet limit stops parsing with an XMLStreamException
					// instead of growing the list.
					if(cellPosition.getColumn() > MAX_COLUMN)
					{
						throw new XMLStreamException("Invalid cell reference: " + cell.getReference());
					}
					
					if(cells.size() < cellPosition.getColumn() - 1)
					{
						for (int i = cells.size(); i < cellPosition.getColumn() - 1; i++)
						{
							cells.add(null);
						}
					}
				}
				
				cells.add(cell);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
			    reader.get().getLocalName().equals("row") && reader.get().getNamespaceURI().equals(Util.S))
			{
				return;
			}

			reader.get().next();		
		}		
	}

	@Override
	public Row clone()
	{
		Row copy = new Row();
		copy.collapsed = this.collapsed;
		copy.customFormat = this.customFormat;
		copy.customHeight = this.customHeight;
		copy.hidden = this.hidden;
		copy.height = this.height;
		copy.outlineLevel = this.outlineLevel;
		copy.showPhonetic = this.showPhonetic;
		copy.index = this.index;
		copy.styleIndex = this.styleIndex;
		copy.spans = this.spans;
		copy.thickBottomBorder = this.thickBottomBorder;
		copy.thickTopBorder = this.thickTopBorder;
		
		for (Cell cell : cells)
		{
			// empty columns are kept as null placeholders
			copy.cells.add(cell != null ? cell.clone() : null);
		}
		
		return copy;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Booleans are written as 1 only when true, and numbers only when above their 0 or -1
		// defaults. A freshly built Row therefore prints as a bare row element.
		String attributes = "";
		
		if(collapsed)
		{
			attributes += " collapsed=\"1\"";
		}
		
		if(customFormat)
		{
			attributes += " customFormat=\"1\"";
		}
	
		if(customHeight)
		{
			attributes += " customHeight=\"1\"";
		}
		
		if(hidden)
		{
			attributes += " hidden=\"1\"";
		}
		
		if(height > 0)
		{
			// Double.toString writes a height of 15 as 15.0.
			attributes += " ht=\"" + Double.toString(height) + "\"";
		}
		
		if(outlineLevel >= 0)
		{
			attributes += " outlineLevel=\"" + outlineLevel + "\"";
		}
		
		if(showPhonetic)
		{
			attributes += " ph=\"1\"";
		}
		
		if(index > -1)
		{
			attributes += " r=\"" + index + "\"";
		}
		
		if(styleIndex > -1)
		{
			attributes += " s=\"" + styleIndex + "\"";
		}
		
		if(spans != null)
		{
			// Escaping keeps XML special characters in the stored text from breaking the
			// attribute.
			attributes += " spans=\"" + Util.encodeEscapeCharacters(spans) + "\"";
		}
		
		if(thickBottomBorder)
		{
			attributes += " thickBot=\"1\"";
		}
		
		if(thickTopBorder)
		{
			attributes += " thickTop=\"1\"";
		}

		sb.append("<row" + attributes + ">");
		
		for (int i = 0; i < cells.size(); i++)
		{
			if (cells.get(i) != null)
			{
				// When the row index is set, rewrites each cell's reference from its list position
				// and the row index, so moving a cell within the list changes its column on output.
				// For example, position 2 in row 5 is written as column 3 of row 5. Null entries
				// are skipped and produce no element.
				if (index > -1)
				{
					cells.get(i).setReference(Util.convertColumnIndex(i + 1) + index);
				}
				sb.append(cells.get(i).toString());
			}
		}

		sb.append("</row>");
		return sb.toString();		
	}

	/**
	 * Zero-based lookup. Any column at or past the list end returns null, the same as an empty
	 * padded column, and a negative index throws from the list.
	 */
	public Cell get(int columnIndex)
	{
		if (cells.size() <= columnIndex)
		{
			return null;
		}

		return cells.get(columnIndex);
	}

	/**
	 * Grows the list with nulls up to and including columnIndex before replacing. With 2 entries,
	 * set(4, c) adds nulls at 2, 3 and 4, then puts c at 4. Passing null empties a column without
	 * shrinking the list.
	 */
	public void set(int columnIndex, Cell value)
	{
		if (cells.size() <= columnIndex)
		{
			for (int i = cells.size(); i <= columnIndex; i++)
			{
				cells.add(null);
			}
		}

		cells.set(columnIndex, value);
	}
	
	/**
	 * Live list: nulls mark empty columns, and positions decide the references toString writes.
	 */
	public List<Cell> getCells()
	{
		return cells;
	}
	
	public boolean hasCustomFormat()
	{
		return customFormat;
	}
	
	public void setCustomFormat(boolean value)
	{
		customFormat = value;
	}
	
	public boolean hasCustomHeight()
	{
		return customHeight;
	}
	
	public void setCustomHeight(boolean value)
	{
		customHeight = value;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setHidden(boolean value)
	{
		hidden = value;
	}
	
	public double getHeight()
	{
		return height;
	}
	
	/**
	 * A value of 0 or less leaves ht out of the output.
	 */
	public void setHeight(double value)
	{
		height = value;
	}
	
	public int getOutlineLevel()
	{
		return outlineLevel;
	}
	
	/**
	 * A negative value leaves outlineLevel out of the output.
	 */
	public void setOutlineLevel(int value)
	{
		outlineLevel = value;
	}
	
	public boolean isShowPhonetic()
	{
		return showPhonetic;
	}
	
	public void setShowPhonetic(boolean value)
	{
		showPhonetic = value;
	}
	
	public long getIndex()
	{
		return index;
	}
	
	/**
	 * Setting -1 stops toString from writing r and from rewriting cell references.
	 */
	public void setIndex(long value)
	{
		index = value;
	}
	
	public long getStyleIndex()
	{
		return styleIndex;
	}
	
	public void setStyleIndex(long value)
	{
		styleIndex = value;
	}
	
	public String getSpans()
	{
		return spans;
	}
	
	public void setSpans(String value)
	{
		spans = value;
	}
	
	public boolean hasThickBottomBorder()
	{
		return thickBottomBorder;
	}
	
	public void setThickBottomBorder(boolean value)
	{
		thickBottomBorder = value;
	}
	
	public boolean hasThickTopBorder()
	{
		return thickTopBorder;
	}
	
	public void setThickTopBorder(boolean value)
	{
		thickTopBorder = value;
	}
}
