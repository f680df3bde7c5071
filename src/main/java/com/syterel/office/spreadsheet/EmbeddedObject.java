package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

/**
 * A class that represents an ole object definition from a spreadsheetml document.
 */
public class EmbeddedObject {

	/**
	 * Raw object bytes. Null until loaded or resolved from a relationship; save writes them only
	 * when non-empty.
	 */
	private byte[] buffer;
	private String fileName;
	private String link;
	private String progId;
	private boolean autoLoad;
	private DataViewAspectType dataViewAspectType = DataViewAspectType.NONE;
	private OleUpdateType updateType = OleUpdateType.NONE;
	/**
	 * -1 means no shape id. toString writes shapeId only when it is 0 or more.
	 */
	private int shapeId = -1;

	/**
	 * Default constructor.
	 */
	public EmbeddedObject() {

	}

	/**
	 * Expects the reader on an oleObject start element and returns with it on the matching end
	 * element.
	 */
	public EmbeddedObject(InternalXMLStreamReader reader) throws XMLStreamException {
		parseXml(reader);
	}

	/**
	 * Loads the OLE object file.
	 * 
	 * @param path path to the file
	 */
	public void load(String path) throws IOException {
		// This method opens and closes its own stream. Only the file's name, not the full path, is
		// kept as fileName.
		File file = new File(path);
		FileInputStream fileInputStream = new FileInputStream(file);
		try {
			load(file.getName(), fileInputStream);
		} finally {
			fileInputStream.close();
		}
	}

	/**
	 * Loads the OLE object file.
	 * 
	 * @param fileName name of the file
	 * @param inputStream input stream
	 */
	public void load(String fileName, InputStream inputStream) throws IOException {
		this.fileName = fileName;
		
		// The caller's stream is wrapped but not closed here, so the caller still owns it.
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byte[] temp = new byte[2048];

		try {
			// Reads 2048-byte chunks until end of stream. An empty stream leaves buffer as a
			// zero-length array, not null.
			int count = bufferedInputStream.read(temp);

			while (count != -1) {
				byteArrayOutputStream.write(temp, 0, count);
				count = bufferedInputStream.read(temp);
			}

			buffer = byteArrayOutputStream.toByteArray();
		} finally {
			byteArrayOutputStream.close();
		}
	}

	/**
	 * Loads the OLE object file.
	 * 
	 * @param fileName name of the file
	 * @param bytes buffer with the ole object data
	 */
	public void load(String fileName, byte[] bytes) {
		this.fileName = fileName;
		// The array is kept as given, not copied, so later changes to it by the caller show up
		// here.
		this.buffer = bytes;
	}

	/**
	 * Saves the OLE object file to a given path.
	 * 
	 * @param path path to the file
	 */
	public void save(String path) throws IOException {
		save(path, false);
	}

