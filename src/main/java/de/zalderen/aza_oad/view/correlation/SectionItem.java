/*
 * Header item for one pipeline section in the adapter's list. It holds an immutable ID, title and
 * minute count, plus a mutable transmission direction that EntryAdapter copies onto entries added
 * below it.
 */
package de.zalderen.aza_oad.view.correlation;

public class SectionItem implements de.zalderen.fast_connections.model.ioDevices.bidi.Item {

	private int transmissionDirection;
	
    private final int sectionID;
    private final String title;
    private final int minutes;

    /**
     * This constructor sets the minutes to 0.
     */
    public SectionItem(int transmissionDirection, int sectionID,String title) {
        this.title = title;
        this.sectionID = sectionID;
        this.minutes = 0;
        this.transmissionDirection = transmissionDirection;
    }
    
    public SectionItem(int transmissionDirection, int sectionID, String title, int minutes) {
    	this.sectionID = sectionID;
        this.title = title;
        this.minutes = minutes;
        this.transmissionDirection = transmissionDirection;
    }

    public int getMinutes() {
		return minutes;
	}

	public String getTitle() {
        return title;
    }

	public int getSectionID() {
		return sectionID;
	}

	@Override
	public String toString() {
		return "SectionItem [sectionID=" + sectionID + ", title=" + title + "]";
	}

	/**
	 * Hash and equality use only sectionID, so two headers with the same ID but different titles
	 * count as equal; EntryAdapter relies on this in contains and indexOf.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sectionID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SectionItem other = (SectionItem) obj;
		if (sectionID != other.sectionID)
			return false;
		return true;
	}

	@Override
	public int getTransmissionDirection() {
		return transmissionDirection;
	}

	@Override
	public void setTransmissionDirection(int transmissionDirection) {
		this.transmissionDirection = transmissionDirection;		
	}

	/**
	 * Always true, which marks this item as a header when the adapter scans its list.
	 */
	@Override
    public boolean isSection() {
        return true;
    }
}
