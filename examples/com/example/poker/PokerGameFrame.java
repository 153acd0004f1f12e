// Example game module: the game view inside the room; it shows the scene, game data and chat it receives.
package com.example.poker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.common.struct.ChatMessage;
import com.soltavan.common.struct.User;
import com.soltavan.common.utils.CardControl;
import com.soltavan.common.utils.TimerClock;
import com.soltavan.room.GameFrame;
import com.soltavan.room.RoomMessageActivity;
import com.soltavan.room.VolumeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Game view built in code: a vertical page with four text rows, a selectable hand of cards and
 * four buttons, plus a hidden 48 dp turn clock placed over the page. The room calls the overrides
 * below to deliver the scene, game data, timer ticks and chat.
 */
public class PokerGameFrame extends GameFrame {
	public static final int SUB_C_OUT_CARD = 1;	// cards played, 400/1
	/**
	 * TIMER_TURN is the id passed to setGameTimer and checked in onTimerMessage, and TURN_TIME is
	 * the count the timer starts from.
	 */
	public static final int TIMER_TURN = 1;
	public static final int TURN_TIME = 15;
	/**
	 * Request codes that tell the chat and volume results apart in onActivityResult.
	 */
	static final int REQ_CHAT = 1;
	static final int REQ_VOLUME = 2;

	public final TextView users, info, clock, chat;
	public final CardControl cards;
	/**
	 * The chat history is shared by reference with RoomMessageActivity, and updateMessage appends
	 * to it on the UI thread.
	 */
	final List<ChatMessage> messages = new ArrayList<ChatMessage>();

	public PokerGameFrame(Context context) {
		super(context);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		users = text(page);
		info = text(page);
		clock = text(page);
		chat = text(page);
		RelativeLayout hand = new RelativeLayout(context);
		cards = new CardControl(context, CardControl.MIDDLE);
		cards.setEnableSelect(true);
		cards.setHspace(20);
		hand.addView(cards);
		// Height 0 with weight 1 makes the hand fill the space left between the text rows and the
		// buttons.
		page.addView(hand, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		button(buttons, "准备", new View.OnClickListener() {
			public void onClick(View v) {
				sendUserReady();
			}
		});
		button(buttons, "出牌", new View.OnClickListener() {
			public void onClick(View v) {
				// The shoot buffer is cut to the shoot count so only the selected cards are sent;
				// three selected cards send three bytes.
				outCard(Arrays.copyOf(cards.getShootCard(), cards.getShootcount()));
			}
		});
		button(buttons, "聊天", new View.OnClickListener() {
			public void onClick(View v) {
				// Static fields hand the room and the shared message list to the chat activity
				// before it starts.
				RoomMessageActivity.mRoomView = roomView;
				RoomMessageActivity.mMessageList = messages;
				startActivityForResult(REQ_CHAT, RoomMessageActivity.class);
			}
		});
		button(buttons, "音量", new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(REQ_VOLUME, VolumeActivity.class);
			}
		});
		page.addView(buttons);
		addView(page, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		TimerClock turnClock = new TimerClock(context);
		turnClock.setVisibility(INVISIBLE);
		int size = CardControl.dip2px(context, 48);
		// The clock is added after the page so it draws above it, at a position onSize can change.
		addView(turnClock, new AbsoluteLayout.LayoutParams(size, size, 0, 0));
		setTimerClock(turnClock);
	}

	private TextView text(LinearLayout parent) {
		TextView view = new TextView(getContext());
		parent.addView(view);
		return view;
	}

	private void button(LinearLayout parent, String label, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		parent.addView(button);
	}

	private void outCard(byte[] out) {
		// The turn timer is killed before sending, so a manual play cannot be followed by an
		// automatic one when the count runs out.
		killGameTimer();
		tc.setVisibility(INVISIBLE);
		sendData(SUB_C_OUT_CARD, out);
	}

	@Override
	public boolean OnGameSceneMessage(int cbGameStatus, boolean bLookonUser, byte[] pBuffer, int wDataSize) {
		// the scene: the user id on each chair of the table (0 = free)
		StringBuilder text = new StringBuilder("场景：状态 " + cbGameStatus + "，座位");
		// Reads little-endian 32-bit values in 4-byte steps and ignores any trailing bytes; 10
		// bytes give two values, and 05 00 00 00 reads as 5.
		for (int i = 0; i + 4 <= wDataSize; i += 4)
			text.append(' ').append((pBuffer[i] & 0xFF) | (pBuffer[i + 1] & 0xFF) << 8 | (pBuffer[i + 2] & 0xFF) << 16 | (pBuffer[i + 3] & 0xFF) << 24);
		info.setText(text);
		// Each scene restarts the turn timer for this player's own chair.
		setGameTimer(getMeChairID(), TIMER_TURN, TURN_TIME);
		return true;
	}

