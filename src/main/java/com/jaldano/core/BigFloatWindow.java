/*
 * Shows a full-screen floating menu: a tinted backdrop, a filled circle around a close button
 * pinned to the left or right screen edge, and five function buttons that slide out along an arc.
 * The constructor inflates the layout, places the close button at a height taken from the small
 * floating icon or a saved preference, and clamps it into the usable area. onDraw sizes the
 * circle, decides whether the button sits near a top or bottom corner, records the touch bounds
 * and posts a message; the handler then runs expandMenuLayout, which posts a second message that
 * runs animateMenu. createTranslate stores each button's travel so hideWindow can play it
 * backwards, after which FloatWindowManager removes this window and, 100 ms later, shows the small
 * window unless it is marked hidden. Button clicks, the back and menu keys, and taps outside the
 * circle's box all end in hideWindow.
 */
package com.jaldano.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvolia.tools.clean.floatview.RoundProgressBar;

/**
 * Acts as the single click listener for the close layout, the close button and all five menu
 * buttons, so onClick tells them apart by view id.
 */
public class BigFloatWindow extends FrameLayout implements View.OnClickListener {

	// 根布局
	public RelativeLayout bigLayout;
	// 关闭的按钮
	public RelativeLayout closeLayout;
	// 菜单的父布局
	public RelativeLayout sysFunctionLayout;

	// 内存进度
	public RoundProgressBar memoryProgress;
	// 清理
	public ImageButton clearButton;
	// 微信清理
	public ImageButton weixinButton;
	// 手电筒
	public ImageButton flashlightButton;

	// 设置
	public ImageButton settingButton;
	// 关闭按钮
	public ImageButton closeButton;
	/**
	 * Both message codes reuse resource ids only because they are distinct int constants. Since
	 * each is a final field set from a constant, it counts as a constant variable, which is what
	 * lets the handler use it as a case label.
	 */
	public final int MSG_EXPAND_MENU = com.lorvolia.tools.clean.R.id.rl_close_layout;
	/**
	 * Sent only from expandMenuLayout, so the fan-out animation always starts after the close
	 * button has been snapped and the layout shown.
	 */
	public final int MSG_ANIMATE_MENU = com.lorvolia.tools.clean.R.id.rl_sys_function;
	public Context context;
	/**
	 * Static, so every instance overwrites the same value; it is written at the end of initView.
	 */
	public static int layoutWidth;
	// 用于布局的宽高
	public static int layoutHeight;
	public static int layoutOffset;

	/**
	 * Holds the fully qualified class name.
	 */
	public final String className = BigFloatWindow.class.getName();
	// 最顶层的布局
	public View contentView;

	/**
	 * Kept in dp and converted with DensityUtil.dip2px at each use. It is the gap around the close
	 * button, and its pixel value is also the smallest bottomMargin allowed, so equality tests
	 * against it mark a close button snapped to the bottom.
	 */
	public float marginDp = 8;

	// 悬浮窗是否处于屏幕边缘
	public boolean atEdge = false;

	/**
	 * 用于保存恢复一些按钮位置的数组
	 */
	public float[] memoryAnimParams;
	/**
	 * Each of these arrays holds {fromXDelta, toXDelta, fromYDelta, toYDelta}, written by
	 * createTranslate and played in reverse by animateBack. Each stays null until its button has
	 * been animated once.
	 */
	public float[] clearAnimParams;
	public float[] weixinAnimParams;
	public float[] settingAnimParams;
	public float[] flashAnimParams;

	/**
	 * Pixel distance from the bottom of bigLayout to the bottom of the close layout. Two values
	 * act as markers: the pixel margin means snapped to the bottom, and bigLayout height minus
	 * (close height + margin) means snapped to the top. onDraw and animateMenu test for exactly
	 * these values.
	 */
	public int bottomMargin = 0;
	// 进入悬浮窗的位置，1：左上，2：左下，3：右上，4：右下
	public int dockPosition = 0;

	/**
	 * Set once expandMenuLayout has run; repeated MSG_EXPAND_MENU messages from later draws then
	 * return at once.
	 */
	public boolean expanded = false;
	public boolean pendingHide = false;
	/**
	 * Set after the first fan-out and not reset anywhere in this class, so buttons animate out at
	 * most once per instance.
	 */
	public boolean animationStarted = false;

	/**
	 * Duration in ms of the fan-out. The slide back in uses a fixed 200 ms instead.
	 */
	public long animDuration = 280L;
	
	/**
	 * The bounding box of the circle drawn in onDraw, refreshed on every draw and used by
	 * onTouchEvent to decide whether a tap closes the menu.
	 */
	public int touchLeft = 0;
	public int touchTop = 0;
	public int touchRight = 0;
	public int touchBottom = 0;

