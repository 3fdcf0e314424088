// Stand-in for com.andreabaccega.widget.FormEditText (form-edittext library): an EditText that checks its
// text against the rules its layout gives (R.styleable.FormEditText) and the validators added to it.
package com.andreabaccega.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.sysarel.de.dentist.mypatientlibrary.R;

import com.andreabaccega.formedittextvalidator.Validator;

import java.util.ArrayList;
import java.util.List;

public class FormEditText extends EditText {
    // testType enum values of the layout attribute (the layouts use these two)
    private static final int TEST_REGEXP = 0;
    private static final int TEST_NOCHECK = 10;

    private final int testType;
    private final String testErrorString;
    private final String emptyErrorString;
    private final String customRegexp;
    private final boolean emptyAllowed;
    private final List<Validator> validators = new ArrayList<Validator>();

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
        testType = a.getInt(R.styleable.FormEditText_testType, TEST_NOCHECK);
        testErrorString = a.getString(R.styleable.FormEditText_testErrorString);
        emptyErrorString = a.getString(R.styleable.FormEditText_emptyErrorString);
        customRegexp = a.getString(R.styleable.FormEditText_customRegexp);
        emptyAllowed = a.getBoolean(R.styleable.FormEditText_emptyAllowed, false);
        a.recycle();
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /** Runs the checks; on the first failure shows its message with setError and returns false. */
    public boolean testValidity() {
        String text = getText().toString();
        if (text.length() == 0) {
            if (emptyAllowed) {
                return true;
            }
            setError(emptyErrorString);
            return false;
        }
        if (testType == TEST_REGEXP && !text.matches(customRegexp)) {
            setError(testErrorString);
            return false;
        }
        for (Validator v : validators) {
            if (!v.isValid(this)) {
                setError(v.getErrorMessage());
                return false;
            }
        }
        return true;
    }
}
