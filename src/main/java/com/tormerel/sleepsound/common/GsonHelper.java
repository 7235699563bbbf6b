/*
 * Lazily creates one shared Gson that turns models to and from JSON.
 */
package com.tormerel.sleepsound.common;

import com.google.gson.Gson;

public class GsonHelper {

    private static Gson instance;

    public static Gson getInstance() {
        if (instance == null) {
            instance = new Gson();
        }
        return instance;
    }
}
