/*
 * Runs a chat screen: it shows all stored chat messages in one scrolling text box, lets the user
 * type or pick emotion codes from a grid, and sends the typed text through the shared room view.
 * The views and the running instance sit in static fields so the static helpers updateMessage and
 * CloseActivity can reach the screen. These fields are null until onCreate binds them, and the
 * quit handler sets them back to null. Refreshes go through a Handler, so doMessage runs on the
 * thread that built the activity. Codes such as "/:05" map to images through one shared table,
 * which both the picker grid and txtToImg use.
 */
package com.soltavan.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soltavan.R;
import com.soltavan.common.struct.ChatMessage;

import java.io.IOException;
import java.util.List;

public class RoomMessageActivity extends Activity
{
	
	// 消息列表
	public static List<ChatMessage> mMessageList			= null;
	/**
	 * Text that doInput puts into the input box when the screen opens; this class reads it and
	 * never assigns it.
	 */
	public static String			mInputString			= "";
	
	public static ImageButton		mClose					= null;
	public static ImageButton		mFace					= null;
	public static ImageButton		mSend					= null;
	
	public static EditText			mInput					= null;
	public static EditText			mShowText				= null;
	/**
	 * The live screen, set in onCreate and cleared on quit; updateMessage and CloseActivity do
	 * nothing while it is null.
	 */
	public static RoomMessageActivity mChatActivity		= null;
	/**
	 * Target of sendChatMessage; this class only reads it or sets it to null, so sending does
	 * nothing until something assigns it.
	 */
	public static RoomView			mRoomView				= null;
	
	/**
	 * The what-code that updateMessage posts and msgHandle dispatches to doMessage.
	 */
	public static final int		HANDLE_UPDATE_MESSAGE	= 0;
	
	/**
	 * One picker entry: the drawable resource id, the code written into text, and a file name.
	 */
	public static class Emotion
	{
		public int		nResID			= 0;
		public String	strDisplayText	= "";
		public String	strResName		= "";
		
		public Emotion( int gid, String disp, String res )
		{
			nResID = gid;
			strDisplayText = disp;
			strResName = res;
		}
	}
	
