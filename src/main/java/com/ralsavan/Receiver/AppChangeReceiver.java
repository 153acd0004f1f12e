/*
 * Redraws the plaza's game list through its static adapter whenever this broadcast arrives, and
 * does nothing while no list adapter exists yet.
 */
package com.ralsavan.Receiver;

import com.ralsavan.ui.TabGameListActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装、卸载、更新广播: 刷新游戏列表中各游戏的安装状态
 */
public class AppChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TabGameListActivity.mListAdapter != null)
			TabGameListActivity.mListAdapter.notifyDataSetChanged();
	}
}
