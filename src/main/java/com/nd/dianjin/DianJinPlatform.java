/*
 * Static entry point of the offer-wall SDK. initialize keeps the given context in mContext and
 * reads an optional integer channel from the manifest meta-data into ConfigManager, along with the
 * app id and key. It then starts PackageChangedService, fills ActionConstants with paths built
 * from the package name, and registers the shared DownloadReceiver. destroy takes no context and
 * undoes those steps through the stored mContext, so it only works after initialize. The remaining
 * methods either start OfferAppActivity with its options packed as enum ordinals, hand listeners
 * to static setters, or build a balance or consume request and send it through a new
 * RequestHelper.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.other.AdManager;
import com.nd.dianjin.other.ServiceManager;
import com.nd.dianjin.other.ActionConstants;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.BaseRequest;
import com.nd.dianjin.other.ConsumeRequest;
import com.nd.dianjin.other.BalanceRequest;
import com.nd.dianjin.other.ConfigManager;
import com.nd.dianjin.other.RequestHelper;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;

/**
 * 积分墙界面入口类
 * 
 */
public class DianJinPlatform {

    /** 软件 */
    public static final int REQUEST_SOFTWARE = 1;

    /** 游戏 */
    public static final int REQUEST_GAME = 2;

    /** 所有 */
    public static final int REQUEST_ALLAPP = 0;

    /** 程序上下文 */
    public static Context mContext;

    /**
     * 积分墙打开方式
     * 
     */
    public static enum Oriention {
        /** 横屏 */
        LANDSCAPE,
        /** 竖屏 */
        PORTRAIT,
        /** 跟随系统 */
        SENSOR
    }

    /**
     * 积分墙打开的样式
     * 
     */
    public static enum OfferWallStyle {
        /** 蓝色样式 */
        BLUE,
        /** 褐色样式 */
        BROWN,
        /** 粉色样式 */
        PINK,
        /** 橘色样式 */
        ORANGE
    }

    /**
     * 积分墙关闭与打开的状态值
     */
    public static final byte DIANJIN_OFFERWALL_DESTROY = 0;
    public static final byte DIANJIN_OFFERWALL_START = 1;
    
    /** SDK执行正常返回值 */
    public static final int DIANJIN_SUCCESS = 0;
    
    /** SDK执行失败返回值 */
    public static final int DIANJIN_ERROR = -1;
    
    /** 请求消费失败*/
    public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
    
    /** 余额不足*/
    public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
    
    /** 账户不存在*/
    public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
    
    /** 订单号重复*/
    public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
    
    /** 订单交易金额超过限定额度*/
    public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
    
    /** 返回的订单号不存在*/
    public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;
    
    /** 获取点金平台积分余额查询失败 */
    public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;

    /** 应用激活成功 */
    public static final short APP_ACTIVATED_SUCESS = 7;

    /** 应用激活失败 */
    public static final short APP_ACTIVATED_ERROR = 8;

    /** 应用重复激活 */
    public static final short APP_ACTIVATED_DUPLICATION = 9;

    /**
     * SDK初始化方法
     * 
     * @param context
     *            上下文
     * @param appId
     *            应用在积分墙中的ID
     * @param appKey
     *            应用的密钥
     */
    public static void initialize(Context context, int appId, String appKey) {

        // Kept in a static field because destroy(), which has no context parameter, stops the
        // service and unregisters the receiver through this same object.
        mContext = context;
        
        // Any failure while reading the package info is printed and swallowed, so the app id, key,
        // service and receiver setup below still runs without a channel.
        try {
            
            PackageManager packageManager = mContext.getPackageManager();
            
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            
            String channel = null;
            try {
                // A missing key leaves the channel null. A missing metaData bundle throws, and the
                // catch turns that into "no channel".
                if (ai.metaData.containsKey("dianjin_channel")) {
                    // The meta-data value is read as an int and turned into its decimal string;
                    // for example, a value of 1002 gives "1002".
                    channel = String.valueOf(ai.metaData.getInt("dianjin_channel"));
                }
            } catch (Exception e) {
                //没有meta-data时忽略，不获取channel值
            }
            
            Logger.log("channel", "channel=" + channel);
            
            /*
             *  如果存在channel值，则设置channel， 
             *  如果不存在，则不设置，仍然使用默认值,不影响后续的执行流程
             */
            if (!TextUtils.isEmpty(channel)) {
                // A missing key leaves channel null, and TextUtils.isEmpty(null) is true, so
                // ConfigManager keeps whatever channel it already holds.
                ConfigManager.setChannel(channel);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // These steps sit outside the try block, so they run even when reading the meta-data
        // failed.
        ConfigManager.setAppId(appId);
        ConfigManager.setAppSecret(appKey);
        RequestHelper.resetSessionValid();

        // The service is started with an explicit component intent, and destroy stops it with a
        // matching one.
        mContext.startService(new Intent(mContext, PackageChangedService.class));
        ActionConstants.packageName = context.getPackageName();
        // For example, package com.example.app gives data/data/com.example.app/favrite.nd.
        ActionConstants.favoritePath = "data/data/" + ActionConstants.packageName + File.separator
                + "favrite.nd";
        
        AdManager.init();
        // This runs last, after ActionConstants and AdManager have been set up.
        registerDownLoadReceiver(context);
    }

    /**
     * The receiver is the DownloadReceiver singleton, registered on the caller's context for
     * DOWNLOAD_ACTION only. destroy unregisters it from mContext, which is that same context.
     */
    private static void registerDownLoadReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadReceiver.DOWNLOAD_ACTION);
        context.registerReceiver(DownloadReceiver.getInstance(), filter);
    }

