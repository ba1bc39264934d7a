/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves here: only
 * the members this app calls. Requests are real HTTP through HttpURLConnection, run off the main
 * thread, and answer on the main thread as the library does.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
