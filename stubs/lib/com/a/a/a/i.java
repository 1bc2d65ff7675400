/* Stand-in for Volley's StringRequest under its shrunk name; hands on to the served Volley. */
package com.a.a.a;

import com.a.a.m;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class i extends StringRequest {
    public i(String url, m.b<String> listener, m.a errorListener) {
        super(url, listener, errorListener);
    }

    public i(int method, String url, m.b<String> listener, m.a errorListener) {
        super(method, url, listener, errorListener);
    }

    /** The POST parameters. */
    protected Map<String, String> l() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return l();
    }
}
