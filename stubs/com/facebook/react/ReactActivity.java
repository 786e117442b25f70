package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for React Native's ReactActivity: the React Native engine's native runtime
 * can't load on a JVM, so this shows the name of the component it would host.
 */
public class ReactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getMainComponentName());
        setContentView(view);
    }

    protected String getMainComponentName() {
        return null;
    }
}