	/**
	 * The array index is both the grid position and the resource suffix, and the code is the index
	 * plus one, padded to two digits: index 4 is chatface04 with "/:05", and index 120 is
	 * chatface120 with "/:121". txtToImg scans this table from the end, so its order matters.
	 */
	public static Emotion[]		mEmotions				=
																	{
																			new Emotion( R.raw.chatface00, "/:01", "chatface00.gif" ),
																			new Emotion( R.raw.chatface01, "/:02", "chatface01.gif" ),
																			new Emotion( R.raw.chatface02, "/:03", "chatface02.gif" ),
																			new Emotion( R.raw.chatface03, "/:04", "chatface03.gif" ),
																			new Emotion( R.raw.chatface04, "/:05", "chatface04.gif" ),
																			new Emotion( R.raw.chatface05, "/:06", "chatface05.gif" ),
																			new Emotion( R.raw.chatface06, "/:07", "chatface06.gif" ),
																			new Emotion( R.raw.chatface07, "/:08", "chatface07.gif" ),
																			new Emotion( R.raw.chatface08, "/:09", "chatface08.gif" ),
																			new Emotion( R.raw.chatface09, "/:10", "chatface09.gif" ),
																			new Emotion( R.raw.chatface10, "/:11", "chatface10.gif" ),
																			new Emotion( R.raw.chatface11, "/:12", "chatface11.gif" ),
																			new Emotion( R.raw.chatface12, "/:13", "chatface12.gif" ),
																			new Emotion( R.raw.chatface13, "/:14", "chatface13.gif" ),
																			new Emotion( R.raw.chatface14, "/:15", "chatface14.gif" ),
																			new Emotion( R.raw.chatface15, "/:16", "chatface15.gif" ),
																			new Emotion( R.raw.chatface16, "/:17", "chatface16.gif" ),
																			new Emotion( R.raw.chatface17, "/:18", "chatface17.gif" ),
																			new Emotion( R.raw.chatface18, "/:19", "chatface18.gif" ),
																			new Emotion( R.raw.chatface19, "/:20", "chatface19.gif" ),
																			new Emotion( R.raw.chatface20, "/:21", "chatface20.gif" ),
																			new Emotion( R.raw.chatface21, "/:22", "chatface21.gif" ),
																			new Emotion( R.raw.chatface22, "/:23", "chatface22.gif" ),
																			new Emotion( R.raw.chatface23, "/:24", "chatface23.gif" ),
																			new Emotion( R.raw.chatface24, "/:25", "chatface24.gif" ),
																			new Emotion( R.raw.chatface25, "/:26", "chatface25.gif" ),
																			new Emotion( R.raw.chatface26, "/:27", "chatface26.gif" ),
																			new Emotion( R.raw.chatface27, "/:28", "chatface27.gif" ),
																			new Emotion( R.raw.chatface28, "/:29", "chatface28.gif" ),
																			new Emotion( R.raw.chatface29, "/:30", "chatface29.gif" ),
																			new Emotion( R.raw.chatface30, "/:31", "chatface30.gif" ),
																			new Emotion( R.raw.chatface31, "/:32", "chatface31.gif" ),
																			new Emotion( R.raw.chatface32, "/:33", "chatface32.gif" ),
																			new Emotion( R.raw.chatface33, "/:34", "chatface33.gif" ),
																			new Emotion( R.raw.chatface34, "/:35", "chatface34.gif" ),
																			new Emotion( R.raw.chatface35, "/:36", "chatface35.gif" ),
																			new Emotion( R.raw.chatface36, "/:37", "chatface36.gif" ),
																			new Emotion( R.raw.chatface37, "/:38", "chatface37.gif" ),
																			new Emotion( R.raw.chatface38, "/:39", "chatface38.gif" ),
																			new Emotion( R.raw.chatface39, "/:40", "chatface39.gif" ),
																			new Emotion( R.raw.chatface40, "/:41", "chatface40.gif" ),
																			new Emotion( R.raw.chatface41, "/:42", "chatface41.gif" ),
																			new Emotion( R.raw.chatface42, "/:43", "chatface42.gif" ),
																			new Emotion( R.raw.chatface43, "/:44", "chatface43.gif" ),
																			new Emotion( R.raw.chatface44, "/:45", "chatface44.gif" ),
																			new Emotion( R.raw.chatface45, "/:46", "chatface45.gif" ),
																			new Emotion( R.raw.chatface46, "/:47", "chatface46.gif" ),
																			new Emotion( R.raw.chatface47, "/:48", "chatface47.gif" ),
																			new Emotion( R.raw.chatface48, "/:49", "chatface48.gif" ),
																			new Emotion( R.raw.chatface49, "/:50", "chatface49.gif" ),
																			new Emotion( R.raw.chatface50, "/:51", "chatface50.gif" ),
																			new Emotion( R.raw.chatface51, "/:52", "chatface51.gif" ),
																			new Emotion( R.raw.chatface52, "/:53", "chatface52.gif" ),
																			new Emotion( R.raw.chatface53, "/:54", "chatface53.gif" ),
																			new Emotion( R.raw.chatface54, "/:55", "chatface54.gif" ),
																			new Emotion( R.raw.chatface55, "/:56", "chatface55.gif" ),
																			new Emotion( R.raw.chatface56, "/:57", "chatface56.gif" ),
																			new Emotion( R.raw.chatface57, "/:58", "chatface57.gif" ),
																			new Emotion( R.raw.chatface58, "/:59", "chatface58.gif" ),
																			new Emotion( R.raw.chatface59, "/:60", "chatface59.gif" ),
																			new Emotion( R.raw.chatface60, "/:61", "chatface60.gif" ),
																			new Emotion( R.raw.chatface61, "/:62", "chatface61.gif" ),
																			new Emotion( R.raw.chatface62, "/:63", "chatface62.gif" ),
																			new Emotion( R.raw.chatface63, "/:64", "chatface63.gif" ),
																			new Emotion( R.raw.chatface64, "/:65", "chatface64.gif" ),
																			new Emotion( R.raw.chatface65, "/:66", "chatface65.gif" ),
																			new Emotion( R.raw.chatface66, "/:67", "chatface66.gif" ),
																			new Emotion( R.raw.chatface67, "/:68", "chatface67.gif" ),
																			new Emotion( R.raw.chatface68, "/:69", "chatface68.gif" ),
																			new Emotion( R.raw.chatface69, "/:70", "chatface69.gif" ),
																			new Emotion( R.raw.chatface70, "/:71", "chatface70.gif" ),
																			new Emotion( R.raw.chatface71, "/:72", "chatface71.gif" ),
																			new Emotion( R.raw.chatface72, "/:73", "chatface72.gif" ),
																			new Emotion( R.raw.chatface73, "/:74", "chatface73.gif" ),
																			new Emotion( R.raw.chatface74, "/:75", "chatface74.gif" ),
																			new Emotion( R.raw.chatface75, "/:76", "chatface75.gif" ),
																			new Emotion( R.raw.chatface76, "/:77", "chatface76.gif" ),
																			new Emotion( R.raw.chatface77, "/:78", "chatface77.gif" ),
																			new Emotion( R.raw.chatface78, "/:79", "chatface78.gif" ),
																			new Emotion( R.raw.chatface79, "/:80", "chatface79.gif" ),
																			new Emotion( R.raw.chatface80, "/:81", "chatface80.gif" ),
																			new Emotion( R.raw.chatface81, "/:82", "chatface81.gif" ),
																			new Emotion( R.raw.chatface82, "/:83", "chatface82.gif" ),
																			new Emotion( R.raw.chatface83, "/:84", "chatface83.gif" ),
																			new Emotion( R.raw.chatface84, "/:85", "chatface84.gif" ),
																			new Emotion( R.raw.chatface85, "/:86", "chatface85.gif" ),
																			new Emotion( R.raw.chatface86, "/:87", "chatface86.gif" ),
																			new Emotion( R.raw.chatface87, "/:88", "chatface87.gif" ),
																			new Emotion( R.raw.chatface88, "/:89", "chatface88.gif" ),
																			new Emotion( R.raw.chatface89, "/:90", "chatface89.gif" ),
																			new Emotion( R.raw.chatface90, "/:91", "chatface90.gif" ),
																			new Emotion( R.raw.chatface91, "/:92", "chatface91.gif" ),
																			new Emotion( R.raw.chatface92, "/:93", "chatface92.gif" ),
																			new Emotion( R.raw.chatface93, "/:94", "chatface93.gif" ),
																			new Emotion( R.raw.chatface94, "/:95", "chatface94.gif" ),
																			new Emotion( R.raw.chatface95, "/:96", "chatface95.gif" ),
																			new Emotion( R.raw.chatface96, "/:97", "chatface96.gif" ),
																			new Emotion( R.raw.chatface97, "/:98", "chatface97.gif" ),
																			new Emotion( R.raw.chatface98, "/:99", "chatface98.gif" ),
																			new Emotion( R.raw.chatface99, "/:100", "chatface99.gif" ),
																			new Emotion( R.raw.chatface100, "/:101", "chatface100.gif" ),
																			new Emotion( R.raw.chatface101, "/:102", "chatface101.gif" ),
																			new Emotion( R.raw.chatface102, "/:103", "chatface102.gif" ),
																			new Emotion( R.raw.chatface103, "/:104", "chatface103.gif" ),
																			new Emotion( R.raw.chatface104, "/:105", "chatface104.gif" ),
																			new Emotion( R.raw.chatface105, "/:106", "chatface105.gif" ),
																			new Emotion( R.raw.chatface106, "/:107", "chatface106.gif" ),
																			new Emotion( R.raw.chatface107, "/:108", "chatface107.gif" ),
																			new Emotion( R.raw.chatface108, "/:109", "chatface108.gif" ),
																			new Emotion( R.raw.chatface109, "/:110", "chatface109.gif" ),
																			new Emotion( R.raw.chatface110, "/:111", "chatface110.gif" ),
																			new Emotion( R.raw.chatface111, "/:112", "chatface111.gif" ),
																			new Emotion( R.raw.chatface112, "/:113", "chatface112.gif" ),
																			new Emotion( R.raw.chatface113, "/:114", "chatface113.gif" ),
																			new Emotion( R.raw.chatface114, "/:115", "chatface114.gif" ),
																			new Emotion( R.raw.chatface115, "/:116", "chatface115.gif" ),
																			new Emotion( R.raw.chatface116, "/:117", "chatface116.gif" ),
																			new Emotion( R.raw.chatface117, "/:118", "chatface117.gif" ),
																			new Emotion( R.raw.chatface118, "/:119", "chatface118.gif" ),
																			new Emotion( R.raw.chatface119, "/:120", "chatface119.gif" ),
																			new Emotion( R.raw.chatface120, "/:121", "chatface120.gif" ),
																	};
	
