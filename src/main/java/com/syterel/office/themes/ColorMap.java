/*
 * Maps twelve theme color slots (two backgrounds, two text colors, six accents, hyperlink and
 * followed hyperlink) to ThemeColorReference values, with NONE marking an unset slot. The reader
 * constructor reads the attributes of the current clrMap element and parses each non-empty one
 * through DrawingEnumUtil. It then advances the reader to the closing clrMap tag in the DrawingML
 * main namespace, stepping over any extLst block. toString writes an a:clrMap element that lists
 * only the slots other than NONE, and clone copies all twelve slots.
 */
package com.syterel.office.themes;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.drawing.DrawingEnumUtil;
import com.syterel.office.drawing.ThemeColorReference;

import javax.xml.stream.XMLStreamException;

public class ColorMap {

	/**
	 * Each slot starts as NONE, and toString skips any slot still equal to NONE.
	 */
	private ThemeColorReference accent1;
	private ThemeColorReference accent2;
	private ThemeColorReference accent3;
	private ThemeColorReference accent4;
	private ThemeColorReference accent5;
	private ThemeColorReference accent6;
	private ThemeColorReference background1;
	private ThemeColorReference text1;
	private ThemeColorReference background2;
	private ThemeColorReference text2;
	private ThemeColorReference hyperlink;
	private ThemeColorReference followedHyperlink;

	/**
	 * With every slot NONE, a new instance serializes to <a:clrMap/>.
	 */
	public ColorMap() {
		accent1 = ThemeColorReference.NONE;
		accent2 = ThemeColorReference.NONE;
		accent3 = ThemeColorReference.NONE;
		accent4 = ThemeColorReference.NONE;
		accent5 = ThemeColorReference.NONE;
		accent6 = ThemeColorReference.NONE;
		background1 = ThemeColorReference.NONE;
		background2 = ThemeColorReference.NONE;
		followedHyperlink = ThemeColorReference.NONE;
		hyperlink = ThemeColorReference.NONE;
		text1 = ThemeColorReference.NONE;
		text2 = ThemeColorReference.NONE;
	}

	/**
	 * The slots are preset to NONE because readFromXml assigns only attributes that are present
	 * and non-empty. The reader must sit on the clrMap start element and is left on its end
	 * element.
	 */
	ColorMap(InternalXMLStreamReader reader) throws XMLStreamException {
		accent1 = ThemeColorReference.NONE;
		accent2 = ThemeColorReference.NONE;
		accent3 = ThemeColorReference.NONE;
		accent4 = ThemeColorReference.NONE;
		accent5 = ThemeColorReference.NONE;
		accent6 = ThemeColorReference.NONE;
		background1 = ThemeColorReference.NONE;
		background2 = ThemeColorReference.NONE;
		followedHyperlink = ThemeColorReference.NONE;
		hyperlink = ThemeColorReference.NONE;
		text1 = ThemeColorReference.NONE;
		text2 = ThemeColorReference.NONE;

		readFromXml(reader);
	}

