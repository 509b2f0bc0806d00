// Stand-in for the zxing scanner screen (not served; the camera is a device): it scans nothing and answers with
// no result.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This stub closes at once without scanning, unlike the library's screen.
        super.onCreate(savedInstanceState);
        finish();
    }
}
