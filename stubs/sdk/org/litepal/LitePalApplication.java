/**
 * Stand-in for LitePal's LitePalApplication (LitePal 1.x, not served on Maven Central). It only
 * remembers the application as the Context the stand-in ORM (org.litepal.crud.DataSupport) opens
 * its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** The application the database belongs to. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal: the application does not extend LitePalApplication");
        }
        return sContext;
    }
}
