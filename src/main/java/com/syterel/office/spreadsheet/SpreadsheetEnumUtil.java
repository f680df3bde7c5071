/*
 * Converts between the text values stored in spreadsheet markup and the enum constants the rest of
 * the package works with, in both directions. Each pair of overloaded static methods shares one
 * table of text-to-constant pairs. The String overload compares its argument with exact,
 * case-sensitive equals tests in a fixed if-else chain and returns at the first match. The enum
 * overload walks the same pairs with identity tests and returns the text. Unmatched or null text
 * yields a fallback constant, usually NONE, and an unmatched or null constant yields a fallback
 * string, usually "none". The class keeps no state, so calls can come in any order, and keeping
 * the two halves of each pair in step is what lets most values be read, written and read again
 * unchanged.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.spreadsheet.comments.CommentDisplayType;
import com.syterel.office.spreadsheet.connections.CommandType;
import com.syterel.office.spreadsheet.connections.CredentialsMethod;
import com.syterel.office.spreadsheet.connections.DatabaseSourceType;
import com.syterel.office.spreadsheet.connections.FileType;
import com.syterel.office.spreadsheet.connections.HtmlFormattingHandling;
import com.syterel.office.spreadsheet.connections.ParameterType;
import com.syterel.office.spreadsheet.connections.Qualifier;
import com.syterel.office.spreadsheet.connections.ReconnectionMethod;
import com.syterel.office.spreadsheet.connections.TextFieldDataType;
import com.syterel.office.spreadsheet.drawing.EditAs;
import com.syterel.office.spreadsheet.externalLinks.DdeValueType;
import com.syterel.office.spreadsheet.pivotTables.DisplayFormat;
import com.syterel.office.spreadsheet.pivotTables.FieldSortType;
import com.syterel.office.spreadsheet.pivotTables.PivotAreaType;
import com.syterel.office.spreadsheet.pivotTables.PivotItemType;
import com.syterel.office.spreadsheet.pivotTables.PivotTableAxis;
import com.syterel.office.spreadsheet.pivotTables.PivotTableFormatType;
import com.syterel.office.spreadsheet.pivotTables.SourceType;
import com.syterel.office.spreadsheet.queryTables.GrowShrinkType;
import com.syterel.office.spreadsheet.revisions.FormulaExpressionType;
import com.syterel.office.spreadsheet.revisions.RevisionAction;
import com.syterel.office.spreadsheet.revisions.RowColumnActionType;
import com.syterel.office.spreadsheet.styles.BorderStyle;
import com.syterel.office.spreadsheet.styles.GradientType;
import com.syterel.office.spreadsheet.styles.HorizontalAlignment;
import com.syterel.office.spreadsheet.styles.PatternType;
import com.syterel.office.spreadsheet.styles.TableStyleType;
import com.syterel.office.spreadsheet.styles.VerticalAlignment;
import com.syterel.office.spreadsheet.tables.TableType;
import com.syterel.office.spreadsheet.tables.TotalsRowFunction;
import com.syterel.office.spreadsheet.tables.XmlDataType;

/**
 * Holds only static conversion methods and no fields, so every result depends on the argument
 * alone and no setup call is needed before any method is used.
 */
public class SpreadsheetEnumUtil {

    /**
     * The private constructor keeps callers from creating instances; every member is static and is
     * reached through the class name.
     */
    private SpreadsheetEnumUtil()
    {
    }

    /**
     * Reads a flag as true only for the exact strings "1" and "true". The strings "0", "false",
     * "TRUE", " 1" and null all give false, because equals is case-sensitive and nothing is
     * trimmed.
     */
    public static boolean parseBoolean(String s)
    {
        // The null test comes first and && stops evaluation there, so a missing attribute reads as
        // false without equals ever being called on null.
        return s != null && (s.equals("1") || s.equals("true"));
    }
    
    /**
     * Maps a numeric paper-size code, held as text, to a PaperSize constant by comparing the whole
     * string against each listed code in turn. The comparison is textual, not numeric: "9" gives
     * A4_PAPER, but "09" or "9.0" match no branch and fall through to NONE. The branches are
     * grouped by size family rather than by code, and since each code appears once, their order
     * does not change any result.
     */
    public static PaperSize parsePaperSize(String s)
    {
        // The null check repeated in every branch keeps equals from being called on null; a null
        // argument fails every test and reaches the NONE return at the end.
        if (s != null && s.equals("1")) {
            return PaperSize.LETTER_PAPER;
        } else if (s != null && s.equals("5")) {
            return PaperSize.LEGAL_PAPER;
        } else if (s != null && s.equals("45")) {
            return PaperSize.STANDARD_PAPER_10X11;
        } else if (s != null && s.equals("16")) {
            return PaperSize.STANDARD_PAPER_10X14;
        } else if (s != null && s.equals("17")) {
            return PaperSize.STANDARD_PAPER_11X17;
        } else if (s != null && s.equals("46")) {
            return PaperSize.STANDARD_PAPER_15X11;
        } else if (s != null && s.equals("44")) {
            return PaperSize.STANDARD_PAPER_9X11;
        } else if (s != null && s.equals("57")) {
            return PaperSize.SUPER_A_PAPER;
        } else if (s != null && s.equals("66")) {
            return PaperSize.A2_PAPER;
        } else if (s != null && s.equals("8")) {
            return PaperSize.A3_PAPER;
        } else if (s != null && s.equals("63")) {
            return PaperSize.A3_EXTRA_PAPER;
        } else if (s != null && s.equals("68")) {
            return PaperSize.A3_EXTRA_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("67")) {
            return PaperSize.A3_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("9")) {
            // "9" is the text this reader pairs with A4_PAPER; the writer below emits the same "9"
            // for A4_PAPER, so that size survives a read followed by a write.
            return PaperSize.A4_PAPER;
        } else if (s != null && s.equals("53")) {
            return PaperSize.A4_EXTRA_PAPER;
        } else if (s != null && s.equals("60")) {
            return PaperSize.A4_PLUS_PAPER;
        } else if (s != null && s.equals("55")) {
            return PaperSize.A4_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("10")) {
            return PaperSize.A4_SMALL_PAPER;
        } else if (s != null && s.equals("11")) {
            return PaperSize.A5_PAPER;
        } else if (s != null && s.equals("64")) {
            return PaperSize.A5_EXTRA_PAPER;
        } else if (s != null && s.equals("61")) {
            return PaperSize.A5_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("58")) {
            return PaperSize.SUPER_B_PAPER;
        } else if (s != null && s.equals("12")) {
            return PaperSize.B4_PAPER;
        } else if (s != null && s.equals("13")) {
            return PaperSize.B5_PAPER;
        } else if (s != null && s.equals("65")) {
            return PaperSize.ISO_B5_EXTRA_PAPER;
        } else if (s != null && s.equals("62")) {
            return PaperSize.JIS_B5_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("24")) {
            return PaperSize.C_PAPER;
        } else if (s != null && s.equals("25")) {
            return PaperSize.D_PAPER;
        } else if (s != null && s.equals("20")) {
            return PaperSize.POUND_10_ENVELOPE;
        } else if (s != null && s.equals("21")) {
            return PaperSize.POUND_11_ENVELOPE;
        } else if (s != null && s.equals("22")) {
            return PaperSize.POUND_12_ENVELOPE;
        } else if (s != null && s.equals("23")) {
            return PaperSize.POUND_14_ENVELOPE;
        } else if (s != null && s.equals("19")) {
            return PaperSize.POUND_9_ENVELOPE;
        } else if (s != null && s.equals("33")) {
            return PaperSize.B4_ENVELOPE;
        } else if (s != null && s.equals("34")) {
            return PaperSize.B5_ENVELOPE;
        } else if (s != null && s.equals("35")) {
            return PaperSize.B6_ENVELOPE;
        } else if (s != null && s.equals("29")) {
            return PaperSize.C3_ENVELOPE;
        } else if (s != null && s.equals("30")) {
            return PaperSize.C4_ENVELOPE;
        } else if (s != null && s.equals("28")) {
            return PaperSize.C5_ENVELOPE;
        } else if (s != null && s.equals("31")) {
            return PaperSize.C6_ENVELOPE;
        } else if (s != null && s.equals("32")) {
            return PaperSize.C65_ENVELOPE;
        } else if (s != null && s.equals("27")) {
            return PaperSize.DL_ENVELOPE;
        } else if (s != null && s.equals("47")) {
            return PaperSize.INVITE_ENVELOPE;
        } else if (s != null && s.equals("36")) {
            return PaperSize.ITALY_ENVELOPE;
        } else if (s != null && s.equals("37")) {
            return PaperSize.MONARCH_ENVELOPE;
        } else if (s != null && s.equals("38")) {
            return PaperSize.ENVELOPE_634;
        } else if (s != null && s.equals("26")) {
            return PaperSize.E_PAPER;
        } else if (s != null && s.equals("7")) {
            return PaperSize.EXECUTIVE_PAPER;
        } else if (s != null && s.equals("41")) {
            return PaperSize.GERMAN_LEGAL_FANFOLD;
        } else if (s != null && s.equals("40")) {
            return PaperSize.GERMAN_STANDARD_FANFOLD;
        } else if (s != null && s.equals("39")) {
            return PaperSize.US_STANDARD_FANFOLD;
        } else if (s != null && s.equals("14")) {
            return PaperSize.FOLIO_PAPER;
        } else if (s != null && s.equals("42")) {
            return PaperSize.ISO_B4;
        } else if (s != null && s.equals("43")) {
            return PaperSize.JAPANESE_DOUBLE_POSTCARD;
        } else if (s != null && s.equals("4")) {
            return PaperSize.LEDGER_PAPER;
        } else if (s != null && s.equals("51")) {
            return PaperSize.LEGAL_EXTRA_PAPER;
        } else if (s != null && s.equals("50")) {
            return PaperSize.LETTER_EXTRA_PAPER;
        } else if (s != null && s.equals("56")) {
            return PaperSize.LETTER_EXTRA_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("59")) {
            return PaperSize.LETTER_PLUS_PAPER;
        } else if (s != null && s.equals("54")) {
            return PaperSize.LETTER_TRANSVERSE_PAPER;
        } else if (s != null && s.equals("2")) {
            return PaperSize.LETTER_SMALL_PAPER;
        } else if (s != null && s.equals("18")) {
            return PaperSize.NOTE_PAPER;
        } else if (s != null && s.equals("15")) {
            return PaperSize.QUARTO_PAPER;
        } else if (s != null && s.equals("6")) {
            return PaperSize.STATEMENT_PAPER;
        } else if (s != null && s.equals("3")) {
            return PaperSize.TABLOID_PAPER;
        } else if (s != null && s.equals("52")) {
            return PaperSize.TABLOID_EXTRA_PAPER;
        }  

        // Unlisted codes, such as "0", "69" or a negative number, and null all land here as NONE
        // rather than raising an error, so callers must treat NONE as meaning unknown or absent.
        return PaperSize.NONE;
    } 

    /**
     * Inverse of the reader above: returns the code text for a PaperSize by identity comparison,
     * which works because each enum constant exists as a single instance. For listed sizes each
     * branch returns the code the reader accepts, so A3_PAPER writes "8" and "8" reads back as
     * A3_PAPER. Because the String and enum overloads share one name, a bare null literal as the
     * argument is ambiguous and does not compile; callers pass a typed variable.
     */
    public static String parsePaperSize(PaperSize paperSize)
    {
        // Identity tests need no null guard: a null argument matches no branch and drops to the
        // fallback return.
        if (paperSize == PaperSize.LETTER_PAPER) {
            return "1";
        } else if (paperSize == PaperSize.LEGAL_PAPER) {
            return "5";
        } else if (paperSize == PaperSize.STANDARD_PAPER_10X11) {
            return "45";
        } else if (paperSize == PaperSize.STANDARD_PAPER_10X14) {
            return "16";
        } else if (paperSize == PaperSize.STANDARD_PAPER_11X17) {
            return "17";
        } else if (paperSize == PaperSize.STANDARD_PAPER_15X11) {
            return "46";
        } else if (paperSize == PaperSize.STANDARD_PAPER_9X11) {
            return "44";
        } else if (paperSize == PaperSize.SUPER_A_PAPER) {
            return "57";
        } else if (paperSize == PaperSize.A2_PAPER) {
            return "66";
        } else if (paperSize == PaperSize.A3_PAPER) {
            return "8";
        } else if (paperSize == PaperSize.A3_EXTRA_PAPER) {
            return "63";
        } else if (paperSize == PaperSize.A3_EXTRA_TRANSVERSE_PAPER) {
            return "68";
        } else if (paperSize == PaperSize.A3_TRANSVERSE_PAPER) {
            return "67";
        } else if (paperSize == PaperSize.A4_PAPER) {
            return "9";
        } else if (paperSize == PaperSize.A4_EXTRA_PAPER) {
            return "53";
        } else if (paperSize == PaperSize.A4_PLUS_PAPER) {
            return "60";
        } else if (paperSize == PaperSize.A4_TRANSVERSE_PAPER) {
            return "55";
        } else if (paperSize == PaperSize.A4_SMALL_PAPER) {
            return "10";
        } else if (paperSize == PaperSize.A5_PAPER) {
            return "11";
        } else if (paperSize == PaperSize.A5_EXTRA_PAPER) {
            return "64";
        } else if (paperSize == PaperSize.A5_TRANSVERSE_PAPER) {
            return "61";
        } else if (paperSize == PaperSize.SUPER_B_PAPER) {
            return "58";
        } else if (paperSize == PaperSize.B4_PAPER) {
            return "12";
        } else if (paperSize == PaperSize.B5_PAPER) {
            return "13";
        } else if (paperSize == PaperSize.ISO_B5_EXTRA_PAPER) {
            return "65";
        } else if (paperSize == PaperSize.JIS_B5_TRANSVERSE_PAPER) {
            return "62";
        } else if (paperSize == PaperSize.C_PAPER) {
            return "24";
        } else if (paperSize == PaperSize.D_PAPER) {
            return "25";
        } else if (paperSize == PaperSize.POUND_10_ENVELOPE) {
            return "20";
        } else if (paperSize == PaperSize.POUND_11_ENVELOPE) {
            return "21";
        } else if (paperSize == PaperSize.POUND_12_ENVELOPE) {
            return "22";
        } else if (paperSize == PaperSize.POUND_14_ENVELOPE) {
            return "23";
        } else if (paperSize == PaperSize.POUND_9_ENVELOPE) {
            return "19";
        } else if (paperSize == PaperSize.B4_ENVELOPE) {
            return "33";
        } else if (paperSize == PaperSize.B5_ENVELOPE) {
            return "34";
        } else if (paperSize == PaperSize.B6_ENVELOPE) {
            return "35";
        } else if (paperSize == PaperSize.C3_ENVELOPE) {
            return "29";
        } else if (paperSize == PaperSize.C4_ENVELOPE) {
            return "30";
        } else if (paperSize == PaperSize.C5_ENVELOPE) {
            return "28";
        } else if (paperSize == PaperSize.C6_ENVELOPE) {
            return "31";
        } else if (paperSize == PaperSize.C65_ENVELOPE) {
            return "32";
        } else if (paperSize == PaperSize.DL_ENVELOPE) {
            return "27";
        } else if (paperSize == PaperSize.INVITE_ENVELOPE) {
            return "47";
        } else if (paperSize == PaperSize.ITALY_ENVELOPE) {
            return "36";
        } else if (paperSize == PaperSize.MONARCH_ENVELOPE) {
            return "37";
        } else if (paperSize == PaperSize.ENVELOPE_634) {
            return "38";
        } else if (paperSize == PaperSize.E_PAPER) {
            return "26";
        } else if (paperSize == PaperSize.EXECUTIVE_PAPER) {
            return "7";
        } else if (paperSize == PaperSize.GERMAN_LEGAL_FANFOLD) {
            return "41";
        } else if (paperSize == PaperSize.GERMAN_STANDARD_FANFOLD) {
            return "40";
        } else if (paperSize == PaperSize.US_STANDARD_FANFOLD) {
            return "39";
        } else if (paperSize == PaperSize.FOLIO_PAPER) {
            return "14";
        } else if (paperSize == PaperSize.ISO_B4) {
            return "42";
        } else if (paperSize == PaperSize.JAPANESE_DOUBLE_POSTCARD) {
            return "43";
        } else if (paperSize == PaperSize.LEDGER_PAPER) {
            return "4";
        } else if (paperSize == PaperSize.LEGAL_EXTRA_PAPER) {
            return "51";
        } else if (paperSize == PaperSize.LETTER_EXTRA_PAPER) {
            return "50";
        } else if (paperSize == PaperSize.LETTER_EXTRA_TRANSVERSE_PAPER) {
            return "56";
        } else if (paperSize == PaperSize.LETTER_PLUS_PAPER) {
            return "59";
        } else if (paperSize == PaperSize.LETTER_TRANSVERSE_PAPER) {
            return "54";
        } else if (paperSize == PaperSize.LETTER_SMALL_PAPER) {
            return "2";
        } else if (paperSize == PaperSize.NOTE_PAPER) {
            return "18";
        } else if (paperSize == PaperSize.QUARTO_PAPER) {
            return "15";
        } else if (paperSize == PaperSize.STATEMENT_PAPER) {
            return "6";
        } else if (paperSize == PaperSize.TABLOID_PAPER) {
            return "3";
        } else if (paperSize == PaperSize.TABLOID_EXTRA_PAPER) {
            return "52";
        }

        // NONE, null and any constant without a branch all give "1", the same text LETTER_PAPER
        // writes, so a NONE size that is written and read back becomes LETTER_PAPER. A constant
        // added to PaperSize therefore needs a branch here as well as in the reader, or it is
        // written as "1".
        return "1";
    } 

    /**
     * Turns a totals-row function name into a TotalsRowFunction constant by exact match. "count"
     * gives NON_EMPTY_CELL_COUNT while "countNums" gives COUNT_NUMBERS; they are told apart by the
     * whole string, not by a prefix. Wrong case such as "Sum", unknown names and null give NONE.
     */
    public static TotalsRowFunction parseTotalsRowFunction(String s)
    {
        if (s != null && s.equals("average")) {
            return TotalsRowFunction.AVERAGE;
        } else if (s != null && s.equals("count")) {
            return TotalsRowFunction.NON_EMPTY_CELL_COUNT;
        } else if (s != null && s.equals("countNums")) {
            return TotalsRowFunction.COUNT_NUMBERS;
        } else if (s != null && s.equals("custom")) {
            return TotalsRowFunction.CUSTOM_FORMULA;
        } else if (s != null && s.equals("max")) {
            return TotalsRowFunction.MAXIMUM;
        } else if (s != null && s.equals("min")) {
            return TotalsRowFunction.MINIMUM;
        } else if (s != null && s.equals("stdDev")) {
            return TotalsRowFunction.STANDARD_DEVIATION;
        } else if (s != null && s.equals("sum")) {
            return TotalsRowFunction.SUM;
        } else if (s != null && s.equals("var")) {
            return TotalsRowFunction.VARIANCE;
        }

        // The text "none" also reaches this line, since no branch tests it, so "none" and null
        // both read as NONE.
        return TotalsRowFunction.NONE;
    } 

    /**
     * Writes the name for a TotalsRowFunction, mirroring the reader pair for pair; CUSTOM_FORMULA
     * writes "custom" and NON_EMPTY_CELL_COUNT writes "count", each of which the reader maps back
     * to the same constant.
     */
    public static String parseTotalsRowFunction(TotalsRowFunction totalsRowFunction)
    {
        if (totalsRowFunction == TotalsRowFunction.AVERAGE) {
            return "average";
        } else if (totalsRowFunction == TotalsRowFunction.NON_EMPTY_CELL_COUNT) {
            return "count";
        } else if (totalsRowFunction == TotalsRowFunction.COUNT_NUMBERS) {
            return "countNums";
        } else if (totalsRowFunction == TotalsRowFunction.CUSTOM_FORMULA) {
            return "custom";
        } else if (totalsRowFunction == TotalsRowFunction.MAXIMUM) {
            return "max";
        } else if (totalsRowFunction == TotalsRowFunction.MINIMUM) {
            return "min";
        } else if (totalsRowFunction == TotalsRowFunction.STANDARD_DEVIATION) {
            return "stdDev";
        } else if (totalsRowFunction == TotalsRowFunction.SUM) {
            return "sum";
        } else if (totalsRowFunction == TotalsRowFunction.VARIANCE) {
            return "var";
        }

        // NONE and null give "none", and the reader turns "none" back into NONE, so this fallback
        // survives a round trip.
        return "none";
    } 
    
