/*
 * Holds the calculation chain part of a workbook as an ordered list of cells. The package-private
 * constructor parses a whole XML byte array and turns each c start element into a
 * CalculationChainCell, mapping its attributes to flags, a sheet id and a reference. toString
 * writes the complete part, XML declaration included, with the cells in list order.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class CalculationChain {
    private List<CalculationChainCell> cells;
	
    public CalculationChain()
    {
    	cells = new ArrayList<CalculationChainCell>();  
    }
    
    CalculationChain(byte[] xmlBytes) throws XMLStreamException 
    {
    	cells = new ArrayList<CalculationChainCell>();			
		
		parseXml(xmlBytes);
    }
    
    private void parseXml(byte[] xmlBytes) throws XMLStreamException
    {
    	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlBytes);		
    	InternalXMLStreamReader reader = new InternalXMLStreamReader(byteArrayInputStream);		

    	// Reads every event to the end of the document. Elements other than c are passed over.
    	while(reader.get().hasNext() && reader.get().next() > 0)
    	{
			if(reader.get().isStartElement() && 
					reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					reader.get().getLocalName().equals("c") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{    
				// The mapping is: a to array formula, i to sheet id, l to new dependency level, r
				// to reference, s to on child chain, and t to start new thread. A missing or empty
				// attribute keeps the cell's default.
				String a = reader.get().getAttributeValue(null, "a");
				String i = reader.get().getAttributeValue(null, "i");
				String l = reader.get().getAttributeValue(null, "l");		
				String r = reader.get().getAttributeValue(null, "r");
				String s = reader.get().getAttributeValue(null, "s");
				String t = reader.get().getAttributeValue(null, "t");
				
				CalculationChainCell cell = new CalculationChainCell();
				
				if(a != null && a.length() > 0)
				{
					cell.setArrayFormula(SpreadsheetEnumUtil.parseBoolean(a));
				}
				
				if(i != null && i.length() > 0)
				{
					// A non-numeric i throws NumberFormatException, which stops parsing of the
					// whole chain.
					cell.setSheetID(Integer.parseInt(i));
				}
				
				if(l != null && l.length() > 0)
				{
					cell.setNewDependencyLevel(SpreadsheetEnumUtil.parseBoolean(l));
				}
				
				if(r != null && r.length() > 0)
				{
					cell.setReference(r);
				}
				
				if(s != null && s.length() > 0)
				{
					cell.setOnChildChain(SpreadsheetEnumUtil.parseBoolean(s));
				}
				
				if(t != null && t.length() > 0)
				{
					cell.setStartNewThread(SpreadsheetEnumUtil.parseBoolean(t));
				}
				
				cells.add(cell);
			}	
    	}  
	}
    
    @Override
    public CalculationChain clone()
    {
    	// Each cell is cloned, so the copy's cells can be changed without affecting this chain.
    	CalculationChain copy = new CalculationChain();
    	    	
    	for(CalculationChainCell calculationChainCell : this.cells)
    	{
    		copy.cells.add(calculationChainCell.clone());
    	}
    	
    	return copy;
    }
    
    @Override
    public String toString()
	{
		StringBuilder builder = new StringBuilder();			
		
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		
		builder.append("<calcChain xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
		
		for(int i = 0; i < cells.size(); i++)
		{
			builder.append(cells.get(i).toString());
		}
		
		builder.append("</calcChain>");
		
		return builder.toString();
	}  
    
    /**
     * Returns the live list, so edits to it change what toString writes.
     */
    public List<CalculationChainCell> getCells()
    {
    	return cells;
    }
}
