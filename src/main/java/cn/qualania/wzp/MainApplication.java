/*
 * Application subclass that adds nothing to the framework's own startup.
 */
package cn.qualania.wzp;

import android.app.Application;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