    /**
     * Maps a palette index, held as text, to an IndexedColor. Several indexes share one constant:
     * "0" and "8" both give BLACK, and "4", "12" and "38" all give BLUE. Indexes that no branch
     * lists, such as "39" or "66", and null give NONE. As elsewhere the match is on text, so "04"
     * does not give BLUE.
     */
    public static IndexedColor parseIndexedColor(String s)
    {
        // A branch lists every index that shares its color, joined with ||, so adding an alias
        // means adding one more equals test inside the matching branch rather than a new branch.
        if (s != null && (s.equals("0") || s.equals("8"))) {
            return IndexedColor.BLACK;
        } else if (s != null && (s.equals("1") || s.equals("9"))) {
            return IndexedColor.WHITE;
        } else if (s != null && (s.equals("2") || s.equals("10"))) {
            return IndexedColor.RED;
        } else if (s != null && (s.equals("3") || s.equals("11"))) {
            return IndexedColor.LIME;
        } else if (s != null && (s.equals("4") || s.equals("12") || s.equals("38"))) {
            return IndexedColor.BLUE;
        } else if (s != null && (s.equals("5") || s.equals("13") || s.equals("34"))) {
            return IndexedColor.YELLOW;
        } else if (s != null && (s.equals("6") || s.equals("14") || s.equals("33"))) {
            return IndexedColor.MAGENTA;
        } else if (s != null && (s.equals("7") || s.equals("15") || s.equals("35"))) {
            return IndexedColor.CYAN;
        } else if (s != null && (s.equals("16") || s.equals("37"))) {
            return IndexedColor.MAROON;
        } else if (s != null && s.equals("17")) {
            return IndexedColor.GREEN;
        } else if (s != null && (s.equals("18") || s.equals("32"))) {
            return IndexedColor.NAVY;
        } else if (s != null && s.equals("19")) {
            return IndexedColor.OLIVE;
        } else if (s != null && (s.equals("20") || s.equals("36"))) {
            return IndexedColor.PURPLE;
        } else if (s != null && (s.equals("21") || s.equals("37"))) {
            return IndexedColor.TEAL;
        } else if (s != null && s.equals("22")) {
            return IndexedColor.SILVER;
        } else if (s != null && s.equals("23")) {
            return IndexedColor.GRAY;
        } else if (s != null && s.equals("24")) {
            return IndexedColor.ARGB_009999FF;
        } else if (s != null && (s.equals("25") || s.equals("61"))) {
            return IndexedColor.PLUM;
        } else if (s != null && s.equals("26")) {
            return IndexedColor.ANTIQUE_WHITE;
        } else if (s != null && (s.equals("27") || s.equals("41"))) {
            return IndexedColor.LIGHT_TURQUOISE;
        } else if (s != null && s.equals("28")) {
            return IndexedColor.ARGB_00660066;
        } else if (s != null && s.equals("29")) {
            return IndexedColor.ARGB_00FF8080;
        } else if (s != null && s.equals("30")) {
            return IndexedColor.ARGB_000066CC;
        } else if (s != null && s.equals("31")) {
            return IndexedColor.POWDER_BLUE;
        } else if (s != null && s.equals("40")) {
            return IndexedColor.SKY_BLUE;
        } else if (s != null && s.equals("42")) {
            return IndexedColor.LIGHT_GREEN;
        } else if (s != null && s.equals("43")) {
            return IndexedColor.LIGHT_YELLOW;
        } else if (s != null && s.equals("44")) {
            return IndexedColor.PALE_BLUE;
        } else if (s != null && s.equals("45")) {
            return IndexedColor.ROSE;
        } else if (s != null && s.equals("46")) {
            return IndexedColor.LAVENDER;
        } else if (s != null && s.equals("47")) {
            return IndexedColor.TAN;
        } else if (s != null && s.equals("48")) {
            return IndexedColor.LIGHT_BLUE;
        } else if (s != null && s.equals("49")) {
            return IndexedColor.AQUA;
        } else if (s != null && s.equals("50")) {
            return IndexedColor.ARGB_0099CC00;
        } else if (s != null && s.equals("51")) {
            return IndexedColor.GOLD;
        } else if (s != null && s.equals("52")) {
            return IndexedColor.LIGHT_ORANGE;
        } else if (s != null && s.equals("53")) {
            return IndexedColor.ORANGE;
        } else if (s != null && s.equals("54")) {
            return IndexedColor.BLUE_GRAY;
        } else if (s != null && s.equals("55")) {
            return IndexedColor.GRAY_40;
        } else if (s != null && s.equals("56")) {
            return IndexedColor.DARK_TEAL;
        } else if (s != null && s.equals("57")) {
            return IndexedColor.SEA_GREEN;
        } else if (s != null && s.equals("58")) {
            return IndexedColor.DARK_GREEN;
        } else if (s != null && s.equals("59")) {
            return IndexedColor.OLIVE_GREEN;
        } else if (s != null && s.equals("60")) {
            return IndexedColor.BROWN;
        } else if (s != null && s.equals("62")) {
            return IndexedColor.INDIGO;
        } else if (s != null && s.equals("63")) {
            return IndexedColor.GRAY_80;
        } else if (s != null && s.equals("64")) {
            return IndexedColor.SYSTEM_FOREGROUND;
        } else if (s != null && s.equals("65")) {
            return IndexedColor.SYSTEM_BACKGROUND;
        }

        // Unlisted indexes and null reach this line, and so does the text "none", which no branch
        // tests; all of them read as NONE.
        return IndexedColor.NONE;
    } 

    /**
     * Writes the index for an IndexedColor. Where the reader accepts several indexes for one
     * color, the text written is the lowest of them: BLACK writes "0" even if it was read from
     * "8", and BLUE writes "4" even if it was read from "38". A read followed by a write can
     * therefore change the text while keeping the same color constant.
     */
    public static String parseIndexedColor(IndexedColor color)
    {
        if (color == IndexedColor.BLACK) {
            return "0";
        } else if (color == IndexedColor.WHITE) {
            return "1";
        } else if (color == IndexedColor.RED) {
            return "2";
        } else if (color == IndexedColor.LIME) {
            return "3";
        } else if (color == IndexedColor.BLUE) {
            return "4";
        } else if (color == IndexedColor.YELLOW) {
            return "5";
        } else if (color == IndexedColor.MAGENTA) {
            return "6";
        } else if (color == IndexedColor.CYAN) {
            return "7";
        } else if (color == IndexedColor.MAROON) {
            return "16";
        } else if (color == IndexedColor.GREEN) {
            return "17";
        } else if (color == IndexedColor.NAVY) {
            return "18";
        } else if (color == IndexedColor.OLIVE) {
            return "19";
        } else if (color == IndexedColor.PURPLE) {
            return "20";
        } else if (color == IndexedColor.TEAL) {
            return "21";
        } else if (color == IndexedColor.SILVER) {
            return "22";
        } else if (color == IndexedColor.GRAY) {
            return "23";
        } else if (color == IndexedColor.ARGB_009999FF) {
            return "24";
        } else if (color == IndexedColor.PLUM) {
            return "25";
        } else if (color == IndexedColor.ANTIQUE_WHITE) {
            return "26";
        } else if (color == IndexedColor.LIGHT_TURQUOISE) {
            return "27";
        } else if (color == IndexedColor.ARGB_00660066) {
            return "28";
        } else if (color == IndexedColor.ARGB_00FF8080) {
            return "29";
        } else if (color == IndexedColor.ARGB_000066CC) {
            return "30";
        } else if (color == IndexedColor.POWDER_BLUE) {
            return "31";
        } else if (color == IndexedColor.SKY_BLUE) {
            return "40";
        } else if (color == IndexedColor.LIGHT_GREEN) {
            return "42";
        } else if (color == IndexedColor.LIGHT_YELLOW) {
            return "43";
        } else if (color == IndexedColor.PALE_BLUE) {
            return "44";
        } else if (color == IndexedColor.ROSE) {
            return "45";
        } else if (color == IndexedColor.LAVENDER) {
            return "46";
        } else if (color == IndexedColor.TAN) {
            return "47";
        } else if (color == IndexedColor.LIGHT_BLUE) {
            return "48";
        } else if (color == IndexedColor.AQUA) {
            return "49";
        } else if (color == IndexedColor.ARGB_0099CC00) {
            return "50";
        } else if (color == IndexedColor.GOLD) {
            return "51";
        } else if (color == IndexedColor.LIGHT_ORANGE) {
            return "52";
        } else if (color == IndexedColor.ORANGE) {
            return "53";
        } else if (color == IndexedColor.BLUE_GRAY) {
            return "54";
        } else if (color == IndexedColor.GRAY_40) {
            return "55";
        } else if (color == IndexedColor.DARK_TEAL) {
            return "56";
        } else if (color == IndexedColor.SEA_GREEN) {
            return "57";
        } else if (color == IndexedColor.DARK_GREEN) {
            return "58";
        } else if (color == IndexedColor.OLIVE_GREEN) {
            return "59";
        } else if (color == IndexedColor.BROWN) {
            return "60";
        } else if (color == IndexedColor.INDIGO) {
            return "62";
        } else if (color == IndexedColor.GRAY_80) {
            return "63";
        } else if (color == IndexedColor.SYSTEM_FOREGROUND) {
            return "64";
        } else if (color == IndexedColor.SYSTEM_BACKGROUND) {
            return "65";
        }

        // NONE and null give "none", which the reader maps back to NONE; a constant with no branch
        // here is also written as "none" and so reads back as NONE.
        return "none";
    } 

    /**
     * Reads the numeric reconnection code: "1" gives AS_REQUIRED, "2" gives ALWAYS and "3" gives
     * NEVER. "0", "4", null and any other text give NONE.
     */
    public static ReconnectionMethod parseReconnectionMethod(String s)
    {
        if (s != null && s.equals("1")) {
            return ReconnectionMethod.AS_REQUIRED;
        } else if (s != null && s.equals("2")) {
            return ReconnectionMethod.ALWAYS;
        } else if (s != null && s.equals("3")) {
            return ReconnectionMethod.NEVER;
        }

        return ReconnectionMethod.NONE;
    }

    /**
     * Writes "1", "2" or "3" for the three listed methods, the inverse of the reader above, so
     * each of those three survives a round trip.
     */
    public static String parseReconnectionMethod(ReconnectionMethod method)
    {
        if (method == ReconnectionMethod.AS_REQUIRED) {
            return "1";
        } else if (method == ReconnectionMethod.ALWAYS) {
            return "2";
        } else if (method == ReconnectionMethod.NEVER) {
            return "3";
        }

        // NONE and null also give "3", the same text NEVER writes, so a NONE value that is written
        // and read back becomes NEVER.
        return "3";
    }

