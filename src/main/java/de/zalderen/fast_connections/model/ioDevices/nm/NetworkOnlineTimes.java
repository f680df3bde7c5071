package de.zalderen.fast_connections.model.ioDevices.nm;

/**
 * Diese Klasse erlaubt die Angabe über Online-Zeiten für ein komplettes Netzwerk inkl. der Zeiten eines AZLoggers
 * für jeden Tag der Woche.
 */
public class NetworkOnlineTimes {

    private String networkID;

    /**
     * Indexed by day minus one. Day 7 (index 6) is Sunday in the int array layout.
     */
    private DayTimes[] networkOnlineTimes; // Die Online-Zeiten für das Netzwerk
    private DayTime[] azOnlineTimes; // Die Onlinezeiten für einen einzelnen AZL

    public NetworkOnlineTimes(String networkID){
        this.networkID = networkID;
        this.networkOnlineTimes = new DayTimes[7];
        this.azOnlineTimes = new DayTime[7];
    }

    public NetworkOnlineTimes(String networkID, DayTimes[] networkOnlineTimes){
        this.networkID = networkID;
        this.networkOnlineTimes = networkOnlineTimes;
        this.azOnlineTimes = new DayTime[7];
    }

    public NetworkOnlineTimes(String networkID, DayTimes[] networkOnlineTimes, DayTime[] azOnlineTimes){
        this.azOnlineTimes = azOnlineTimes;
        this.networkID = networkID;
        this.networkOnlineTimes = networkOnlineTimes;
    }

    public String getNetworkID(){
        return this.networkID;
    }

    public DayTime[] getNetworkOnlineTimes(){
        return this.networkOnlineTimes;
    }

    public DayTime[] getAzOnlineTimes(){
        return this.azOnlineTimes;
    }

    public DayTimes getNetworkOnlineTime(int day){
        // day runs from 1 to 7. Other values throw ArrayIndexOutOfBoundsException.
        return this.networkOnlineTimes[day-1];
    }

    public DayTime getAzOnlineTime(int day){
        return this.azOnlineTimes[day-1];
    }

    public void addNetworkOnlineTime(int day, DayTimes networkOnlineTime) {
        this.networkOnlineTimes[day-1] = networkOnlineTime;
    }

    public void addAzOnlineTime(int day, DayTime azOnlineTime) {
       this.azOnlineTimes[day-1] = azOnlineTime;
    }

    /**
     * Layout is four values per day: slot one start and end, then slot two start and end. Sunday
     * occupies 0-3, and day 1 starts at 4.
     */
    public int[] getNetworkOnlineTimesAsIntArray(){
        if(this.networkOnlineTimes == null)
            return null;

        // gebe Onlinezeiten des Netzwerkes in Form eines 28x1 Arrays aus
        int[] networkOnlineTimes = new int[28];

        int index;
        for(int x = 0; x < this.networkOnlineTimes.length; x++){
            // 28 Werte entsprechen 7x4 Tage der Woche. Montag beginnt bei Index 4,
            // Sonntag belegt die ersten vier Indexe
            index = (4*(x+1));
            // Day 7 would land at 28, past the end, so it wraps to 0. For example x = 5 starts at
            // 24 and x = 6 starts at 0.
            if(index > 24)
                index = 0;

            // The index++ on the left is evaluated first, so index-2 on the right points at the
            // start just written. Each end is start plus duration, e.g. 480 + 60 = 540.
            if(this.networkOnlineTimes[x] != null) {
                // TimeSlot1 Start
                networkOnlineTimes[index++] = this.networkOnlineTimes[x].getTimeSlotOneStart();
                // TimeSlot1 Ende
                networkOnlineTimes[index++] = networkOnlineTimes[index-2] + this.networkOnlineTimes[x].getTimeSlotOneDuration();
                // TimeSlot2 Start
                networkOnlineTimes[index++] = this.networkOnlineTimes[x].getTimeSlotTwoStart();
                // TimeSlot2 Ende
                networkOnlineTimes[index++] = networkOnlineTimes[index-2] + this.networkOnlineTimes[x].getTimeSlotTwoDuration();
            } else {
                // A missing day is written as four zeros.
                networkOnlineTimes[index++] = 0;
                networkOnlineTimes[index++] = 0;
                networkOnlineTimes[index++] = 0;
                networkOnlineTimes[index++] = 0;
            }
        }

        return networkOnlineTimes;
    }

