/*
 * Carries what one message needs for display: id, title, body, image address, the enum name as
 * text in notificationType, and an int type that picks the inbox line. id, name and
 * notificationType start as "", but body and imageUrl start as null, so they must be set before
 * callers trim them. The class is Serializable, so it can be placed in an Intent or Bundle extra.
 */
package com.mm.kifayatbazaar.Notification;

import com.mm.interfacelayer.KBModels.NotificationEnum;

import java.io.Serializable;

public class NotificationData implements Serializable {

    private String id = "";
    private String name = "";

    private String body;

    private String imageUrl;
    private String notificationType = "";
    /**
     * buildNotificationData sets this to 1, 2 or 3; 0 means none of its codes matched.
     */
    private int type = 0;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getName() {
        return name;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public int getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAmount(String s) {
    }

    public void setBigText(String s) {
    }

    public void setLinkOpen(boolean isFDA) {
    }

    public void setMobileImage(String s) {
    }

    public void setNotificationEnum(NotificationEnum ne) {
    }
}
