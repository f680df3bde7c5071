// Stand-in for the chart library com.talverex.lorvidex (not served by any registry): a small working replacement.
package com.talverex.lorvidex.styles;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Point labels.
 */
public class StringList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public StringList(int capacity) {
		super(capacity);
	}

	public StringList(String[] items) {
		super(Arrays.asList(items));
	}

	public String getString(int index) {
		return get(index);
	}
}
