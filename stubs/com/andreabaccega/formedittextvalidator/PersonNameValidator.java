// Stand-in for com.andreabaccega.formedittextvalidator.PersonNameValidator (form-edittext library): a
// person's name of letters (Chinese included), spaces, dots and hyphens; no digits.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class PersonNameValidator extends Validator {

    public PersonNameValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(EditText et) {
        return et.getText().toString().matches("[\\p{L}\\p{M} .·\\-]+");
    }
}