    /**
     * Inverse of getNetworkOnlineTimesAsIntArray. It expects 28 values, turns each end back into a
     * duration, and fills Sunday from the first group. Returns false only when no day array
     * exists.
     */
    public boolean setNetworkOnlineTimesAsIntArray(int[] networkOnlineTimes){
        if(this.networkOnlineTimes == null)
            return false;

        int dayTimesIndex = 0;
        int timeCounter;
        // Any group k after the first becomes day k at index k-1, so values 4-7 become day 1.
        for(timeCounter = 0; timeCounter < networkOnlineTimes.length; timeCounter+=4){

            // die ersten vier Werte gehören zum Sonntag
            if(dayTimesIndex == 0) {
                this.networkOnlineTimes[6] = new DayTimes(7, // Sonntag
                        networkOnlineTimes[timeCounter], // TimeSlot1 Start
                        (networkOnlineTimes[timeCounter + 1] - // TimeSlot1 Ende
                                networkOnlineTimes[timeCounter]), // TimeSlot1 Länge
                        networkOnlineTimes[timeCounter + 2], // TimeSlot2 Start
                        (networkOnlineTimes[timeCounter + 3] - // TimeSlot2 Ende
                                networkOnlineTimes[timeCounter + 2])); // TimeSlot2 Länge
            } else {
                this.networkOnlineTimes[dayTimesIndex-1] = new DayTimes(dayTimesIndex,
                        networkOnlineTimes[timeCounter], // TimeSlot1 Start
                        (networkOnlineTimes[timeCounter + 1] - // TimeSlot1 Ende
                                networkOnlineTimes[timeCounter]), // TimeSlot1 Länge
                        networkOnlineTimes[timeCounter + 2], // TimeSlot2 Start
                        (networkOnlineTimes[timeCounter + 3] - // TimeSlot2 Ende
                                networkOnlineTimes[timeCounter + 2])); // TimeSlot2 Länge
            }

            dayTimesIndex++;
        }

        return true;
    }

    /**
     *
     * @return Gibt ein 14x1 Array mit Onlinezeiten der AZLogger aus.
     */
    public int[] getAzOnlineTimesAsIntArray(){
        if(this.azOnlineTimes == null)
            return null;

        // Two values per day, start and end. Sunday occupies 0-1, day 1 starts at 2, and day 7
        // wraps from 14 to 0.
        int[] azOnlineTimes = new int[14];

        int index;
        for(int x = 0; x < this.azOnlineTimes.length; x++) {
            // 14 Werte entsprechen 7x2 Tage der Woche. Montag beginnt bei Index 2,
            // Sonntag belegt die ersten zwei Indexe
            index = (2 * (x + 1));
            if(index > 13)
                index = 0;

            if (this.azOnlineTimes[x] != null) {
                // Start
                azOnlineTimes[index++] = this.azOnlineTimes[x].getTimeSlotOneStart();
                // Ende
                azOnlineTimes[index++] = azOnlineTimes[index-2] + this.azOnlineTimes[x].getTimeSlotOneDuration();
            } else {
                azOnlineTimes[index++] = 0;
                azOnlineTimes[index++] = 0;
            }
        }

        return azOnlineTimes;
    }

    /**
     * Expects 14 values. Each end minus start becomes the duration, and the first pair goes to
     * Sunday.
     */
    public boolean setAzOnlineTimesAsIntArray(int[] azOnlineTimes){
        if(this.azOnlineTimes == null)
            return false;

        int dayTimesIndex = 0;
        int timeCounter;

        for(timeCounter = 0; timeCounter < azOnlineTimes.length; timeCounter+=2){
            // die ersten zwei Werte gehören zum Sonntag
            if(dayTimesIndex == 0) {
                this.azOnlineTimes[6] = new DayTime(7, // Sonntag
                        azOnlineTimes[timeCounter], // Start
                        (azOnlineTimes[timeCounter + 1] - // Ende
                                azOnlineTimes[timeCounter])); // Länge
            } else {
                this.azOnlineTimes[dayTimesIndex-1] = new DayTime(dayTimesIndex,
                        azOnlineTimes[timeCounter], // Start
                        (azOnlineTimes[timeCounter + 1] - // Ende
                                azOnlineTimes[timeCounter])); // Länge
            }

            dayTimesIndex++;
        }

        return true;
    }

    /**
     *
     * @param day um welchen Tag es geht
     * @return True wenn die AZL-Zeiten zu den Netzwerk-Zeiten passen
     */
    public boolean evaluateTimeSettings(int day) {
        DayTimes networkOnlineTime = getNetworkOnlineTime(day);
        DayTime azOnlineTime = getAzOnlineTime(day);

        // Both days must exist and be valid on their own. The AZ window must also end at least 5
        // before network slot one starts: start 100 plus duration 20 plus 5 gives 125, which must
        // not exceed the network start.
        return azOnlineTime != null && networkOnlineTime != null && azOnlineTime.evaluateTimeSettings() &&
                networkOnlineTime.evaluateTimeSettings() && azOnlineTime.getTimeSlotOneStart() +
                azOnlineTime.getTimeSlotOneDuration() + 5 <= networkOnlineTime.getTimeSlotOneStart();
    }
}