    /**
     * Maps the credentials text to a CredentialsMethod. Only the three lower-case words
     * "integrated", "prompt" and "stored" match, so "Stored", "none" and null give NONE.
     */
    public static CredentialsMethod parseCredentialsMethod(String s)
    {
        if (s != null && s.equals("integrated")) {
            return CredentialsMethod.INTEGRATED_AUTHENTICATION;
        } else if (s != null && s.equals("prompt")) {
            return CredentialsMethod.PROMPT_CREDENTIALS;
        } else if (s != null && s.equals("stored")) {
            return CredentialsMethod.STORED_CREDENTIALS;
        }

        return CredentialsMethod.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null produce "none", which reads back as NONE.
     */
    public static String parseCredentialsMethod(CredentialsMethod method)
    {
        if (method == CredentialsMethod.INTEGRATED_AUTHENTICATION) {
            return "integrated";
        } else if (method == CredentialsMethod.PROMPT_CREDENTIALS) {
            return "prompt";
        } else if (method == CredentialsMethod.STORED_CREDENTIALS) {
            return "stored";
        }

        return "none";
    }

    /**
     * Maps a parameter-source word to a ParameterType. The word "prompt" is also accepted by
     * parseCredentialsMethod, but the readers are independent; the same text yields a constant of
     * a different enum depending on which method the caller picks.
     */
    public static ParameterType parseParameterType(String s)
    {
        if (s != null && s.equals("cell")) {
            return ParameterType.CELL;
        } else if (s != null && s.equals("prompt")) {
            return ParameterType.PROMPT;
        } else if (s != null && s.equals("value")) {
            return ParameterType.VALUE;
        }

        return ParameterType.NONE;
    }

    /**
     * Writes the word for a ParameterType; NONE and null give "none", which the reader turns back
     * into NONE.
     */
    public static String parseParameterType(ParameterType type)
    {
        if (type == ParameterType.CELL) {
            return "cell";
        } else if (type == ParameterType.PROMPT) {
            return "prompt";
        } else if (type == ParameterType.VALUE) {
            return "value";
        }

        return "none";
    }

    /**
     * Maps the HTML formatting setting: "all" gives ALL and the short form "rtf" gives RICH_TEXT.
     * The text "none", the longer word "richText" and null all fall to NONE.
     */
    public static HtmlFormattingHandling parseHtmlFormattingHandling(String s)
    {
        if (s != null && s.equals("all")) {
            return HtmlFormattingHandling.ALL;
        } else if (s != null && s.equals("rtf")) {
            return HtmlFormattingHandling.RICH_TEXT;
        }

        return HtmlFormattingHandling.NONE;
    }

    /**
     * Inverse of the reader above; RICH_TEXT writes "rtf", so the short form is used on output as
     * well as input.
     */
    public static String parseHtmlFormattingHandling(HtmlFormattingHandling handling)
    {
        if (handling == HtmlFormattingHandling.ALL) {
            return "all";
        } else if (handling == HtmlFormattingHandling.RICH_TEXT) {
            return "rtf";
        }

        return "none";
    }

    /**
     * Accepts only "add" and "delete"; "insert", mixed case such as "Add", and null give NONE.
     */
    public static RevisionAction parseRevisionAction(String s)
    {
        if (s != null && s.equals("add")) {
            return RevisionAction.ADD;
        } else if (s != null && s.equals("delete")) {
            return RevisionAction.DELETE;
        }

        return RevisionAction.NONE;
    }

    /**
     * Writes "add" or "delete"; NONE and null give "none", which reads back as NONE.
     */
    public static String parseRevisionAction(RevisionAction action)
    {
        if (action == RevisionAction.ADD) {
            return "add";
        } else if (action == RevisionAction.DELETE) {
            return "delete";
        }

        return "none";
    }

    /**
     * Maps an anchoring mode word to EditAs. The text for TWO_CELLS is the singular "twoCell", so
     * "twoCells" gives NONE, as do null and other text.
     */
    public static EditAs parseEditAs(String s)
    {
        if (s != null && s.equals("absolute")) {
            return EditAs.ABSOLUTE;
        } else if (s != null && s.equals("oneCell")) {
            return EditAs.ONE_CELL;
        } else if (s != null && s.equals("twoCell")) {
            return EditAs.TWO_CELLS;
        }

        return EditAs.NONE;
    }

    /**
     * Writes the anchoring word, using "twoCell" for TWO_CELLS to match what the reader accepts;
     * NONE and null give "none".
     */
    public static String parseEditAs(EditAs as)
    {
        if (as == EditAs.ABSOLUTE) {
            return "absolute";
        } else if (as == EditAs.ONE_CELL) {
            return "oneCell";
        } else if (as == EditAs.TWO_CELLS) {
            return "twoCell";
        }

        return "none";
    }

    /**
     * Maps a text qualifier name to a Qualifier. Only the words "doubleQuote" and "singleQuote"
     * match; a quote character given on its own gives NONE.
     */
    public static Qualifier parseQualifier(String s)
    {
        if (s != null && s.equals("doubleQuote")) {
            return Qualifier.DOUBLE_QUOTE;
        } else if (s != null && s.equals("singleQuote")) {
            return Qualifier.SINGLE_QUOTE;
        }

        return Qualifier.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseQualifier(Qualifier qualifier)
    {
        if (qualifier == Qualifier.DOUBLE_QUOTE) {
            return "doubleQuote";
        } else if (qualifier == Qualifier.SINGLE_QUOTE) {
            return "singleQuote";
        }

        return "none";
    }

    /**
     * Maps a formula expression kind to a FormulaExpressionType by whole-string match, so "area"
     * and "areaError" stay distinct although one is a prefix of the other. "ref" gives REFERENCE
     * and "refError" gives REFERENCE_IS_ERROR.
     */
    public static FormulaExpressionType parseFormulaExpressionType(String s)
    {
        if (s != null && s.equals("area")) {
            return FormulaExpressionType.AREA;
        } else if (s != null && s.equals("areaError")) {
            return FormulaExpressionType.AREA_ERROR;
        } else if (s != null && s.equals("computedArea")) {
            return FormulaExpressionType.COMPUTED_AREA;
        } else if (s != null && s.equals("ref")) {
            return FormulaExpressionType.REFERENCE;
        } else if (s != null && s.equals("refError")) {
            return FormulaExpressionType.REFERENCE_IS_ERROR;
        }

        return FormulaExpressionType.NONE;
    }

    /**
     * Writes the kind text; each listed constant returns exactly the string the reader tests for
     * it, so all five listed kinds survive a round trip.
     */
    public static String parseFormulaExpressionType(FormulaExpressionType type)
    {
        if (type == FormulaExpressionType.AREA) {
            return "area";
        } else if (type == FormulaExpressionType.AREA_ERROR) {
            return "areaError";
        } else if (type == FormulaExpressionType.COMPUTED_AREA) {
            return "computedArea";
        } else if (type == FormulaExpressionType.REFERENCE) {
            return "ref";
        } else if (type == FormulaExpressionType.REFERENCE_IS_ERROR) {
            return "refError";
        }

        return "none";
    }

    /**
     * Maps a three-letter file origin to a FileType: "dos", "mac" or "win". Longer forms such as
     * "windows", upper case, and null give NONE.
     */
    public static FileType parseFileType(String s)
    {
        if (s != null && s.equals("dos")) {
            return FileType.DOS;
        } else if (s != null && s.equals("mac")) {
            return FileType.MACINTOSH;
        } else if (s != null && s.equals("win")) {
            return FileType.WINDOWS;
        }

        return FileType.NONE;
    }

    /**
     * Writes the three-letter form for each listed FileType; MACINTOSH writes "mac", and NONE and
     * null give "none".
     */
    public static String parseFileType(FileType type)
    {
        if (type == FileType.DOS) {
            return "dos";
        } else if (type == FileType.MACINTOSH) {
            return "mac";
        } else if (type == FileType.WINDOWS) {
            return "win";
        }

        return "none";
    }

    /**
     * Reads the numeric command type: "1" gives CUBE_NAME, "2" SQL_STATEMENT, "3" TABLE_NAME, "4"
     * DEFAULT and "5" LIST_DATA_PROVIDER. "0", "6" and null give NONE.
     */
    public static CommandType parseCommandType(String s)
    {
        if (s != null && s.equals("1")) {
            return CommandType.CUBE_NAME;
        } else if (s != null && s.equals("2")) {
            return CommandType.SQL_STATEMENT;
        } else if (s != null && s.equals("3")) {
            return CommandType.TABLE_NAME;
        } else if (s != null && s.equals("4")) {
            return CommandType.DEFAULT;
        } else if (s != null && s.equals("5")) {
            return CommandType.LIST_DATA_PROVIDER;
        }

        return CommandType.NONE;
    }

    /**
     * Writes the code for a CommandType, "1" to "5" in the same pairing as the reader, so the five
     * listed types survive a round trip.
     */
    public static String parseCommandType(CommandType type)
    {
        if (type == CommandType.CUBE_NAME) {
            return "1";
        } else if (type == CommandType.SQL_STATEMENT) {
            return "2";
        } else if (type == CommandType.TABLE_NAME) {
            return "3";
        } else if (type == CommandType.DEFAULT) {
            return "4";
        } else if (type == CommandType.LIST_DATA_PROVIDER) {
            return "5";
        }

        // NONE and null also give "3", the text TABLE_NAME writes, so a NONE value that is written
        // and read back becomes TABLE_NAME.
        return "3";
    }

    /**
     * Maps a text-import column format to a TextFieldDataType. The three-letter codes are upper
     * case: "DMY" gives DAY_MONTH_YEAR, "YDM" gives YEAR_DAY_MONTH and "EMD" gives
     * EAST_ASIAN_YEAR_MONTH_DAY. The word codes "general", "skip" and "text" are lower case.
     * Matching is case-sensitive, so "dmy" or "Text" give NONE.
     */
    public static TextFieldDataType parseTextFieldDataType(String s)
    {
        if (s != null && s.equals("DMY")) {
            return TextFieldDataType.DAY_MONTH_YEAR;
        } else if (s != null && s.equals("DYM")) {
            return TextFieldDataType.DAY_YEAR_MONTH;
        } else if (s != null && s.equals("EMD")) {
            return TextFieldDataType.EAST_ASIAN_YEAR_MONTH_DAY;
        } else if (s != null && s.equals("general")) {
            return TextFieldDataType.GENERAL;
        } else if (s != null && s.equals("MDY")) {
            return TextFieldDataType.MONTH_DAY_YEAR;
        } else if (s != null && s.equals("MYD")) {
            return TextFieldDataType.MONTH_YEAR_DAY;
        } else if (s != null && s.equals("skip")) {
            return TextFieldDataType.SKIP;
        } else if (s != null && s.equals("text")) {
            return TextFieldDataType.TEXT;
        } else if (s != null && s.equals("YDM")) {
            return TextFieldDataType.YEAR_DAY_MONTH;
        } else if (s != null && s.equals("YMD")) {
            return TextFieldDataType.YEAR_MONTH_DAY;
        }

        return TextFieldDataType.NONE;
    }

    /**
     * Inverse of the reader above, returning the same upper-case or lower-case text the reader
     * tests for each constant; NONE and null give "none".
     */
    public static String parseTextFieldDataType(TextFieldDataType type)
    {
        if (type == TextFieldDataType.DAY_MONTH_YEAR) {
            return "DMY";
        } else if (type == TextFieldDataType.DAY_YEAR_MONTH) {
            return "DYM";
        } else if (type == TextFieldDataType.EAST_ASIAN_YEAR_MONTH_DAY) {
            return "EMD";
        } else if (type == TextFieldDataType.GENERAL) {
            return "general";
        } else if (type == TextFieldDataType.MONTH_DAY_YEAR) {
            return "MDY";
        } else if (type == TextFieldDataType.MONTH_YEAR_DAY) {
            return "MYD";
        } else if (type == TextFieldDataType.SKIP) {
            return "skip";
        } else if (type == TextFieldDataType.TEXT) {
            return "text";
        } else if (type == TextFieldDataType.YEAR_DAY_MONTH) {
            return "YDM";
        } else if (type == TextFieldDataType.YEAR_MONTH_DAY) {
            return "YMD";
        }

        return "none";
    }

    /**
     * Reads a numeric data source code "1" to "8" into a DatabaseSourceType; "1" gives ODBC, "5"
     * gives OLE_DB and "8" gives DSP. Names such as "odbc", the code "0" and null give NONE.
     */
    public static DatabaseSourceType parseDatabaseSourceType(String s)
    {
        if (s != null && s.equals("1")) {
            return DatabaseSourceType.ODBC;
        } else if (s != null && s.equals("2")) {
            return DatabaseSourceType.DAO;
        } else if (s != null && s.equals("3")) {
            return DatabaseSourceType.FILE;
        } else if (s != null && s.equals("4")) {
            return DatabaseSourceType.WEB_QUERY;
        } else if (s != null && s.equals("5")) {
            return DatabaseSourceType.OLE_DB;
        } else if (s != null && s.equals("6")) {
            return DatabaseSourceType.TEXT;
        } else if (s != null && s.equals("7")) {
            return DatabaseSourceType.ADO;
        } else if (s != null && s.equals("8")) {
            return DatabaseSourceType.DSP;
        }

        return DatabaseSourceType.NONE;
    }

    /**
     * Writes the digit for a DatabaseSourceType. The fallback here is "none", which no branch of
     * the reader accepts, so NONE survives a round trip as NONE instead of turning into a real
     * source.
     */
    public static String parseDatabaseSourceType(DatabaseSourceType type)
    {
        if (type == DatabaseSourceType.ODBC) {
            return "1";
        } else if (type == DatabaseSourceType.DAO) {
            return "2";
        } else if (type == DatabaseSourceType.FILE) {
            return "3";
        } else if (type == DatabaseSourceType.WEB_QUERY) {
            return "4";
        } else if (type == DatabaseSourceType.OLE_DB) {
            return "5";
        } else if (type == DatabaseSourceType.TEXT) {
            return "6";
        } else if (type == DatabaseSourceType.ADO) {
            return "7";
        } else if (type == DatabaseSourceType.DSP) {
            return "8";
        }

        return "none";
    }

    /**
     * Maps a cell's type marker to a CellType. Matches are whole-string, so "s" gives
     * SHARED_STRING and "str" gives STRING without either catching the other. "inlineStr" needs
     * its capital S. Null and unknown markers give NONE.
     */
    public static CellType parseCellType(String s)
    {
        if (s != null && s.equals("s")) {
            return CellType.SHARED_STRING;
        } else if (s != null && s.equals("str")) {
            return CellType.STRING;
        } else if (s != null && s.equals("n")) {
            return CellType.NUMBER;
        } else if (s != null && s.equals("b")) {
            return CellType.BOOLEAN;
        } else if (s != null && s.equals("e")) {
            return CellType.ERROR;
        } else if (s != null && s.equals("inlineStr")) {
            return CellType.INLINE_STRING;
        }

        return CellType.NONE;
    }

    /**
     * Writes the marker for each CellType, using the same strings the reader accepts; NONE and
     * null give "none", which reads back as NONE.
     */
    public static String parseCellType(CellType type)
    {
        if (type == CellType.SHARED_STRING) {
            return "s";
        } else if (type == CellType.STRING) {
            return "str";
        } else if (type == CellType.NUMBER) {
            return "n";
        } else if (type == CellType.BOOLEAN) {
            return "b";
        } else if (type == CellType.ERROR) {
            return "e";
        } else if (type == CellType.INLINE_STRING) {
            return "inlineStr";
        }

        return "none";
    }

    /**
     * Writes the sort word for a FieldSortType; NONE and null give "none", which the String
     * overload below turns back into NONE.
     */
    public static String parseFieldSortType(FieldSortType type)
    {
        if (type == FieldSortType.ASCENDING) {
            return "ascending";
        } else if (type == FieldSortType.DESCENDING) {
            return "descending";
        } else if (type == FieldSortType.MANUAL) {
            return "manual";
        }

        return "none";
    }

    /**
     * Reads "ascending", "descending" or "manual" into a FieldSortType; short forms such as "asc",
     * upper case, and null give NONE.
     */
    public static FieldSortType parseFieldSortType(String s)
    {
        if (s != null && s.equals("ascending")) {
            return FieldSortType.ASCENDING;
        } else if (s != null && s.equals("descending")) {
            return FieldSortType.DESCENDING;
        } else if (s != null && s.equals("manual")) {
            return FieldSortType.MANUAL;
        }

        return FieldSortType.NONE;
    }

    /**
     * Maps a pivot format action word to a PivotTableFormatType. "blank", "drill", "formatting"
     * and "formula" match; everything else, including null, gives NONE.
     */
    public static PivotTableFormatType parsePivotTableFormatType(String s)
    {
        if (s != null && s.equals("blank")) {
            return PivotTableFormatType.BLANK;
        } else if (s != null && s.equals("drill")) {
            return PivotTableFormatType.DRILL;
        } else if (s != null && s.equals("formatting")) {
            return PivotTableFormatType.FORMATTING;
        } else if (s != null && s.equals("formula")) {
            return PivotTableFormatType.FORMULA;
        }

        return PivotTableFormatType.NONE;
    }

    /**
     * Inverse of the reader above, word for word; NONE and null give "none".
     */
    public static String parsePivotTableFormatType(PivotTableFormatType type)
    {
        if (type == PivotTableFormatType.BLANK) {
            return "blank";
        } else if (type == PivotTableFormatType.DRILL) {
            return "drill";
        } else if (type == PivotTableFormatType.FORMATTING) {
            return "formatting";
        } else if (type == PivotTableFormatType.FORMULA) {
            return "formula";
        }

        return "none";
    }

    /**
     * Maps a pivot item subtotal word to a PivotItemType. Spellings differ from other readers in
     * this class: the average is "avg" here but "average" in parseTotalsRowFunction, and the
     * population forms end in a capital P ("stdDevP", "varP"). "grand" gives GRAND_TOTAL.
     */
    public static PivotItemType parsePivotItemType(String s)
    {
        if (s != null && s.equals("avg")) {
            return PivotItemType.AVERAGE;
        } else if (s != null && s.equals("blank")) {
            return PivotItemType.BLANK;
        } else if (s != null && s.equals("count")) {
            return PivotItemType.COUNT;
        } else if (s != null && s.equals("countA")) {
            return PivotItemType.COUNT_A;
        } else if (s != null && s.equals("data")) {
            return PivotItemType.DATA;
        } else if (s != null && s.equals("default")) {
            return PivotItemType.DEFAULT;
        } else if (s != null && s.equals("grand")) {
            return PivotItemType.GRAND_TOTAL;
        } else if (s != null && s.equals("max")) {
            return PivotItemType.MAXIMUM;
        } else if (s != null && s.equals("min")) {
            return PivotItemType.MINIMUM;
        } else if (s != null && s.equals("product")) {
            return PivotItemType.PRODUCT;
        } else if (s != null && s.equals("stdDev")) {
            return PivotItemType.STANDARD_DEVIATION;
        } else if (s != null && s.equals("stdDevP")) {
            return PivotItemType.STANDARD_DEVIATION_POPULATION;
        } else if (s != null && s.equals("sum")) {
            return PivotItemType.SUM;
        } else if (s != null && s.equals("var")) {
            return PivotItemType.VARIANCE;
        } else if (s != null && s.equals("varP")) {
            return PivotItemType.VARIANCE_POPULATION;
        }

        return PivotItemType.NONE;
    }

    /**
     * Writes the item word with the same spellings the reader tests, so AVERAGE writes "avg" and
     * VARIANCE_POPULATION writes "varP"; all fifteen listed items survive a round trip.
     */
    public static String parsePivotItemType(PivotItemType type)
    {
        if (type == PivotItemType.AVERAGE) {
            return "avg";
        } else if (type == PivotItemType.BLANK) {
            return "blank";
        } else if (type == PivotItemType.COUNT) {
            return "count";
        } else if (type == PivotItemType.COUNT_A) {
            return "countA";
        } else if (type == PivotItemType.DATA) {
            return "data";
        } else if (type == PivotItemType.DEFAULT) {
            return "default";
        } else if (type == PivotItemType.GRAND_TOTAL) {
            return "grand";
        } else if (type == PivotItemType.MAXIMUM) {
            return "max";
        } else if (type == PivotItemType.MINIMUM) {
            return "min";
        } else if (type == PivotItemType.PRODUCT) {
            return "product";
        } else if (type == PivotItemType.STANDARD_DEVIATION) {
            return "stdDev";
        } else if (type == PivotItemType.STANDARD_DEVIATION_POPULATION) {
            return "stdDevP";
        } else if (type == PivotItemType.SUM) {
            return "sum";
        } else if (type == PivotItemType.VARIANCE) {
            return "var";
        } else if (type == PivotItemType.VARIANCE_POPULATION) {
            return "varP";
        }

        return "none";
    }

    /**
     * Writes the axis word for a PivotTableAxis; each word begins with "axis", so COLUMN writes
     * "axisCol". NONE and null give "none".
     */
    public static String parsePivotTableAxis(PivotTableAxis axis)
    {
        if (axis == PivotTableAxis.COLUMN) {
            return "axisCol";
        } else if (axis == PivotTableAxis.PAGE) {
            return "axisPage";
        } else if (axis == PivotTableAxis.ROW) {
            return "axisRow";
        } else if (axis == PivotTableAxis.VALUES) {
            return "axisValues";
        }

        return "none";
    }

    /**
     * Reads the axis word into a PivotTableAxis; bare words without the prefix, such as "col" or
     * "row", give NONE.
     */
    public static PivotTableAxis parsePivotTableAxis(String s)
    {
        if (s != null && s.equals("axisCol")) {
            return PivotTableAxis.COLUMN;
        } else if (s != null && s.equals("axisPage")) {
            return PivotTableAxis.PAGE;
        } else if (s != null && s.equals("axisRow")) {
            return PivotTableAxis.ROW;
        } else if (s != null && s.equals("axisValues")) {
            return PivotTableAxis.VALUES;
        }

        return PivotTableAxis.NONE;
    }

    /**
     * Writes the vertical alignment word; NONE and null give "none", which the reader below maps
     * to NONE.
     */
    public static String parseVerticalAlignment(VerticalAlignment alignment)
    {
        if (alignment == VerticalAlignment.TOP) {
            return "top";
        } else if (alignment == VerticalAlignment.CENTER) {
            return "center";
        } else if (alignment == VerticalAlignment.BOTTOM) {
            return "bottom";
        } else if (alignment == VerticalAlignment.JUSTIFY) {
            return "justify";
        } else if (alignment == VerticalAlignment.DISTRIBUTED) {
            return "distributed";
        }

        return "none";
    }

    /**
     * Reads one of five vertical alignment words. "center" is also accepted by
     * parseHorizontalAlignment and parsePhoneticAlignment; the method the caller picks decides
     * which enum comes back.
     */
    public static VerticalAlignment parseVerticalAlignment(String s)
    {
        if (s != null && s.equals("top")) {
            return VerticalAlignment.TOP;
        } else if (s != null && s.equals("center")) {
            return VerticalAlignment.CENTER;
        } else if (s != null && s.equals("bottom")) {
            return VerticalAlignment.BOTTOM;
        } else if (s != null && s.equals("justify")) {
            return VerticalAlignment.JUSTIFY;
        } else if (s != null && s.equals("distributed")) {
            return VerticalAlignment.DISTRIBUTED;
        }

        return VerticalAlignment.NONE;
    }

    /**
     * Maps the phonetic character type to a PhoneticType. "Hiragana" is matched with a capital H
     * here, while parseDataValidationImeMode matches "hiragana" in lower case; each reader accepts
     * only its own spelling.
     */
    public static PhoneticType parsePhoneticType(String s)
    {
        if (s != null && s.equals("fullwidthKatakana")) {
            return PhoneticType.FULL_WIDTH_KATAKANA;
        } else if (s != null && s.equals("halfwidthKatakana")) {
            return PhoneticType.HALF_WIDTH_KATAKANA;
        } else if (s != null && s.equals("Hiragana")) {
            return PhoneticType.HIRAGANA;
        } else if (s != null && s.equals("noConversion")) {
            return PhoneticType.NO_CONVERSION;
        }

        return PhoneticType.NONE;
    }

    /**
     * Writes the phonetic word with the capitalisation the reader tests, including "Hiragana", so
     * all four listed types survive a round trip.
     */
    public static String parsePhoneticType(PhoneticType type)
    {
        if (type == PhoneticType.FULL_WIDTH_KATAKANA) {
            return "fullwidthKatakana";
        } else if (type == PhoneticType.HALF_WIDTH_KATAKANA) {
            return "halfwidthKatakana";
        } else if (type == PhoneticType.HIRAGANA) {
            return "Hiragana";
        } else if (type == PhoneticType.NO_CONVERSION) {
            return "noConversion";
        }

        return "none";
    }

    /**
     * Maps phonetic alignment text to a PhoneticAlignment. Four words match, among them
     * "noControl", which gives NO_CONTROL, a constant different from the NONE returned for null or
     * other text.
     */
    public static PhoneticAlignment parsePhoneticAlignment(String s)
    {
        if (s != null && s.equals("center")) {
            return PhoneticAlignment.CENTER;
        } else if (s != null && s.equals("distributed")) {
            return PhoneticAlignment.DISTRIBUTED;
        } else if (s != null && s.equals("left")) {
            return PhoneticAlignment.LEFT;
        } else if (s != null && s.equals("noControl")) {
            return PhoneticAlignment.NO_CONTROL;
        }

        return PhoneticAlignment.NONE;
    }

    /**
     * Inverse of the reader above; NO_CONTROL writes "noControl" and NONE writes "none", so the
     * two stay apart after a round trip.
     */
    public static String parsePhoneticAlignment(PhoneticAlignment alignment)
    {
        if (alignment == PhoneticAlignment.CENTER) {
            return "center";
        } else if (alignment == PhoneticAlignment.DISTRIBUTED) {
            return "distributed";
        } else if (alignment == PhoneticAlignment.LEFT) {
            return "left";
        } else if (alignment == PhoneticAlignment.NO_CONTROL) {
            return "noControl";
        }

        return "none";
    }
    
    /**
     * Reads a numeric function category "1" to "16" in the order the branches list, e.g. "3" gives
     * MATH, "10" gives COMMANDS and "16" gives CUBE. "0", "17" and null give NONE.
     */
    public static FunctionGroupCategory parseFunctionGroupCategory(String s)
    {
        if (s != null && s.equals("1")) {
            return FunctionGroupCategory.FINANCIAL;
        } else if (s != null && s.equals("2")) {
            return FunctionGroupCategory.DATE_TIME;
        } else if (s != null && s.equals("3")) {
            return FunctionGroupCategory.MATH;
        } else if (s != null && s.equals("4")) {
            return FunctionGroupCategory.STATISTICAL;
        } else if (s != null && s.equals("5")) {
            return FunctionGroupCategory.LOOKUP_REFERENCE;
        } else if (s != null && s.equals("6")) {
            return FunctionGroupCategory.DATABASE;
        } else if (s != null && s.equals("7")) {
            return FunctionGroupCategory.TEXT;
        } else if (s != null && s.equals("8")) {
            return FunctionGroupCategory.LOGICAL;
        } else if (s != null && s.equals("9")) {
            return FunctionGroupCategory.INFORMATION;
        } else if (s != null && s.equals("10")) {
            return FunctionGroupCategory.COMMANDS;
        } else if (s != null && s.equals("11")) {
            return FunctionGroupCategory.CUSTOMIZING;
        } else if (s != null && s.equals("12")) {
            return FunctionGroupCategory.MACRO_CONTROL;
        } else if (s != null && s.equals("13")) {
            return FunctionGroupCategory.EXTERNAL;
        } else if (s != null && s.equals("14")) {
            return FunctionGroupCategory.USER_DEFINED;
        } else if (s != null && s.equals("15")) {
            return FunctionGroupCategory.ENGINEERING;
        } else if (s != null && s.equals("16")) {
            return FunctionGroupCategory.CUBE;
        }

        return FunctionGroupCategory.NONE;
    } 

    /**
     * Writes the digits for a FunctionGroupCategory, the inverse of the reader; NONE and null give
     * "none", which reads back as NONE rather than as a category.
     */
    public static String parseFunctionGroupCategory(FunctionGroupCategory functionGroupCategory)
    {
        if (functionGroupCategory == FunctionGroupCategory.FINANCIAL) {
            return "1";
        } else if (functionGroupCategory == FunctionGroupCategory.DATE_TIME) {
            return "2";
        } else if (functionGroupCategory == FunctionGroupCategory.MATH) {
            return "3";
        } else if (functionGroupCategory == FunctionGroupCategory.STATISTICAL) {
            return "4";
        } else if (functionGroupCategory == FunctionGroupCategory.LOOKUP_REFERENCE) {
            return "5";
        } else if (functionGroupCategory == FunctionGroupCategory.DATABASE) {
            return "6";
        } else if (functionGroupCategory == FunctionGroupCategory.TEXT) {
            return "7";
        } else if (functionGroupCategory == FunctionGroupCategory.LOGICAL) {
            return "8";
        } else if (functionGroupCategory == FunctionGroupCategory.INFORMATION) {
            return "9";
        } else if (functionGroupCategory == FunctionGroupCategory.COMMANDS) {
            return "10";
        } else if (functionGroupCategory == FunctionGroupCategory.CUSTOMIZING) {
            return "11";
        } else if (functionGroupCategory == FunctionGroupCategory.MACRO_CONTROL) {
            return "12";
        } else if (functionGroupCategory == FunctionGroupCategory.EXTERNAL) {
            return "13";
        } else if (functionGroupCategory == FunctionGroupCategory.USER_DEFINED) {
            return "14";
        } else if (functionGroupCategory == FunctionGroupCategory.ENGINEERING) {
            return "15";
        } else if (functionGroupCategory == FunctionGroupCategory.CUBE) {
            return "16";
        }

        return "none";
    } 

    /**
     * Maps a conditional format operator word to a ConditionalFormatOperator. "notContains" gives
     * DOES_NOT_CONTAIN. Comparison words such as "greaterThanOrEqual" are matched whole, so the
     * earlier "greaterThan" branch never catches them.
     */
    public static ConditionalFormatOperator parseConditionalFormatOperator(String s)
    {
        if (s != null && s.equals("beginsWith")) {
            return ConditionalFormatOperator.BEGINS_WITH;
        } else if (s != null && s.equals("between")) {
            return ConditionalFormatOperator.BETWEEN;
        } else if (s != null && s.equals("containsText")) {
            return ConditionalFormatOperator.CONTAINS_TEXT;
        } else if (s != null && s.equals("endsWith")) {
            return ConditionalFormatOperator.ENDS_WITH;
        } else if (s != null && s.equals("equal")) {
            return ConditionalFormatOperator.EQUAL;
        } else if (s != null && s.equals("greaterThan")) {
            return ConditionalFormatOperator.GREATER_THAN;
        } else if (s != null && s.equals("greaterThanOrEqual")) {
            return ConditionalFormatOperator.GREATER_THAN_OR_EQUAL;
        } else if (s != null && s.equals("lessThan")) {
            return ConditionalFormatOperator.LESS_THAN;
        } else if (s != null && s.equals("lessThanOrEqual")) {
            return ConditionalFormatOperator.LESS_THAN_OR_EQUAL;
        } else if (s != null && s.equals("notBetween")) {
            return ConditionalFormatOperator.NOT_BETWEEN;
        } else if (s != null && s.equals("notContains")) {
            return ConditionalFormatOperator.DOES_NOT_CONTAIN;
        } else if (s != null && s.equals("notEqual")) {
            return ConditionalFormatOperator.NOT_EQUAL;
        }

        return ConditionalFormatOperator.NONE;
    } 

    /**
     * Writes the operator word for each of the twelve listed constants; DOES_NOT_CONTAIN writes
     * "notContains", matching the reader, and NONE and null give "none".
     */
    public static String parseConditionalFormatOperator(ConditionalFormatOperator conditionalFormatOperator)
    {
        if (conditionalFormatOperator == ConditionalFormatOperator.BEGINS_WITH) {
            return "beginsWith";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.BETWEEN) {
            return "between";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.CONTAINS_TEXT) {
            return "containsText";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.ENDS_WITH) {
            return "endsWith";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.EQUAL) {
            return "equal";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.GREATER_THAN) {
            return "greaterThan";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.GREATER_THAN_OR_EQUAL) {
            return "greaterThanOrEqual";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.LESS_THAN) {
            return "lessThan";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.LESS_THAN_OR_EQUAL) {
            return "lessThanOrEqual";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.NOT_BETWEEN) {
            return "notBetween";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.DOES_NOT_CONTAIN) {
            return "notContains";
        } else if (conditionalFormatOperator == ConditionalFormatOperator.NOT_EQUAL) {
            return "notEqual";
        }

        return "none";
    } 

    /**
     * Maps a filter comparison word to a FilterOperator. Only six comparison words are accepted;
     * "between" and the text tests that parseConditionalFormatOperator accepts give NONE here.
     */
    public static FilterOperator parseFilterOperator(String s)
    {
        if (s != null && s.equals("equal")) {
            return FilterOperator.EQUAL;
        } else if (s != null && s.equals("greaterThan")) {
            return FilterOperator.GREATER_THAN;
        } else if (s != null && s.equals("greaterThanOrEqual")) {
            return FilterOperator.GREATER_THAN_OR_EQUAL;
        } else if (s != null && s.equals("lessThan")) {
            return FilterOperator.LESS_THAN;
        } else if (s != null && s.equals("lessThanOrEqual")) {
            return FilterOperator.LESS_THAN_OR_EQUAL;
        } else if (s != null && s.equals("notEqual")) {
            return FilterOperator.NOT_EQUAL;
        }  

        return FilterOperator.NONE;
    } 

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseFilterOperator(FilterOperator filterOperator)
    {
        if (filterOperator == FilterOperator.EQUAL) {
            return "equal";
        } else if (filterOperator == FilterOperator.GREATER_THAN) {
            return "greaterThan";
        } else if (filterOperator == FilterOperator.GREATER_THAN_OR_EQUAL) {
            return "greaterThanOrEqual";
        } else if (filterOperator == FilterOperator.LESS_THAN) {
            return "lessThan";
        } else if (filterOperator == FilterOperator.LESS_THAN_OR_EQUAL) {
            return "lessThanOrEqual";
        } else if (filterOperator == FilterOperator.NOT_EQUAL) {
            return "notEqual";
        }

        return "none";
    } 

    /**
     * Maps a text run's vertical position word to a RunVerticalAlignment; only "baseline",
     * "subscript" and "superscript" match, and null or other text give NONE.
     */
    public static RunVerticalAlignment parseRunVerticalAlignment(String s)
    {
        if (s != null && s.equals("baseline")) {
            return RunVerticalAlignment.BASELINE;
        } else if (s != null && s.equals("subscript")) {
            return RunVerticalAlignment.SUBSCRIPT;
        } else if (s != null && s.equals("superscript")) {
            return RunVerticalAlignment.SUPERSCRIPT;
        }  

        return RunVerticalAlignment.NONE;
    } 

    /**
     * Writes the position word; NONE and null give "none", which reads back as NONE.
     */
    public static String parseRunVerticalAlignment(RunVerticalAlignment runVerticalAlignment)
    {
        if (runVerticalAlignment == RunVerticalAlignment.BASELINE) {
            return "baseline";
        } else if (runVerticalAlignment == RunVerticalAlignment.SUBSCRIPT) {
            return "subscript";
        } else if (runVerticalAlignment == RunVerticalAlignment.SUPERSCRIPT) {
            return "superscript";
        }

        return "none";
    } 

    /**
     * Writes the sort method word; PIN_YIN writes "pinYin" with a capital Y, and NONE and null
     * give "none".
     */
    public static String parseSortMethod(SortMethod sortMethod)
    {
        if (sortMethod == SortMethod.PIN_YIN) {
            return "pinYin";
        } else if (sortMethod == SortMethod.STROKE) {
            return "stroke";
        }

        return "none";
    } 

    /**
     * Reads "pinYin" or "stroke"; "pinyin" in lower case gives NONE because equals is
     * case-sensitive.
     */
    public static SortMethod parseSortMethod(String s)
    {
        if (s != null && s.equals("pinYin")) {
            return SortMethod.PIN_YIN;
        } else if (s != null && s.equals("stroke")) {
            return SortMethod.STROKE;
        }

        return SortMethod.NONE;
    } 

    /**
     * Maps calculation mode text to a CalculationMode. "autoNoTable" is matched as its own whole
     * word, so it gives AUTO_NO_TABLE, not AUTO.
     */
    public static CalculationMode parseCalculationMode(String s)
    {
        if (s != null && s.equals("auto")) {
            return CalculationMode.AUTO;
        } else if (s != null && s.equals("autoNoTable")) {
            return CalculationMode.AUTO_NO_TABLE;
        } else if (s != null && s.equals("manual")) {
            return CalculationMode.MANUAL;
        }

        return CalculationMode.NONE;
    } 

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseCalculationMode(CalculationMode calculationMode)
    {
        if (calculationMode == CalculationMode.AUTO) {
            return "auto";
        } else if (calculationMode == CalculationMode.AUTO_NO_TABLE) {
            return "autoNoTable";
        } else if (calculationMode == CalculationMode.MANUAL) {
            return "manual";
        }

        return "none";
    } 

    /**
     * Maps the cell reference style: "A1" gives A1 and "R1C1" gives R1_C1. Lower-case forms such
     * as "r1c1" give NONE.
     */
    public static ReferenceMode parseReferenceMode(String s)
    {
        if (s != null && s.equals("A1")) {
            return ReferenceMode.A1;
        } else if (s != null && s.equals("R1C1")) {
            return ReferenceMode.R1_C1;
        }

        return ReferenceMode.NONE;
    } 

    /**
     * Writes "A1" or "R1C1"; NONE and null give "none".
     */
    public static String parseReferenceMode(ReferenceMode referenceMode)
    {
        if (referenceMode == ReferenceMode.A1) {
            return "A1";
        } else if (referenceMode == ReferenceMode.R1_C1) {
            return "R1C1";
        }

        return "none";
    } 

    /**
     * Writes the pane position word in camel case, so BOTTOM_LEFT writes "bottomLeft"; NONE and
     * null give "none".
     */
    public static String parsePaneType(PaneType paneType)
    {
        if (paneType == PaneType.BOTTOM_LEFT) {
            return "bottomLeft";
        } else if (paneType == PaneType.BOTTOM_RIGHT) {
            return "bottomRight";
        } else if (paneType == PaneType.TOP_LEFT) {
            return "topLeft";
        } else if (paneType == PaneType.TOP_RIGHT) {
            return "topRight";
        }

        return "none";
    } 

    /**
     * Reads the pane position into a PaneType. "topRight" is also accepted by parsePivotAreaType,
     * which maps it to the TOP_RIGHT constant of its own enum.
     */
    public static PaneType parsePaneType(String s)
    {
        if (s != null && s.equals("bottomLeft")) {
            return PaneType.BOTTOM_LEFT;
        } else if (s != null && s.equals("bottomRight")) {
            return PaneType.BOTTOM_RIGHT;
        } else if (s != null && s.equals("topLeft")) {
            return PaneType.TOP_LEFT;
        } else if (s != null && s.equals("topRight")) {
            return PaneType.TOP_RIGHT;
        }

        return PaneType.NONE;
    } 

    /**
     * Maps OLE update text, which is upper case with underscores: "OLEUPDATE_ALWAYS" gives ALWAYS
     * and "OLEUPDATE_ONCALL" gives ON_CALL. The bare word "always" gives NONE here.
     */
    public static OleUpdateType parseOleUpdateType(String s)
    {
        if (s != null && s.equals("OLEUPDATE_ALWAYS")) {
            return OleUpdateType.ALWAYS;
        } else if (s != null && s.equals("OLEUPDATE_ONCALL")) {
            return OleUpdateType.ON_CALL;
        }  

        return OleUpdateType.NONE;
    } 

    /**
     * Writes the full prefixed upper-case form for each listed constant; NONE and null give the
     * lower-case "none", which reads back as NONE.
     */
    public static String parseOleUpdateType(OleUpdateType oleUpdateType)
    {
        if (oleUpdateType == OleUpdateType.ALWAYS) {
            return "OLEUPDATE_ALWAYS";
        } else if (oleUpdateType == OleUpdateType.ON_CALL) {
            return "OLEUPDATE_ONCALL";
        }

        return "none";
    } 

    /**
     * Maps the display aspect text "DVASPECT_CONTENT" or "DVASPECT_ICON" to a DataViewAspectType;
     * any other text, including "CONTENT" without the prefix, gives NONE.
     */
    public static DataViewAspectType parseDataViewAspectType(String s)
    {
        if (s != null && s.equals("DVASPECT_CONTENT")) {
            return DataViewAspectType.CONTENT;
        } else if (s != null && s.equals("DVASPECT_ICON")) {
            return DataViewAspectType.ICON;
        }  

        return DataViewAspectType.NONE;
    } 

    /**
     * Writes the prefixed aspect text; NONE and null give "none".
     */
    public static String parseDataViewAspectType(DataViewAspectType dataViewAspectType)
    {
        if (dataViewAspectType == DataViewAspectType.CONTENT) {
            return "DVASPECT_CONTENT";
        } else if (dataViewAspectType == DataViewAspectType.ICON) {
            return "DVASPECT_ICON";
        }

        return "none";
    } 
    
    /**
     * Maps the link update setting "always", "never" or "userSet" to an UpdateLinksType. Null and
     * other text give NONE.
     */
    public static UpdateLinksType parseUpdateLinksType(String s)
    {
        if (s != null && s.equals("always")) {
            return UpdateLinksType.ALWAYS;
        } else if (s != null && s.equals("never")) {
            return UpdateLinksType.NEVER;
        } else if (s != null && s.equals("userSet")) {
            return UpdateLinksType.USER_SET;
        }

        return UpdateLinksType.NONE;
    } 

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseUpdateLinksType(UpdateLinksType updateLinksType)
    {
        if (updateLinksType == UpdateLinksType.ALWAYS) {
            return "always";
        } else if (updateLinksType == UpdateLinksType.NEVER) {
            return "never";
        } else if (updateLinksType == UpdateLinksType.USER_SET) {
            return "userSet";
        }

        return "none";
    }

    /**
     * Writes the input method mode word for a DataValidationImeMode. Constant names and words do
     * not line up one to one: FULL_WIDTH_ALPHA_NUMERIC writes "fullAlpha", FULL_KATAKANA writes
     * "fullKatakana" and HALF_ALPHA writes "halfAlpha", so go by the pairs below rather than the
     * names.
     */
    public static String parseDataValidationImeMode(DataValidationImeMode imeMode)
    {
        if (imeMode == DataValidationImeMode.DISABLED) {
            return "disabled";
        } else if (imeMode == DataValidationImeMode.FULL_WIDTH_ALPHA_NUMERIC) {
            return "fullAlpha";
        } else if (imeMode == DataValidationImeMode.FULL_WIDTH_HANGUL) {
            return "fullHangul";
        } else if (imeMode == DataValidationImeMode.FULL_KATAKANA) {
            return "fullKatakana";
        } else if (imeMode == DataValidationImeMode.HALF_ALPHA) {
            return "halfAlpha";
        } else if (imeMode == DataValidationImeMode.HALF_WIDTH_HANGUL) {
            return "halfHangul";
        } else if (imeMode == DataValidationImeMode.HALF_WIDTH_KATAKANA) {
            return "halfKatakana";
        } else if (imeMode == DataValidationImeMode.HIRAGANA) {
            return "hiragana";
        } else if (imeMode == DataValidationImeMode.NO_CONTROL) {
            return "noControl";
        } else if (imeMode == DataValidationImeMode.OFF) {
            return "off";
        } else if (imeMode == DataValidationImeMode.ON) {
            return "on";
        }

        return "none";
    } 

    /**
     * Reads the mode word with the same pairs as the writer above, so the eleven listed modes
     * survive a round trip. "off" gives OFF; anything unlisted, and null, give NONE, which is a
     * different constant from OFF.
     */
    public static DataValidationImeMode parseDataValidationImeMode(String s)
    {
        if (s != null && s.equals("disabled")) {
            return DataValidationImeMode.DISABLED;
        } else if (s != null && s.equals("fullAlpha")) {
            return DataValidationImeMode.FULL_WIDTH_ALPHA_NUMERIC;
        } else if (s != null && s.equals("fullHangul")) {
            return DataValidationImeMode.FULL_WIDTH_HANGUL;
        } else if (s != null && s.equals("fullKatakana")) {
            return DataValidationImeMode.FULL_KATAKANA;
        } else if (s != null && s.equals("halfAlpha")) {
            return DataValidationImeMode.HALF_ALPHA;
        } else if (s != null && s.equals("halfHangul")) {
            return DataValidationImeMode.HALF_WIDTH_HANGUL;
        } else if (s != null && s.equals("halfKatakana")) {
            return DataValidationImeMode.HALF_WIDTH_KATAKANA;
        } else if (s != null && s.equals("hiragana")) {
            return DataValidationImeMode.HIRAGANA;
        } else if (s != null && s.equals("noControl")) {
            return DataValidationImeMode.NO_CONTROL;
        } else if (s != null && s.equals("off")) {
            return DataValidationImeMode.OFF;
        } else if (s != null && s.equals("on")) {
            return DataValidationImeMode.ON;
        }

        return DataValidationImeMode.NONE;
    }

    /**
     * Maps the validation kind to a DataValidationType; "whole" gives WHOLE_NUMBER and
     * "textLength" gives TEXT_LENGTH. Null and unknown words give NONE.
     */
    public static DataValidationType parseDataValidationType(String s)
    {
        if (s != null && s.equals("custom")) {
            return DataValidationType.CUSTOM;
        } else if (s != null && s.equals("date")) {
            return DataValidationType.DATE;
        } else if (s != null && s.equals("decimal")) {
            return DataValidationType.DECIMAL;
        } else if (s != null && s.equals("list")) {
            return DataValidationType.LIST;
        } else if (s != null && s.equals("textLength")) {
            return DataValidationType.TEXT_LENGTH;
        } else if (s != null && s.equals("time")) {
            return DataValidationType.TIME;
        } else if (s != null && s.equals("whole")) {
            return DataValidationType.WHOLE_NUMBER;
        }

        return DataValidationType.NONE;
    }

    /**
     * Writes the screen size as width, a lower-case x and height, so SIZE_1024X768 writes
     * "1024x768"; NONE and null give "none".
     */
    public static String parseScreenSize(ScreenSize screenSize)
    {
        if (screenSize == ScreenSize.SIZE_1024X768) {
            return "1024x768";
        } else if (screenSize == ScreenSize.SIZE_1152X882) {
            return "1152x882";
        } else if (screenSize == ScreenSize.SIZE_1152X900) {
            return "1152x900";
        } else if (screenSize == ScreenSize.SIZE_1280X1024) {
            return "1280x1024";
        } else if (screenSize == ScreenSize.SIZE_1600X1200) {
            return "1600x1200";
        } else if (screenSize == ScreenSize.SIZE_1800X1440) {
            return "1800x1440";
        } else if (screenSize == ScreenSize.SIZE_1920X1200) {
            return "1920x1200";
        } else if (screenSize == ScreenSize.SIZE_544X376) {
            return "544x376";
        } else if (screenSize == ScreenSize.SIZE_640X480) {
            return "640x480";
        } else if (screenSize == ScreenSize.SIZE_720X512) {
            return "720x512";
        } else if (screenSize == ScreenSize.SIZE_800X600) {
            return "800x600";
        }

        return "none";
    }

    /**
     * Reads the size text into a ScreenSize. Matching is exact, so "1024X768" with a capital X, or
     * "1024 x 768" with spaces, gives NONE.
     */
    public static ScreenSize parseScreenSize(String s)
    {
        if (s != null && s.equals("1024x768")) {
            return ScreenSize.SIZE_1024X768;
        } else if (s != null && s.equals("1152x882")) {
            return ScreenSize.SIZE_1152X882;
        } else if (s != null && s.equals("1152x900")) {
            return ScreenSize.SIZE_1152X900;
        } else if (s != null && s.equals("1280x1024")) {
            return ScreenSize.SIZE_1280X1024;
        } else if (s != null && s.equals("1600x1200")) {
            return ScreenSize.SIZE_1600X1200;
        } else if (s != null && s.equals("1800x1440")) {
            return ScreenSize.SIZE_1800X1440;
        } else if (s != null && s.equals("1920x1200")) {
            return ScreenSize.SIZE_1920X1200;
        } else if (s != null && s.equals("544x376")) {
            return ScreenSize.SIZE_544X376;
        } else if (s != null && s.equals("640x480")) {
            return ScreenSize.SIZE_640X480;
        } else if (s != null && s.equals("720x512")) {
            return ScreenSize.SIZE_720X512;
        } else if (s != null && s.equals("800x600")) {
            return ScreenSize.SIZE_800X600;
        }

        return ScreenSize.NONE;
    }

    /**
     * Writes the validation kind word using the same pairs as its reader higher up, so
     * WHOLE_NUMBER writes "whole"; NONE and null give "none".
     */
    public static String parseDataValidationType(DataValidationType type)
    {
        if (type == DataValidationType.CUSTOM) {
            return "custom";
        } else if (type == DataValidationType.DATE) {
            return "date";
        } else if (type == DataValidationType.DECIMAL) {
            return "decimal";
        } else if (type == DataValidationType.LIST) {
            return "list";
        } else if (type == DataValidationType.TEXT_LENGTH) {
            return "textLength";
        } else if (type == DataValidationType.TIME) {
            return "time";
        } else if (type == DataValidationType.WHOLE_NUMBER) {
            return "whole";
        }

        return "none";
    }

    /**
     * Maps a validation comparison word to a DataValidationOperator; unlike parseFilterOperator,
     * it also accepts "between" and "notBetween".
     */
    public static DataValidationOperator parseDataValidationOperator(String s)
    {
        if (s != null && s.equals("between")) {
            return DataValidationOperator.BETWEEN;
        } else if (s != null && s.equals("equal")) {
            return DataValidationOperator.EQUAL;
        } else if (s != null && s.equals("greaterThan")) {
            return DataValidationOperator.GREATER_THAN;
        } else if (s != null && s.equals("greaterThanOrEqual")) {
            return DataValidationOperator.GREATER_THAN_OR_EQUAL;
        } else if (s != null && s.equals("lessThan")) {
            return DataValidationOperator.LESS_THAN;
        } else if (s != null && s.equals("lessThanOrEqual")) {
            return DataValidationOperator.LESS_THAN_OR_EQUAL;
        } else if (s != null && s.equals("notBetween")) {
            return DataValidationOperator.NOT_BETWEEN;
        } else if (s != null && s.equals("notEqual")) {
            return DataValidationOperator.NOT_EQUAL;
        }

        return DataValidationOperator.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseDataValidationOperator(DataValidationOperator operator)
    {
        if (operator == DataValidationOperator.BETWEEN) {
            return "between";
        } else if (operator == DataValidationOperator.EQUAL) {
            return "equal";
        } else if (operator == DataValidationOperator.GREATER_THAN) {
            return "greaterThan";
        } else if (operator == DataValidationOperator.GREATER_THAN_OR_EQUAL) {
            return "greaterThanOrEqual";
        } else if (operator == DataValidationOperator.LESS_THAN) {
            return "lessThan";
        } else if (operator == DataValidationOperator.LESS_THAN_OR_EQUAL) {
            return "lessThanOrEqual";
        } else if (operator == DataValidationOperator.NOT_BETWEEN) {
            return "notBetween";
        } else if (operator == DataValidationOperator.NOT_EQUAL) {
            return "notEqual";
        }

        return "none";
    }

    /**
     * Maps the error alert style "information", "stop" or "warning" to a DataValidationErrorStyle.
     * Null and other text give NONE.
     */
    public static DataValidationErrorStyle parseDataValidationErrorStyle(String s)
    {
        if (s != null && s.equals("information")) {
            return DataValidationErrorStyle.INFORMATION;
        } else if (s != null && s.equals("stop")) {
            return DataValidationErrorStyle.STOP;
        } else if (s != null && s.equals("warning")) {
            return DataValidationErrorStyle.WARNING;
        }

        return DataValidationErrorStyle.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseDataValidationErrorStyle(DataValidationErrorStyle style)
    {
        if (style == DataValidationErrorStyle.INFORMATION) {
            return "information";
        } else if (style == DataValidationErrorStyle.STOP) {
            return "stop";
        } else if (style == DataValidationErrorStyle.WARNING) {
            return "warning";
        }

        return "none";
    }

    /**
     * Maps an aggregate function name to a DataConsolidateFunction. The population forms here end
     * in a lower-case p ("stdDevp", "varp"), so the capital-P forms that parsePivotItemType
     * accepts give NONE in this method.
     */
    public static DataConsolidateFunction parseDataConsolidateFunction(String s)
    {
        if (s != null && s.equals("average")) {
            return DataConsolidateFunction.AVERAGE;
        } else if (s != null && s.equals("count")) {
            return DataConsolidateFunction.COUNT;
        } else if (s != null && s.equals("countNums")) {
            return DataConsolidateFunction.COUNT_NUMBERS;
        } else if (s != null && s.equals("max")) {
            return DataConsolidateFunction.MAXIMUM;
        } else if (s != null && s.equals("min")) {
            return DataConsolidateFunction.MINIMUM;
        } else if (s != null && s.equals("product")) {
            return DataConsolidateFunction.PRODUCT;
        } else if (s != null && s.equals("stdDev")) {
            return DataConsolidateFunction.STANDARD_DEVIATION;
        } else if (s != null && s.equals("stdDevp")) {
            return DataConsolidateFunction.STANDARD_DEVIATION_POPULATION;
        } else if (s != null && s.equals("sum")) {
            return DataConsolidateFunction.SUM;
        } else if (s != null && s.equals("var")) {
            return DataConsolidateFunction.VARIANCE;
        } else if (s != null && s.equals("varp")) {
            return DataConsolidateFunction.VARIANCE_POPULATION;
        }

        return DataConsolidateFunction.NONE;
    }

    /**
     * Writes the function name with the same lower-case-p spellings the reader tests;
     * STANDARD_DEVIATION_POPULATION writes "stdDevp", and NONE and null give "none".
     */
    public static String parseDataConsolidateFunction(DataConsolidateFunction function)
    {
        if (function == DataConsolidateFunction.AVERAGE) {
            return "average";
        } else if (function == DataConsolidateFunction.COUNT) {
            return "count";
        } else if (function == DataConsolidateFunction.COUNT_NUMBERS) {
            return "countNums";
        } else if (function == DataConsolidateFunction.MAXIMUM) {
            return "max";
        } else if (function == DataConsolidateFunction.MINIMUM) {
            return "min";
        } else if (function == DataConsolidateFunction.PRODUCT) {
            return "product";
        } else if (function == DataConsolidateFunction.STANDARD_DEVIATION) {
            return "stdDev";
        } else if (function == DataConsolidateFunction.STANDARD_DEVIATION_POPULATION) {
            return "stdDevp";
        } else if (function == DataConsolidateFunction.SUM) {
            return "sum";
        } else if (function == DataConsolidateFunction.VARIANCE) {
            return "var";
        } else if (function == DataConsolidateFunction.VARIANCE_POPULATION) {
            return "varp";
        }

        return "none";
    }

    /**
     * Maps a conditional format threshold kind to a ConditionalFormatValueObjectType. "num" gives
     * NUMBER, and "percent" and "percentile" are told apart by whole-string match.
     */
    public static ConditionalFormatValueObjectType parseConditionalFormatValueObjectType(String s)
    {
        if (s != null && s.equals("formula")) {
            return ConditionalFormatValueObjectType.FORMULA;
        } else if (s != null && s.equals("max")) {
            return ConditionalFormatValueObjectType.MAXIMUM;
        } else if (s != null && s.equals("min")) {
            return ConditionalFormatValueObjectType.MINIMUM;
        } else if (s != null && s.equals("num")) {
            return ConditionalFormatValueObjectType.NUMBER;
        } else if (s != null && s.equals("percent")) {
            return ConditionalFormatValueObjectType.PERCENT;
        } else if (s != null && s.equals("percentile")) {
            return ConditionalFormatValueObjectType.PERCENTILE;
        }

        return ConditionalFormatValueObjectType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseConditionalFormatValueObjectType(ConditionalFormatValueObjectType type)
    {
        if (type == ConditionalFormatValueObjectType.FORMULA) {
            return "formula";
        } else if (type == ConditionalFormatValueObjectType.MAXIMUM) {
            return "max";
        } else if (type == ConditionalFormatValueObjectType.MINIMUM) {
            return "min";
        } else if (type == ConditionalFormatValueObjectType.NUMBER) {
            return "num";
        } else if (type == ConditionalFormatValueObjectType.PERCENT) {
            return "percent";
        } else if (type == ConditionalFormatValueObjectType.PERCENTILE) {
            return "percentile";
        }

        return "none";
    }

    /**
     * Maps a calendar name to a CalendarType. Short names map to longer constants:
     * "gregorianMeFrench" gives GREGORIAN_MIDDLE_EAST_FRENCH and "japan" gives
     * JAPANESE_EMPEROR_ERA. Null and unknown names give NONE.
     */
    public static CalendarType parseCalendarType(String s)
    {
        if (s != null && s.equals("gregorian")) {
            return CalendarType.GREGORIAN;
        } else if (s != null && s.equals("gregorianArabic")) {
            return CalendarType.GREGORIAN_ARABIC;
        } else if (s != null && s.equals("gregorianMeFrench")) {
            return CalendarType.GREGORIAN_MIDDLE_EAST_FRENCH;
        } else if (s != null && s.equals("gregorianUs")) {
            return CalendarType.GREGORIAN_US;
        } else if (s != null && s.equals("gregorianXlitEnglish")) {
            return CalendarType.GREGORIAN_TRANSLITERATED_ENGLISH;
        } else if (s != null && s.equals("gregorianXlitFrench")) {
            return CalendarType.GREGORIAN_TRANSLITERATED_FRENCH;
        } else if (s != null && s.equals("hebrew")) {
            return CalendarType.HEBREW;
        } else if (s != null && s.equals("hijri")) {
            return CalendarType.HIJRI;
        } else if (s != null && s.equals("japan")) {
            return CalendarType.JAPANESE_EMPEROR_ERA;
        } else if (s != null && s.equals("korea")) {
            return CalendarType.KOREAN_TUNGUN_ERA;
        } else if (s != null && s.equals("taiwan")) {
            return CalendarType.TAIWAN_ERA;
        } else if (s != null && s.equals("thai")) {
            return CalendarType.THAI;
        }

        return CalendarType.NONE;
    }

    /**
     * Writes the calendar name with the same short forms the reader accepts, so each of the twelve
     * listed calendars survives a round trip.
     */
    public static String parseCalendarType(CalendarType type)
    {
        if (type == CalendarType.GREGORIAN) {
            return "gregorian";
        } else if (type == CalendarType.GREGORIAN_ARABIC) {
            return "gregorianArabic";
        } else if (type == CalendarType.GREGORIAN_MIDDLE_EAST_FRENCH) {
            return "gregorianMeFrench";
        } else if (type == CalendarType.GREGORIAN_US) {
            return "gregorianUs";
        } else if (type == CalendarType.GREGORIAN_TRANSLITERATED_ENGLISH) {
            return "gregorianXlitEnglish";
        } else if (type == CalendarType.GREGORIAN_TRANSLITERATED_FRENCH) {
            return "gregorianXlitFrench";
        } else if (type == CalendarType.HEBREW) {
            return "hebrew";
        } else if (type == CalendarType.HIJRI) {
            return "hijri";
        } else if (type == CalendarType.JAPANESE_EMPEROR_ERA) {
            return "japan";
        } else if (type == CalendarType.KOREAN_TUNGUN_ERA) {
            return "korea";
        } else if (type == CalendarType.TAIWAN_ERA) {
            return "taiwan";
        } else if (type == CalendarType.THAI) {
            return "thai";
        }

        return "none";
    }

    /**
     * Maps the sort key kind "cellColor", "fontColor", "icon" or "value" to a SortBy. Null and
     * other text give NONE.
     */
    public static SortBy parseSortBy(String s)
    {
        if (s != null && s.equals("cellColor")) {
            return SortBy.CELL_COLOR;
        } else if (s != null && s.equals("fontColor")) {
            return SortBy.FONT_COLOR;
        } else if (s != null && s.equals("icon")) {
            return SortBy.ICON;
        } else if (s != null && s.equals("value")) {
            return SortBy.VALUE;
        }

        return SortBy.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseSortBy(SortBy by)
    {
        if (by == SortBy.CELL_COLOR) {
            return "cellColor";
        } else if (by == SortBy.FONT_COLOR) {
            return "fontColor";
        } else if (by == SortBy.ICON) {
            return "icon";
        } else if (by == SortBy.VALUE) {
            return "value";
        }

        return "none";
    }

    /**
     * Maps how objects are shown: "all" gives ALL and "placeholders" gives PLACEHOLDERS. The text
     * "none" is not tested, so it falls to NONE, the same result as unknown text.
     */
    public static ObjectDisplayType parseObjectDisplayType(String s)
    {
        if (s != null && s.equals("all")) {
            return ObjectDisplayType.ALL;
        } else if (s != null && s.equals("placeholders")) {
            return ObjectDisplayType.PLACEHOLDERS;
        }

        return ObjectDisplayType.NONE;
    }

    /**
     * Writes "all" or "placeholders"; NONE and null write "none", which reads back as NONE.
     */
    public static String parseObjectDisplayType(ObjectDisplayType type)
    {
        if (type == ObjectDisplayType.ALL) {
            return "all";
        } else if (type == ObjectDisplayType.PLACEHOLDERS) {
            return "placeholders";
        }

        return "none";
    }

    /**
     * Maps the comment display text, which begins with "comm", to a CommentDisplayType. "commNone"
     * gives NO_COMMENTS, a constant separate from the NONE returned for unknown text or null.
     */
    public static CommentDisplayType parseCommentDisplayType(String s)
    {
        if (s != null && s.equals("commIndAndComment")) {
            return CommentDisplayType.INDICATOR_AND_COMMENT;
        } else if (s != null && s.equals("commIndicator")) {
            return CommentDisplayType.INDICATOR;
        } else if (s != null && s.equals("commNone")) {
            return CommentDisplayType.NO_COMMENTS;
        }

        return CommentDisplayType.NONE;
    }

    /**
     * Inverse of the reader above; NO_COMMENTS writes "commNone" and NONE writes "none", so the
     * two stay distinct after a round trip.
     */
    public static String parseCommentDisplayType(CommentDisplayType type)
    {
        if (type == CommentDisplayType.INDICATOR_AND_COMMENT) {
            return "commIndAndComment";
        } else if (type == CommentDisplayType.INDICATOR) {
            return "commIndicator";
        } else if (type == CommentDisplayType.NO_COMMENTS) {
            return "commNone";
        }

        return "none";
    }

    /**
     * Maps the pivot area kind to a PivotAreaType. Six words match; "normal" gives NORMAL, while
     * unknown text and null give NONE.
     */
    public static PivotAreaType parsePivotAreaType(String s)
    {
        if (s != null && s.equals("all")) {
            return PivotAreaType.ALL;
        } else if (s != null && s.equals("button")) {
            return PivotAreaType.BUTTON;
        } else if (s != null && s.equals("data")) {
            return PivotAreaType.DATA;
        } else if (s != null && s.equals("normal")) {
            return PivotAreaType.NORMAL;
        } else if (s != null && s.equals("origin")) {
            return PivotAreaType.ORIGIN;
        } else if (s != null && s.equals("topRight")) {
            return PivotAreaType.TOP_RIGHT;
        }

        return PivotAreaType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parsePivotAreaType(PivotAreaType type)
    {
        if (type == PivotAreaType.ALL) {
            return "all";
        } else if (type == PivotAreaType.BUTTON) {
            return "button";
        } else if (type == PivotAreaType.DATA) {
            return "data";
        } else if (type == PivotAreaType.NORMAL) {
            return "normal";
        } else if (type == PivotAreaType.ORIGIN) {
            return "origin";
        } else if (type == PivotAreaType.TOP_RIGHT) {
            return "topRight";
        }

        return "none";
    }

    /**
     * Maps the table source kind "queryTable", "worksheet" or "xml" to a TableType. Null and other
     * text give NONE.
     */
    public static TableType parseTableType(String s)
    {
        if (s != null && s.equals("queryTable")) {
            return TableType.QUERY_TABLE;
        } else if (s != null && s.equals("worksheet")) {
            return TableType.WORKSHEET;
        } else if (s != null && s.equals("xml")) {
            return TableType.XML;
        }

        return TableType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseTableType(TableType type)
    {
        if (type == TableType.QUERY_TABLE) {
            return "queryTable";
        } else if (type == TableType.WORKSHEET) {
            return "worksheet";
        } else if (type == TableType.XML) {
            return "xml";
        }

        return "none";
    }

    /**
     * Maps a numeric SQL type code, which may be negative, to a SqlDataType. Codes are compared as
     * text, so "-1" gives LONG_VARCHAR and "12" gives VARCHAR, while "+12" or "012" give NONE. "0"
     * gives UNKNOWN, a constant separate from the NONE returned for unlisted codes and null.
     */
    public static SqlDataType parseSqlDataType(String s)
    {
        if (s != null && s.equals("0")) {
            return SqlDataType.UNKNOWN;
        } else if (s != null && s.equals("1")) {
            return SqlDataType.CHAR;
        } else if (s != null && s.equals("12")) {
            return SqlDataType.VARCHAR;
        } else if (s != null && s.equals("-1")) {
            // The minus sign is part of the compared text, so "-1" and "1" reach different
            // branches, LONG_VARCHAR and CHAR.
            return SqlDataType.LONG_VARCHAR;
        } else if (s != null && s.equals("-8")) {
            return SqlDataType.UNICODE_CHAR;
        } else if (s != null && s.equals("-9")) {
            return SqlDataType.UNICODE_VARCHAR;
        } else if (s != null && s.equals("-10")) {
            return SqlDataType.UNICODE_LONG_VARCHAR;
        } else if (s != null && s.equals("3")) {
            return SqlDataType.DECIMAL;
        } else if (s != null && s.equals("2")) {
            return SqlDataType.NUMERIC;
        } else if (s != null && s.equals("5")) {
            return SqlDataType.SMALL_INT;
        } else if (s != null && s.equals("4")) {
            return SqlDataType.INTEGER;
        } else if (s != null && s.equals("7")) {
            return SqlDataType.REAL;
        } else if (s != null && s.equals("6")) {
            return SqlDataType.FLOAT;
        } else if (s != null && s.equals("8")) {
            return SqlDataType.DOUBLE;
        } else if (s != null && s.equals("-7")) {
            return SqlDataType.BIT;
        } else if (s != null && s.equals("-6")) {
            return SqlDataType.TINY_INT;
        } else if (s != null && s.equals("-5")) {
            return SqlDataType.BIG_INT;
        } else if (s != null && s.equals("-2")) {
            return SqlDataType.BINARY;
        } else if (s != null && s.equals("-3")) {
            return SqlDataType.VAR_BINARY;
        } else if (s != null && s.equals("-4")) {
            return SqlDataType.LONG_VAR_BINARY;
        } else if (s != null && s.equals("9")) {
            return SqlDataType.DATE;
        } else if (s != null && s.equals("10")) {
            return SqlDataType.TIME;
        } else if (s != null && s.equals("11")) {
            return SqlDataType.TIMESTAMP;
        } else if (s != null && s.equals("102")) {
            // The codes in the hundreds are not listed in numeric order: "102" gives
            // INTERVAL_MONTH before "101" gives INTERVAL_YEAR. Since each code appears only once
            // in this chain, the order of branches does not change any result.
            return SqlDataType.INTERVAL_MONTH;
        } else if (s != null && s.equals("101")) {
            return SqlDataType.INTERVAL_YEAR;
        } else if (s != null && s.equals("107")) {
            return SqlDataType.INTERVAL_YEAR_TO_MONTH;
        } else if (s != null && s.equals("103")) {
            return SqlDataType.INTERVAL_DAY;
        } else if (s != null && s.equals("104")) {
            return SqlDataType.INTERVAL_HOUR;
        } else if (s != null && s.equals("105")) {
            return SqlDataType.INTERVAL_MINUTE;
        } else if (s != null && s.equals("106")) {
            return SqlDataType.INTERVAL_SECOND;
        } else if (s != null && s.equals("108")) {
            return SqlDataType.INTERVAL_DAY_TO_HOUR;
        } else if (s != null && s.equals("109")) {
            return SqlDataType.INTERVAL_DAY_TO_MINUTE;
        } else if (s != null && s.equals("110")) {
            return SqlDataType.INTERVAL_DAY_TO_SECOND;
        } else if (s != null && s.equals("111")) {
            return SqlDataType.INTERVAL_HOUR_TO_MINUTE;
        } else if (s != null && s.equals("112")) {
            return SqlDataType.INTERVAL_HOUR_TO_SECOND;
        } else if (s != null && s.equals("113")) {
            return SqlDataType.INTERVAL_MINUTE_TO_SECOND;
        } else if (s != null && s.equals("-11")) {
            return SqlDataType.GUID;
        } else if (s != null && s.equals("-20")) {
            return SqlDataType.SIGNED_OFFSET;
        } else if (s != null && s.equals("-22")) {
            return SqlDataType.UNSIGNED_OFFSET;
        }

        return SqlDataType.NONE;
    }

    /**
     * Writes the code for a SqlDataType, the inverse of the reader, including the minus sign for
     * negative codes; GUID writes "-11" and TIMESTAMP writes "11".
     */
    public static String parseSqlDataType(SqlDataType type)
    {
        if (type == SqlDataType.UNKNOWN) {
            return "0";
        } else if (type == SqlDataType.CHAR) {
            return "1";
        } else if (type == SqlDataType.VARCHAR) {
            return "12";
        } else if (type == SqlDataType.LONG_VARCHAR) {
            return "-1";
        } else if (type == SqlDataType.UNICODE_CHAR) {
            return "-8";
        } else if (type == SqlDataType.UNICODE_VARCHAR) {
            return "-9";
        } else if (type == SqlDataType.UNICODE_LONG_VARCHAR) {
            return "-10";
        } else if (type == SqlDataType.DECIMAL) {
            return "3";
        } else if (type == SqlDataType.NUMERIC) {
            return "2";
        } else if (type == SqlDataType.SMALL_INT) {
            return "5";
        } else if (type == SqlDataType.INTEGER) {
            return "4";
        } else if (type == SqlDataType.REAL) {
            return "7";
        } else if (type == SqlDataType.FLOAT) {
            return "6";
        } else if (type == SqlDataType.DOUBLE) {
            return "8";
        } else if (type == SqlDataType.BIT) {
            return "-7";
        } else if (type == SqlDataType.TINY_INT) {
            return "-6";
        } else if (type == SqlDataType.BIG_INT) {
            return "-5";
        } else if (type == SqlDataType.BINARY) {
            return "-2";
        } else if (type == SqlDataType.VAR_BINARY) {
            return "-3";
        } else if (type == SqlDataType.LONG_VAR_BINARY) {
            return "-4";
        } else if (type == SqlDataType.DATE) {
            return "9";
        } else if (type == SqlDataType.TIME) {
            return "10";
        } else if (type == SqlDataType.TIMESTAMP) {
            return "11";
        } else if (type == SqlDataType.INTERVAL_MONTH) {
            return "102";
        } else if (type == SqlDataType.INTERVAL_YEAR) {
            return "101";
        } else if (type == SqlDataType.INTERVAL_YEAR_TO_MONTH) {
            return "107";
        } else if (type == SqlDataType.INTERVAL_DAY) {
            return "103";
        } else if (type == SqlDataType.INTERVAL_HOUR) {
            return "104";
        } else if (type == SqlDataType.INTERVAL_MINUTE) {
            return "105";
        } else if (type == SqlDataType.INTERVAL_SECOND) {
            return "106";
        } else if (type == SqlDataType.INTERVAL_DAY_TO_HOUR) {
            return "108";
        } else if (type == SqlDataType.INTERVAL_DAY_TO_MINUTE) {
            return "109";
        } else if (type == SqlDataType.INTERVAL_DAY_TO_SECOND) {
            return "110";
        } else if (type == SqlDataType.INTERVAL_HOUR_TO_MINUTE) {
            return "111";
        } else if (type == SqlDataType.INTERVAL_HOUR_TO_SECOND) {
            return "112";
        } else if (type == SqlDataType.INTERVAL_MINUTE_TO_SECOND) {
            return "113";
        } else if (type == SqlDataType.GUID) {
            return "-11";
        } else if (type == SqlDataType.SIGNED_OFFSET) {
            return "-20";
        } else if (type == SqlDataType.UNSIGNED_OFFSET) {
            return "-22";
        }

        // NONE and null also give "0", the text UNKNOWN writes, so a NONE value that is written
        // and read back becomes UNKNOWN.
        return "0";
    }
    
    /**
     * Maps the grow-or-shrink behavior "insertClear", "insertDelete" or "overwriteClear" to a
     * GrowShrinkType. Null and other text give NONE.
     */
    public static GrowShrinkType parseGrowShrinkType(String s)
    {
        if (s != null && s.equals("insertClear")) {
            return GrowShrinkType.INSERT_CLEAR;
        } else if (s != null && s.equals("insertDelete")) {
            return GrowShrinkType.INSERT_DELETE;
        } else if (s != null && s.equals("overwriteClear")) {
            return GrowShrinkType.OVERWRITE_CLEAR;
        }  

        return GrowShrinkType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseGrowShrinkType(GrowShrinkType type)
    {
        if (type == GrowShrinkType.INSERT_CLEAR) {
            return "insertClear";
        } else if (type == GrowShrinkType.INSERT_DELETE) {
            return "insertDelete";
        } else if (type == GrowShrinkType.OVERWRITE_CLEAR) {
            return "overwriteClear";
        }

        return "none";
    }

    /**
     * Maps a row or column change to a RowColumnActionType using the short forms "deleteCol",
     * "deleteRow", "insertCol" and "insertRow". The spelled-out "deleteColumn" gives NONE.
     */
    public static RowColumnActionType parseRowColumnActionType(String s)
    {
        if (s != null && s.equals("deleteCol")) {
            return RowColumnActionType.DELETE_COLUMN;
        } else if (s != null && s.equals("deleteRow")) {
            return RowColumnActionType.DELETE_ROW;
        } else if (s != null && s.equals("insertCol")) {
            return RowColumnActionType.INSERT_COLUMN;
        } else if (s != null && s.equals("insertRow")) {
            return RowColumnActionType.INSERT_ROW;
        }

        return RowColumnActionType.NONE;
    }

    /**
     * Writes the short form the reader expects, so DELETE_COLUMN writes "deleteCol"; NONE and null
     * give "none".
     */
    public static String parseRowColumnActionType(RowColumnActionType type)
    {
        if (type == RowColumnActionType.DELETE_COLUMN) {
            return "deleteCol";
        } else if (type == RowColumnActionType.DELETE_ROW) {
            return "deleteRow";
        } else if (type == RowColumnActionType.INSERT_COLUMN) {
            return "insertCol";
        } else if (type == RowColumnActionType.INSERT_ROW) {
            return "insertRow";
        }

        return "none";
    }

    /**
     * Maps the published item kind to a WebSourceType. "query" gives QUERY_TABLE, while
     * "queryTable", the form parseTableType accepts, gives NONE here.
     */
    public static WebSourceType parseWebSourceType(String s)
    {
        if (s != null && s.equals("autoFilter")) {
            return WebSourceType.AUTO_FILTER;
        } else if (s != null && s.equals("chart")) {
            return WebSourceType.CHART;
        } else if (s != null && s.equals("label")) {
            return WebSourceType.LABEL;
        } else if (s != null && s.equals("pivotTable")) {
            return WebSourceType.PIVOT_TABLE;
        } else if (s != null && s.equals("printArea")) {
            return WebSourceType.PRINT_AREA;
        } else if (s != null && s.equals("query")) {
            return WebSourceType.QUERY_TABLE;
        } else if (s != null && s.equals("range")) {
            return WebSourceType.RANGE;
        } else if (s != null && s.equals("sheet")) {
            return WebSourceType.SHEET;
        }

        return WebSourceType.NONE;
    }

    /**
     * Inverse of the reader above; QUERY_TABLE writes "query", and NONE and null give "none".
     */
    public static String parseWebSourceType(WebSourceType type)
    {
        if (type == WebSourceType.AUTO_FILTER) {
            return "autoFilter";
        } else if (type == WebSourceType.CHART) {
            return "chart";
        } else if (type == WebSourceType.LABEL) {
            return "label";
        } else if (type == WebSourceType.PIVOT_TABLE) {
            return "pivotTable";
        } else if (type == WebSourceType.PRINT_AREA) {
            return "printArea";
        } else if (type == WebSourceType.QUERY_TABLE) {
            return "query";
        } else if (type == WebSourceType.RANGE) {
            return "range";
        } else if (type == WebSourceType.SHEET) {
            return "sheet";
        }

        return "none";
    }

    /**
     * Maps the pivot cache source kind to a SourceType: "consolidation" gives CONSOLIDATION_RANGES
     * and "scenario" gives SCENARIO_SUMMARY_REPORT. Null and other text give NONE.
     */
    public static SourceType parseSourceType(String s)
    {
        if (s != null && s.equals("consolidation")) {
            return SourceType.CONSOLIDATION_RANGES;
        } else if (s != null && s.equals("external")) {
            return SourceType.EXTERNAL;
        } else if (s != null && s.equals("scenario")) {
            return SourceType.SCENARIO_SUMMARY_REPORT;
        } else if (s != null && s.equals("worksheet")) {
            return SourceType.WORKSHEET;
        }

        return SourceType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseSourceType(SourceType type)
    {
        if (type == SourceType.CONSOLIDATION_RANGES) {
            return "consolidation";
        } else if (type == SourceType.EXTERNAL) {
            return "external";
        } else if (type == SourceType.SCENARIO_SUMMARY_REPORT) {
            return "scenario";
        } else if (type == SourceType.WORKSHEET) {
            return "worksheet";
        }

        return "none";
    }

    /**
     * Maps a linked value's type marker to a DdeValueType. It shares "b", "e", "n" and "str" with
     * parseCellType but adds "nil", which gives NIL; "s" and "inlineStr" give NONE here.
     */
    public static DdeValueType parseDdeValueType(String s)
    {
        if (s != null && s.equals("b")) {
            return DdeValueType.BOOLEAN;
        } else if (s != null && s.equals("e")) {
            return DdeValueType.ERROR;
        } else if (s != null && s.equals("n")) {
            return DdeValueType.REAL_NUMBER;
        } else if (s != null && s.equals("nil")) {
            return DdeValueType.NIL;
        } else if (s != null && s.equals("str")) {
            return DdeValueType.STRING;
        }

        return DdeValueType.NONE;
    }

    /**
     * Inverse of the reader above; REAL_NUMBER writes "n" and NIL writes "nil".
     */
    public static String parseDdeValueType(DdeValueType type)
    {
        if (type == DdeValueType.BOOLEAN) {
            return "b";
        } else if (type == DdeValueType.ERROR) {
            return "e";
        } else if (type == DdeValueType.REAL_NUMBER) {
            return "n";
        } else if (type == DdeValueType.NIL) {
            return "nil";
        } else if (type == DdeValueType.STRING) {
            return "str";
        }

        return "none";
    }

    /**
     * Reads the numeric load mode: "1" gives NORMAL, "2" DELAY_LOAD, "3" ASYNCHRONOUS and "4"
     * OBJECT_MODEL. "0", "5" and null match no branch and give NONE.
     */
    public static DataBindingLoadMode parseDataBindingLoadMode(String s)
    {
        if (s != null && s.equals("1")) {
            return DataBindingLoadMode.NORMAL;
        } else if (s != null && s.equals("2")) {
            return DataBindingLoadMode.DELAY_LOAD;
        } else if (s != null && s.equals("3")) {
            return DataBindingLoadMode.ASYNCHRONOUS;
        } else if (s != null && s.equals("4")) {
            return DataBindingLoadMode.OBJECT_MODEL;
        }

        return DataBindingLoadMode.NONE;
    }

    /**
     * Writes the digit for a DataBindingLoadMode, "1" to "4" in the same pairing as the reader.
     */
    public static String parseDataBindingLoadMode(DataBindingLoadMode mode)
    {
        if (mode == DataBindingLoadMode.NORMAL) {
            return "1";
        } else if (mode == DataBindingLoadMode.DELAY_LOAD) {
            return "2";
        } else if (mode == DataBindingLoadMode.ASYNCHRONOUS) {
            return "3";
        } else if (mode == DataBindingLoadMode.OBJECT_MODEL) {
            return "4";
        }

        // NONE and null give "0", a code the reader above does not list, so it reads back as NONE.
        return "0";
    }

    /**
     * Maps sheet visibility "hidden", "veryHidden" or "visible" to a SheetVisibilityType;
     * whole-string match keeps "hidden" and "veryHidden" apart.
     */
    public static SheetVisibilityType parseSheetVisibilityType(String s)
    {
        if (s != null && s.equals("hidden")) {
            return SheetVisibilityType.HIDDEN;
        } else if (s != null && s.equals("veryHidden")) {
            return SheetVisibilityType.VERY_HIDDEN;
        } else if (s != null && s.equals("visible")) {
            return SheetVisibilityType.VISIBLE;
        }

        return SheetVisibilityType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseSheetVisibilityType(SheetVisibilityType type)
    {
        if (type == SheetVisibilityType.HIDDEN) {
            return "hidden";
        } else if (type == SheetVisibilityType.VERY_HIDDEN) {
            return "veryHidden";
        } else if (type == SheetVisibilityType.VISIBLE) {
            return "visible";
        }

        return "none";
    }

    /**
     * Maps a pivot value display mode to a DisplayFormat. "percent" gives PERCENTAGE and
     * "runTotal" gives RUNNING_TOTAL; the "percentOf" words each need their full suffix, so
     * "percentOf" alone gives NONE.
     */
    public static DisplayFormat parseDisplayFormat(String s)
    {
        if (s != null && s.equals("difference")) {
            return DisplayFormat.DIFFERENCE;
        } else if (s != null && s.equals("index")) {
            return DisplayFormat.INDEX;
        } else if (s != null && s.equals("normal")) {
            return DisplayFormat.NORMAL;
        } else if (s != null && s.equals("percent")) {
            return DisplayFormat.PERCENTAGE;
        } else if (s != null && s.equals("percentDiff")) {
            return DisplayFormat.PERCENTAGE_DIFFERENCE;
        } else if (s != null && s.equals("percentOfCol")) {
            return DisplayFormat.PERCENTAGE_OF_COLUMN;
        } else if (s != null && s.equals("percentOfRow")) {
            return DisplayFormat.PERCENTAGE_OF_ROW;
        } else if (s != null && s.equals("percentOfTotal")) {
            return DisplayFormat.PERCENTAGE_OF_TOTAL;
        } else if (s != null && s.equals("runTotal")) {
            return DisplayFormat.RUNNING_TOTAL;
        }

        return DisplayFormat.NONE;
    }

    /**
     * Inverse of the reader above; each of the nine listed formats writes the text the reader
     * tests for it, so all survive a round trip.
     */
    public static String parseDisplayFormat(DisplayFormat format)
    {
        if (format == DisplayFormat.DIFFERENCE) {
            return "difference";
        } else if (format == DisplayFormat.INDEX) {
            return "index";
        } else if (format == DisplayFormat.NORMAL) {
            return "normal";
        } else if (format == DisplayFormat.PERCENTAGE) {
            return "percent";
        } else if (format == DisplayFormat.PERCENTAGE_DIFFERENCE) {
            return "percentDiff";
        } else if (format == DisplayFormat.PERCENTAGE_OF_COLUMN) {
            return "percentOfCol";
        } else if (format == DisplayFormat.PERCENTAGE_OF_ROW) {
            return "percentOfRow";
        } else if (format == DisplayFormat.PERCENTAGE_OF_TOTAL) {
            return "percentOfTotal";
        } else if (format == DisplayFormat.RUNNING_TOTAL) {
            return "runTotal";
        }

        return "none";
    }

    /**
     * Maps underline text to an UnderlineType. Unlike most readers here, "none" is a matched value
     * that gives the real NONE constant, while unknown text and null give NOT_DEFINED instead.
     */
    public static UnderlineType parseUnderlineType(String s)
    {
        if (s != null && s.equals("single")) {
            return UnderlineType.SINGLE;
        } else if (s != null && s.equals("singleAccounting")) {
            return UnderlineType.SINGLE_ACCOUNTING;
        } else if (s != null && s.equals("double")) {
            return UnderlineType.DOUBLE;
        } else if (s != null && s.equals("doubleAccounting")) {
            return UnderlineType.DOUBLE_ACCOUNTING;
        } else if (s != null && s.equals("none")) {
            // Testing "none" here pairs with the writer's NONE branch, so NONE writes "none" and
            // reads back as NONE.
            return UnderlineType.NONE;
        }

        // Reached only when no branch matched, so NOT_DEFINED stands for missing or unknown text,
        // while NONE means the text was exactly "none".
        return UnderlineType.NOT_DEFINED;
    }

    /**
     * Writes the underline word; NONE has its own branch writing "none", so only NOT_DEFINED and
     * null reach the fallback.
     */
    public static String parseUnderlineType(UnderlineType underlineType)
    {
        if (underlineType == UnderlineType.SINGLE) {
            return "single";
        } else if (underlineType == UnderlineType.SINGLE_ACCOUNTING) {
            return "singleAccounting";
        } else if (underlineType == UnderlineType.DOUBLE) {
            return "double";
        } else if (underlineType == UnderlineType.DOUBLE_ACCOUNTING) {
            return "doubleAccounting";
        } else if (underlineType == UnderlineType.NONE) {
            return "none";
        }
        
        // NOT_DEFINED and null give "notdefined", which the reader does not list, so it reads back
        // as NOT_DEFINED, not NONE.
        return "notdefined";
    }

    /**
     * Writes "linear" or "path" for a GradientType; NONE and null give "none".
     */
    public static String parseGradientType(GradientType type)
    {
        if (type == GradientType.LINEAR) {
            return "linear";
        } else if (type == GradientType.PATH) {
            return "path";
        }

        return "none";
    }

    /**
     * Reads "linear" or "path" into a GradientType; anything else, including null, gives NONE.
     */
    public static GradientType parseGradientType(String s)
    {
        if (s != null && s.equals("linear")) {
            return GradientType.LINEAR;
        } else if (s != null && s.equals("path")) {
            return GradientType.PATH;
        }

        return GradientType.NONE;
    }

    /**
     * Maps a data type name to an XmlDataType by exact, case-sensitive match. Case matters in both
     * directions: "ID", "ENTITY" and "NMTOKEN" are upper case, "Name" and "QName" begin with a
     * capital, and the string type is matched as "String", so "string" gives NONE.
     */
    public static XmlDataType parseXmlDataType(String s)
    {
        if (s != null && s.equals("anyType")) {
            return XmlDataType.ANY_TYPE;
        } else if (s != null && s.equals("anyURI")) {
            return XmlDataType.ANY_URI;
        } else if (s != null && s.equals("base64Binary")) {
            return XmlDataType.BASE_64_ENCODED_BINARY;
        } else if (s != null && s.equals("boolean")) {
            return XmlDataType.BOOLEAN;
        } else if (s != null && s.equals("byte")) {
            return XmlDataType.BYTE;
        } else if (s != null && s.equals("date")) {
            return XmlDataType.DATE;
        } else if (s != null && s.equals("dateTime")) {
            return XmlDataType.DATE_TIME;
        } else if (s != null && s.equals("decimal")) {
            return XmlDataType.DECIMAL;
        } else if (s != null && s.equals("double")) {
            return XmlDataType.DOUBLE;
        } else if (s != null && s.equals("duration")) {
            return XmlDataType.DURATION;
        } else if (s != null && s.equals("ENTITIES")) {
            return XmlDataType.ENTITIES;
        } else if (s != null && s.equals("ENTITY")) {
            return XmlDataType.ENTITY;
        } else if (s != null && s.equals("float")) {
            return XmlDataType.FLOAT;
        } else if (s != null && s.equals("gDay")) {
            return XmlDataType.GREGORIAN_DAY;
        } else if (s != null && s.equals("gMonth")) {
            return XmlDataType.GREGORIAN_MONTH;
        } else if (s != null && s.equals("gMonthDay")) {
            return XmlDataType.GREGORIAN_MONTH_DAY;
        } else if (s != null && s.equals("gYear")) {
            return XmlDataType.GREGORIAN_YEAR;
        } else if (s != null && s.equals("gYearMonth")) {
            return XmlDataType.GREGORIAN_YEAR_MONTH;
        } else if (s != null && s.equals("hexBinary")) {
            return XmlDataType.HEX_BINARY;
        } else if (s != null && s.equals("ID")) {
            return XmlDataType.ID;
        } else if (s != null && s.equals("IDREF")) {
            return XmlDataType.ID_REF;
        } else if (s != null && s.equals("IDREFS")) {
            // "IDREFS" and "IDREF" are separate whole-string tests, so the plural never matches
            // the singular branch above it.
            return XmlDataType.ID_REFS;
        } else if (s != null && s.equals("int")) {
            return XmlDataType.INT;
        } else if (s != null && s.equals("integer")) {
            return XmlDataType.INTEGER;
        } else if (s != null && s.equals("language")) {
            return XmlDataType.LANGUAGE;
        } else if (s != null && s.equals("long")) {
            return XmlDataType.LONG;
        } else if (s != null && s.equals("Name")) {
            return XmlDataType.NAME;
        } else if (s != null && s.equals("NCName")) {
            return XmlDataType.NON_COLONIZED_NAME;
        } else if (s != null && s.equals("negativeInteger")) {
            return XmlDataType.NEGATIVE_INTEGER;
        } else if (s != null && s.equals("NMTOKEN")) {
            return XmlDataType.NM_TOKEN;
        } else if (s != null && s.equals("NMTOKENS")) {
            return XmlDataType.NM_TOKENS;
        } else if (s != null && s.equals("nonNegativeInteger")) {
            return XmlDataType.NON_NEGATIVE_INTEGER;
        } else if (s != null && s.equals("nonPositiveInteger")) {
            return XmlDataType.NON_POSITIVE_INTEGER;
        } else if (s != null && s.equals("normalizedString")) {
            return XmlDataType.NORMALIZED_STRING;
        } else if (s != null && s.equals("NOTATION")) {
            return XmlDataType.NOTATION;
        } else if (s != null && s.equals("positiveInteger")) {
            return XmlDataType.POSITIVE_INTEGER;
        } else if (s != null && s.equals("QName")) {
            return XmlDataType.QUALIFIED_NAME;
        } else if (s != null && s.equals("short")) {
            return XmlDataType.SHORT;
        } else if (s != null && s.equals("String")) {
            return XmlDataType.STRING;
        } else if (s != null && s.equals("time")) {
            return XmlDataType.TIME;
        } else if (s != null && s.equals("token")) {
            return XmlDataType.TOKEN;
        } else if (s != null && s.equals("unsignedByte")) {
            return XmlDataType.UNSIGNED_BYTE;
        } else if (s != null && s.equals("unsignedInt")) {
            return XmlDataType.UNSIGNED_INTEGER;
        } else if (s != null && s.equals("unsignedLong")) {
            return XmlDataType.UNSIGNED_LONG;
        } else if (s != null && s.equals("unsignedShort")) {
            return XmlDataType.UNSIGNED_SHORT;
        }

        return XmlDataType.NONE;
    }

    /**
     * Writes the type name with the capitalisation the reader tests, so STRING writes "String" and
     * NON_COLONIZED_NAME writes "NCName"; NONE and null give "none".
     */
    public static String parseXmlDataType(XmlDataType type)
    {
        if (type == XmlDataType.ANY_TYPE) {
            return "anyType";
        } else if (type == XmlDataType.ANY_URI) {
            return "anyURI";
        } else if (type == XmlDataType.BASE_64_ENCODED_BINARY) {
            return "base64Binary";
        } else if (type == XmlDataType.BOOLEAN) {
            return "boolean";
        } else if (type == XmlDataType.BYTE) {
            return "byte";
        } else if (type == XmlDataType.DATE) {
            return "date";
        } else if (type == XmlDataType.DATE_TIME) {
            return "dateTime";
        } else if (type == XmlDataType.DECIMAL) {
            return "decimal";
        } else if (type == XmlDataType.DOUBLE) {
            return "double";
        } else if (type == XmlDataType.DURATION) {
            return "duration";
        } else if (type == XmlDataType.ENTITIES) {
            return "ENTITIES";
        } else if (type == XmlDataType.ENTITY) {
            return "ENTITY";
        } else if (type == XmlDataType.FLOAT) {
            return "float";
        } else if (type == XmlDataType.GREGORIAN_DAY) {
            return "gDay";
        } else if (type == XmlDataType.GREGORIAN_MONTH) {
            return "gMonth";
        } else if (type == XmlDataType.GREGORIAN_MONTH_DAY) {
            return "gMonthDay";
        } else if (type == XmlDataType.GREGORIAN_YEAR) {
            return "gYear";
        } else if (type == XmlDataType.GREGORIAN_YEAR_MONTH) {
            return "gYearMonth";
        } else if (type == XmlDataType.HEX_BINARY) {
            return "hexBinary";
        } else if (type == XmlDataType.ID) {
            return "ID";
        } else if (type == XmlDataType.ID_REF) {
            return "IDREF";
        } else if (type == XmlDataType.ID_REFS) {
            return "IDREFS";
        } else if (type == XmlDataType.INT) {
            return "int";
        } else if (type == XmlDataType.INTEGER) {
            return "integer";
        } else if (type == XmlDataType.LANGUAGE) {
            return "language";
        } else if (type == XmlDataType.LONG) {
            return "long";
        } else if (type == XmlDataType.NAME) {
            return "Name";
        } else if (type == XmlDataType.NON_COLONIZED_NAME) {
            return "NCName";
        } else if (type == XmlDataType.NEGATIVE_INTEGER) {
            return "negativeInteger";
        } else if (type == XmlDataType.NM_TOKEN) {
            return "NMTOKEN";
        } else if (type == XmlDataType.NM_TOKENS) {
            return "NMTOKENS";
        } else if (type == XmlDataType.NON_NEGATIVE_INTEGER) {
            return "nonNegativeInteger";
        } else if (type == XmlDataType.NON_POSITIVE_INTEGER) {
            return "nonPositiveInteger";
        } else if (type == XmlDataType.NORMALIZED_STRING) {
            return "normalizedString";
        } else if (type == XmlDataType.NOTATION) {
            return "NOTATION";
        } else if (type == XmlDataType.POSITIVE_INTEGER) {
            return "positiveInteger";
        } else if (type == XmlDataType.QUALIFIED_NAME) {
            return "QName";
        } else if (type == XmlDataType.SHORT) {
            return "short";
        } else if (type == XmlDataType.STRING) {
            return "String";
        } else if (type == XmlDataType.TIME) {
            return "time";
        } else if (type == XmlDataType.TOKEN) {
            return "token";
        } else if (type == XmlDataType.UNSIGNED_BYTE) {
            return "unsignedByte";
        } else if (type == XmlDataType.UNSIGNED_INTEGER) {
            return "unsignedInt";
        } else if (type == XmlDataType.UNSIGNED_LONG) {
            return "unsignedLong";
        } else if (type == XmlDataType.UNSIGNED_SHORT) {
            return "unsignedShort";
        }

        return "none";
    }

    /**
     * Maps the smart tag display setting "all" or "noIndicator" to a SmartTagDisplayType. Null and
     * other text give NONE.
     */
    public static SmartTagDisplayType parseSmartTagDisplayType(String s)
    {
        if (s != null && s.equals("all")) {
            return SmartTagDisplayType.ALL;
        } else if (s != null && s.equals("noIndicator")) {
            return SmartTagDisplayType.NO_INDICATOR;
        }

        return SmartTagDisplayType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseSmartTagDisplayType(SmartTagDisplayType type)
    {
        if (type == SmartTagDisplayType.ALL) {
            return "all";
        } else if (type == SmartTagDisplayType.NO_INDICATOR) {
            return "noIndicator";
        }

        return "none";
    }

    /**
     * Maps the page print order "downThenOver" or "overThenDown" to a PageOrder. Null and other
     * text give NONE.
     */
    public static PageOrder parsePageOrder(String s)
    {
        if (s != null && s.equals("downThenOver")) {
            return PageOrder.DOWN_THEN_OVER;
        } else if (s != null && s.equals("overThenDown")) {
            return PageOrder.OVER_THEN_DOWN;
        }

        return PageOrder.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parsePageOrder(PageOrder order)
    {
        if (order == PageOrder.DOWN_THEN_OVER) {
            return "downThenOver";
        } else if (order == PageOrder.OVER_THEN_DOWN) {
            return "overThenDown";
        }

        return "none";
    }

    /**
     * Maps how cell errors are printed to a PrintError: "blank", "dash", "displayed" or the
     * upper-case "NA". Lower-case "na" gives NONE.
     */
    public static PrintError parsePrintError(String s)
    {
        if (s != null && s.equals("blank")) {
            return PrintError.BLANK;
        } else if (s != null && s.equals("dash")) {
            return PrintError.DASH;
        } else if (s != null && s.equals("displayed")) {
            return PrintError.DISPLAYED;
        } else if (s != null && s.equals("NA")) {
            return PrintError.NA;
        }

        return PrintError.NONE;
    }

    /**
     * Inverse of the reader above; NA writes "NA" in upper case, and NONE and null give "none".
     */
    public static String parsePrintError(PrintError e)
    {
        if (e == PrintError.BLANK) {
            return "blank";
        } else if (e == PrintError.DASH) {
            return "dash";
        } else if (e == PrintError.DISPLAYED) {
            return "displayed";
        } else if (e == PrintError.NA) {
            return "NA";
        }

        return "none";
    }

    /**
     * Maps where comments are printed, "asDisplayed" or "atEnd", to a CellComment. Null and other
     * text give NONE.
     */
    public static CellComment parseCellComment(String s)
    {
        if (s != null && s.equals("asDisplayed")) {
            return CellComment.PRINT_COMMENTS_AS_DISPLAYED;
        } else if (s != null && s.equals("atEnd")) {
            return CellComment.PRINT_AT_END;
        }

        return CellComment.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseCellComment(CellComment comment)
    {
        if (comment == CellComment.PRINT_COMMENTS_AS_DISPLAYED) {
            return "asDisplayed";
        } else if (comment == CellComment.PRINT_AT_END) {
            return "atEnd";
        }

        return "none";
    }

    /**
     * Maps page orientation "default", "landscape" or "portrait" to an Orientation. "default"
     * gives the DEFAULT constant, which differs from the NONE used for unknown text or null.
     */
    public static Orientation parseOrientation(String s)
    {
        if (s != null && s.equals("default")) {
            return Orientation.DEFAULT;
        } else if (s != null && s.equals("landscape")) {
            return Orientation.LANDSCAPE;
        } else if (s != null && s.equals("portrait")) {
            return Orientation.PORTRAIT;
        }

        return Orientation.NONE;
    }

    /**
     * Inverse of the reader above; DEFAULT writes "default" and NONE writes "none", so both
     * survive a round trip.
     */
    public static String parseOrientation(Orientation orientation)
    {
        if (orientation == Orientation.DEFAULT) {
            return "default";
        } else if (orientation == Orientation.LANDSCAPE) {
            return "landscape";
        } else if (orientation == Orientation.PORTRAIT) {
            return "portrait";
        }

        return "none";
    }

    /**
     * Maps pane state "frozen", "frozenSplit" or "split" to a PaneState; whole-string match keeps
     * "frozenSplit" from being read as FROZEN.
     */
    public static PaneState parsePaneState(String s)
    {
        if (s != null && s.equals("frozen")) {
            return PaneState.FROZEN;
        } else if (s != null && s.equals("frozenSplit")) {
            return PaneState.FROZEN_SPLIT;
        } else if (s != null && s.equals("split")) {
            return PaneState.SPLIT;
        }

        return PaneState.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parsePaneState(PaneState state)
    {
        if (state == PaneState.FROZEN) {
            return "frozen";
        } else if (state == PaneState.FROZEN_SPLIT) {
            return "frozenSplit";
        } else if (state == PaneState.SPLIT) {
            return "split";
        }

        return "none";
    }

    /**
     * Writes the view word for a SheetViewType: "normal", "pageBreakPreview" or "pageLayout". NONE
     * and null give "none".
     */
    public static String parseWorksheetViewType(SheetViewType type)
    {
        if (type == SheetViewType.NORMAL) {
            return "normal";
        } else if (type == SheetViewType.PAGE_BREAK_PREVIEW) {
            return "pageBreakPreview";
        } else if (type == SheetViewType.PAGE_LAYOUT) {
            return "pageLayout";
        }

        return "none";
    }

    /**
     * Reads the view word into a SheetViewType. "normal" is also accepted by parsePivotAreaType
     * and parseDisplayFormat, each of which returns a constant of its own enum.
     */
    public static SheetViewType parseWorksheetViewType(String s)
    {
        if (s != null && s.equals("normal")) {
            return SheetViewType.NORMAL;
        } else if (s != null && s.equals("pageBreakPreview")) {
            return SheetViewType.PAGE_BREAK_PREVIEW;
        } else if (s != null && s.equals("pageLayout")) {
            return SheetViewType.PAGE_LAYOUT;
        }

        return SheetViewType.NONE;
    }

    /**
     * Maps a formula kind "array", "dataTable", "normal" or "shared" to a FormulaType. Null and
     * other text give NONE.
     */
    public static FormulaType parseFormulaType(String s)
    {
        if (s != null && s.equals("array")) {
            return FormulaType.ARRAY;
        } else if (s != null && s.equals("dataTable")) {
            return FormulaType.DATA_TABLE;
        } else if (s != null && s.equals("normal")) {
            return FormulaType.NORMAL;
        } else if (s != null && s.equals("shared")) {
            return FormulaType.SHARED;
        }

        return FormulaType.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseFormulaType(FormulaType type)
    {
        if (type == FormulaType.ARRAY) {
            return "array";
        } else if (type == FormulaType.DATA_TABLE) {
            return "dataTable";
        } else if (type == FormulaType.NORMAL) {
            return "normal";
        } else if (type == FormulaType.SHARED) {
            return "shared";
        }

        return "none";
    }

    /**
     * Maps a relative date period to a TimePeriod. "last7Days" uses the digit and gives
     * LAST_SEVEN_DAYS, so the spelled-out "lastSevenDays" gives NONE.
     */
    public static TimePeriod parseTimePeriod(String s)
    {
        if (s != null && s.equals("last7Days")) {
            return TimePeriod.LAST_SEVEN_DAYS;
        } else if (s != null && s.equals("lastMonth")) {
            return TimePeriod.LAST_MONTH;
        } else if (s != null && s.equals("lastWeek")) {
            return TimePeriod.LAST_WEEK;
        } else if (s != null && s.equals("nextMonth")) {
            return TimePeriod.NEXT_MONTH;
        } else if (s != null && s.equals("nextWeek")) {
            return TimePeriod.NEXT_WEEK;
        } else if (s != null && s.equals("thisMonth")) {
            return TimePeriod.THIS_MONTH;
        } else if (s != null && s.equals("thisWeek")) {
            return TimePeriod.THIS_WEEK;
        } else if (s != null && s.equals("today")) {
            return TimePeriod.TODAY;
        } else if (s != null && s.equals("tomorrow")) {
            return TimePeriod.TOMORROW;
        } else if (s != null && s.equals("yesterday")) {
            return TimePeriod.YESTERDAY;
        }

        return TimePeriod.NONE;
    }

    /**
     * Inverse of the reader above; LAST_SEVEN_DAYS writes "last7Days", and NONE and null give
     * "none".
     */
    public static String parseTimePeriod(TimePeriod period)
    {
        if (period == TimePeriod.LAST_SEVEN_DAYS) {
            return "last7Days";
        } else if (period == TimePeriod.LAST_MONTH) {
            return "lastMonth";
        } else if (period == TimePeriod.LAST_WEEK) {
            return "lastWeek";
        } else if (period == TimePeriod.NEXT_MONTH) {
            return "nextMonth";
        } else if (period == TimePeriod.NEXT_WEEK) {
            return "nextWeek";
        } else if (period == TimePeriod.THIS_MONTH) {
            return "thisMonth";
        } else if (period == TimePeriod.THIS_WEEK) {
            return "thisWeek";
        } else if (period == TimePeriod.TODAY) {
            return "today";
        } else if (period == TimePeriod.TOMORROW) {
            return "tomorrow";
        } else if (period == TimePeriod.YESTERDAY) {
            return "yesterday";
        }

        return "none";
    }

    /**
     * Maps a conditional format rule kind to a ConditionalFormatType. Some words differ from the
     * constant names: "aboveAverage" gives ABOVE_OR_BELOW_AVERAGE, "top10" gives TOP, and the
     * "notContains" words give the DOES_NOT_CONTAIN constants.
     */
    public static ConditionalFormatType parseConditionalFormatType(String s)
    {
        if (s != null && s.equals("aboveAverage")) {
            return ConditionalFormatType.ABOVE_OR_BELOW_AVERAGE;
        } else if (s != null && s.equals("beginsWith")) {
            return ConditionalFormatType.BEGINS_WITH;
        } else if (s != null && s.equals("cellIs")) {
            return ConditionalFormatType.CELL_IS;
        } else if (s != null && s.equals("colorScale")) {
            return ConditionalFormatType.COLOR_SCALE;
        } else if (s != null && s.equals("containsBlanks")) {
            return ConditionalFormatType.CONTAINS_BLANKS;
        } else if (s != null && s.equals("containsErrors")) {
            return ConditionalFormatType.CONTAINS_ERRORS;
        } else if (s != null && s.equals("containsText")) {
            return ConditionalFormatType.CONTAINS_TEXT;
        } else if (s != null && s.equals("dataBar")) {
            return ConditionalFormatType.DATA_BAR;
        } else if (s != null && s.equals("duplicateValues")) {
            return ConditionalFormatType.DUPLICATE_VALUES;
        } else if (s != null && s.equals("endsWith")) {
            return ConditionalFormatType.ENDS_WITH;
        } else if (s != null && s.equals("expression")) {
            return ConditionalFormatType.EXPRESSION;
        } else if (s != null && s.equals("iconSet")) {
            return ConditionalFormatType.ICON_SET;
        } else if (s != null && s.equals("notContainsBlanks")) {
            return ConditionalFormatType.DOES_NOT_CONTAIN_BLANKS;
        } else if (s != null && s.equals("notContainsErrors")) {
            return ConditionalFormatType.DOES_NOT_CONTAIN_ERRORS;
        } else if (s != null && s.equals("notContainsText")) {
            return ConditionalFormatType.DOES_NOT_CONTAIN_TEXT;
        } else if (s != null && s.equals("timePeriod")) {
            return ConditionalFormatType.TIME_PERIOD;
        } else if (s != null && s.equals("top10")) {
            return ConditionalFormatType.TOP;
        } else if (s != null && s.equals("uniqueValues")) {
            return ConditionalFormatType.UNIQUE_VALUES;
        }

        return ConditionalFormatType.NONE;
    }

    /**
     * Writes the rule word with the same pairs as the reader, so TOP writes "top10", and all
     * eighteen listed kinds survive a round trip.
     */
    public static String parseConditionalFormatType(ConditionalFormatType type)
    {
        if (type == ConditionalFormatType.ABOVE_OR_BELOW_AVERAGE) {
            return "aboveAverage";
        } else if (type == ConditionalFormatType.BEGINS_WITH) {
            return "beginsWith";
        } else if (type == ConditionalFormatType.CELL_IS) {
            return "cellIs";
        } else if (type == ConditionalFormatType.COLOR_SCALE) {
            return "colorScale";
        } else if (type == ConditionalFormatType.CONTAINS_BLANKS) {
            return "containsBlanks";
        } else if (type == ConditionalFormatType.CONTAINS_ERRORS) {
            return "containsErrors";
        } else if (type == ConditionalFormatType.CONTAINS_TEXT) {
            return "containsText";
        } else if (type == ConditionalFormatType.DATA_BAR) {
            return "dataBar";
        } else if (type == ConditionalFormatType.DUPLICATE_VALUES) {
            return "duplicateValues";
        } else if (type == ConditionalFormatType.ENDS_WITH) {
            return "endsWith";
        } else if (type == ConditionalFormatType.EXPRESSION) {
            return "expression";
        } else if (type == ConditionalFormatType.ICON_SET) {
            return "iconSet";
        } else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_BLANKS) {
            return "notContainsBlanks";
        } else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_ERRORS) {
            return "notContainsErrors";
        } else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_TEXT) {
            return "notContainsText";
        } else if (type == ConditionalFormatType.TIME_PERIOD) {
            return "timePeriod";
        } else if (type == ConditionalFormatType.TOP) {
            return "top10";
        } else if (type == ConditionalFormatType.UNIQUE_VALUES) {
            return "uniqueValues";
        }

        return "none";
    }

    /**
     * Maps the font scheme "major" or "minor" to a FontScheme. Null and other text give NONE.
     */
    public static FontScheme parseFontScheme(String s)
    {
        if (s != null && s.equals("major")) {
            return FontScheme.MAJOR;
        } else if (s != null && s.equals("minor")) {
            return FontScheme.MINOR;
        }

        return FontScheme.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseFontScheme(FontScheme scheme)
    {
        if (scheme == FontScheme.MAJOR) {
            return "major";
        } else if (scheme == FontScheme.MINOR) {
            return "minor";
        }

        return "none";
    }

    /**
     * Maps one of six singular time unit words, "day" through "year", to a DateTimeGrouping;
     * plurals such as "days" give NONE.
     */
    public static DateTimeGrouping parseDateTimeGrouping(String s)
    {
        if (s != null && s.equals("day")) {
            return DateTimeGrouping.DAY;
        } else if (s != null && s.equals("hour")) {
            return DateTimeGrouping.HOUR;
        } else if (s != null && s.equals("minute")) {
            return DateTimeGrouping.MINUTE;
        } else if (s != null && s.equals("month")) {
            return DateTimeGrouping.MONTH;
        } else if (s != null && s.equals("second")) {
            return DateTimeGrouping.SECOND;
        } else if (s != null && s.equals("year")) {
            return DateTimeGrouping.YEAR;
        }

        return DateTimeGrouping.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none".
     */
    public static String parseDateTimeGrouping(DateTimeGrouping grouping)
    {
        if (grouping == DateTimeGrouping.DAY) {
            return "day";
        } else if (grouping == DateTimeGrouping.HOUR) {
            return "hour";
        } else if (grouping == DateTimeGrouping.MINUTE) {
            return "minute";
        } else if (grouping == DateTimeGrouping.MONTH) {
            return "month";
        } else if (grouping == DateTimeGrouping.SECOND) {
            return "second";
        } else if (grouping == DateTimeGrouping.YEAR) {
            return "year";
        }

        return "none";
    }

    /**
     * Maps horizontal alignment to one of eight constants. "centerContinuous" is matched whole, so
     * it is not read as CENTER, and "general" gives GENERAL, which is separate from the NONE
     * returned for null or unknown text.
     */
    public static HorizontalAlignment parseHorizontalAlignment(String s)
    {
        if (s != null && s.equals("center")) {
            return HorizontalAlignment.CENTER;
        } else if (s != null && s.equals("centerContinuous")) {
            return HorizontalAlignment.CENTER_CONTINUOUS;
        } else if (s != null && s.equals("distributed")) {
            return HorizontalAlignment.DISTRIBUTED;
        } else if (s != null && s.equals("fill")) {
            return HorizontalAlignment.FILL;
        } else if (s != null && s.equals("general")) {
            return HorizontalAlignment.GENERAL;
        } else if (s != null && s.equals("justify")) {
            return HorizontalAlignment.JUSTIFY;
        } else if (s != null && s.equals("left")) {
            return HorizontalAlignment.LEFT;
        } else if (s != null && s.equals("right")) {
            return HorizontalAlignment.RIGHT;
        }  

        return HorizontalAlignment.NONE;
    }

    /**
     * Inverse of the reader above; GENERAL writes "general" and NONE writes "none".
     */
    public static String parseHorizontalAlignment(HorizontalAlignment alignment)
    {
        if (alignment == HorizontalAlignment.CENTER) {
            return "center";
        } else if (alignment == HorizontalAlignment.CENTER_CONTINUOUS) {
            return "centerContinuous";
        } else if (alignment == HorizontalAlignment.DISTRIBUTED) {
            return "distributed";
        } else if (alignment == HorizontalAlignment.FILL) {
            return "fill";
        } else if (alignment == HorizontalAlignment.GENERAL) {
            return "general";
        } else if (alignment == HorizontalAlignment.JUSTIFY) {
            return "justify";
        } else if (alignment == HorizontalAlignment.LEFT) {
            return "left";
        } else if (alignment == HorizontalAlignment.RIGHT) {
            return "right";
        }  

        return "none";
    } 

    /**
     * Maps one of thirteen border line style words to a BorderStyle. The text "none" is not
     * tested, so an explicit "none" and unknown text both give NONE, unlike parsePatternType,
     * which tells them apart.
     */
    public static BorderStyle parseBorderStyle(String s)
    {
        if (s != null && s.equals("dashDot")) {
            return BorderStyle.DASH_DOT;
        } else if (s != null && s.equals("dashDotDot")) {
            return BorderStyle.DASH_DOT_DOT;
        } else if (s != null && s.equals("dashed")) {
            return BorderStyle.DASHED;
        } else if (s != null && s.equals("dotted")) {
            return BorderStyle.DOTTED;
        } else if (s != null && s.equals("double")) {
            return BorderStyle.DOUBLE;
        } else if (s != null && s.equals("hair")) {
            return BorderStyle.HAIR;
        } else if (s != null && s.equals("medium")) {
            return BorderStyle.MEDIUM;
        } else if (s != null && s.equals("mediumDashDot")) {
            return BorderStyle.MEDIUM_DASH_DOT;
        } else if (s != null && s.equals("mediumDashDotDot")) {
            return BorderStyle.MEDIUM_DASH_DOT_DOT;
        } else if (s != null && s.equals("mediumDashed")) {
            return BorderStyle.MEDIUM_DASHED;
        } else if (s != null && s.equals("slantDashDot")) {
            return BorderStyle.SLANT_DASH_DOT;
        } else if (s != null && s.equals("thick")) {
            return BorderStyle.THICK;
        } else if (s != null && s.equals("thin")) {
            return BorderStyle.THIN;
        }

        return BorderStyle.NONE;
    }

    /**
     * Inverse of the reader above; NONE and null give "none", which reads back as NONE.
     */
    public static String parseBorderStyle(BorderStyle style)
    {
        if (style == BorderStyle.DASH_DOT) {
            return "dashDot";
        } else if (style == BorderStyle.DASH_DOT_DOT) {
            return "dashDotDot";
        } else if (style == BorderStyle.DASHED) {
            return "dashed";
        } else if (style == BorderStyle.DOTTED) {
            return "dotted";
        } else if (style == BorderStyle.DOUBLE) {
            return "double";
        } else if (style == BorderStyle.HAIR) {
            return "hair";
        } else if (style == BorderStyle.MEDIUM) {
            return "medium";
        } else if (style == BorderStyle.MEDIUM_DASH_DOT) {
            return "mediumDashDot";
        } else if (style == BorderStyle.MEDIUM_DASH_DOT_DOT) {
            return "mediumDashDotDot";
        } else if (style == BorderStyle.MEDIUM_DASHED) {
            return "mediumDashed";
        } else if (style == BorderStyle.SLANT_DASH_DOT) {
            return "slantDashDot";
        } else if (style == BorderStyle.THICK) {
            return "thick";
        } else if (style == BorderStyle.THIN) {
            return "thin";
        }

        return "none";
    }

    /**
     * Writes the fill pattern word for a PatternType; "gray0625" and "gray125" carry their digits
     * exactly as written.
     */
    public static String parsePatternType(PatternType type)
    {
        if (type == PatternType.DARK_DOWN) {
            return "darkDown";
        } else if (type == PatternType.DARK_GRAY) {
            return "darkGray";
        } else if (type == PatternType.DARK_GRID) {
            return "darkGrid";
        } else if (type == PatternType.DARK_HORIZONTAL) {
            return "darkHorizontal";
        } else if (type == PatternType.DARK_TRELLIS) {
            return "darkTrellis";
        } else if (type == PatternType.DARK_UP) {
            return "darkUp";
        } else if (type == PatternType.DARK_VERTICAL) {
            return "darkVertical";
        } else if (type == PatternType.GRAY_0625) {
            return "gray0625";
        } else if (type == PatternType.GRAY_125) {
            return "gray125";
        } else if (type == PatternType.LIGHT_DOWN) {
            return "lightDown";
        } else if (type == PatternType.LIGHT_GRAY) {
            return "lightGray";
        } else if (type == PatternType.LIGHT_GRID) {
            return "lightGrid";
        } else if (type == PatternType.LIGHT_HORIZONTAL) {
            return "lightHorizontal";
        } else if (type == PatternType.LIGHT_TRELLIS) {
            return "lightTrellis";
        } else if (type == PatternType.LIGHT_UP) {
            return "lightUp";
        } else if (type == PatternType.LIGHT_VERTICAL) {
            return "lightVertical";
        } else if (type == PatternType.MEDIUM_GRAY) {
            return "mediumGray";
        } else if (type == PatternType.SOLID) {
            return "solid";
        } else if (type == PatternType.NONE) {
            // NONE gets its own branch so it writes "none", which parsePatternType reads back as
            // NONE; only NOT_DEFINED and null reach the fallback below.
            return "none";
        }
        
        // A "notdefined" result reads back through parsePatternType as NOT_DEFINED, since that
        // text is not listed there.
        return "notdefined";
    }

    /**
     * Reads the fill pattern word into a PatternType. "none" is a listed value giving NONE, and
     * unlisted text or null give NOT_DEFINED, so callers can tell an explicit "none" from a
     * missing or unknown value.
     */
    public static PatternType parsePatternType(String s)
    {
        if (s != null && s.equals("darkDown")) {
            return PatternType.DARK_DOWN;
        } else if (s != null && s.equals("darkGray")) {
            return PatternType.DARK_GRAY;
        } else if (s != null && s.equals("darkGrid")) {
            return PatternType.DARK_GRID;
        } else if (s != null && s.equals("darkHorizontal")) {
            return PatternType.DARK_HORIZONTAL;
        } else if (s != null && s.equals("darkTrellis")) {
            return PatternType.DARK_TRELLIS;
        } else if (s != null && s.equals("darkUp")) {
            return PatternType.DARK_UP;
        } else if (s != null && s.equals("darkVertical")) {
            return PatternType.DARK_VERTICAL;
        } else if (s != null && s.equals("gray0625")) {
            return PatternType.GRAY_0625;
        } else if (s != null && s.equals("gray125")) {
            return PatternType.GRAY_125;
        } else if (s != null && s.equals("lightDown")) {
            return PatternType.LIGHT_DOWN;
        } else if (s != null && s.equals("lightGray")) {
            return PatternType.LIGHT_GRAY;
        } else if (s != null && s.equals("lightGrid")) {
            return PatternType.LIGHT_GRID;
        } else if (s != null && s.equals("lightHorizontal")) {
            return PatternType.LIGHT_HORIZONTAL;
        } else if (s != null && s.equals("lightTrellis")) {
            return PatternType.LIGHT_TRELLIS;
        } else if (s != null && s.equals("lightUp")) {
            return PatternType.LIGHT_UP;
        } else if (s != null && s.equals("lightVertical")) {
            return PatternType.LIGHT_VERTICAL;
        } else if (s != null && s.equals("mediumGray")) {
            return PatternType.MEDIUM_GRAY;
        } else if (s != null && s.equals("solid")) {
            return PatternType.SOLID;
        } else if (s != null && s.equals("none")) {
            // Without this branch "none" would fall to NOT_DEFINED like any unknown text.
            return PatternType.NONE;
        }
        
        return PatternType.NOT_DEFINED;
    }

    /**
     * Maps a table style element name to a TableStyleType. A few words and constant names differ:
     * "firstHeaderCell" gives FIRST_HEADER_ROW, "firstTotalCell" gives FIRST_TOTAL_ROW,
     * "lastHeaderCell" gives LAST_HEADER and "lastTotalCell" gives LAST_TOTAL_ROW, so go by these
     * pairs, not the names.
     */
    public static TableStyleType parseTableStyleType(String s)
    {
        if (s != null && s.equals("blankRow")) {
            return TableStyleType.BLANK_ROW;
        } else if (s != null && s.equals("firstColumn")) {
            return TableStyleType.FIRST_COLUMN;
        } else if (s != null && s.equals("firstColumnStripe")) {
            return TableStyleType.FIRST_COLUMN_STRIPE;
        } else if (s != null && s.equals("firstColumnSubheading")) {
            return TableStyleType.FIRST_COLUMN_SUBHEADING;
        } else if (s != null && s.equals("firstHeaderCell")) {
            return TableStyleType.FIRST_HEADER_ROW;
        } else if (s != null && s.equals("firstRowStripe")) {
            return TableStyleType.FIRST_ROW_STRIPE;
        } else if (s != null && s.equals("firstRowSubheading")) {
            return TableStyleType.FIRST_ROW_SUBHEADING;
        } else if (s != null && s.equals("firstSubtotalColumn")) {
            return TableStyleType.FIRST_SUBTOTAL_COLUMN;
        } else if (s != null && s.equals("firstSubtotalRow")) {
            return TableStyleType.FIRST_SUBTOTAL_ROW;
        } else if (s != null && s.equals("firstTotalCell")) {
            return TableStyleType.FIRST_TOTAL_ROW;
        } else if (s != null && s.equals("headerRow")) {
            return TableStyleType.HEADER_ROW;
        } else if (s != null && s.equals("lastColumn")) {
            return TableStyleType.LAST_COLUMN;
        } else if (s != null && s.equals("lastHeaderCell")) {
            return TableStyleType.LAST_HEADER;
        } else if (s != null && s.equals("lastTotalCell")) {
            return TableStyleType.LAST_TOTAL_ROW;
        } else if (s != null && s.equals("pageFieldLabels")) {
            return TableStyleType.PAGE_FIELD_LABELS;
        } else if (s != null && s.equals("pageFieldValues")) {
            return TableStyleType.PAGE_FIELD_VALUES;
        } else if (s != null && s.equals("secondColumnStripe")) {
            return TableStyleType.SECOND_COLUMN_STRIPE;
        } else if (s != null && s.equals("secondColumnSubheading")) {
            return TableStyleType.SECOND_COLUMN_SUBHEADING;
        } else if (s != null && s.equals("secondRowStripe")) {
            return TableStyleType.SECOND_ROW_STRIPE;
        } else if (s != null && s.equals("secondRowSubheading")) {
            return TableStyleType.SECOND_ROW_SUBHEADING;
        } else if (s != null && s.equals("secondSubtotalColumn")) {
            return TableStyleType.SECOND_SUBTOTAL_COLUMN;
        } else if (s != null && s.equals("secondSubtotalRow")) {
            return TableStyleType.SECOND_SUBTOTAL_ROW;
        } else if (s != null && s.equals("thirdColumnSubheading")) {
            return TableStyleType.THIRD_COLUMN_SUBHEADING;
        } else if (s != null && s.equals("thirdRowSubheading")) {
            return TableStyleType.THIRD_ROW_SUBHEADING;
        } else if (s != null && s.equals("thirdSubtotalColumn")) {
            return TableStyleType.THIRD_SUBTOTAL_COLUMN;
        } else if (s != null && s.equals("thirdSubtotalRow")) {
            return TableStyleType.THIRD_SUBTOTAL_ROW;
        } else if (s != null && s.equals("totalRow")) {
            return TableStyleType.TOTAL_ROW;
        } else if (s != null && s.equals("wholeTable")) {
            return TableStyleType.WHOLE_TABLE;
        }
        
        return TableStyleType.NONE;
    }

    /**
     * Writes the element name with the same pairs as the reader, so FIRST_HEADER_ROW writes
     * "firstHeaderCell" and reads back unchanged; NONE and null give "none".
     */
    public static String parseTableStyleType(TableStyleType type)
    {
        if (type == TableStyleType.BLANK_ROW) {
            return "blankRow";
        } else if (type == TableStyleType.FIRST_COLUMN) {
            return "firstColumn";
        } else if (type == TableStyleType.FIRST_COLUMN_STRIPE) {
            return "firstColumnStripe";
        } else if (type == TableStyleType.FIRST_COLUMN_SUBHEADING) {
            return "firstColumnSubheading";
        } else if (type == TableStyleType.FIRST_HEADER_ROW) {
            return "firstHeaderCell";
        } else if (type == TableStyleType.FIRST_ROW_STRIPE) {
            return "firstRowStripe";
        } else if (type == TableStyleType.FIRST_ROW_SUBHEADING) {
            return "firstRowSubheading";
        } else if (type == TableStyleType.FIRST_SUBTOTAL_COLUMN) {
            return "firstSubtotalColumn";
        } else if (type == TableStyleType.FIRST_SUBTOTAL_ROW) {
            return "firstSubtotalRow";
        } else if (type == TableStyleType.FIRST_TOTAL_ROW) {
            return "firstTotalCell";
        } else if (type == TableStyleType.HEADER_ROW) {
            return "headerRow";
        } else if (type == TableStyleType.LAST_COLUMN) {
            return "lastColumn";
        } else if (type == TableStyleType.LAST_HEADER) {
            return "lastHeaderCell";
        } else if (type == TableStyleType.LAST_TOTAL_ROW) {
            return "lastTotalCell";
        } else if (type == TableStyleType.PAGE_FIELD_LABELS) {
            return "pageFieldLabels";
        } else if (type == TableStyleType.PAGE_FIELD_VALUES) {
            return "pageFieldValues";
        } else if (type == TableStyleType.SECOND_COLUMN_STRIPE) {
            return "secondColumnStripe";
        } else if (type == TableStyleType.SECOND_COLUMN_SUBHEADING) {
            return "secondColumnSubheading";
        } else if (type == TableStyleType.SECOND_ROW_STRIPE) {
            return "secondRowStripe";
        } else if (type == TableStyleType.SECOND_ROW_SUBHEADING) {
            return "secondRowSubheading";
        } else if (type == TableStyleType.SECOND_SUBTOTAL_COLUMN) {
            return "secondSubtotalColumn";
        } else if (type == TableStyleType.SECOND_SUBTOTAL_ROW) {
            return "secondSubtotalRow";
        } else if (type == TableStyleType.THIRD_COLUMN_SUBHEADING) {
            return "thirdColumnSubheading";
        } else if (type == TableStyleType.THIRD_ROW_SUBHEADING) {
            return "thirdRowSubheading";
        } else if (type == TableStyleType.THIRD_SUBTOTAL_COLUMN) {
            return "thirdSubtotalColumn";
        } else if (type == TableStyleType.THIRD_SUBTOTAL_ROW) {
            return "thirdSubtotalRow";
        } else if (type == TableStyleType.TOTAL_ROW) {
            return "totalRow";
        } else if (type == TableStyleType.WHOLE_TABLE) {
            return "wholeTable";
        }
        
        return "none";
    }

    /**
     * Maps an icon set name to an IconSetType; each name begins with a digit matching the THREE,
     * FOUR or FIVE prefix of its constant. "4Rating" gives FOUR_RATINGS and "3TrafficLights2"
     * gives THREE_TRAFFIC_LIGHTS_BLACK. Names spelled out in words, such as "threeArrows", give
     * NONE.
     */
    public static IconSetType parseIconSetType(String s)
    {
        if (s != null && s.equals("3Arrows")) {
            return IconSetType.THREE_ARROWS;
        } else if (s != null && s.equals("3ArrowsGray")) {
            return IconSetType.THREE_ARROWS_GRAY;
        } else if (s != null && s.equals("3Flags")) {
            return IconSetType.THREE_FLAGS; 
        } else if (s != null && s.equals("3TrafficLights1")) {
            return IconSetType.THREE_TRAFFIC_LIGHTS; 
        } else if (s != null && s.equals("3TrafficLights2")) {
            return IconSetType.THREE_TRAFFIC_LIGHTS_BLACK; 
        } else if (s != null && s.equals("3Signs")) {
            return IconSetType.THREE_SIGNS;
        } else if (s != null && s.equals("3Symbols")) {
            return IconSetType.THREE_SYMBOLS;
        } else if (s != null && s.equals("3Symbols2")) {
            return IconSetType.THREE_SYMBOLS_2;
        } else if (s != null && s.equals("4Arrows")) {
            return IconSetType.FOUR_ARROWS;
        } else if (s != null && s.equals("4ArrowsGray")) {
            return IconSetType.FOUR_ARROWS_GRAY;
        } else if (s != null && s.equals("4RedToBlack")) {
            return IconSetType.FOUR_RED_TO_BLACK;
        } else if (s != null && s.equals("4Rating")) {
            return IconSetType.FOUR_RATINGS;
        } else if (s != null && s.equals("4TrafficLights")) {
            return IconSetType.FOUR_TRAFFIC_LIGHTS;
        } else if (s != null && s.equals("5Arrows")) {
            return IconSetType.FIVE_ARROWS;
        } else if (s != null && s.equals("5ArrowsGray")) {
            return IconSetType.FIVE_ARROWS_GRAY;
        } else if (s != null && s.equals("5Rating")) {
            return IconSetType.FIVE_RATINGS;
        } else if (s != null && s.equals("5Quarters")) {
            return IconSetType.FIVE_QUARTERS;
        }
        
        return IconSetType.NONE;
    }

    /**
     * Inverse of the reader above; the singular "4Rating" and "5Rating" are written for
     * FOUR_RATINGS and FIVE_RATINGS to match what the reader tests.
     */
    public static String parseIconSetType(IconSetType type)
    {
        if (type == IconSetType.THREE_ARROWS) {
            return "3Arrows";
        } else if (type == IconSetType.THREE_ARROWS_GRAY) {
            return "3ArrowsGray";
        } else if (type == IconSetType.THREE_FLAGS) {
            return "3Flags"; 
        } else if (type == IconSetType.THREE_TRAFFIC_LIGHTS) {
            return "3TrafficLights1"; 
        } else if (type == IconSetType.THREE_TRAFFIC_LIGHTS_BLACK) {
            return "3TrafficLights2"; 
        } else if (type == IconSetType.THREE_SIGNS) {
            return "3Signs";
        } else if (type == IconSetType.THREE_SYMBOLS) {
            return "3Symbols";
        } else if (type == IconSetType.THREE_SYMBOLS_2) {
            return "3Symbols2";
        } else if (type == IconSetType.FOUR_ARROWS) {
            return "4Arrows";
        } else if (type == IconSetType.FOUR_ARROWS_GRAY) {
            return "4ArrowsGray";
        } else if (type == IconSetType.FOUR_RED_TO_BLACK) {
            return "4RedToBlack";
        } else if (type == IconSetType.FOUR_RATINGS) {
            return "4Rating";
        } else if (type == IconSetType.FOUR_TRAFFIC_LIGHTS) {
            return "4TrafficLights";
        } else if (type == IconSetType.FIVE_ARROWS) {
            return "5Arrows";
        } else if (type == IconSetType.FIVE_ARROWS_GRAY) {
            return "5ArrowsGray";
        } else if (type == IconSetType.FIVE_RATINGS) {
            return "5Rating";
        } else if (type == IconSetType.FIVE_QUARTERS) {
            return "5Quarters";
        }
        
        return "none";
    }

    /**
     * Maps a dynamic filter word to a DynamicFilterType. Months use "M1" to "M12", so "M10" gives
     * OCTOBER, and quarters use "Q1" to "Q4". Because tests are whole-string, the "M1" branch
     * never catches "M10", "M11" or "M12".
     */
    public static DynamicFilterType parseDynamicFilterType(String s)
    {
        if (s != null && s.equals("aboveAverage")) {
            return DynamicFilterType.ABOVE_AVERAGE;
        } else if (s != null && s.equals("belowAverage")) {
            return DynamicFilterType.BELOW_AVERAGE;
        } else if (s != null && s.equals("lastMonth")) {
            return DynamicFilterType.LAST_MONTH;
        } else if (s != null && s.equals("lastQuarter")) {
            return DynamicFilterType.LAST_QUARTER;
        } else if (s != null && s.equals("lastWeek")) {
            return DynamicFilterType.LAST_WEEK;
        } else if (s != null && s.equals("lastYear")) {
            return DynamicFilterType.LAST_YEAR;
        } else if (s != null && s.equals("M1")) {
            return DynamicFilterType.JANUARY; 
        } else if (s != null && s.equals("M2")) {
            return DynamicFilterType.FEBRUARY; 
        } else if (s != null && s.equals("M3")) {
            return DynamicFilterType.MARCH; 
        } else if (s != null && s.equals("M4")) {
            return DynamicFilterType.APRIL;
        } else if (s != null && s.equals("M5")) {
            return DynamicFilterType.MAY;
        } else if (s != null && s.equals("M6")) {
            return DynamicFilterType.JUNE;
        } else if (s != null && s.equals("M7")) {
            return DynamicFilterType.JULY;
        } else if (s != null && s.equals("M8")) {
            return DynamicFilterType.AUGUST;
        } else if (s != null && s.equals("M9")) {
            return DynamicFilterType.SEPTEMBER;
        } else if (s != null && s.equals("M10")) {
            return DynamicFilterType.OCTOBER;
        } else if (s != null && s.equals("M11")) {
            return DynamicFilterType.NOVEMBER;
        } else if (s != null && s.equals("M12")) {
            return DynamicFilterType.DECEMBER;
        } else if (s != null && s.equals("nextMonth")) {
            return DynamicFilterType.NEXT_MONTH;
        } else if (s != null && s.equals("nextQuarter")) {
            return DynamicFilterType.NEXT_QUARTER;
        } else if (s != null && s.equals("nextWeek")) {
            return DynamicFilterType.NEXT_WEEK;
        } else if (s != null && s.equals("nextYear")) {
            return DynamicFilterType.NEXT_YEAR;
        } else if (s != null && s.equals("Q1")) {
            return DynamicFilterType.FIRST_QUARTER;
        } else if (s != null && s.equals("Q2")) {
            return DynamicFilterType.SECOND_QUARTER;
        } else if (s != null && s.equals("Q3")) {
            return DynamicFilterType.THIRD_QUARTER;
        } else if (s != null && s.equals("Q4")) {
            return DynamicFilterType.FOURTH_QUARTER;
        } else if (s != null && s.equals("thisMonth")) {
            return DynamicFilterType.THIS_MONTH;
        } else if (s != null && s.equals("thisQuarter")) {
            return DynamicFilterType.THIS_QUARTER;
        } else if (s != null && s.equals("thisWeek")) {
            return DynamicFilterType.THIS_WEEK;
        } else if (s != null && s.equals("thisYear")) {
            return DynamicFilterType.THIS_YEAR;
        } else if (s != null && s.equals("today")) {
            return DynamicFilterType.TODAY;
        } else if (s != null && s.equals("tomorrow")) {
            return DynamicFilterType.TOMORROW;
        } else if (s != null && s.equals("yearToDate")) {
            return DynamicFilterType.YEAR_TO_DATE;
        } else if (s != null && s.equals("yesterday")) {
            return DynamicFilterType.YESTERDAY;
        }  
        
        return DynamicFilterType.NONE;
    }

    /**
     * Inverse of the reader above, writing "M" plus the month number for the month constants and
     * "Q" plus the quarter number for the quarter constants, and the camel-case words for the
     * relative periods.
     */
    public static String parseDynamicFilterType(DynamicFilterType type)
    {
        if (type == DynamicFilterType.ABOVE_AVERAGE) {
            return "aboveAverage";
        } else if (type == DynamicFilterType.BELOW_AVERAGE) {
            return "belowAverage";
        } else if (type == DynamicFilterType.LAST_MONTH) {
            return "lastMonth";
        } else if (type == DynamicFilterType.LAST_QUARTER) {
            return "lastQuarter";
        } else if (type == DynamicFilterType.LAST_WEEK) {
            return "lastWeek";
        } else if (type == DynamicFilterType.LAST_YEAR) {
            return "lastYear";
        } else if (type == DynamicFilterType.JANUARY) {
            return "M1"; 
        } else if (type == DynamicFilterType.FEBRUARY) {
            return "M2"; 
        } else if (type == DynamicFilterType.MARCH) {
            return "M3"; 
        } else if (type == DynamicFilterType.APRIL) {
            return "M4";
        } else if (type == DynamicFilterType.MAY) {
            return "M5";
        } else if (type == DynamicFilterType.JUNE) {
            return "M6";
        } else if (type == DynamicFilterType.JULY) {
            return "M7";
        } else if (type == DynamicFilterType.AUGUST) {
            return "M8";
        } else if (type == DynamicFilterType.SEPTEMBER) {
            return "M9";
        } else if (type == DynamicFilterType.OCTOBER) {
            return "M10";
        } else if (type == DynamicFilterType.NOVEMBER) {
            return "M11";
        } else if (type == DynamicFilterType.DECEMBER) {
            return "M12";
        } else if (type == DynamicFilterType.NEXT_MONTH) {
            return "nextMonth";
        } else if (type == DynamicFilterType.NEXT_QUARTER) {
            return "nextQuarter";
        } else if (type == DynamicFilterType.NEXT_WEEK) {
            return "nextWeek";
        } else if (type == DynamicFilterType.NEXT_YEAR) {
            return "nextYear";
        } else if (type == DynamicFilterType.FIRST_QUARTER) {
            return "Q1";
        } else if (type == DynamicFilterType.SECOND_QUARTER) {
            return "Q2";
        } else if (type == DynamicFilterType.THIRD_QUARTER) {
            return "Q3";
        } else if (type == DynamicFilterType.FOURTH_QUARTER) {
            return "Q4";
        } else if (type == DynamicFilterType.THIS_MONTH) {
            return "thisMonth";
        } else if (type == DynamicFilterType.THIS_QUARTER) {
            return "thisQuarter";
        } else if (type == DynamicFilterType.THIS_WEEK) {
            return "thisWeek";
        } else if (type == DynamicFilterType.THIS_YEAR) {
            return "thisYear";
        } else if (type == DynamicFilterType.TODAY) {
            return "today";
        } else if (type == DynamicFilterType.TOMORROW) {
            return "tomorrow";
        } else if (type == DynamicFilterType.YEAR_TO_DATE) {
            return "yearToDate";
        } else if (type == DynamicFilterType.YESTERDAY) {
            return "yesterday";
        }  
        
        // NONE and null give the four-letter text "null", which is neither a null reference nor
        // "none". The reader above does not list it, so it reads back as NONE.
        return "null";
    }
}
