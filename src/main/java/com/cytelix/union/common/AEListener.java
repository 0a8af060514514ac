package com.cytelix.union.common;

import java.util.Map;

/**
 * Receives the one answer of an AESDK call: its values and whether it succeeded.
 */
public interface AEListener {
    void onFinish(Map<String, String> result, boolean success);
}
