// Stand-in for the zxing_library camera scanner (com.jrzh.android.zxing_library), not served.
// No camera scanner can be had here: this plain activity hands back as its result the text given to it
// in the intent extra "scan_text" (extra "scan_result_string", RESULT_OK), or RESULT_CANCELED without it.
package com.jrzh.android.zxing_library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scan_text";
    public static final String EXTRA_SCAN_RESULT = "scan_result_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, text));
        }
        finish();
    }
}
