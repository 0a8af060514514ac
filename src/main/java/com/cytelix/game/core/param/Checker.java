/*
 * Validates an SDKParam by reflection. Each public static final field of the param's class and its
 * superclasses that carries @CheckParam with nullable false is read as a key name. The container
 * value under that key must then be present and non-empty. Each failure appends the annotation's
 * description plus a fixed suffix line to the static lastError and makes check return false.
 */
package com.cytelix.game.core.param;

import android.text.TextUtils;

import com.cytelix.game.annotation.CheckParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Checker {

    /**
     * This field is static, so it is shared by every SDKParam. It is reset at the start of each
     * check, and getError returns the result of the most recent check on any param.
     */
    private static String lastError = "";

    static boolean check(SDKParam param) {
        boolean isSuccess = true;
        lastError = "";
        List<Field> fields = getFields(param.getClass());
        if (fields != null) {
            for (Field field : fields) {
                CheckParam checkParam = field.getAnnotation(CheckParam.class);
                if (checkParam != null && !checkParam.nullable()) {
                    field.setAccessible(true);
                    try {
                        // The annotated field must hold a String key name. An empty or null name
                        // skips the field entirely.
                        String key = (String) field.get(param);
                        if (!TextUtils.isEmpty(key)) {
                            // A missing or null value fails, as do an empty String, a Long equal
                            // to 0 and an Integer equal to 0. For example, Integer 0 under
                            // "amount" fails, while any other type, such as a Double 0.0, passes.
                            Object obj = param.container().get(key);
                            if (obj == null) {
                                lastError += checkParam.description() + "为空\n";
                                isSuccess = false;
                            } else if (obj instanceof String) {
                                if (TextUtils.isEmpty((String) obj)) {
                                    lastError += checkParam.description() + "为空\n";
                                    isSuccess = false;
                                }
                            } else if (obj instanceof Long) {
                                if ((long) obj == 0L) {
                                    lastError += checkParam.description() + "为空\n";
                                    isSuccess = false;
                                }
                            } else if (obj instanceof Integer) {
                                if ((int) obj == 0) {
                                    lastError += checkParam.description() + "为空\n";
                                    isSuccess = false;
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * Collects public static final fields declared on cls, then recurses into each superclass
     * until it reaches Object. Fields from the subclass come first in the list.
     */
    private static List<Field> getFields(Class cls) {
        List<Field> fields = new ArrayList<>();
        Field[] fs = cls.getDeclaredFields();
        if (fs != null) {
            for (Field field : fs) {
                int modifiers = field.getModifiers();
                if (Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)) {
                    fields.add(field);
                }
            }
        }
        Class superClass = cls.getSuperclass();
        if (!superClass.getName().equals(Object.class.getName())) {
            fields.addAll(getFields(superClass));
        }
        return fields;
    }

    static String getLastError() {
        return lastError;
    }
}
