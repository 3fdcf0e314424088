// Stand-in for com.andreabaccega.formedittextvalidator.OrValidator (form-edittext library): valid when any
// of its validators is valid.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class OrValidator extends Validator {
    private final Validator[] validators;

    public OrValidator(String message, Validator... validators) {
        super(message);
        this.validators = validators;
    }

    @Override
    public boolean isValid(EditText et) {
        for (Validator v : validators) {
            if (v.isValid(et)) {
                return true;
            }
        }
        return false;
    }
}
