/*
 * Chooses a Retrofit converter for each call from its annotations. The Json marker routes requests
 * and responses to a JSON converter factory, and RawJson returns the response body as a string.
 * Everything else is written as a SOAP envelope, or read from one, with Simple XML. create builds
 * the shared Persister and JSON factory, and every XML converter handed out reuses that one
 * serializer and the settings.
 */
package de.zalriza.efa.core.soap.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import client.ClientImpl.Settings;

import app.util.SerializerRegistry;

import logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import json.JsonConverterFactory;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory for SOAP requests and responses. Methods annotated with {@link Json}
 * are handled by a JSON converter factory, responses annotated with {@link RawJson}
 * are returned as raw text.
 */
public class SoapConverterFactory extends Converter.Factory {

    private final Serializer serializer;
    private final Converter<ResponseBody, String> rawJsonConverter = new RawJsonConverter();
    private final Converter.Factory jsonFactory;
    private final Settings config;

    /**
     * Instantiates a new, ready to use converter with all soap (de)serializer registered
     */
    public static SoapConverterFactory create(Settings config) {

        // AnnotationStrategy lets model classes pick converters through Simple XML's Convert
        // annotation, and the registry's matcher supplies value transforms.
        final Serializer serializer = new Persister(new AnnotationStrategy(),
                SerializerRegistry.getMatcher());

        final JsonConverterFactory jsonFactory = JsonConverterFactory.create();

        return new SoapConverterFactory(config, serializer, jsonFactory);
    }

    private SoapConverterFactory(final Settings config,
                                 final Serializer serializer,
                                 final JsonConverterFactory jsonFactory) {
        this.config = config;
        this.serializer = serializer;
        this.jsonFactory = jsonFactory;
    }

    /**
     * Only method annotations are checked for Json here; a request without it gets a fresh SOAP
     * converter that shares this factory's serializer and settings.
     */
    @Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (null != methodAnnotations) {
            for (Annotation ann : methodAnnotations) {
                if (ann.annotationType() == Json.class) {
                    return jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                }
            }
        }
        return new SoapRequestConverter<>(config, serializer);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // find custom annotations
        if (null != annotations) {
            // The first matching annotation wins, so a method carrying both Json and RawJson is
            // handled by whichever comes first in the array.
            for (Annotation ann : annotations) {
                if (ann.annotationType() == Json.class) {
                    return jsonFactory.responseBodyConverter(type, annotations, retrofit);
                }
                if (ann.annotationType() == RawJson.class) {
                    return rawJsonConverter;
                }
            }
        }

        // none identified, seems we use simple/xml
        final Class<?> targetClass = (Class<?>) type;
        final Logger logger = config.getLogger();
        // The XML path casts the declared response type to Class, so it must be a plain class
        // rather than a parameterized type; the settings' logger is passed along for parse
        // failures.
        return new SoapResponseConverter<>(targetClass, serializer, logger);
    }
}
