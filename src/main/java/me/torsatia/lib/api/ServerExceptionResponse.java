/*
 * Models the error body the server returns with a failed HTTP call as a code string and a message.
 * The static from method accepts any throwable, pulls the raw error body out of a Retrofit
 * HttpException and parses it with Gson. Every path that cannot produce both fields ends in null
 * rather than an exception. The string constants are code values that getCode can be compared
 * against.
 */
package me.torsatia.lib.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Response;

import retrofit2.HttpException;

public class ServerExceptionResponse {

    public static final String TAG = "ServerExceptionResponse";

    /**
     * These are the known values of the code field. A parsed response whose code matches none of
     * them is still returned by from, since from checks only that the code is present.
     */
    public static final String INVENTORY_CHANGED = "inventory_changed";
    public static final String UNAUTHORIZED_USER = "unauthorized_user";
    public static final String USER_ALREADY_ON_GL = "user_already_on_guest_list";
    public static final String USER_EXISTS = "user_already_exists";
    public static final String INVALID_PHONE_VALIDATION = "invalid_phone_verification";
    public static final String GENERAL_ERROR = "general_error";

    @SerializedName("message")
    public String mMessage;

    @SerializedName("code")
    public String mCode;

    public ServerExceptionResponse() {
        //for gson
    }

    public ServerExceptionResponse(String code, String msg) {
        mCode = code;
        mMessage = msg;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "ServerExceptionResponse {code=%s message=%s}",
            mCode, mMessage);
    }

    /**
     * Returns null unless ex is an HttpException with a non-null response whose response.errorBody().string()
     * text parses into an object with both code and message set.
     */
    public static ServerExceptionResponse from(Throwable ex) {
        if (ex instanceof HttpException) {
            // A new Gson with default settings is built on each call, so only the SerializedName
            // keys drive the mapping.
            Gson gson = new Gson();
            HttpException httpException = (HttpException) ex;
            Response response = httpException.response();

            if (response != null) {
                try {
                    ServerExceptionResponse er;
                    // errorBody().string() reads the body as one string, and Gson fills mCode and
                    // mMessage from the code and message keys.
                    er = gson.fromJson(response.errorBody().string(), ServerExceptionResponse.class);
                    if(er != null && er.mCode != null && er.mMessage != null) {
                        return er;
                    }
                } catch (IOException ioe) {
                    return null;
                } catch (JsonSyntaxException je) {
                    return null;
                }
            }
        }
        return null;
    }
}