	private void readFromXml(InternalXMLStreamReader reader) throws XMLStreamException {
		// The XML uses short attribute names: bg1, bg2, tx1, tx2, hlink and folHlink feed
		// background1, background2, text1, text2, hyperlink and followedHyperlink. A null
		// namespace argument matches unprefixed attributes.
		String accent1String = reader.get().getAttributeValue(null, "accent1");
		String accent2String = reader.get().getAttributeValue(null, "accent2");
		String accent3String = reader.get().getAttributeValue(null, "accent3");
		String accent4String = reader.get().getAttributeValue(null, "accent4");
		String accent5String = reader.get().getAttributeValue(null, "accent5");
		String accent6String = reader.get().getAttributeValue(null, "accent6");
		String background1String = reader.get().getAttributeValue(null, "bg1");
		String background2String = reader.get().getAttributeValue(null, "bg2");
		String followedHyperlinkString = reader.get().getAttributeValue(null, "folHlink");
		String hyperlinkString = reader.get().getAttributeValue(null, "hlink");
		String text1String = reader.get().getAttributeValue(null, "tx1");
		String text2String = reader.get().getAttributeValue(null, "tx2");

		// Each attribute is parsed on its own, so one missing slot does not affect the others; the
		// same pattern repeats for the remaining eleven.
		if (accent1String != null && accent1String.length() > 0) {
			accent1 = DrawingEnumUtil.parseThemeColorReference(accent1String);
		}

		if (accent2String != null && accent2String.length() > 0) {
			accent2 = DrawingEnumUtil.parseThemeColorReference(accent2String);
		}

		if (accent3String != null && accent3String.length() > 0) {
			accent3 = DrawingEnumUtil.parseThemeColorReference(accent3String);
		}

		if (accent4String != null && accent4String.length() > 0) {
			accent4 = DrawingEnumUtil.parseThemeColorReference(accent4String);
		}

		if (accent5String != null && accent5String.length() > 0) {
			accent5 = DrawingEnumUtil.parseThemeColorReference(accent5String);
		}

		if (accent6String != null && accent6String.length() > 0) {
			accent6 = DrawingEnumUtil.parseThemeColorReference(accent6String);
		}

		if (background1String != null && background1String.length() > 0) {
			background1 = DrawingEnumUtil.parseThemeColorReference(background1String);
		}

		if (background2String != null && background2String.length() > 0) {
			background2 = DrawingEnumUtil.parseThemeColorReference(background2String);
		}

		if (followedHyperlinkString != null && followedHyperlinkString.length() > 0) {
			followedHyperlink = DrawingEnumUtil.parseThemeColorReference(followedHyperlinkString);
		}

		if (hyperlinkString != null && hyperlinkString.length() > 0) {
			hyperlink = DrawingEnumUtil.parseThemeColorReference(hyperlinkString);
		}

		if (text1String != null && text1String.length() > 0) {
			text1 = DrawingEnumUtil.parseThemeColorReference(text1String);
		}

		if (text2String != null && text2String.length() > 0) {
			text2 = DrawingEnumUtil.parseThemeColorReference(text2String);
		}

		// Advance to the closing clrMap element, skipping any extLst content
		while (true) {
			// While inside extLst, the loop makes no clrMap check, so a clrMap end tag nested in
			// extension content cannot stop the outer loop early. The inner loop leaves the reader
			// on the extLst end tag, which fails the clrMap test below and is passed by the
			// following next call.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get()
			        .getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				while (true) {
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("extLst") && reader.get()
					        .getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
						break;
					}

					reader.get().next();
				}
			}

