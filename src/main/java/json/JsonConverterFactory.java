/*
 * Adapts Gson to Retrofit by handing both request and response body conversion to one
 * GsonConverterFactory built around JsonProvider's Gson, so bodies are written and read with the
 * same settings as the rest of the SDK.
 */
package json;

import app.util.JsonProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * JSON bodies through Gson, configured like the rest of the SDK ({@link JsonProvider}).
 */
public final class JsonConverterFactory extends Converter.Factory {

    private final GsonConverterFactory gson;

    private JsonConverterFactory(GsonConverterFactory gson) {
        this.gson = gson;
    }

    /**
     * The constructor is private, so this is the only way to get a factory; each call makes a new
     * JsonProvider and wraps the Gson it returns.
     */
    public static JsonConverterFactory create() {
        return new JsonConverterFactory(GsonConverterFactory.create(new JsonProvider().getGson()));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gson.responseBodyConverter(type, annotations, retrofit);
    }
}
