/*
 * Shows a grid of hot games and a row of four recently played game icons, and forwards taps to the
 * shared GameMainActivity in mParentGroup. onCreate records the running instance in a static
 * field, cleared in onDestroy, so that the static LoadLatestGame and the adapter can reach its
 * views and resources. LoadLatestGame does nothing when no instance is alive. The grid's data is
 * the static mHotGameList filled by addHotGame, and taps on the grid or on an icon start a game by
 * its numeric kind id.
 */
package com.ralsavan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabHotHistroyActivity extends Activity {

	
	/**
	 * Recreated on every onCreate; the adapter reports zero items while it is null.
	 */
	private static List<HotGameInfo> mHotGameList;
	
	public static HotGameAdapter mHotGameAdapter = null;
	public GridView   mHotGameView = null;
	private static TabHotHistroyActivity mTabHotHistroyActivity = null; 
	
	public static GameMainActivity mParentGroup = null;

	public static void LoadLatestGame(GameDbAdapter gameDbAdapter)
	{
		if (mTabHotHistroyActivity == null)
			return;
		// The array is read at indexes 0 to 3, one per icon slot, so it needs at least four
		// entries. A value of 0 hides that slot.
		int[] latestGame = gameDbAdapter.getLatestGame();
		int[] gameViews = { R.id.game0, R.id.game1, R.id.game2, R.id.game3 };
		for (int i = 0; i < gameViews.length; i++)
		{
			ImageView gameView = (ImageView) mTabHotHistroyActivity.findViewById(gameViews[i]);
			if (latestGame[i] == 0)
			{
				gameView.setVisibility(View.INVISIBLE);
				continue;
			}
			// Icons are found by name, "icon" plus the kind id. A kind with no such drawable gets
			// iconnogame.
			int resId = mTabHotHistroyActivity.getResources().getIdentifier("icon" + latestGame[i], "drawable", mTabHotHistroyActivity.getPackageName());
			gameView.setBackgroundResource(resId != 0 ? resId : R.drawable.iconnogame);
			// Each slot gets its own listener holding that kind id. The inner class needs an
			// enclosing instance, which is why the qualified new is used.
			gameView.setOnClickListener(mTabHotHistroyActivity.new XOnClickListener(latestGame[i]));
			gameView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_tab_hot_histroy);
		// The adapter is attached before mHotGameList is recreated, so addHotGame's
		// notifyDataSetChanged refreshes the grid with the new entries.
		FindView();
		mTabHotHistroyActivity = this;
		mHotGameList = new ArrayList<HotGameInfo>(); 
       
		addHotGame();
	}

    private void FindView() {
    	mHotGameView = (GridView) findViewById(R.id.gridview_hotgame);
    	mHotGameAdapter = new HotGameAdapter(getApplicationContext());
    	mHotGameView.setAdapter(mHotGameAdapter);
    	mHotGameView.setOnItemClickListener(mHotGameClick);
    }
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHotHistroyActivity = null;
	}
	
	public class HotGameInfo {
		public int nKindID;
		public String strGameTitle;
	}

	public void addHotGame()
	{
		HotGameInfo HotGame = new HotGameInfo();
		HotGame.nKindID = 301;
		HotGame.strGameTitle = "斗地主";
		mHotGameList.add(HotGame);
		
		HotGame = new HotGameInfo();
		HotGame.nKindID = 306;
		HotGame.strGameTitle = "牛牛";
		mHotGameList.add(HotGame);
		
		HotGame = new HotGameInfo();
		// Kind id 0 marks the entry whose tap calls onOtherGames instead of startGame.
		HotGame.nKindID = 0;
		HotGame.strGameTitle = "我的应用";
		mHotGameList.add(HotGame);
		
		if (mHotGameAdapter!=null)
			mHotGameAdapter.notifyDataSetChanged();
	}


	private AdapterView.OnItemClickListener mHotGameClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A grid position maps directly to a list index, as it does in getItemId and getView.
			HotGameInfo HotGame = mHotGameList.get(position);
			if (HotGame!=null)
			{
				if (mParentGroup!=null)
				{
					if (HotGame.nKindID==0)
					{
						mParentGroup.onOtherGames();
					}else{
						mParentGroup.startGame(String.valueOf(HotGame.nKindID),"0",null);
					}
				}					
			}				
		}
	};


    class XOnClickListener implements View.OnClickListener
    {
    	private int kindid=0;
    	
    	public XOnClickListener(int kid)
    	{
    		kindid = kid;
    	}
    	
		public void onClick(View arg0) {
			if (mParentGroup!=null)
			{
				mParentGroup.startGame(String.valueOf(kindid),"0",null);
			}			
		}
	}

    /**
     *  OnKeyDown 
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		super.onKeyDown(keyCode, event);
	
		return false;
	}
	
	
    public class HotGameAdapter extends BaseAdapter {  
  	  
       public LayoutInflater mInflater;  

       public HotGameAdapter(Context context) {  
            this.mInflater = LayoutInflater.from(context);  
       }  
         
        @Override  
        public int getCount() {
        	if (mHotGameList==null)
        		return 0;
        	else
        		return mHotGameList.size();
        }  
  
        @Override  
        public Object getItem(int position) { 
        	return mHotGameList.get(position);
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
               
        	ViewHolder holder;  
            if (convertView == null) {  
                convertView = mInflater.inflate(R.layout.hotgame_gridview_item, null);  
                holder = new ViewHolder();
                holder.imageButton = (ImageView) convertView.findViewById(R.id.btn_hotgame_gridview_item);
                holder.textTitle = (TextView)convertView.findViewById(R.id.text_hotgame_gridview_title);
                convertView.setTag(holder);  
            } else {  
                // A recycled row reuses the holder stored in its tag instead of repeating the
                // findViewById lookups.
                holder = (ViewHolder) convertView.getTag();  
            }  
           // Looks up the icon by name as LoadLatestGame does, which needs a live activity
           // instance. When no drawable matches, the view's background is left as it was.
           int resId = mTabHotHistroyActivity.getResources().getIdentifier("icon"+mHotGameList.get(position).nKindID, "drawable", mTabHotHistroyActivity.getPackageName());  
           if (resId != 0) {  
        	   holder.imageButton.setBackgroundResource(resId);  
           }
           holder.textTitle.setText(mHotGameList.get(position).strGameTitle);  

           return convertView;  
        }  
        
    }  
    
    class ViewHolder { 
    	ImageView imageButton; 
    	TextView  textTitle; 
    } 

}
