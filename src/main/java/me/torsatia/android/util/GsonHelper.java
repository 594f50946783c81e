/*
 * Reads a raw resource as JSON and maps it to a given class with the Gson instance it was given.
 */
package me.torsatia.android.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GsonHelper {
  public final Resources mRes;
  public final Gson mGson;

  public GsonHelper(Resources res, Gson gson) {
    mRes = res;
    mGson = gson;
  }

  @SuppressLint("NewApi")
  public <T> T fromJson(int resId, Class<T> type) {
    T deserializedContent;
    // Try-with-resources closes the stream on success and on failure. The reader uses the platform
    // default charset.
    try (InputStream dataStream = mRes.openRawResource(resId)) {
      InputStreamReader reader = new InputStreamReader(dataStream);
      deserializedContent = mGson.fromJson(reader, type);
    } catch (Resources.NotFoundException | JsonSyntaxException | JsonIOException | IOException e) {
      // A missing resource, malformed JSON and a read error all give null, so callers cannot tell
      // them apart.
      return null;
    }
    return deserializedContent;
  }
}
