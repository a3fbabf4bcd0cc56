/*
 * Hosts child activities inside one window, switching between them with a horizontally scrolling
 * row of radio buttons. Tabs are registered with addTab after onCreate has made the lists, then
 * buildTabs creates one TabBarButton per registered intent and shows the first one. Checking a
 * button runs onCheckedChanged, which starts the matching child through the LocalActivityManager
 * and swaps its decor view into the content layout. Buttons with ids 3 and up never stay checked
 * and instead act through onClick on the current FileBrowserActivity or SearchActivity. Menu, back
 * and key events go to the current child, and while the activity is resumed a broadcast receiver
 * lets other code pick a tab by index.
 */
package org.test.flashtest.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.test.flashtest.R;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.SearchActivity;
import org.test.flashtest.browser.dialogs.Dialogs;
import org.test.flashtest.fileopen.AdVisibilityChecker;
import org.test.flashtest.systeminfo.SystemInfoAct;

/**
 * Activity group that hosts child activities and switches between them with a
 * horizontally scrollable row of radio buttons at the bottom.
 */
public class ScrollableTabActivity extends ActivityGroup implements
View.OnClickListener,View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Parallel to titles and iconIds: position i in all three lists describes tab i, and i is also
	 * the id given to its button.
	 */
	private List<Intent> intents;

	/**
	 * Also used as the LocalActivityManager tag, so each child is identified by its tab label.
	 */
	private List<String> titles;

	/**
	 * Each array holds one, two or three values; buildTabs chooses the button style by the array
	 * length, and addTab always stores two.
	 */
	private List<int[]> iconIds;

	private LocalActivityManager localActivityManager;
	private RadioGroup bottomMenu;
	private RadioGroup.LayoutParams buttonLayoutParams;
	private HorizontalScrollView bottomBar;
	private LinearLayout contentLayout;
	private LinearLayout.LayoutParams contentLayoutParams;
	private Context context;
	private TabSelectionListener listener;
	private int firstButtonIndex;
	private int defaultTab;
	/**
	 * Time of the last accepted action click, used for the 500 ms debounce in onClick;
	 * onCheckedChanged sets it to 0 so its own forced click is never dropped.
	 */
	private long lastClickTime = 0;
	private int currentTab = 0;
	private TextView infoText;
	private ImageView leftArrow , rightArrow ;

	/**
	 * Ids 0 to 2 are the checkable tabs; every higher id is an action button.
	 */
	private final int FIRST_TAB = 0;
	private final int SECOND_TAB = 1;
	private final int THIRD_TAB = 2;


	/**
	 * Key of the int extra that ChangeTabBroadcastReceiver reads to choose the tab.
	 */
	public static String tabIndexExtra;
	/**
	 * Action the change-tab receiver is registered for in onResume.
	 */
	private static String changeTabAction  = "com.mobyfactory.changeTab";

	private IntentFilter receiverFilter;
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause, so it
	 * only delivers while the activity is resumed.
	 */
	private ChangeTabBroadcastReceiver changeTabReceiver;

	/**
	 * The previous child's view is removed first, so only one child's decor view is ever in the
	 * content area.
	 */
	private void showActivity(String tag, Intent intent) {
		contentLayout.removeAllViews();
		Window w = localActivityManager.startActivity(tag, intent);
		View wd = w.getDecorView();
		contentLayout.addView(wd, contentLayoutParams);
	}
	
	// buttons from index 3 on only apply to the first tab
	private void setTabButtonsVisible(boolean visible) {
		// Starts at 3 because children 0 to 2 are the tabs; INVISIBLE rather than GONE keeps the
		// hidden buttons' space, so the bar does not shift.
		int n = bottomMenu.getChildCount();
		for (int i = 3; i < n; i++) {
			View child = bottomMenu.getChildAt(i);
			if (child instanceof TabBarButton) {
				if (visible) {
					child.setVisibility(View.VISIBLE);
				} else {
					child.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	final void updateArrows() {
		// Orientation comes from the display size: equal sides give 3, narrower than tall gives 1,
		// wider gives 2.
		getWindowManager().getDefaultDisplay().getOrientation();
		Display display = getWindowManager().getDefaultDisplay(); 
		int orientation;
		if (display.getWidth() == display.getHeight()) {
			orientation = 3;
		} else { 
			if(display.getWidth() < display.getHeight()){
				orientation = 1;// portrait
			} else { 
				orientation = 2;// landscape
			}
		}
		// In landscape neither arrow is shown.
		if(orientation == 2){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			return;
		}

		int left = bottomBar.getScrollX();
		int top = bottomBar.getScrollY();
		Log.d("SwfViewer","left="+left+",top="+top);
		// Example: scrollX 0 hides the left arrow and shows the right one; 100 shows both; 200 (at
		// least 180) shows only the left one.
		if(left<=0){
			leftArrow.setVisibility(View.GONE);
		}else{
			leftArrow.setVisibility(View.VISIBLE);
			if(left>=180){
				rightArrow.setVisibility(View.GONE);
				return ;
			}
		}
		rightArrow.setVisibility(View.VISIBLE);
	}

	public final void buildTabs() {
		// Rebuilds the bar from the registered lists, so it must run after every addTab call; the
		// final selectTab(0) needs at least one tab registered, or intents.get(0) throws.
		bottomMenu.removeAllViews();

		int maxButtons = 5;
		try{
			// Width divided by 64 px per button, for example 480 / 64 = 7; it stays 5 if reading
			// the display throws.
			maxButtons = (int)(getWindowManager().getDefaultDisplay().getWidth()/64.);
		}catch (Exception e) {
		}
		int size  = getWindowManager().getDefaultDisplay().getWidth();
		if (intents.size() > maxButtons) {
			int len = intents.size();
		} else {
			int len =intents.size();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Static values must be set before any TabLabelDrawable is drawn; for example
		// scaledDensity 1.5 gives a 75 px tab width.
		TabLabelDrawable.tabWidth = (int)(metrics.scaledDensity * 50.0f);
		TabLabelDrawable.screenWidth = size;
		buttonLayoutParams = new RadioGroup.LayoutParams(TabLabelDrawable.tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


		for (int i = 0; i < intents.size(); ++i) {
			TabBarButton b = new TabBarButton(this);
			int[] imgIdList = iconIds.get(i);
			// One id gives a labelled icon (gray/yellow), two give plain selected and unselected
			// drawables with no label, and three give a labelled icon with the two colour types;
			// any other length leaves the button without a graphic.
			if (imgIdList.length == 1) {
				b.setLabelIcon(titles.get(i).toString(), imgIdList[0]);
			} else if (imgIdList.length == 2) {
				titles.get(i).toString();
				b.setDrawableIds(imgIdList[0], imgIdList[1]);
			} else if (imgIdList.length == 3) {
				b.setLabelIcons(titles.get(i).toString(), imgIdList[0], imgIdList[1], imgIdList[2]);
			}
			// The id equals the list index, which is what onCheckedChanged, onClick and onTouch
			// switch on.
			b.setId(i);
			b.setGravity(Gravity.CENTER);

			// Every button gets the caption touch handler; only action buttons also get the click
			// handler.
			b.setOnTouchListener(this);
			// the first three buttons are tabs, the rest are action buttons
			if (i <= THIRD_TAB) {
				b.toggleEnabled = true;

			} else {
				b.toggleEnabled = false;
				b.setOnClickListener(this);
			}
			bottomMenu.addView(b, i, buttonLayoutParams);
		}
		selectTab(0);
	}

	public final void selectTab(int index) {
		currentTab = index;
		// check fires onCheckedChanged when the checked id changes, which already shows the child
		// and sets the action buttons; the direct showActivity call below also covers re-selecting
		// the tab that is already checked, where check does nothing.
		bottomMenu.check(index);
		Intent selectedIntent = intents.get(index);
		showActivity(titles.get(index).toString(), selectedIntent);	
	}

	protected final void addTab(String label, int iconId, int selectedIconId, Intent intent) {
		// Stored as {selected, unselected} to match the argument order of setDrawableIds used in
		// buildTabs.
		int[] imgIdList = new int[] { selectedIconId, iconId };
		iconIds.add(imgIdList);
		intents.add(intent);
		titles.add(label);
	}

	public final void setTabListener(TabSelectionListener listener1) {
		listener = listener1;
	}

	public final RadioGroup getTabGroup() {
		return bottomMenu;
	}

	// menu and key events are forwarded to the current child activity
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each forwarding method expects a child to be running; before a tab is shown
		// getCurrentActivity has nothing to return.
		return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt by the child every time it opens, so it always matches
		// the child that is current.
		menu.clear();
		return getLocalActivityManager().getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getLocalActivityManager().getCurrentActivity().onKeyUp(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Listener failures are swallowed so that they cannot stop the tab switch below.
		try{
			if(listener!=null){
				listener.onTabSelected(checkedId);
			}
		}catch(Exception e){}	
		// Only ids 0 to 2 switch content; for example the -1 reported when the group is cleared is
		// ignored.
		if(!(checkedId<0||checkedId>THIRD_TAB)){
			// leave multi selection mode of the current activity before switching
			Activity act = getLocalActivityManager().getCurrentActivity();	
			// If the child being left is in multi-select mode, a click on button 3 switches that
			// mode off and resets its icon before the new child is shown.
			View multiBt = null;
			if(act!=null ){
				if(act instanceof FileBrowserActivity){
					if(((FileBrowserActivity)act).isMultiSelect()){
						multiBt = this.bottomMenu.getChildAt(3);
					}
				}else{
					if(act instanceof  SearchActivity){
						if(((SearchActivity)act).isMultiSelect()){
							multiBt = this.bottomMenu.getChildAt(3);
						}
					}
				}
			}
			if(multiBt!=null){
				// Reset so the 500 ms debounce in onClick cannot drop this forced click.
				lastClickTime = 0;
				multiBt.performClick();
			}

			Intent selectedIntent = intents.get(checkedId);
			showActivity(titles.get(checkedId).toString(), selectedIntent); 

			// The first tab shows every action button, the third shows none from index 3 on, and
			// the second shows only button 3.
			if (checkedId == FIRST_TAB) {
				setTabButtonsVisible(true);
			} else {
				setTabButtonsVisible(false);
				// the search tab keeps the multi selection button
				if(checkedId==SECOND_TAB){
					// Assumes at least four buttons were built.
					bottomMenu.getChildAt(3).setVisibility(View.VISIBLE);
				}
			}
		}




	}

	@Override
	public void onClick(View v) {
		// Example: clicks at 1000 ms and 1300 ms, the second is ignored; lastClickTime moves only
		// when a click is accepted.
		long thisTime = System.currentTimeMillis() ;
		Log.d("SwfViewer","thisTime - mLastTouchTime="+(thisTime-lastClickTime));
		if(thisTime - lastClickTime < 500){ // ignore clicks within 500 ms
			return ;
		}
		lastClickTime = thisTime ;
		int id = v.getId();
		// Each action id maps to one method of the current child; most act only when the child is
		// a FileBrowserActivity and do nothing otherwise.
		if(id==5){//sort
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity){
				((FileBrowserActivity)act).sortFiles();
			}
		}else if(id == 4){//refresh
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity){
				((FileBrowserActivity)act).refresh();
			}
		}else if(id == 3){ //multi selection
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity ||
					act instanceof  SearchActivity){
				// Becomes 1 when toggleMultiSelect reports the mode is now on, 0 when it is off.
				int changedMode = -1 ;
				if(act instanceof FileBrowserActivity){
					if(((FileBrowserActivity)act).toggleMultiSelect()){
						changedMode = 1;
					}else{
						changedMode = 0;
					}
				}else if(act instanceof SearchActivity){
					if(((SearchActivity)act).toggleMultiSelect()){
						changedMode = 1;
					}else{
						changedMode = 0;
					}
				}

				View V =this.bottomMenu.getChildAt(3);
				// The multi-select button's icons are swapped to show the new mode.
				if(V instanceof TabBarButton){
					if(changedMode==1){
						((TabBarButton)V).setDrawableIdsAlt(R.drawable.tab_check2_ov_icon,R.drawable.tab_check_icon);
					}else{
						((TabBarButton)V).setDrawableIdsAlt(R.drawable.tab_check_ov_icon,R.drawable.tab_check2_icon);
					}
				}
			}
		}else if(id==7){//create folder
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity){
				((FileBrowserActivity)act).createFolder();
			}
		}else if(id == 6){//delete
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity){
				((FileBrowserActivity)act).deleteFiles(null);
			}
		}else if(id == 8){//system info
			Activity act = getLocalActivityManager().getCurrentActivity();	
			if(act!=null && act instanceof FileBrowserActivity){
				FileBrowserActivity fbact = (FileBrowserActivity)act;
				Intent intent = new Intent(fbact,SystemInfoAct.class);
				fbact.startActivity(intent);
			}
		}else if(id == 9){//start scan
			// Asks for confirmation first; ScanConfirmListener receives the answer.
			Dialogs.showConfirmDialog(context,"Confirm Execute", "Do you want to start scanning mediafile?".toString(),new ScanConfirmListener(this));	
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display width and height swap on rotation, so the arrows are recomputed.
		this.updateArrows();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		context = this;
		localActivityManager = getLocalActivityManager();
		setContentView(R.layout.scrollable_tabact);
		contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
		bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar);
		bottomMenu = (RadioGroup) findViewById(R.id.bottomMenu);
		contentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		defaultTab = 0;
		firstButtonIndex = 3;	

		bottomMenu.setOnCheckedChangeListener(this);

		// The tab lists exist only from here on, so addTab must not run before onCreate.
		intents = new ArrayList<Intent>();
		titles = new ArrayList<String>();
		iconIds = new ArrayList<int[]>();
		this.infoText = (TextView)findViewById(R.id.rightToolbarInfo);
		this.leftArrow = (ImageView)this.findViewById(R.id.leftArrowview);
		this.rightArrow = (ImageView)this.findViewById(R.id.rightArrowview);

		// The scroll bar's own touch listener updates the arrows after a scroll gesture ends.
		this.bottomBar.setOnTouchListener(new ScrollTouchListener(this));// update arrow images

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		int adv = AdVisibilityChecker.getAdMode(this);
		// Ad modes 0 and -1 hide the ad area; any other value adds a banner and requests an ad.
		if(adv==0 || adv==-1){
			adLayout.setVisibility(View.GONE);
		}else{
			adLayout.setVisibility(View.VISIBLE);
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");  
			adLayout.addView(adView);
			adView.loadAd(new AdRequest());  
		}        

	}

	@Override
	public void onPause() {
		// Matches the registration in onResume.
		unregisterReceiver( changeTabReceiver );
		super.onPause();

	}

	@Override
	public void onResume() {
		receiverFilter = new IntentFilter(changeTabAction);
		changeTabReceiver = new ChangeTabBroadcastReceiver(this);
		registerReceiver(changeTabReceiver,receiverFilter);

		super.onResume();
		this.updateArrows();// update arrow images
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		// A caption is chosen by button id; an id without a case keeps the empty text and the
		// caption is hidden.
		String text = "" ;
		switch	(v.getId()){
		case 0 : text = "Explorer" ;
		break ;
		case 1 : text = "Search" ;
		break ;
		case 2 : text = "History" ;
		break ;
		case 3 : text = "Multi Sel" ;
		break ;
		case 4 : text = "Refresh" ;
		break ;
		case 5 : text = "Sort" ;
		break ;
		case 6 : text = "Delete" ;
		break ;
		case 7 : text = "Create Folder" ;
		break ;
		case 8 : text = "System Info" ;
		break ;
		case 9 : text = "Start media scan" ;
		break ;
		}
		infoText.setText(text);
		if(TextUtils.isEmpty(text)){
			infoText.setVisibility(View.GONE);
		}else{
			// The caption is shown while a button is pressed and hidden on release or cancel.
			final int action = event.getAction();
			switch (action&MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:{
				
				ViewGroup.LayoutParams prams = infoText.getLayoutParams();
				if(prams instanceof RelativeLayout.LayoutParams ){
					int[] xy = new int[2];
					v.getLocationOnScreen(xy);
					float x = xy[0];
					infoText.getLocationOnScreen(xy);
					int tw = infoText.getWidth();
					
					// move the info text to the other side if it would cover the touched button
					if(Math.abs(xy[0]-x)<tw){
						RelativeLayout.LayoutParams rprams = (RelativeLayout.LayoutParams)prams;
						
						if(rprams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]!=0){
							rprams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = RelativeLayout.TRUE;
							rprams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
						}else if(rprams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]!=0 ){
							rprams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = RelativeLayout.TRUE;
							rprams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
						}
						this.infoText.invalidate();
					}
					
				}
				infoText.setVisibility(View.VISIBLE);
				
			}break;
			case MotionEvent.ACTION_UP:{	
				infoText.setVisibility(View.GONE);
			}break;
			case MotionEvent.ACTION_CANCEL:{
				infoText.setVisibility(View.GONE);
			}break;
			}

		}
		// Returns false so the button still receives its click and check handling.
		return false;
	}





}
