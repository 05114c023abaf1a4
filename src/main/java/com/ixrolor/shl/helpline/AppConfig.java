/*
 * Static helpers: one title-cases a word array, and one runs a single GET through a throwaway
 * Volley queue, handing the body to a callback.
 */
package com.ixrolor.shl.helpline;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AppConfig {

    public interface MyCallbackInterface {
        void loadSingleData(String response);
    }

    /**
     * Each word gets its first character upper-cased and the rest lower-cased, and the words are
     * joined with single spaces. For example, {"hello", "WORLD"} gives "Hello World", and an empty
     * array gives "".
     */
    public static String getTitleCase(String[] words) {
        String title = "";
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // An empty word is kept unchanged but still joined, so {"a", ""} gives "A " with a
            // trailing space.
            if (word.length() > 0) {
                word = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
            }
            if (i == 0) {
                title = word;
            } else {
                title = title + " " + word;
            }
        }
        return title;
    }

    /**
     * Only a successful response reaches the callback; on error the failure is logged and the
     * callback is never called.
     */
    public static void load_api_data(String url, Context context, final MyCallbackInterface callback) {
        // a queue of its own, stopped once its one answer has come
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before the callback, so the queue's threads end whichever way the
                // request finishes.
                queue.stop();
                callback.loadSingleData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.i("res", "api not wokred" + error);
            }
        });
        queue.add(stringRequest);
    }
}
