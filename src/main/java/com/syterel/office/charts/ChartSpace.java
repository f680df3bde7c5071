package com.syterel.office.charts;

import com.syterel.office.OfficeDocument;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.SharedOfficeDocument;
import com.syterel.office.Util;
import com.syterel.office.drawing.GraphicObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart part (c:chartSpace). The chart markup is kept as read and written back unchanged,
 * together with the parts it refers to: its user shapes drawing and its embedded objects, such
 * as the workbook that holds the chart data. Those parts are read from the document being opened.
 */
public class ChartSpace implements GraphicObject
{
	private static final String USER_SHAPES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";

	private String content = "";
	private UserShapes userShapes;
	private String userShapesID;
	private List<RelationshipItem> embeddedItems = new ArrayList<RelationshipItem>();
	private List<byte[]> embeddedObjects = new ArrayList<byte[]>();

	private ChartSpace()
	{

	}

	/**
	 * Reads the chart part and, through its relationships, the parts it refers to from the
	 * document being opened. Parts inside the main folder are found as "folder/target" with the
	 * target's leading "../" taken off, the way the drawing finds the chart.
	 */
	public ChartSpace(byte[] data, Relationship relationship)
	{
		if (data != null)
		{
			content = new String(data, StandardCharsets.UTF_8);
		}

		OfficeDocument document = SharedOfficeDocument.getInstance().getOfficeDocument();

		if (relationship == null || document == null)
		{
			return;
		}

		for (int i = 0; i < relationship.getItems().size(); i++)
		{
			RelationshipItem item = relationship.getItems().get(i);

			if (item.getTarget() == null || "External".equals(item.getTargetMode()) || !item.getTarget().startsWith("../"))
			{
				continue;
			}

			String path = document.getMainDocumentFolderName() + "/" + Util.trim(Util.trim(item.getTarget(), "."), "/");
			byte[] part = document.getInputFileTable().get(path);

			if (part == null)
			{
				continue;
			}

			if (USER_SHAPES_TYPE.equals(item.getType()))
			{
				userShapes = new UserShapes(new String(part, StandardCharsets.UTF_8));
				userShapesID = item.getID();
			}
			else
			{
				embeddedItems.add(item.clone());
				embeddedObjects.add(part);
			}
		}
	}

	/**
	 * The drawing of shapes laid over the chart, or null.
	 */
	public UserShapes getUserShapes()
	{
		return userShapes;
	}

	@Override
	public ChartSpace clone()
	{
		ChartSpace chartSpace = new ChartSpace();
		chartSpace.content = content;
		chartSpace.userShapesID = userShapesID;

		if (userShapes != null)
		{
			chartSpace.userShapes = new UserShapes(userShapes.content);
		}

		for (int i = 0; i < embeddedItems.size(); i++)
		{
			chartSpace.embeddedItems.add(embeddedItems.get(i).clone());
			chartSpace.embeddedObjects.add(embeddedObjects.get(i));
		}

		return chartSpace;
	}

	/**
	 * The chart part. The embedded objects are registered in SharedObjects under their ids and
	 * targets, and the user shapes are referred to as "rId" plus their hash code, the id the
	 * workbook gives them in the chart's relationships.
	 */
	@Override
	public String toString()
	{
		SharedObjects sharedObjects = SharedObjects.getInstance();

		for (int i = 0; i < embeddedItems.size(); i++)
		{
			sharedObjects.getEmbeddedChartObjects().put(embeddedItems.get(i).clone(), embeddedObjects.get(i));
		}

		if (userShapes != null && userShapesID != null)
		{
			return content.replace("\"" + userShapesID + "\"", "\"rId" + userShapes.hashCode() + "\"");
		}

		return content;
	}

	/**
	 * A chart drawing part (c:userShapes), kept as read.
	 */
	public static class UserShapes
	{
		private String content;

		UserShapes(String content)
		{
			this.content = content;
		}

		@Override
		public String toString()
		{
			return content;
		}
	}
}
