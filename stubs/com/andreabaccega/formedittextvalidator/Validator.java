// Stand-in for com.andreabaccega.formedittextvalidator.Validator (form-edittext library): one check of an EditText.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {
    protected String errorMessage;

    public Validator(String customErrorMessage) {
        errorMessage = customErrorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean isValid(EditText et);
}
