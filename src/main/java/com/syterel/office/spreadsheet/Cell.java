package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.styles.CellFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;

/*
 * Represents a cell in a worksheet.
 */
public class Cell {

	private String value;
	private String reference;
	private boolean preserveSpace = true;
	private long metaDataIndex = -1;
	private boolean showPhonetic;
	private CellFormat format;
	private CellType type = CellType.NONE;
	private long valueMetaDataIndex = -1;

	private Formula formula;
	private RichTextInline richTextInline;
	private Hyperlink hyperlink;

	/*
	 * Creates a new instance. 
	 */
	public Cell() {

	}

	/*
	 * Creates a new instance with specified number. 
	 */
	public Cell(double value) {
		this.value = Double.toString(value);
		this.type = CellType.NUMBER;
	}

	/*
	 * Creates a new instance with specified number. 
	 */
	public Cell(float value) {
		this.value = Float.toString(value);
		this.type = CellType.NUMBER;
	}

	/*
	 * Creates a new instance with specified number. 
	 */
	public Cell(int value) {
		this.value = Integer.toString(value);
		this.type = CellType.NUMBER;
	}

	/*
	 * Creates a new instance with specified boolean value. 
	 */
	public Cell(boolean value) {
		if (value) {
			this.value = "1";
		} 
		else {
			this.value = "0";
		}	

		this.type = CellType.BOOLEAN;
	}
	
	/*
	 * Creates a new instance with specified date value. 
	 */
	public Cell(Date dateValue, boolean mac1904DateSystem) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.set(1904, Calendar.JANUARY, 1, 0, 0, 0);

		if (!mac1904DateSystem) {
			calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		}

		calendar.set(Calendar.MILLISECOND, 0);

		Calendar realDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		realDateCalendar.setTime(dateValue);

		long days = (realDateCalendar.getTimeInMillis() - calendar.getTimeInMillis()) / (long)(24 * 60 * 60 * 1000);

		if (!mac1904DateSystem) {
			days += (days < 61) ? 1 : 2;
		}

		this.value = Double.toString(days);

		CellFormat tempFormat = new CellFormat();
		tempFormat.setNumberFormatID(14);

