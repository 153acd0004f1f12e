/*
 * A banner view that rotates advertised apps inside a ViewAnimator holding two BannerView
 * children. Each constructor gets its interval, transition, request type and colors, either from
 * XML attributes or from its arguments, then calls initView. initView builds the animation maps,
 * the IntentFilter and a BannerRotateHandler, and finally lays out the views. BannerRotateHandler,
 * BannerRequestListener and BannerReceiver are each built around this banner, and they work
 * through its public fields and final methods such as startTimer, sendRequestOnlyOnce, getAppBean
 * and downLoadInfoShow. Attaching to and detaching from the window registers and unregisters the
 * receiver, and window visibility starts or stops the delayed MSGID_FLIPAD message.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AdManager;
import com.nd.dianjin.other.AppInfoCache;
import com.nd.dianjin.other.ActionConstants;
import com.nd.dianjin.other.DrawableCache;
import com.nd.dianjin.other.AnimationFactory;
import com.nd.dianjin.other.AppInfo;
import com.nd.dianjin.other.PackageInstaller;
import com.nd.dianjin.other.ImageDownloader;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.AppListGateway;
import com.nd.dianjin.other.BannerReceiver;
import com.nd.dianjin.other.BannerRotateHandler;
import com.nd.dianjin.other.BannerRequestListener;
import com.nd.dianjin.utility.BannerColorConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The banner's displayed height is fixed at 70dp by layoutBannerView. maxWidth and maxHeight only
 * cap the measure specs that are passed on to RelativeLayout.
 */
public class OfferBanner extends RelativeLayout {

    /** 翻动轮播广告 */
    private final int MSGID_FLIPAD = 1;

    /** TAG */
    public String TAG = "OfferBanner";

    /** 默认上下文 */
    public Context mContext;

    /** 广告条切换容器 */
    public ViewAnimator viewAnimator;

    /** 进行数据和界面展示的桥梁 */
    public Handler handler;

    /** 判断广告栏是否正在显示 */
    public boolean isBannerViewVisible = false;

    /** 是否已发出请求，正在等待返回数据 */
    public boolean requestWaitFlag = false;

    /** 起始条目位置 */
    public int START_INDEX = 0;

    /** 每页长度 */
    private int PAGE_SIZE = 10;

    /** 广告卷轴切换间隔 */
    public int refreshInterval = 5000;

    /** 默认刷新时间 */
    private final int DEFAULT_REFRESHINTERVAL = 5000;

    /** 最大宽度 */
    private int maxWidth = 0;

    /** 最大高度 */
    private int maxHeight = 0;

    /** 进入动画集合 */
    private HashMap<AnimationType, AnimationSet> animationInMap = new HashMap<AnimationType, AnimationSet>();

    /** 退出动画集合 */
    private HashMap<AnimationType, AnimationSet> animationOutMap = new HashMap<AnimationType, AnimationSet>();

    /** 背景广告条view */
    public BannerView bannerViewBackground;

    /** 前景广告条view */
    public BannerView bannerViewForeground;

    /** 广告条动画效果 */
    public static enum AnimationType {
        /** 向上动画 */
        ANIMATION_PUSHUP,
        /** 向左动画 */
        ANIMATION_PUSHLEFT,
        /** 渐变动画 */
        ANIMATION_FADE,
        /** 太空动画 */
        ANIMATION_HYPERSPACE
    }

    /**背景填充样式 */
    public static enum BackgroundStyle {
        /** 蓝色样式 */
        BLUE,
        /** 褐色样式 */
        BROWN,
        /** 橘色样式 */
        ORANGE,
        /** 粉色样式 */
        PINK
    }

    /**
     * Holds REQUEST_ALLAPP (0), REQUEST_SOFTWARE (1) or REQUEST_GAME (2). It chooses which
     * AppInfoCache list getAppBean and getTotalNum read, and it is sent with each list request.
     * Constructors without a type argument leave it at 0.
     */
    public int mRequestType = 0;

    public WeakReference<Activity> activityReference;

