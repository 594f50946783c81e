/*
 * Wraps a payment-method token string in a value object whose final field can never be null. The
 * nested Adapter lets Gson read and write the token as a bare JSON string rather than as an
 * object. In both directions it maps JSON null to a Java null. equals and hashCode compare only
 * the token text, so instances with the same string are interchangeable as map keys or set
 * members.
 */
package me.torsatia.lib.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SpreedlyPayMethodToken {
    /**
     * Adapter for writing SpreedlyPayMethodToken directly to Json/Gson
     */
    static public class Adapter extends TypeAdapter<SpreedlyPayMethodToken>{
        @Override
        public void write(JsonWriter out, SpreedlyPayMethodToken value) throws IOException {
            // A null token object becomes a JSON null rather than an empty string.
            if(value == null) {
                out.nullValue();
            } else {
                out.value(value.getToken());
            }
        }

        @Override
        public SpreedlyPayMethodToken read(JsonReader in) throws IOException {
            // When the reader has no further value in the current array or object, null is
            // returned without consuming anything.
            if(in.hasNext()){
                // A JSON null has to be consumed with nextNull before returning, or the reader
                // would be left on that token.
                if(in.peek() == JsonToken.NULL){
                    in.nextNull();
                    return null;
                }
                // nextString also accepts a JSON number and returns its text, so 123 becomes the
                // token "123".
                return SpreedlyPayMethodToken.makeToken(in.nextString());
            } else {
                return null;
            }
        }
    }

    /**
     * The pay method token
     */
    public final String token;

    public SpreedlyPayMethodToken(String token) {
        // Rejecting null here means getToken, equals, hashCode and both adapters always see a
        // non-null token.
        if(token == null){
            throw new IllegalArgumentException("SpreedlyPayMethodToken() token must not be null");
        }
        this.token = token;
    }

    /**
     * Create the pay method token
     * @param token the token value
     * @return the pay method token
     */
    public static SpreedlyPayMethodToken makeToken(String token){
        return new SpreedlyPayMethodToken(token);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // With instanceof, a subclass instance can compare equal to a base instance that holds the
        // same token.
        if (!(other instanceof SpreedlyPayMethodToken)) {
            return false;
        }

        SpreedlyPayMethodToken pt = (SpreedlyPayMethodToken) other;
        return new EqualsBuilder()
            .append(token, pt.token)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the default HashCodeBuilder seeds and appends the same single field as equals, so
        // equal tokens hash alike.
        return new HashCodeBuilder()
            .append(token)
            .toHashCode();
    }

    public String getToken() {
        return token;
    }
}
