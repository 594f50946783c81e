/*
 * Carries the body of a table reservation request, mapping its fields to the JSON keys in the
 * annotations.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class TableReservationRequest {

    @SerializedName("table_id")
    public String tableId;
    @SerializedName("num_guys")
    public Integer numMales;
    @SerializedName("num_girls")
    public Integer numFemales;
    @SerializedName("additional_info")
    public String additionalInfo;

    /**
     * The counts are boxed Integers, so a null count is allowed; by default Gson then leaves that
     * key out.
     */
    public TableReservationRequest(String tableId, Integer numMales,
                                   Integer numFemales, String additionalInfo) {
        super();
        this.tableId = tableId;
        this.numMales = numMales;
        this.numFemales = numFemales;
        this.additionalInfo = additionalInfo;
    }

}
