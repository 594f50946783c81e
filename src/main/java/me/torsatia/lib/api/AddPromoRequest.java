/*
 * Request body carrying one promo code, serialized by Gson under the code key.
 */
package me.torsatia.lib.api;

import com.google.gson.annotations.SerializedName;

public class AddPromoRequest {

    @SerializedName(value = "code")
    public final String code;

    public AddPromoRequest(String code){
        this.code = code;
    }
}
