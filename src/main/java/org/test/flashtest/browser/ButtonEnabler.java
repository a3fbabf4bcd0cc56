/*
 * Keeps a button's enabled state in step with a group of text fields. After a watched text change
 * it rechecks the length of every field and combines the results with the chosen LogicOperator.
 * With AND the button is enabled only when every field has text; with OR it is enabled when at
 * least one field does.
 */
package org.test.flashtest.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

/**
 * Enables the button depending on whether the text fields are empty
 */
public final class ButtonEnabler implements TextWatcher {
	private TextView[] inputFields;
	private Button toggleButton;
	private LogicOperator logicMode;
	
	/**
	 * A null button or field array is rejected here, but a null logicMode is accepted.
	 */
	public ButtonEnabler(final Button b, final TextView[] fields, final LogicOperator logicMode){
		if(b == null || fields == null)
			throw new IllegalArgumentException("Arguments cannot be null");
		toggleButton = b;
		inputFields = fields;
		this.logicMode = logicMode;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// The start value depends on the mode: AND starts true and can only be cleared, while OR
		// starts false and can only be set. For example, lengths 3 and 0 give false under AND and
		// true under OR. An empty field array keeps the start value.
		boolean newState = logicMode == LogicOperator.AND;

		for(int i = 0; i < inputFields.length; i++){
			int length = inputFields[i].getText().length();
			if(length > 0 && logicMode == LogicOperator.OR)
				newState = true;
			else if(length == 0 && logicMode == LogicOperator.AND)
				newState = false;
		}
		// setEnabled is called only when the computed state differs from the current one.
		if(toggleButton.isEnabled() != newState)
			toggleButton.setEnabled(newState);
	}
	
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
