/*
 * Lets Retrofit give service methods declared to return Publisher<T> a RxCrashCallAdapter for T.
 * Any other return type gets null, so Retrofit moves on to its next registered factory.
 */
package com.cytelix.game.plugin.channel.selfgame.http;

import com.cytelix.game.rxlite.Publisher;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RxCrashCallAdapterFactory extends CallAdapter.Factory {
    private RxCrashCallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return new RxCrashCallAdapterFactory();
    }

    @Override public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                           Retrofit retrofit) {
        // For example, Publisher<UserInfo> yields a responseType of UserInfo, while a raw
        // Publisher with no type argument fails the ParameterizedType check and is not handled.
        Class<?> rawType = getRawType(returnType);
        if (returnType instanceof ParameterizedType) {
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            if (rawType == Publisher.class) {
                return new RxCrashCallAdapter<>(responseType);
            }
        }
        return null;
    }
}
