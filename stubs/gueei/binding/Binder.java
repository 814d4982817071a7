// Stand-in for the old android-binding library's Binder, which no registry serves.
// App calls Binder.init(Application) once at start; nothing else of the library is used.
package gueei.binding;

import android.app.Application;

public class Binder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
