// Stand-in for the ad SDK's offer wall: a plain list of the offers; a tap opens DetailActivity.
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.AppInfoCache;
import com.nd.dianjin.other.AppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.util.ArrayList;
import java.util.List;

public class OfferAppActivity extends Activity implements AdapterView.OnItemClickListener {

	private static OfferWallStateListener stateListener;
	private final List<AppInfo> offers = new ArrayList<AppInfo>();
	private ArrayAdapter<String> adapter;

	public static void setStateListener(OfferWallStateListener listener) {
		stateListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int oriention = getIntent().getIntExtra("oriention", 2);
		setRequestedOrientation(oriention == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: oriention == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		AppListGateway.refreshAppList(this, 20, DianJinPlatform.REQUEST_ALLAPP, new WebServiceListener<Integer>() {
			@Override
			public void onResponse(int responseCode, Integer total) {
				offers.clear();
				offers.addAll(AppInfoCache.allApps);
				adapter.clear();
				for (AppInfo info : offers) {
					adapter.add(info.getName() + "  " + info.getVersion());
				}
			}
		});
		if (stateListener != null) {
			stateListener.onOfferWallStateChanged(DianJinPlatform.DIANJIN_OFFERWALL_START);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("detail", offers.get(position));
		intent.putExtra("style", getIntent().getIntExtra("style", 0));
		intent.putExtra("oriention", getIntent().getIntExtra("oriention", 2));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (stateListener != null) {
			stateListener.onOfferWallStateChanged(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
		}
		super.onDestroy();
	}
}
