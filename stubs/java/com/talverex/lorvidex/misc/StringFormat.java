// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.misc;

import java.text.DecimalFormat;

public final class StringFormat {
	private StringFormat() {
	}

	/**
	 * Puts text at {0} and value, formatted by the DecimalFormat pattern valueFormat, at {1}.
	 * An invalid pattern throws IllegalArgumentException.
	 */
	public static String format(String pattern, String text, double value, String valueFormat) {
		String v = new DecimalFormat(valueFormat).format(value);
		return pattern.replace("{0}", text).replace("{1}", v);
	}
}