    /**
     * Must be non-null before initView runs, because addBackgroundView reads its background color
     * and style. Every constructor assigns it before calling initView.
     */
    public BannerColorConfig colorConfig;

    /**
     * The order of steps matters here. prepareColor must run before initView, which reads
     * colorConfig. initView must run before setAnimationType, which uses the viewAnimator created
     * in layoutBannerView. The transition attribute indexes AnimationType (0 PUSHUP, 1 PUSHLEFT, 2
     * FADE, 3 HYPERSPACE) and defaults to 0; a value outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public OfferBanner(Context context, AttributeSet set) {
        super(context, set);
        
        // Custom attributes are looked up under the platform's apk res namespace prefix followed
        // by this app's package name. Layout XML must declare them under that prefix, or each one
        // falls back to its default.
        String namespace = getNameSpace(context);
        mContext = context;
        //设置颜色值
        prepareColor(namespace, set);
        
        //初始化视图
        initView();

        //广告轮播时间间隔
        int interval = set.getAttributeUnsignedIntValue(namespace, "refresh_interval",
                DEFAULT_REFRESHINTERVAL);
        // The interval has a floor of 5000 ms. For example, 3000 becomes 5000 and 8000 stays 8000.
        refreshInterval = interval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : interval;
        
        //动画轮播效果 
        AnimationType animationType = AnimationType.values()[set.getAttributeIntValue(namespace,
                "transition", 0)];

        //获取请求类型
        int type = set.getAttributeUnsignedIntValue(namespace, "request_type", 0);
        // Values outside 0..2 fall back to all apps. For example, 2 stays 2 and 5 becomes 0.
        mRequestType = type <= DianJinPlatform.REQUEST_GAME && type >= DianJinPlatform.REQUEST_ALLAPP
                ? type : DianJinPlatform.REQUEST_ALLAPP;
        
        //设置动画轮播效果
        setAnimationType(animationType);
    }

    /**
     * 轮播广告条，初始化轮播参数
     * 
     * @param context
     *            上下文对象
     * @param interval
     *            广告轮播时间间隔
     * @param animationType
     *            轮播动画效果 {@link AnimationType}
     * @param colorConfig
     *            颜色配置封装类
     */
    public OfferBanner(Context context, int interval, AnimationType animationType,
            BannerColorConfig colorConfig) {
        // This constructor leaves mRequestType at REQUEST_ALLAPP. It stores colorConfig before
        // initView because the background view is colored from it.
        super(context);
        mContext = context;
        this.colorConfig = colorConfig;

        //初始化视图
        initView();

        //设置轮播时间间隔
        refreshInterval = interval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : interval;

        //设置动画轮播效果
        setAnimationType(animationType);
    }
    
    /**
     * 轮播广告条，初始化轮播参数
     * 
     * @param context
     *            上下文对象
     * @param interval
     *            广告轮播时间间隔
     * @param animationType
     *            轮播动画效果
     * @param colorConfig
     *            颜色配置封装类
     * @param type
     *            获取数据的类型
     */
    public OfferBanner(Context context, int interval, AnimationType animationType,
            BannerColorConfig colorConfig, int type) {
        // Same as the four-argument constructor, except the type is clamped into 0..2, with
        // anything else becoming REQUEST_ALLAPP.
        super(context);
        mContext = context;
        this.colorConfig = colorConfig;

        //初始化视图
        initView();

        //设置轮播时间间隔
        refreshInterval = interval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : interval;

        //设置数据请求类型
        mRequestType = type <= DianJinPlatform.REQUEST_GAME && type >= DianJinPlatform.REQUEST_ALLAPP
                ? type : DianJinPlatform.REQUEST_ALLAPP;

        //设置动画轮播效果
        setAnimationType(animationType);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The maps are empty when this is first called from a constructor. The check keeps a
        // repeated call from rebuilding the animations.
        if (animationInMap.size() == 0) {

            //初始化动画效果
            initBannerAnimationIn();
            // Both maps are keyed by the same four types, so setAnimationType always gets a
            // matching in/out pair.
            initBannerAnimationOut();
        }

        //设置各种参数
        initialize();

        // Must come after initialize, because the two BannerViews are built with the handler that
        // initialize creates.
        layoutBannerView();
    }

