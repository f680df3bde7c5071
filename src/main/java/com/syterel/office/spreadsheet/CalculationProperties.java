/*
 * Holds a workbook's calculation settings, read from the attributes of a calcPr element and
 * written back as one by toString. Each setting has an unset value: false for flags, -1 for
 * numbers and NONE for the two enumerations. Parsing overwrites a field only when its attribute is
 * present and non-empty, and toString writes only fields holding a set value. A default object
 * therefore writes as <calcPr/>, which isEmptyCalcPr tests for. Enumerations are turned to and
 * from attribute text through SpreadsheetEnumUtil.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class CalculationProperties {
    private boolean         calculationCompleted;
	/**
	 * -1 means unset for the integer fields, and toString writes them only when they are zero or
	 * above.
	 */
	private int             calculationID             = -1;
	private CalculationMode calculationMode           = CalculationMode.NONE;
	private boolean         calculateOnSave;
	private boolean         concurrentCalculations;
	private int             concurrentThreadManualCount = -1;
	private boolean         forceFullCalculation;
	private boolean         fullCalcOnLoad;
	private boolean         fullPrecisionCalculation;
	private boolean         calculationIteration;
	private int             iterationCount            = -1;
	/**
	 * The delta is written whenever it is greater than -1, so any value at or below -1 is dropped
	 * on output.
	 */
	private double          iterativeCalculationDelta = -1;
	private ReferenceMode   referenceMode             = ReferenceMode.NONE;
	
    public CalculationProperties() 
    {    
    }
    
    /**
     * The reader must be on the calcPr start element. It is left on the calcPr end element.
     */
    CalculationProperties(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	parseXml(reader);
    }
    
    private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	// Every attribute is read up front from the current event, before the reader moves.
    	String calcCompleted             = reader.get().getAttributeValue(null, "calcCompleted");
    	String calcId                    = reader.get().getAttributeValue(null, "calcId");
    	String calcMode                  = reader.get().getAttributeValue(null, "calcMode");
    	String calcOnSave                = reader.get().getAttributeValue(null, "calcOnSave");
    	String concurrentCalc            = reader.get().getAttributeValue(null, "concurrentCalc");
    	String concurrentManualCount     = reader.get().getAttributeValue(null, "concurrentManualCount");
    	String forceFullCalc             = reader.get().getAttributeValue(null, "forceFullCalc");
    	String fullCalcOnLoad            = reader.get().getAttributeValue(null, "fullCalcOnLoad");
    	String fullPrecision             = reader.get().getAttributeValue(null, "fullPrecision");
    	String calculationIteration      = reader.get().getAttributeValue(null, "iterate");
    	String iterateCount              = reader.get().getAttributeValue(null, "iterateCount");
    	String iterateDelta              = reader.get().getAttributeValue(null, "iterateDelta");
    	String refMode                   = reader.get().getAttributeValue(null, "refMode");
    	
    	if(calcCompleted != null && calcCompleted.length() > 0)
    	{
    		this.calculationCompleted = SpreadsheetEnumUtil.parseBoolean(calcCompleted);
    	}
    	
    	if(calcId != null && calcId.length() > 0)
    	{
    		// Integer.parseInt and Double.parseDouble throw NumberFormatException on malformed
    		// text. That aborts the constructor after the earlier fields have already been filled.
    		this.calculationID = Integer.parseInt(calcId);
    	}
    	
    	if(calcMode != null && calcMode.length() > 0)
    	{
    		// SpreadsheetEnumUtil maps the text to a CalculationMode. Its overload taking the enum
    		// turns the value back into text in toString.
    		this.calculationMode = SpreadsheetEnumUtil.parseCalculationMode(calcMode);
    	}
    	
    	if(calcOnSave != null && calcOnSave.length() > 0)
    	{
    		this.calculateOnSave = SpreadsheetEnumUtil.parseBoolean(calcOnSave);
    	}
    	
    	if(concurrentCalc != null && concurrentCalc.length() > 0)
    	{
    		this.concurrentCalculations = SpreadsheetEnumUtil.parseBoolean(concurrentCalc);
    	}
    	
    	if(concurrentManualCount != null && concurrentManualCount.length() > 0)
    	{
    		this.concurrentThreadManualCount = Integer.parseInt(concurrentManualCount);
    	}
    	
    	if(forceFullCalc != null && forceFullCalc.length() > 0)
    	{
    		this.forceFullCalculation = SpreadsheetEnumUtil.parseBoolean(forceFullCalc);
    	}
    	
    	if(fullCalcOnLoad != null && fullCalcOnLoad.length() > 0)
    	{
    		this.fullCalcOnLoad = SpreadsheetEnumUtil.parseBoolean(fullCalcOnLoad);
    	}
    	
    	if(fullPrecision != null && fullPrecision.length() > 0)
    	{
    		this.fullPrecisionCalculation = SpreadsheetEnumUtil.parseBoolean(fullPrecision);
    	}
    	
    	if(calculationIteration != null && calculationIteration.length() > 0)
    	{
    		this.calculationIteration = SpreadsheetEnumUtil.parseBoolean(calculationIteration);
    	}
    	
    	if(iterateCount != null && iterateCount.length() > 0)
    	{
    		this.iterationCount = Integer.parseInt(iterateCount);
    	}
    	
    	if(iterateDelta != null && iterateDelta.length() > 0)
    	{
    		this.iterativeCalculationDelta = Double.parseDouble(iterateDelta);
    	}
    	
    	if(refMode != null && refMode.length() > 0)
    	{
    		this.referenceMode = SpreadsheetEnumUtil.parseReferenceMode(refMode);
    	}
    	
    	// Consumes events until the calcPr end element, so the caller resumes after it.
    	while(true)
	    {
	    	if(reader.get().isEndElement() && 
	    			reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
	    			reader.get().getLocalName().equals("calcPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
    		{
    			break;
    		}
    		
    		reader.get().next();
	    }  
    }
    
    @Override
    public CalculationProperties clone()
    {
    	// Every field is a primitive or an enum constant, so copying them one by one gives a fully
    	// independent copy.
    	CalculationProperties copy = new CalculationProperties();
    	
    	copy.calculationCompleted        = this.calculationCompleted;
    	copy.calculationID               = this.calculationID;
    	copy.calculationMode             = this.calculationMode;
    	copy.calculateOnSave             = this.calculateOnSave;
    	copy.concurrentCalculations      = this.concurrentCalculations;
    	copy.concurrentThreadManualCount = this.concurrentThreadManualCount;
    	copy.forceFullCalculation        = this.forceFullCalculation;
    	copy.fullCalcOnLoad              = this.fullCalcOnLoad;
    	copy.fullPrecisionCalculation    = this.fullPrecisionCalculation;
    	copy.calculationIteration        = this.calculationIteration;
    	copy.iterationCount              = this.iterationCount;
    	copy.iterativeCalculationDelta   = this.iterativeCalculationDelta;
    	copy.referenceMode               = this.referenceMode;
    	
    	return copy;
    }
    
    @Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();		
				
		builder.append("<calcPr");
		
		// A flag is written as "1" only when true; a false flag has no attribute, the same as
		// unset.
		if(calculationCompleted)
    	{
    		builder.append(" calcCompleted=\"1\"");
        }
		
		if(calculationID >= 0)
    	{
    		builder.append(" calcId=\"" + calculationID + "\"");
        }
		
    	// Both enumerations count as unset at NONE. Any other value is turned into text by
    	// SpreadsheetEnumUtil.
    	if(calculationMode != CalculationMode.NONE)
    	{
    		builder.append(" calcMode=\"" + SpreadsheetEnumUtil.parseCalculationMode(calculationMode) + "\"");
        }
		
		if(calculateOnSave)
    	{
    		builder.append(" calcOnSave=\"1\"");
        }
		
		if(concurrentCalculations)
    	{
    		builder.append(" concurrentCalc=\"1\"");
        }		
		
		if(concurrentThreadManualCount >= 0)
    	{
    		builder.append(" concurrentManualCount=\"" + concurrentThreadManualCount + "\"");
        }
		
		if(forceFullCalculation)
    	{
    		builder.append(" forceFullCalc=\"1\"");
        }
		
		if(fullCalcOnLoad)
    	{
    		builder.append(" fullCalcOnLoad=\"1\"");
        }
		
		if(fullPrecisionCalculation)
    	{
    		builder.append(" fullPrecision=\"1\"");
        }
		
		if(calculationIteration)
    	{
    		builder.append(" iterate=\"1\"");
        }
		
		if(iterationCount >= 0)
    	{
    		builder.append(" iterateCount=\"" + iterationCount + "\"");
        }
		
		if(iterativeCalculationDelta > -1)
    	{
    		// Double.toString gives plain text for moderate values, such as 0.001 becoming
    		// "0.001", but exponent form for small ones, such as 0.0001 becoming "1.0E-4".
    		builder.append(" iterateDelta=\"" + Double.toString(iterativeCalculationDelta) + "\"");
        }
		
		if(referenceMode != ReferenceMode.NONE)
    	{
			builder.append(" refMode=\"" + SpreadsheetEnumUtil.parseReferenceMode(referenceMode) + "\"");
        }
		
		builder.append("/>");		
		
		return builder.toString();
	}
	
	/**
	 * Returns true only when value is exactly "<calcPr/>", which is what toString gives with every
	 * field unset. Any added whitespace gives false, and a null value throws NullPointerException.
	 */
	static boolean isEmptyCalcPr(String value)
	{
		if(value.equals("<calcPr/>"))
		{
			return true;
		}		
		
		return false;
	}
	
	public boolean isCalculationCompleted()
	{
		return calculationCompleted;
	}
	
	public void setCalculationCompleted(boolean calculationCompleted)
	{
		this.calculationCompleted = calculationCompleted;
	}
	

	public int getCalculationID()
	{
		return calculationID;
	}
	
	public void setCalculationID(int calculationID)
	{
		this.calculationID = calculationID;
	}
	
	public CalculationMode getCalculationMode()
	{
		return calculationMode;
	}
	
	public void setCalculationMode(CalculationMode calculationMode)
	{
		this.calculationMode = calculationMode;
	}
	
	public boolean isCalculateOnSave()
	{
		return calculateOnSave;
	}
	
	public void setCalculateOnSave(boolean calculateOnSave)
	{
		this.calculateOnSave = calculateOnSave;
	}		

	public boolean isConcurrentCalculations()
	{
		return concurrentCalculations;
	}
	
	public void setConcurrentCalculations(boolean concurrentCalculations)
	{
		this.concurrentCalculations = concurrentCalculations;
	}	

	public int getConcurrentThreadManualCount()
	{
		return concurrentThreadManualCount;
	}
	
	public void setConcurrentThreadManualCount(int concurrentThreadManualCount)
	{
		this.concurrentThreadManualCount = concurrentThreadManualCount;
	}	

	public boolean isForceFullCalculation()
	{
		return forceFullCalculation;
	}
	
	public void setForceFullCalculation(boolean forceFullCalculation)
	{
		this.forceFullCalculation = forceFullCalculation;
	}	

	/**
	 * Reads the fullCalcOnLoad field, which parsing fills from the attribute of that name.
	 */
	public boolean isFullCalculationOnLoad()
	{
		return fullCalcOnLoad;
	}
	
	public void setFullCalculationOnLoad(boolean fullCalculationOnLoad)
	{
		this.fullCalcOnLoad = fullCalculationOnLoad;
	}	

	public boolean isFullPrecisionCalculation()
	{
		return fullPrecisionCalculation;
	}
	
	public void setFullPrecisionCalculation(boolean fullPrecisionCalculation)
	{
		this.fullPrecisionCalculation = fullPrecisionCalculation;
	}	

	public boolean isCalculationIteration()
	{
		return calculationIteration;
	}
	
	public void setCalculationIteration(boolean calculationIteration)
	{
		this.calculationIteration = calculationIteration;
	}	

	public int getIterationCount()
	{
		return iterationCount;
	}
	
	public void setIterationCount(int iterationCount)
	{
		this.iterationCount = iterationCount;
	}	

	public double getIterativeCalculationDelta()
	{
		return iterativeCalculationDelta;
	}
	
	public void setIterativeCalculationDelta(double iterativeCalculationDelta)
	{
		this.iterativeCalculationDelta = iterativeCalculationDelta;
	}	

	public ReferenceMode getReferenceMode()
	{
		return referenceMode;
	}
	
	public void setReferenceMode(ReferenceMode referenceMode)
	{
		this.referenceMode = referenceMode;
	}	
}
