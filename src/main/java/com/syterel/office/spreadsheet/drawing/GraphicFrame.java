/*
 * Models an xdr:graphicFrame from a spreadsheet drawing: non-visual properties, an optional 2D
 * transform, a macro name, a published flag and one graphic object that is a chart, a diagram, a
 * locked canvas or another GraphicObject. Parsing reads the frame from the stream, and for charts
 * and diagrams it follows relationship ids into the workbook's input file table to load the
 * referenced parts. toString writes the frame back, and for charts and diagrams it registers the
 * object with SharedObjects under an id built from its hash code, so serializing changes that
 * shared state. The name, id, description, hidden and locking accessors pass straight through to
 * the nested non-visual properties.
 */
package com.syterel.office.spreadsheet.drawing;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.Util;
import com.syterel.office.charts.ChartSpace;
import com.syterel.office.diagrams.Diagram;
import com.syterel.office.drawing.GraphicFrameLocking;
import com.syterel.office.drawing.GraphicObject;
import com.syterel.office.drawing.LockedCanvas;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import javax.xml.stream.XMLStreamException;

public class GraphicFrame implements IAnchorElement, IGroupElement {

	/**
	 * Starts non-null and is only ever replaced by a newly constructed object, which clone and
	 * toString rely on since they call it without a null check.
	 */
	private GraphicFrameNonVisualProperties nonVisualProperties = new GraphicFrameNonVisualProperties();
	private Transform2D transform2D;
	private GraphicObject graphicObject;
	private boolean publish;
	private String macro;

	public GraphicFrame() {

	}

