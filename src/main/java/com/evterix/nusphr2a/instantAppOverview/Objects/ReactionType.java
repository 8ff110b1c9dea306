/*
 * One reaction type mapped by Gson: the keys typeOfReactionId and reactionName fill the id and the
 * name, alongside editedBy, dateAndTime and deleted. The constructor sets only the id and name,
 * leaving the other fields at 0, null and false. toString returns the name, so a list of these
 * shows reaction names.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReactionType {

    @NonNull
    @Override
    public String toString() {
        return getReactionType();
    }

    public ReactionType(long typeOfReactionId, String reactionName) {
        ReactionId = typeOfReactionId;
        ReactionType = reactionName;
    }

    public long getEditedBy() {
        return editedBy;
    }

    public void setEditedBy(long editedBy) {
        this.editedBy = editedBy;
    }

    @SerializedName("editedBy")
    private long editedBy;

    public Date getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(Date dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    @SerializedName("dateAndTime")
    private Date dateAndTime;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @SerializedName("deleted")
    private boolean deleted;

    /**
     * The getter is getReactionid, with a lower-case i, while its setter is setReactionId.
     */
    public long getReactionid() {
        return ReactionId;
    }

    public void setReactionId(long reactionId) {
        ReactionId = reactionId;
    }

    /**
     * The fields ReactionId and ReactionType start with capitals; their JSON keys come from the
     * annotations, not from these names.
     */
    @SerializedName("typeOfReactionId")
    private long ReactionId;

    public String getReactionType() {
        return ReactionType;
    }

    public void setReactionType(String reactionType) {
        ReactionType = reactionType;
    }

    @SerializedName("reactionName")
    private String ReactionType;
}
