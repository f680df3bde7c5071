package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

/**
* A class that represents undo properties.
* This class will be serialized to the following XML:
* <pre>{@code
* <undo>
*   <xsd:attribute name="array" type="xsd:boolean" use="optional"/>
*   <xsd:attribute name="cs" type="xsd:boolean" use="optional"/>
*   <xsd:attribute name="dn" type="xsd:string" use="optional"/>
*   <xsd:attribute name="dr" type="xsd:string" use="optional"/>
*   <xsd:attribute name="exp" type="ST_Formula" use="optional"/>
*   <xsd:attribute name="index" type="xsd:unsignedInt" use="optional"/>
*   <xsd:attribute name="nf" type="xsd:boolean" use="optional"/>
*   <xsd:attribute name="r" type="ST_Sqref" use="optional"/>
*   <xsd:attribute name="ref3D" type="xsd:boolean" use="optional"/>
*   <xsd:attribute name="sId" type="xsd:unsignedInt" use="optional"/>
*   <xsd:attribute name="v" type="xsd:boolean" use="optional"/>
* </undo>
* }</pre>
*/
public class Undo 
{
	/**
	 * All boolean flags default to false, matching an absent attribute.
	 */
	private boolean arrayEntered;
	private boolean crossSheetMove;
	private String definedName;
	private String range;
	/**
	 * NONE here, and -1 for index and sheetID, mark exp, index and sId as absent, and toString
	 * writes each only when set. Index 0 and sheet ID 0 are real values and are written.
	 */
	private FormulaExpressionType expression = FormulaExpressionType.NONE;
	private int index = -1;
	private boolean definedNameFormula;
	private String cellReference;
	private boolean reference3D;
	private int sheetID = -1;
	private boolean valueNeeded;
	
	public Undo()
	{
		
	}
	
	Undo(InternalXMLStreamReader reader) throws XMLStreamException 
	{
		parse(reader);
	}
	
