// Stand-in for com.andreabaccega.Utils.ViewInject (bundled with the form-edittext library): a centred toast.
package com.andreabaccega.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ViewInject {

    /** Shows text in a Toast at the centre of the screen; the calling thread needs a Looper. */
    public static void toastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
