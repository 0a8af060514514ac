/*
 * Builds a dynamic proxy for the given interfaces that forwards each call to an instance of a
 * class named by a string, created by reflection through its no-argument constructor. The target
 * is created when the proxy is built or on the first call. If creation fails, each call logs an
 * error and returns null. With reCreate set, a failed creation is tried again on every later call
 * instead of being abandoned.
 */
package com.cytelix.game.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyCompat {

    public static <T> T proxy(String className, Class[] classes) {
        return proxy(className, classes, true);
    }

    public static <T> T proxy(String className, Class[] classes, boolean createNow) {
        return proxy(className, classes, createNow, false);
    }

    public static <T> T proxy(String className, Class[] classes, boolean createNow, boolean reCreate) {
        // Proxy.newProxyInstance accepts only interfaces in classes, and the cast to T is
        // unchecked.
        return (T) Proxy.newProxyInstance(ProxyCompat.class.getClassLoader(), classes, new ProxyInvoker(className, createNow,reCreate));
    }

    static class ProxyInvoker implements InvocationHandler {

        private String mClassName;
        private Object mTarget;
        /**
         * Becomes true once creation has been attempted, so without reCreate a failed attempt is
         * not repeated.
         */
        private boolean mCreateTarget;
        private boolean mNullReCreate;

        private ProxyInvoker(String className) {
            this(className, true);
        }

        private ProxyInvoker(String className, boolean createNow) {
            this(className, createNow, false);
        }

        private ProxyInvoker(String className, boolean createNow, boolean reCreate) {
            mClassName = className;
            mNullReCreate = reCreate;
            if (createNow) {
                createInstance();
            }
        }

        /**
         * Only lookup, access and instantiation failures are swallowed and leave mTarget null;
         * other throwables, such as ones from a static initializer or from the constructor,
         * propagate to the caller.
         */
        private void createInstance() {
            if (!mCreateTarget) {
                try {
                    mTarget = Class.forName(mClassName).newInstance();
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ignored) {
                }
                mCreateTarget = true;
                if(mNullReCreate && mTarget==null){
                    mCreateTarget=false;
                }
            }
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            createInstance();
            if (mTarget == null) LogCompat.e("创建Class("+mClassName+")失败");
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // which is rethrown from here unchanged.
            return mTarget != null ? method.invoke(mTarget, args) : null;
        }
    }

}
