/*
 * Backs a two-level expandable list whose groups are only the game types that have had at least
 * one kind added, and whose children are per-kind hash maps. SetGameType loads a copied type
 * catalogue and clears everything else. AddGameKind then files each kind under its type, creating
 * the displayed group on first use. mDisplayTypeList and mGameKindList stay aligned by position,
 * one entry per group. SetDownloadUpdate keeps per-kind progress that getChildView shows as a seek
 * bar, with -5 meaning no download.
 */
package com.ralsavan.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltavan.plaza.cmd.TAG_GP_GameType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<TAG_GP_GameType> mGameTypeList;//游戏大类列表
	private List<TAG_GP_GameType> mDisplayTypeList;//显示中的游戏大类列表
	private List<DownloadInfo> mDownloadInfo;//下载进度列表
	private List mExpandedFlag;//标示对应展开组是否已经被展开
	private List<List<HashMap<String, Object>>> mGameKindList;
	//每一项对应一个显示中的游戏大类,其中为该大类下的游戏小类列表
	private Bitmap mIconExpanded_Y, mIconExpanded_N;
	private Bitmap mGameIcon;

	public ExpandListAdapter(Context context) {
		mContext = context;
		mGameTypeList = new ArrayList<TAG_GP_GameType>();
		mDisplayTypeList = new ArrayList<TAG_GP_GameType>();
		mDownloadInfo = new ArrayList<DownloadInfo>();
		mExpandedFlag = new ArrayList();
		mGameKindList = new ArrayList<List<HashMap<String, Object>>>();
		mGameIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.iconnogame);
		mIconExpanded_Y = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.expandyes);
		mIconExpanded_N = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.expandno);
	}

	/**
	 * Empties every list, download progress included, so getGroupCount returns 0 until kinds are
	 * added again.
	 */
	public void Reset() {
		this.mGameTypeList.clear();
		this.mDisplayTypeList.clear();
		this.mGameKindList.clear();
		this.mExpandedFlag.clear();
		this.mDownloadInfo.clear();
	}

	/**
	 * Keeps one progress entry per kind: an unknown kind is appended, a known one is updated, and
	 * progress -5 removes it instead; -5 for an unknown kind changes nothing. E.g. (7,40) adds an
	 * entry, (7,80) updates it, (7,-5) removes it. Each change calls notifyDataSetChanged so
	 * visible seek bars redraw.
	 */
	public void SetDownloadUpdate(int kindID, int progress) {
		int i = 0;
		for (i = 0; i < mDownloadInfo.size(); i++) {
			if (kindID == mDownloadInfo.get(i).kindID) {
				if (progress == -5)
					mDownloadInfo.remove(i);
				else
					mDownloadInfo.get(i).progress = progress;
				notifyDataSetChanged();
				return;
			}
		}
		if (progress != -5) {
			DownloadInfo download = new DownloadInfo();
			download.kindID = kindID;
			download.progress = progress;
			mDownloadInfo.add(download);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the catalogue with copies of the first nTypeCount entries, so gameType must hold at
	 * least that many. A null list or a count of zero or less leaves the adapter as it was. The
	 * Reset call also drops all displayed groups and kinds, which must then be added again.
	 */
	public void SetGameType(List<TAG_GP_GameType> gameType, int nTypeCount) {
		if (gameType != null && nTypeCount > 0) {
			this.Reset();
			for (int i = 0; i < nTypeCount; i++) {
				TAG_GP_GameType newGameType = new TAG_GP_GameType();
				newGameType.CopyData(gameType.get(i));
				this.mGameTypeList.add(newGameType);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Files one kind under the group matching its "typeid", searching displayed groups first, then
	 * promoting a catalogue type to a new group at the end. A kind whose type is in neither list
	 * is ignored. Its entries are copied into a fresh map, so later changes to the caller's map do
	 * not show in the list.
	 */
	public void AddGameKind(HashMap<String, Object> gameKind) {
		if (gameKind != null && mGameTypeList != null) {
			int i = 0;
			int nTypeIndex = -1;
			HashMap<String, Object> newGameKind = null;
			List<HashMap<String, Object>> GameKindList = null;
			for (i = 0; i < mDisplayTypeList.size(); i++) {
				if ((Integer) gameKind.get("typeid") == mDisplayTypeList.get(i).wTypeID) {
					nTypeIndex = i;
					GameKindList = mGameKindList.get(i);
					break;
				}
			}
			if (nTypeIndex == -1) {
				for (i = 0; i < mGameTypeList.size(); i++) {
					if (mGameTypeList.get(i).wTypeID == (Integer) gameKind.get("typeid")) {
						TAG_GP_GameType gameType = new TAG_GP_GameType();
						gameType.CopyData(mGameTypeList.get(i));
						mDisplayTypeList.add(gameType);
						// The new group takes the last index, keeping mDisplayTypeList,
						// mGameKindList and mExpandedFlag aligned by position.
						nTypeIndex = mDisplayTypeList.size() - 1;
						GameKindList = new ArrayList<HashMap<String, Object>>();
						newGameKind = new HashMap<String, Object>();
						// The fresh map is already the new group's first child here, so the block
						// below must not add it a second time.
						GameKindList.add(newGameKind);
						mGameKindList.add(GameKindList);
						mExpandedFlag.add(true);
						break;
					}
				}
			}
			if (GameKindList != null) {
				if (newGameKind == null) {
					newGameKind = new HashMap<String, Object>();
					GameKindList.add(newGameKind);
				}
				newGameKind.putAll(gameKind);
				notifyDataSetChanged();
			}
		}
	}

	public int getGroupCount() {
		// 返回一级列表的个数
		return mGameKindList.size();
	}

	public int getChildrenCount(int groupPosition) {
		// 返回每个二级列表的个数

		return mGameKindList.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		// 返回一级列表的单个item（返回的是对象）
		return mDisplayTypeList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		// 返回二级列表中的单个item
		return mGameKindList.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		// 返回一级列表item的ID
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// 返回二级列表中item的iD
		return childPosition;
	}

	public boolean hasStableIds() {
		// 一级列表中的每一个组条目的iD是否绑定被绑定，返回true
		return true;
	}

	/**
	 * Holders are cached in each row's tag so rebinding a recycled row skips the findViewById
	 * calls.
	 */
	static class ViewHolder {
		ImageView expandedFlag;
		TextView titleText;
	}

	static class GameKindViewHolder {
		ImageView gameIcon;
		TextView gameTitle;
		TextView playerCount;
		SeekBar gameDownload;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder groupViewHolder;
		View v;

		if (convertView == null) { // 优化性能，避免重绘
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.gametypelist_item, null);

			// 把引用赋给vh
			groupViewHolder = new ViewHolder();
			groupViewHolder.expandedFlag = (ImageView) v
					.findViewById(R.id.expandedFlag);
			groupViewHolder.titleText = (TextView) v
					.findViewById(R.id.expandedTitle);
			// Styling is set only when a row is inflated; a recycled row keeps it.
			groupViewHolder.titleText.getPaint().setFakeBoldText(true);
			groupViewHolder.titleText.setTextSize(20);
			groupViewHolder.titleText.setTextColor(Color.WHITE);
			v.setTag(groupViewHolder);
		} else {
			v = convertView;
			groupViewHolder = (ViewHolder) v.getTag();
		}

		// The icon follows the list's current expanded state each time the row is bound.
		groupViewHolder.expandedFlag
				.setImageBitmap(isExpanded ? mIconExpanded_Y : mIconExpanded_N);
		groupViewHolder.titleText
				.setText(mDisplayTypeList.get(groupPosition).strTypeName);

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GameKindViewHolder childViewHolder;
		View v;
		if (convertView == null) { // 优化性能，避免重绘
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.gamekindlist_item, null);

			// 把引用赋给vh
			childViewHolder = new GameKindViewHolder();
			childViewHolder.gameIcon = (ImageView) v
					.findViewById(R.id.gameIcon);
			childViewHolder.gameTitle = (TextView) v
					.findViewById(R.id.gameTitle);
			childViewHolder.playerCount = (TextView) v
					.findViewById(R.id.playerCount);
			childViewHolder.gameDownload = (SeekBar) v
					.findViewById(R.id.gameDownload);
			childViewHolder.gameTitle.setTextColor(Color.BLACK);
			childViewHolder.playerCount.setTextColor(Color.BLACK);
			v.setTag(childViewHolder);
		} else {
			v = convertView;
			childViewHolder = (GameKindViewHolder) v.getTag();
		}

		HashMap<String, Object> gameKind = mGameKindList.get(groupPosition)
				.get(childPosition);
		if (gameKind != null) {
			// -5 表示该游戏没有正在进行的下载
			int nDownloadProgress = -5;
			// Looks up this child's "kindid" among the download entries; the first match supplies
			// the seek bar's progress.
			for (int i = 0; i < mDownloadInfo.size(); i++) {
				if (mDownloadInfo.get(i).kindID == (Integer) gameKind
						.get("kindid")) {
					nDownloadProgress = mDownloadInfo.get(i).progress;
					break;
				}
			}
			if (nDownloadProgress != -5) {
				childViewHolder.gameDownload.setVisibility(View.VISIBLE);
				childViewHolder.gameDownload.setProgress(nDownloadProgress);
			} else
				childViewHolder.gameDownload.setVisibility(View.GONE);
			// "ItemTitle" and "ItemText" come from the map filed by AddGameKind.
			String strTitle = (String) gameKind.get("ItemTitle");
			childViewHolder.gameTitle.setText(strTitle);
			CharSequence strPlayer = (CharSequence) gameKind.get("ItemText");
			childViewHolder.playerCount.setText(strPlayer);
			Drawable drawable = null;
			PackageManager packManager = mContext.getPackageManager();
			// This is the same map as gameKind, fetched again through getChild.
			HashMap<String, Object> gameinfo = (HashMap<String, Object>) this
					.getChild(groupPosition, childPosition);
			try {
				String strPackName = (String) gameinfo.get("gamepack");
				// When a "gamepack" entry exists, the icon comes from that activity, with its
				// package from GameMainActivity.getPackageName. A missing entry or
				// NameNotFoundException falls back to the iconnogame bitmap.
				if (strPackName != null) {
					ComponentName comName = new ComponentName(
							GameMainActivity.getPackageName(strPackName),
							strPackName);
					drawable = packManager.getActivityIcon(comName);
				}
			} catch (NameNotFoundException e) {
				drawable = null;
				e.printStackTrace();
			}
			if (drawable == null)
				drawable = new BitmapDrawable(mGameIcon);
			childViewHolder.gameIcon.setImageDrawable(drawable);
		}

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 设置子条目是否可选中
		return true;
	}

	/**
	 * One download in progress: its kind id and the last progress reported for it.
	 */
	class DownloadInfo {
		public DownloadInfo() {
		}

		public int kindID;
		public int progress;
	}
};
