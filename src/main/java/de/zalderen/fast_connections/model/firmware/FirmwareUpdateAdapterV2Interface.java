/*
 * Read-only view of a firmware entry: title, description, ID, update time, state, a section flag,
 * a loading flag and any loading exception.
 */
package de.zalderen.fast_connections.model.firmware;

//***********************************************************************************************************************
public interface FirmwareUpdateAdapterV2Interface
{

	public String getTitle();

	public boolean isSection();

	public int getFirmwareID();

	public String getDescription();

	public long getUpdateDate();

	public String getUpdateState();

	public boolean isLoading();

	public Exception getLoadingException();

}
