/*
 * Models a style's border element: three flags (diagonalDown, diagonalUp, outline) and up to seven
 * edges, each held as a Border. readXml reads the flags and then walks events. For each edge start
 * tag it builds a Border with that tag's name so the Border stops at the edge's own end, and it
 * stops at the border end tag. toString writes the edges in a fixed order (left, right, top,
 * bottom, diagonal, vertical, horizontal), whatever order they were read in. clone deep-copies
 * each edge.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class CellBorder
{
	/**
	 * A null edge is left out of toString and stays null in clones.
	 */
	private Border bottom;
	/**
	 * Flags are false by default and written only as "1" when true.
	 */
	private boolean diagonalDown;
	private boolean diagonalUp;
	private Border diagonal;
	private Border horizontal;
	private Border left;
	private boolean outline;
	private Border right;
	private Border top;
	private Border vertical;

	public CellBorder()
	{

	}

	public CellBorder(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}

	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String diagonalDownStr = reader.get().getAttributeValue(null, "diagonalDown");
		String diagonalUpStr = reader.get().getAttributeValue(null, "diagonalUp");
		String outlineStr = reader.get().getAttributeValue(null, "outline");

		if (diagonalDownStr != null && diagonalDownStr.length() > 0)
		{
			diagonalDown = SpreadsheetEnumUtil.parseBoolean(diagonalDownStr);
		}

		if (diagonalUpStr != null && diagonalUpStr.length() > 0)
		{
			diagonalUp = SpreadsheetEnumUtil.parseBoolean(diagonalUpStr);
		}

		if (outlineStr != null && outlineStr.length() > 0)
		{
			outline = SpreadsheetEnumUtil.parseBoolean(outlineStr);
		}

		// The edge branches run before the end check because each Border returns with the reader
		// on its edge's end tag, which is not "border", so next() then advances past it; if an
		// edge appears twice, the later one replaces the earlier.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bottom") && reader.get().getNamespaceURI().equals(Util.S))
			{
				bottom = new Border(reader, "bottom");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("diagonal") && reader.get().getNamespaceURI().equals(Util.S))
			{
				diagonal = new Border(reader, "diagonal");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("horizontal") && reader.get().getNamespaceURI().equals(Util.S))
			{
				horizontal = new Border(reader, "horizontal");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("left") && reader.get().getNamespaceURI().equals(Util.S))
			{
				left = new Border(reader, "left");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("right") && reader.get().getNamespaceURI().equals(Util.S))
			{
				right = new Border(reader, "right");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("top") && reader.get().getNamespaceURI().equals(Util.S))
			{
				top = new Border(reader, "top");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("vertical") && reader.get().getNamespaceURI().equals(Util.S))
			{
				vertical = new Border(reader, "vertical");
			}

			// Only the border end tag stops the loop; end tags of edges and their colours fall
			// through to next().
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("border") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public CellBorder clone()
	{
		// Each non-null edge is cloned through Border.clone, which also copies its colour, so the
		// copy shares no mutable state with this object.
		CellBorder cellBorder = new CellBorder();

		if (bottom != null)
		{
			cellBorder.bottom = bottom.clone();
		}

		if (diagonal != null)
		{
			cellBorder.diagonal = diagonal.clone();
		}

		if (horizontal != null)
		{
			cellBorder.horizontal = horizontal.clone();
		}

		if (left != null)
		{
			cellBorder.left = left.clone();
		}

		if (right != null)
		{
			cellBorder.right = right.clone();
		}

		if (top != null)
		{
			cellBorder.top = top.clone();
		}

		if (vertical != null)
		{
			cellBorder.vertical = vertical.clone();
		}

		cellBorder.diagonalDown = diagonalDown;
		cellBorder.diagonalUp = diagonalUp;
		cellBorder.outline = outline;

		return cellBorder;
	}

	public String toString()
	{
		String str = "";

		if (diagonalDown)
		{
			str = str + " diagonalDown=\"1\"";
		}

		if (diagonalUp)
		{
			str = str + " diagonalUp=\"1\"";
		}

		if (outline)
		{
			str = str + " outline=\"1\"";
		}

		// The element is always an open and close pair; a default CellBorder gives
		// <border></border>.
		str = "<border" + str + ">";

		// Edges follow a fixed order; for example, input with top before left is written back with
		// left first.
		if (left != null)
		{
			str = str + left.toXml("left");
		}

		if (right != null)
		{
			str = str + right.toXml("right");
		}

		if (top != null)
		{
			str = str + top.toXml("top");
		}

		if (bottom != null)
		{
			str = str + bottom.toXml("bottom");
		}

		if (diagonal != null)
		{
			str = str + diagonal.toXml("diagonal");
		}

		if (vertical != null)
		{
			str = str + vertical.toXml("vertical");
		}

		if (horizontal != null)
		{
			str = str + horizontal.toXml("horizontal");
		}

		str = str + "</border>";

		return str;
	}

	public Border getBottom()
	{
		return bottom;
	}

	public void setBottom(Border bottom)
	{
		this.bottom = bottom;
	}

	public Border getDiagonal()
	{
		return diagonal;
	}

	public void setDiagonal(Border diagonal)
	{
		this.diagonal = diagonal;
	}

	public Border getHorizontal()
	{
		return horizontal;
	}

	public void setHorizontal(Border horizontal)
	{
		this.horizontal = horizontal;
	}

	public Border getLeft()
	{
		return left;
	}

	public void setLeft(Border left)
	{
		// Passing null removes the left edge from the output; the other edge setters follow the
		// same rule.
		this.left = left;
	}

	public Border getRight()
	{
		return right;
	}

	public void setRight(Border right)
	{
		this.right = right;
	}

	public Border getTop()
	{
		return top;
	}

	public void setTop(Border top)
	{
		this.top = top;
	}

	public Border getVertical()
	{
		return vertical;
	}

	public void setVertical(Border vertical)
	{
		this.vertical = vertical;
	}

	/**
	 * Reports the diagonalDown flag read from the attribute or set with setDiagonalDown.
	 */
	public boolean hasDiagonalDown()
	{
		return diagonalDown;
	}

	public void setDiagonalDown(boolean diagonalDown)
	{
		this.diagonalDown = diagonalDown;
	}

	public boolean hasDiagonalUp()
	{
		return diagonalUp;
	}

	public void setDiagonalUp(boolean diagonalUp)
	{
		this.diagonalUp = diagonalUp;
	}

	public boolean hasOutline()
	{
		return outline;
	}

	public void setOutline(boolean outline)
	{
		this.outline = outline;
	}
}
