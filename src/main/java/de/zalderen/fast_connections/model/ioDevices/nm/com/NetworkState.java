/*
 * Holds one snapshot of network status values. The constructor takes all nine values and each
 * getter returns one of them unchanged; since no method writes a field after construction, an
 * instance never changes. The int constants name status codes: 1 and 10 to 17 match the state list
 * documented on the GET_NET_MASTER_STATE command, and 18 and 19 extend it.
 */
package de.zalderen.fast_connections.model.ioDevices.nm.com;

public class NetworkState {

    public static final int STATE_ALL_OK = 1;

    /**
     * No Logger or NET Master
     */
    public static final int STATE_NO_LOGGER_OR_NET_MASTER = 10;

    /**
     * Routing 1 FAIL
     */
    public static final int STATE_ROUTING_ONE_FAIL = 11;

    /**
     * Routing 2 FAIL
     */
    public static final int STATE_ROUTING_TWO_FAIL = 12;

    /**
     * Routing 3 FAIL
     */
    public static final int STATE_ROUTING_THREE_FAIL = 13;

    /**
     * AZ Serial numbers FAIL
     */
    public static final int STATE_AZ_SERIAL_FAIL = 14;

    /**
     * ONLINE OTIMES FAIL
     */
    public static final int STATE_ONLINE_TIMES_FAIL = 15;

    /**
     * Az ONLINE FAIL
     */
    public static final int STATE_AZ_ONLINE_TIMES_FAIL = 16;

    /**
     * ROUTING COUNT FAIL
     */
    public static final int STATE_ROUTING_COUNT_FAIL = 17;

    /**
     * Codes 18 and 19 are not in the list on GET_NET_MASTER_STATE. Like the other codes, they are
     * only named here, and nothing in this class compares a field against them.
     */
    public static final int STATE_WRONG_SIMPIN = 18;

    public static final int STATE_SIMCAD_WAIT_FOR_PUK = 19;

    private int failFlashRepeaterStationID;
    private int failParamRepeaterStationID;
    private int netMasterID;
    private int netMasterState;
    /**
     * This is the only long field, so a value outside the int range can be kept here, and
     * getNetworkState returns it as a long.
     */
    private long networkState;

    private int repeaterStationSate;

    private int failRoutingRepeaterStationID;
    private int failRoutingNextRepeaterStationID;
    private int failRoutingCount;

    /**
     * Callers must keep this exact argument order: four ints, then networkState as a long, then
     * four more ints. Swapping two neighbouring int arguments still compiles but stores each value
     * in the wrong field.
     */
    public NetworkState(int failFlashRepeaterStationID,
            int failParamRepeaterStationID, int netMasterID,
            int netMasterState, long networkState, int repeaterStationSate,
            int failRoutingRepeaterStationID,
            int failRoutingNextRepeaterStationID, int failRoutingCount) {
        this.failFlashRepeaterStationID = failFlashRepeaterStationID;
        this.failParamRepeaterStationID = failParamRepeaterStationID;
        this.netMasterID = netMasterID;
        this.netMasterState = netMasterState;
        this.networkState = networkState;
        this.repeaterStationSate = repeaterStationSate;
        // The last three parameters are assigned in reverse order; since each goes to its own
        // field, the order has no effect.
        this.failRoutingCount = failRoutingCount;
        this.failRoutingNextRepeaterStationID = failRoutingNextRepeaterStationID;
        this.failRoutingRepeaterStationID = failRoutingRepeaterStationID;
    }

    /**
     * @return the failFlashRepeaterStationID
     */
    public int getFailFlashRepeaterStationID() {
        return failFlashRepeaterStationID;
    }

    /**
     * @return the failParamRepeaterStationID
     */
    public int getFailParamRepeaterStationID() {
        return failParamRepeaterStationID;
    }

    /**
     * @return the netMasterID
     */
    public int getNetMasterID() {
        return netMasterID;
    }

    /**
     * @return the netMasterState
     */
    public int getNetMasterState() {
        return netMasterState;
    }

    /**
     * @return the networkState
     */
    public long getNetworkState() {
        return networkState;
    }

    /**
     * @return the repeaterStationSate
     */
    public int getRepeaterStationSate() {
        return repeaterStationSate;
    }

    /**
     * @return the failRoutingCount
     */
    public int getFailRoutingCount() {
        return failRoutingCount;
    }

    /**
     * @return the failRoutingNextRepeaterStationID
     */
    public int getFailRoutingNextRepeaterStationID() {
        return failRoutingNextRepeaterStationID;
    }

    /**
     * @return the failRoutingRepeaterStationID
     */
    public int getFailRoutingRepeaterStationID() {
        return failRoutingRepeaterStationID;
    }

}
