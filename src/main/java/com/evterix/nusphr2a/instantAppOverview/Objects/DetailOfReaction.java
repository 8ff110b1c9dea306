/*
 * Holds one reaction request in a richer form than AllRequests: the parameters are IdAndName
 * objects, the reaction type is a ReactionType, the approving PI is a PI object, and researcher
 * and status are Strings. Callers fill it field by field or in two batches: setDetailsOfReaction
 * sets the parameters and flags, and setRequestDetails sets the date, researcher and PI. As a
 * Parcelable it can be written into Android Intents and Bundles. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order; the parcel carries id, the
 * three flags, remarks, researcher, status and commentFromPI.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DetailOfReaction  implements Parcelable {

    /**
     * Android requires a public static field named CREATOR on each Parcelable. The framework calls
     * createFromParcel to rebuild an instance and newArray to create typed arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<DetailOfReaction> CREATOR
            = new Parcelable.Creator<DetailOfReaction>() {
        public DetailOfReaction createFromParcel(Parcel in) { return new DetailOfReaction(in); }
        public DetailOfReaction[] newArray(int size) { return new DetailOfReaction[size]; }
    };


    /**
     * id is a String here, whereas AllRequests keeps its request id as a long.
     */
    private String id;
    private ReactionType typeOfReaction;
    private IdAndName reactionTime;
    private IdAndName temperatureRange;
    private IdAndName totalSolvent;
    private IdAndName pressure;
    private IdAndName quantity;
    private IdAndName outsideOfficeHours;
    private boolean firstTimeConductingFlag;
    private boolean readSDSflag;
    private boolean endorsedByPIFlag;
    private String remarksFromResearcher;
    private Date dateTime;
    private String researcher;
    private PI approvingPI;
    private String status;
    private String commentFromPI;

    public DetailOfReaction() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, three flag bytes, then remarks,
     * researcher, status and commentFromPI. Reordering only one side shifts every later read onto
     * the wrong value. Any nonzero byte becomes true, so readSDSflag true is written as 1 and read
     * back as true. Fields not read here stay null after unparcelling.
     */
    private DetailOfReaction(Parcel in) {
        id = in.readString();
        firstTimeConductingFlag = in.readByte() != 0;
        readSDSflag = in.readByte() != 0;
        endorsedByPIFlag = in.readByte() != 0;
        remarksFromResearcher = in.readString();
        researcher = in.readString();
        status = in.readString();
        commentFromPI = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReactionType getTypeOfReaction() {
        return typeOfReaction;
    }

    public void setTypeOfReaction(ReactionType typeOfReaction) {
        this.typeOfReaction = typeOfReaction;
    }

    public IdAndName getReactionTime() {
        return reactionTime;
    }

    public void setReactionTime(IdAndName reactionTime) {
        this.reactionTime = reactionTime;
    }

    public IdAndName getTemperatureRange() {
        return temperatureRange;
    }

    public void setTemperatureRange(IdAndName temperatureRange) {
        this.temperatureRange = temperatureRange;
    }

    public IdAndName getTotalSolvent() {
        return totalSolvent;
    }

    public void setTotalSolvent(IdAndName totalSolvent) {
        this.totalSolvent = totalSolvent;
    }

    public IdAndName getPressure() {
        return pressure;
    }

    public void setPressure(IdAndName pressure) {
        this.pressure = pressure;
    }

    public IdAndName getQuantity() {
        return quantity;
    }

    public void setQuantity(IdAndName quantity) {
        this.quantity = quantity;
    }

    public IdAndName getOutsideOfficeHours() {
        return outsideOfficeHours;
    }

    public void setOutsideOfficeHours(IdAndName outsideOfficeHours) {
        this.outsideOfficeHours = outsideOfficeHours;
    }

    public boolean isFirstTimeConductingFlag() {
        return firstTimeConductingFlag;
    }

    public void setFirstTimeConductingFlag(boolean firstTimeConductingFlag) {
        this.firstTimeConductingFlag = firstTimeConductingFlag;
    }

    public boolean isReadSDSflag() {
        return readSDSflag;
    }

    public void setReadSDSflag(boolean readSDSflag) {
        this.readSDSflag = readSDSflag;
    }

    public boolean isEndorsedByPIFlag() {
        return endorsedByPIFlag;
    }

    public void setEndorsedByPIFlag(boolean endorsedByPIFlag) {
        this.endorsedByPIFlag = endorsedByPIFlag;
    }

    public String getRemarksFromResearcher() {
        return remarksFromResearcher;
    }

    public void setRemarksFromResearcher(String remarksFromResearcher) {
        this.remarksFromResearcher = remarksFromResearcher;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getResearcher() {
        return researcher;
    }

    public void setResearcher(String researcher) {
        this.researcher = researcher;
    }

    public PI getApprovingPI() {
        return approvingPI;
    }

    public void setApprovingPI(PI approvingPI) {
        this.approvingPI = approvingPI;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentFromPI() {
        return commentFromPI;
    }

    public void setCommentFromPI(String commentFromPI) {
        this.commentFromPI = commentFromPI;
    }

    /**
     * Sets the reaction parameters and the three flags in one call, storing each argument as given
     * with no null check. The parameter endorsedByPIflag, with a lower-case f, is stored in the
     * field endorsedByPIFlag.
     */
    public void setDetailsOfReaction(ReactionType typeOfReaction, IdAndName reactionTime, IdAndName temperatureRange, IdAndName totalSolvent,
                                     IdAndName pressure, IdAndName quantity, IdAndName outsideOfficeHours,
                                     boolean firstTimeConductingFlag, boolean readSDSflag, boolean endorsedByPIflag,
                                     String remarksFromResearcher) {
        this.typeOfReaction = typeOfReaction;
        this.reactionTime = reactionTime;
        this.temperatureRange = temperatureRange;
        this.totalSolvent = totalSolvent;
        this.pressure = pressure;
        this.quantity = quantity;
        this.outsideOfficeHours = outsideOfficeHours;
        this.firstTimeConductingFlag = firstTimeConductingFlag;
        this.readSDSflag = readSDSflag;
        this.endorsedByPIFlag = endorsedByPIflag;
        this.remarksFromResearcher = remarksFromResearcher;
    }

    /**
     * Sets the date, researcher and approving PI in one call. It leaves id, status and
     * commentFromPI unchanged, so those need their own setters.
     */
    public void setRequestDetails(Date dateTime, String researcher, PI pi) {
        this.dateTime = dateTime;
        this.researcher = researcher;
        this.approvingPI = pi;
    }

    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int argument is not read. Each boolean goes out as one byte, 1 for true and 0 for false,
     * because the order and types written here must match the Parcel constructor step for step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeByte((byte) (firstTimeConductingFlag ? 1 : 0));
        parcel.writeByte((byte) (readSDSflag ? 1 : 0));
        parcel.writeByte((byte) (endorsedByPIFlag ? 1 : 0));
        parcel.writeString(remarksFromResearcher);
        parcel.writeString(researcher);
        parcel.writeString(status);
        parcel.writeString(commentFromPI);
    }
}
