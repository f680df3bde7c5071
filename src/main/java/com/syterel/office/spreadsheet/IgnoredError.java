/*
 * Holds one ignoredError element: a sqref range string and nine boolean flags. The package-private
 * constructor reads them from the element's attributes and then skips to its end tag. toString
 * writes each true flag as "1" and writes the range when it is non-null, and clone copies every
 * field.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;

import javax.xml.stream.XMLStreamException;

public class IgnoredError {
	/**
	 * All flags start false.
	 */
	private boolean calculatedColumn;
	private boolean emptyCellReference;
	private boolean evaluationError;
	private boolean formula;
	private boolean formulaRange;
	private boolean listDataValidation;
	private boolean numberStoredAsText;
	/**
	 * The only non-boolean field; while it is null, no sqref attribute is written.
	 */
	private String referenceSequence;
	private boolean twoDigitTextYear;
	private boolean unlockedFormula;

	public IgnoredError() {

	}

	/**
	 * The reader must be on the ignoredError start element, because the attributes are read before
	 * the reader moves.
	 */
	IgnoredError(InternalXMLStreamReader reader) throws XMLStreamException {
		readFromXml(reader);
	}

	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		String calculatedColumn = reader.get().getAttributeValue(null, "calculatedColumn");
		String emptyCellReference = reader.get().getAttributeValue(null, "emptyCellReference");
		String evaluationError = reader.get().getAttributeValue(null, "evalError");
		String formula = reader.get().getAttributeValue(null, "formula");
		String formulaRange = reader.get().getAttributeValue(null, "formulaRange");
		String listDataValidation = reader.get().getAttributeValue(null, "listDataValidation");
		String numberStoredAsText = reader.get().getAttributeValue(null, "numberStoredAsText");
		String referenceSequence = reader.get().getAttributeValue(null, "sqref");
		String twoDigitTextYear = reader.get().getAttributeValue(null, "twoDigitTextYear");
		String unlockedFormula = reader.get().getAttributeValue(null, "unlockedFormula");

		// Empty attribute values are skipped rather than passed to parseBoolean, so the flag keeps
		// its default false.
		if (calculatedColumn != null && calculatedColumn.length() > 0) {
			this.calculatedColumn = SpreadsheetEnumUtil.parseBoolean(calculatedColumn);
		}
		
		if (emptyCellReference != null && emptyCellReference.length() > 0) {
			this.emptyCellReference = SpreadsheetEnumUtil.parseBoolean(emptyCellReference);
		}
		
		if (evaluationError != null && evaluationError.length() > 0) {
			this.evaluationError = SpreadsheetEnumUtil.parseBoolean(evaluationError);
		}
		
		if (formula != null && formula.length() > 0) {
			this.formula = SpreadsheetEnumUtil.parseBoolean(formula);
		}
		
		if (formulaRange != null && formulaRange.length() > 0) {
			this.formulaRange = SpreadsheetEnumUtil.parseBoolean(formulaRange);
		}
		
		if (listDataValidation != null && listDataValidation.length() > 0) {
			this.listDataValidation = SpreadsheetEnumUtil.parseBoolean(listDataValidation);
		}
		
		if (numberStoredAsText != null && numberStoredAsText.length() > 0) {
			this.numberStoredAsText = SpreadsheetEnumUtil.parseBoolean(numberStoredAsText);
		}
		
		// Unlike the flags, sqref is stored even when it is empty, so an empty sqref attribute is
		// written back as sqref with an empty value.
		if (referenceSequence != null) {
			this.referenceSequence = referenceSequence;
		}
		
		if (twoDigitTextYear != null && twoDigitTextYear.length() > 0) {
			this.twoDigitTextYear = SpreadsheetEnumUtil.parseBoolean(twoDigitTextYear);
		}
		
		if (unlockedFormula != null && unlockedFormula.length() > 0) {
			this.unlockedFormula = SpreadsheetEnumUtil.parseBoolean(unlockedFormula);
		}

		// Child content is not read; the loop only advances until the ignoredError end tag in the
		// Util.S namespace.
		while (true) {
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null
					&& reader.get().getLocalName().equals("ignoredError") && reader.get().getNamespaceURI().equals(Util.S)) {
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public IgnoredError clone() {
		IgnoredError newIgnoredError = new IgnoredError();

		// All fields are booleans or an immutable String, so this field copy gives a fully
		// independent object.
		newIgnoredError.calculatedColumn = calculatedColumn;
		newIgnoredError.emptyCellReference = emptyCellReference;
		newIgnoredError.evaluationError = evaluationError;
		newIgnoredError.formula = formula;
		newIgnoredError.formulaRange = formulaRange;
		newIgnoredError.listDataValidation = listDataValidation;
		newIgnoredError.numberStoredAsText = numberStoredAsText;
		newIgnoredError.referenceSequence = referenceSequence;
		newIgnoredError.twoDigitTextYear = twoDigitTextYear;
		newIgnoredError.unlockedFormula = unlockedFormula;

		return newIgnoredError;
	}

	@Override
	public String toString() {
		// Attributes are appended in a fixed order, with sqref between numberStoredAsText and
		// twoDigitTextYear. Example: with formula and twoDigitTextYear true, every other flag
		// false and sqref null, the output is ignoredError with formula="1" twoDigitTextYear="1"
		// as a self-closing tag, and a default object gives a bare self-closing ignoredError.
		// False flags are never written, which matches the false default used when reading.
		String attributes = "";

		if (calculatedColumn) {
			attributes += " calculatedColumn" + "=" + "\"" + 1 + "\"";
		}

		if (emptyCellReference) {
			attributes += " emptyCellReference" + "=" + "\"" + 1 + "\"";
		}

		if (evaluationError) {
			attributes += " evalError" + "=" + "\"" + 1 + "\"";
		}

		if (formula) {
			attributes += " formula" + "=" + "\"" + 1 + "\"";
		}

		if (formulaRange) {
			attributes += " formulaRange" + "=" + "\"" + 1 + "\"";
		}

		if (listDataValidation) {
			attributes += " listDataValidation" + "=" + "\"" + 1 + "\"";
		}
		
		if (numberStoredAsText) {
			attributes += " numberStoredAsText" + "=" + "\"" + 1 + "\"";
		}

		// The range is escaped through Util.encodeEscapeCharacters because it is held as the plain
		// attribute value the reader returned.
		if (referenceSequence != null) {
			attributes += " sqref" + "=" + "\"" + Util.encodeEscapeCharacters(referenceSequence) + "\"";
		}

		if (twoDigitTextYear) {
			attributes += " twoDigitTextYear" + "=" + "\"" + 1 + "\"";
		}

		if (unlockedFormula) {
			attributes += " unlockedFormula" + "=" + "\"" + 1 + "\"";
		}
		
		return "<ignoredError" + attributes + "/>";
	}
	
	public boolean isCalculatedColumn() {
		return calculatedColumn;
	}

	public void setCalculatedColumn(boolean calculatedColumn) {
		this.calculatedColumn = calculatedColumn;
	}

	public boolean isEmptyCellReference() {
		return emptyCellReference;
	}

	public void setEmptyCellReference(boolean emptyCellReference) {
		this.emptyCellReference = emptyCellReference;
	}

	public boolean isEvaluationError() {
		return evaluationError;
	}

	public void setEvaluationError(boolean evaluationError) {
		this.evaluationError = evaluationError;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	public boolean isFormulaRange() {
		return formulaRange;
	}

	public void setFormulaRange(boolean formulaRange) {
		this.formulaRange = formulaRange;
	}

	public boolean isListDataValidation() {
		return listDataValidation;
	}

	public void setListDataValidation(boolean listDataValidation) {
		this.listDataValidation = listDataValidation;
	}

	public boolean isNumberStoredAsText() {
		return numberStoredAsText;
	}

	public void setNumberStoredAsText(boolean numberStoredAsText) {
		this.numberStoredAsText = numberStoredAsText;
	}

	public String getReferenceSequence() {
		return referenceSequence;
	}

	/**
	 * Passing null removes the sqref attribute from the toString output.
	 */
	public void setReferenceSequence(String referenceSequence) {
		this.referenceSequence = referenceSequence;
	}

	public boolean isTwoDigitTextYear() {
		return twoDigitTextYear;
	}

	public void setTwoDigitTextYear(boolean twoDigitTextYear) {
		this.twoDigitTextYear = twoDigitTextYear;
	}

	public boolean isUnlockedFormula() {
		return unlockedFormula;
	}

	public void setUnlockedFormula(boolean unlockedFormula) {
		this.unlockedFormula = unlockedFormula;
	}
}
