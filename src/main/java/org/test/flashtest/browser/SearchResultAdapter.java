/*
 * Renders each FileItem of the search results as a search_list_row. getView reuses a recycled row
 * when one is given. It picks an icon from the item's type code and fills in name, summary and
 * path. The check mark shows only for selected items in multi-select mode. Icons are drawables
 * held by SearchActivity. Image rows switch to the item's thumbnail once one is set, as
 * SearchThumbnailTask does for results in the image category.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.test.flashtest.R;
import org.test.flashtest.model.FileItem;

final class SearchResultAdapter extends ArrayAdapter {
    private SearchActivity activity;
    /**
     * These view fields hold the last bound row's views and are overwritten on every getView call.
     * They are not per-row state.
     */
    private ImageView iconView;
    private TextView nameView;
    private TextView pathView;
    private TextView sizeView;
    private ImageView checkView;

    public SearchResultAdapter(SearchActivity activity, Context context, List items) {
        super(context, R.layout.search_list_row, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout row = null;
        // A new row is inflated with parent for layout parameters, but attachToRoot is false
        // because the list attaches the returned row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = (RelativeLayout) inflater.inflate(R.layout.search_list_row, parent, false);
        } else {
            row = (RelativeLayout) convertView;
        }

        FileItem info = (FileItem) getItem(position);
        // A null item leaves the row as inflated or recycled, so a reused row keeps its previous
        // content.
        if (info != null) {
            // Initialize UI components.
            iconView = (ImageView) row.findViewById(R.id.file_icon);
            nameView = (TextView) row.findViewById(R.id.file_name);
            pathView = (TextView) row.findViewById(R.id.file_path);
            sizeView = (TextView) row.findViewById(R.id.file_size);
            
            checkView = (ImageView) row.findViewById(R.id.file_selchk);
            
            /*
             * set the thumbnail icon.
             */
            if ((info.type & 0xF0) == 16) {
                // An image without a decoded bitmap shows the generic image icon until
                // SearchThumbnailTask fills info.thumbnail.
                if (info.thumbnail != null) {
                    // Reached for any type whose high nibble is 16, that is 16 through 31. 17
                    // (0x11) masked with 0xF0 gives 16. A set thumbnail takes precedence over
                    // imageIcon.
                    iconView.setImageBitmap(info.thumbnail);
                } else {
                    iconView.setImageDrawable(activity.imageIcon);
                }
            } else if (info.type == 32) {
                // 32 is matched exactly, like 33, 35 and 36 further down, because those four share
                // one category. 34 and 37 to 47 find no branch and get defaultIcon.
                iconView.setImageDrawable(activity.swfIcon);
            } else if ((info.type & 0xF0) == 48) {
                iconView.setImageDrawable(activity.audioIcon);
            } else if ((info.type & 0xF0) == 64) {
                iconView.setImageDrawable(activity.movieIcon);
            } else if ((info.type & 0xF0) == 80) {
                iconView.setImageDrawable(activity.archiveIcon);
            } else if ((info.type & 0xF0) == 96) {
                // 101 (0x65) masks to 96, so every 96 to 111 code gets docIcon.
                iconView.setImageDrawable(activity.docIcon);
            } else if (info.type == 33) {
                iconView.setImageDrawable(activity.pdfIcon);
            } else if (info.type == 35) {
                iconView.setImageDrawable(activity.apkIcon);
            } else if (info.type == 36) {
                iconView.setImageDrawable(activity.htmlIcon);
            } else {
                iconView.setImageDrawable(activity.defaultIcon);
            }
            
            nameView.setText(info.name);
            // The size view shows info.summary, whatever text that holds.
            sizeView.setText(info.summary);
            pathView.setText(info.path);
            pathView.setSelected(true);
            
            // Visibility is set in both branches because rows are recycled. Otherwise a reused row
            // could keep the previous item's check mark.
            if(activity.multiSelectMode && info.selected){
                checkView.setVisibility(View.VISIBLE);
            }else{
                checkView.setVisibility(View.GONE);
            }
        }

        return row;
    }
}
