/*
 * Describes one table to the content provider and the helper; the three constants are the
 * provider's UriMatcher codes.
 */
package de.zalderen.aza_oad.model.db;

import android.net.Uri;

public interface TableDefinition {
	int DIRECTORY_ID = 1;
	int ITEM_ID = 2;
	int INNER_JOIN_AZ_LOGGER_RECEIVED_LOGGER = 3;

	Uri getContentURI();

	String getContentType();

	String getContentItemType();

	String getTableName();

	String getDefaultSorteOrder();

	String getCreateTableString();
}
