package com.cytelix.game.rxlite;

import com.cytelix.game.function.Action;
import com.cytelix.game.function.Consumer;
import com.cytelix.game.rxlite.scheduler.AndroidSchedulers;
import com.cytelix.game.rxlite.scheduler.Scheduler;
import com.cytelix.game.rxlite.scheduler.Schedulers;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One Retrofit call, run once per subscribe. The call always runs off the main thread (on the
 * last subscribeOn scheduler unless that is the main thread); onNext or onError, then
 * onCompleted, run on the last observeOn scheduler, the main thread by default. An HTTP error, an
 * empty body, a transport failure or a throw from onNext reaches onError.
 */
public class Publisher<T> {

    private final Call<T> mCall;
    private Scheduler mSubscribeOn = Schedulers.io();
    private Scheduler mObserveOn;

    public Publisher(Call<T> call) {
        mCall = call;
    }

    public Publisher<T> subscribeOn(Scheduler scheduler) {
        if (scheduler != AndroidSchedulers.mainThread()) mSubscribeOn = scheduler;
        return this;
    }

    public Publisher<T> observeOn(Scheduler scheduler) {
        mObserveOn = scheduler;
        return this;
    }

    public void subscribe(Consumer<T> onNext, Consumer<Throwable> onError) {
        subscribe(onNext, onError, null);
    }

    public void subscribe(final Consumer<T> onNext, final Consumer<Throwable> onError, final Action onCompleted) {
        final Scheduler observeOn = mObserveOn != null ? mObserveOn : AndroidSchedulers.mainThread();
        mSubscribeOn.schedule(new Runnable() {
            @Override
            public void run() {
                T value = null;
                Throwable error = null;
                try {
                    Response<T> response = mCall.execute();
                    value = response.body();
                    if (!response.isSuccessful() || value == null) error = new HttpException(response);
                } catch (Throwable e) {
                    error = e;
                }
                final T result = value;
                final Throwable failure = error;
                observeOn.schedule(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, failure, onNext, onError, onCompleted);
                    }
                });
            }
        });
    }

    private void deliver(T value, Throwable error, Consumer<T> onNext, Consumer<Throwable> onError, Action onCompleted) {
        try {
            if (error == null && onNext != null) onNext.accept(value);
        } catch (Throwable e) {
            error = e;
        }
        try {
            if (error != null && onError != null) onError.accept(error);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (onCompleted != null) onCompleted.run();
    }
}
