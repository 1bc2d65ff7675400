/* Stand-in for Volley's Volley.newRequestQueue and its RequestQueue under shrunk names; hands on to the served Volley. */
package com.a.a.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class j {
    private final RequestQueue queue;

    private j(RequestQueue queue) {
        this.queue = queue;
    }

    public static j a(Context context) {
        return new j(Volley.newRequestQueue(context));
    }

    public void a(Request<?> request) {
        queue.add(request);
    }
}
