/*
 * Feeds the rows of a ContextMenuDialog from a list of FileItem objects and also handles clicks on
 * that list. getView fills each row's icon, label and optional right icon from the item at its
 * position. onItemClick dismisses the dialog and passes the item's kind to the dialog's callback.
 * The last click time is kept on the dialog rather than here, so the one-second guard applies to
 * every click the dialog receives through this adapter. No rows show until setItems supplies a
 * list.
 */
package org.test.flashtest.browser.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.test.flashtest.R;

final class ContextMenuAdapter extends BaseAdapter
    implements android.widget.AdapterView.OnItemClickListener
{
    ContextMenuAdapter(ContextMenuDialog menuDialog)
    {
        // The byte argument is ignored by the private constructor.
        this(menuDialog, (byte)0);
    }

    private ContextMenuAdapter(ContextMenuDialog menuDialog, byte b)
    {
        super();
        menu = menuDialog;
    }

    private FileItem itemAt(int index)
    {
        return (FileItem)items.get(index);
    }

    public final void setItems(List list)
    {
        items = list;
        // Keeps the caller's list by reference and tells the attached view to redraw from it.
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        // A null list counts as empty, so the view asks for no rows before setItems.
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int index)
    {
        return itemAt(index);
    }

    public final long getItemId(int index)
    {
        return index;
    }

    public final View getView(int index, View view, ViewGroup parent)
    {
        RelativeLayout convertView;
        if(view == null)
            convertView = (RelativeLayout)menu.inflater.inflate(R.layout.context_menu_item, parent, false);
        else
            convertView = (RelativeLayout)view;
        // These fields are overwritten for every row, so after a layout pass they point at the
        // last row built. The lookups repeat for each row because no holder is stored on the row.
        iconView = (ImageView)convertView.findViewById(R.id.icon);
        labelView = (TextView)convertView.findViewById(R.id.label);
        rightIconView = (ImageView)convertView.findViewById(R.id.right_icon);
        FileItem item = itemAt(index);
        if(item != null)
        {
            // Setting null here clears any image a recycled row still shows from its previous
            // item.
            if(item.icon != null)
                iconView.setImageDrawable(item.icon);
            else
                iconView.setImageDrawable(null);
            if(item.smallIcon != null)
            {
                // GONE removes the slot when there is no small icon.
                rightIconView.setVisibility(View.VISIBLE);
                rightIconView.setImageDrawable(item.smallIcon);
            } else
            {
            	rightIconView.setVisibility(View.GONE);
            }
            labelView.setText(item.label);
        }
        return convertView;
    }

    public final void onItemClick(AdapterView adapterview, View view, int index, long id)
    {
        long now = System.currentTimeMillis();
        // Ignores clicks within 1000 ms of the last accepted one, so a double tap fires once.
        if(now-menu.lastClickTime < 1000L)
            return;
        // Example: after a click accepted at 5000 ms, a tap at 5600 ms is dropped (600 < 1000). A
        // tap at 6100 ms is accepted and becomes the new reference time.
        menu.lastClickTime = now;
        FileItem item = itemAt(index);
        if(item != null)
        {
            menu.dismiss();
            // The dialog is dismissed first, and then the callback receives the item's kind as an
            // Integer.
            menu.callback.put(Integer.valueOf(item.kind));
        }
    }

    private ContextMenuDialog menu;
    private TextView labelView;
    private ImageView iconView;
    private ImageView rightIconView;
    private List items;
}
