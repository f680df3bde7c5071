/*
 * Converts DrawingML attribute text to enum constants and back through pairs of static overloads
 * that share one name. The String overload tests each known text in a chain of null-guarded equals
 * calls, and the first match returns its constant. The enum overload compares by identity and
 * returns that constant's text. Any value the chain does not name, NONE or a null variable, drops
 * to a fixed fallback text at the end. Nothing is shared between calls, so any method can be
 * called at any time and in any order.
 */
package com.syterel.office.drawing;

/**
 * Static helpers that turn DrawingML attribute text into enum constants and back. Matching is
 * exact and case-sensitive; text that matches nothing, and null, gives NONE. Each writer is the
 * reverse of its parser.
 */
public class DrawingEnumUtil {

	/**
	 * The private constructor keeps other classes from making an instance, since everything here
	 * is static.
	 */
	private DrawingEnumUtil()
	{
	}

	/**
	 * Only the exact text "1" or "true" counts as true.
	 */
	public static boolean parseBoolean(String s)
	{
		// The null test comes first, so a missing attribute gives false rather than an exception;
		// "0", "false", "True" and " 1" all give false as well.
		return s != null && (s.equals("1") || s.equals("true"));
	}

	/**
	 * The bwMode attribute. NONE is never written by the callers; its text falls back to "auto".
	 */
	public static BlackWhiteMode parseBlackWhiteMode(String s)
	{
		// Every branch repeats the null guard, so a null argument fails each test and reaches the
		// NONE return. The texts are all distinct, so the order of the tests does not change any
		// result.
		if (s != null && s.equals("clr")) {
			return BlackWhiteMode.COLOR;
		} else if (s != null && s.equals("auto")) {
			return BlackWhiteMode.AUTOMATIC;
		} else if (s != null && s.equals("gray")) {
			return BlackWhiteMode.GRAY;
		} else if (s != null && s.equals("ltGray")) {
			return BlackWhiteMode.LIGHT_GRAY;
		} else if (s != null && s.equals("invGray")) {
			return BlackWhiteMode.INVERSE_GRAY;
		} else if (s != null && s.equals("grayWhite")) {
			return BlackWhiteMode.GRAY_WHITE;
		} else if (s != null && s.equals("blackGray")) {
			return BlackWhiteMode.BLACK_GRAY;
		} else if (s != null && s.equals("blackWhite")) {
			return BlackWhiteMode.BLACK_WHITE;
		} else if (s != null && s.equals("black")) {
			return BlackWhiteMode.BLACK;
		} else if (s != null && s.equals("white")) {
			return BlackWhiteMode.WHITE;
		} else if (s != null && s.equals("hidden")) {
			return BlackWhiteMode.HIDDEN;
		}

		return BlackWhiteMode.NONE;
	}

	/**
	 * This overload is chosen by the argument's type; a bare null literal matches both overloads
	 * and is ambiguous at compile time, while a null BlackWhiteMode variable reaches the fallback
	 * below.
	 */
	public static String parseBlackWhiteMode(BlackWhiteMode value)
	{
		if (value == BlackWhiteMode.COLOR) {
			return "clr";
		} else if (value == BlackWhiteMode.AUTOMATIC) {
			return "auto";
		} else if (value == BlackWhiteMode.GRAY) {
			return "gray";
		} else if (value == BlackWhiteMode.LIGHT_GRAY) {
			return "ltGray";
		} else if (value == BlackWhiteMode.INVERSE_GRAY) {
			return "invGray";
		} else if (value == BlackWhiteMode.GRAY_WHITE) {
			return "grayWhite";
		} else if (value == BlackWhiteMode.BLACK_GRAY) {
			return "blackGray";
		} else if (value == BlackWhiteMode.BLACK_WHITE) {
			return "blackWhite";
		} else if (value == BlackWhiteMode.BLACK) {
			return "black";
		} else if (value == BlackWhiteMode.WHITE) {
			return "white";
		} else if (value == BlackWhiteMode.HIDDEN) {
			return "hidden";
		}

		// An unknown attribute such as "foo" parses to NONE and is written back here as "auto", so
		// a load and save turns unknown text into "auto".
		return "auto";
	}