	/**
	 * Saves the OLE object file to a given path.
	 * 
	 * @param path path to the file
	 * @param overwrite {@code true} if you want overwrite file; otherwise {@code false}
	 */
	public void save(String path, boolean overwrite) throws IOException {
		File file = new File(path);

		// A directory at path matches neither branch, and FileOutputStream then fails on it with
		// an IOException.
		if (overwrite && file.exists() && !file.isDirectory()) {
			file.delete();
		} else if (!overwrite && file.exists() && !file.isDirectory()) {
			throw new IOException("File already exists."); 
		}

		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			save(fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * Saves the OLE object to a given output stream.
	 * 
	 * @param outputStream the {@link java.io.OutputStream} object
	 */
	public void save(OutputStream outputStream) throws IOException {
		// Null or empty data writes nothing. The stream is neither flushed nor closed here.
		if (buffer != null && buffer.length > 0) {
			outputStream.write(buffer, 0, buffer.length);
		}
	}

	/**
	 * Gets the {@link java.io.InputStream} object of the OLE object.
	 * 
	 * @return the {@link java.io.InputStream} object of the OLE object
	 */
	public InputStream getInputStream() {
		if (buffer != null) {
			// Each call returns a new stream over the same array, starting at position 0.
			return new ByteArrayInputStream(buffer);
		}

		return null;
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException {
		this.link = reader.get().getAttributeValue(null, "link");
		this.progId = reader.get().getAttributeValue(null, "progId");
		String autoLoad = reader.get().getAttributeValue(null, "autoLoad");
		String dvAspect = reader.get().getAttributeValue(null, "dvAspect");
		String update = reader.get().getAttributeValue(null, "oleUpdate");
		String shapeId = reader.get().getAttributeValue(null, "shapeId");
		String relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

		// Empty attributes are treated like missing ones and keep the field defaults.
		if (autoLoad != null && autoLoad.length() > 0) {
			this.autoLoad = SpreadsheetEnumUtil.parseBoolean(autoLoad);
		}

		if (dvAspect != null && dvAspect.length() > 0) {
			this.dataViewAspectType = SpreadsheetEnumUtil.parseDataViewAspectType(dvAspect);
		}

		if (update != null && update.length() > 0) {
			this.updateType = SpreadsheetEnumUtil.parseOleUpdateType(update);
		} 

		if (shapeId != null && shapeId.length() > 0) {
			// Non-numeric text throws NumberFormatException.
			this.shapeId = Integer.parseInt(shapeId);
		} 

		if (relationshipID != null) {
			if (reader.getRelationship() != null) {
				RelationshipItem relationshipItem = reader.getRelationship().getItems().get(relationshipID);
				if (relationshipItem != null) {
					// The target is trimmed of "." and then "/" before being joined to the main
					// document folder name with one "/". That joined string is the key into the
					// input file table.
					String target = Util.trim(relationshipItem.getTarget(), ".");
					target = Util.trim(target, "/");
					
					SharedSpreadsheet sharedInstance = SharedSpreadsheet.getInstance();
					this.buffer = sharedInstance.getWorkbook().getInputFileTable().get(sharedInstance.getWorkbook().getMainDocumentFolderName() + "/" + target);
					
					// The file name is the part after the last "/", so
					// "../embeddings/oleObject1.bin" gives "oleObject1.bin". With no "/",
					// lastIndexOf is -1 and the whole target is kept.
					int index = relationshipItem.getTarget().lastIndexOf("/");
					this.fileName = relationshipItem.getTarget().substring(index+1);
				}
			} 
		}

		// Skips any remaining content up to the closing oleObject tag in the Util.S namespace, so
		// the caller resumes after this element.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("oleObject") && reader.get().getNamespaceURI().equals(Util.S))) {
			reader.get().next();
		}
	}

	@Override
	public EmbeddedObject clone() {
		EmbeddedObject copy = new EmbeddedObject();
		copy.autoLoad = this.autoLoad;
		copy.dataViewAspectType = this.dataViewAspectType;
		copy.link = this.link;
		copy.updateType = this.updateType;
		copy.progId = this.progId;
		copy.shapeId = this.shapeId;

		// Only the byte array needs copying. The other fields are strings, enums and primitives.
		if (this.buffer != null) {
			copy.buffer = new byte[this.buffer.length];
			System.arraycopy(this.buffer, 0, copy.buffer, 0, this.buffer.length);
		}

		copy.fileName = this.fileName;

		return copy;
	}

	@Override
	public String toString() {
		String relationshipID = null;

		if (buffer != null && buffer.length > 0) {
			// The id is "rId" plus this instance's hashCode, so a hashCode of 12345 gives
			// "rId12345". It is not stored and is computed again on every call.
			relationshipID = "rId" + this.hashCode();
		}
		
		String xml = "";

		// Attributes are written in this fixed order and only when set. autoLoad is written only
		// when true.
		if (progId != null) {
			xml += " progId=\"" + Util.encodeEscapeCharacters(progId) + "\"";
		}

		if (dataViewAspectType != DataViewAspectType.NONE) {
			xml += " dvAspect=\"" + SpreadsheetEnumUtil.parseDataViewAspectType(dataViewAspectType) + "\"";
		}

		if (link != null) {
			xml += " link=\"" + Util.encodeEscapeCharacters(link) + "\"";
		}

		if (updateType != OleUpdateType.NONE) {
			xml += " oleUpdate=\"" + SpreadsheetEnumUtil.parseOleUpdateType(updateType) + "\"";
		}

		if (autoLoad) {
			xml += " autoLoad=\"1\"";
		}

		if (shapeId >= 0) {
			xml += " shapeId=\"" + shapeId + "\"";
		}

		if (relationshipID != null) {
			// The r prefix must be bound to the relationships namespace by an enclosing element
			// for this attribute to be read back.
			xml += " r:id=\"" + Util.encodeEscapeCharacters(relationshipID) + "\"";
		}


		return "<oleObject" + xml + "/>";
	}

	/**
	 * Gets the indicator if the object should be automatically loaded.
	 * 
	 * @return {@code true} if the object should be automatically loaded; {@code false} otherwise
	 */
	public boolean isAutoLoad() {
		return this.autoLoad;
	}

	/**
	 * Sets the indicator if the object should be automatically loaded.
	 * 
	 * @param value {@code true} if the object should be automatically loaded; {@code false} otherwise
	 */
	public void setAutoLoad(boolean value) {
		this.autoLoad = value;
	}

	/**
	 * Gets {@link com.syterel.office.spreadsheet.DataViewAspectType} enum.
	 * 
	 * @return the object's presentation aspect. This type is defined in {@link com.syterel.office.spreadsheet.DataViewAspectType} enum
	 */
	public DataViewAspectType getDataViewAspectType() {
		return this.dataViewAspectType;
	}

	/**
	 * Sets the object's presentation aspect. This type is defined in {@link com.syterel.office.spreadsheet.DataViewAspectType} enum.
	 * 
	 * @param value the {@link com.syterel.office.spreadsheet.DataViewAspectType} enum
	 */
	public void setDataViewAspectType(DataViewAspectType value) {
		this.dataViewAspectType = value;
	}

	/**
	 * Gets the OLE object link.
	 * 
	 * @return the OLE object link
	 */
	public String getLink() {
		return this.link;
	}

	/**
	 * Sets the OLE object link.
	 * 
	 * @param value the OLE object link
	 */
	public void setLink(String value) {
		this.link = value;
	}

	/**
	 * Gets the type of automatic update for the OLE object. {@link com.syterel.office.spreadsheet.OleUpdateType} enum defines this type.
	 * 
	 * @return the type of automatic update for the OLE object
	 */
	public OleUpdateType getUpdateType() {
		return this.updateType;
	}

	/**
	 * Sets the type of automatic update for the OLE object. {@link com.syterel.office.spreadsheet.OleUpdateType} enum defines this type.
	 * 
	 * @param value {@link com.syterel.office.spreadsheet.OleUpdateType} enum
	 */
	public void setUpdateType(OleUpdateType value) {
		this.updateType = value;
	}

	/**
	 * Gets the OLE object class (A programmatic identifier (progID)).
	 * 
	 * @return the OLE object class (A programmatic identifier (progID))
	 */
	public String getProgID() {
		return progId;
	}

	/**
	 * Sets the OLE object class (A programmatic identifier (progID)).
	 * 
	 * @param value the OLE object class (A programmatic identifier (progID))
	 */
	public void setProgID(String value) {
		this.progId = value;
	}

	/**
	 * Gets the associated object's shape ID.
	 * 
	 * <p>
	 * This Shape ID refers to the object required drawing shape which allows end-users to present and edit this OLE object.
	 * </p>
	 * 
	 * @return the associated object's shape ID
	 */
	public int getShapeID() {
		return shapeId;
	}

	/**
	 * Sets the associated object's shape ID.
	 * 
	 * <p>
	 * This Shape ID refers to the object required drawing shape which allows end-users to present and edit this OLE object.
	 * </p>
	 * 
	 * @param value the associated object's shape ID
	 */
	public void setShapeID(int value) {
		this.shapeId = value;
	}

	/**
	 * Gets the OLE object file name.
	 * 
	 * @return the OLE object file name
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Sets the OLE object file name.
	 * 
	 * @param value the OLE object file name
	 */
	public void setFileName(String value) {
		this.fileName = value;
	}

	/**
	 * Gets the buffer with the OLE object data.
	 * 
	 * @return buffer with the OLE object data
	 */
	public byte[] getBuffer() {
		return this.buffer;
	}
	
	/**
	 * Sets the buffer with the OLE object data.
	 * 
	 * @param value buffer with the OLE object data
	 */
	public void setBuffer(byte[] value) {
		this.buffer = value;
	}
}
