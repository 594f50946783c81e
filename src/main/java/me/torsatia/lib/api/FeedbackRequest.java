package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the data needed to submit feedback to the API.
 */
public class FeedbackRequest {
    /**
     * Sent as the "message" key of the feedback body.
     */
    @SerializedName("message")
    public String message;

    
    public FeedbackRequest(String message) {
        this.message = message;
    }
}
