/*
 * Shows the rental time slots of one shared parking space, passed in as the "bean" extra, and lets
 * the user add, open, delete or rent them. onResume clears `list` and calls getShareParkInfo, so
 * the slots are reloaded from the server on first start and again after returning from
 * setRentTimeActivity. The title's right button switches `flag` between browsing and editing. In
 * browsing mode, tapping a row opens that slot. In editing mode, it calls delTime, which asks the
 * server to delete the slot and removes the row locally; the rent button posts the adapter's
 * selected slot through doRent.
 */
package com.brameria.intelchargingpile.activities.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.adapter.RentParkAdapter;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.bean.SharedParkInfo;
import com.brameria.intelchargingpile.activities.bean.TimeInfo;
import com.brameria.intelchargingpile.activities.parser.TimeInfoParser;
import com.brameria.intelchargingpile.activities.response.TimeInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseActivity;
import com.brameria.intelchargingpile.framework.bean.SubBaseResponse;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 车位出租
 */
@SuppressLint("NewApi")
public class RentParkActivity extends BaseActivity
{
	private RelativeLayout title;
	private RelativeLayout title_left;
	/**
	 * Footer row under the list with an add button; it is detached when the last slot is deleted
	 * and reattached when a later load returns slots.
	 */
	View foot_View;
	@ViewInject(R.id.tv_nothing)
	private TextView tv_nothing;
	@ViewInject(R.id.ln_addcard)
	private LinearLayout ln_addcard;

	@ViewInject(R.id.listview)
	private ListView listView;
	private boolean isEdit = false;

