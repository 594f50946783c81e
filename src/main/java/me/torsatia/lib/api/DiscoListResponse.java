/*
 * Response wrapper whose data payload is a list of T.
 */
package me.torsatia.lib.api;

import java.util.ArrayList;

public class DiscoListResponse<T> extends DiscoResponse<ArrayList<T>> {
    @Override
    public ArrayList<T> getData() {
        return super.getData();
    }
}
