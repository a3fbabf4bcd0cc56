/*
 * Dialog with one text field and OK and Cancel buttons for entering a name. In "file" mode the
 * field gets a file-name hint and is prefilled with owner.dialogName. In "folder" mode it gets
 * only a folder-name hint. Both buttons share one click listener, which receives the clicked view
 * to tell them apart. The text, hint and mode are written to the instance state and read back from
 * it.
 */
package org.test.flashtest.browser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.test.flashtest.R;

final class TextPromptDialog extends Dialog {
    private String type;
    private FileBrowserActivity owner;
    private View.OnClickListener listener;

    public TextPromptDialog(FileBrowserActivity owner, Context context, String mode, View.OnClickListener listener) {
        super(context);
        this.owner = owner;
        this.type = mode;
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The window spans the full width and wraps its content's height.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.text_prompt_dialog);

        // Set up the text prompt.
        EditText text = (EditText) findViewById(R.id.text_input);
        // Any mode other than "file" or "folder" sets neither hint nor text.
        if (type.equals("file")) {
            text.setHint(R.string.new_file_name);
            text.setText(owner.dialogName);
        } else if (type.equals("folder")) {
            text.setHint(R.string.new_folder_name);
        }
        text.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        // Handle buttons.
        Button button = (Button) findViewById(R.id.ok_button);
        button.setOnClickListener(listener);

        button = (Button) findViewById(R.id.cancel_button);
        button.setOnClickListener(listener);

        // This is the same OK button looked up again. Its starting state follows the prefilled
        // text, so a file prompt with a non-empty dialogName opens with OK enabled.
        Button mAcceptButton = (Button) findViewById(R.id.ok_button);
        mAcceptButton.setEnabled(text.getText().length() > 0);
        TextView[] fields = new TextView[] {
                text
        };
        // The enabler is added as a text watcher on every field in fields, here just the input, so
        // later edits update OK. AND is passed for combining the fields.
        ButtonEnabler enabler = new ButtonEnabler(mAcceptButton, fields, LogicOperator.AND);
        for (int i = 0; i < fields.length; i++) {
            TextView view = fields[i];
            view.addTextChangedListener(enabler);
        }

        // super.onCreate comes last, after content and listeners are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        Bundle childState = new Bundle();
        // These three keys must match the ones onRestoreInstanceState reads back.
        childState.putString("dialog_text", ((EditText) findViewById(R.id.text_input)).getText().toString());
        childState.putString("dialog_hint", ((EditText) findViewById(R.id.text_input)).getHint().toString());
        childState.putString("dialog_type", this.type);
        // The child values are merged flat into the superclass bundle rather than nested under a
        // key.
        state.putAll(childState);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getContext();
        ((EditText) findViewById(R.id.text_input)).setText(savedInstanceState.getString("dialog_text"));
        ((EditText) findViewById(R.id.text_input)).setHint(savedInstanceState.getString("dialog_hint"));
        // type is restored too, so a later save writes the same mode again.
        this.type = savedInstanceState.getString("dialog_type");
    }
}