	@Override
	public boolean OnGameMessage(int wSubCmdID, byte[] pBuffer, int wDataSize) {
		// game data carries cards: they are shown in the hand
		StringBuilder text = new StringBuilder("游戏消息 " + wSubCmdID + "：");
		for (int i = 0; i < wDataSize; i++)
			text.append(String.format(" %02x", pBuffer[i]));
		info.setText(text);
		// The whole payload goes to the hand, whatever the sub command.
		cards.setCardData(pBuffer, wDataSize);
		return true;
	}

	@Override
	public boolean onTimerMessage(int wChairID, int nTickCount, int nTimerID) {
		clock.setText("定时器 " + nTimerID + "：" + nTickCount);
		// Only the turn timer reaching 0 plays automatically; any other tick just updates the
		// clock text.
		if (nTimerID == TIMER_TURN && nTickCount == 0)
			onAutoOutCard();
		return true;
	}

	/**
	 * An empty play is sent, which passes the turn.
	 */
	@Override
	public void onAutoOutCard() {
		// time is up: pass
		outCard(new byte[0]);
	}

	@Override
	public void onAutoPlay() {
		// Only flips the base class flag; nothing else here reads it.
		m_bAutoPlay = !m_bAutoPlay;
	}

	@Override
	public void updateMessage(final ChatMessage chatmsg) {
		// Posting moves the list and view updates onto the UI thread, since the room may call in
		// from another thread.
		post(new Runnable() {
			public void run() {
				messages.add(chatmsg);
				chat.append(chatmsg.strMsg);
				RoomMessageActivity.updateMessage();
			}
		});
	}

	@Override
	public void UpdateUserInfo() {
		post(new Runnable() {
			public void run() {
				StringBuilder text = new StringBuilder();
				// Walks chairs 0 to m_nGamePlayer - 1, skips empty chairs and brackets this
				// player's name, for example "[ann] bob ".
				for (int i = 0; i < roomView.m_nGamePlayer; i++) {
					User user = getUserData(i);
					if (user != null)
						text.append(i == getMeChairID() ? "[" : " ").append(user.szName).append(i == getMeChairID() ? "]" : " ");
				}
				users.setText(text);
			}
		});
	}

	@Override
	public void updateUserScore(String strScore) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result leaves the chat input and volume settings unchanged.
		if (data == null)
			return;
		if (requestCode == REQ_CHAT) {
			RoomMessageActivity.mInputString = data.getStringExtra("input");
		} else if (requestCode == REQ_VOLUME) {
			// Copies the returned settings into VolumeActivity's static fields; a missing extra
			// means not silent and volume 1.
			VolumeActivity.mBackgroundSlience = data.getBooleanExtra("BackgroundSilence", false);
			VolumeActivity.mEffectSilence = data.getBooleanExtra("EffectSilence", false);
			VolumeActivity.mBackgroundVolumeL = data.getFloatExtra("BackgroundVolumeL", 1);
			VolumeActivity.mBackgroundVolumeR = data.getFloatExtra("BackgroundVolumeR", 1);
			VolumeActivity.mEffectVolumeL = data.getFloatExtra("EffectVolumeL", 1);
			VolumeActivity.mEffectVolumeR = data.getFloatExtra("EffectVolumeR", 1);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	public void LoadResource() {
	}

	@Override
	public void DoSomethingFree() {
		// nothing is held beyond the views; the room may call this from its socket thread
	}

	@Override
	public GameFrame startGameView(Context context) {
		// This frame is itself the game view, so no new view is made.
		return this;
	}

	@Override
	public void onSize() {
		// the turn clock shows beside each view chair, left to right across the frame
		for (int i = 0; i < m_ptTimer.length; i++) {
			// Chairs fall into four columns at mid height: with a width of 800, chair 1 sits at x
			// 200, and chair 5 also sits at x 200.
			m_ptTimer[i][0] = getWidth() * (i % 4) / 4;
			m_ptTimer[i][1] = getHeight() / 2;
		}
	}
}
