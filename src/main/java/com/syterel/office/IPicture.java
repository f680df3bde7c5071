package com.syterel.office;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A picture held in a document: the bytes of the image file together with its file name, which
 * can be read back or saved as a file.
 */
public interface IPicture
{
	public InputStream getInputStream();

	public void save(String filePath) throws IOException;

	public void save(String filePath, boolean overwrite) throws IOException;

	public void save(OutputStream outputStream) throws IOException;

	public String getFileName();

	public byte[] getBuffer();

	public void setBuffer(byte[] buffer);
}
