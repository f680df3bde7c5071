/*
 * One entry of the calculation chain: a cell reference, a sheet id and four flags. clone copies it
 * field by field, and toString writes it as a c element carrying only the attributes that are set.
 */
package com.syterel.office.spreadsheet;

public class CalculationChainCell {
    private boolean arrayFormula;
	/**
	 * -1 means no sheet id, and toString then omits the i attribute.
	 */
	private int     sheetID            = -1;
	private boolean newDependencyLevel;
	private String  reference;
	private boolean onChildChain;
	private boolean startNewThread;
	
    public CalculationChainCell() 
    {    
    }
    
    @Override
    public CalculationChainCell clone()
    {
    	CalculationChainCell copy = new CalculationChainCell();
    	
    	copy.arrayFormula       = this.arrayFormula;
    	copy.sheetID            = this.sheetID;
    	copy.newDependencyLevel = this.newDependencyLevel;
    	copy.reference          = this.reference;
    	copy.onChildChain       = this.onChildChain;
    	copy.startNewThread     = this.startNewThread;
    	
    	return copy;
    }
    
    @Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();			
				
		builder.append("<c");
		
		// The reference is written as stored, without escaping. Attributes follow a fixed order:
		// r, a, i, l, s, t. For example, reference "B2" with sheet id 1 gives <c r="B2" i="1"/>.
		if(reference != null)
    	{
    		builder.append(" r=\"" + reference + "\"");
        }
		
		// Each flag is written as "1" only when true; a false flag leaves its attribute out.
		if(arrayFormula)
    	{
    		builder.append(" a=\"1\"");
        }
		
		if(sheetID >= 0)
    	{
    		builder.append(" i=\"" + sheetID + "\"");
        }
		
		if(newDependencyLevel)
    	{
    		builder.append(" l=\"1\"");
        }		

		if(onChildChain)
    	{
    		builder.append(" s=\"1\"");
        }
		
		if(startNewThread)
    	{
    		builder.append(" t=\"1\"");
        }
		
		builder.append("/>");		
		
		return builder.toString();
	}
	
	public boolean isArrayFormula()
	{
		return arrayFormula;
	}
	
	public void setArrayFormula(boolean arrayFormula)
	{
		this.arrayFormula = arrayFormula;
	}
	
	public int getSheetID()
	{
		return sheetID;
	}
	
	public void setSheetID(int sheetID)
	{
		this.sheetID = sheetID;
	}
	
	public boolean isNewDependencyLevel()
	{
		return newDependencyLevel;
	}
	
	public void setNewDependencyLevel(boolean newDependencyLevel)
	{
		this.newDependencyLevel = newDependencyLevel;
	}
	
	public String getReference()
	{
		return reference;
	}
	
	public void setReference(String reference)
	{
		this.reference = reference;
	}
	
	public boolean isOnChildChain()
	{
		return onChildChain;
	}
	
	public void setOnChildChain(boolean onChildChain)
	{
		this.onChildChain = onChildChain;
	}
	
	public boolean isStartNewThread()
	{
		return startNewThread;
	}
	
	public void setStartNewThread(boolean startNewThread)
	{
		this.startNewThread = startNewThread;
	}
}
