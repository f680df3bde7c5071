/*
 * Holds the four parts of a SmartArt diagram (data model, layout, style and colour transform) for
 * writing back. Each part keeps its markup as UTF-8 text along with its relationships. The public
 * constructor wraps each byte array into a Part. clone copies every part through Part.clone, so
 * the copy shares no Part object with the original.
 */
package com.syterel.office.diagrams;

import com.syterel.office.Relationship;
import com.syterel.office.drawing.GraphicObject;

import java.nio.charset.StandardCharsets;

/**
 * A SmartArt diagram: its data model, layout, style and colour transform parts, each kept as read
 * with its relationships.
 */
public class Diagram implements GraphicObject
{
	private Part dataModel;
	private Part layout;
	private Part style;
	private Part colorTransform;

	public Diagram(byte[] dataModel, byte[] layout, byte[] style, byte[] colorTransform, Relationship dataModelRelationship, Relationship layoutRelationship, Relationship styleRelationship, Relationship colorTransformRelationship)
	{
		this.dataModel = new Part(dataModel, dataModelRelationship);
		this.layout = new Part(layout, layoutRelationship);
		this.style = new Part(style, styleRelationship);
		this.colorTransform = new Part(colorTransform, colorTransformRelationship);
	}

	/**
	 * Used only by clone, which sets all four parts itself.
	 */
	private Diagram()
	{

	}

	public Part getDataModel()
	{
		return dataModel;
	}

	public Part getLayout()
	{
		return layout;
	}

	public Part getStyle()
	{
		return style;
	}

	public Part getColorTransform()
	{
		return colorTransform;
	}

	@Override
	public Diagram clone()
	{
		Diagram diagram = new Diagram();
		// The public constructor always creates all four parts, even for null bytes, so clone
		// calls Part.clone without a null check.
		diagram.dataModel = dataModel.clone();
		diagram.layout = layout.clone();
		diagram.style = style.clone();
		diagram.colorTransform = colorTransform.clone();

		return diagram;
	}

	/**
	 * One part of the diagram, its markup and its relationships (null when it has none).
	 */
	public static class Part
	{
		private String content;
		private Relationship relationship;

		Part(byte[] content, Relationship relationship)
		{
			// Null bytes give an empty string, so toString and clone never meet a null content.
			this.content = content == null ? "" : new String(content, StandardCharsets.UTF_8);
			this.relationship = relationship;
		}

		public Relationship getRelationship()
		{
			return relationship;
		}

		@Override
		public Part clone()
		{
			// The text is encoded to UTF-8 and decoded again through the constructor, which gives
			// equal content. The relationship is cloned, or stays null.
			return new Part(content.getBytes(StandardCharsets.UTF_8), relationship == null ? null : relationship.clone());
		}

		@Override
		public String toString()
		{
			return content;
		}
	}
}
