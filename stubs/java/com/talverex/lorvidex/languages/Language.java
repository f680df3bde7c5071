// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.languages;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart's texts, English only.
 */
public final class Language {
	public static final String lineSeparator = "\n";

	private static final Map<String, String> TEXTS = new HashMap<>();

	static {
		TEXTS.put("SeriesRegionTool", "Series Region");
		TEXTS.put("SeriesRegionSummary", "Fills the area below a series");
		TEXTS.put("DefaultPercentOf", "{0} of {1}");
		TEXTS.put("DefValueFormat", "#,##0.###");
	}

	private Language() {
	}

	/**
	 * The text of a key; an unknown key is returned as it is.
	 */
	public static String getString(String key) {
		String s = TEXTS.get(key);
		return s != null ? s : key;
	}
}
