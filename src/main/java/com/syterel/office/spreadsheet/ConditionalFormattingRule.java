package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

/**
 * Represents the element to set Represents a rule that defines the conditional formatting behavior.
 *
 */
public class ConditionalFormattingRule
{
    /**
     * Fields below use an unset convention: booleans default to false and are written only when
     * true, int fields use -1 for absent, and enum fields use NONE. toString omits any attribute
     * still at its unset value.
     */
    private boolean stopIfTrue;
    private boolean aboveAverage;
    private boolean bottom;
    /**
     * Any negative value suppresses dxfId on output, not just -1, because toString tests formatID
     * >= 0. Zero is a real value and is written; the same holds for priority, rank and stdDev.
     */
    private int formatID = -1;
    private boolean equalAverage;
    private boolean formatRow;
    private ConditionalFormatOperator conditionalFormatOperator = ConditionalFormatOperator.NONE;
    private boolean topPercent;
    private int priority = -1;
    private int rank = -1;
    private int standardDeviationCount = -1;
    private String text;
    private TimePeriod timePeriod = TimePeriod.NONE;
    private String formula1;
    private String formula2;
    private String formula3;
    private ConditionalFormatType type = ConditionalFormatType.NONE;
    private ColorScale colorScale;
    private DataBar dataBar;
    private IconSet iconSet;
    
    /**
     * Default constructor.
     */
    public ConditionalFormattingRule()
    {

    }

    /**
     * Expects the reader to be on the cfRule start element, because attributes are read from the
     * current event first. Returns with the reader on the matching cfRule end element.
     */
    ConditionalFormattingRule(InternalXMLStreamReader reader) throws XMLStreamException
    {
        readFromReader(reader);
    }

    private void readFromReader(InternalXMLStreamReader reader) throws XMLStreamException
    {
        String aboveAverageString = reader.get().getAttributeValue(null, "aboveAverage");
        String bottomString = reader.get().getAttributeValue(null, "bottom");
        String formatIDString = reader.get().getAttributeValue(null, "dxfId");
        String equalAverageString = reader.get().getAttributeValue(null, "equalAverage");
        String formatRowString = reader.get().getAttributeValue(null, "formatRow");
        String conditionalFormatOperatorString = reader.get().getAttributeValue(null, "operator");
        String topPercentString = reader.get().getAttributeValue(null, "percent");
        String priorityString = reader.get().getAttributeValue(null, "priority");
        String rankString = reader.get().getAttributeValue(null, "rank");
        String standardDeviationCountString = reader.get().getAttributeValue(null, "stdDev");
        String stopIfTrueString = reader.get().getAttributeValue(null, "stopIfTrue");
        String textString = reader.get().getAttributeValue(null, "text");
        String timePeriodString = reader.get().getAttributeValue(null, "timePeriod");
        String typeString = reader.get().getAttributeValue(null, "type");

        // An empty attribute is treated like a missing one, so the field keeps its default (false
        // here, -1 for numeric fields, NONE for enums).
        if (aboveAverageString != null && aboveAverageString.length() > 0)
        {
            aboveAverage = SpreadsheetEnumUtil.parseBoolean(aboveAverageString);
        }

        if (bottomString != null && bottomString.length() > 0)
        {
            bottom = SpreadsheetEnumUtil.parseBoolean(bottomString);
        }

        if (formatIDString != null && formatIDString.length() > 0)
        {
            // Integer.parseInt throws NumberFormatException on non-integer text, and it propagates
            // out of the constructor. Priority, rank and stdDev behave the same way.
            formatID = Integer.parseInt(formatIDString);
        }

        if (equalAverageString != null && equalAverageString.length() > 0)
        {
            equalAverage = SpreadsheetEnumUtil.parseBoolean(equalAverageString);
        }

        if (formatRowString != null && formatRowString.length() > 0)
        {
            formatRow = SpreadsheetEnumUtil.parseBoolean(formatRowString);
        }

        if (conditionalFormatOperatorString != null && conditionalFormatOperatorString.length() > 0)
        {
            conditionalFormatOperator = SpreadsheetEnumUtil.parseConditionalFormatOperator(conditionalFormatOperatorString);
        }

        if (topPercentString != null && topPercentString.length() > 0)
        {
            topPercent = SpreadsheetEnumUtil.parseBoolean(topPercentString);
        }

        if (priorityString != null && priorityString.length() > 0)
        {
            priority = Integer.parseInt(priorityString);
        }

        if (rankString != null && rankString.length() > 0)
        {
            rank = Integer.parseInt(rankString);
        }

        if (standardDeviationCountString != null && standardDeviationCountString.length() > 0)
        {
            standardDeviationCount = Integer.parseInt(standardDeviationCountString);
        }

        if (stopIfTrueString != null && stopIfTrueString.length() > 0)
        {
            stopIfTrue = SpreadsheetEnumUtil.parseBoolean(stopIfTrueString);
        }

        // Unlike the other attributes, text is kept when empty, so text="" survives a read and
        // write as text="".
        if (textString != null)
        {
            text = textString;
        }

        if (timePeriodString != null && timePeriodString.length() > 0)
        {
            timePeriod = SpreadsheetEnumUtil.parseTimePeriod(timePeriodString);
        }

        if (typeString != null && typeString.length() > 0)
        {
            type = SpreadsheetEnumUtil.parseConditionalFormatType(typeString);
        }

        // Walks forward event by event until the cfRule end element in the S namespace. The end
        // check is a separate if, not part of the else chain, so it is still tested after a child
        // element was handled in the same pass.
        while (true)
        {
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("colorScale") && reader.get().getNamespaceURI().equals(Util.S))
            {
                colorScale = new ColorScale(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dataBar") && reader.get().getNamespaceURI().equals(Util.S))
            {
                dataBar = new DataBar(reader);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("formula") && reader.get().getNamespaceURI().equals(Util.S))
            {
                // Formula elements fill formula1, formula2 and formula3 in document order. A
                // fourth or later one matches this branch but is not read, so it is dropped.
                if (formula1 == null)
                {
                    // getElementText consumes the text and leaves the reader on the formula end
                    // element, so the next() at the bottom of the loop moves past it.
                    formula1 = reader.get().getElementText();
                }
                else if (formula2 == null)
                {
                    formula2 = reader.get().getElementText();
                }
                else if (formula3 == null)
                {
                    formula3 = reader.get().getElementText();
                }
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("iconSet") && reader.get().getNamespaceURI().equals(Util.S))
            {
                iconSet = new IconSet(reader);
            }

            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("cfRule") && reader.get().getNamespaceURI().equals(Util.S))
            {
                break;
            }

            reader.get().next();
        }
    }

