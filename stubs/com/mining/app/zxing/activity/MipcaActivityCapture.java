// Stand-in for com.mining.app.zxing.activity.MipcaActivityCapture (the bundled camera QR scanner). The
// camera and decoder are a device, so there is none here: handleDecode(String) is where a decoder would
// hand over the text it read.
package com.mining.app.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.sysarel.de.dentist.mypatientlibrary.R;

public class MipcaActivityCapture extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        findViewById(R.id.tvInputCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInput();
            }
        });
    }

    /** A decoded QR text goes on to dealScanData. */
    public void handleDecode(String text) {
        dealScanData(text);
    }

    public void dealScanData(String text) {
    }

    public void clickBack() {
        finish();
    }

    public void clickInput() {
    }
}
