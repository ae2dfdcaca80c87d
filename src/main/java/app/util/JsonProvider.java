/*
 * Builds Gson instances from one shared builder; each getGson call creates a new Gson.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonProvider {

    private GsonBuilder gsonBuilder;

    public JsonProvider() {
        // The values are java.lang.reflect.Modifier TRANSIENT and STATIC, so fields with either
        // modifier are skipped.
        gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(128, 8);
    }

    public Gson getGson() {
        return gsonBuilder.create();
    }
}
