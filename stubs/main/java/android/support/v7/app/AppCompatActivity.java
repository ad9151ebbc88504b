/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves. It is a
 * plain framework Activity: the app's screens that extend it use only what Activity has.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