    /**
     * 准备颜色值
     * 
     * @param namespace
     *            项目的命名空间
     * @param set
     *            自定义属性集合
     */
    private void prepareColor(String namespace, AttributeSet set) {
        // Each attribute falls back to the default passed in its call when the XML does not set
        // it.
        colorConfig = new BannerColorConfig();
        
        int backgroundcolor = set.getAttributeUnsignedIntValue(namespace, "background_color",
                1471409);
        colorConfig.setBackgroundColor(backgroundcolor);
        
        int nameColor = set.getAttributeUnsignedIntValue(namespace, "name_color",
                -1);
        colorConfig.setNameColor(nameColor);
        
        int detailColor = set.getAttributeUnsignedIntValue(namespace, "content_color",
                16777062);
        colorConfig.setDetailColor(detailColor);

        //获取渐变样式
        int backgroundStyleInt = set.getAttributeIntValue(namespace, "background_drawable", -1);
        // An absent background_drawable reads as -1 and leaves the style null, so only the solid
        // color is used. Otherwise the value indexes BackgroundStyle: 0 BLUE, 1 BROWN, 2 ORANGE, 3
        // PINK.
        if (backgroundStyleInt != -1) {
            colorConfig.setBackgroundStyle(BackgroundStyle.values()[backgroundStyleInt]);
        }
        
        int versionColor = set.getAttributeUnsignedIntValue(namespace, "version_color",
                -1);
        colorConfig.setAppVersionColor(versionColor);
    }

    /**
     * 广告图标进入动画
     */
    private void initBannerAnimationIn() {
        animationInMap.put(AnimationType.ANIMATION_FADE, AnimationFactory.fadeIn(mContext));
        animationInMap.put(AnimationType.ANIMATION_HYPERSPACE,
                AnimationFactory.hyperspaceIn(mContext));
        animationInMap.put(AnimationType.ANIMATION_PUSHLEFT, AnimationFactory.pushLeftIn(mContext));
        animationInMap.put(AnimationType.ANIMATION_PUSHUP, AnimationFactory.pushUpIn(mContext));
    }

    /**
     * 广告图标退出动画
     */
    private void initBannerAnimationOut() {
        animationOutMap.put(AnimationType.ANIMATION_FADE, AnimationFactory.fadeOut(mContext));
        animationOutMap.put(AnimationType.ANIMATION_HYPERSPACE,
                AnimationFactory.hyperspaceOut(mContext));
        animationOutMap.put(AnimationType.ANIMATION_PUSHLEFT, AnimationFactory.pushLeftOut(mContext));
        animationOutMap.put(AnimationType.ANIMATION_PUSHUP, AnimationFactory.pushUpOut(mContext));
    }

    /**
     * 设置广告轮播效果参数
     * 
     * @param animationType
     *            轮播效果类型
     */
    public void setAnimationType(AnimationType animationType) {
        // Both maps hold all four types, so any non-null type yields an animation pair. A null
        // type gets null from both maps and clears the transitions.
        viewAnimator.setInAnimation(animationInMap.get(animationType));
        viewAnimator.setOutAnimation(animationOutMap.get(animationType));
    }

