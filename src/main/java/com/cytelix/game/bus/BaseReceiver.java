/*
 * Keeps a process-wide list of registered receivers. Each receiver holds a table from event number
 * to dispatchers, built by scanning a target's @Subscribe methods. visit passes each registered
 * receiver to a visitor, and handle runs the dispatchers for one event number in scan order.
 */
package com.cytelix.game.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件接收器. A registered receiver gets every published event; its methods marked with
 * {@link Subscribe} handle the events whose number they name.
 */
public class BaseReceiver {

    /**
     * Marks a method of a receiver as the handler of event {@code value()}.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Subscribe {
        int value();
    }

    public interface Visitor<T> {
        void visit(T receiver, int what, Object... args);
    }

    /**
     * The live receivers. DelegateGame reads this list by name.
     */
    private static final List<BaseReceiver> mContainer = new CopyOnWriteArrayList<>();

    private final Map<Integer, List<IEventDispatcher>> mSubscribers = new HashMap<>();
    private boolean mScanned;

    public BaseReceiver register() {
        // The contains check keeps a receiver in the list only once, so registering it again does
        // not make it see each event twice.
        if (!mContainer.contains(this)) mContainer.add(this);
        return this;
    }

    static void visit(Visitor<BaseReceiver> visitor, int what, Object... args) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a register during the walk throws
        // nothing; the new receiver is first reached on the next visit.
        for (BaseReceiver receiver : mContainer) {
            visitor.visit(receiver, what, args);
        }
    }

    boolean hasScanned() {
        return mScanned;
    }

    void scanSubscriber(Object target) {
        // Walks the target's class and its superclasses up to Object, taking declared methods of
        // any access. Each scan appends, so scanning the same target twice would dispatch every
        // handler twice.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) continue;
                List<IEventDispatcher> list = mSubscribers.get(subscribe.value());
                if (list == null) mSubscribers.put(subscribe.value(), list = new ArrayList<>());
                list.add(new EventDispatcher(target, method));
            }
        }
        mScanned = true;
    }

    void handle(int what, Object... args) {
        List<IEventDispatcher> list = mSubscribers.get(what);
        // An event number with no handler is ignored.
        if (list == null) return;
        for (IEventDispatcher dispatcher : list) {
            dispatcher.dispatch(args);
        }
    }
}
