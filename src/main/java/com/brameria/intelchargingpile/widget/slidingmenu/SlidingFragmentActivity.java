package com.brameria.intelchargingpile.widget.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brameria.intelchargingpile.framework.activity.ActivityHelper;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.util.DensityUtil;

/**
 * 带侧滑菜单的界面基类。SlidingMenu 本身就是窗口内容，上层界面与菜单都在其中，
 * 所以 findViewById 两边的控件都能找到，不论 setContentView 与 setBehindContentView 的先后。
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	/** 上层界面，findViewById 先在这里找 */
	private View aboveView;
	private final ActivityHelper helper = new ActivityHelper(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/**
	 * 设置上层（主界面）布局
	 */
	@Override
	public void setContentView(int layoutResID) {
		aboveView = getLayoutInflater().inflate(layoutResID, null);
		slidingMenu.setContent(aboveView);
		attachSlidingMenu();
	}

	/**
	 * 设置下层（菜单）布局
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
		attachSlidingMenu();
	}

	private void attachSlidingMenu() {
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	/**
	 * 菜单布局也有 head、title_left、tv_title，同名 id 以上层界面的为准，其余再到整个窗口（含菜单）中找。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findViewById(int id) {
		View view = aboveView == null ? null : aboveView.findViewById(id);
		return view != null ? (T) view : super.<T> findViewById(id);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * 联网请求
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener<?> onCompleteListener) {
		ActivityHelper.getNetWorkDate(request, onCompleteListener);
	}

	public void showToast(String info) {
		ActivityHelper.showToast(info);
	}

	public void showToast(int resId) {
		ActivityHelper.showToast(resId);
	}

	public void showProgressDialog() {
		helper.showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		helper.showProgressDialog(msg);
	}

	public void dismissProgressDialog() {
		helper.dismissProgressDialog();
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		return DensityUtil.getWidth(this);
	}
}