	/**
	 * Built in onCreate; unlike the views it is an instance field, not shared through statics.
	 */
	public EmotionAdapter			mAdapter				= null;
	public GridView				mEmotionView			= null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * doMessage runs there even when updateMessage is called from another thread.
	 */
	public Handler					msgHandle				= new Handler( )
															{
																@Override
																public void handleMessage( Message msg )
																{
																	switch ( msg.what )
																	{
																		case HANDLE_UPDATE_MESSAGE:
																			doMessage( );
																			break;
																	}
																}
															};
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.roommessage );
		overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
		
		// The views are bound before the listeners are attached and before doMessage, which
		// returns early if any of them is null.
		mClose = (ImageButton)findViewById( R.id.btn_message_quit );
		mFace = (ImageButton)findViewById( R.id.btn_chat_face );
		mSend = (ImageButton)findViewById( R.id.btn_chat_send );
		
		mInput = (EditText)findViewById( R.id.text_chat_input );
		mShowText = (EditText)findViewById( R.id.text_showMessage );
		mEmotionView = (GridView)findViewById( R.id.grid_chat_emotionlist );
		
		mClose.setOnClickListener( mBtQuitClick );
		mSend.setOnClickListener( mBtSendClick );
		mFace.setOnClickListener( mBtFaceClick );
		
		mInput.setOnClickListener( mInputClick );
		
		mEmotionView.setOnItemClickListener( mGridItemClick );
		
		mShowText.setOnTouchListener( mShowTextTouch );
		
		// From here on, updateMessage and CloseActivity reach this instance.
		mChatActivity = RoomMessageActivity.this;
		
		// The context is used only to get a LayoutInflater for the grid cells.
		mAdapter = new EmotionAdapter( getApplicationContext( ) );
		
		mEmotionView.setAdapter( mAdapter );
		
		// Draws the current list and restores the pending input right away instead of waiting for
		// an update message.
		doMessage( );
		doInput( );
	}
	
	/**
	 * Touching the transcript hides the emotion grid.
	 */
	private View.OnTouchListener	mShowTextTouch		= new View.OnTouchListener( )
												{
													@Override
													public boolean onTouch( View v, MotionEvent event )
													{
														if ( mEmotionView != null && mEmotionView.getVisibility( ) == ( View.VISIBLE ) )
														{
															mEmotionView.setVisibility( View.GONE );
														}
														
														// Returning false leaves the event unconsumed, so
														// the EditText still scrolls and selects as usual.
														return false;
													}
												};
	
	/**
	 * The grid position indexes mEmotions directly, as getItem does, and the code text is inserted
	 * rather than an image: tapping the fifth cell inserts "/:05".
	 */
	private AdapterView.OnItemClickListener	mGridItemClick		= new AdapterView.OnItemClickListener( )
													{
														@Override
														public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
														{
															Emotion node = mEmotions[ position ];
															// The code goes in at the selection start; when a
															// range is selected, the code lands before it and
															// nothing is replaced.
															int cursor = mInput.getSelectionStart( );
															mInput.getText( ).insert( cursor, node.strDisplayText );
														}
													};
	
	/**
	 * Tapping the input box also closes the grid, just as touching the transcript does.
	 */
	private View.OnClickListener mInputClick			= new View.OnClickListener( )
														{
															@Override
															public void onClick( View v )
															{
																if ( mEmotionView != null && mEmotionView.getVisibility( ) == ( View.VISIBLE ) )
																{
																	mEmotionView.setVisibility( View.GONE );
																}
															}
														};
	
	/**
	 * Toggles the grid; any state other than GONE, including INVISIBLE, counts as shown and gets
	 * hidden.
	 */
	private View.OnClickListener	mBtFaceClick		= new View.OnClickListener( )
														{
															@Override
															public void onClick( View v )
															{
																if ( mEmotionView != null )
																{
																	if ( mEmotionView.getVisibility( ) == ( View.GONE ) )
																	{
																		mEmotionView.setVisibility( View.VISIBLE );
																	}
																	else
																		mEmotionView.setVisibility( View.GONE );
																}
															}
														};
	
	private View.OnClickListener	mBtSendClick		= new View.OnClickListener( )
														{
															@Override
															public void onClick( View v )
															{
																// Either one is null once the screen has been quit
																// or before a room view is set; the tap is then
																// ignored and the text is kept.
																if ( ( null == mRoomView ) || ( null == mInput ) )
																{
																	return;
																}
																
																try
																{
																	String strMsg = mInput.getText( ).toString( );
																	// Only an exactly empty string is skipped; text made
																	// only of spaces is still sent.
																	if ( strMsg.equals( "" ) )
																	{
																		return;
																	}
																	
																	mRoomView.sendChatMessage( mInput.getText( ).toString( ) );
																}
																catch ( IOException e )
																{
																	e.printStackTrace( );
																	return;
																}
																
																// Cleared only after the text was sent, so a failed
																// send keeps the typed text.
																mInput.setText( "" );
															}
														};
	
	/**
	 * Hands the current input back to the caller under the "input" extra, then finishes and clears
	 * every static view and instance reference.
	 */
	private View.OnClickListener	mBtQuitClick		= new View.OnClickListener( )
														{
															@Override
															public void onClick( View v )
															{
															    Intent mIntent = new Intent( );
                                                                String strInput  = "test";
															    // When mInput was already cleared by an earlier
															    // quit, the preset string is returned instead.
															    if ( mInput != null )
															        strInput = mInput.getText().toString();
															    
														        mIntent.putExtra( "input", strInput);    
														        // The result has to be set before finish for the
														        // caller to receive it.
														        setResult(RESULT_OK, mIntent);	
														        
																finish( );
																
																// After these are cleared, later updateMessage and
																// CloseActivity calls do nothing and send taps
																// return at once; mMessageList and mInputString keep
																// their values.
																mFace = null;
																mClose = null;
																mSend = null;
																
																mInput = null;
																mShowText = null;
																mChatActivity = null;
																mRoomView = null;
															}
														};
	
	/**
	 * Copies mInputString into the input box and puts the cursor after its last character; it does
	 * nothing if either one is null.
	 */
	private void doInput( )
	{
		if ( ( mInput == null ) || ( mInputString == null ))
		{
			return;
		}
		
		mInput.setText( mInputString );
		mInput.setSelection( mInput.getText( ).length( ), mInput.getText( ).length( ) );
	}
	
	/**
	 * Goes through onBackPressed, so while the grid is open the first call only hides the grid and
	 * a second call is needed to quit.
	 */
	public static void CloseActivity( )
	{
		if ( null != mChatActivity )
		{
			mChatActivity.onBackPressed( );
		}
	}
	
	/**
	 * Posts a message rather than calling doMessage, so a caller on any thread causes a redraw on
	 * the activity's thread; it does nothing when no screen is open.
	 */
	public static void updateMessage( )
	{
		if ( null != mChatActivity )
		{
			mChatActivity.msgHandle.sendEmptyMessage( HANDLE_UPDATE_MESSAGE );
		}
	}
	
	/**
	 * Rebuilds the transcript from scratch: it clears the box, appends each strMsg in list order
	 * with no separator added, then moves the cursor to the end so the newest text is in view.
	 */
	private void doMessage( )
	{
		if ( ( mSend == null ) || ( mInput == null ) || ( mShowText == null ) || ( null == mMessageList ) )
		{
			return;
		}
		
		mShowText.setText( "" );
		
		final int count = mMessageList.size( );

		for ( int i = 0; i < count; i++ )
		{
			mShowText.append( mMessageList.get( i ).strMsg );
		}
		
		mShowText.setSelection( mShowText.getText( ).length( ), mShowText.getText( ).length( ) );
	}
	
	/**
	 * Keeps the cell's ImageView in the recycled view's tag, so getView skips findViewById when it
	 * reuses the view.
	 */
	public static class ViewHolder
	{
		ImageView	emotion;
	}
	
	/**
	 * Grid adapter over the static mEmotions table: one cell per entry, the item is the Emotion
	 * and the id is its position.
	 */
	public static class EmotionAdapter extends BaseAdapter
	{
		
		public LayoutInflater	mInflater;
		
		public EmotionAdapter( Context context )
		{
			mInflater = LayoutInflater.from( context );
		}
		
		public int getCount( )
		{
			return mEmotions.length;
		}
		
		public Object getItem( int position )
		{
			return mEmotions[ position ];
		}
		
		public long getItemId( int position )
		{
			return position;
		}
		
		/**
		 * Inflates a cell only when the grid passes no recycled view; otherwise it reuses the
		 * holder stored in that view's tag.
		 */
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder = null;
			if ( convertView == null )
			{
				convertView = mInflater.inflate( R.layout.emotion_gridview_item, null );
				holder = new ViewHolder( );
				holder.emotion = (ImageView)convertView.findViewById( R.id.imgview_emotion_gridview_item );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder)convertView.getTag( );
			}
			// The image is set on every call, because a recycled cell still shows the image of the
			// position it held before.
			holder.emotion.setImageResource( mEmotions[ position ].nResID );
			
			return convertView;
		}
	}
	
	/**
	 * Back first hides the grid if it is visible; only when the grid is already hidden does it run
	 * the quit handler, which returns the input and finishes.
	 */
	@Override
	public void onBackPressed( )
	{
		if ( mEmotionView != null && mEmotionView.getVisibility( ) == ( View.VISIBLE ) )
		{
			mEmotionView.setVisibility( View.GONE );
		}
		else
		{
			mBtQuitClick.onClick( null );
		}
	}
	
	/**
	 * Returns a copy of content in which each known code is covered by an ImageSpan of its
	 * drawable, leaving the text unchanged; null input gives null. Example: for "hi/:100!", "/:"
	 * is found at 2, the scan reaches "/:100" before "/:10", and the span covers 2 to 7.
	 */
	public SpannableString txtToImg( String content )
	{
		if ( content == null )
			return null;
		
		SpannableString ss = new SpannableString(content);
		
		int starts = 0;
		int ends = 0;
		
		int nIndex = -1;
		
		// starts marks where the next "/:" search begins; it moves one step past each marker
		// found, whether or not a code matched.
		while ( ( nIndex = content.indexOf( "/:", starts ) ) != -1 )
		{
			starts = nIndex;
			
			int nResult = -1;
			int nResID = -1;
			
			// search from the end so longer codes win over their prefixes
			for ( int i = mEmotions.length - 1; i >= 0; --i )
			{
				// Searching from nIndex and then requiring an exact match means the code must
				// begin at the marker itself.
				nResult = content.indexOf( mEmotions[ i ].strDisplayText, nIndex );
				
				if ( nResult != -1 && nResult == nIndex )
				{
					nResID = mEmotions[ i ].nResID;
					ends = nResult + mEmotions[ i ].strDisplayText.length( );
					Log.v( "游戏视图", "textToImg: subString = " + mEmotions[ i ].strDisplayText );
					break;
				}
			}
			
			// A "/:" that no known code follows, such as "/:00", stays as text, and the search
			// resumes one character later.
			if ( nResID == -1 )
			{
				++starts;
				continue;
			}
			
			try
			{
				// If the lookup throws SecurityException or IllegalArgumentException, that code
				// stays as text and the scan goes on.
				Drawable drawable = getResources().getDrawable(nResID);
				if ( drawable != null )
				{
					// A drawable's bounds start empty, so without this it would draw nothing; the
					// intrinsic size shows the image at its natural size.
					drawable.setBounds( 0, 0, drawable.getIntrinsicWidth( ), drawable.getIntrinsicHeight( ) );
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					// With an exclusive-exclusive span, text typed later at either edge is not
					// absorbed into the image.
					ss.setSpan( span, nIndex, ends, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
			}
			catch ( SecurityException e )
			{
				e.printStackTrace( );
			}
			catch ( IllegalArgumentException e )
			{
				e.printStackTrace( );
			}
			
			// Moves only past the marker, not to ends; the next indexOf still finds the following
			// "/:", since each code holds only one.
			starts++;
		}
		
		return ss;
	}
	
}