	/**
	 * The cstate attribute of a blip. "none" is NO_COMPRESSION, while NONE stands for an absent attribute.
	 */
	public static BlipCompressionType parseBlipCompressionType(String s)
	{
		if (s != null && s.equals("email")) {
			return BlipCompressionType.EMAIL;
		} else if (s != null && s.equals("screen")) {
			return BlipCompressionType.SCREEN;
		} else if (s != null && s.equals("print")) {
			return BlipCompressionType.PRINT;
		} else if (s != null && s.equals("hqprint")) {
			return BlipCompressionType.HIGH_QUALITY_PRINT;
		} else if (s != null && s.equals("none")) {
			return BlipCompressionType.NO_COMPRESSION;
		}

		return BlipCompressionType.NONE;
	}

	public static String parseBlipCompressionType(BlipCompressionType value)
	{
		if (value == BlipCompressionType.EMAIL) {
			return "email";
		} else if (value == BlipCompressionType.SCREEN) {
			return "screen";
		} else if (value == BlipCompressionType.PRINT) {
			return "print";
		} else if (value == BlipCompressionType.HIGH_QUALITY_PRINT) {
			return "hqprint";
		} else if (value == BlipCompressionType.NO_COMPRESSION) {
			// NO_COMPRESSION and the fallback below both give "none", so NONE, once written and
			// read again, comes back as NO_COMPRESSION.
			return "none";
		}

		return "none";
	}

	/**
	 * A color scheme index as a color map uses it (dk1, lt1, ..., folHlink).
	 */
	public static ThemeColorReference parseThemeColorReference(String s)
	{
		// For example "accent3" gives ACCENT_3, while "Accent3" or "accent7" matches no branch and
		// gives NONE.
		if (s != null && s.equals("dk1")) {
			return ThemeColorReference.DARK_1;
		} else if (s != null && s.equals("lt1")) {
			return ThemeColorReference.LIGHT_1;
		} else if (s != null && s.equals("dk2")) {
			return ThemeColorReference.DARK_2;
		} else if (s != null && s.equals("lt2")) {
			return ThemeColorReference.LIGHT_2;
		} else if (s != null && s.equals("accent1")) {
			return ThemeColorReference.ACCENT_1;
		} else if (s != null && s.equals("accent2")) {
			return ThemeColorReference.ACCENT_2;
		} else if (s != null && s.equals("accent3")) {
			return ThemeColorReference.ACCENT_3;
		} else if (s != null && s.equals("accent4")) {
			return ThemeColorReference.ACCENT_4;
		} else if (s != null && s.equals("accent5")) {
			return ThemeColorReference.ACCENT_5;
		} else if (s != null && s.equals("accent6")) {
			return ThemeColorReference.ACCENT_6;
		} else if (s != null && s.equals("hlink")) {
			return ThemeColorReference.HYPERLINK;
		} else if (s != null && s.equals("folHlink")) {
			return ThemeColorReference.FOLLOWED_HYPERLINK;
		}

		return ThemeColorReference.NONE;
	}

	public static String parseThemeColorReference(ThemeColorReference value)
	{
		if (value == ThemeColorReference.DARK_1) {
			return "dk1";
		} else if (value == ThemeColorReference.LIGHT_1) {
			return "lt1";
		} else if (value == ThemeColorReference.DARK_2) {
			return "dk2";
		} else if (value == ThemeColorReference.LIGHT_2) {
			return "lt2";
		} else if (value == ThemeColorReference.ACCENT_1) {
			return "accent1";
		} else if (value == ThemeColorReference.ACCENT_2) {
			return "accent2";
		} else if (value == ThemeColorReference.ACCENT_3) {
			return "accent3";
		} else if (value == ThemeColorReference.ACCENT_4) {
			return "accent4";
		} else if (value == ThemeColorReference.ACCENT_5) {
			return "accent5";
		} else if (value == ThemeColorReference.ACCENT_6) {
			return "accent6";
		} else if (value == ThemeColorReference.HYPERLINK) {
			return "hlink";
		} else if (value == ThemeColorReference.FOLLOWED_HYPERLINK) {
			return "folHlink";
		}

		// NONE and a null variable are written as "dk1", which reads back as DARK_1, not NONE.
		return "dk1";
	}
}