    /**
     * 当OfferBanner界面被销毁时 将该View所在的Activity对下载状态的监听移除 取消广播接收器注册 取消定时器
     */
    @Override
    protected void onDetachedFromWindow() {
        // mContext is cast to Activity, so the banner must be built with an Activity context.
        // Download listeners are removed by that Activity's class name, the same key
        // downLoadInfoShow and registerShowView register them under.
        super.onDetachedFromWindow();
        Logger.log(TAG, "onDetachedFromWindow方法");
        Activity activity = (Activity) mContext;
        DownloadReceiver.getInstance().unregister(activity.getClass().getName());
        // This pairs with the registerReceiver call in onAttachedToWindow().
        getContext().unregisterReceiver(receiver);
        cannelTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        // The receiver stays registered only while the view is attached, matching the unregister
        // call in onDetachedFromWindow.
        super.onAttachedToWindow();
        // Each banner registers its own receiver here, and onDetachedFromWindow removes it.
        getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * 当广告条所在窗口的可见性变化时的回调函数
     * 
     * @param visibility
     *            可见状态 {@link View#VISIBLE} {@link View#INVISIBLE} {@link View#GONE}
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // On becoming visible, pendingApkPath is cleared first. If the app currently shown is
        // already installed, the current view is refilled and a flip is queued with no delay, and
        // the method returns before marking the banner visible. Otherwise the banner is marked
        // visible and the next flip is scheduled after refreshInterval, unless
        // AdManager.bannerPaused is set.
        if (visibility == View.VISIBLE) {
            
            PackageInstaller.pendingApkPath = null;
            BannerView bannerViewForeground = (BannerView) viewAnimator.getCurrentView();
            
            if (bannerViewForeground.getAppInfo() != null) {
                String packageName = bannerViewForeground.getAppInfo().getPackageName();

                if (packageName != null
                        && PackageInstaller.isPackageInstalled(getContext(), packageName)) {
                    
                    //当前要显示的应用已经安装
                    AppInfo appInfo = bannerViewForeground.getAppInfo();
                    if (appInfo == null) {
                        appInfo = new AppInfo();
                        appInfo.setName("星辰广告平台");
                        appInfo.setVersion("精彩应用，立即体验");
                    }
                    
                    bannerViewForeground.addAppInfo(appInfo, colorConfig);
                    startTimer(0);
                    return;
                }
            }

            isBannerViewVisible = true;
            handler.removeMessages(MSGID_FLIPAD);
            if (!AdManager.bannerPaused) {
                startTimer(refreshInterval);
            }

        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Hidden or gone: the banner is marked not visible and any pending flip is dropped, so
            // no rotation runs while it is off screen.
            isBannerViewVisible = false;
            cannelTimer();
        }
    }
    
    /**
     * 初始化
     */
    protected void initialize() {

        // Called from initView before layoutBannerView. The filter and handler must exist by the
        // time the children are built and the view is attached.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        //监听屏幕是否解锁
        intentFilter = new IntentFilter();
        // ACTION_USER_PRESENT is broadcast when the user unlocks the device. The second action is
        // ActionConstants.packageName, which DianJinPlatform.initialize sets, so that should run
        // before any banner is constructed.
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(ActionConstants.packageName);

        // The handler is created here so both BannerViews can be handed it in layoutBannerView.
        setupAdMsgHanlder();
    }

    /**
     * The foreground view gets the handler but no background color of its own.
     */
    @SuppressWarnings("deprecation")
    private void addForegroundView(ViewAnimator viewAnimator) {
        //初始化前景广告条
        bannerViewForeground = new BannerView(mContext, handler);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bannerViewForeground.setLayoutParams(linearLayoutParams);
        viewAnimator.addView(bannerViewForeground);
    }

    @SuppressWarnings("deprecation")
    private void addBackgroundView(ViewAnimator viewAnimator) {
        bannerViewBackground = new BannerView(mContext, handler);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bannerViewBackground.setLayoutParams(linearLayoutParams);

        //填充背景色
        bannerViewBackground.setBackgroundColor(colorConfig.getBackgroundColor());

        // A non-null style replaces the solid color just set with a drawable looked up through
        // DrawableCache.
        if (colorConfig.getBackgroundStyle() != null) {
            bannerViewBackground.setBackgroundDrawable(
                    getBackgroundDrawable(colorConfig.getBackgroundStyle()));
        }
        viewAnimator.addView(bannerViewBackground);
    }

    /**
     * 将ViewAnimator 放到Relativelayout 中去
     */
    @SuppressWarnings("deprecation")
    private void layoutBannerView() {
        
        //将70DIP转换为像素值，以便后续进行填充
        int supplement = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());

        // The banner takes focus only when none of its children wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LinearLayout containerLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(containerParams);

        viewAnimator = new ViewAnimator(mContext);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        viewAnimator.setLayoutParams(linearLayoutParams);
        containerLayout.addView(viewAnimator);

        //创建两张广告标签，进行切换，一张作为前景，一张作为背景
        addBackgroundView(viewAnimator);
        // The background view is added first, so it is child 0, and a ViewAnimator shows child 0
        // first. The foreground becomes child 1.
        addForegroundView(viewAnimator);

        // The height is 70dp converted to pixels. For example, at a density of 1.5 this gives 105
        // px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, supplement);
        addView(containerLayout, layoutParams);
    }

