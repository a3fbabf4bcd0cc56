/*
 * Opens the bookmark list for a result with request code 1; a picked bookmark comes back as a uri
 * with a one-based line number. If no activity handles the intent, a toast is shown instead.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.test.flashtest.R;

final class OpenBookmarksListener implements View.OnClickListener {
        private ActMain activity;
        OpenBookmarksListener(ActMain activity){this.activity=activity;}
        @Override public final void onClick(View v){
            try{
                Intent intent=new Intent(activity,ActBookmark.class);
                activity.startActivityForResult(intent,1);
            }catch(ActivityNotFoundException e){
                Toast.makeText(activity,activity.getText(R.string.no_activity),Toast.LENGTH_SHORT).show();
            }
        }
    }
