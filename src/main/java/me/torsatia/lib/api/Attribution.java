/*
 * Attribution text to display, together with the url it points to.
 */
package me.torsatia.lib.api;

public class Attribution {

    public String display;
    public String url;

    public String getDisplay() {
        return display;
    }

    public String getUrl() {
        return url;
    }

}
