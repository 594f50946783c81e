/*
 * Turns a failed network call into a server error record. parseError sorts the throwable: I/O
 * failures become CONNECTION_ERROR, and an HTTP 401 becomes AUTH_ERROR. For any other HTTP error,
 * Gson decodes the error body into the nested error object. Every other throwable yields null. The
 * getters read through that nested object and fall back to null or OTHER when it, or its code, is
 * missing.
 */
package me.torsatia.lib.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.HttpException;

public class ErrorResponse {

    /**
     * Error codes returned by the server
     */
    public enum Code {
        @SerializedName("GENERAL_ERROR")
        GENERAL_ERROR,

        @SerializedName("USER_DOES_NOT_EXIST")
        USER_DOES_NOT_EXIST,

        @SerializedName("INCOMPLETE_PROFILE")
        INCOMPLETE_PROFILE,

        @SerializedName("FACEBOOK_AUTH_EXPIRED")
        FACEBOOK_AUTH_EXPIRED,

        @SerializedName("USER_HAS_CONFLICTING_RESERVATION")
        CONFLICTING_RESRVATION,

        /**
         * CONNECTION_ERROR and AUTH_ERROR have no serialized name; parseError builds them itself
         * instead of reading them from JSON.
         */
        CONNECTION_ERROR,

        AUTH_ERROR,

        /**
         * Fallback for any code not handled here
         */
        OTHER
    }

    /**
     * An inner (non-static) class, so each instance is tied to an enclosing ErrorResponse; the
     * private constructor means only code inside ErrorResponse creates one directly.
     */
    public class ErrorMessage {

        private ErrorMessage() {}

        public Code getCode() {
            return code;
        }

        public HashMap<String, String> getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        @SerializedName("code")
        public Code code;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public HashMap<String, String> data;
    }

    @SerializedName("error")
    public ErrorMessage error;

    public ErrorResponse(Code code) {
        ErrorMessage dummyMessage = new ErrorMessage();
        dummyMessage.code = code;
        this.error = dummyMessage;
    }

    public static ErrorResponse parseError(Throwable throwable) {
        // Checking the cause as well catches I/O failures wrapped one level deep, for example a
        // wrapper whose cause is a SocketTimeoutException.
        if (throwable instanceof IOException || throwable.getCause() instanceof IOException) {
            return new ErrorResponse(Code.CONNECTION_ERROR);
        }

        if (!(throwable instanceof HttpException)) {
            return null;
        }

        HttpException httpError = (HttpException) throwable;
        // A 401 is reported as AUTH_ERROR without reading the body at all.
        if (httpError.response() != null && httpError.response().raw().code() == 401) {
            return new ErrorResponse(Code.AUTH_ERROR);
        }

        try {
            String errorJson = httpError.response().errorBody().string();
            // A code string in the body that matches no constant leaves code null, which
            // getErrorCode turns into OTHER.
            ErrorResponse errorResponse = new Gson().fromJson(errorJson, ErrorResponse.class);
            return errorResponse;
        } catch (IOException | IllegalStateException | JsonParseException exception) {
            return null; // Error body could not be read
        }
    }

    public HashMap<String, String> getData() {
        return error == null ? null : error.getData();
    }

    public Code getErrorCode() {
        return error == null || error.getCode() == null ? Code.OTHER : error.getCode();
    }

    public String getErrorMessage() {
        return error == null ? null : error.getMessage();
    }
}
