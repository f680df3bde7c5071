/*
 * Records, for each cell position referenced in the first cell's formula, its column and row
 * distance from that first cell. getFormula(String) applies the same distances from a requested
 * cell in the shared range and rewrites the references in one pass through replaceReferences.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.spreadsheet.formulaParsing.FormulaParser;
import com.syterel.office.spreadsheet.formulaParsing.FormulaTokenSubtype;
import com.syterel.office.spreadsheet.formulaParsing.FormulaTokenType;

//this class is needed when parsing shared formulas
//it stores formula offset compared to the first element in the share range
//when asked, it returns a complete formula suitable the cell reference passed by parameter

public class MasterSharedFormula 
{
	private String formula;
	/**
	 * Keyed by the position's toString text; the two maps always gain keys together.
	 */
	private java.util.HashMap<String, Integer> columnOffsets = new java.util.HashMap<String, Integer>();
	private java.util.HashMap<String, Integer> rowOffsets = new java.util.HashMap<String, Integer>();
	private CellReference sharedRange;
	
	MasterSharedFormula(String id, String formula, String sharedRange)
	{
		this.formula = formula;
		
		// Any exception ends parsing silently: the formula stays stored, the offsets found so far
		// are kept, and sharedRange stays unset if the failure came before it.
		try
		{
			CellPosition firstCellInTheRangePos = new CellPosition(id);
			
			this.sharedRange = new CellReference(sharedRange);
			
			FormulaParser parser = new FormulaParser(formula);
			
			for(int i = 0; i < parser.getTokens().size(); i++)
			{
				if(parser.getTokens().get(i).getType() == FormulaTokenType.OPERAND &&
				   parser.getTokens().get(i).getSubtype() == FormulaTokenSubtype.RANGE)
				{
					String str = parser.getTokens().get(i).getValue();
					
					CellReference cellRef = new CellReference(str);
					
					// Only range operands whose first position has a column and a row above zero
					// add offsets. An offset is the first cell minus the referenced cell, so a
					// first cell at column 2, row 2 and a reference at column 1, row 1 give 1 and
					// 1.
					if(cellRef.getPositions().length > 0 && cellRef.getPositions()[0].getColumn() > 0 && cellRef.getPositions()[0].getRow() > 0)
					{
						for(int j = 0; j < cellRef.getPositions().length; j++)
						{
							int columnOffset = firstCellInTheRangePos.getColumn() - cellRef.getPositions()[j].getColumn();
							int rowOffset = firstCellInTheRangePos.getRow() - cellRef.getPositions()[j].getRow();
							
							String cellRefPosStr = cellRef.getPositions()[j].toString();
							
							if(!columnOffsets.containsKey(cellRefPosStr))
							{
								columnOffsets.put(cellRefPosStr, columnOffset);
								rowOffsets.put(cellRefPosStr, rowOffset);
							}
						}
					}
				}
			}
		}
		catch(Exception e) 
		{
			
		}
	}
	
	public String getFormula(String id)
	{
		CellPosition pos = new CellPosition(id);
		boolean isPosOK = false;
		
		for(int i = 0; i < sharedRange.getPositions().length; i++)
		{
			if(pos.getColumn() == sharedRange.getPositions()[i].getColumn() &&
			   pos.getRow() == sharedRange.getPositions()[i].getRow())
			{
				isPosOK = true;
				break;
			}
		}
		
		// Cells outside the shared range get null.
		if(isPosOK)
		{
			String resFormula = formula;
			java.util.HashMap<String, String> replacements = new java.util.HashMap<String, String>();
			java.util.Iterator<String> it = columnOffsets.keySet().iterator();
			
			while(it.hasNext())
			{
				String cellRefPosStr = it.next();
				
				CellPosition adjustedPos = new CellPosition();
				adjustedPos.setColumn(pos.getColumn());
				adjustedPos.setRow(pos.getRow());
				
				int columnOffset = columnOffsets.get(cellRefPosStr);
				int rowOffset = rowOffsets.get(cellRefPosStr);
				
				// Continuing the example, a cell at column 2, row 3 turns that reference into
				// column 1, row 2.
				adjustedPos.setColumn(adjustedPos.getColumn() - columnOffset);
				adjustedPos.setRow(adjustedPos.getRow() - rowOffset);
				
				// Every whole occurrence of the stored reference text in the formula is replaced.
				replacements.put(cellRefPosStr, adjustedPos.toString());
			}
			
			resFormula = replaceReferences(resFormula, replacements);
			
			return resFormula;
		}
		else
		{
			return null;
		}
	}
	
	public String getFormula()
	{
		return formula;
	}
	
	/**
	 * In one left-to-right scan, replaces at each position the longest key that no letter or digit
	 * borders, and replaced text is not scanned again. With keys A1 and A10 in "A10+A1", A1 is
	 * refused at index 0 because a digit follows it, so A10 matches there, and then A1 matches at
	 * index 4.
	 */
	private static String replaceReferences(String text, java.util.Map<String, String> replacements)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while(i < text.length())
		{
			String match = null;
			if(i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
			{
				for(String key : replacements.keySet())
				{
					int end = i + key.length();
					if(key.length() > 0 && text.startsWith(key, i) &&
					   (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))) &&
					   (match == null || key.length() > match.length()))
					{
						match = key;
					}
				}
			}
			if(match != null)
			{
				sb.append(replacements.get(match));
				i += match.length();
			}
			else
			{
				sb.append(text.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}