    /**
     * 设置控件的最大宽度
     * 
     * @param maxWidth
     *            控件最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * 设置控件的最大高度
     * 
     * @param maxHeight
     *            控件的最大高度
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive max replaces a larger incoming size with an AT_MOST spec. For example, 720 px
        // offered with maxWidth 480 becomes AT_MOST 480. A max of 0 means no cap.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int newWidthMeasureSpec = widthMeasureSpec;
        if (maxWidth > 0 && widthSize > maxWidth) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        int newHeightMeasureSpec = heightMeasureSpec;
        if (maxHeight > 0 && heightSize > maxHeight) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * 初始化定时器，用于切换图片
     */
    private void setupAdMsgHanlder() {
        handler = new BannerRotateHandler(this);
    }

    /**
     * 开始轮播
     * 
     * @param time
     *            轮播时间间隔
     */
    public final void startTimer(int time) {
        // Removing any pending flip first keeps at most one MSGID_FLIPAD queued. A time of 0 posts
        // the flip for the next pass of the message loop.
        if (handler != null) {
            handler.removeMessages(MSGID_FLIPAD);
            handler.sendEmptyMessageDelayed(MSGID_FLIPAD, time);
        }
    }

    /**
     * 取消定时器
     */
    public final void cannelTimer() {
        if (handler != null) {
            handler.removeMessages(MSGID_FLIPAD);
        }
    }

    /**
     * 请求数据
     */
    public final void sendRequestOnlyOnce() {
        // Once the flag is set, later calls return without sending. This class never clears the
        // flag; it is a public field.
        if (requestWaitFlag) {
            return;
        }
        requestWaitFlag = true;
        requestAppInfoFromNetwork();
    }

    /**
     * 获取命名空间
     * 
     * @param context
     *            上下文对象
     */
    private String getNameSpace(Context context) {
        return "http://schemas.android.com/apk/res/" + context.getPackageName();
    }

    /**
     * 从网络请求数据
     */
    private void requestAppInfoFromNetwork() {
        // Asks for PAGE_SIZE (10) entries starting at START_INDEX for mRequestType. The reply goes
        // to a BannerRequestListener that holds this banner.
        AppListGateway.requestAppList(getContext(), START_INDEX, PAGE_SIZE, mRequestType,
                new BannerRequestListener(this));
    }

    /**
     * 获取背景图片
     * 
     * @param backgroundStyle
     *            背景图片样式 {@link BackgroundStyle }
     * @return 所特指的图片
     */
    private Drawable getBackgroundDrawable(BackgroundStyle backgroundStyle) {
        // DrawableCache.backgroundDrawables maps each style to the key passed to getDrawable.
        return DrawableCache.getDrawable(mContext,
                DrawableCache.backgroundDrawables.get(backgroundStyle));
    }

