/*
 * An in-app announcement read from JSON, with a display mode that tells how often to show it. Its
 * fields carry no SerializedName annotation, so Gson matches JSON keys to the snake_case field
 * names as written.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class Announcement {

    public enum DisplayType {
        @SerializedName("SHOW_ALWAYS")
        SHOW_ALWAYS, @SerializedName("SHOW_ONCE")
        SHOW_ONCE, @SerializedName("SHOW_PERMANENT")
        SHOW_PERMANENT
    }

    public String id;
    public String body;
    public String button_text;
    public String button_link;
    /**
     * Objects made with the constructor start as SHOW_ALWAYS, since the constructor sets only the
     * id, body and button fields.
     */
    public DisplayType display_type = DisplayType.SHOW_ALWAYS;
    public String start_date;
    public String end_date;
    public String screen_key;
    public int screen_position;
    public City city;

    public Announcement(final String id, final String body, final String buttonText, final String buttonLink){
        this.id = id;
        this.body = body;
        this.button_text = buttonText;
        this.button_link = buttonLink;
    }

    public String getBody() {
        return body;
    }

    public String getButtonLink() {
        return button_link;
    }

    public String getButtonText() {
        return button_text;
    }

    public DisplayType getDisplayType() {
        return display_type;
    }

    public String getId() {
        return id;
    }

    public int getPos() {
        return screen_position;
    }
}
