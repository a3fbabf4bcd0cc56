/*
 * List-style context menu dialog whose settings may be applied before or after its window exists.
 * The view-backed setters keep values in fields until onCreate has run (initialized), and
 * afterwards push them straight into the views; onCreate applies the stored values once. Items
 * pass through the dialog to a ContextMenuAdapter, which also serves as the list's click listener.
 * Cancelling puts null into the callback cache, and reset clears both the adapter items and the
 * cache so the dialog can be filled again.
 */
package org.test.flashtest.browser.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.test.flashtest.R;
import org.test.flashtest.browser.cache.ObjectCache;

public final class ContextMenuDialog extends Dialog implements DialogInterface.OnCancelListener {
	private Context context;
	/**
	 * Holds items only until onCreate hands them to the adapter; afterwards setItems goes straight
	 * to the adapter.
	 */
	private List items;
	private Drawable icon;
	private boolean visible;
	/**
	 * False until onCreate has looked up the views; the setters check it because the view fields
	 * are null before then.
	 */
	private boolean initialized;
	private ListView listView;
	private RelativeLayout titleBar;
	private TextView titleView;
	private String title;
	private ImageView logoView;
	private Object tag;
	private ContextMenuAdapter adapter;
	private int selectedIndex;
	long lastClickTime;
	ObjectCache callback;
	LayoutInflater inflater;

	//---------------------------------------------------------------------
	public ContextMenuDialog(Context context, ObjectCache callback) {
		super(context);
		this.initialized = false;
		this.visible = true;
		this.title = "";
		this.lastClickTime = 0;
		this.context = context;
		this.items = null;
		this.callback = callback;
		setOnCancelListener(this);
	}

	//---------------------------------------------------------------------
	public void scrollToTop() {
		if (initialized == true) {
			this.listView.setSelection(0);
		}
	}

	//---------------------------------------------------------------------
	public void setIcon(Drawable drawable) {
		this.icon = drawable;
		// onCreate applies a stored icon only when the title bar is visible, but once initialized
		// the icon is applied here regardless of visibility.
		if (this.initialized == true && drawable != null) {
			this.logoView.setImageDrawable(drawable);
		}
	}

	//---------------------------------------------------------------------
	public void setTag(Object tag) {
		this.tag = tag;
	}

	//---------------------------------------------------------------------
	public void setTitle(String title) {
		this.title = title;
		if (this.initialized == true) {
			this.titleView.setText(title);
		}
	}

	//---------------------------------------------------------------------
	public void setItems(List items) {
		if (this.initialized == true) {
			adapter.setItems(items);
		} else {
			this.items = items;
		}
	}

	//---------------------------------------------------------------------
	public void setTitleVisible(boolean visible) {
		if (this.initialized == true) {
			if (visible == true) {
				titleBar.setVisibility(View.VISIBLE);
			} else {
				titleBar.setVisibility(View.GONE);
			}
		}
		this.visible = visible;
	}

	//---------------------------------------------------------------------
	public Object getTag() {
		return tag;
	}

	//---------------------------------------------------------------------
	public void reset() {
		// Requires onCreate to have run, since the adapter is only created there.
		this.adapter.setItems(null);
		this.callback.clear();
		this.tag = null;
		this.icon = null;
		this.selectedIndex = 0;
	}

	//---------------------------------------------------------------------
	@Override
	public void onCancel(DialogInterface dialog) {
		// Null in the callback cache signals that the menu was cancelled.
		callback.put(null);
	}

	//---------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No system title is requested; the layout's own title bar, logo and title view replace
		// it, which is why setTitle here writes to titleView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.context_menu_dialog);
		this.listView = (ListView) this.findViewById(R.id.listview);
		this.titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
		this.logoView = (ImageView) this.findViewById(R.id.logo);
		this.titleView = (TextView) this.findViewById(R.id.title);
		this.adapter = new ContextMenuAdapter(this);
		this.adapter.setItems(this.items);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.adapter);
		this.setOnCancelListener(this);
		if (this.visible == true) {
			this.titleBar.setVisibility(View.VISIBLE);
			if (this.icon != null) {
				this.logoView.setImageDrawable(this.icon);
			}
		} else {
			this.titleBar.setVisibility(View.GONE);
		}
		this.titleView.setText(this.title);
		this.titleView.setSelected(true);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.initialized = true;
		// The adapter now holds the items, so the pending copy is dropped and later setItems calls
		// bypass it.
		this.items = null;
	}

	//---------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
	}
};
