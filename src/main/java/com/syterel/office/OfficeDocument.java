package com.syterel.office;

import com.syterel.office.themes.Theme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLStreamException;

/**
 * An Office Open XML package: a zip of parts, the content type of each part, and the
 * relationships between them. Opening reads every part into inputFileTable and the content types
 * into contentTypeTable; the document type then parses its parts from there. Saving writes the
 * parts that the document type adds through addFile.
 */
public abstract class OfficeDocument
{
	/**
	 * Every part of the opened package by its zip path, such as "xl/workbook.xml".
	 */
	protected FileTable inputFileTable = new FileTable();

	/**
	 * Extra files written into the package as they are, by path.
	 */
	protected FileTable customFileTable = new FileTable();

	protected ContentTypeTable contentTypeTable = new ContentTypeTable();

	/**
	 * The package relationships (_rels/.rels) and those of the main part.
	 */
	protected Relationship packageRelationship = new Relationship();
	protected Relationship documentRelationship = new Relationship();

	protected CoreProperties coreProperty = new CoreProperties();
	protected ApplicationProperties applicationProperty;
	protected CustomProperties customProperties = new CustomProperties();

	protected Theme theme;

	/**
	 * The VBA project of a macro-enabled document, or null.
	 */
	protected byte[] macro;

	/**
	 * Folder and file name of the main part, "xl" and "workbook.xml".
	 */
	protected String mainDocumentFolderName = "";
	protected String mainDocumentFileName = "";

	/**
	 * The package being written, while a save runs.
	 */
	protected ZipOutputStream outputStream;

	public abstract void open(String path) throws IOException, XMLStreamException;

	public abstract void open(InputStream inputStream) throws IOException, XMLStreamException;

	public abstract void save(String path) throws IOException;

	public abstract void save(String path, boolean overwrite) throws IOException;

	public abstract void save(OutputStream outputStream) throws IOException;

	public abstract InputStream getInputStream() throws IOException;

	public abstract byte[] getBytes() throws IOException;

	@Override
	public abstract OfficeDocument clone();

	/**
	 * The name of the application that last saved the document.
	 */
	public abstract String getApplicationName();

	public abstract void setApplicationName(String value);

	/**
	 * Reads every part of the zip into inputFileTable, the content types into contentTypeTable,
	 * the package relationships and the document properties. The caller's stream is not closed.
	 * A stream that is no package, or has no [Content_Types].xml, throws FileFormatException.
	 */
	protected void openImplementation(InputStream inputStream) throws IOException, XMLStreamException
	{
		inputFileTable = new FileTable();

		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipEntry entry;
		byte[] buffer = new byte[8192];

		while ((entry = zipInputStream.getNextEntry()) != null)
		{
			if (entry.isDirectory())
			{
				continue;
			}

			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int count;

			while ((count = zipInputStream.read(buffer)) != -1)
			{
				content.write(buffer, 0, count);
			}

			String name = entry.getName();

			if (name.startsWith("/"))
			{
				name = name.substring(1);
			}

			inputFileTable.put(name, content.toByteArray());
		}

		byte[] contentTypes = inputFileTable.get("[Content_Types].xml");

		if (contentTypes == null)
		{
			throw new FileFormatException("[Content_Types].xml missing");
		}

		contentTypeTable = new ContentTypeTable(contentTypes);
		packageRelationship = new Relationship(inputFileTable.get("_rels/.rels"));

		String path = contentTypeTable.getPartName("application/vnd.openxmlformats-package.core-properties+xml");

		if (path != null && inputFileTable.get(path) != null)
		{
			coreProperty = new CoreProperties(inputFileTable.get(path));
		}

		path = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.extended-properties+xml");

		if (path != null && inputFileTable.get(path) != null)
		{
			applicationProperty = new ApplicationProperties(inputFileTable.get(path));
		}

		path = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.custom-properties+xml");

		if (path != null && inputFileTable.get(path) != null)
		{
			customProperties = new CustomProperties(inputFileTable.get(path));
		}
	}

	/**
	 * Writes a part, UTF-8 encoded, into the package being saved.
	 */
	protected void addFile(String path, String content) throws IOException
	{
		addFile(path, content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes a part into the package being saved; null content gives an empty part.
	 */
	protected void addFile(String path, byte[] content) throws IOException
	{
		outputStream.putNextEntry(new ZipEntry(path));

		if (content != null)
		{
			outputStream.write(content);
		}

		outputStream.closeEntry();
	}

	public FileTable getInputFileTable()
	{
		return inputFileTable;
	}


	public String getMainDocumentFolderName()
	{
		return mainDocumentFolderName;
	}


	public Theme getTheme()
	{
		return theme;
	}

	public String getTitle()
	{
		return coreProperty.getTitle();
	}

	public void setTitle(String title)
	{
		coreProperty.setTitle(title);
	}

	public String getSubject()
	{
		return coreProperty.getSubject();
	}

	public void setSubject(String subject)
	{
		coreProperty.setSubject(subject);
	}

	public String getCreator()
	{
		return coreProperty.getCreator();
	}

	public void setCreator(String creator)
	{
		coreProperty.setCreator(creator);
	}

	public Date getCreated()
	{
		return coreProperty.getCreated();
	}

	public void setCreated(Date created)
	{
		coreProperty.setCreated(created);
	}
}
