/*
 * Subclasses still have to supply onTextChanged; the other two TextWatcher callbacks do nothing
 * here.
 */
package nl.brabetor.apps.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for callers that only need onTextChanged.
 */
public abstract class TextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
