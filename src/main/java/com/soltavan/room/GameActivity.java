package com.soltavan.room;

import android.app.Activity;

/**
 * 顶层游戏类
 * 这个类是所有游戏的入口购类，所有游戏都需要继承于这个类，处理与游戏自身有关的事件，不应与任何游戏界面有关。
 */
public abstract class GameActivity extends Activity {
	/**
	 * 游戏信息的包名
	 */
	private String listPackageName;
	/**
	 * 游戏信息的类名
	 */
	private String listClassName;
	/**
	 * 获取游戏信息的包名
	 * @return
	 */
	public String getListPackageName() {
		return listPackageName;
	}
	/**
	 * 设置游戏信息的包名
	 * @param listPackageName 包名
	 */
	public void setListPackageName(String listPackageName) {
		this.listPackageName = listPackageName;
	}
	/**
	 * 获取游戏信息的类名
	 * @return
	 */
	public String getListClassName() {
		return listClassName;
	}
	/**
	 * 设置游戏信息的类名
	 * @param listClassName 类
	 */
	public void setListClassName(String listClassName) {
		this.listClassName = listClassName;
	}
	/**
	 * 登录成功后回调
	 */
	public void onLogonSuccess(){
		
	}
	
	/**
	 * Like onLogonSuccess, this is an empty hook that does nothing unless a subclass overrides it.
	 */
	public void onLogonFailed(){
		
	}
}
