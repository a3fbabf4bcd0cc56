/*
 * Returns the tapped bookmark to whoever started this activity. It moves the activity's cursor to
 * the clicked row and reads that row's uri and lno columns. It then finishes with RESULT_OK and an
 * intent carrying the uri as data and the line as an extra.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
        private ActBookmark activity;
        BookmarkItemClickListener(ActBookmark activity){this.activity=activity;}
        @Override public final void onItemClick(AdapterView parent,View view,int position,long id){
            activity.cursor.moveToPosition(position);
            String uri=activity.cursor.getString(activity.cursor.getColumnIndex("uri"));
            int lno=activity.cursor.getInt(activity.cursor.getColumnIndex("lno"));
            Intent intent=new Intent();
            intent.setData(Uri.parse(uri));
            // The stored lno is zero-based and the result extra is one-based, so a row with lno 0
            // returns 1.
            intent.putExtra("lno",lno+1);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }
