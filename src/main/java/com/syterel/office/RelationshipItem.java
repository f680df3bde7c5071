/*
 * Holds the four attributes of one relationship and writes them back as a Relationship element;
 * Relationship creates these items when it parses a part and serializes them through toString.
 */
package com.syterel.office;

/**
 * One Relationship element of a relationships part: its id, type, target and, for targets
 * outside the package, the target mode "External".
 */
public class RelationshipItem
{
	/**
	 * No constructor sets this field; Relationship.Items.add assigns the next free "rIdN" to an
	 * item added while it is still null.
	 */
	private String id;
	private String type;
	private String target;
	private String targetMode;

	public RelationshipItem()
	{

	}

	public RelationshipItem(String type, String target)
	{
		this.type = type;
		this.target = target;
	}

	public RelationshipItem(String type, String target, String targetMode)
	{
		this.type = type;
		this.target = target;
		this.targetMode = targetMode;
	}

	@Override
	public RelationshipItem clone()
	{
		RelationshipItem clone = new RelationshipItem(type, target, targetMode);
		// The id is copied too, so a clone added to another list keeps its rIdN instead of taking
		// a new one.
		clone.id = id;

		return clone;
	}

	/**
	 * The Relationship element. Attributes left null are not written.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("<Relationship");

		// Example: an item with no id or mode, of type T and with target "a&b.png" gives
		// <Relationship Type="T" Target="a&amp;b.png"/>.
		if (id != null)
		{
			builder.append(" Id=\"" + Util.encodeEscapeCharacters(id) + "\"");
		}

		if (type != null)
		{
			builder.append(" Type=\"" + Util.encodeEscapeCharacters(type) + "\"");
		}

		if (target != null)
		{
			builder.append(" Target=\"" + Util.encodeEscapeCharacters(target) + "\"");
		}

		if (targetMode != null)
		{
			builder.append(" TargetMode=\"" + Util.encodeEscapeCharacters(targetMode) + "\"");
		}

		builder.append("/>");

		return builder.toString();
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * There is no setter; targetMode is set only through the three-argument constructor.
	 */
	public String getTargetMode()
	{
		return targetMode;
	}

}
