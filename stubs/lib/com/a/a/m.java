/* Stand-in for Volley's Response listeners under their shrunk names; hands on to the served Volley. */
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class m {
    /** Response.Listener: a(response). */
    public interface b<T> extends Response.Listener<T> {
        void a(T response);

        default void onResponse(T response) {
            a(response);
        }
    }

    /** Response.ErrorListener: a(error). */
    public interface a extends Response.ErrorListener {
        void a(r error);

        default void onErrorResponse(VolleyError error) {
            a(new r(error));
        }
    }
}
