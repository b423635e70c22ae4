/*
 * Shows a map centred on the device, fetches nearby charging stations from the server after the
 * first location fix, and puts one labelled marker on the map for each station. Tapping a station
 * marker opens a detail popup, and its nav button opens a chooser that starts navigation in the
 * Baidu or AMap app. setUpMap registers this fragment as the map's location source, which leads to
 * activate starting location updates. The first AMapLocation stores slat/slng, moves the animated
 * marker, requests stations and then calls deactivate. slat/slng are shared by the recenter
 * button, the marker-click filter and the Baidu start point, and Tag tells the install dialog
 * which app to offer.
 */
package com.brameria.intelchargingpile.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.brameria.intelchargingpile.R;
import com.brameria.intelchargingpile.activities.bean.MapInfo;
import com.brameria.intelchargingpile.activities.parser.MapInfoParser;
import com.brameria.intelchargingpile.activities.response.MapInfoResponse;
import com.brameria.intelchargingpile.framework.activity.BaseFragment;
import com.brameria.intelchargingpile.framework.network.HttpRequestAsyncTask;
import com.brameria.intelchargingpile.framework.network.Request;
import com.brameria.intelchargingpile.framework.network.RequestMaker;
import com.brameria.intelchargingpile.framework.network.ServerInterfaceDefinition;
import com.brameria.intelchargingpile.util.DialogUtil;
import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.NetUtil;
import com.brameria.intelchargingpile.util.TurnToActivityUtils;
import com.brameria.intelchargingpile.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BespeakChargeFragment extends BaseFragment implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {
    int pagesize = 10;
    int pageindex = 1;

    private AMapLocation aMapLocation;

    private Handler handler = new Handler();

    /**
     * Latitude and longitude of the last fix, 0 until one arrives. The recenter button treats a
     * zero in either value as "no fix yet".
     */
    private double slat;
    private double slng;

    /**
     * Animated marker that cycles through the point1 to point6 frames. It has no position until
     * onLocationChanged sets one.
     */
    private Marker marker;
    /**
     * Running count of markers added by the station loaders. The no-argument loader compares it
     * with the on-screen marker count.
     */
    private int markerNum=0;
    private PopupWindow popWindow;
    private PopupWindow popWindow_nav;
    private Dialog delDialog;
    public String cours;


    private AMap aMap;
    private MapView mapView;

    View mapLayout;

    private UiSettings mUiSettings;//定义一个UiSettings对象

    /**
     * Non-null only between activate and deactivate. onLocationChanged ignores fixes while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Null means no location request is running. activate checks it so it never registers twice.
     */
    private LocationManagerProxy mAMapLocationManager;


    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mapLayout = inflater.inflate(R.layout.fragment_my_locationbymap, null);
        mapView = (MapView) mapLayout.findViewById(R.id.mapView);
        // The MapView must receive its saved state here, because initView's init reads
        // mapView.getMap() right after.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        return mapLayout;
    }

    @Override
    protected void initView(View view) {

        // init has to run first, because aMap is null until init assigns it and the marker
        // listener below would fail.
        init();
        // The fragment itself is the click listener, and onclickEvent handles button1 and
        // shaomiao.
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.shaomiao).setOnClickListener(this);
        view.findViewById(R.id.wenti).setOnClickListener(this);
        aMap.setOnMarkerClickListener(this);		// 当有marker被点击时，回到这里处理这个被点击的marker
    }

    @Override
    protected void onclickEvent(View view) {
        switch (view.getId()) {
            case R.id.button1:
            {

                // Current zoom, tilt and bearing are reused, so recentering changes only the
                // target and not the view.
                float mZoom = aMap.getCameraPosition().zoom;
                float mTilt = aMap.getCameraPosition().tilt;
                float mBearing = aMap.getCameraPosition().bearing;

                // Skips recentering before the first fix. A real fix with latitude or longitude
                // exactly 0 is skipped too.
                if (slat != 0 && slng != 0) {
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(slat, slng), mZoom, mTilt, mBearing)));
                }
            }
                break;
            case R.id.shaomiao:
                // Opens the scanning activity with no extras.
                TurnToActivityUtils.turnToNormalActivity(getActivity(), CaptureActivity.class, null);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Runs setup only once, so a second call neither replaces the map nor adds a second
        // animated marker.
        if (aMap == null) {
            aMap = mapView.getMap();

            mUiSettings = aMap.getUiSettings();

            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {


        // Six frames are passed to icons(), so the marker animates through them at the given
        // period.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

        // Anchor 0.5/0.5 centres the icon on its position.
        marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icons(giflist)
                .period(50));

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dwd));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        // Starting rotate angle. Each fix replaces it with the camera bearing.
        aMap.setMyLocationRotateAngle(180);
        // With this fragment as source, the map calls activate and deactivate here instead of
        // locating by itself.
        aMap.setLocationSource(this);// 设置定位源
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mUiSettings.setLogoPosition(2);//设置logo的位置
        mUiSettings.setScaleControlsEnabled(true); // 设置比例尺（默认为false）
        mUiSettings.setZoomControlsEnabled(false); ///设置缩放按钮
    }


    @Override
    public void onResume() {
        super.onResume();
        // MapView lifecycle calls are forwarded one by one so the map keeps rendering.
        mapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        // Stops location requests while the fragment is paused.
        deactivate();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // deactivate tolerates a null manager, so calling it again after onPause does no harm.
        deactivate();
    }

    /**
     * These plain Location callbacks do nothing, and only the AMapLocation overload below is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // The listener check drops fixes that arrive after deactivate has cleared it.
        if (mListener != null && aLocation != null) {
            // Passes the fix to the map so it draws the location layer.
            mListener.onLocationChanged(aLocation);

            slat = aLocation.getLatitude();
            slng = aLocation.getLongitude();

            marker.setPosition(new LatLng(slat,slng));
            // Turns the location icon to match the current camera bearing.
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);

            // The doubles are boxed into the Double parameters of the server request.
            getNearDriveAddress(slat, slng);
            // A single fix is enough here. Stopping now means stations load once per activation
            // rather than every 2 seconds.
            deactivate();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on each call, but a manager is created only when none exists.
        mListener = listener;
        if (mAMapLocationManager == null) {
            // Asks for fixes every 2000 ms or 10 m from the "lbs" provider, though the first
            // accepted fix stops them.
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            // 参数依次为：定位provider、时间间隔（毫秒）、距离间隔（米）、定位监听者
            mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix fail the guard in onLocationChanged.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // Destroys the proxy and then nulls it, so the next activate builds a fresh one.
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * Adds one placeholder station 0.1 degrees north and east of the fix, then zooms out until
     * every counted marker is on screen.
     */
    private void getNearDriveAddress() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentview = inflater.inflate(R.layout.map_markview, null);

        final MapInfo mapInfo = new MapInfo();
        mapInfo.name = "测试";
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(slat + 0.1, slng + 0.1))
                .title(mapInfo.name).snippet(mapInfo.total+"")
                .icon(BitmapDescriptorFactory.fromView(contentview))
                .draggable(true);
        com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOption);
        marker.setObject(mapInfo);
        markerNum++; //地图上加了多少个marker

        // Zooms out one step per pass. For example, with markerNum 3 and 2 markers visible it
        // zooms out again and checks again.
        while (aMap.getMapScreenMarkers().size() < markerNum){
            LogUtil.log(aMap.getMapScreenMarkers().size()+"---屏幕markernum---总num："+markerNum);
            //缩放地图，直到所有marker都显示在屏幕内
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
            }

    }

    /**
     * 获取附近的充电站
     */
    private void getNearDriveAddress(final Double geoLat, final Double geoLng) {
        // 先判断网络状态
        if (!NetUtil.isNetDeviceAvailable(getActivity())) {
            // With no network it shows a toast and sends no request.
            showToast(R.string.network_is_not_available);
            return;
        }
        // Request body: the fix coordinates plus type 1.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("lat", geoLat);
        map.put("lng", geoLng);
        map.put("type", 1);
        // MapInfoParser turns the server reply into the MapInfoResponse passed to onComplete.
        Request request = RequestMaker.getInstance().getRequest(map, new MapInfoParser(),
                ServerInterfaceDefinition.OPT_GET_NEAR_ADDRESS);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MapInfoResponse>() {

            @Override
            public void onComplete(MapInfoResponse result, String resultString) {
                // Only a non-null result with code 0 adds markers. Any other result leaves the map
                // unchanged.
                if (result != null && result.code == 0) {
                    for(int i = 0; i < result.mapInfos.size(); i++){
                        Log.i("aaa", JSONObject.toJSONString(result.mapInfos.get(i)));
                        // Stations missing lat or lng are skipped and not counted in markerNum.
                        if(result.mapInfos.get(i).lat != null && result.mapInfos.get(i).lng != null){
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View contentview = inflater.inflate(R.layout.map_markview1, null);
                            TextView tv_num = (TextView) contentview.findViewById(R.id.tv_num);
                            // Label text is name and charge count joined by "|", e.g.
                            // "StationA|4".
                            tv_num.setText(result.mapInfos.get(i).bcName + "|" + result.mapInfos.get(i).chargeNum);

                            // Title is the address, and the snippet holds the whole station
                            // serialised as JSON.
                            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(result.mapInfos.get(i).lat,
                                    result.mapInfos.get(i).lng)).title(result.mapInfos.get(i).address)
                                    .snippet(JSONObject.toJSONString(result.mapInfos.get(i)))
                                    .icon(BitmapDescriptorFactory.fromView(contentview))
                                    .draggable(true);
                            com.amap.api.maps.model.Marker marker = aMap.addMarker(markerOption);
                            // Attaches the MapInfo so a marker click can get the station back.
                            marker.setObject(result.mapInfos.get(i));
                            markerNum++; //地图上加了多少个marker

                        }
                    }
                    // Centres on the fix at zoom 12 after the loop, even when the list is empty.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoLat, geoLng), 12));// 定位到中心
                }
            }
        });
    }

    /**
     * Marker点击事件 点击Marker时回调此接口
     *
     * @param marker
     * 			  当前被点击的Marker对象
     * @return 若返回true表示后续事件不继续响应，返回false表示继续响应事件，包括弹出InfoWindow
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        MapInfo object = (MapInfo) marker.getObject();
        // A marker lying exactly on the stored fix, which is where the animated location marker
        // sits, opens nothing. Every other marker opens the detail popup.
        if (marker.getPosition().latitude == this.slat &&
                marker.getPosition().longitude == this.slng) {
        } else {
            openPopWindow(marker);

        }
        // Returning true consumes the click, so the map shows no info window.
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    public void openPopWindow(final Marker marker) {

        View view = View.inflate(getActivity(), R.layout.pop_station_detail, null);

        // Full width, and only as tall as the detail layout.
        popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or Back close the popup.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        getActivity().getWindow().setAttributes(lp);

        popWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity()
                                .getWindow().getAttributes();
                        getActivity().getWindow().setAttributes(lp);
                    }
                });

        popWindow.setAnimationStyle(R.style.poparea_anim_style);
        // Slides in from the bottom of the activity's decor view with the poparea animation.
        popWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.nav).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Opens the chooser for the same marker that was tapped.
                        navPopWindow(marker);
                    }
                });


    }

    @SuppressLint("SimpleDateFormat")
    //点击弹出选择导航平台
    public void navPopWindow(final Marker marker) {

        View view = View.inflate(getActivity(), R.layout.actionsheet, null);

        // Full-screen chooser, so the whole area is part of the popup.
        popWindow_nav = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        popWindow_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow_nav.setOutsideTouchable(true);
        popWindow_nav.setFocusable(true);

        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        getActivity().getWindow().setAttributes(lp);

        popWindow_nav
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity()
                                .getWindow().getAttributes();
                        getActivity().getWindow().setAttributes(lp);
                    }
                });

        popWindow_nav.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the chooser.
                        popWindow_nav.dismiss();
                    }
                });
        view.findViewById(R.id.baidu).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Starts navigation first, then closes the chooser whether or not the
                        // launch worked.
                        startBaiduNavi(marker);

                        popWindow_nav.dismiss();
                    }
                });
        view.findViewById(R.id.gaode).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startGaodeNavi(marker);
                        popWindow_nav.dismiss();
                    }
                });
    }

    //百度导航：
    public void startBaiduNavi(Marker marker) {
        // The destination is the marker, and the start is the last stored fix.
        double mLat2 = marker.getPosition().latitude;
        double mLon2 = marker.getPosition().longitude;
        com.baidu.mapapi.model.LatLng pt2 = new com.baidu.mapapi.model.LatLng(mLat2, mLon2);
        com.baidu.mapapi.model.LatLng pt1 = new com.baidu.mapapi.model.LatLng(slat, slng);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).
                startName("").endName("");
        // If the Baidu app can't navigate, flag 2 brings up its install prompt.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, getActivity().getApplicationContext());
        } catch (BaiduMapAppNotSupportNaviException e) {
            showAppDialog(2);
            e.printStackTrace();
        }
    }



    //高德导航
    public void startGaodeNavi(Marker marker) {
        // Only the target point is set here, and the start point is left to the AMap app.
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(marker.getPosition());
        // 设置导航方式
        naviPara.setNaviStyle(4);
        try {
            // 调起高德地图导航
            AMapUtils.openAMapNavi(naviPara, getActivity().getApplicationContext());
        } catch (AMapException e) {
            // 如果没有安装高德地图客户端，进行提示
            showAppDialog(1);
        }
    }

    /**
     * Shared by both install prompts. "sure" uses Tag to open the AMap store page for 1 or the
     * Baidu one for 2, and any other Tag just closes the dialog.
     */
    View.OnClickListener myDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle:
                    delDialog.dismiss();
                    break;
                case R.id.sure:
                    if (Tag == 1) {
                        AMapUtils.getLatestAMapApp(getActivity().getApplicationContext());
                    } else if (Tag == 2) {
                        OpenClientUtil.getLatestBaiduMapApp(getActivity().getApplicationContext());
                    }
                    delDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays -1 until showAppDialog sets 1 or 2.
     */
    int Tag = -1;

    public void showAppDialog(int flag) {
        String content = null;
        // A flag other than 1 or 2 leaves content null and Tag unchanged.
        if (flag == 1) {
            Tag = 1;
            content = "您尚未安装高德地图app或app版本过低，点击确认安装？";
        } else if (flag == 2) {
            Tag = 2;
            content = "您尚未安装百度地图app或app版本过低，点击确认安装？";
        }
        // The dialog is kept in delDialog so the click listener can dismiss it.
        delDialog = DialogUtil.createTipDialog(getActivity(), content, "取消", "确定", myDialogClickListener);
    }

}
