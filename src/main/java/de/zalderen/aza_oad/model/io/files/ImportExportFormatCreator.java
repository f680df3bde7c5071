/*
 * Builds, reads and extends a one-sheet .xlsx file that lists LoRa devices, one per row under six
 * named column headers. The template method writes those headers into row 1. The three readers
 * each open the workbook from a stream and take its first sheet. They map header names found in
 * row 1, ignoring case, to column positions, then read each later row through getCellValue. All
 * three need every header present before any data row is handled; they differ in whether they
 * collect all devices, stop at one match, or reject a known DevEui and append a new row.
 */
package de.zalderen.aza_oad.model.io.files;

import android.content.Context;
import android.os.Build;

import com.syterel.office.spreadsheet.Cell;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.Row;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.Worksheet;
import com.syterel.office.spreadsheet.styles.CellFormat;

import de.zalderen.aza_oad.model.io.exceptions.DoubleItemException;
import de.zalderen.aza_oad.model.io.exceptions.EmptyExcelFileExcetion;
import de.zalderen.aza_oad.model.io.exceptions.WrongExcelFileFormatException;
import de.zalderen.fast_connections.model.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public abstract class ImportExportFormatCreator {
	
	
	/**
	 * Header texts written by the template and matched ignoring case when reading, so a file made
	 * elsewhere must use these names in row 1, in any column order.
	 */
	public static final String COLUMN_HEADER_DEVEUI = "DevEui";
	public static final String COLUMN_HEADER_ABP_APPLICATIONID = "ABP_ApplicationID";
	public static final String COLUMN_HEADER_ABP_NETWORKSESSIONKEY = "ABP_NetworkSessionKey";
	public static final String COLUMN_HEADER_OTAA_APPLICATIONKEY = "OTAA_ApplicationKey";
	public static final String COLUMN_HEADER_OTAA_JOINEUI = "OTAA_JoinEui";
	public static final String COLUMN_HEADER_PROTOCOL = "PROTOCOL";
	
	/**
	 * Protocol values; the readers in this file copy the PROTOCOL column as plain text and never
	 * compare it with these.
	 */
	public static final String PROTOCOL_ABP = "ABP";
	public static final String PROTOCOL_OTAA = "OTAA";
	
	public static final String FILE_ENDING_EXCEL = ".xlsx";
	


			
			
	/**
	 * Builds a new workbook whose only sheet holds the bold 18-pt Arial header row and serializes
	 * it to bytes; any exception while building or serializing is swallowed and null is returned,
	 * so callers must check for null.
	 */
	public static byte[] createLoraExcelImportTemplate(Context context) {
    	try {
    		
    		Workbook workbook = new Workbook();

    		workbook.setCreated(new Date());
    		// Creator metadata combines the device manufacturer and model, the app package name
    		// and the version code and name from MyApplication.
    		workbook.setCreator(Build.MANUFACTURER + " / " + Build.MODEL + " | " + context.getPackageName() + "(" + MyApplication.getAppVersionCode() + " / " + MyApplication.getAppVersionName() +  ")");
    		workbook.setSubject("LoRa import template");

    		Font font = new Font();
    		font.setSize(18);
    		font.setName("Arial");
    		font.setBold(true);
    		
    		// One format instance is shared by all six header cells.
    		CellFormat cellFormat = new CellFormat();
    		cellFormat.setFont(font);
    		
    		
    		Worksheet sheet = new Worksheet("Logger Template");
    		// Added as the workbook's first sheet, which is the sheet all three readers open with
    		// get(0).
    		workbook.getSheets().add(sheet);
    		
    		Cell cell = new Cell(COLUMN_HEADER_DEVEUI);
    		cell.setFormat(cellFormat);
    		// Arguments are column then row, both counted from 1; only the column changes across
    		// the six headers, so they fill columns 1 to 6 of row 1. The readers locate headers by
    		// name, so this order is not required by them.
    		sheet.set(1, 1, cell);
    		
    		cell = new Cell(COLUMN_HEADER_ABP_APPLICATIONID);
    		cell.setFormat(cellFormat);
    		sheet.set(2, 1, cell);
    		
    		cell = new Cell(COLUMN_HEADER_ABP_NETWORKSESSIONKEY);
    		cell.setFormat(cellFormat);
    		sheet.set(3, 1, cell);
    		
    		cell = new Cell(COLUMN_HEADER_OTAA_APPLICATIONKEY);
    		cell.setFormat(cellFormat);
    		sheet.set(4, 1, cell);
    		
    		cell = new Cell(COLUMN_HEADER_OTAA_JOINEUI);
    		cell.setFormat(cellFormat);
    		sheet.set(5, 1, cell);
    		
    		cell = new Cell(COLUMN_HEADER_PROTOCOL);
    		cell.setFormat(cellFormat);
    		sheet.set(6, 1, cell);
    		
    		return workbook.getBytes();
    		
    	}catch(Exception ex) {
    		return null;
    	}
	}
	
	
	
	
	/**
	 * Reads every data row into a map keyed by DevEui with spaces removed. Throws
	 * EmptyExcelFileExcetion when the sheet has at most one row or no row yields a usable DevEui.
	 * Throws WrongExcelFileFormatException when a data row is reached but some header was not
	 * found.
	 */
	public static HashMap<String, LoraDataSettings> loadLoraExcelImportFile(InputStream excelFile) throws IOException, XMLStreamException, WrongExcelFileFormatException, EmptyExcelFileExcetion {
		
		Workbook workbook = new Workbook(excelFile);
		
        // Only the first sheet is read; any other sheets are ignored.
        Worksheet worksheet = (Worksheet) workbook.getSheets().get(0);
        
        List<Row> rows = worksheet.getRows();
        
        // Zero or one row means at most a header, so there is nothing to import.
        if(rows.size() <= 1) {
        	throw new EmptyExcelFileExcetion("Excel file is empty.");
        }
        
        
        HashMap<String, LoraDataSettings> returnHashMap = new HashMap<String, LoraDataSettings>();
        
        // -1 marks a header not found yet; once found, each holds the 0-based position in row 1's
        // cell list where its name appeared.
        int devEuiColumn = -1;
        int abpApplicationIdColumn = -1;
        int abpNetworkSessionKeyColumn = -1;
        int otaaApplicationKeyColumn = -1;
        int otaaJoinEuiColumn = -1;
        int protocolColumn = -1;
        
        String devEui = null;
        String abpAppId = null;
        String abpNetworkSession = null;
        String otaaAppKey = null;
        String otaaJoinEui = null;
        String protocol = null;
        
        
        LoraDataSettings loraDataSettings;
        
        
        
        for (Row row : rows) {
        	long rowNumber = row.getIndex();
        	List<Cell> cells = row.getCells();
        	
        	// Row 1 is the header row; row indexes start at 1, as in the template.
        	if(rowNumber == 1) {
        		for(int x = 0; x < cells.size(); x++) {
            		Cell cell = cells.get(x); 
        			String value = cell != null ? cell.getValue() : null;
        			// Empty header cells are skipped; if a name appears twice, the later column
        			// wins because x only grows.
        			if(value == null) continue;
                    if(value.equalsIgnoreCase(COLUMN_HEADER_DEVEUI)) {
                    	devEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_APPLICATIONID)) {
                    	abpApplicationIdColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_NETWORKSESSIONKEY)) {
                    	abpNetworkSessionKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_APPLICATIONKEY)) {
                    	otaaApplicationKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_JOINEUI)) {
                    	otaaJoinEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_PROTOCOL)) {
                    	protocolColumn = x;
                    }
            	}
        	}else {
        		
        		// Checked on every data row, so a file missing a header throws at its first data
        		// row. A header-only file never gets here and is reported as empty instead.
        		if(devEuiColumn == -1 || abpApplicationIdColumn == -1 || abpNetworkSessionKeyColumn == -1 || otaaApplicationKeyColumn == -1 || otaaJoinEuiColumn == -1 || protocolColumn == -1) {
        			throw new WrongExcelFileFormatException("Wrong file fomat.");
        		}
        		devEui = getCellValue(cells, devEuiColumn);
        		abpAppId = getCellValue(cells, abpApplicationIdColumn);
        		abpNetworkSession = getCellValue(cells, abpNetworkSessionKeyColumn);
        		otaaAppKey = getCellValue(cells, otaaApplicationKeyColumn);
        		otaaJoinEui = getCellValue(cells, otaaJoinEuiColumn);
        		protocol = getCellValue(cells, protocolColumn);
        		
        		// Skips rows with no DevEui or a one-character one. A DevEui already in the map
        		// keeps its first row. The map lookup is case-sensitive, so "a1b2" and "A1B2" are
        		// both kept.
        		if(devEui == null || devEui.length() <= 1 || returnHashMap.containsKey(devEui)) {
        			continue;
        		}
        		
        		
        		loraDataSettings = new LoraDataSettings(devEui, abpAppId, abpNetworkSession, otaaAppKey, otaaJoinEui, protocol);
        		
        		returnHashMap.put(devEui, loraDataSettings);
        		 
        		
				
			}
			
		}
		
        // An empty map here means every data row was skipped, e.g. a header followed only by rows
        // with blank DevEui cells.
        if(returnHashMap.isEmpty()) {
        	throw new EmptyExcelFileExcetion("Excel file is empty.");
        }else {
        	return returnHashMap;
        }
		
	}
	
	
	
	
	/**
	 * Reads the same layout as loadLoraExcelImportFile but returns the first row whose DevEui
	 * equals lookupDevEui ignoring case, or null if none does or lookupDevEui is null.
	 * lookupDevEui is compared as given while cell values have spaces removed, so a lookup of "A1
	 * B2" never matches.
	 */
	public static LoraDataSettings getSettingsFromExcelImportFile(InputStream excelFile, String lookupDevEui) throws IOException, XMLStreamException, WrongExcelFileFormatException, EmptyExcelFileExcetion {
		
		if(lookupDevEui == null) return null;
		
		
		Workbook workbook = new Workbook(excelFile);
        Worksheet worksheet = (Worksheet) workbook.getSheets().get(0);
        List<Row> rows = worksheet.getRows();
        
        if(rows.size() <= 1) {
        	throw new EmptyExcelFileExcetion("Excel file is empty.");
        }
        
        
        
        int devEuiColumn = -1;
        int abpApplicationIdColumn = -1;
        int abpNetworkSessionKeyColumn = -1;
        int otaaApplicationKeyColumn = -1;
        int otaaJoinEuiColumn = -1;
        int protocolColumn = -1;
        
        String devEui = null;
        String abpAppId = null;
        String abpNetworkSession = null;
        String otaaAppKey = null;
        String otaaJoinEui = null;
        String protocol = null;
        
        
        LoraDataSettings loraDataSettings;
        
        
        
        for (Row row : rows) {
            
        	long rowNumber = row.getIndex();
        	List<Cell> cells = row.getCells();
        	
        	if(rowNumber == 1) {
        		
        		for(int x = 0; x < cells.size(); x++) {
            		Cell cell = cells.get(x); 
        			String value = cell != null ? cell.getValue() : null;
        			if(value == null) continue;
                    if(value.equalsIgnoreCase(COLUMN_HEADER_DEVEUI)) {
                    	devEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_APPLICATIONID)) {
                    	abpApplicationIdColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_NETWORKSESSIONKEY)) {
                    	abpNetworkSessionKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_APPLICATIONKEY)) {
                    	otaaApplicationKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_JOINEUI)) {
                    	otaaJoinEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_PROTOCOL)) {
                    	protocolColumn = x;
                    }
            	}
        		
        		
        	}else {
        		
        		// All headers are known after row 1, so a missing one throws at the first data
        		// row, before any match can be returned.
        		if(devEuiColumn == -1 || abpApplicationIdColumn == -1 || abpNetworkSessionKeyColumn == -1 || otaaApplicationKeyColumn == -1 || otaaJoinEuiColumn == -1 || protocolColumn == -1) {
        			throw new WrongExcelFileFormatException("Wrong file fomat.");
        		}
        		
        		
        		
        		devEui = getCellValue(cells, devEuiColumn);
        		
        		abpAppId = getCellValue(cells, abpApplicationIdColumn);
        		
        		abpNetworkSession = getCellValue(cells, abpNetworkSessionKeyColumn);
        		
        		otaaAppKey = getCellValue(cells, otaaApplicationKeyColumn);
        		
        		otaaJoinEui = getCellValue(cells, otaaJoinEuiColumn);
        		
        		protocol = getCellValue(cells, protocolColumn);
        		
        		
        		
        		// Repeated DevEuis are not tracked here; the earliest matching row wins.
        		if(devEui == null || devEui.length() <= 1) continue;
        		

        		
        		if(devEui.equalsIgnoreCase(lookupDevEui)) {
        			
        			loraDataSettings = new LoraDataSettings(devEui, abpAppId, abpNetworkSession, otaaAppKey, otaaJoinEui, protocol);
        			
            		return loraDataSettings;
        		}
        		
        	}
			
		}
		
        return null;
		
	}
	
	
	
	
	/**
	 * Checks that the new device's DevEui is not yet in the sheet, then writes it into a new row
	 * after the existing ones and returns the whole workbook as bytes. Returns null for null
	 * settings or when the header row lacks any of the six names. Throws DoubleItemException
	 * carrying the cleaned DevEui when a row already has it.
	 */
	public static byte[] addLoraDataSettingsToExcelImportFile(InputStream excelFile, LoraDataSettings loraDataSettings) throws IOException, XMLStreamException, WrongExcelFileFormatException, DoubleItemException, EmptyExcelFileExcetion {
		
		if(loraDataSettings == null) return null;
		
		Workbook workbook = new Workbook(excelFile);
        Worksheet worksheet = (Worksheet) workbook.getSheets().get(0);
        List<Row> rows = worksheet.getRows();
        
        // A header-only sheet of one row is accepted here, since it is where the first device gets
        // appended.
        if(rows.size() < 1) {
        	throw new EmptyExcelFileExcetion("Excel file is empty.");
        }
		
		
        int devEuiColumn = -1;
        int abpApplicationIdColumn = -1;
        int abpNetworkSessionKeyColumn = -1;
        int otaaApplicationKeyColumn = -1;
        int otaaJoinEuiColumn = -1;
        int protocolColumn = -1;
        
        String devEui = null;
        
        
        for (Row row : rows) {
        	long rowNumber = row.getIndex();
        	List<Cell> cells = row.getCells();
        	
        	if(rowNumber == 1) {
        		
        		for(int x = 0; x < cells.size(); x++) {
            		Cell cell = cells.get(x); 
        			String value = cell != null ? cell.getValue() : null;
        			if(value == null) continue;
                    if(value.equalsIgnoreCase(COLUMN_HEADER_DEVEUI)) {
                    	devEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_APPLICATIONID)) {
                    	abpApplicationIdColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_ABP_NETWORKSESSIONKEY)) {
                    	abpNetworkSessionKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_APPLICATIONKEY)) {
                    	otaaApplicationKeyColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_OTAA_JOINEUI)) {
                    	otaaJoinEuiColumn = x;
                    }else if(value.equalsIgnoreCase(COLUMN_HEADER_PROTOCOL)) {
                    	protocolColumn = x;
                    }
            	}
        		
        	}else {
        		
        		if(devEuiColumn == -1 || abpApplicationIdColumn == -1 || abpNetworkSessionKeyColumn == -1 || otaaApplicationKeyColumn == -1 || otaaJoinEuiColumn == -1 || protocolColumn == -1) {
        			throw new WrongExcelFileFormatException("Wrong file fomat.");
        		}
        		
        		devEui = getCellValue(cells, devEuiColumn);
        		
        		
        		
        		// The new DevEui gets its spaces removed, as getCellValue does for sheet values,
        		// and is then compared ignoring case; it is recomputed on every data row.
        		String compDevEui = loraDataSettings.getDevEuiString().trim().replaceAll(" ", "");
        		
        		if(devEui == null || devEui.length() <= 1) continue;
        		
        		//Make sure device is not already attached to excel file;
        		if(devEui.equalsIgnoreCase(compDevEui)) {
        			
        			throw new DoubleItemException(compDevEui);
        			
        		}
        		
        	}
			
		}
        
        
        
        // Repeated after the loop because a header-only sheet never reaches the check inside it;
        // incomplete headers then give null rather than an exception.
        if(devEuiColumn == -1 || abpApplicationIdColumn == -1 || abpNetworkSessionKeyColumn == -1 || otaaApplicationKeyColumn == -1 || otaaJoinEuiColumn == -1 || protocolColumn == -1) {
        	return null;
		}
        

        
        
        
        // With rows numbered from 1 and no gaps, the row count plus one is the first free row: a
        // header plus three devices is 4 rows, so the new device goes to row 5.
        int creationRow = rows.size() + 1;
        
        
        
        // Positions found in row 1 are 0-based list indexes, while set takes 1-based columns,
        // hence the +1. The getter values are written as they are, so the stored DevEui keeps any
        // spaces.
        worksheet.set(devEuiColumn + 1, creationRow, new Cell(loraDataSettings.getDevEuiString()));
        worksheet.set(abpApplicationIdColumn + 1, creationRow, new Cell(loraDataSettings.getAbpApplicationidString()));
        worksheet.set(abpNetworkSessionKeyColumn + 1, creationRow, new Cell(loraDataSettings.getAbpNetworksessionkeyString()));
        worksheet.set(otaaApplicationKeyColumn + 1, creationRow, new Cell(loraDataSettings.getOtaaApplicationkeyString()));
        worksheet.set(otaaJoinEuiColumn + 1, creationRow, new Cell(loraDataSettings.getOtaaJoineuiString()));
        worksheet.set(protocolColumn + 1, creationRow, new Cell(loraDataSettings.getProtocol()));
        
        
        
        return workbook.getBytes();
		
	}
	
	
	
	
	
	
	
	
	// Returns the cell's value with all spaces removed, or null if there is none.
	private static String getCellValue(List<Cell> cellList, int index) {
		// An index past the end of the row's cells means the row is shorter than the header, and
		// it is treated like an empty cell.
		if(index < cellList.size()) {
			Cell entry2 = cellList.get(index);
			if(entry2 != null){
				String value2 = entry2.getValue();
				if(value2 != null) {
					// For example " A1 B2 " becomes "A1B2"; trim strips surrounding whitespace,
					// but only space characters are removed inside, so inner tabs remain.
					return value2.trim().replaceAll(" ", "");
				}
			}
			
		}
		return null;
	}
	
	
	
	

}
