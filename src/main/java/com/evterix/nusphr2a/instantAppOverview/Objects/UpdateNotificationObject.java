/*
 * Serializable triple of notificationId, request and receiver, all longs. The constructor sets all
 * three together, and the setters change them one at a time.
 */
package com.evterix.nusphr2a.instantAppOverview.Objects;

import java.io.Serializable;

public class UpdateNotificationObject implements Serializable {
    private long notificationId;
    private long request;
    private long receiver;

    /**
     * The parameters are in the order notificationId, request, receiver. All three are long, so
     * swapping two arguments still compiles; check the order at each call.
     */
    public UpdateNotificationObject( long notificationId ,long request, long receiver) {
        this.notificationId = notificationId;
        this.request = request;
        this.receiver = receiver;
    }

    public long getReceiver() {
        return receiver;
    }

    public void setReceiver(long receiver) {
        this.receiver = receiver;
    }

    public long getRequest() {
        return request;
    }

    public void setRequest(long request) {
        this.request = request;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
