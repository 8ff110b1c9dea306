/*
 * Payload for creating a request. The constructor copies fifteen values into private fields: the
 * reaction parameters as longs, three flags, the remarks, the researcher and approving PI as
 * longs, a start time in milliseconds, and an IP address string. There are no getters or setters,
 * so these values can be read only by code that accesses fields directly, such as reflection-based
 * JSON serialization.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

public class NewRequestObject {
    private long typeOfReaction;
    private long reactionTime;
    private long temperatureRange;
    private long totalSolvent;
    private long pressure;
    private long quantity;
    private long outsideOfficeHours;
    private boolean firstTimeConductingFlag;
    private boolean readSDSflag;
    private boolean endorsedByPIflag;
    private String remarksFromResearcher;
    private long researcher;
    private long approvingPI;
    /**
     * The start time is a long rather than the Timestamp used in AllRequests. No conversion
     * happens here, so the caller must supply the final millisecond value.
     */
    private long requestStartDateAndTimeAsMillis;

    public NewRequestObject(long typeOfReaction, long reactionTime, long temperatureRange,
                            long totalSolvent, long pressure, long quantity, long outsideOfficeHours,
                            boolean firstTimeConductingFlag, boolean readSDSflag,
                            boolean endorsedByPIflag, String remarksFromResearcher,
                            long researcher, long approvingPI,
                            long requestStartDateAndTimeAsMillis,
                            String ipAddress) {
        this.typeOfReaction = typeOfReaction;
        this.reactionTime = reactionTime;
        this.temperatureRange = temperatureRange;
        this.totalSolvent = totalSolvent;
        this.pressure = pressure;
        this.quantity = quantity;
        this.outsideOfficeHours = outsideOfficeHours;
        this.firstTimeConductingFlag = firstTimeConductingFlag;
        this.readSDSflag = readSDSflag;
        this.endorsedByPIflag = endorsedByPIflag;
        this.remarksFromResearcher = remarksFromResearcher;
        this.researcher = researcher;
        this.approvingPI = approvingPI;
        this.requestStartDateAndTimeAsMillis = requestStartDateAndTimeAsMillis;
        this.ipAddress = ipAddress;
    }

    /**
     * ipAddress is declared after the constructor, but declaration order does not change how Java
     * sets fields, and the constructor assigns it last.
     */
    private String ipAddress;
}
