/*
 * Holds the raw bytes and the file name of a sheet background picture. The bytes come from a file
 * path, an input stream or a byte array. When read from XML, they come from the workbook's input
 * file table, found through the picture element's relationship id; that path needs the shared
 * workbook to be loaded first. save writes the bytes to a path or a stream, and toString emits a
 * picture element whose r:id is built from this object's hash code.
 */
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

public class BackgroundImage {
    private byte[] buffer;
    private String fileName;
    
    public BackgroundImage() 
    {     
    }
    
    public BackgroundImage(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	parseXml(reader);
    }
	
    public BackgroundImage(String fileName) throws IOException
    {   	 	
		load(fileName);	  		
    }
    
    public BackgroundImage(String fileName, InputStream inputStream) throws IOException
    {
    	load(fileName, inputStream);
    }
    
    public BackgroundImage(String fileName, byte[] imageBytes)
    {
    	load(fileName, imageBytes);
    }
    
  	/**
  	 * Only the file's name, without its directory, is kept as fileName. The stream is closed even
  	 * when reading fails.
  	 */
  	public void load(String fileName) throws IOException 
  	{
    	File file = new File(fileName);
    	FileInputStream stream = new FileInputStream(file);
    	
    	try
        {
    		load(file.getName(), stream);	  
        }
        finally 
        {    		  
    		stream.close();
        }    	
    }
  	
    /**
     * Copies the stream into memory in 2048-byte chunks until read returns -1. The caller's stream
     * is left open and stays the caller's to close. fileName is set before reading, so it changes
     * even if reading throws.
     */
    public void load(String fileName, InputStream inputStream) throws IOException
    {
    	this.fileName = fileName;
    	
    	BufferedInputStream reader = new BufferedInputStream(inputStream);
    	ByteArrayOutputStream writer = new ByteArrayOutputStream();
    	
    	try
        {
    		byte[] bytes = new byte[2048];
    		int count = reader.read(bytes);
    		
    		while(count != -1) 
    		{
    			writer.write(bytes, 0, count);
    			count = reader.read(bytes);
    		}
    		
    		buffer = writer.toByteArray();
        }
        finally 
        { 
    		writer.close();
        }     	
    }	
    
    public void load(String fileName, byte[] imageBytes)
    {
    	this.fileName = fileName;
    	// The array is kept as given, not copied, so later changes the caller makes to it show up
    	// in this image.
    	this.buffer = imageBytes;
    }
    
    public void save(String fullPath) throws IOException 
  	{   	
    	save(fullPath, false);    	  	
    }
    
    public void save(String fullPath, boolean overwrite) throws IOException 
  	{   	
    	File file = new File(fullPath);
    	
    	// With overwrite set, an existing file is deleted first; without it, an existing file
    	// raises an IOException. A path that names a directory falls through to FileOutputStream,
    	// which fails on it.
    	if(overwrite && file.exists() && !file.isDirectory())
    	{
    		file.delete();
    	}
    	else if(!overwrite && file.exists() && !file.isDirectory())
    	{
    		throw new IOException("File already exists.");
    	}
    	
    	FileOutputStream stream = new FileOutputStream(file);
    	
    	try
        {
    		save(stream);	  
        }
        finally 
        {    		  
    		stream.close();
        }    	
    }

    public void save(OutputStream outputStream) throws IOException
    {
    	// A null or empty buffer writes nothing. The stream is neither flushed nor closed here.
    	if(buffer != null && buffer.length > 0)
    	{
    		outputStream.write(buffer, 0, buffer.length);
    	}
    }
    
    public InputStream getInputStream()
    {
    	// Each call returns a new stream over the same array, starting at its beginning. It
    	// returns null when no bytes are loaded.
    	if(buffer != null)
    	{
    		return new ByteArrayInputStream(buffer);
    	}
    	else
    	{
    		return null;
    	}
    }

    private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	String relationshipID = reader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"); //r:id
    	
    	if(relationshipID != null && reader.getRelationship() != null)
    	{
    		// An id that the relationship items do not contain leaves buffer and fileName null.
    		RelationshipItem relationshipItem = reader.getRelationship().getItems().get(relationshipID);
    		
    		if(relationshipItem != null)
    		{
    			String target = Util.trim(relationshipItem.getTarget(), ".");
    			
    			SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();
        		// The lookup key is the main document folder name followed by the target as
        		// returned by Util.trim with ".". buffer becomes null when the table has no such
        		// key.
        		this.buffer = sharedSpreadsheet.getWorkbook().getInputFileTable().get(sharedSpreadsheet.getWorkbook().getMainDocumentFolderName() + target);
    			
    			// fileName is the text after the last slash of the untrimmed target; for example
    			// "../media/image1.png" gives "image1.png". With no slash, lastIndexOf is -1 and
    			// the whole target is used.
    			int index = relationshipItem.getTarget().lastIndexOf("/");
    			this.fileName = relationshipItem.getTarget().substring(index + 1);
    		}
    	}
  
    	// Skips all remaining events up to the picture end element, so the caller resumes after
    	// it.
    	while(true)
	    {
	    	if(reader.get().isEndElement() && 
					reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && 
					reader.get().getLocalName().equals("picture") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
    		{
    			break;
    		}
    		
    		reader.get().next();
	    }	
    }
    
    @Override
    public BackgroundImage clone()
    {
    	BackgroundImage copy = new BackgroundImage();
    	
    	if(buffer != null)
    	{
    		// The bytes are copied, so the clone and the original can change their buffers
    		// independently.
    		copy.buffer = new byte[buffer.length];
    		System.arraycopy(buffer, 0, copy.buffer, 0, buffer.length);    		
    	}    	
    	
    	copy.fileName = fileName;
    	
    	return copy;
    }
    
    @Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();		
				
		builder.append("<picture");
		
		String id = null;
		
		if(buffer != null && buffer.length > 0)
		{			
			// The id depends on this instance's hash code; for example 42 gives "rId42". Without
			// bytes, the element is written as <picture/> with no r:id.
			id = "rId" + hashCode();
		}	
		
		if(id != null)
    	{
    		builder.append(" r:id=\"" + Util.encodeEscapeCharacters(id) + "\"");
        }    	
		
		builder.append("/>");		
		
		return builder.toString();
	}
    
    public String getFileName()
	{
		return fileName;
	}  
    
    public byte[] getBuffer()
	{
		return buffer;
	}

	public void setBuffer(byte[] buffer) 
	{
		this.buffer = buffer;
	}     
}
