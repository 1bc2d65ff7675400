/* Stand-in for the support library's AppCompatActivity: a plain Activity whose g() gives the action bar. */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar g() {
        return new ActionBar(getActionBar());
    }
}
