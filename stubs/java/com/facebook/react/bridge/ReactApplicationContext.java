// Stand-in for React Native's ReactApplicationContext (the only served version, 0.20.1, lacks the API the app calls): the ReactContext over the Application.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
