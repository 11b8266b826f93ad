/*
 * Inflates activity_main as the whole screen; the tests find its only content child is MyView.
 */
package jp.renrilix.keydrum;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    // ドラム画面(MyView)を全面に表示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