	/**
	 * The whole view tree is built here. Placement that depends on the drawn circle waits for the
	 * first onDraw.
	 */
	public BigFloatWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {

		// FrameLayout skips onDraw by default. onDraw both paints the backdrop and posts the
		// message that reveals the menu, so without this call the menu would never appear.
		setWillNotDraw(false);
		// Because the root passed is null, the XML root's layout attributes are dropped, and
		// addView later gives contentView FrameLayout's default params.
		contentView = LayoutInflater.from(context).inflate(com.lorvolia.tools.clean.R.layout.view_big_float_window, null);
		bigLayout = (RelativeLayout) contentView.findViewById(com.lorvolia.tools.clean.R.id.rl_big_layout);
		// bigLayout spans the screen width and the height minus the status bar. Example: 1920 − 72
		// gives 1848. This height is the base for every vertical value below and in onDraw.
		LayoutParams bigLayoutParams = new LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context) - WindowUtil.getStatusBarHeight(context));
		bigLayout.setLayoutParams(bigLayoutParams);
		// Kept hidden until expandMenuLayout has settled the close button's position, so the menu
		// never shows at an unsnapped spot.
		bigLayout.setVisibility(View.GONE);

		/**
		 * 关闭的按钮布局
		 */
		closeLayout = (RelativeLayout) contentView.findViewById(com.lorvolia.tools.clean.R.id.rl_close_layout);
		closeButton = (ImageButton) contentView.findViewById(com.lorvolia.tools.clean.R.id.btn_float_close);
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
		// The close layout is pinned to the same side as the small floating window and to the
		// bottom. Its vertical place then comes only from the bottom margin.
		if (FloatWindowManager.isOnLeft(context)) {
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// With no small-window params, the saved FLOAT_ICON_Y preference is read as a bottom
		// margin, defaulting to half the usable height. A stored value above the usable height
		// falls back to that half.
		if (FloatWindowManager.smallWindowParams == null) {
			bottomMargin = PrefsUtil.getInt(context, "FLOAT_ICON_Y",
					(ScreenUtil.getScreenHeight(context) - WindowUtil.getStatusBarHeight(context)) / 2);
			if (bottomMargin > (ScreenUtil.getScreenHeight(context) - WindowUtil.getStatusBarHeight(context))) {
				bottomMargin = (ScreenUtil.getScreenHeight(context) - WindowUtil.getStatusBarHeight(context)) / 2;
			}
		} else {
			// Converts the small window's top y into a bottom margin by subtracting it and 40 dp
			// from the usable height. Example at density 3: 1848 − 600 − 120 = 1128.
			bottomMargin = (ScreenUtil.getScreenHeight(context) - WindowUtil.getStatusBarHeight(context)) - FloatWindowManager.smallWindowParams.y - DensityUtil.dip2px(context, 40);
		}
		// Clamps the margin so the close layout plus its gap stays on screen. With close height
		// 180, margin 24 and height 1848: a value of 100 (below 204) becomes 24 (bottom snap), and
		// 1700 (above 1644) becomes 1644 (top snap, leaving the top gap equal to the margin).
		// These exact values are the markers onDraw and animateMenu compare against.
		if (bottomMargin < closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp)) {
			bottomMargin = DensityUtil.dip2px(context, marginDp);
		} else if (bottomMargin > bigLayoutParams.height - (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp))) {
			bottomMargin = bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp));
		}
		// Only the margin facing the aligned edge and the bottom margin affect placement, because
		// the layout is aligned to one side and to the bottom.
		closeParams.setMargins(DensityUtil.dip2px(context, marginDp), DensityUtil.dip2px(context, marginDp),
				DensityUtil.dip2px(context, marginDp), bottomMargin);
		closeLayout.setLayoutParams(closeParams);
		// Hidden until expansion. Tapping the layout hides the window, as does tapping the close
		// button inside it.
		closeLayout.setVisibility(View.GONE);
		closeLayout.setOnClickListener(this);

		initMenuButtons();

		addView(contentView);

		// After addView these read FrameLayout's default MATCH_PARENT constant rather than pixel
		// sizes, since the inflated root carried no params of its own.
		layoutHeight = contentView.getLayoutParams().height;
		layoutWidth = contentView.getLayoutParams().width;

	}

	/**
	 * 初始化菜单的所有按钮
	 */
	private void initMenuButtons() {
		// All five buttons are looked up inside the menu layout, tagged, aligned to the close
		// button's side, hidden and wired to onClick.
		sysFunctionLayout = (RelativeLayout) contentView.findViewById(com.lorvolia.tools.clean.R.id.rl_sys_function);

		// 内存整理按钮
		memoryProgress = (RoundProgressBar) sysFunctionLayout.findViewById(com.lorvolia.tools.clean.R.id.rpb_memory);
		// Each button's tag is a drawable id. createTranslate switches on it to pick which
		// saved-delta array to fill.
		memoryProgress.setTag(com.lorvolia.tools.clean.R.drawable.float_view_speed);
		RelativeLayout.LayoutParams memoryData = (RelativeLayout.LayoutParams) memoryProgress.getLayoutParams();

		// 垃圾清理
		clearButton = (ImageButton) sysFunctionLayout.findViewById(com.lorvolia.tools.clean.R.id.btn_float_clear);
		clearButton.setTag(com.lorvolia.tools.clean.R.drawable.float_view_clear);
		RelativeLayout.LayoutParams clearData = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();

		// 微信
		weixinButton = (ImageButton) sysFunctionLayout.findViewById(com.lorvolia.tools.clean.R.id.btn_float_weixin);
		weixinButton.setTag(com.lorvolia.tools.clean.R.drawable.float_view_weixin);
		RelativeLayout.LayoutParams weixinData = (RelativeLayout.LayoutParams) weixinButton.getLayoutParams();

		// 手电筒
		flashlightButton = (ImageButton) sysFunctionLayout.findViewById(com.lorvolia.tools.clean.R.id.btn_float_flash_light);
		// The flashlight carries the dark drawable id as its tag, so createTranslate must match
		// that id to record its deltas.
		flashlightButton.setTag(com.lorvolia.tools.clean.R.drawable.float_view_flashlight_dark);
		RelativeLayout.LayoutParams flashData = (RelativeLayout.LayoutParams) flashlightButton
				.getLayoutParams();

		// 设置
		settingButton = (ImageButton) sysFunctionLayout.findViewById(com.lorvolia.tools.clean.R.id.btn_float_setting);
		settingButton.setTag(com.lorvolia.tools.clean.R.drawable.float_view_setting);
		RelativeLayout.LayoutParams settingData = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();

		// 根据屏幕左右边进行对齐
		if (FloatWindowManager.isOnLeft(context)) {
			memoryData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			clearData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			weixinData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			flashData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			settingData.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			memoryData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			clearData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			weixinData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			flashData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			settingData.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		
		closeButton.setOnClickListener(this);
		
		memoryProgress.setLayoutParams(memoryData);
		// Every menu button starts GONE and only becomes visible as animateMenu starts its
		// slide-out.
		memoryProgress.setVisibility(View.GONE);
		memoryProgress.setOnClickListener(this);
		
		clearButton.setLayoutParams(clearData);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(this);
		
		weixinButton.setLayoutParams(weixinData);
		weixinButton.setVisibility(View.GONE);
		weixinButton.setOnClickListener(this);
		
		flashlightButton.setLayoutParams(flashData);
		flashlightButton.setVisibility(View.GONE);
		flashlightButton.setOnClickListener(this);
		
		settingButton.setLayoutParams(settingData);
		settingButton.setVisibility(View.GONE);
		settingButton.setOnClickListener(this);
	}

	/**
	 * This is the one menu action that does not call hideWindow, so the menu stays open after
	 * toggling.
	 */
	private void toggleFlashlight() {
		ThemeManager.getInstance(context).getFlashlightController().toggle();
	}
	/**
	 * Hides first and launches 300 ms later. hideWindow removes this window after 200 ms, so the
	 * launch comes after the menu is gone, at about the time the small window is shown again.
	 */
	private void openCleanRubbish() {
		hideWindow();
		// 延迟300毫秒再进入垃圾扫描界面，优化悬浮窗消失动画效果
		ThreadUtil.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mIntent = new Intent(BigFloatWindow.this.context,
						com.lorvolia.tools.clean.activity.MainActivity.class);
				mIntent.setPackage(BigFloatWindow.this.context.getPackageName());
				// MainActivity is given a "param" naming the requested screen and a "where" value
				// marking the float view as the source.
				mIntent.putExtra("param", "NOTICE_TURN_CLEAN_RUBBISH");
				mIntent.putExtra("where", "float_view");
				// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
				// context that is not an Activity, and the launch goes through the view's stored
				// context.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtras(new Bundle());
				BigFloatWindow.this.context.startActivity(mIntent);
			}
		}, 300);
	}
	/**
	 * Same hide-then-launch sequence as openCleanRubbish, differing only in the "param" value sent
	 * to MainActivity.
	 */
	private void openCleanMemory() {
		hideWindow();
		// 延迟300毫秒再进入内存清理界面，优化悬浮窗消失动画效果
		ThreadUtil.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent mIntent = new Intent(BigFloatWindow.this.context,
						com.lorvolia.tools.clean.activity.MainActivity.class);
				mIntent.setPackage(BigFloatWindow.this.context.getPackageName());
				mIntent.putExtra("param", "NOTICE_TURN_CLEAN_MEMORY");
				mIntent.putExtra("where", "float_view");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtras(new Bundle());
				BigFloatWindow.this.context.startActivity(mIntent);
			}
		}, 300);
	}

	/**
	 * Opens the system Settings screen through the implicit ACTION_SETTINGS intent, with no
	 * package set, after the same 300 ms delay.
	 */
	private void openSettings() {
		hideWindow();
		// 延迟300毫秒再进入设置界面，优化悬浮窗消失动画效果
		ThreadUtil.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BigFloatWindow.this.context.startActivity(mIntent);
			}
		}, 300);
	}

	/**
	 * Same hide-then-launch sequence as the other cleaning actions, with its own "param" value.
	 */
	private void openWeixinClean() {
		hideWindow();
		// 延迟300毫秒再进入微信界面，优化悬浮窗消失动画效果
		ThreadUtil.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent mIntent = new Intent(BigFloatWindow.this.context,
						com.lorvolia.tools.clean.activity.MainActivity.class);
				mIntent.setPackage(BigFloatWindow.this.context.getPackageName());
				mIntent.putExtra("param", "NOTICE_TURN_CLEAN_WX");
				mIntent.putExtra("where", "float_view");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtras(new Bundle());
				BigFloatWindow.this.context.startActivity(mIntent);
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		// Both the close layout and the close button map to hideWindow, so a tap anywhere on the
		// close area closes the menu. Ids with no case here are ignored.
		switch (v.getId()) {

		case com.lorvolia.tools.clean.R.id.rl_close_layout:
			hideWindow();	
			break;

		case com.lorvolia.tools.clean.R.id.btn_float_close:
			hideWindow();
			break;

		case com.lorvolia.tools.clean.R.id.rpb_memory:
			openCleanMemory();
			break;

		case com.lorvolia.tools.clean.R.id.btn_float_clear:
			openCleanRubbish();
			break;

		case com.lorvolia.tools.clean.R.id.btn_float_weixin:
			openWeixinClean();
			break;

		case com.lorvolia.tools.clean.R.id.btn_float_flash_light:
			toggleFlashlight();
			break;

		case com.lorvolia.tools.clean.R.id.btn_float_setting:
			openSettings();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the manager is told about the change. This view's cached bottomMargin, bigLayout
		// size and dock state are not recomputed here.
		FloatWindowManager.handleConfigurationChange(context);

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on every draw. It works out the close button centre and the circle's bounding box, sets
	 * atEdge and dockPosition, and paints the tinted backdrop with a filled circle. It then stores
	 * the touch bounds and posts MSG_EXPAND_MENU, whose later repeats are ignored once expanded is
	 * set.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取的关闭按钮中点
		int endX = closeLayout.getLayoutParams().width / 2 + DensityUtil.dip2px(context, marginDp);
		// Vertical centre taken as height − bottomMargin − (close height + margin)/2. Example:
		// 1848 − 900 − 204/2 = 846.
		int endY = bigLayout.getLayoutParams().height
				- bottomMargin
				- (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp)) / 2;

		// For a snapped close button the centre is computed without bottomMargin. Bottom snap
		// gives 1848 − 102 = 1746, and top snap gives 102. These match the clamp values in
		// initView and expandMenuLayout exactly.
		if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
			endY = bigLayout.getLayoutParams().height
					- (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp)) / 2;
		} else if (bottomMargin == bigLayout.getLayoutParams().height
				- (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp))) {
			endY = (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp)) / 2;
		}
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		// The circle radius is the screen width / 2.8, or the height in landscape. Example: 1080 /
		// 2.8 = 385 after truncation.
		if (FloatWindowManager.isOnLeft(context)) {
			// 所画的圆的半径
			int radius = (int) (ScreenUtil.getScreenWidth(context) / 2.8);
			if (WindowUtil.isLandscape(context)) {
				radius = (int) (ScreenUtil.getScreenHeight(context) / 2.8);
			}
			// 如果在上半屏
			if (endY <= ScreenUtil.getScreenHeight(context) / 2) {
				// 关闭按钮中点距顶部的距离大于一个半径加一个按钮的高度
				if (endY > memoryProgress.getLayoutParams().height + radius) {
					left = -(radius - endX);
					top = endY - radius;
					right = endX + radius;
					bottom = endY + radius;
					atEdge = false;
				}
				// 关闭按钮中点距顶部的距离小于一个半径加一个按钮的高度
				else {
					// Near the top corner the radius grows to 2/5 of the width. Integer division
					// happens first, so 1080 gives 216 × 2 = 432. The circle is centred at (endX,
					// endX) so a quarter of it fills the corner, and dockPosition 1 tells
					// expandMenuLayout to snap the close button to the top.
					radius = ScreenUtil.getScreenWidth(context) / 5 * 2;
					if (WindowUtil.isLandscape(context)) {
						radius = ScreenUtil.getScreenHeight(context) / 5 * 2;
					}
					left = -(radius - endX);
					top = -(radius - endX);
					right = endX + radius;
					bottom = endX + radius;
					dockPosition = 1;
					atEdge = true;
				}
			}
			// 如果在下半屏
			else {
				// 关闭按钮中点距底部的距离大于一个半径加一个按钮的高度
				if (bigLayout.getLayoutParams().height - endY > memoryProgress.getLayoutParams().height + radius) {
					left = -(radius - endX);
					top = endY - radius;
					right = endX + radius;
					bottom = endY + radius;
					atEdge = false;
				}
				// 关闭按钮中点距底部的距离小于一个半径加一个按钮的高度
				else {
					// The bottom-left corner circle keeps endY as its vertical centre.
					// dockPosition 2 then makes expandMenuLayout snap the close button to the
					// bottom.
					radius = ScreenUtil.getScreenWidth(context) / 5 * 2;
					if (WindowUtil.isLandscape(context)) {
						radius = ScreenUtil.getScreenHeight(context) / 5 * 2;
					}
					left = -(radius - endX);
					top = endY - radius;
					right = endX + radius;
					bottom = endY + radius;
					dockPosition = 2;
					atEdge = true;
				}
			}
		}
		// 如果在右边
		else {
			// 所画的圆的半径
			int radius = (int) (ScreenUtil.getScreenWidth(context) / 2.8);
			if (WindowUtil.isLandscape(context)) {
				radius = (int) (ScreenUtil.getScreenHeight(context) / 2.8);
			}

			// 如果在上半屏
			if (endY <= ScreenUtil.getScreenHeight(context) / 2) {
				// 关闭按钮中点距顶部的距离大于一个半径加一个按钮的高度
				if (endY > memoryProgress.getLayoutParams().height + radius) {
					// The box is centred at width − endX. Example: width 1080, radius 385, endX
					// 114 gives left 581 and right 1351, centre 966. bigLayout's width equals the
					// screen width from initView, so this matches the branches that read
					// ScreenUtil directly.
					left = bigLayout.getLayoutParams().width - (radius + endX);
					top = endY - radius;
					right = radius - endX + bigLayout.getLayoutParams().width;
					bottom = endY + radius;
					atEdge = false;
				}
				// 关闭按钮中点距顶部的距离小于一个半径加一个按钮的高度
				else {
					radius = ScreenUtil.getScreenWidth(context) / 5 * 2;
					if (WindowUtil.isLandscape(context)) {
						radius = ScreenUtil.getScreenHeight(context) / 5 * 2;
					}
					// Mirror of the top-left corner: the vertical centre is endX, and dockPosition
					// 3 leads to a top snap.
					left = ScreenUtil.getScreenWidth(context) - (radius + endX);
					top = -(radius - endX);
					right = ScreenUtil.getScreenWidth(context) + (radius - endX);
					bottom = radius + endX;
					dockPosition = 3;
					atEdge = true;
				}
			}
			// 如果在下半屏
			else {
				// 关闭按钮中点距底部的距离大于一个半径加一个按钮的高度
				if (bigLayout.getLayoutParams().height - endY > memoryProgress.getLayoutParams().height + radius) {
					left = ScreenUtil.getScreenWidth(context) - (radius + endX);
					top = endY - radius;
					right = radius - endX + ScreenUtil.getScreenWidth(context);
					bottom = endY + radius;
					atEdge = false;
				}
				// 关闭按钮中点距底部的距离小于一个半径加一个按钮的高度
				else {
					radius = ScreenUtil.getScreenWidth(context) / 5 * 2;
					if (WindowUtil.isLandscape(context)) {
						radius = ScreenUtil.getScreenHeight(context) / 5 * 2;
					}
					// Mirror of the bottom-left corner. dockPosition 4 leads to a bottom snap.
					left = ScreenUtil.getScreenWidth(context) - (radius + endX);
					top = endY - radius;
					right = radius - endX + ScreenUtil.getScreenWidth(context);
					bottom = endY + radius;
					dockPosition = 4;
					atEdge = true;
				}
			}
		}

		// A new Paint is made on each draw, and the backdrop and the circle share it, so the
		// circle lays the same colour a second time over the tinted rectangle.
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(
				com.lorvolia.tools.clean.R.color.flow_window_sector_menu_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRect(0, 0, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context), paint);
		// A sweep of 360 degrees with useCenter true fills the whole oval inscribed in the
		// rectangle. The rectangle is square in every branch, so the oval is a circle.
		canvas.drawArc(new RectF(left, top, right, bottom), 0, 360, true, paint);

		// The stored bounds are the circle's square box, not the circle, so taps in the box
		// corners outside the circle still count as inside.
		setTouchBounds(left, top, right, bottom);

		// Posting instead of calling defers the layout changes until after this draw returns.
		// Since every draw posts, expandMenuLayout relies on its expanded flag to run only once.
		handler.sendEmptyMessage(MSG_EXPAND_MENU);
	}
	/**
	 * 记录 keydown 消息的时间
	 */
	public long lastKeyTime = -1L;

	/**
	 * 拦截返回键和菜单键：距上次处理超过500ms时隐藏悬浮窗，按键消息仍交给系统处理。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A key press passes through here as both ACTION_DOWN and ACTION_UP, and each one reaches
		// the check. The 500 ms window means a press, or its repeats, calls hideWindow once, and
		// -1 makes the very first key always count. The event still goes on to the superclass
		// afterwards.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			long curTime = System.currentTimeMillis();
			if (lastKeyTime == -1 || curTime - lastKeyTime > 500) {
				hideWindow();
				lastKeyTime = curTime;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// curTime is in scope from the menu case but not definitely assigned on this path, so
			// Java needs this assignment before use.
			curTime = System.currentTimeMillis();
			if (lastKeyTime == -1 || curTime - lastKeyTime > 500) {
				hideWindow();
				lastKeyTime = curTime;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for every event so touches never pass to views behind. Only an ACTION_DOWN
	 * outside the stored box hides the menu; taps on the buttons themselves are handled by their
	 * click listeners first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !isTouchInside((int) event.getRawX(), (int) event.getRawY())) {
			hideWindow();
		}
		return true;
	}

	/**
	 * 创建进入和出去的动画效果
	 */
	private Animation createTranslate(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, final int left, final int top,
			final int right, final int bottom, final View view, long duration) {

		// View animations move only the drawing, not the layout. The end listener therefore writes
		// the final margins and clears the animation, so the view stays at its target after the
		// animation finishes.
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		// The params are captured now, and this is the same object the caller has just set. The
		// listener mutates it later, after the animation ends.
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// left, top, right and bottom are absolute margins from the aligned parent edges.
				// Callers compute them as the start margins plus the truncated deltas.
				layoutParams.setMargins(left, top, right, bottom);

				// 最后重置View的位置
				view.setLayoutParams(layoutParams);
				// Clearing the animation after the new margins are applied stops the finished
				// translation from adding on top of the new position.
				view.clearAnimation();
			}
		});
		// No interpolator is set on the slide-out, while the slide back uses a decelerating one.
		translateAnimation.setDuration(duration);

		// Saves this animation's deltas under the button's tag so hideWindow can replay them in
		// reverse. A later call for the same button overwrites the earlier values.
		if (view != null) {
			Object tag = view.getTag();
			if (tag != null) {
				// The tags come from initMenuButtons as autoboxed Integers. A tag of any other
				// type would throw ClassCastException here.
				switch ((Integer) tag) {
				case com.lorvolia.tools.clean.R.drawable.float_view_speed:
					memoryAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				case com.lorvolia.tools.clean.R.drawable.float_view_clear:
					clearAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				case com.lorvolia.tools.clean.R.drawable.float_view_flashlight:
					flashAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				case com.lorvolia.tools.clean.R.drawable.float_view_weixin:
					weixinAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				case com.lorvolia.tools.clean.R.drawable.float_view_setting:
					settingAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				// This is the id the flashlight button is actually tagged with, so its deltas are
				// stored through this case.
				case com.lorvolia.tools.clean.R.drawable.float_view_flashlight_dark:
					flashAnimParams = new float[] { fromXDelta, toXDelta, fromYDelta,
							toYDelta };
					break;
				}
			}
		}

		return translateAnimation;
	}

	/**
	 * 按记录的参数反向播放平移动画，收回按钮
	 */
	private void animateBack(View view, float[] params, int duration) {

		// The params are null for any button not yet animated, for example when hideWindow runs
		// before the fan-out. That button then gets no slide back.
		if (view == null || params == null || params.length != 4) {
			return;
		}

		// fromXDelta and fromYDelta are always 0 from the callers. Because the layout already sits at the
		// end position, translating by the negated offsets draws the button sliding back to its
		// start. The layout itself is not reset.
		TranslateAnimation anim = new TranslateAnimation(params[0],
				params[1] * (-1), params[2], params[3] * (-1));
		// The 200 ms from restoreButtonPositions matches the 200 ms delay in hideWindow, so the
		// window is removed as the slide back ends. No fillAfter is set, so the button would
		// otherwise be drawn at its expanded spot again when the animation ends.
		anim.setDuration(duration);
		anim.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(anim);
	}

	/**
	 * 收回菜单按钮
	 */
	private void restoreButtonPositions() {
		// Each button is reversed independently; those whose params are still null are skipped by
		// animateBack.
		animateBack(memoryProgress, memoryAnimParams, 200);
		animateBack(clearButton, clearAnimParams, 200);
		animateBack(weixinButton, weixinAnimParams, 200);
		animateBack(flashlightButton, flashAnimParams, 200);
		animateBack(settingButton, settingAnimParams, 200);
	}

	/**
	 * 初始化菜单按钮动画
	 * 
	 * @param atEdge 关闭按钮是否靠近屏幕上下边缘
	 */
	private void animateMenu(boolean atEdge) {

		// A guard against running the fan-out twice, since the flag is only ever set to true.
		if (animationStarted) {
			return;
		}

		// Two layouts are used. Near a corner, buttons spread along a quarter circle from the
		// corner using the larger radius. Otherwise they start stacked on the close button and fan
		// out across a half circle.
		if (atEdge) {

			int offsetX = 0;
			// 按钮移动后的边距
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			// 按钮移动的半径
			int moveRadius = 0;
			double radians = 0;
			double toXDelta = 0;
			double toYDelta = 0;

			// The same 2/5 formula as the corner circle in onDraw, so buttons travel about as far
			// as that circle's rim.
			moveRadius = ScreenUtil.getScreenWidth(context) / 5 * 2;
			if (WindowUtil.isLandscape(context)) {
				moveRadius = ScreenUtil.getScreenHeight(context) / 5 * 2;
			}

			// 内存按钮，1°
			radians = 0.017453292519943295;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) memoryProgress
					.getLayoutParams();
			// The top case is recognised only by bottomMargin equalling the top-snap value that
			// expandMenuLayout wrote for dockPosition 1 or 3. If bottomMargin matches neither snap
			// value, this button is neither placed nor made visible.
			if (FloatWindowManager.isOnLeft(context)) {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					// ALIGN_PARENT_TOP is added to the side rule from initMenuButtons, and zero
					// margins put the button in the corner before it moves.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					// From a top corner, x uses cos and y uses sin, so the angle runs downward
					// from the horizontal. Example: with r = 432 at 45 degrees both come to
					// 305.47. The delta keeps the fraction while the margin truncates to 305, so
					// the end snap shifts the button by under one pixel.
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = offsetX;
					top = (int) (moveRadius * Math.sin(radians));
					right = 0;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					memoryProgress.setLayoutParams(layoutParams);
					memoryProgress.setVisibility(View.VISIBLE);
					memoryProgress.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, memoryProgress, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					// From a bottom corner the angle is measured from the vertical: x = r·sin and
					// the upward distance is r·cos. toYDelta is therefore negative, and the same
					// distance is written as a bottom margin.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = offsetX;
					top = 0;
					right = 0;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					memoryProgress.setLayoutParams(layoutParams);
					memoryProgress.setVisibility(View.VISIBLE);
					memoryProgress.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, memoryProgress, animDuration));
				}

			} else {
				// On the right side the horizontal offset goes into the right margin instead of
				// the left.
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = 0;
					top = (int) (moveRadius * Math.sin(radians));
					right = offsetX;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					memoryProgress.setLayoutParams(layoutParams);
					memoryProgress.setVisibility(View.VISIBLE);
					// The X delta is negated so the button slides leftward, away from the right
					// edge, while its final right margin holds the positive offset.
					memoryProgress.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, memoryProgress, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = 0;
					top = 0;
					right = offsetX;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					memoryProgress.setLayoutParams(layoutParams);
					memoryProgress.setVisibility(View.VISIBLE);
					memoryProgress.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, memoryProgress, animDuration));
				}
			}

			// 清理按钮，23°
			radians = 0.4014257279586958;

			// The clear button repeats the memory button's four cases at its own angle; only the
			// radians value changes.
			layoutParams = (RelativeLayout.LayoutParams) clearButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = offsetX;
					top = (int) (moveRadius * Math.sin(radians));
					right = 0;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					clearButton.setLayoutParams(layoutParams);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, clearButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = offsetX;
					top = 0;
					right = 0;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					clearButton.setLayoutParams(layoutParams);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, clearButton, animDuration));
				}

			} else {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = 0;
					top = (int) (moveRadius * Math.sin(radians));
					right = offsetX;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					clearButton.setLayoutParams(layoutParams);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, clearButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = 0;
					top = 0;
					right = offsetX;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					clearButton.setLayoutParams(layoutParams);
					clearButton.setVisibility(View.VISIBLE);
					clearButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, clearButton, animDuration));
				}
			}

			// 微信按钮，45°
			radians = Math.PI / 4;

			// The same four cases repeat for this button with a larger angle, so buttons are
			// spread further around the corner.
			layoutParams = (RelativeLayout.LayoutParams) weixinButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = offsetX;
					top = (int) (moveRadius * Math.sin(radians));
					right = 0;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					weixinButton.setLayoutParams(layoutParams);
					weixinButton.setVisibility(View.VISIBLE);
					weixinButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, weixinButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = offsetX;
					top = 0;
					right = 0;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					weixinButton.setLayoutParams(layoutParams);
					weixinButton.setVisibility(View.VISIBLE);
					weixinButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, weixinButton, animDuration));
				}

			} else {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = 0;
					top = (int) (moveRadius * Math.sin(radians));
					right = offsetX;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					weixinButton.setLayoutParams(layoutParams);
					weixinButton.setVisibility(View.VISIBLE);
					weixinButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, weixinButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = 0;
					top = 0;
					right = offsetX;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					weixinButton.setLayoutParams(layoutParams);
					weixinButton.setVisibility(View.VISIBLE);
					weixinButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left,
							top, right, bottom, weixinButton, animDuration));
				}
			}

			// 手电筒按钮，67°
			radians = 1.1693705988362006;

			// Same pattern again, reusing the shared locals, which each case fully overwrites.
			layoutParams = (RelativeLayout.LayoutParams) flashlightButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = offsetX;
					top = (int) (moveRadius * Math.sin(radians));
					right = 0;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					flashlightButton.setLayoutParams(layoutParams);
					flashlightButton.setVisibility(View.VISIBLE);
					flashlightButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, flashlightButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = offsetX;
					top = 0;
					right = 0;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					flashlightButton.setLayoutParams(layoutParams);
					flashlightButton.setVisibility(View.VISIBLE);
					flashlightButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, flashlightButton, animDuration));
				}
			} else {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = 0;
					top = (int) (moveRadius * Math.sin(radians));
					right = offsetX;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					flashlightButton.setLayoutParams(layoutParams);
					flashlightButton.setVisibility(View.VISIBLE);
					flashlightButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, flashlightButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = 0;
					top = 0;
					right = offsetX;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					flashlightButton.setLayoutParams(layoutParams);
					flashlightButton.setVisibility(View.VISIBLE);
					flashlightButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, flashlightButton, animDuration));
				}
			}

			// 设置按钮，89°
			radians = 1.5533430342749532;

			// The last corner button repeats the same pattern. Its angle is close to vertical, so
			// it ends almost straight down or up from the corner.
			layoutParams = (RelativeLayout.LayoutParams) settingButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = offsetX;
					top = (int) (moveRadius * Math.sin(radians));
					right = 0;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					settingButton.setLayoutParams(layoutParams);
					settingButton.setVisibility(View.VISIBLE);
					settingButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, settingButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = offsetX;
					top = 0;
					right = 0;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					settingButton.setLayoutParams(layoutParams);
					settingButton.setVisibility(View.VISIBLE);
					settingButton.startAnimation(createTranslate(0,
							(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, settingButton, animDuration));
				}

			} else {
				if (bottomMargin == bigLayout.getLayoutParams().height
						- (closeLayout.getLayoutParams().height + DensityUtil
								.dip2px(context, marginDp))) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.cos(radians));
					left = 0;
					top = (int) (moveRadius * Math.sin(radians));
					right = offsetX;
					bottom = 0;
					toXDelta = moveRadius * Math.cos(radians);
					toYDelta = moveRadius * Math.sin(radians);

					settingButton.setLayoutParams(layoutParams);
					settingButton.setVisibility(View.VISIBLE);
					settingButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, settingButton, animDuration));
				} else if (bottomMargin == DensityUtil.dip2px(context, marginDp)) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layoutParams.setMargins(0, 0, 0, 0);
					offsetX = (int) (moveRadius * Math.sin(radians));
					left = 0;
					top = 0;
					right = offsetX;
					bottom = (int) (moveRadius * Math.cos(radians));
					toXDelta = moveRadius * Math.sin(radians);
					toYDelta = -moveRadius * Math.cos(radians);

					settingButton.setLayoutParams(layoutParams);
					settingButton.setVisibility(View.VISIBLE);
					settingButton.startAnimation(createTranslate(0,
							-(float) toXDelta, 0, (float) toYDelta, left, top,
							right, bottom, settingButton, animDuration));
				}
			}
		} else {

			// The half-circle fan used when the close button has room above and below.
			int startX = 0;

			// 按钮移动后的边距
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			// 按钮移动的半径
			int moveRadius = 0;
			double radians = 0;
			double toXDelta = 0;
			double toYDelta = 0;

			// The fan radius is the width / 4.5, or the height in landscape. Example: 1080 / 4.5 =
			// 240.
			moveRadius = (int) (ScreenUtil.getScreenWidth(context) / 4.5);
			if (WindowUtil.isLandscape(context)) {
				moveRadius = (int) (ScreenUtil.getScreenHeight(context) / 4.5);
			}
			// These margins put each button's centre on the close button centre. With a close
			// width of 120, 24 px margin and a button width of 120: startX = 60+24-60 = 24.
			// startY = 1800-900-72-60 = 768 for bottomMargin 900. Every button is placed using
			// memoryProgress's size, so they line up only if all buttons share that size.
			startX = closeLayout.getLayoutParams().width / 2
					+ DensityUtil.dip2px(context, marginDp)
					- memoryProgress.getLayoutParams().width / 2;
			int startY = bigLayout.getLayoutParams().height
					- bottomMargin
					- (closeLayout.getLayoutParams().height + DensityUtil
							.dip2px(context, marginDp)) / 2
					- memoryProgress.getLayoutParams().height / 2;

			// 内存按钮，0°
			radians = 0.0;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) memoryProgress
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				// Every fan button first sits at the same start margins, stacked under the close
				// button, then each moves to its own point.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(startX, startY, 0, 0);

				// On the left, a positive sin moves the button right, away from the edge, and a
				// negative cos moves it down. The angles therefore run clockwise from straight up.
				left = startX + (int) (moveRadius * Math.sin(radians));
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = 0;
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				memoryProgress.setLayoutParams(layoutParams);
				memoryProgress.setVisibility(View.VISIBLE);
				memoryProgress.startAnimation(createTranslate(0,
						(float) toXDelta, 0, (float) toYDelta, left,
						top, right, bottom, memoryProgress, animDuration));
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				// On the right the start offset goes into the right margin, and the negated X
				// delta sends buttons leftward toward the screen centre.
				layoutParams.setMargins(0, startY, startX, 0);

				left = 0;
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = startX + (int) (moveRadius * Math.sin(radians));
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				memoryProgress.setLayoutParams(layoutParams);
				memoryProgress.setVisibility(View.VISIBLE);
				memoryProgress.startAnimation(createTranslate(0,
						-(float) toXDelta, 0, (float) toYDelta, left, top,
						right, bottom, memoryProgress, animDuration));
			}

			// 清理按钮，45°
			radians = Math.PI / 4;

			layoutParams = (RelativeLayout.LayoutParams) clearButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(startX, startY, 0, 0);

				left = startX + (int) (moveRadius * Math.sin(radians));
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = 0;
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				clearButton.setLayoutParams(layoutParams);
				clearButton.setVisibility(View.VISIBLE);
				clearButton.startAnimation(createTranslate(0,
						(float) toXDelta, 0, (float) toYDelta, left,
						top, right, bottom, clearButton, animDuration));
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(0, startY, startX, 0);

				left = 0;
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = startX + (int) (moveRadius * Math.sin(radians));
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				clearButton.setLayoutParams(layoutParams);
				clearButton.setVisibility(View.VISIBLE);
				clearButton.startAnimation(createTranslate(0,
						-(float) toXDelta, 0, (float) toYDelta, left, top,
						right, bottom, clearButton, animDuration));
			}

			// 微信按钮，90°
			radians = Math.PI / 2;

			layoutParams = (RelativeLayout.LayoutParams) weixinButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(startX, startY, 0, 0);

				left = startX + (int) (moveRadius * Math.sin(radians));
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = 0;
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				weixinButton.setLayoutParams(layoutParams);
				weixinButton.setVisibility(View.VISIBLE);
				weixinButton.startAnimation(createTranslate(0,
						(float) toXDelta, 0, (float) toYDelta, left,
						top, right, bottom, weixinButton, animDuration));
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(0, startY, startX, 0);

				left = 0;
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = startX + (int) (moveRadius * Math.sin(radians));
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				weixinButton.setLayoutParams(layoutParams);
				weixinButton.setVisibility(View.VISIBLE);
				weixinButton.startAnimation(createTranslate(0,
						-(float) toXDelta, 0, (float) toYDelta, left, top,
						right, bottom, weixinButton, animDuration));
			}

			// 手电筒按钮，135°
			radians = 3 * Math.PI / 4;

			layoutParams = (RelativeLayout.LayoutParams) flashlightButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(startX, startY, 0, 0);

				left = startX + (int) (moveRadius * Math.sin(radians));
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = 0;
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				flashlightButton.setLayoutParams(layoutParams);
				flashlightButton.setVisibility(View.VISIBLE);
				flashlightButton.startAnimation(createTranslate(0,
						(float) toXDelta, 0, (float) toYDelta, left,
						top, right, bottom, flashlightButton, animDuration));
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(0, startY, startX, 0);

				left = 0;
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = startX + (int) (moveRadius * Math.sin(radians));
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				flashlightButton.setLayoutParams(layoutParams);
				flashlightButton.setVisibility(View.VISIBLE);
				flashlightButton.startAnimation(createTranslate(0,
						-(float) toXDelta, 0, (float) toYDelta, left, top,
						right, bottom, flashlightButton, animDuration));
			}

			// 设置按钮，180°
			radians = Math.PI;

			layoutParams = (RelativeLayout.LayoutParams) settingButton
					.getLayoutParams();
			if (FloatWindowManager.isOnLeft(context)) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(startX, startY, 0, 0);

				left = startX + (int) (moveRadius * Math.sin(radians));
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = 0;
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				settingButton.setLayoutParams(layoutParams);
				settingButton.setVisibility(View.VISIBLE);
				settingButton.startAnimation(createTranslate(0,
						(float) toXDelta, 0, (float) toYDelta, left,
						top, right, bottom, settingButton, animDuration));
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layoutParams.setMargins(0, startY, startX, 0);

				left = 0;
				top = startY - (int) (moveRadius * Math.cos(radians));
				right = startX + (int) (moveRadius * Math.sin(radians));
				bottom = 0;
				toXDelta = moveRadius * Math.sin(radians);
				toYDelta = -moveRadius * Math.cos(radians);

				settingButton.setLayoutParams(layoutParams);
				settingButton.setVisibility(View.VISIBLE);
				settingButton.startAnimation(createTranslate(0,
						-(float) toXDelta, 0, (float) toYDelta, left, top,
						right, bottom, settingButton, animDuration));
			}
		}

		// Set only after every button has started, and the early return at the top of this method
		// depends on it.
		animationStarted = true;
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hideWindow() {
		// The slide back starts at once. After 200 ms the big window is removed, and 100 ms after
		// that the small window is shown unless the manager reports it hidden. Each call schedules
		// its own pair of delayed tasks.
		restoreButtonPositions();
		// 延迟200毫秒再关闭悬浮窗，优化悬浮窗消失动画效果
		ThreadUtil.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Removal happens while the runnable holds the stored context, so the small window
				// is shown through the same context afterwards.
				FloatWindowManager.removeBigWindow(context);
				
				// 延迟100毫秒后再显示小悬浮窗
				ThreadUtil.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 如果悬浮窗管理类中没有隐藏标记，则显示小悬浮窗。
						if (!FloatWindowManager.isHidden()) {
							FloatWindowManager.showSmallWindow(context);
						}						
					}
				}, 100);
			}
		}, 200);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so
	 * construction has to happen on a thread with a Looper. Both messages then run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_EXPAND_MENU:
				// Always runs before MSG_ANIMATE_MENU, because that message is only sent at the
				// end of expandMenuLayout.
				expandMenuLayout();
				break;

			case MSG_ANIMATE_MENU:
				// atEdge is read when the message is handled, so it reflects the most recent
				// onDraw.
				animateMenu(atEdge);
				break;

			default:
				break;
			}
		}
		
	};

	/**
	 * Runs once. For dock positions 1 and 3 it rewrites bottomMargin to the top-snap value; for 2
	 * and 4 it rewrites it to the pixel margin. Example with height 1848, close height 180 and
	 * margin 24: 1644 or 24. These are the exact values animateMenu tests. Dock position 0 leaves
	 * the margin unchanged.
	 */
	private void expandMenuLayout() {
		if(expanded){
			return;
		}
		switch (dockPosition) {
		case 1:
			RelativeLayout.LayoutParams topLeftParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			bottomMargin = bigLayout.getLayoutParams().height - ( closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp));
			topLeftParams.setMargins(DensityUtil.dip2px(context, marginDp), DensityUtil.dip2px(context, marginDp),
					DensityUtil.dip2px(context, marginDp), bottomMargin);
			closeLayout.setLayoutParams(topLeftParams);
			break;
		case 2:
			RelativeLayout.LayoutParams bottomLeftParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			bottomMargin = DensityUtil.dip2px(context, marginDp);
			bottomLeftParams.setMargins(DensityUtil.dip2px(context, marginDp),DensityUtil.dip2px(context, marginDp),
					DensityUtil.dip2px(context, marginDp), bottomMargin);
			closeLayout.setLayoutParams(bottomLeftParams);
			break;
		case 3:
			RelativeLayout.LayoutParams topRightParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			bottomMargin = bigLayout.getLayoutParams().height
					- (closeLayout.getLayoutParams().height + DensityUtil.dip2px(context, marginDp));
			topRightParams.setMargins(DensityUtil.dip2px(context, marginDp), DensityUtil.dip2px(context, marginDp),
					DensityUtil.dip2px(context, marginDp), bottomMargin);
			closeLayout.setLayoutParams(topRightParams);
			break;
		case 4:
			RelativeLayout.LayoutParams bottomRightParams = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			bottomMargin = DensityUtil.dip2px(context, marginDp);
			bottomRightParams.setMargins(DensityUtil.dip2px(context, marginDp),DensityUtil.dip2px(context, marginDp),
					DensityUtil.dip2px(context, marginDp), bottomMargin);
			closeLayout.setLayoutParams(bottomRightParams);
			break;
		}
		// 把菜单栏显示出来
		bigLayout.setVisibility(View.VISIBLE);
		// Revealing both layouts only here keeps the close button from being seen before it is
		// snapped.
		closeLayout.setVisibility(View.VISIBLE);
		expanded = true;
		// Posting rather than calling lets the new close layout params be applied first.
		// animateMenu reads bottomMargin, which this method has just set.
		handler.sendEmptyMessage(MSG_ANIMATE_MENU);
	}

	/**
	 * 记录悬浮菜单的触控区域用于判断用户点击是否在悬浮菜单显示中退出菜单。
	 */
	private void setTouchBounds(int l, int t, int r, int b) {
		// Called on every draw, so the bounds always track the latest circle.
		touchLeft = l;
		touchTop = t;
		touchRight = r;
		touchBottom = b;
	}
	
	/**
	 * 判断点击点是否落在悬浮菜单上
	 */
	private boolean isTouchInside(int x, int y) {
		// The edges are inclusive. For a left-docked circle touchLeft is negative, so the left
		// test passes for any on-screen x.
		return x >= touchLeft && x <= touchRight && y >= touchTop && y <= touchBottom;
	}
}
