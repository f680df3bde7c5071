/*
 * Holds the visual properties of a spreadsheet drawing shape, the xdr:spPr element: transform,
 * preset geometry, several fill kinds, outline, effects, 3-D scene, 3-D shape and black-and-white
 * mode. The stream constructor walks the element's children and hands each recognised DrawingML
 * child to the reader constructor of that child's class. toString writes the non-null parts back
 * in a fixed order. isEmpty tests a toString result for the bare element, and Shape uses it to
 * drop spPr from its output. Every part is optional and independent of the others, so nothing
 * stops several fill kinds from being set and written at once.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.BlackWhiteMode;
import com.syterel.office.drawing.DrawingEnumUtil;
import com.syterel.office.drawing.EffectList;
import com.syterel.office.drawing.GradientFill;
import com.syterel.office.drawing.GroupFill;
import com.syterel.office.drawing.NoFill;
import com.syterel.office.drawing.Outline;
import com.syterel.office.drawing.PatternFill;
import com.syterel.office.drawing.PictureFill;
import com.syterel.office.drawing.PresetGeometry;
import com.syterel.office.drawing.Scene3D;
import com.syterel.office.drawing.Shape3D;
import com.syterel.office.drawing.SolidFill;

import javax.xml.stream.XMLStreamException;

public class ShapeProperties 
{
	/**
	 * Each child part is null until it is read or set, and a null part is neither cloned nor
	 * written.
	 */
	private com.syterel.office.drawing.Transform2D transform2D;
	private PresetGeometry presetGeometry;
    private NoFill noFill;
    private SolidFill solidFill;
    private GradientFill gradientFill;
    private PictureFill pictureFill;
    private PatternFill patternFill;
    private GroupFill groupFill;
    private Outline outline;
    private EffectList effectList;
    private Scene3D scene3D;
    private Shape3D shape3D;
    /**
     * NONE stands for an absent bwMode attribute: both constructors start from it, and toString
     * omits the attribute while it holds.
     */
    private BlackWhiteMode blackWhiteMode;

    public ShapeProperties()
    { 
    	blackWhiteMode = BlackWhiteMode.NONE;
    }

    /**
     * Expects the reader on the opening spPr tag, where bwMode is read before any advance, and
     * returns with the reader on the closing spPr tag in the spreadsheetDrawing namespace.
     */
    public ShapeProperties(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	blackWhiteMode = BlackWhiteMode.NONE;
    	
        readElements(reader);
    }

    private void readElements(InternalXMLStreamReader xmlReader) throws XMLStreamException 
    {
    	String blackWhiteModeAttribute = xmlReader.get().getAttributeValue(null, "bwMode");

    	// An empty or absent attribute keeps NONE instead of being parsed.
    	if (blackWhiteModeAttribute != null && blackWhiteModeAttribute.length() > 0)
    	{
    		blackWhiteMode = DrawingEnumUtil.parseBlackWhiteMode(blackWhiteModeAttribute);
    	}

        // All recognised children are in the DrawingML main namespace, but the closing tag that
        // ends the loop is in the spreadsheetDrawing namespace. Each pass handles at most one
        // child start tag, then stops on the closing spPr tag or advances one event, and a
        // repeated child overwrites the earlier one.
        while (true)
        {
            if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("blipFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	pictureFill = new PictureFill(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("effectLst") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	effectList = new EffectList(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("gradFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	gradientFill = new GradientFill(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("grpFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	// Group fill and no fill are built with no-argument constructors, so nothing
            	// inside those elements is read. The loop then steps through any content they have
            	// as unrecognised events.
            	groupFill = new GroupFill();
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("ln") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	outline = new Outline(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("noFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	noFill = new NoFill();
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("pattFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	patternFill = new PatternFill(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("prstGeom") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) 
            {
            	presetGeometry = new PresetGeometry(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("scene3d") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) 
            {
            	scene3D = new Scene3D(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("solidFill") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) 
            {
            	solidFill = new SolidFill(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sp3d") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) 
            {
            	shape3D = new Shape3D(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("xfrm") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) 
            {
            	transform2D = new com.syterel.office.drawing.Transform2D(xmlReader);
            }
            else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("extLst") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
            {
            	// Skips the whole extension list by nesting depth. The extLst start makes the
            	// depth 1, each inner start adds one and each end subtracts one, and the loop
            	// stops on the end that brings the depth back to 0. For an extLst holding an ext
            	// that holds one child, the starts give 1, 2, 3 and the ends give 2, 1, 0, so the
            	// reader halts on the closing extLst tag. The decrement runs only for end tags,
            	// because the && short-circuits.
            	int depth = 0;

            	while (true)
            	{
            		if (xmlReader.get().isStartElement())
            		{
            			depth++;
            		}
            		else if (xmlReader.get().isEndElement() && --depth == 0)
            		{
            			break;
            		}

            		xmlReader.get().next();
            	}
            }
            
            // This check comes after the child dispatch, so a child reader that stopped on its own
            // closing tag is stepped past rather than mistaken for the end of spPr.
            if (xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("spPr") && xmlReader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
            { 
            	break; 
            }
            else
            {
            	xmlReader.get().next();
            }
        } 
    } 
    
    /**
     * Deep copy: the mode is assigned directly as an enum constant, and every non-null part is
     * copied through its own clone.
     */
    public ShapeProperties clone()
    {
    	ShapeProperties copy = new ShapeProperties();
    	copy.blackWhiteMode = blackWhiteMode;
    	
    	if (pictureFill != null)
    	{
    		copy.pictureFill = pictureFill.clone();
    	}
    	
    	if (effectList != null)
    	{
    		copy.effectList = effectList.clone();
    	}
    	
    	if (gradientFill != null)
    	{
    		copy.gradientFill = gradientFill.clone();
    	}
    	
    	if (groupFill != null)
    	{
    		copy.groupFill = groupFill.clone();
    	}
    	
    	if (outline != null)
    	{
    		copy.outline = outline.clone();
    	}
    	
    	if (noFill != null)
    	{
    		copy.noFill = noFill.clone();
    	}
    	
    	if (patternFill != null)
    	{
    		copy.patternFill = patternFill.clone();
    	}
    	
    	if (presetGeometry != null)
    	{
    		copy.presetGeometry = presetGeometry.clone();
    	}
    	
    	if (scene3D != null)
    	{
    		copy.scene3D = scene3D.clone();
    	}
    	
    	if (solidFill != null)
    	{
    		copy.solidFill = solidFill.clone();
    	}
    	
    	if (shape3D != null)
    	{
    		copy.shape3D = shape3D.clone();
    	}
    	
    	if (transform2D != null)
    	{
    		copy.transform2D = transform2D.clone();
    	}
    	
    	return copy;
    }

    /**
     * Output order is fixed regardless of input order: transform, preset geometry, no fill, then
     * solid, gradient, picture, pattern and group fill, then outline, effect list, 3-D scene and
     * 3-D shape. Every non-null fill is emitted.
     */
    public String toString()
    {
        String text = "";
        
        if (blackWhiteMode != BlackWhiteMode.NONE)
    	{
            // The overload that takes the enum turns the mode back into attribute text, mirroring
            // the string-to-enum call used when reading.
            text += " bwMode=\"" + DrawingEnumUtil.parseBlackWhiteMode(blackWhiteMode) + "\"";
    	}
        
        String returnValue = "<xdr:spPr" + text + ">";

        if (transform2D != null)
        {
            returnValue += transform2D.toString();
        }

        if (presetGeometry != null)
        {
            returnValue += presetGeometry.toString();
        }

        if (noFill != null)
        {
            returnValue += noFill.toString();
        }

        if (solidFill != null)
        {
            returnValue += solidFill.toString();
        }

        if (gradientFill != null)
        {
            returnValue += gradientFill.toString();
        }

        if (pictureFill != null)
        {
            returnValue += pictureFill.toString();
        }

        if (patternFill != null)
        {
            returnValue += patternFill.toString();
        }

        if (groupFill != null)
        {
            returnValue += groupFill.toString();
        }

        if (outline != null)
        {
            returnValue += outline.toString();
        }

        if (effectList != null)
        {
            returnValue += effectList.toString();
        }

        if (scene3D != null)
        {
            returnValue += scene3D.toString();
        }

        if (shape3D != null)
        {
            returnValue += shape3D.toString();
        }

        returnValue += "</xdr:spPr>";

        return returnValue;
    }

    /**
     * Returns true only for the exact string of a bare spPr element with no attributes. Output
     * from a default ShapeProperties matches, while any non-NONE bwMode makes the result false.
     * The argument must not be null, because equals is called on it.
     */
    public static boolean isEmpty(String xml) 
    {
    	if (xml.equals("<xdr:spPr></xdr:spPr>") == true)
        {
    		return true;
        }

    	return false;
    }

    public BlackWhiteMode getBlackWhiteMode()
    {
        return blackWhiteMode;
    }

    /**
     * Setting NONE removes the bwMode attribute from the output.
     */
    public void setBlackWhiteMode(BlackWhiteMode value) 
    {
    	blackWhiteMode = value;
    }
    
    public PictureFill getPictureFill() 
    {
		return pictureFill;
	}

	/**
	 * The setters replace one part without touching the other fill kinds. Passing null drops that
	 * part from clone and toString output.
	 */
	public void setPictureFill(PictureFill pictureFill) 
	{
		this.pictureFill = pictureFill;
	}

	public EffectList getEffectList() 
    {
		return effectList;
	}

	public void setEffectList(EffectList effectList)
	{
		this.effectList = effectList;
	}

	public GradientFill getGradientFill()
	{
		return gradientFill;
	}

	public void setGradientFill(GradientFill gradientFill)
	{
		this.gradientFill = gradientFill;
	}

	public GroupFill getGroupFill() 
	{
		return groupFill;
	}

	public void setGroupFill(GroupFill groupFill)
	{
		this.groupFill = groupFill;
	}

	public Outline getOutline() 
	{
		return outline;
	}

	public void setOutline(Outline outline)
	{
		this.outline = outline;
	}

	public NoFill getNoFill() 
	{
		return noFill;
	}

	public void setNoFill(NoFill noFill) 
	{
		this.noFill = noFill;
	}


	public PatternFill getPatternFill()
	{
		return patternFill;
	}

	public void setPatternFill(PatternFill patternFill)
	{
		this.patternFill = patternFill;
	}

	public PresetGeometry getPresetGeometry()
	{
		return presetGeometry;
	}

	public void setPresetGeometry(PresetGeometry presetGeometry)
	{
		this.presetGeometry = presetGeometry;
	}

	public Scene3D getScene3D()
	{
		return scene3D;
	}

	public void setScene3D(Scene3D scene3D) 
	{
		this.scene3D = scene3D;
	}

	public SolidFill getSolidFill() 
	{
		return solidFill;
	}

	public void setSolidFill(SolidFill solidFill) 
	{
		this.solidFill = solidFill;
	}
	
	public Shape3D getShape3D()
	{
		return shape3D;
	}

	public void setShape3D(Shape3D shape3D)
	{
		this.shape3D = shape3D;
	}

	public com.syterel.office.drawing.Transform2D getTransform2D()
	{
		return transform2D;
	}

	public void setTransform2D(com.syterel.office.drawing.Transform2D transform2D)
	{
		this.transform2D = transform2D;
	}
}