	TextView tv_right_content;
	/**
	 * Slots currently shown; indexed by the list position passed to delTime and to the item click
	 * handler.
	 */
	private List<TimeInfo> list = new ArrayList<TimeInfo>();
	private RentParkAdapter adapter;
	/**
	 * Blank slot carrying only the space id, handed to setRentTimeActivity when adding a new slot
	 * rather than opening an existing one.
	 */
	private TimeInfo timeInfo = new TimeInfo();
	private SharedParkInfo sharedParkInfo;
	/**
	 * 0 means browsing (row tap opens the slot), 1 means editing (row tap deletes it); mirrored
	 * into the adapter on each toggle.
	 */
	private int flag = 0;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_rentpark);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Expects the caller to supply a SharedParkInfo under "bean"; a missing extra fails on the
		// next line.
		sharedParkInfo = (SharedParkInfo) getIntent().getSerializableExtra("bean");
		timeInfo.spaceId = sharedParkInfo.spaceId;
	}

	@SuppressLint("NewApi")
	@Override
	public void initView()
	{
		initTitle();
		adapter = new RentParkAdapter(this);
		foot_View = getLayoutInflater().inflate(R.layout.footer_sharepark_add, null);
		foot_View.findViewById(R.id.iv_addcard).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TurnToActivityUtils.turnToNormalActivity(RentParkActivity.this, setRentTimeActivity.class, timeInfo);
			}
		});

		// Looked up before the footer is attached, so this finds the activity layout's own add
		// button, not the footer's; both open the same add screen.
		findViewById(R.id.iv_addcard).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TurnToActivityUtils.turnToNormalActivity(RentParkActivity.this, setRentTimeActivity.class, timeInfo);
			}
		});
		// The footer is added before setAdapter is called, here and again in getShareParkInfo once
		// deleting the last entry has removed it, because older platform versions reject footers
		// added after the adapter is set.
		listView.addFooterView(foot_View);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Filters out the footer, whose position equals the adapter count; with 3 slots,
				// positions 0 to 2 are rows and position 3, the footer, is ignored.
				if(position<adapter.getCount())
				{
					if (flag == 0)
					{
						TurnToActivityUtils.turnToNormalActivity(RentParkActivity.this, setRentTimeActivity.class, list.get(position));
					}
					else
					{
						delTime(position);
					}
				}
			}
		});

	}

	@Override
	public void dealLogicAfterInitView()
	{
	}

	@Override
	@OnClick(
	{ R.id.title_left, R.id.title_right, R.id.bt_rent })
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			case R.id.title_left:// 返回
				finish();
				break;
			case R.id.title_right:// 编辑
				// Each press flips between the two modes and sets the button label to the action
				// that leads back.
				switch (flag)
				{
					case 0:
						tv_right_content.setText("完成");
						flag = 1;
						break;
					case 1:
						flag = 0;
						tv_right_content.setText("编辑");
						break;
					default:
						break;
				}
				// The adapter is given the new mode and redrawn so rows can render for the current
				// mode.
				adapter.setFlag(flag);
				adapter.notifyDataSetChanged();
				break;

			case R.id.bt_rent:
				doRent();
				break;
			default:
				break;
		}

	}

	/**
	 * 初始化标题栏
	 */
	public void initTitle()
	{
		title = (RelativeLayout) findViewById(R.id.head);// 标题相对布局
		title_left = (RelativeLayout) findViewById(R.id.title_left);// 返回键
		TextView tv_title = (TextView) findViewById(R.id.tv_title);// 标题内容
		tv_title.setText("车位出租");
		title_left.setVisibility(View.VISIBLE);

		title_left.setOnClickListener(this);
		tv_right_content = (TextView) findViewById(R.id.tv_right_content);// 编辑
		tv_right_content.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取分时租车位信息
	 */
	public void getShareParkInfo()
	{
		if (!NetUtil.isNetDeviceAvailable(SoftApplication.softApplication))
		{// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		String uid = softApplication.getUserInfo().uid;
		map.put("uid", uid);
		// Slots are requested for this user and this space; the response is parsed into a
		// TimeInfoResponse with a timeInfos list.
		map.put("spaceId", sharedParkInfo.spaceId);

		Request request = RequestMaker.getInstance().getRequest(map, new TimeInfoParser(), ServerInterfaceDefinition.OPT_MYTIME);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TimeInfoResponse>()
		{

			@Override
			public void onComplete(TimeInfoResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{

					if (result.code == 0)
					{
						// A non-empty result replaces `list` with the server list, puts back the footer
						// a deletion of the last entry removed and re-sets the adapter. An empty result
						// only shows the empty-state views.
						if (result.timeInfos.size() != 0)
						{
							list = result.timeInfos;
							if (listView.getFooterViewsCount() == 0)
							{
								listView.addFooterView(foot_View);
							}
							tv_nothing.setVisibility(View.GONE);
							ln_addcard.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.setList(list);
							listView.setAdapter(adapter);
						}
						else
						{
							// The list's own visibility is left unchanged here, so only the
							// empty-state views are switched on.
							tv_nothing.setVisibility(View.VISIBLE);
							ln_addcard.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						showToast(result.msg);
					}
				}
				else
				{
					showToast(R.string.network_request_error);
				}
			}
		});
	}

	private void doRent()
	{
		if (!NetUtil.isNetDeviceAvailable(softApplication))
		{// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The slot id comes from the adapter's selection and the deposit id from the passed-in
		// space; on success only a toast is shown and the list is not reloaded.
		map.put("strategyId", adapter.getId());
		map.put("depositId", sharedParkInfo.id);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_TIMERENT);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
		{

			@Override
			public void onComplete(SubBaseResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{

					if (result.code == 0)
					{
						showToast("操作成功");
					}
					else
					{
						showToast(result.msg);
					}
				}
				else
				{
					showToast(R.string.network_request_error);
				}
			}
		});
	}
	
	/**
	 * 删除出租时间
	 */
	
	private void delTime(final int position)
	{
		if (!NetUtil.isNetDeviceAvailable(softApplication))
		{// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("strategyId", list.get(position).id);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_DELTIME);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
		{

			@Override
			public void onComplete(SubBaseResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{

					if (result.code == 0)
					{
						showToast(result.msg);
						list.remove(position);
						if(list.size()==0)
						{
							// Once the last slot is gone the footer is detached and the
							// empty-state views appear; getShareParkInfo reattaches the footer
							// when slots come back.
							listView.removeFooterView(foot_View);
							tv_nothing.setVisibility(View.VISIBLE);
							ln_addcard.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}
					else
					{
						showToast(result.msg);
					}
				}
				else
				{
					showToast(R.string.network_request_error);
				}
			}
		});
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing first keeps rows from a previous load from showing while the new request is
		// pending.
		list.clear();
		getShareParkInfo();
	}
}