			// The loop stops on the clrMap end tag without advancing, so the caller resumes from
			// that event.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("clrMap") && reader.get()
			        .getNamespaceURI().equals("http://schemas.openxmlformats.org/drawingml/2006/main")) {
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * The twelve enum references are copied into a fresh instance made by the public constructor.
	 */
	public ColorMap clone() {
		ColorMap cloned = new ColorMap();

		cloned.accent1 = accent1;
		cloned.accent2 = accent2;
		cloned.accent3 = accent3;
		cloned.accent4 = accent4;
		cloned.accent5 = accent5;
		cloned.accent6 = accent6;
		cloned.background1 = background1;
		cloned.background2 = background2;
		cloned.followedHyperlink = followedHyperlink;
		cloned.hyperlink = hyperlink;
		cloned.text1 = text1;
		cloned.text2 = text2;

		return cloned;
	}

	/**
	 * Attributes are written in a fixed order: bg1, tx1, bg2, tx2, accent1 to accent6, hlink,
	 * folHlink. This differs from the order in which readFromXml reads them. For example, with
	 * only text1 and hyperlink set, the output is <a:clrMap tx1="X" hlink="Y"/>, where X and Y are
	 * the strings that DrawingEnumUtil.parseThemeColorReference returns for those values. The a
	 * prefix is not declared here, so the surrounding XML must bind it.
	 */
	public String toString() {
		String colorMap = "<a:clrMap";

		if (background1 != ThemeColorReference.NONE) {
			// This overload of parseThemeColorReference takes the enum and returns the attribute
			// text, the reverse of the one used in readFromXml.
			colorMap += " bg1=\"" + DrawingEnumUtil.parseThemeColorReference(background1) + "\"";
		}

		if (text1 != ThemeColorReference.NONE) {
			colorMap += " tx1=\"" + DrawingEnumUtil.parseThemeColorReference(text1) + "\"";
		}

		if (background2 != ThemeColorReference.NONE) {
			colorMap += " bg2=\"" + DrawingEnumUtil.parseThemeColorReference(background2) + "\"";
		}

		if (text2 != ThemeColorReference.NONE) {
			colorMap += " tx2=\"" + DrawingEnumUtil.parseThemeColorReference(text2) + "\"";
		}

		if (accent1 != ThemeColorReference.NONE) {
			colorMap += " accent1=\"" + DrawingEnumUtil.parseThemeColorReference(accent1) + "\"";
		}

		if (accent2 != ThemeColorReference.NONE) {
			colorMap += " accent2=\"" + DrawingEnumUtil.parseThemeColorReference(accent2) + "\"";
		}

		if (accent3 != ThemeColorReference.NONE) {
			colorMap += " accent3=\"" + DrawingEnumUtil.parseThemeColorReference(accent3) + "\"";
		}

		if (accent4 != ThemeColorReference.NONE) {
			colorMap += " accent4=\"" + DrawingEnumUtil.parseThemeColorReference(accent4) + "\"";
		}

		if (accent5 != ThemeColorReference.NONE) {
			colorMap += " accent5=\"" + DrawingEnumUtil.parseThemeColorReference(accent5) + "\"";
		}

		if (accent6 != ThemeColorReference.NONE) {
			colorMap += " accent6=\"" + DrawingEnumUtil.parseThemeColorReference(accent6) + "\"";
		}

		if (hyperlink != ThemeColorReference.NONE) {
			colorMap += " hlink=\"" + DrawingEnumUtil.parseThemeColorReference(hyperlink) + "\"";
		}

		if (followedHyperlink != ThemeColorReference.NONE) {
			colorMap += " folHlink=\"" + DrawingEnumUtil.parseThemeColorReference(followedHyperlink) + "\"";
		}

		colorMap += "/>";

		return colorMap;
	}

	public ThemeColorReference getAccent1() {
		return accent1;
	}

	/**
	 * Passing ThemeColorReference.NONE removes the accent1 attribute from the toString output.
	 */
	public void setAccent1(ThemeColorReference accent1) {
		this.accent1 = accent1;
	}

	public ThemeColorReference getAccent2() {
		return accent2;
	}

	public void setAccent2(ThemeColorReference accent2) {
		this.accent2 = accent2;
	}

	public ThemeColorReference getAccent3() {
		return accent3;
	}

	public void setAccent3(ThemeColorReference accent3) {
		this.accent3 = accent3;
	}

	public ThemeColorReference getAccent4() {
		return accent4;
	}

	public void setAccent4(ThemeColorReference accent4) {
		this.accent4 = accent4;
	}

	public ThemeColorReference getAccent5() {
		return accent5;
	}

	public void setAccent5(ThemeColorReference accent5) {
		this.accent5 = accent5;
	}

	public ThemeColorReference getAccent6() {
		return accent6;
	}

	public void setAccent6(ThemeColorReference accent6) {
		this.accent6 = accent6;
	}

	/**
	 * Returns NONE when the bg1 attribute was absent or empty, or for an instance built by the
	 * public constructor.
	 */
	public ThemeColorReference getBackground1() {
		return background1;
	}

	/**
	 * Passing NONE drops bg1 from the serialized element.
	 */
	public void setBackground1(ThemeColorReference background1) {
		this.background1 = background1;
	}

	public ThemeColorReference getBackground2() {
		return background2;
	}

	public void setBackground2(ThemeColorReference background2) {
		this.background2 = background2;
	}

	public ThemeColorReference getFollowedHyperlink() {
		return followedHyperlink;
	}

	public void setFollowedHyperlink(ThemeColorReference followedHyperlink) {
		this.followedHyperlink = followedHyperlink;
	}

	public ThemeColorReference getHyperlink() {
		return hyperlink;
	}

	/**
	 * Passing NONE drops hlink from the serialized element.
	 */
	public void setHyperlink(ThemeColorReference hyperlink) {
		this.hyperlink = hyperlink;
	}

	public ThemeColorReference getText1() {
		return text1;
	}

	public void setText1(ThemeColorReference text1) {
		this.text1 = text1;
	}

	public ThemeColorReference getText2() {
		return text2;
	}

	/**
	 * Passing NONE drops tx2 from the serialized element.
	 */
	public void setText2(ThemeColorReference text2) {
		this.text2 = text2;
	}
}
