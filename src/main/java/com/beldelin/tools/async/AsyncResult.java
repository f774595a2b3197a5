/*
 * What a background task of AsyncUtils hands to its callback.
 */
package com.beldelin.tools.async;

public class AsyncResult {
    public boolean is_success;
}
