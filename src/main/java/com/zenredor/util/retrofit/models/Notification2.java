/*
 * Read-side model of a notification, filled by Gson from snake_case keys. It holds message text, a
 * reason, an action name with optional string parameters, links, a creation time and a broadcast
 * id. The action flag is the only part callers can change afterward, and being Serializable the
 * object can be handed between components whole.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Notification2 implements Serializable {
    @Expose
    @SerializedName("container_id")
    private String containerId;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("reason")
    private String reason;

    @Expose
    @SerializedName("action")
    private String action;

    /**
     * Primitive, so false when the key is absent; it has the only setter in the class.
     */
    @Expose
    @SerializedName("action_flag")
    private boolean actionFlag;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("picture_url")
    private String pictureUrl;


    /**
     * Map of parameters for certain actions.
     */
    @Expose
    @SerializedName("action_parameters")
    private Map<String, String> actionParameters;

    public String getContainerId() {
        return containerId;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public String getAction() {
        return action;
    }

    public boolean isActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(boolean actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getUrl() {
        return url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    /**
     * Primitive, so 0 when the key is absent.
     */
    @Expose
    @SerializedName("date_created")
    private long dateCreated;

    public Map<String, String> getActionParameters() {
        return actionParameters;
    }

    /**
     * Returns null both when the map itself is absent and when the key is missing, so these two
     * cases look the same to callers.
     */
    public String getActionParameter(String key) {
        return actionParameters == null ? null : actionParameters.get(key);
    }

    @Expose
    @SerializedName("broadcast_id")
    private String broadcastId;

    public String getBroadcastId() {
        return broadcastId;
    }
}
