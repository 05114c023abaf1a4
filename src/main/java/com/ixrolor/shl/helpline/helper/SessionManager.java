/*
 * Keeps the Context it is given when constructed; no other code here reads it.
 */
package com.ixrolor.shl.helpline.helper;

import android.content.Context;

public class SessionManager {
    private Context context;

    public SessionManager(Context context) {
        this.context = context;
    }
}
