/* Stand-in for the support library's ActionBar under its shrunk member names; hands on to the framework's. */
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(int upIndicator) {
        bar.setHomeAsUpIndicator(upIndicator);
    }

    public void a(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