	/**
	 * Expects the reader on the graphicFrame start tag, because parseXml reads that tag's
	 * attributes before advancing.
	 */
	GraphicFrame(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	/**
	 * Leaves transform2D null, so no xfrm element is written until one is set.
	 */
	public GraphicFrame(GraphicObject graphicObject) {
		this.graphicObject = graphicObject;
	}

	/**
	 * Attributes are read first, while the reader still sits on the graphicFrame start tag.
	 * fPublished is parsed only when present and non-empty, otherwise publish stays false. The
	 * loop then scans children until the graphicFrame end tag. Nested loops descend into graphic,
	 * graphicData and the payload, and each loop breaks on its own end tag so the enclosing loop's
	 * next() steps past it. Unmatched elements are simply stepped over.
	 */
	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		this.macro = reader.get().getAttributeValue(null, "macro");

		String published = reader.get().getAttributeValue(null, "fPublished");
		if (published != null && published.length() > 0) {
			this.publish = SpreadsheetEnumUtil.parseBoolean(published);
		}

		while (true) {
			// Each payload branch overwrites graphicObject, so if several payload elements appear,
			// the last one parsed is kept.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphic") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				while (true) {
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicData") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
						while (true) {
							if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("chart") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/chart")) {
								// A chart is loaded only when r:id exists, the reader carries a
								// relationship table and that table holds the id; otherwise
								// graphicObject is left unchanged.
								String chartRelId = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

								if (chartRelId != null && reader.getRelationship() != null) {
									RelationshipItem relationshipItem = reader.getRelationship().getItems().get(chartRelId);

									if (relationshipItem != null) {
										SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

										// The target is passed through Util.trim with "." and then
										// "/" and joined to the workbook's main document folder.
										// With a folder of xl and a trimmed name
										// charts/chart1.xml, the lookup key is
										// xl/charts/chart1.xml.
										String chartFileName = Util.trim(Util.trim(relationshipItem.getTarget(), "."), "/");
										String filePath = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + chartFileName;

										byte[] chartSpaceData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(filePath);

										String relationshipFilePath = Util.getRelationshipFilePath(filePath);
										// A chart part without its own relationships file is still
										// loaded, with a null Relationship.
										byte[] chartSpaceRelationshipData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(relationshipFilePath);
										Relationship chartSpaceRelationship = null;

										if (chartSpaceRelationshipData != null) {
											chartSpaceRelationship = new Relationship(chartSpaceRelationshipData);
										}

										this.graphicObject = new ChartSpace(chartSpaceData, chartSpaceRelationship);
									}
								}
							} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("relIds") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/diagram")) {
								String dataModelRelId = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "dm");
								String layoutRelId = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "lo");
								String styleRelId = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "qs");
								String colorTransformRelId = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "cs");

								// The ids dm, lo, qs and cs must all be present, and below all
								// four must resolve; if any one is missing, no Diagram is created.
								if (reader.getRelationship() != null && dataModelRelId != null && layoutRelId != null && styleRelId != null && colorTransformRelId != null) {
									SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

									RelationshipItem dataModelRelationship = reader.getRelationship().getItems().get(dataModelRelId);
									RelationshipItem layoutRelationship = reader.getRelationship().getItems().get(layoutRelId);
									RelationshipItem styleRelationship = reader.getRelationship().getItems().get(styleRelId);
									RelationshipItem colorTransformRelationship = reader.getRelationship().getItems().get(colorTransformRelId);

									if (dataModelRelationship != null && layoutRelationship != null && styleRelationship != null && colorTransformRelationship != null) {

									String dataModelTarget = dataModelRelationship.getTarget();
									String layoutTarget = layoutRelationship.getTarget();
									String styleTarget = styleRelationship.getTarget();
									String colorTransformTarget = colorTransformRelationship.getTarget();

									String dataModelFileName = Util.trim(Util.trim(dataModelTarget, "."), "/");
									String dataModelFilePath = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + dataModelFileName;

									String layoutFileName = Util.trim(Util.trim(layoutTarget, "."), "/");
									String layoutFilePath = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + layoutFileName;

									String styleFileName = Util.trim(Util.trim(styleTarget, "."), "/");
									String styleFilePath = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + styleFileName;

									String colorTransformFileName = Util.trim(Util.trim(colorTransformTarget, "."), "/");
									String colorTransformFilePath = sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + "/" + colorTransformFileName;

									// Each part's bytes come from the input file table under its
									// joined path. A path absent from the table yields null, which
									// is passed to Diagram as it is.
									byte[] dataModelData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(dataModelFilePath);
									byte[] layoutData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(layoutFilePath);
									byte[] styleData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(styleFilePath);
									byte[] colorTransformData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(colorTransformFilePath);

									String dataModelRelationshipFilePath = Util.getRelationshipFilePath(dataModelFilePath);
									String layoutRelationshipFilePath = Util.getRelationshipFilePath(layoutFilePath);
									String styleRelationshipFilePath = Util.getRelationshipFilePath(styleFilePath);
									String colorTransformRelationshipFilePath = Util.getRelationshipFilePath(colorTransformFilePath);

									byte[] dataModelRelationshipData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(dataModelRelationshipFilePath);
									byte[] layoutRelationshipData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(layoutRelationshipFilePath);
									byte[] styleRelationshipData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(styleRelationshipFilePath);
									byte[] colorTransformRelationshipData = sharedSpreadsheet.getWorkbook().getInputFileTable().get(colorTransformRelationshipFilePath);

									// Relationship files are optional per part, and a part without
									// one gets null.
									Relationship dataModelRelationship2 = null;
									Relationship layoutRelationship2 = null;
									Relationship styleRelationship2 = null;
									Relationship colorTransformRelationship2 = null;

									if (dataModelRelationshipData != null) {
										dataModelRelationship2 = new Relationship(dataModelRelationshipData);
									}

									if (layoutRelationshipData != null) {
										layoutRelationship2 = new Relationship(layoutRelationshipData);
									}

									if (styleRelationshipData != null) {
										styleRelationship2 = new Relationship(styleRelationshipData);
									}

									if (colorTransformRelationshipData != null) {
										colorTransformRelationship2 = new Relationship(colorTransformRelationshipData);
									}

									this.graphicObject = new Diagram(dataModelData, layoutData, styleData, colorTransformData, dataModelRelationship2, layoutRelationship2, styleRelationship2, colorTransformRelationship2);							
									}
								}
							} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("lockedCanvas") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas")) {
								// LockedCanvas consumes its subtree from the same reader, unlike
								// charts and diagrams, whose content lives in separate parts.
								this.graphicObject = new LockedCanvas(reader);
							}

							if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicData") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
								break;
							}

							reader.get().next();
						}
					}

					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphic") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
						break;
					}

					reader.get().next();
				}
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xfrm") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				// Transform2D reads its own subtree from the reader, and so does
				// GraphicFrameNonVisualProperties below.
				this.transform2D = new Transform2D(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("nvGraphicFramePr") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				this.nonVisualProperties = new GraphicFrameNonVisualProperties(reader);
			} else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				// Extensions are not kept: the reader is advanced to the matching extLst end tag,
				// and everything inside is dropped.
				while (true) {
					if (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
						reader.get().next();
					} else {
						break;
					}
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("graphicFrame") && reader.get().getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing")) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public GraphicFrame clone() {
		// Graphic object, transform and non-visual properties are duplicated through their own
		// clone methods, while macro and publish are copied as values. A null graphic object or
		// transform stays null in the copy.
		GraphicFrame graphicFrame = new GraphicFrame();

		if (this.graphicObject != null) {
			graphicFrame.graphicObject = this.graphicObject.clone();	
		}

		if (this.transform2D != null) {
			graphicFrame.transform2D = this.transform2D.clone();
		}

		graphicFrame.nonVisualProperties = this.nonVisualProperties.clone();

		graphicFrame.publish = this.publish;
		graphicFrame.macro = this.macro;

		return graphicFrame;
	}

	@Override
	public String toString() {
		// The macro is escaped with Util.encodeEscapeCharacters before it goes into the attribute.
		// fPublished appears only when publish is true, written as "1".
		String macroXmlAttribute = "";

		if (this.macro != null) {
			macroXmlAttribute = " macro=\"" + Util.encodeEscapeCharacters(this.macro) + "\"";
		}

		if (this.publish) {
			macroXmlAttribute += " fPublished=\"1\"";
		}

		String outputString = "<xdr:graphicFrame" + macroXmlAttribute + ">";

		String nonVisualPropertiesString = this.nonVisualProperties.toString();

		// Non-visual properties are written only when isEmpty does not report their string as
		// empty.
		if (!GraphicFrameNonVisualProperties.isEmpty(nonVisualPropertiesString)) {
			outputString += nonVisualPropertiesString;
		}

		if (transform2D != null) {
			outputString += transform2D.toString();
		}

		if (this.graphicObject != null) {
			// The picture uri is the fallback for any graphic object that is not a chart, diagram
			// or locked canvas.
			String uri = "uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"";

			if (graphicObject instanceof ChartSpace) {
				uri = "uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"";
			} else if (graphicObject instanceof Diagram) {
				uri = "uri=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\"";
			} else if (graphicObject instanceof LockedCanvas) {
				uri = "uri=\"http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas\"";
			}

			outputString += "<a:graphic>";

			outputString += "<a:graphicData " + uri + ">";

			if (this.graphicObject instanceof ChartSpace) {
				SharedObjects sharedObjects = SharedObjects.getInstance();
					
				// The relationship target and id both use the chart's hashCode, so a hash of 12345
				// gives target charts/chart12345.xml and r:id rId12345. The item is put into the
				// SharedObjects chart map, which means each call to toString registers the chart
				// there.
				RelationshipItem item = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart", "charts/chart" + this.graphicObject.hashCode() + ".xml");
				item.setID("rId" + this.graphicObject.hashCode());
				sharedObjects.getCharts().put(item, this.graphicObject);

				outputString += "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:id=\"" + item.getID() + "\"";
				outputString += "/>";					
			} else if (this.graphicObject instanceof Diagram) {
				SharedObjects sharedObjects = SharedObjects.getInstance();

				Diagram diagram = (Diagram)this.graphicObject;

				RelationshipItem item = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout", "diagrams/layout" + this.graphicObject.hashCode() + ".xml");
				// The id uses the same object's hashCode as the target above, so target and id
				// share one number.
				item.setID("rId" + diagram.hashCode());
				sharedObjects.addDiagram(item, diagram);

				// These four ids are rebuilt from each part's hashCode rather than taken from the
				// ids read during parsing.
				String dataModelRelationshipId = "rId" + diagram.getDataModel().hashCode();
				String layoutRelationshipId = "rId" + diagram.getLayout().hashCode();
				String styleRelationshipId = "rId" + diagram.getStyle().hashCode();
				String colorTransformRelationshipId = "rId" + diagram.getColorTransform().hashCode();

				outputString += "<dgm:relIds xmlns:dgm=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" ";
				outputString += "r:dm=\"" + dataModelRelationshipId + "\" r:lo=\"" + layoutRelationshipId + "\" ";
				outputString += "r:qs=\"" + styleRelationshipId + "\" r:cs=\"" + colorTransformRelationshipId + "\" /> ";
			} else {		
				// Any other graphic object, including LockedCanvas, writes its own XML inline.
				outputString += this.graphicObject.toString();
			}

			outputString += "</a:graphicData>";

			outputString += "</a:graphic>";

		}

		outputString += "</xdr:graphicFrame>";

		return outputString;
	}

	public GraphicObject getGraphicObject() {
		return graphicObject;
	}

	public void setGraphicObject(GraphicObject graphicObject) {
		this.graphicObject = graphicObject;
	}

	public Transform2D getTransform2D() {
		return transform2D;
	}

	public void setTransform2D(Transform2D transform2D) {
		this.transform2D = transform2D;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public String getMacro() {
		return macro;
	}

	public void setMacro(String macro) {
		this.macro = macro;
	}

	/**
	 * This accessor and the ones below go through nonVisualProperties, so values set here come out
	 * in the non-visual part of toString.
	 */
	public GraphicFrameLocking getLocking() {
		return this.nonVisualProperties.getNonVisualDrawingProperties().getLocking();
	}

	public void setLocking(GraphicFrameLocking locking) {
		this.nonVisualProperties.getNonVisualDrawingProperties().setLocking(locking);
	}

	public String getID() {
		return this.nonVisualProperties.getNonVisualProperties().getID();
	}

	public void setID(String id) {
		this.nonVisualProperties.getNonVisualProperties().setID(id);
	}

	public String getName() {
		return this.nonVisualProperties.getNonVisualProperties().getName();
	}

	public void setName(String name) {
		this.nonVisualProperties.getNonVisualProperties().setName(name);
	}

	public String getDescription() {
		return this.nonVisualProperties.getNonVisualProperties().getDescription();
	}

	public void setDescription(String description) {
		this.nonVisualProperties.getNonVisualProperties().setDescription(description);
	}

	public boolean isHidden() {
		return this.nonVisualProperties.getNonVisualProperties().isHidden();
	}

	public void setHidden(boolean value) {
		this.nonVisualProperties.getNonVisualProperties().setHidden(value);
	}

}
