/*
 * Builds the app's modal prompts with AlertDialog.Builder: a detail view with an optional
 * thumbnail, a name-plus-charset prompt for creating a zip, a single-line text prompt, and an
 * OK/Cancel confirmation. Each show method returns as soon as the dialog is displayed, and the
 * answer arrives later through the ObjectCache callback, which the listener classes fill. The two
 * input prompts put the entered value, or null for Cancel and for back-key cancellation. The
 * confirmation puts true, or false for Cancel and for cancellation. The detail dialog takes no
 * callback and only closes on OK.
 */
package org.test.flashtest.browser.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class Dialogs {
    
    public final static void showDetailDialog(final Context context,final String title,final String msg,
    		final Drawable iconDrawable, final Bitmap thumbnail) {
    	final LinearLayout detailDialog = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_dialog, null, false);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle( title );
        
        ((TextView)detailDialog.findViewById(R.id.messageTv)).setText(msg);
        final TextView thumbnailTv = (TextView)detailDialog.findViewById(R.id.thumbnailTv);
        final ImageView thumbnailView = (ImageView)detailDialog.findViewById(R.id.thumbnailView);
        // With no thumbnail, both the image and its caption are set to GONE, so they take no space
        // and the message stands alone.
        if(null!=thumbnail) {
        	thumbnailView.setImageBitmap(thumbnail);
        } else {
        	thumbnailView.setVisibility(View.GONE);
        	thumbnailTv.setVisibility(View.GONE);
        }
        
        // OK only dismisses; there is no negative button and nothing is reported back to the
        // caller.
        alertDialog.setPositiveButton(R.string.ok, new DismissClickListener());
        alertDialog.setIcon(iconDrawable);
        alertDialog.setView(detailDialog);
        alertDialog.show();
    }
    
    public final static void showCreateZipDialog(final Context context, final String title, final String msg0,
            final String initialInput, final String msg1, final String msg2, final String charset, final ArrayList charsets, 
            final ObjectCache callback) {
        final LinearLayout layout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.createzip_dialog, null, false);
        
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        
        final TextView explainTv=(TextView)layout.findViewById(R.id.explainTv);
        final EditText dialogEditText=(EditText)layout.findViewById(R.id.inputEt);
        final TextView subexplainTv=(TextView)layout.findViewById(R.id.subexplainTv);
        final TextView listTv=(TextView)layout.findViewById(R.id.listTv);
        final TextView charsetTv=(TextView)layout.findViewById(R.id.charsetTv);
        final Spinner dialogSpinner=(Spinner)layout.findViewById(R.id.spinner);
        explainTv.setText(msg0);
        subexplainTv.setText(msg1);
        listTv.setText(msg2);
        charsetTv.setText(charset);
        
        // The adapter wraps spinItems by reference, so the charsets added on the next lines appear
        // without a notifyDataSetChanged, because the spinner is not bound yet.
        ArrayList spinItems=new ArrayList();
        ArrayAdapter spinAdapter=new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinItems);
        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinItems.addAll(charsets);
        dialogSpinner.setAdapter(spinAdapter);
        // The first charset is preselected; an empty list leaves nothing selected, and the
        // selected item then read on OK is null.
        dialogSpinner.setSelection(0);
        
        if (null != initialInput) {
        	dialogEditText.setText(initialInput);
        	// Selecting the whole initial text lets the user replace it by typing, e.g. an initial
        	// "photos.zip" is selected from 0 to 10.
        	dialogEditText.setSelection(0, initialInput.length());
        }
        
        alertDialog.setView(layout);
        // One listener serves both buttons and tells them apart by the button code.
        final InputSpinnerClickListener clickListener = new InputSpinnerClickListener(dialogEditText, dialogSpinner, callback);
        alertDialog.setPositiveButton(R.string.ok, clickListener);
        alertDialog.setNegativeButton(R.string.cancel, clickListener);
        // Back-key cancellation bypasses the click listener, so this listener is what puts null in
        // that case.
        alertDialog.setOnCancelListener(new NullCancelListener(callback));
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.show();
    }
    
    public final static void showEditDialog(final Context context, final String title, final String msg0, final String initialInput, final String msg1, final ObjectCache callback) {
        // Built in code rather than from a layout: a vertical column of message, one-line field
        // and hint text, each using the shared margins.
        final LinearLayout layout = new LinearLayout( context );
        layout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        layout.setOrientation(LinearLayout.VERTICAL);
        
        ViewGroup.MarginLayoutParams elemParams = new ViewGroup.MarginLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        // One params object supplies 20-pixel left and right margins, and each view gets its own
        // LinearLayout.LayoutParams copy of it.
        elemParams.setMargins(20, 0, 20, 0);
        
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        
        final TextView explainTv = new TextView(context);
        explainTv.setText(msg0);
        // setTextSize(float) takes scaled pixels, so 20 follows the user's font-size setting.
        explainTv.setTextSize(20.0f);
        explainTv.setLayoutParams( new LinearLayout.LayoutParams(elemParams) );
        layout.addView(explainTv);
        
        final EditText dialogEditText=new EditText(context);
        if(null != initialInput) {
        	dialogEditText.setText(initialInput);
        	dialogEditText.setSelection(0, initialInput.length());
        }
        dialogEditText.setSingleLine(true);
        dialogEditText.setLayoutParams( new LinearLayout.LayoutParams(elemParams) );
        layout.addView(dialogEditText);
        
        final TextView subexplainTv = new TextView(context);
        subexplainTv.setText(msg1);
        subexplainTv.setLayoutParams( new LinearLayout.LayoutParams(elemParams) );
        layout.addView(subexplainTv);
        
        alertDialog.setView(layout);
        final InputClickListener clickListener = new InputClickListener(callback, dialogEditText);
        alertDialog.setPositiveButton(R.string.ok, clickListener);
        alertDialog.setNegativeButton(R.string.cancel, clickListener);
        alertDialog.setOnCancelListener(new NullCancelListener(callback));
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.show();
    }
    
    public final static void showConfirmDialog(final Context context, final String title, final String message,
            final ObjectCache callback) {
        // No input views: the message is plain text and only the boolean answer is reported.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        alertDialog.setIcon(android.R.drawable.ic_menu_help);
        final ConfirmClickListener clickListener = new ConfirmClickListener(callback);
        alertDialog.setPositiveButton(R.string.ok, clickListener);
        alertDialog.setNegativeButton(R.string.cancel, clickListener);
        // Cancelling with back reports false, the same as pressing Cancel; unlike the input
        // prompts, this dialog never reports null.
        alertDialog.setOnCancelListener(new FalseCancelListener(callback));
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.show();
    }
}
