/*
 * Wraps one reflected handler method and its target so an event can be delivered to it later. The
 * constructor works out once whether the method is static and whether it takes parameters.
 * dispatch then invokes it inside a Runnable handed to UiThreadCompat.runNow. The target is held
 * only weakly, so an instance handler whose object has been collected is skipped without error. A
 * static handler is invoked with a null receiver regardless of the target.
 */
package com.cytelix.game.bus;

import com.cytelix.game.compat.UiThreadCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 事件调度器
 */
public class EventDispatcher implements IEventDispatcher {

    /**
     * 目标实例
     */
    private WeakReference<Object> target;

    /**
     * 事件处理方法
     */
    private Method method;

    /**
     * 方法是否为静态方法
     */
    private boolean isStatic;

    /**
     * 方法是否没有参数
     */
    private boolean hasNoParameters;

    /**
     * 初始化一个事件调度器
     *
     * @param target 弱引用目标实例
     * @param method 方法
     */
    /* package */ EventDispatcher(Object target, Method method) {
        // Held through a WeakReference so that this dispatcher alone does not keep the subscriber
        // object reachable.
        this.target = new WeakReference<>(target);
        this.method = method;
        // Lets invoke reach handler methods that are private or package-private.
        this.method.setAccessible(true);
        this.isStatic = Modifier.isStatic(this.method.getModifiers());
        Class<?>[] parameterTypes = this.method.getParameterTypes();
        // Cached so that dispatch can drop the caller's params: a no-argument handler is invoked
        // without them even when an event carries arguments.
        this.hasNoParameters = parameterTypes == null || parameterTypes.length == 0;
    }

    @Override
    public boolean dispatch(final Object... params) {
        // 在ui线程分发
        UiThreadCompat.runNow(new Runnable() {

            @Override
            public void run() {
                try {
                    // Static handlers never consult the weak target.
                    if (isStatic) {
                        if (hasNoParameters) {
                            method.invoke(null);
                        } else {
                            // params is passed as the varargs array, so its length and types must
                            // match the handler's signature, or invoke throws
                            // IllegalArgumentException, which is caught below.
                            method.invoke(null, params);
                        }
                    } else {
                        // If the target has been garbage-collected, the event is simply dropped.
                        if (target.get() != null) {
                            if (hasNoParameters) {
                                method.invoke(target.get());
                            } else {
                                method.invoke(target.get(), params);
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Reflection failures, including exceptions thrown by the handler itself and
                    // wrapped in InvocationTargetException, are only printed and never reach the
                    // caller.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns false in every case, without reflecting whether or how the handler ran.
        return false;
    }

}
