package com.syterel.office;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the parts register while a package is saved: the charts, images, embedded chart objects
 * and diagrams they refer to, keyed by the relationship that points to each. Targets are relative
 * to the main document folder ("media/image1.png"). One instance lives from create() to
 * dispose().
 */
public class SharedObjects
{
	private static SharedObjects instance;

	private Map<RelationshipItem, Object> charts = new LinkedHashMap<RelationshipItem, Object>();
	private Map<RelationshipItem, byte[]> images = new LinkedHashMap<RelationshipItem, byte[]>();
	private Map<RelationshipItem, byte[]> embeddedChartObjects = new LinkedHashMap<RelationshipItem, byte[]>();
	private Map<RelationshipItem, byte[]> headerFooterImages = new LinkedHashMap<RelationshipItem, byte[]>();
	private Map<RelationshipItem, Object> diagrams = new LinkedHashMap<RelationshipItem, Object>();

	/**
	 * True while the part that owns header/footer images (the theme) is serialized.
	 */
	private boolean headerFooterImage;

	private SharedObjects()
	{

	}

	/**
	 * Starts a new, empty set for one save.
	 */
	public static synchronized SharedObjects create()
	{
		instance = new SharedObjects();

		return instance;
	}

	/**
	 * The set of the save in progress; outside a save a new one is started.
	 */
	public static synchronized SharedObjects getInstance()
	{
		if (instance == null)
		{
			instance = new SharedObjects();
		}

		return instance;
	}

	public static synchronized void dispose()
	{
		instance = null;
	}

	public void addDiagram(RelationshipItem item, Object diagram)
	{
		diagrams.put(item, diagram);
	}

	public Map<RelationshipItem, Object> getCharts()
	{
		return charts;
	}

	public Map<RelationshipItem, byte[]> getImages()
	{
		return images;
	}

	public Map<RelationshipItem, byte[]> getEmbeddedChartObjects()
	{
		return embeddedChartObjects;
	}

	public Map<RelationshipItem, byte[]> getHeaderFooterImages()
	{
		return headerFooterImages;
	}



	public void setHeaderFooterImage(boolean headerFooterImage)
	{
		this.headerFooterImage = headerFooterImage;
	}
}
