/* Stand-in for Volley's VolleyError under its shrunk name; hands on to the served Volley. */
package com.a.a;

import com.android.volley.VolleyError;

public class r extends VolleyError {
    public r(VolleyError error) {
        super(error);
    }
}
