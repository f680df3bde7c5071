/*
 * An ArrayList of LogFilePackage that also carries a package count and a last package number.
 * These two ints are stored separately and are never checked against the list's size or contents.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import java.util.ArrayList;

public class LogFilePackeList extends ArrayList<LogFilePackage> {

    /**
     * Needed because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 1L;

    private int packageCount;
    private int lastPackage;

    public int getPackageCount() {
	return packageCount;
    }

    public void setPackageCount(int packageCount) {
	this.packageCount = packageCount;
    }

    public int getLastPackage() {
	return lastPackage;
    }

    public void setLastPackage(int lastPackage) {
	this.lastPackage = lastPackage;
    }

    public LogFilePackeList(int packageCount, int lastPackage) {
	super();
	this.packageCount = packageCount;
	this.lastPackage = lastPackage;
    }
}