    /**
     * 此方法用来显示新数据
     * 
     * @param appInfo
     *            当前要显示的app数据
     */
    public final void downLoadInfoShow(AppInfo appInfo) {
        // Fills whichever child the animator is showing, which is not necessarily
        // bannerViewForeground. The view and its progress bar are registered with DownloadReceiver
        // twice: once generally, and once keyed by the download URL from the view's own AppInfo
        // plus the Activity class name. The keyed entries are what onDetachedFromWindow removes.
        BannerView view = (BannerView) viewAnimator.getCurrentView();

        //设置文件大小
        view.mProgressBar.setTotalFileSize(appInfo.getSize());

        //修改应用信息
        view.updateAppState(appInfo);
        
        //设置版本号颜色
        view.mVersion.setTextColor(colorConfig.getAppVersionColor());
        
        //设置应用名称颜色
        view.mName.setTextColor(colorConfig.getNameColor());
        
        //设置应用介绍文字颜色
        view.mIntroduction.setTextColor(colorConfig.getDetailColor());
        
        //设置应用介绍
        view.mIntroduction.setText(appInfo.getDesc());
        
        // The icon comes from appInfo's URL, with the named asset shown until it loads.
        ImageDownloader.getLoader(mContext, "dianjin_default_img.png")
                .display(appInfo.getIconUrl(), view.mDianJinLogo);

        //该地方，view需要监听每次下载的状态。
        Activity activity = (Activity) mContext;
        
        //监听下载进度
        DownloadReceiver.getInstance().register(view);
        DownloadReceiver.getInstance().register(view.mProgressBar);
        
        //监听某个应用的下载信息
        DownloadReceiver.getInstance().register(view, view.getAppInfo().getDownloadUrl(),
                activity.getClass().getName());
        DownloadReceiver.getInstance().register(view.mProgressBar,
                view.getAppInfo().getDownloadUrl(),
                activity.getClass().getName());
        ImageDownloader.getLoader(mContext, "boutique_defalut_img").display(appInfo.getIconUrl(),
                view.mDianJinLogo);
    }

    /**
     * 对下载状态和进度显示界面进行监听
     * 
     * @param showView  广告显示界面
     */
    public final void registerShowView(BannerView showView) {
        // Makes the same four registrations as downLoadInfoShow without refreshing the content.
        // showView must already hold an AppInfo, since its download URL is read here.
        Activity activity = (Activity) mContext;
        activity.getClass().getName();
        
        //监听下载的进度
        DownloadReceiver.getInstance().register(showView);

        //监听progressbar的显示
        DownloadReceiver.getInstance().register(showView.mProgressBar);
        
        //监听某个应用的下载进度信息
        DownloadReceiver.getInstance().register(showView, showView.getAppInfo().getDownloadUrl(),
                activity.getClass().getName());
        DownloadReceiver.getInstance().register(showView.mProgressBar,
                showView.getAppInfo().getDownloadUrl(),
                activity.getClass().getName());
    }

    /**
     * 根据数据类型来获取总数
     * 
     * @param request_type
     *            请求类型
     * @return 总数
     */
    public final int getTotalNum(int request_type) {
        // Returns the size of the AppInfoCache list matching the type. Any other type returns 0.
        int totalNum = 0;

        if (request_type == DianJinPlatform.REQUEST_ALLAPP) {
            totalNum = AppInfoCache.allApps.size();
        } else if (request_type == DianJinPlatform.REQUEST_SOFTWARE) {
            totalNum = AppInfoCache.softwareApps.size();
        } else if (request_type == DianJinPlatform.REQUEST_GAME) {
            totalNum = AppInfoCache.gameApps.size();
        }

        return totalNum;
    }

    /**
     * 根据请求值取出相应的数据集合
     * 
     * @param mRequest_type
     *            请求数据类型
     * @return 某项数据
     */
    public final AppInfo getAppBean(int mRequest_type) {
        // Reads the entry at START_INDEX from the list chosen by the type, which is the same index
        // requestAppInfoFromNetwork sends as the list start. Any other type returns null.
        AppInfo appInfo = null;

        if (mRequest_type == DianJinPlatform.REQUEST_GAME) {
            appInfo = AppInfoCache.gameApps.get(START_INDEX);
        } else if (mRequest_type == DianJinPlatform.REQUEST_SOFTWARE) {
            appInfo = AppInfoCache.softwareApps.get(START_INDEX);
        } else if (mRequest_type == DianJinPlatform.REQUEST_ALLAPP) {
            appInfo = AppInfoCache.allApps.get(START_INDEX);
        }
        return appInfo;
    }

    /** 广告条更新广播接收器 */
    private final BroadcastReceiver receiver = new BannerReceiver(this);

    /**
     * Built in initialize and used by onAttachedToWindow. The receiver above is created during
     * field initialization, so it already exists before any constructor body runs.
     */
    private IntentFilter intentFilter;
}