    /**
     * Child objects are cloned so the copy can be edited independently. Strings and enums are
     * immutable and are shared.
     */
    @Override
    public ConditionalFormattingRule clone()
    {
        ConditionalFormattingRule rule = new ConditionalFormattingRule();

        if (colorScale != null)
        {
            rule.colorScale = colorScale.clone();
        }

        if (dataBar != null)
        {
            rule.dataBar = dataBar.clone();
        }

        rule.formula1 = formula1;
        rule.formula2 = formula2;
        rule.formula3 = formula3;

        if (iconSet != null)
        {
            rule.iconSet = iconSet.clone();
        }

        rule.aboveAverage = aboveAverage;
        rule.bottom = bottom;
        rule.formatID = formatID;
        rule.equalAverage = equalAverage;
        rule.formatRow = formatRow;
        rule.conditionalFormatOperator = conditionalFormatOperator;
        rule.topPercent = topPercent;
        rule.priority = priority;
        rule.rank = rank;
        rule.standardDeviationCount = standardDeviationCount;
        rule.stopIfTrue = stopIfTrue;
        rule.text = text;
        rule.timePeriod = timePeriod;
        rule.type = type;

        return rule;
    }

    /**
     * Serializes to a cfRule element. Attributes come out in a fixed order regardless of the order
     * they were read in. Children always come out in the order formulas, colorScale, dataBar,
     * iconSet.
     */
    @Override
    public String toString()
    {
        String attributes = "";

        // A false boolean is never written, which is the same as leaving the attribute out. So
        // aboveAverage="0" reads back as false and writes as nothing.
        if (aboveAverage == true)
        {
            attributes += " aboveAverage=\"1\"";
        }

        if (bottom == true)
        {
            attributes += " bottom=\"1\"";
        }

        if (formatID >= 0)
        {
            attributes += " dxfId=\"" + formatID + "\"";
        }

        if (equalAverage == true)
        {
            attributes += " equalAverage=\"1\"";
        }

        if (formatRow == true)
        {
            attributes += " formatRow=\"1\"";
        }

        if (conditionalFormatOperator != ConditionalFormatOperator.NONE)
        {
            // This overload maps the enum back to its attribute text, the reverse of the String
            // overload used when reading.
            attributes += " operator=\"" + SpreadsheetEnumUtil.parseConditionalFormatOperator(conditionalFormatOperator) + "\"";
        }

        if (topPercent == true)
        {
            attributes += " percent=\"1\"";
        }

        if (priority >= 0)
        {
            attributes += " priority=\"" + priority + "\"";
        }

        if (rank >= 0)
        {
            attributes += " rank=\"" + rank + "\"";
        }
        
        if (standardDeviationCount >= 0)
        {
            attributes += " stdDev=\"" + standardDeviationCount + "\"";
        }

        if (stopIfTrue == true)
        {
            attributes += " stopIfTrue=\"1\"";
        }
        
        if (text != null)
        {
            // Escaped here because the stored text is held unescaped, as the XML reader delivers
            // it. The formulas below are handled the same way.
            attributes += " text=\"" + Util.encodeEscapeCharacters(text) + "\"";
        }

        if (timePeriod != TimePeriod.NONE) 
        {
            attributes += " timePeriod=\"" + SpreadsheetEnumUtil.parseTimePeriod(timePeriod) + "\"";
        }

        if (type != ConditionalFormatType.NONE)
        {
            attributes += " type=\"" + SpreadsheetEnumUtil.parseConditionalFormatType(type) + "\"";
        }

        String value = "<cfRule" + attributes + ">";

        // Each formula is written only when non-null, and slot positions are not preserved. For
        // example, with formula1 null and formula2 "A1", one formula element is written and reads
        // back as formula1.
        if (formula1 != null)
        {
            value += "<formula>" + Util.encodeEscapeCharacters(formula1) + "</formula>";
        }

        if (formula2 != null)
        {
            value += "<formula>" + Util.encodeEscapeCharacters(formula2) + "</formula>";
        }

        if (formula3 != null)
        {
            value += "<formula>" + Util.encodeEscapeCharacters(formula3) + "</formula>";
        }

        if (colorScale != null)
        {
            value += colorScale.toString();
        }

        if (dataBar != null)
        {
            value += dataBar.toString();
        }

        if (iconSet != null)
        {
            value += iconSet.toString();
        }

        value += "</cfRule>";

        return value;
    }

