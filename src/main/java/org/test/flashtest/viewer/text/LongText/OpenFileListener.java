/*
 * Lets the user pick a text file through a system chooser. It starts the chooser for a result with
 * request code 2, which the caller can tell apart from the bookmark picker's code 1. If nothing
 * can handle the intent, a toast is shown.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.test.flashtest.R;

final class OpenFileListener implements View.OnClickListener {
        private ActMain activity;
        OpenFileListener(ActMain activity){this.activity=activity;}
        @Override public final void onClick(View v){
            try{
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("text/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent=Intent.createChooser(intent,"choose text..");
                activity.startActivityForResult(intent,2);
            }catch(ActivityNotFoundException e){
                Toast.makeText(activity,activity.getText(R.string.no_activity),Toast.LENGTH_SHORT).show();
            }
        }
    }
