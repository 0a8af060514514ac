/*
 * Retrofit asks get about each interface method's return type, and a non-null adapter makes that
 * method return a Publisher built around its call.
 */
package com.cytelix.game.retrofit2.adapter.rxlite;

import com.cytelix.game.rxlite.Publisher;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Turns each Retrofit call declared as Publisher&lt;T&gt; into a Publisher. Only create() builds
 * instances.
 */
public class RxLiteCallAdapterFactory extends CallAdapter.Factory {
    private RxLiteCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxLiteCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // A raw Publisher with no type argument is not adapted.
        if (getRawType(returnType) == Publisher.class && returnType instanceof ParameterizedType) {
            // The body type is the bound of the first argument, so Publisher<JsonPay> gives
            // JsonPay and Publisher<? extends JsonCode> gives JsonCode.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Publisher<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Publisher<Object> adapt(Call<Object> call) {
                    return new Publisher<>(call);
                }
            };
        }
        // Null lets Retrofit try its other adapter factories.
        return null;
    }
}
