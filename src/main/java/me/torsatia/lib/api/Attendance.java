/*
 * Interested and going flags for one id; both start false but, as Boolean objects, can be null.
 */
package me.torsatia.lib.api;

public class Attendance {

    public Boolean is_interested = false;
    public Boolean is_going = false;
    public String id;

    public String getId() {
        return id;
    }

    public Boolean isGoing() {
        return is_going;
    }

    public Boolean isInterested() {
        return is_interested;
    }


}
