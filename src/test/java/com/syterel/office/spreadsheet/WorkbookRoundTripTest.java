package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syterel.office.FileFormatException;
import com.syterel.office.spreadsheet.styles.CellFormat;
import com.syterel.office.spreadsheet.styles.Fill;
import com.syterel.office.spreadsheet.styles.ForegroundColor;
import com.syterel.office.spreadsheet.styles.PatternFill;
import com.syterel.office.spreadsheet.styles.PatternType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Saves workbooks built the way the app's export and LoRa template build them, and opens the
 * bytes again through the library.
 */
public class WorkbookRoundTripTest
{
	/** J6: the logger export's sheet (title, merged title row, bold header, coloured cells). */
	@Test
	public void exportWorkbookSavesAsPackageAndOpensWithCellsAndStyles() throws Exception
	{
		Workbook workbook = new Workbook();
		workbook.setTitle("Logger export <1>");
		workbook.setCreated(new Date());
		workbook.setCreator("robolectric / test");

		Font fontTitle = new Font();
		fontTitle.setSize(22);
		fontTitle.setName("Arial");
		fontTitle.setBold(true);
		CellFormat cfTitle = new CellFormat();
		cfTitle.setFont(fontTitle);

		ForegroundColor red = new ForegroundColor();
		red.setColor("FF0000");
		PatternFill fillRed = new PatternFill();
		fillRed.setType(PatternType.SOLID);
		fillRed.setForegroundColor(red);
		Fill fill = new Fill();
		fill.setPattern(fillRed);
		CellFormat cfRed = new CellFormat();
		cfRed.setFill(fill);
		cfRed.setApplyFill(true);

		Worksheet ws = new Worksheet("AZ-Logger");
		workbook.getSheets().add(ws);
		ws.getMergedCells().add(new MergedCell("A1:Z1"));
		Cell title = new Cell(workbook.getTitle());
		title.setFormat(cfTitle);
		ws.set(1, 1, title);
		ws.set(1, 3, new Cell("12345 & Co"));
		Cell leak = new Cell();
		leak.setFormat(cfRed);
		ws.set(2, 3, leak);
		ws.set(12, 3, new Cell("---"));

		byte[] bytes = workbook.getBytes();

		Set<String> parts = new HashSet<String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
		{
			parts.add(entry.getName());
		}
		for (String part : new String[] { "[Content_Types].xml", "_rels/.rels", "xl/workbook.xml", "xl/_rels/workbook.xml.rels", "xl/worksheets/sheet1.xml", "xl/styles.xml", "docProps/core.xml" })
		{
			assertTrue(part, parts.contains(part));
		}

		Workbook opened = new Workbook(new ByteArrayInputStream(bytes));
		assertEquals("Logger export <1>", opened.getTitle());
		assertEquals(1, opened.getSheets().size());
		Worksheet sheet = (Worksheet) opened.getSheets().get(0);
		assertEquals("AZ-Logger", sheet.getName());
		assertEquals("A1:Z1", sheet.getMergedCells().get(0).getReference());
		assertEquals("Logger export <1>", sheet.get(1, 1).getValue());
		assertEquals("12345 & Co", sheet.get(1, 3).getValue());
		assertEquals("---", sheet.get(12, 3).getValue());

		Font font = sheet.get(1, 1).getFormat().getFont();
		assertTrue(font.isBold());
		assertEquals(22, font.getSize(), 0);
		assertEquals("Arial", font.getName());
		assertEquals("FF0000", sheet.get(2, 3).getFormat().getFill().getPattern().getForegroundColor().getColor().replaceFirst("^FF(?=[0-9A-F]{6}$)", ""));
	}

	/** A zip without a main workbook part, and bytes that are no zip, are refused. */
	@Test
	public void packageWithoutWorkbookPartIsRefused() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
		zip.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"><Default Extension=\"xml\" ContentType=\"application/xml\"/></Types>".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();

		for (byte[] bytes : new byte[][] { out.toByteArray(), "plain text".getBytes("UTF-8") })
		{
			try
			{
				new Workbook(new ByteArrayInputStream(bytes));
				fail("opened a file without workbook part");
			}
			catch (FileFormatException expected)
			{
			}
		}
	}
}
