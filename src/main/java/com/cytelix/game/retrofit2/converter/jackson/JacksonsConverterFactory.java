/*
 * Plugs into Retrofit as a response converter for any declared type whose raw class is Jackson or
 * a subtype of it. The whole body is read as a string and handed with that class to
 * JacksonParser.parser. Any other type gets null, so Retrofit asks the next factory.
 */
package com.cytelix.game.retrofit2.converter.jackson;

import com.cytelix.game.jackson.Jackson;
import com.cytelix.game.jackson.JacksonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies of Jackson types through JacksonParser, which also keeps the last
 * object of each type in JacksonManager. Other types are left to the next converter.
 */
public class JacksonsConverterFactory extends Converter.Factory {
    private JacksonsConverterFactory() {
    }

    public static JacksonsConverterFactory create() {
        return new JacksonsConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // getRawType erases generics: a declared List<Foo> gives List, so the check below tests
        // the erased class.
        final Class<?> rawType = getRawType(type);
        if (!Jackson.class.isAssignableFrom(rawType)) return null;
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Unchecked parse failures are wrapped in IOException so callers see one failure
                // type, while an IOException passes through as it is. The finally closes the body
                // on every path.
                try {
                    return JacksonParser.parser(body.string(), rawType);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                } finally {
                    body.close();
                }
            }
        };
    }
}