    /**
     * Gets the color scale. It represents the element color scale.
     */
    public ColorScale getColorScale()
    {
        return this.colorScale;
    }
    
    /**
     * Sets the color scale. It represents the element color scale.
     * 
     * @param colorScale The color scale.
     */
    public void setColorScale(ColorScale colorScale)
    {
        this.colorScale = colorScale;
    }

    /**
     * Gets the data bar. It represents the element data bar.
     */
    public DataBar getDataBar()
    {
        return dataBar;
    }
    
    /**
     * Sets the data bar. It represents the element data bar.
     * 
     * @param dataBar The data bar.
     */
    public void setDataBar(DataBar dataBar)
    {
        this.dataBar = dataBar;
    }

    /**
     * Gets the first formula. It represents the element formula.
     */
    public String getFormula1()
    {
        return formula1;
    }

    /**
     * Sets the first formula. It represents the element formula.
     * 
     * @param formula1 The formula.
     */
    public void setFormula1(String formula1)
    {
        this.formula1 = formula1;
    }

    /**
     * Gets the second formula. It represents the element formula.
     */
    public String getFormula2()
    {
        return formula2;
    }

    /**
     * Sets the second formula.It represents the element formula,
     * 
     * @param formula2 The formula.
     */
    public void setFormula2(String formula2)
    {
        this.formula2 = formula2;
    }

    /**
     * Gets the third formula. It represents the element formula.
     */
    public String getFormula3()
    {
        return formula3;
    }

    /**
     * Sets the third formula. It represents the element formula.
     * 
     * @param formula3 The formula.
     */
    public void setFormula3(String formula3)
    {
        this.formula3 = formula3;
    }

    /**
     * Gets the icon set. It represents the element icon set.
     */
    public IconSet getIconSet()
    {
        return iconSet;
    }
    
    /**
     * Sets the icon set. It represents the element icon set.
     * 
     * @param iconSet The icon set.
     */
    public void setIconSet(IconSet iconSet)
    {
        this.iconSet = iconSet;
    }

    /**
     * Gets a value that indicates the rule is an above average rule type. It represents the aboveAverage attribute.
     */
    public boolean isAboveAverage()
    {
        return aboveAverage;
    }

    /**
     * Sets a value that indicates the rule is an above average rule type. It represents the aboveAverage attribute.
     * 
     * @param isAboveAverage A value that indicates the rule is an above average rule type.
     */
    public void setAboveAverage(boolean isAboveAverage)
    {
        this.aboveAverage = isAboveAverage;
    }

    /**
     * Gets a value that indicates the rule is a bottom rank rule type. It represents the bottom attribute.
     */
    public boolean isBottom()
    {
        return bottom;
    }

    /**
     * Sets a value that indicates the rule is a bottom rank rule type. It represents the bottom attribute.
     * 
     * @param isBottom A value that indicates the rule is a bottom rank rule type.
     */
    public void setBottom(boolean isBottom)
    {
        this.bottom = isBottom;
    }

    /**
     * Gets the data formatting applied to cells where the condition evaluates to true. It represents the dxfId attribute.
     */
    public int getFormatID()
    {
        return formatID;
    }

    /**
     * Sets the data formatting applied to cells where the condition evaluates to true. It represents the dxfId attribute.
     * 
     * @param formatID The data formatting applied to cells where the condition evaluates to true.
     */
    public void setFormatID(int formatID)
    {
        this.formatID = formatID;
    }