		this.setFormat(tempFormat);
	}
	
	/*
	 * Creates a new instance with specified date value. 
	 */
	public Cell(Date dateValue) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Calendar realDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		realDateCalendar.setTime(dateValue);

		double days = (realDateCalendar.getTimeInMillis() - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		this.value = Double.toString(days);

		if (days < 61) {
			value = Double.toString(days + 1);
		}
		else {
			value = Double.toString(days + 2);
		}

		CellFormat tempFormat = new CellFormat();
		tempFormat.setNumberFormatID(14);

		this.setFormat(tempFormat);
	}

	/*
	 * Creates a new instance with specified string value. 
	 */
	public Cell(String value) {
		this.value = value;
		this.type = CellType.STRING;
	}

	Cell(InternalXMLStreamReader reader) throws XMLStreamException {
		this.readXml(reader);
	}
	
	/*
	 * Gets the cell date value<br>
	 * Cells store dates as numbers, where the value represents the number of days
	 * since the start of 1900
	 */
	public Date getDateValue() {
		return getDateValue(false);
	}
	/*
	 * Gets the cell date value<br>
	 * Cells store dates as numbers, where the value represents the number of days
	 * since the start of 1900 or 1904
	 */
	public Date getDateValue(boolean mac1904DateSystem) {
		double numDate = -1.0D;
		if (value != null && value.length() > 0) {
			try {
				numDate = Double.parseDouble(value);
			}
			catch(Exception ex) {
				//Ignore
			}

			if (numDate >= 1 && !mac1904DateSystem) {
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				cal.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if (numDate < 61) {
					cal.add(Calendar.DATE, (int)(numDate - 1.0D));
				}
				else {
					cal.add(Calendar.DATE, (int)(numDate - 2.0D));
				}
				return cal.getTime();
			}
			else if (numDate >= 0 && mac1904DateSystem) {
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				cal.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.add(Calendar.DATE, (int)numDate);
				return cal.getTime();
			}
			else {
				return null;
			}
		}
		return null;
	}
	/*
	 * Reads the cell attributes and content from the XML stream.
	 */
	private void readXml(InternalXMLStreamReader reader) throws XMLStreamException {
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

		this.reference = reader.get().getAttributeValue(null, "r");

		String tempMetaDataIndex = reader.get().getAttributeValue(null, "cm");
		String tempShowPhonetic = reader.get().getAttributeValue(null, "ph");
		String tempFormatIndex = reader.get().getAttributeValue(null, "s");
		String tempType = reader.get().getAttributeValue(null, "t");
		String tempValueMetaDataIndex = reader.get().getAttributeValue(null, "vm");
		
		if (tempMetaDataIndex != null && tempMetaDataIndex.length() > 0) {
			metaDataIndex = Long.parseLong(tempMetaDataIndex);
		}
		
		if (tempShowPhonetic != null && tempShowPhonetic.length() > 0) {
			showPhonetic = SpreadsheetEnumUtil.parseBoolean(tempShowPhonetic);
		}
		
		if (tempFormatIndex != null && tempFormatIndex.length() > 0) {
			int formatIndex = Integer.parseInt(tempFormatIndex);
			
			if (formatIndex < sharedSpreadsheet.getWorkbook().getStyles().getCellFormats().size()) {
				format = (CellFormat) sharedSpreadsheet.getWorkbook().getStyles().getCellFormats().get(formatIndex);
			}
		}
		
		if (tempType != null && tempType.length() > 0) {
			type = SpreadsheetEnumUtil.parseCellType(tempType);
		}
		
		if (tempValueMetaDataIndex != null && tempValueMetaDataIndex.length() > 0) {
			valueMetaDataIndex = Long.parseLong(tempValueMetaDataIndex);
		}

		while(true)
		{
			if (reader.get().isStartElement() && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("v")) {
					String space = reader.get().getAttributeValue(null, "space");

					if (space != null && space.equals("preserve")) {
						preserveSpace = true;
					} else {
						preserveSpace = false;
					}

					value = reader.get().getElementText();

					if (type == CellType.SHARED_STRING) {
						int index = Integer.parseInt(value);

						if (index >= 0 && index < sharedSpreadsheet.getWorkbook().getSharedStrings().getItems().size()) {
							StringItem stringItem = (StringItem) sharedSpreadsheet.getWorkbook().getSharedStrings().getItems().get(index);

							if (stringItem!= null && stringItem.getText() != null) {
								preserveSpace = stringItem.getText().isPreserveSpace();
								value = stringItem.getText().getValue();
								type = CellType.STRING;
							}
							else if (stringItem != null && stringItem.getRuns().size() > 0) {
								richTextInline = new RichTextInline();
								richTextInline.getRuns().addAll(stringItem.getRuns());
								value = null;
								type = CellType.INLINE_STRING;
							}
						}
					}
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("f")) {
					formula = new Formula(reader);
				}
				else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("is")) {
					richTextInline = new RichTextInline(reader);
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("c") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE)) {
				break;
			}

			reader.get().next();
		}
	}

	/*
	 * Creates a copy of a cell.
	 */
	public Cell clone() {
		Cell copy = new Cell();

		copy.value = this.value;
		copy.preserveSpace = this.preserveSpace;
		copy.reference = this.reference;
		copy.metaDataIndex = this.metaDataIndex;
		copy.showPhonetic =  this.showPhonetic;
		
		if (this.format != null) {
			copy.format = this.format;
		}
		
		copy.type = this.type;
		copy.valueMetaDataIndex = this.valueMetaDataIndex;
		
		if (formula != null) {
			copy.formula = this.formula.clone();
		}
		
		if (richTextInline != null) {
			copy.richTextInline = this.richTextInline.clone();
		}
		
		if (hyperlink != null) {
			copy.hyperlink = this.hyperlink.clone();
		}
		
		return copy;
	}

	/*
	 * Converts a cell to a string representation.
	 */
	public String toString() {
		SharedSpreadsheet sharedSpreadsheet = SharedSpreadsheet.getInstance();

		String cellStartTag = "";

		if (reference != null) {
			cellStartTag += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (metaDataIndex > -1) {
			cellStartTag += " cm=\"" + metaDataIndex + "\"";
		}

		if (showPhonetic) {
			cellStartTag += " ph=\"1\"";
		}

		if (format != null && sharedSpreadsheet.getWorkbook() != null) {
			int index = sharedSpreadsheet.getWorkbook().getStyles().getCellFormats().indexOf(format);

			if (index >= 0) {
				cellStartTag += " s=\"" + index + "\"";
			} 
			else {
				sharedSpreadsheet.getWorkbook().getStyles().getCellFormats().add(format);
				cellStartTag += " s=\"" + (sharedSpreadsheet.getWorkbook().getStyles().getCellFormats().size() - 1) + "\"";
			}
		}
		
		String tempValue = "";
		boolean sharedStringValue = false;

		if (formula != null) {
			tempValue += formula.toString();
		}

		if (value != null) {
			if (sharedSpreadsheet.getWorkbook() != null && sharedSpreadsheet.getWorkbook().useSharedStrings() && type == CellType.STRING) {
				tempValue += "<v>" + sharedSpreadsheet.getWorkbook().getSharedStrings().getIndex(value) + "</v>";
				
				sharedStringValue = true;
			}
			else {
				tempValue += "<v" + (preserveSpace ? " xml:space=\"preserve\"" : "") + ">" + Util.encodeEscapeCharacters(value) + "</v>";	
			}
		}
		else if (richTextInline != null) {
			tempValue += richTextInline.toString();
			type = CellType.INLINE_STRING;
		}
		else {
			type = CellType.NONE;
		}
		
		if (type != CellType.NONE) {
			cellStartTag += " t=\"" + SpreadsheetEnumUtil.parseCellType(sharedStringValue ? CellType.SHARED_STRING : type) + "\"";
		}
		
		if (valueMetaDataIndex > -1) {
			cellStartTag += " vm=\"" + valueMetaDataIndex + "\"";
		}
		
		String content = "";

		if (tempValue.length() == 0) {
			content += "<c" + cellStartTag + "/>";
		}
		else {
			content += "<c" + cellStartTag + ">";
			content += tempValue;
			content += "</c>";
		}

		return content;
	}

	/*
	 * Gets the cell value.
	 */
	public String getValue() {
		return this.value;
	}

	/*
	 * Sets the cell value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/*
	 * True if the preserve white space to be applied to this string else false.
	 */
	public boolean isPreserveSpace() {
		return this.preserveSpace;
	}

	/*
	 * True if the preserve white space to be applied to this string else false.
	 */
	public void setPreserveSpace(boolean preserveSpace) {
		this.preserveSpace = preserveSpace;
	}

	/*
	 * Gets the cell reference or the position, for example A2 for the
	 * first column and the second row.
	 */
	public String getReference() {
		return this.reference;
	}

	/*
	 * Sets the cell reference or the position, for example A2 for the
	 * first column and the second row.
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/*
	 * Gets cell reference to its associated cm record in the metadata store.
	 */
	public long getMataDataIndex() {
		return this.metaDataIndex;
	}

	/*
	 * Sets cell reference to its associated cm record in the metadata store.
	 */
	public void setMataDataIndex(long metaDataIndex) {
		this.metaDataIndex = metaDataIndex;
	}

	/*
	 * True if the cell shows the phonetic characters else false.
	 */
	public boolean isShowPhonetic() {
		return this.showPhonetic;
	}

	/*
	 * True if the cell shows the phonetic characters else false.
	 */
	public void setShowPhonetic(boolean showPhonetic) {
		this.showPhonetic = showPhonetic;
	}

	/*
	 * Gets the cell format.
	 */
	public CellFormat getFormat() {
		return this.format;
	}

	/*
	 * Sets the cell format.
	 */
	public void setFormat(CellFormat format) {
		this.format = format;
	}

	/*
	 * Gets the cell data type. 
	 */
	public CellType getType() {
		return this.type;
	}

	/*
	 * Sets the cell data type. 
	 */
	public void setType(CellType type) {
		this.type = type;
	}

	/*
	 * Gets cell reference to its associated vm record in the metadata store.
	 */
	public long getValueMetaDataIndex() {
		return this.valueMetaDataIndex;
	}

	/*
	 * Sets cell reference to its associated vm record in the metadata store.
	 */
	public void setValueMetaDataIndex(long valueMetaDataIndex) {
		this.valueMetaDataIndex = valueMetaDataIndex;
	}

	/*
	 * Gets the cell formula.
	 */
	public Formula getFormula() {
		return this.formula;
	}

	/*
	 * Sets the cell formula.
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	/*
	 * Gets the rich text inline.
	 */
	public RichTextInline getRichTextInline() {
		return this.richTextInline;
	}

	/*
	 * Sets the rich text inline.
	 */
	public void setRichTextInline(RichTextInline richTextInline) {
		this.richTextInline = richTextInline;
	}

	/*
	 * Gets the hyperlink of the cell.
	 */
	public Hyperlink getHyperlink() {
		return this.hyperlink;
	}

	/*
	 * Sets the hyperlink of the cell.
	 */
	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	/*
	 * Gets a shared string index, If the shared string type otherwise -1.
	 */
	public int getValueSharedStringIndex() {
		if (this.type == CellType.SHARED_STRING && this.value != null) {
			return Integer.parseInt(this.value);
		}
		else {
			return -1;
		}
	}

	/*
	 * Sets a shared string index.
	 */
	public void setValueSharedStringIndex(int index) {
		this.type = CellType.SHARED_STRING;
		this.value = Integer.toString(index);
	}
}
