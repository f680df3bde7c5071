package com.syterel.office.spreadsheet;

/**
 * NONE is the default in PageSetupSettings. While paperSize is NONE, toString leaves the paperSize
 * attribute out of the pageSetup element. Every other constant is converted to and from its
 * attribute text by SpreadsheetEnumUtil.parsePaperSize, so adding a constant here also requires a
 * mapping there. Otherwise the new size cannot be read or written.
 */
public enum PaperSize 
{
	/**
	 * US Letter
	 * 8.5 x 11 in 
	 */
	LETTER_PAPER,	
	/**
	 * US Legal
	 * 8.5 x 14 in
	 */
	LEGAL_PAPER,	
	/**
	 * US Standard Paper
	 * 10 x 11 in
	 */
	STANDARD_PAPER_10X11,
	/**
	 * US Standard Paper
	 * 10 x 14 in
	 */
	STANDARD_PAPER_10X14,
	/**
	 * US Standard Paper
	 * 11 x 17 in
	 */
	STANDARD_PAPER_11X17,
	/**
	 * US Standard Paper
	 * 15 x 11 in
	 */
	STANDARD_PAPER_15X11,
	/**
	 * US Standard Paper
	 * 9 x 11 in
	 */
	STANDARD_PAPER_9X11,
	/**
	 * US Super A Paper
	 */
	SUPER_A_PAPER,
	/**
	 * ISO A2
	 * 420 x 594 mm
	 */
	A2_PAPER,
	/**
	 * ISO A3
	 */
	A3_PAPER,
	/**
	 * ISO A3 Extra
	 */
	A3_EXTRA_PAPER,
	/**
	 * ISO A3 Extra Transverse
	 */
	A3_EXTRA_TRANSVERSE_PAPER,
	/**
	 * ISO A3 Transverse
	 */
	A3_TRANSVERSE_PAPER,		
	/**
	 * ISO A4
	 */
	A4_PAPER,	
	/**
	 * ISO A4 Extra
	 */
	A4_EXTRA_PAPER,	
	/**
	 * ISO A4 Plus
	 */
	A4_PLUS_PAPER,	
	/**
	 * ISO A4 Transverse
	 */
	A4_TRANSVERSE_PAPER,
	/**
	 * ISO A4 Small
	 */
	A4_SMALL_PAPER,
	/**
	 * ISO A5
	 */
	A5_PAPER,
	/**
	 * ISO A5 Extra
	 * 
	 */
	A5_EXTRA_PAPER,
	/**
	 * ISO A5 Transverse
	 */
	A5_TRANSVERSE_PAPER,
	/**
	 * Super B Paper
	 */
	SUPER_B_PAPER,
	/**
	 * ISO B4
	 */
	B4_PAPER,
	/**
	 * ISO B5
	 */
	B5_PAPER,
	/**
	 * ISO B5 Extra
	 */
	ISO_B5_EXTRA_PAPER,
	/**
	 * JIS B5 Transverse
	 */
	JIS_B5_TRANSVERSE_PAPER,
	/**
	 * US Standard Paper
	 * 17 x 22 in
	 */
	C_PAPER,
	/**
	 * US Standard Paper
	 * 22 x 34 in
	 */
	D_PAPER,	
	/**
	 * US #10 Envelope
	 */
	POUND_10_ENVELOPE,
	/**
	 * US #11 Envelope
	 */
	POUND_11_ENVELOPE,
	/**
	 * US #12 Envelope
	 */
	POUND_12_ENVELOPE,
	/**
	 * US #14 Envelope
	 */
	POUND_14_ENVELOPE,
	/**
	 * US #9 Envelope
	 */
	POUND_9_ENVELOPE,
	/**
	 * ISO B4 Envelope
	 */
	B4_ENVELOPE,
	/**
	 * ISO B5 Envelope
	 */
	B5_ENVELOPE,
	/**
	 * ISO B6 Envelope
	 */
	B6_ENVELOPE,
	/**
	 * ISO C3 Envelope
	 */
	C3_ENVELOPE,
	/**
	 * ISO C4 Envelope
	 */
	C4_ENVELOPE,
	/**
	 * ISO C5 Envelope
	 */
	C5_ENVELOPE,
	/**
	 * ISO C6 Envelope
	 */
	C6_ENVELOPE,
	/**
	 * ISO C65 Envelope
	 */			
	C65_ENVELOPE,
	/**
	 * ISO DL Envelope
	 */
	DL_ENVELOPE,
	/**
	 * Invitation Envelope
	 */
	INVITE_ENVELOPE,
	/**
	 * Italy Envelope
	 */
	ITALY_ENVELOPE,
	/**
	 * Monarch Envelope
	 */
	MONARCH_ENVELOPE,
	/**
	 * 6 3/4 Envelope
	 */
	ENVELOPE_634,	
	/**
	 * US Standard Paper
	 */
	E_PAPER,	
	/**
	 * US Executive
	 * 7.25 x 10.5 in
	 */
	EXECUTIVE_PAPER,
	/**
	 * German Legal Fanfold
	 */
	GERMAN_LEGAL_FANFOLD,
	/**
	 * German Standard Fanfold
	 */
	GERMAN_STANDARD_FANFOLD,
	/**
	 * US Standard Fanfold
	 */
	US_STANDARD_FANFOLD,		
	/**
	 * Folio
	 */
	FOLIO_PAPER,
	/**
	 * ISO B4
	 * 250 x 353 mm
	 */
	ISO_B4,
	/**
	 * Japanese Double Postcard
	 * 200 x 148 mm 
	 */
	JAPANESE_DOUBLE_POSTCARD,
	/**
	 * Ledger Paper
	 * 17 x 11 in
	 */
	LEDGER_PAPER,
	/**
	 * Legal Extra
	 */
	LEGAL_EXTRA_PAPER,
	/**
	 * Letter Extra Paper
	 */
	LETTER_EXTRA_PAPER,	
	/**
	 * Letter Extra Transverse
	 */
	LETTER_EXTRA_TRANSVERSE_PAPER,		
	/**
	 * Letter Plus
	 */
	LETTER_PLUS_PAPER,		
	/**
	 * Letter Transverse
	 */
	LETTER_TRANSVERSE_PAPER,		
	/**
	 * Letter Small
	 */
	LETTER_SMALL_PAPER,		
	/**
	 * Note Paper
	 */
	NOTE_PAPER,		
	/**
	 * Quarto
	 * 215 x 275 mm
	 */
	QUARTO_PAPER,		
	/**
	 * Statement
	 */
	STATEMENT_PAPER,		
	/**
	 * Tabloid
	 */
	TABLOID_PAPER,		
	/**
	 * Tabloid Extra Paper
	 */
	TABLOID_EXTRA_PAPER,
	/**
	 * None size.
	 */
	NONE
}