    /**
     * 设置当某个应用被激活之后，将要调用的回调接口
     * 
     * @param activatedListener
     *            应用激活回调
     */
    public static void setAppActivatedListener(AppActivatedListener activatedListener) {
        PackageChangedBroadcastReceiver.setListener(activatedListener);
    }

    /**
     * 结束所有和积分墙相关的操作
     */
    public static void destroy() {
        // Undoes initialize in this order: stop the service, stop ServiceManager, release
        // AdManager, and finally unregister the singleton receiver.
        mContext.stopService(new Intent(mContext, PackageChangedService.class));
        ServiceManager.getInstance().stop();
        AdManager.release(mContext);
        mContext.unregisterReceiver(DownloadReceiver.getInstance());
    }

    // ////////////////////////////////////接口//////////////////////////////////////////////

    /**
     * 显示积分墙，调用此API开始显示积分墙
     * 
     * @param context
     *            上下文对象
     * @param oriention
     *            积分墙的屏幕方向 {@link Oriention}
     */
    public static void showOfferWall(Context context, Oriention oriention) {
        Intent intent = new Intent(context, OfferAppActivity.class);
        // The orientation travels as its ordinal (LANDSCAPE 0, PORTRAIT 1, SENSOR 2), so
        // reordering the enum changes what OfferAppActivity receives. A null orientation throws
        // NullPointerException here.
        intent.putExtra("oriention", oriention.ordinal());
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示积分墙，调用此API开始显示积分墙
     * 
     * @param context
     *            上下文对象
     * @param oriention
     *            积分墙的屏幕方向 {@link Oriention }
     * @param style
     *            积分墙的界面样式 {@link OfferWallStyle }
     */
    public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
        Intent intent = new Intent(context, OfferAppActivity.class);
        intent.putExtra("oriention", oriention.ordinal());
        // The style is also sent as an ordinal (BLUE 0, BROWN 1, PINK 2, ORANGE 3).
        // OfferBanner.BackgroundStyle orders ORANGE before PINK, so the two enums do not share
        // ordinals.
        intent.putExtra("style", style.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置积分墙打开与关闭状态的回调接口。
     * 
     * @param listener  积分墙状态回调
     * @see OfferWallStateListener 
     */
    public static void setOfferWallStateListener(OfferWallStateListener listener) {
        // The listener is passed to a static setter on OfferAppActivity rather than stored in this
        // class.
        OfferAppActivity.setStateListener(listener);
    }
    
    /**
     * 查询余额
     * 
     * @param context  上下文环境
     * @param listener  用于开发者接收回调返回值
     * @see WebServiceListener
     */
    public static void getBalance(Context context, WebServiceListener<Float> listener) {
        // Builds a balance request with command id 2005 and protocol version 2. A new
        // RequestHelper sends it, and the Float result reaches the listener.
        BaseRequest request = new BalanceRequest(context);
        request.setCommandId((short) 2005);
        request.setProtocolVersion((byte) 2);
        RequestHelper requestHelper = new RequestHelper();
        Logger.log("threadid", "SDK中的getBalance--threadid--->" + Thread.currentThread().getId());
        requestHelper.send(context, request, listener);
    }
    
    /**
     * 请求消费接口。
     * 
     * @param context 上下文环境
     * @param amount  消费金额
     * @param listener 用于开发者接收回调返回值
     *  
     * @see WebServiceListener
     */
    public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
        // Builds a consume request from the given amount plus a fixed order serial and a quantity
        // of 10000, with command id 2006 and protocol version 2. It is sent the same way as
        // getBalance, and the result reaches the listener as an Integer.
        ConsumeRequest request = new ConsumeRequest(context);
        request.setOrderSerial("123");
        request.setAmount(amount);
        request.setQuantity(10000);
        request.setCommandId((short) 2006);
        request.setProtocolVersion((byte) 2);
        RequestHelper requestHelper = new RequestHelper();
        requestHelper.send(context, request, listener);
    }
}
