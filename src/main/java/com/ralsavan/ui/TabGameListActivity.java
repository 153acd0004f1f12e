/*
 * Shows the game list in an ExpandableListView and forwards game choices to a shared
 * GameMainActivity. onCreate stores the adapter and the list in static fields so that the static
 * helpers ExpandAllList and LoadGameKind can be called from elsewhere. Both helpers return without
 * effect until onCreate has run, and LoadGameKind also needs mParentGroup to be set. Each child
 * row is read as a HashMap holding "kindid" and "gamepack".
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;

public class TabGameListActivity extends Activity {
	
	public static ExpandListAdapter mListAdapter = null;
	public static ExpandableListView mExpandListView = null;
	public static GameMainActivity mParentGroup = null;
	
	/**
	 * 展开列表
	 */   
	public static void ExpandAllList()
	{         
		if ((null==mExpandListView)||(null==mListAdapter))
			return;
		
		for (int nJ = 0; nJ < mListAdapter.getGroupCount(); nJ++)      
	       mExpandListView.expandGroup(nJ); 		
	}   
	
	
	public static void LoadGameKind()
	{
		String strGamePack;

		if ((mParentGroup==null)||(mListAdapter==null)||(mExpandListView==null))			return;

		for (int nI=0; nI<mListAdapter.getGroupCount(); nI++)
		{
			for (int nJ=0; nJ<mListAdapter.getChildrenCount(nI); nJ++)
			{
				// Registers every child of every group, passing the kind id converted to a string.
				HashMap<String, Object> gameKind = (HashMap<String, Object>)mListAdapter.getChild(nI, nJ);
				strGamePack = (String)gameKind.get("gamepack");
				mParentGroup.setActivityGameInfo(String.valueOf(gameKind.get("kindid")), strGamePack);				
			}
		}
	}

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_tab_gamelist);
		mListAdapter = new ExpandListAdapter(getApplicationContext());
		mExpandListView = (ExpandableListView) findViewById(R.id.expandlist);
		mExpandListView.setAdapter(mListAdapter);  
		mExpandListView.setCacheColorHint(0); 
		mExpandListView.setGroupIndicator(null);  		
		mExpandListView.setOnChildClickListener(mExpandListChildClickListener);  
		
	}
	
	private ExpandableListView.OnChildClickListener mExpandListChildClickListener = new ExpandableListView.OnChildClickListener()
	{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			HashMap<String, Object> gameKind = null;
			
			gameKind = (HashMap<String, Object>)mListAdapter.getChild(groupPosition, childPosition);
			// Starts the tapped game with its kind id, the fixed "0" argument and its package.
			// Nothing happens while mParentGroup is unset.
			if (mParentGroup!=null)
				mParentGroup.startGame(String.valueOf(gameKind.get("kindid")), "0", (String)gameKind.get("gamepack"));
			
			return false;
		}
		
	};
	
	/**
	 * OnKeyDown 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		super.onKeyDown(keyCode, event);

		// Returning false reports the key as unhandled even after super has processed it.
		return false;
		
	}



}