    /**
     * Gets a value that indicates the rule is an above or below equal average rule. It represents the equalAverage attribute.
     */
    public boolean isEqualAverage()
    {
        return equalAverage;
    }

    /**
     * Sets a value that indicates the rule is an above or below equal average rule. It represents the equalAverage attribute.
     * 
     * @param isEqualAverage A value that indicates the rule is an above or below equal average rule.
     */
    public void setEqualAverage(boolean isEqualAverage)
    {
        this.equalAverage = isEqualAverage;
    }

    /**
     * Gets a value that indicates to format the entire row. It represents the formatRow attribute.
     */
    public boolean isFormatRow()
    {
        return formatRow;
    }

    /**
     * Sets a value that indicates to format the entire row. It represents the formatRow attribute.
     * 
     * @param isFormatRow A value that indicates to format the entire row.
     */
    public void setFormatRow(boolean isFormatRow)
    {
        this.formatRow = isFormatRow;
    }

    /**
     * Gets comparison operator that applies to that rule. It represents the operator attribute.
     */
    public ConditionalFormatOperator getConditionalFormatOperator()
    {
        return conditionalFormatOperator;
    }

    /**
     * Sets comparison operator that applies to that rule. It represents the operator attribute.
     * 
     * @param conditionalFormatOperator Comparison operator that applies to that rule.
     */
    public void setConditionalFormatOperator(ConditionalFormatOperator conditionalFormatOperator)
    {
        this.conditionalFormatOperator = conditionalFormatOperator;
    }

    /**
     * Gets a value that indicates the rank as a percentage of the range. It represents the percent attribute.
     */
    public boolean isTopPercent()
    {
        return topPercent;
    }

    /**
     * Sets a value that indicates the rank as a percentage of the range. It represents the percent attribute.
     * 
     * @param isTopPercent A value that indicates the rank as a percentage of the range.
     */
    public void setTopPercent(boolean isTopPercent)
    {
        this.topPercent = isTopPercent;
    }

    /**
     * Gets the order in which to evaluate conditional formatting rules. It represents the priority attribute.
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * Sets the order in which to evaluate conditional formatting rules. It represents the priority attribute.
     * 
     * @param priority The order in which to evaluate conditional formatting rules.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Gets the rank that is used by the conditional formatting rule. It represents the rank attribute.
     */
    public int getRank()
    {
        return rank;
    }

    /**
     * Sets the rank that is used by the conditional formatting rule. It represents the rank attribute.
     * 
     * @param rank The rank that is used by the conditional formatting rule.
     */
    public void setRank(int rank)
    {
        this.rank = rank;
    }

    /**
     * Gets the standard deviation that is used by the conditional formatting rule. It represents the stdDev attribute.
     */
    public int getStandardDeviationCount()
    {
        return standardDeviationCount;
    }

    /**
     * Sets the standard deviation that is used by the conditional formatting rule. It represents the stdDev attribute.
     * 
     * @param standardDeviationCount The standard deviation that is used by the conditional formatting rule.
     */
    public void setStandardDeviationCount(int standardDeviationCount)
    {
        this.standardDeviationCount = standardDeviationCount;
    }

    /**
     * Gets a value that indicates whether to stop evaluating the rules on a range of cells if this rule evaluates to true. It represents the stopIfTrue attribute.
     */
    public boolean isStopIfTrue()
    {
        return stopIfTrue;
    }

    /**
     * Sets a value that indicates whether to stop evaluating the rules on a range of cells if this rule evaluates to true. It represents the stopIfTrue attribute.
     * 
     * @param isStopIfTrue A value that indicates whether to stop evaluating the rules on a range of cells if this rule evaluates to true.
     */
    public void setStopIfTrue(boolean isStopIfTrue)
    {
        this.stopIfTrue = isStopIfTrue;
    }

    /**
     * Gets the text to utilize. It represents the text attribute.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the text to utilize. It represents the text attribute.
     * 
     * @param text The text to utilize.
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Gets the time period to utilize. It represents the timePeriod attribute.
     */
    public TimePeriod getTimePeriod()
    {
        return timePeriod;
    }

    /**
     * Sets the time period to utilize. It represents the timePeriod attribute.
     * 
     * @param timePeriod The time period to utilize.
     */
    public void setTimePeriod(TimePeriod timePeriod)
    {
        this.timePeriod = timePeriod;
    }

    /**
     * Gets the type of the rule. It represents the type attribute.
     */
    public ConditionalFormatType getType()
    {
        return type;
    }

    /**
     * Sets the type of the rule. It represents the type attribute.
     * 
     * @param type The type of the rule.
     */
    public void setType(ConditionalFormatType type)
    {
        this.type = type;
    }
}
