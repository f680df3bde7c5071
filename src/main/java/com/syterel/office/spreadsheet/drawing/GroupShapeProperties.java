/*
 * Holds the grpSpPr properties of a group: an optional transform, fills, effects, 3D scene and
 * black-and-white mode. The reading constructor takes the bwMode attribute from the current start
 * tag, then walks the shared StAX reader through the children, letting each recognised DrawingML
 * child build itself from the reader, until the grpSpPr end tag. Each member is null when absent.
 * toString writes only the members that are set, in a fixed order, so reading and then writing can
 * reorder children. clone copies each set member through its own clone.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.BlackWhiteMode;
import com.syterel.office.drawing.DrawingEnumUtil;
import com.syterel.office.drawing.EffectDag;
import com.syterel.office.drawing.EffectList;
import com.syterel.office.drawing.GradientFill;
import com.syterel.office.drawing.GroupFill;
import com.syterel.office.drawing.NoFill;
import com.syterel.office.drawing.PatternFill;
import com.syterel.office.drawing.PictureFill;
import com.syterel.office.drawing.Scene3D;
import com.syterel.office.drawing.SolidFill;
import com.syterel.office.drawing.TransformGroup2D;

import javax.xml.stream.XMLStreamException;

public class GroupShapeProperties 
{
	/**
	 * Every part starts as null, meaning the element is absent; setting one back to null drops it
	 * from the output.
	 */
	private PictureFill pictureFill;
	private EffectDag effectDag;
	private EffectList effectList;
	private GradientFill gradientFill;
	private GroupFill groupFill;
	private NoFill noFill;
	private PatternFill patternFill;
	private Scene3D scene3D;
	private SolidFill solidFill;
	private TransformGroup2D transformGroup2D;
	/**
	 * NONE means there is no bwMode attribute; it is the default and is never written.
	 */
	private BlackWhiteMode blackWhiteMode = BlackWhiteMode.NONE;
	
	public GroupShapeProperties()
	{

	}
	
	/**
	 * Expects the reader on the grpSpPr start tag, since the attribute is read before the first
	 * next(), and leaves it on the matching end tag.
	 */
	GroupShapeProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readXml(reader);
	}
	
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String tempBlackWhiteMode = reader.get().getAttributeValue(null, "bwMode");
		
		// A missing or empty attribute keeps the NONE default instead of being parsed.
		if (tempBlackWhiteMode != null && tempBlackWhiteMode.length() > 0)
		{
			blackWhiteMode = DrawingEnumUtil.parseBlackWhiteMode(tempBlackWhiteMode);
		}
		
		while (true)
		{
			// Children are matched in the DrawingML main namespace, while the closing tag checked
			// below is in the spreadsheetDrawing namespace. If a child appears twice, the later
			// one replaces the earlier.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("blipFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				pictureFill = new PictureFill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("effectDag") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				effectDag = new EffectDag(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("effectLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				effectList = new EffectList(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("gradFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				gradientFill = new GradientFill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				// grpFill and noFill are built without the reader, so none of their content is
				// read; the loop's next() steps past them.
				groupFill = new GroupFill();
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("noFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				noFill = new NoFill();
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pattFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				patternFill = new PatternFill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("scene3d") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				scene3D = new Scene3D(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("solidFill") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				solidFill = new SolidFill(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xfrm") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				transformGroup2D = new TransformGroup2D(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))
			{
				// Skips the extension list by advancing until its end tag. Nothing inside it is
				// kept, and toString writes no extLst.
				while(!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")))
				{
					reader.get().next();
				}
			}
			
			// This is a separate if rather than another else branch, so it is also tested right
			// after a child parser or the extLst skip has moved the reader.
			if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("grpSpPr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"))
			{
				break;
			}

			// Unknown children are passed over one event at a time.
			reader.get().next();
		}
	}

	public GroupShapeProperties clone()
	{
		// The mode is copied as is. Every other member is copied only when set, so null members
		// stay null in the copy.
		GroupShapeProperties copy = new GroupShapeProperties();
		
		copy.blackWhiteMode = this.blackWhiteMode;
		
		if(this.pictureFill != null)
		{
			copy.pictureFill = this.pictureFill.clone();
		}
		
		if(this.effectDag != null)
		{
			copy.effectDag = this.effectDag.clone();
		}
		
		if(this.effectList != null)
		{
			copy.effectList = this.effectList.clone();
		}
		
		if(this.gradientFill != null)
		{
			copy.gradientFill = this.gradientFill.clone();
		}
		
		if(this.groupFill != null)
		{
			copy.groupFill = this.groupFill.clone();
		}
		
		if(this.noFill != null)
		{
			copy.noFill = this.noFill.clone();
		}
		
		if(this.patternFill != null)
		{
			copy.patternFill = this.patternFill.clone();
		}
		
		if(this.scene3D != null)
		{
			copy.scene3D = this.scene3D.clone();
		}
		
		if(this.solidFill != null)
		{
			copy.solidFill = this.solidFill.clone();
		}
		
		if(this.transformGroup2D != null)
		{
			copy.transformGroup2D = this.transformGroup2D.clone();
		}
		
		return copy;
	}
	
	public String toString()
	{
		// The start tag is built first and closed only after the optional attribute, so with no
		// mode and no members the result is the bare open and close pair that isEmpty tests for.
		String value = "<xdr:grpSpPr";

		if(blackWhiteMode != BlackWhiteMode.NONE)
		{
			// The enum is turned back into its attribute text by the other parseBlackWhiteMode
			// overload, the counterpart of the one used when reading.
			value += " bwMode=\"" + DrawingEnumUtil.parseBlackWhiteMode(blackWhiteMode) + "\"";
		}
		
		value += ">";

		// Output order is fixed: the transform, then the fills, then effectDag, effectList and
		// scene3d, whatever order they were read in. The fills are not exclusive here; each one
		// that is set is written.
		if(transformGroup2D != null)
		{
			value += transformGroup2D.toString();
		}
		
		if(noFill != null)
		{
			value += noFill.toString();
		}
		
		if(solidFill != null)
		{
			value += solidFill.toString();
		}
		
		if (gradientFill != null)
		{
			value += gradientFill.toString();
		}
		
		if (pictureFill != null)
		{
			value += pictureFill.toString();
		}
		
		if (patternFill != null)
		{
			value += patternFill.toString();
		}
		
		if(groupFill != null)
		{
			value += groupFill.toString();
		}
		
		if(effectDag != null)
		{
			value += effectDag.toString();
		}
		
		if(effectList != null)
		{
			value += effectList.toString();
		}
		
		if(scene3D != null)
		{
			value += scene3D.toString();
		}

		value += "</xdr:grpSpPr>";

		return value;
	}
	
	/**
	 * Exact match against the output of an instance with mode NONE and no members set, which
	 * GroupShape uses to leave out an empty grpSpPr.
	 */
	static boolean isEmpty(String value)
	{
		if(value.equals("<xdr:grpSpPr></xdr:grpSpPr>"))
		{
			return true;
		}

		return false;
	}
	
	public BlackWhiteMode getBlackWhiteMode()
	{
		return blackWhiteMode;
	}
	
	public void setBlackWhiteMode(BlackWhiteMode value)
	{
		blackWhiteMode = value;
	}
	
	public PictureFill getPictureFill()
	{
		return pictureFill;
	}
	
	public void setPictureFill(PictureFill value)
	{
		pictureFill = value;
	}
	
	public EffectDag getEffectDag()
	{
		return effectDag;
	}
	
	public void setEffectDag(EffectDag value)
	{
		effectDag = value;
	}
	
	public EffectList getEffectList()
	{
		return effectList;
	}
	
	public void setEffectList(EffectList value)
	{
		effectList = value;
	}
	
	public GradientFill getGradientFill()
	{
		return gradientFill;
	}
	
	public void setGradientFill(GradientFill value)
	{
		gradientFill = value;
	}
	
	public GroupFill getGroupFill()
	{
		return groupFill;
	}
	
	public void setGroupFill(GroupFill value)
	{
		groupFill = value;
	}
	
	public NoFill getNoFill()
	{
		return noFill;
	}
	
	public void setNoFill(NoFill value)
	{
		noFill = value;
	}
	
	public PatternFill getPatternFill()
	{
		return patternFill;
	}
	
	public void setPatternFill(PatternFill value)
	{
		patternFill = value;
	}
	
	public Scene3D getScene3D()
	{
		return scene3D;
	}
	
	public void setScene3D(Scene3D value)
	{
		scene3D = value;
	}
	
	public SolidFill getSolidFill()
	{
		return solidFill;
	}
	
	public void setSolidFill(SolidFill value)
	{
		solidFill = value;
	}
	
	public TransformGroup2D getTransformGroup2D()
	{
		return transformGroup2D;
	}
	
	public void setTransformGroup2D(TransformGroup2D value)
	{
		transformGroup2D = value;
	}
}
