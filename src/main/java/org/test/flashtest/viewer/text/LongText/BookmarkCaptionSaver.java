/*
 * Saves a caption edited in the bookmark dialog by writing it and the current time into the
 * bookmark row with a matching id. It then requeries the activity's cursor so the list shows the
 * change.
 */
package org.test.flashtest.viewer.text.LongText;

import android.content.ContentValues;

final class BookmarkCaptionSaver implements BookmarkEditCallback {
        private ActBookmark activity;
        BookmarkCaptionSaver(ActBookmark activity){this.activity=activity;}
        @Override public final void onEdited(Bookmark bookmark,boolean confirmed){
            // A cancelled edit leaves the database as it is.
            if(confirmed){
                ContentValues values=new ContentValues();
                values.put("caption",bookmark.caption.toString());
                values.put("ctime",System.currentTimeMillis());
                activity.database.update("bookmark",values,
                    "_id=?",new String[]{Long.toString(bookmark.id)});
                activity.cursor.requery();
            }
        }
    }
