/*
 * Immutable pair of a package number and its text. Both are set once in the constructor and only
 * read afterwards.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

public class LogFilePackage {

    private int packageNumber;
    private String logText;

    public LogFilePackage(int packageNumber, String logText) {
	super();
	this.packageNumber = packageNumber;
	this.logText = logText;
    }

    public int getPackageNumber() {
	return packageNumber;
    }

    public String getLogText() {
	return logText;
    }
}
