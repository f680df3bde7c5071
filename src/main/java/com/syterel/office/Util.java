package com.syterel.office;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every part of the library: the namespace of the spreadsheet parts, XML
 * escaping, part path handling, the date form of the XML schema, column letters and the legacy
 * password hash.
 */
public class Util
{
	/**
	 * The main SpreadsheetML namespace.
	 */
	public static final String SPREADSHEET_NAMESPACE = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	/**
	 * Short name of SPREADSHEET_NAMESPACE.
	 */
	public static final String S = SPREADSHEET_NAMESPACE;

	private static final String LOCAL_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private Util()
	{

	}

	/**
	 * Escapes the five markup characters so that the text can stand in element content and in
	 * attribute values quoted with either quote. Null gives null.
	 */
	public static String encodeEscapeCharacters(String text)
	{
		if (text == null)
		{
			return null;
		}

		StringBuilder builder = new StringBuilder(text.length() + 16);

		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			switch (c)
			{
				case '&':
					builder.append("&amp;");
					break;
				case '<':
					builder.append("&lt;");
					break;
				case '>':
					builder.append("&gt;");
					break;
				case '"':
					builder.append("&quot;");
					break;
				case '\'':
					builder.append("&apos;");
					break;
				default:
					builder.append(c);
			}
		}

		return builder.toString();
	}

	/**
	 * Removes every leading and trailing character that occurs in characters.
	 * trim("../drawings/drawing1.xml", ".") gives "/drawings/drawing1.xml".
	 */
	public static String trim(String text, String characters)
	{
		if (text == null || characters == null || characters.length() == 0)
		{
			return text;
		}

		int start = 0;
		int end = text.length();

		while (start < end && characters.indexOf(text.charAt(start)) >= 0)
		{
			start++;
		}

		while (end > start && characters.indexOf(text.charAt(end - 1)) >= 0)
		{
			end--;
		}

		return text.substring(start, end);
	}

	/**
	 * The path of the relationships part that belongs to a part: "xl/worksheets/sheet1.xml"
	 * gives "xl/worksheets/_rels/sheet1.xml.rels", "workbook.xml" gives "_rels/workbook.xml.rels".
	 */
	public static String getRelationshipFilePath(String path)
	{
		if (path == null)
		{
			return null;
		}

		int index = path.lastIndexOf("/");

		if (index < 0)
		{
			return "_rels/" + path + ".rels";
		}

		return path.substring(0, index + 1) + "_rels/" + path.substring(index + 1) + ".rels";
	}

	/**
	 * Reads an xsd:dateTime such as "2024-05-01T13:45:00", "2024-05-01T13:45:00.123Z" or
	 * "2024-05-01". A value without zone is local time, "Z" or an offset name the zone.
	 * Throws NumberFormatException for text that is no date.
	 */
	public static Date parseDate(String text)
	{
		String value = text.trim();
		TimeZone zone = TimeZone.getDefault();

		if (value.endsWith("Z"))
		{
			value = value.substring(0, value.length() - 1);
			zone = TimeZone.getTimeZone("UTC");
		}
		else if (value.length() > 19 && (value.charAt(value.length() - 6) == '+' || value.charAt(value.length() - 6) == '-') && value.charAt(value.length() - 3) == ':')
		{
			zone = TimeZone.getTimeZone("GMT" + value.substring(value.length() - 6));
			value = value.substring(0, value.length() - 6);
		}

		int milliseconds = 0;
		int dot = value.indexOf('.');

		if (dot >= 0)
		{
			String fraction = (value.substring(dot + 1) + "000").substring(0, 3);
			milliseconds = Integer.parseInt(fraction);
			value = value.substring(0, dot);
		}

		String pattern = value.indexOf('T') >= 0 ? LOCAL_TIME_PATTERN : "yyyy-MM-dd";

		if (value.indexOf('T') >= 0 && value.length() == 16)
		{
			pattern = "yyyy-MM-dd'T'HH:mm";
		}

		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone);
		format.setLenient(false);

		try
		{
			return new Date(format.parse(value).getTime() + milliseconds);
		}
		catch (ParseException e)
		{
			throw new NumberFormatException("Invalid date: " + text);
		}
	}

	/**
	 * Writes a date as local time without zone, "yyyy-MM-ddTHH:mm:ss", the form parseDate reads
	 * back to the same second.
	 */
	public static String toLocalTime(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat(LOCAL_TIME_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getDefault());

		return format.format(date);
	}

	/**
	 * Column letters to a 1-based column number: "A" gives 1, "Z" 26, "AA" 27. A "$" is
	 * ignored; any other character gives -1.
	 */
	public static int convertColumnIndex(String column)
	{
		if (column == null)
		{
			return -1;
		}

		int index = 0;
		boolean letter = false;

		for (int i = 0; i < column.length(); i++)
		{
			char c = Character.toUpperCase(column.charAt(i));

			if (c == '$')
			{
				continue;
			}

			if (c < 'A' || c > 'Z')
			{
				return -1;
			}

			index = index * 26 + (c - 'A' + 1);
			letter = true;
		}

		return letter ? index : -1;
	}

	/**
	 * A 1-based column number to its letters: 1 gives "A", 27 "AA". Numbers below 1 give "".
	 */
	public static String convertColumnIndex(int column)
	{
		StringBuilder builder = new StringBuilder();

		while (column > 0)
		{
			int remainder = (column - 1) % 26;
			builder.insert(0, (char) ('A' + remainder));
			column = (column - 1) / 26;
		}

		return builder.toString();
	}

	/**
	 * Makes a file name usable as a package part name: every character other than a letter, a
	 * digit, '.', '-' and '_' becomes '_'. "my file (1).bin" gives "my_file__1_.bin".
	 */
	public static String replaceFileNameEscapeCharacters(String fileName)
	{
		if (fileName == null)
		{
			return null;
		}

		StringBuilder builder = new StringBuilder(fileName.length());

		for (int i = 0; i < fileName.length(); i++)
		{
			char c = fileName.charAt(i);

			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_')
			{
				builder.append(c);
			}
			else
			{
				builder.append('_');
			}
		}

		return builder.toString();
	}

	/**
	 * The legacy spreadsheet password hash (ECMA-376 Part 4, 14.7.1) as four upper-case hex
	 * digits, the form of the password attribute of sheet and workbook protection.
	 */
	public static String hashPassword(String password)
	{
		int hash = 0;
		int length = password.length();

		for (int i = length - 1; i >= 0; i--)
		{
			hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7FFF);
			hash ^= (password.charAt(i) & 0xFF);
		}

		hash = ((hash >> 14) & 0x01) | ((hash << 1) & 0x7FFF);
		hash ^= length;
		hash ^= 0xCE4B;

		return String.format(Locale.US, "%04X", hash);
	}
}