	/**
	 * Reads the attributes of the current undo start element. Missing or empty attributes keep
	 * their defaults. dn, dr and r are kept as given, so an empty string there stays empty rather
	 * than null. A non-numeric index or sId throws NumberFormatException.
	 */
	private void parse(InternalXMLStreamReader reader) throws XMLStreamException
	{
		definedName = reader.get().getAttributeValue(null, "dn");
		range = reader.get().getAttributeValue(null, "dr");
		cellReference = reader.get().getAttributeValue(null, "r");
		
		String arrayEnteredStr = reader.get().getAttributeValue(null, "array");
		String crossSheetMoveStr = reader.get().getAttributeValue(null, "cs");
		String expressionStr = reader.get().getAttributeValue(null, "exp");
		String indexStr = reader.get().getAttributeValue(null, "index");
		String definedNameFormulaStr = reader.get().getAttributeValue(null, "nf");
		String reference3DStr = reader.get().getAttributeValue(null, "ref3D");
		String sheetIDStr = reader.get().getAttributeValue(null, "sId");
		String valueNeededStr = reader.get().getAttributeValue(null, "v");
		
		if (arrayEnteredStr != null && arrayEnteredStr.length() > 0)
		{
			arrayEntered = SpreadsheetEnumUtil.parseBoolean(arrayEnteredStr);
		}
		
		if (crossSheetMoveStr != null && crossSheetMoveStr.length() > 0)
		{
			crossSheetMove = SpreadsheetEnumUtil.parseBoolean(crossSheetMoveStr);
		}
		
		if (expressionStr != null && expressionStr.length() > 0)
		{
			// This overload maps text to the enum, while toString uses the enum-to-text overload.
			// The two must stay inverse for exp to survive a round trip.
			expression = SpreadsheetEnumUtil.parseFormulaExpressionType(expressionStr);
		}
		
		if (indexStr != null && indexStr.length() > 0)
		{
			index = Integer.parseInt(indexStr);
		}
		
		if (definedNameFormulaStr != null && definedNameFormulaStr.length() > 0)
		{
			definedNameFormula = SpreadsheetEnumUtil.parseBoolean(definedNameFormulaStr);
		}
		
		if (reference3DStr != null && reference3DStr.length() > 0)
		{
			reference3D = SpreadsheetEnumUtil.parseBoolean(reference3DStr);
		}
		
		if (sheetIDStr != null && sheetIDStr.length() > 0)
		{
			sheetID = Integer.parseInt(sheetIDStr);
		}
		
		if (valueNeededStr != null && valueNeededStr.length() > 0)
		{
			valueNeeded = SpreadsheetEnumUtil.parseBoolean(valueNeededStr);
		}

		// Stops on the undo end tag in namespace Util.S and leaves the reader there for the caller
		// to advance past.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("undo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * Fields are primitives, Strings and an enum constant, so the field-by-field copy is
	 * independent of this instance.
	 */
	public Undo clone()
	{
		Undo clone = new Undo();
		
		clone.arrayEntered = this.arrayEntered;
		clone.crossSheetMove = this.crossSheetMove;
		clone.definedName = this.definedName;
		clone.range = this.range;
		clone.expression = this.expression;
		clone.index = this.index;
		clone.definedNameFormula = this.definedNameFormula;
		clone.cellReference = this.cellReference;
		clone.reference3D = this.reference3D;
		clone.sheetID = this.sheetID;
		clone.valueNeeded = this.valueNeeded;
		
		return clone;
	}
	
	/**
	 * Writes a self-closing undo element with attributes in a fixed order unrelated to the input
	 * order. Boolean flags appear only when true, as "1", so false and absent look the same after
	 * a round trip. String values are escaped with Util.encodeEscapeCharacters, and a null string
	 * is omitted.
	 */
	public String toString()
	{
		String str = "<undo";
		
		// Zero is a valid index, so only the -1 default or another negative value suppresses the
		// attribute.
		if (index >= 0)
		{
			str += " index=\"" + index + "\"";
		}
		
		if (expression != FormulaExpressionType.NONE)
		{
			str += " exp=\"" + SpreadsheetEnumUtil.parseFormulaExpressionType(expression) + "\"";
		}
		
		if (reference3D)
		{
			str += " ref3D=\"1\"";
		}
		
		if (arrayEntered)
		{
			str += " array=\"1\"";
		}
		
		if (valueNeeded)
		{
			str += " v=\"1\"";
		}
		
		if (definedNameFormula)
		{
			str += " nf=\"1\"";
		}
		
		if (crossSheetMove)
		{
			str += " cs=\"1\"";
		}
		
		if (range != null)
		{
			str += " dr=\"" + Util.encodeEscapeCharacters(range) + "\"";
		}
		
		if (definedName != null)
		{
			str += " dn=\"" + Util.encodeEscapeCharacters(definedName) + "\"";
		}
		
		if (cellReference != null)
		{
			str += " r=\"" + Util.encodeEscapeCharacters(cellReference) + "\"";
		}
		
		if (sheetID >= 0)
		{
			str += " sId=\"" + sheetID + "\"";
		}
		
		str += "/>";

		return str;
	}
	
	/**
	* Gets the array enterd status
	* 
	* @return	The array enterd status
	*/
	public boolean isArrayEntered() 
	{	
		return arrayEntered;
	}
	
	/**
	* Sets the array enterd status
	* 
	* @param arrayEntered	The array enterd status
	*/
	public void setArrayEntered(boolean arrayEntered) 
	{	
		this.arrayEntered = arrayEntered;
	}
	
	/**
	* Gets the cross-sheet move status. A cross-sheet move indicates that the defined name
	* needs to be redirected to a different sheet as part of the move
	* 
	* @return	The cross-sheet move status
	*/
	public boolean isCrossSheetMove() 
	{	
		return crossSheetMove;
	}
	
	/**
	* Sets the cross-sheet move status. A cross-sheet move indicates that the defined name
	* needs to be redirected to a different sheet as part of the move
	* 
	* @param crossSheetMove	The cross-sheet move status
	*/
	public void setCrossSheetMove(boolean crossSheetMove) 
	{	
		this.crossSheetMove = crossSheetMove;
	}

	/**
	* Gets the defined name
	* 
	* @return	The defined name
	*/
	public String getDefinedName() 
	{	
		return definedName;
	}
	
	/**
	* Sets the defined name
	* 
	* @param definedName	The defined name
	*/
	public void setDefinedName(String definedName) 
	{	
		this.definedName = definedName;
	}
	
	/**
	* Gets the range
	* 
	* @return	The range
	*/
	public String getRange() 
	{	
		return range;
	}
	
	/**
	* Sets the range
	* 
	* @param range	The range
	*/
	public void setRange(String range) 
	{	
		this.range = range;
	}
	
	/**
	* Gets the new formula expression for the modified range
	* 
	* @return	The new formula expression for the modified range
	*/
	public FormulaExpressionType getExpression() 
	{	
		// Returns FormulaExpressionType.NONE when no exp attribute was read or set.
		return expression;
	}
	
	/**
	* Sets the new formula expression for the modified range
	* 
	* @param expression	The new formula expression for the modified range
	*/
	public void setExpression(FormulaExpressionType expression) 
	{	
		this.expression = expression;
	}
	
	/**
	* Gets the zero-based index indicating the index + 1 worksheet of the revised range.
	* Note: the index is not the unique sheet name
	* 
	* @return	The zero-based index indicating the index + 1 worksheet of the revised range.
	*/
	public int getIndex() 
	{	
		// Returns -1 when the undo element had no index attribute.
		return index;
	}
	
	/**
	* Sets the zero-based index indicating the index + 1 worksheet of the revised range.
	* Note: the index is not the unique sheet name
	* 
	* @param index	The zero-based index indicating the index + 1 worksheet of the revised range.
	*/
	public void setIndex(int index) 
	{	
		this.index = index;
	}
	
	/**
	* Gets the defined name formula status. True means that the Node element has changed
	* and needs to be recalculated
	* 
	* @return	The defined name formula status
	*/
	public boolean isDefinedNameFormula() 
	{	
		return definedNameFormula;
	}
	
	/**
	* Sets the defined name formula status. True means that the Node element has changed
	* and needs to be recalculated
	* 
	* @param definedNameFormula	The defined name formula status
	*/
	public void setDefinedNameFormula(boolean definedNameFormula) 
	{	
		this.definedNameFormula = definedNameFormula;
	}
	
	/**
	* Gets the cell reference
	* 
	* @return	The cell reference
	*/
	public String getCellReference() 
	{	
		return cellReference;
	}
	
	/**
	* Sets the cell reference
	* 
	* @param cellReference	The cell reference
	*/
	public void setCellReference(String cellReference) 
	{	
		this.cellReference = cellReference;
	}
	
	/**
	* Gets the 3D reference type
	* 
	* @return	The 3D reference type
	*/
	public boolean isReference3D() 
	{	
		return reference3D;
	}
	
	/**
	* Sets the 3D reference type
	* 
	* @param reference3D	The 3D reference type
	*/
	public void setReference3D(boolean reference3D) 
	{	
		this.reference3D = reference3D;
	}
	
	/**
	* Gets the unique sheet ID indicating the location to which to look to find the worksheet
	* 
	* @return	The unique sheet ID indicating the location to which to look to find the worksheet
	*/
	public int getSheetID() 
	{	
		// Returns -1 when the undo element had no sId attribute.
		return sheetID;
	}
	
	/**
	* Sets the unique sheet ID indicating the location to which to look to find the worksheet
	* 
	* @param sheetID	The unique sheet ID indicating the location to which to look to find the worksheet
	*/
	public void setSheetID(int sheetID) 
	{	
		this.sheetID = sheetID;
	}
	
	/**
	* Gets the Need Value Flag
	* 
	* @return	The Need Value Flag
	*/
	public boolean isValueNeeded() 
	{	
		return valueNeeded;
	}
	
	/**
	* Sets the Need Value Flag
	* 
	* @param valueNeeded	The Need Value Flag
	*/
	public void setValueNeeded(boolean valueNeeded) 
	{	
		this.valueNeeded = valueNeeded;
	}
}
