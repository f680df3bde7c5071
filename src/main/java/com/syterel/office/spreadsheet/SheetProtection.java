/*
 * Holds the lock flags and password of a sheetProtection element, filled either through setters or
 * from the attributes of a StAX element, and writes them back as one self-closing sheetProtection
 * tag. Each flag starts at a declared default, and both reading and writing work against those
 * defaults. Reading overwrites a flag only when its attribute is present and non-empty, and
 * toString emits an attribute only when the flag differs from its default. The reading constructor
 * consumes the element and leaves the stream on its end tag. clone copies every field into a fresh
 * instance made by the no-argument constructor.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class SheetProtection
{
	 /**
	  * This flag, and the other insert, delete, format, pivot table and sort flags, default to
	  * true. These defaults decide which attributes toString writes, so changing one changes the
	  * output of every instance that never touches that flag.
	  */
	 private boolean autoFilterLocked=true;
	 private boolean deleteColumnsLocked=true;
	 private boolean deleteRowsLocked=true;
	 private boolean formatCellsLocked=true;
	 private boolean formatColumnsLocked=true;
	 private boolean formatRowsLocked=true;
	 private boolean insertColumnsLocked=true;
	 private boolean insertHyperlinksLocked=true;
	 private boolean insertRowsLocked=true;
	 /**
	  * The objects, scenarios, cell selection and sheet flags default to false, so toString writes
	  * them as "1" only when they are set.
	  */
	 private boolean objectsLocked;
	 /**
	  * Holds the password attribute text exactly as read, or the result of Util.hashPassword when
	  * set through setPassword. While it is null, toString writes no password attribute.
	  */
	 private String password;
	 private boolean pivotTablesLocked=true;
	 private boolean scenariosLocked;
	 private boolean selectLockedCellsLocked;
	 private boolean selectUnlockedCellsLocked;
	 private boolean sheetLocked;
	 private boolean sortLocked=true;
	
	 /**
	  * Leaves every field at its declared default; clone relies on this before it overwrites each
	  * field.
	  */
	 public SheetProtection() 
	 {
		
	 }
	
	 /**
	  * The reader must be positioned on the sheetProtection start element, because StAX allows
	  * attribute lookups only there. On return the reader sits on the matching end element.
	  */
	 SheetProtection(InternalXMLStreamReader reader) throws XMLStreamException
	 {
		 readSheetProtection(reader);
	 }
	 
	 private void readSheetProtection(InternalXMLStreamReader reader) throws XMLStreamException 
	 {
		// A null namespace makes StAX match each attribute by local name alone. All attributes are
		// read before the loop at the end advances the stream, since attribute access is no longer
		// possible after that.
		String autoFilter = reader.get().getAttributeValue(null, "autoFilter");
		String deleteColumns = reader.get().getAttributeValue(null, "deleteColumns");
		String deleteRows = reader.get().getAttributeValue(null, "deleteRows");
		String formatCells = reader.get().getAttributeValue(null, "formatCells");
		String formatColumns = reader.get().getAttributeValue(null, "formatColumns");
		String formatRows = reader.get().getAttributeValue(null, "formatRows");
		String insertColumns = reader.get().getAttributeValue(null, "insertColumns");
		String insertHyperlinks = reader.get().getAttributeValue(null, "insertHyperlinks");
		String insertRows = reader.get().getAttributeValue(null, "insertRows");
		String objects = reader.get().getAttributeValue(null, "objects");
		String pass = reader.get().getAttributeValue(null, "password");
		String pivotTables = reader.get().getAttributeValue(null, "pivotTables");
		String scenarios = reader.get().getAttributeValue(null, "scenarios");
		String selectLockedCells = reader.get().getAttributeValue(null, "selectLockedCells");
		String selectUnlockedCell = reader.get().getAttributeValue(null, "selectUnlockedCells");
		String sheet = reader.get().getAttributeValue(null, "sheet");
		String sort = reader.get().getAttributeValue(null, "sort");
		
		// An absent or empty attribute keeps the field's default instead of being parsed, so a
		// file that omits autoFilter leaves it true.
		if(autoFilter != null && autoFilter.length() > 0)
		{
			autoFilterLocked = SpreadsheetEnumUtil.parseBoolean(autoFilter);
		}
		
		if(deleteColumns != null && deleteColumns.length() > 0)
		{
			deleteColumnsLocked = SpreadsheetEnumUtil.parseBoolean(deleteColumns);
		}
		
		if(deleteRows != null && deleteRows.length() > 0)
		{
			deleteRowsLocked = SpreadsheetEnumUtil.parseBoolean(deleteRows);
		}
		
		if(formatCells != null && formatCells.length() > 0)
		{
			formatCellsLocked = SpreadsheetEnumUtil.parseBoolean(formatCells);
		}
		
		if(formatColumns != null && formatColumns.length() > 0)
		{
			formatColumnsLocked = SpreadsheetEnumUtil.parseBoolean(formatColumns);
		}
		
		if(formatRows != null && formatRows.length() > 0)
		{
			formatRowsLocked = SpreadsheetEnumUtil.parseBoolean(formatRows);
		}
		
		if(insertColumns != null && insertColumns.length() > 0)
		{
			insertColumnsLocked = SpreadsheetEnumUtil.parseBoolean(insertColumns);
		}
		
		if(insertHyperlinks != null && insertHyperlinks.length() > 0)
		{
			insertHyperlinksLocked = SpreadsheetEnumUtil.parseBoolean(insertHyperlinks);
		}
		
		if(insertRows != null && insertRows.length() > 0)
		{
			insertRowsLocked = SpreadsheetEnumUtil.parseBoolean(insertRows);
		}
		
		if(objects != null && objects.length() > 0)
		{
			objectsLocked = SpreadsheetEnumUtil.parseBoolean(objects);
		}
		
		// Unlike the flags, the password is checked only for null, so an empty attribute value is
		// stored and written back out. The text is kept as read and is not passed through
		// Util.hashPassword.
		if(pass != null)
		{
			password = pass;
		}
		
		if(pivotTables != null && pivotTables.length() > 0)
		{
			pivotTablesLocked = SpreadsheetEnumUtil.parseBoolean(pivotTables);
		}
		
		if(scenarios != null && scenarios.length() > 0)
		{
			scenariosLocked = SpreadsheetEnumUtil.parseBoolean(scenarios);
		}
		
		if(selectLockedCells != null && selectLockedCells.length() > 0)
		{
			selectLockedCellsLocked = SpreadsheetEnumUtil.parseBoolean(selectLockedCells);
		}
		
		if(selectUnlockedCell != null && selectUnlockedCell.length() > 0)
		{
			selectUnlockedCellsLocked = SpreadsheetEnumUtil.parseBoolean(selectUnlockedCell);
		}
		
		if(sheet != null && sheet.length() > 0)
		{
			sheetLocked = SpreadsheetEnumUtil.parseBoolean(sheet);
		}
		
		if(sort != null && sort.length() > 0)
		{
			sortLocked = SpreadsheetEnumUtil.parseBoolean(sort);
		}
		
		// Steps forward until the end tag of sheetProtection in namespace Util.S. For a
		// self-closing element StAX still reports a separate end event, so this advances once.
		// Stopping on the end tag rather than past it leaves the next step to the caller's loop.
		while (!(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null &&
				reader.get().getLocalName().equals("sheetProtection") && reader.get().getNamespaceURI().equals(Util.S) ))
		{
			reader.get().next();
		}
	 }
	
	/**
	 * Builds the copy with the public constructor instead of Object.clone, so no
	 * CloneNotSupportedException can arise. The password string reference is shared by both
	 * instances, and strings cannot be changed.
	 */
	@Override
	public SheetProtection clone()
	{
		SheetProtection SheetProtection= new SheetProtection();
		
		SheetProtection.autoFilterLocked = this.autoFilterLocked;  
		SheetProtection.deleteColumnsLocked = this.deleteColumnsLocked;
		SheetProtection.deleteRowsLocked = this.deleteRowsLocked;
		SheetProtection.formatCellsLocked = this.formatCellsLocked;
		SheetProtection.formatColumnsLocked = this.formatColumnsLocked;
		SheetProtection.formatRowsLocked = this.formatRowsLocked;
		SheetProtection.insertColumnsLocked = this.insertColumnsLocked;
		SheetProtection.insertHyperlinksLocked = this.insertHyperlinksLocked;
		SheetProtection.insertRowsLocked = this.insertRowsLocked;
		SheetProtection.objectsLocked = this.objectsLocked;
		SheetProtection.password = this.password;
		SheetProtection.pivotTablesLocked = this.pivotTablesLocked;
		SheetProtection.scenariosLocked = this.scenariosLocked;
		SheetProtection.selectLockedCellsLocked = this.selectLockedCellsLocked;
		SheetProtection.selectUnlockedCellsLocked = this.selectUnlockedCellsLocked;
		SheetProtection.sheetLocked = this.sheetLocked;
		SheetProtection.sortLocked = this.sortLocked;

		return SheetProtection;
	}
	
	/**
	 * Attributes follow a fixed order. For example, a default instance with only sheetLocked set
	 * to true and sortLocked set to false yields <sheetProtection sheet="1" sort="0"/>.
	 */
	@Override
	public String toString()
    {
		// Attributes are appended only where they differ from the starting values. The attribute
		// name selectUnlockedCells matches the name used when reading.
		String xml = "";

		
		// A true value equals the default and is omitted; only false writes autoFilter="0".
		if(!autoFilterLocked)
		{
			xml += " autoFilter=\"0\""; 
		}
        
        if(!deleteColumnsLocked)
        {
        	xml += " deleteColumns=\"0\"";
        }
        
        if(!deleteRowsLocked)
        {
        	xml += " deleteRows=\"0\"";
        }
        
        if(!formatCellsLocked)
        {
        	xml += " formatCells=\"0\"";
        }
        
        if(!formatColumnsLocked)
        {
        	xml += " formatColumns=\"0\"";
        }
        
        if(!formatRowsLocked)
        {
        	xml += " formatRows=\"0\"";
        }
        
        if(!insertColumnsLocked)
        {
        	xml += " insertColumns=\"0\"";
        }
        
        if(!insertHyperlinksLocked)
        {
        	xml += " insertHyperlinks=\"0\"";
        }
        
        if(!insertRowsLocked)
        {
        	xml += " insertRows=\"0\"";
        }
        
        // Flags that default to false are written as "1" when true, while the default-true flags
        // around them write "0" when false.
        if(objectsLocked)
        {
        	xml += " objects=\"1\"";
        }
        
        // The stored value, whether hashed or read raw, is passed through
        // Util.encodeEscapeCharacters before it is placed inside the quotes.
        if(password != null)
        {
        	xml += " password=\"" + Util.encodeEscapeCharacters(password) + "\"";
        }
        
        if(!pivotTablesLocked)
        {
        	xml += " pivotTables=\"0\"";
        }
        
        if(scenariosLocked)
        {
        	xml += " scenarios=\"1\"";
        }
        
        if(selectLockedCellsLocked)
        {
        	xml += " selectLockedCells=\"1\"";
        }
        
        if(selectUnlockedCellsLocked)
        {
        	xml += " selectUnlockedCells=\"1\"";
        }
        
        if(sheetLocked)
        {
        	xml += " sheet=\"1\"";
        }
        
        if(!sortLocked)
        {
        	xml += " sort=\"0\"";
        }
		
		return "<sheetProtection" + xml + "/>";
    }
	
	/**
	 * Each accessor pair below reads or writes one field directly, with no checks. Only
	 * setPassword transforms its input.
	 */
	public boolean isAutoFilterLocked() 
	{
		return autoFilterLocked;
	}

	public void setAutoFilterLocked(boolean autoFilterLocked)
	{
		this.autoFilterLocked = autoFilterLocked;
	}
	
	public boolean isDeleteColumnsLocked() 
	{
		return deleteColumnsLocked;
	}

	public void setDeleteColumnsLocked(boolean deleteColumnsLocked)
	{
		this.deleteColumnsLocked = deleteColumnsLocked;
	}
    
    public boolean isDeleteRowsLocked() 
    {
		return deleteRowsLocked;
	}
	
	public void setDeleteRowsLocked(boolean deleteRowsLocked)
	{
		this.deleteRowsLocked = deleteRowsLocked;
	}
    
    public boolean isFormatCellsLocked()
    {
		return formatCellsLocked;
	}
	
	public void setFormatCellsLocked(boolean formatCellsLocked) 
	{
		this.formatCellsLocked = formatCellsLocked;
	}
    
    public boolean isFormatColumnsLocked() 
    {
		return formatColumnsLocked;
	}
	
	public void setFormatColumnsLocked(boolean formatColumnsLocked) 
	{
		this.formatColumnsLocked = formatColumnsLocked;
	}
    
    public boolean isFormatRowsLocked() 
    {
		return formatRowsLocked;
	}
	
	public void setFormatRowsLocked(boolean formatRowsLocked) 
	{
		this.formatRowsLocked = formatRowsLocked;
	}
    
    public boolean isInsertColumnsLocked() 
    {
		return insertColumnsLocked;
	}
	
	public void setInsertColumnsLocked(boolean insertColumnsLocked) 
	{
		this.insertColumnsLocked = insertColumnsLocked;
	}
    
    public boolean isInsertHyperlinksLocked()
    {
		return insertHyperlinksLocked;
	}
	
	public void setInsertHyperlinksLocked(boolean insertHyperlinksLocked) 
	{
		this.insertHyperlinksLocked = insertHyperlinksLocked;
	}
    
    public boolean isInsertRowsLocked() 
    {
		return insertRowsLocked;
	}
	
	public void setInsertRowsLocked(boolean insertRowsLocked) 
	{
		this.insertRowsLocked = insertRowsLocked;
	}
    
    public boolean isObjectsLocked() 
    {
		return objectsLocked;
	}
	
	public void setObjectsLocked(boolean objectsLocked)
	{
		this.objectsLocked = objectsLocked;
	}
    
	/**
	 * Returns the stored form: raw attribute text after reading, or the result of
	 * Util.hashPassword after setPassword, not the text that was passed in.
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Stores Util.hashPassword of the argument instead of the argument itself. Null is ignored, so
	 * once a password is present this setter cannot clear it.
	 */
	public void setPassword(String password) 
	{
		if(password != null)
		{
			this.password = Util.hashPassword(password);
		}
	}
	
	public boolean isPivotTablesLocked() 
	{
		return pivotTablesLocked;
	}
	
	public void setPivotTablesLocked(boolean pivotTablesLocked)
	{
		this.pivotTablesLocked = pivotTablesLocked;
	}
	
	public boolean isScenariosLocked() 
	{
		return scenariosLocked;
	}

	public void setScenariosLocked(boolean scenariosLocked) 
	{
		this.scenariosLocked = scenariosLocked;
	}
	
	public boolean isSelectLockedCellsLocked() 
	{
		return selectLockedCellsLocked;
	}

	public void setSelectLockedCellsLocked(boolean selectLockedCellsLocked) 
	{
		this.selectLockedCellsLocked = selectLockedCellsLocked;
	}
	
	public boolean isSelectUnlockedCellsLocked() 
	{
		return selectUnlockedCellsLocked;
	}

	public void setSelectUnlockedCellsLocked(boolean selectUnlockedCellsLocked) 
	{
		this.selectUnlockedCellsLocked = selectUnlockedCellsLocked;
	}
	
	public boolean isSheetLocked() 
	{
		return sheetLocked;
	}

	public void setSheetLocked(boolean sheetLocked) 
	{
		this.sheetLocked = sheetLocked;
	}
	
	public boolean isSortLocked() 
	{
		return sortLocked;
	}

	public void setSortLocked(boolean sortLocked)
	{
		this.sortLocked = sortLocked;
	}
}
