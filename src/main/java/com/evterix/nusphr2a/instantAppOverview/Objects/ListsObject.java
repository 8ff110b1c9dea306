/*
 * Wraps two lists, request records and reaction types, in one object. Both lists start null and
 * are stored and returned by reference.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import java.util.List;

public class ListsObject {

    public List<AllRequests> getRequests() {
        return requests;
    }

    public void setRequests(List<AllRequests> requests) {
        this.requests = requests;
    }

    private List<AllRequests> requests;

    /**
     * The accessor names are singular, but they read and write the plural field typeOfReactions.
     */
    public List<ReactionType> getTypeOfReaction() {
        return typeOfReactions;
    }

    public void setTypeOfReaction(List<ReactionType> typeOfReactions) {
        this.typeOfReactions = typeOfReactions;
    }

    private List<ReactionType> typeOfReactions;

}
