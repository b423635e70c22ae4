/*
 * Bound Android service that runs one Bluetooth LE session: binding sets up the adapter and a
 * BluetoothBleController, then starts an LE scan whose results are collected in mDeviceList and
 * passed to the registered callback. connectDevice stops the scan and asks the controller to
 * connect. When the controller reports discovered services, displayGattServices keeps the three
 * characteristics of the fff0 service and enables notifications on fff4. Command methods write
 * password-prefixed strings to fff6. Notifications on fff2 and fff4 are posted through mHandler so
 * the callback receives them on the handler's thread.
 */
package com.brameria.intelchargingpile.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brameria.intelchargingpile.util.LogUtil;
import com.brameria.intelchargingpile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BlueToothService extends Service {

	/**
	 * Only the service with this UUID is examined in displayGattServices. Characteristics of any
	 * other service are ignored.
	 */
	private static final String GAT_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	/**
	 * These constants are compared with UUID.toString(), which gives lowercase hex, so they must
	 * stay lowercase or the comparisons never match.
	 */
	public static final String CHARACTERISTIC_UUID2 = "0000fff2-0000-1000-8000-00805f9b34fb";
	public static final String CHARACTERISTIC_UUID4 = "0000fff4-0000-1000-8000-00805f9b34fb";
	private static final String CHARACTERISTIC_UUID6 = "0000fff6-0000-1000-8000-00805f9b34fb";

	/**
	 * Grows for the whole life of the service. contains uses BluetoothDevice equality, which
	 * compares addresses, so a device seen again is not added twice.
	 */
	private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set only around startLeScan and stopLeScan here. connectDevice and onUnbind read it to
	 * decide whether a running scan must be stopped.
	 */
	private boolean mScanning = false;
	private static final int REQUEST_ENABLE_BT = 1;

	private IBlutoothServiceCallBack mCallBack;

	/**
	 * Stays null when the phone lacks Bluetooth or BLE. Scan, connect and disconnect check it
	 * before use.
	 */
	public BluetoothBleController mBLE;
	/**
	 * The three characteristic fields stay null until displayGattServices finds them after a
	 * connection.
	 */
	public BluetoothGattCharacteristic mGattCharacteristic2; // 通知
	public BluetoothGattCharacteristic mGattCharacteristic4;
	public BluetoothGattCharacteristic mGattCharacteristic6; // 开关锁指令
	/**
	 * Read only to build the text of the message that doControlOpen posts.
	 */
	public String mPwd;
	public String mAdmin = "";

	protected static final String TAG = "BlueToothService";
	/**
	 * Message codes that mHandler turns into the callback methods.
	 */
	protected static final int READ = 110;
	protected static final int OPEN_STATUS = 111;
	protected static final int PWD_STATUS = 112;

	public class MyBinder extends Binder {

		public BlueToothService getService() {
			return BlueToothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind re-runs initialization and starts a new scan, and returns a new binder whose
		// getService gives this instance.
		LogUtil.log("绑定服务");
		initBlutooth();
		discoveryDevices(true);
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * On a missing adapter or no BLE support it only shows a toast and returns, leaving mBLE null.
	 * enable() returns before the adapter is on, so the scan started right after may begin while
	 * it is still switching on.
	 */
	private void initBlutooth() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "该设备不支持蓝牙BLE", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		// Both listeners must be attached here, or service discovery and incoming data would never
		// reach this service.
		mBLE = new BluetoothBleController(this);
		mBLE.initialize();
		mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
		mBLE.setOnDataAvailableListener(mOnDataAvailable);
	}

	public void stopDiscovery() {
	}

	@SuppressLint("NewApi")
	public void discoveryDevices(boolean enable) {

		if (mBLE == null) { // no Bluetooth or no BLE: initBlutooth set nothing up
			return;
		}
		if (enable) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			LogUtil.log("扫描开始");
		} else {
			LogUtil.log("扫描结束");
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

	}

	/**
	 * Device scan callback. 扫描到设备回调函数
	 **/
	 private BluetoothAdapter.LeScanCallback mLeScanCallback =
	 new BluetoothAdapter.LeScanCallback() {
	
	 @Override
	 public void onLeScan(final BluetoothDevice device, int rssi,
	 byte[] scanRecord) {
	 // Unnamed devices give a null name, so a placeholder is logged instead.
	 LogUtil.log(StringUtil.isNotNull(device.getName()) ? device.getName() :
	 "设备空");
	 if (!mDeviceList.contains(device)) {
	 mDeviceList.add(device);
	 }
	 // Called for every advertisement received, so the listener may get the same device many times
	 // even though the list holds it once.
	 if (mCallBack != null) {
	 mCallBack.findNewDevice(device);
	 }
	 }
	 };
	

	/**
	 * Returns the controller's connect result. The characteristics are only set later, when the
	 * discovery listener fires.
	 */
	public boolean connectDevice(BluetoothDevice btDevice) {
		if (btDevice != null && mBLE != null) {
			// Stops an active scan before connecting.
			if (mScanning) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mScanning = false;
			}

			if (mBLE.connect(btDevice.getAddress())) {
				// 连接成功
				return true;
			} else {
				// 连接失败
				return false;
			}
		} else {
			return false;
		}
	}

	public void disconnectDevice() {
		if (mBLE != null) {
			mBLE.disconnect();
		}
	}

	/**
	 * Writes the admin password followed by a fixed suffix, e.g. "1234" gives "1234MA0200000".
	 * Does nothing until discovery has set characteristic 6.
	 */
	public void doControlClose(String adminPwd) {
		if (mGattCharacteristic6 != null) {
			mGattCharacteristic6.setValue(adminPwd + "MA0200000");
			mBLE.writeCharacteristic(mGattCharacteristic6);
		}
	}

	public void doControlOpen(String adminPwd) {
		if (mGattCharacteristic6 != null) {
			mGattCharacteristic6.setValue(adminPwd + "MA0100000");
			mBLE.writeCharacteristic(mGattCharacteristic6);

			Message msg = new Message();
			msg.what = 0;
			msg.obj = "开锁指令=== " + mPwd + "UA0100000";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The value is oldPwd, then "MB0", then newPwd, e.g. "1234" and "5678" give "1234MB05678".
	 */
	public void writePwd(String oldPwd, String newPwd) {
		if (mGattCharacteristic6 != null) {
			mGattCharacteristic6.setValue(oldPwd + "MB0" + newPwd);
			mBLE.writeCharacteristic(mGattCharacteristic6);

			Message msg = new Message();
			msg.what = 0;
			msg.obj = "设密码指令=== " + oldPwd + "MB0" + newPwd;
			mHandler.sendMessage(msg);
		}
	}

	public void setPwd(String pwd) {
		this.mPwd = pwd;
	}

	public void setAdmin(String pwd) {
		this.mAdmin = pwd;
	}

	/**
	 * Holds a single listener, so a new one replaces the old. Null is allowed because every call
	 * site checks it.
	 */
	public void setCallBack(IBlutoothServiceCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * findNewDevice runs directly on the scan callback's thread. The other three are called from
	 * mHandler.
	 */
	public interface IBlutoothServiceCallBack {
		public void findNewDevice(BluetoothDevice device);

		public void statusChanged(String status);

		public void pwdChecked(String status);

		public void readData(String msg);
	}

	private BluetoothBleController.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothBleController.OnServiceDiscoverListener() {

		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			// Reads the service list from the controller rather than from the gatt argument.
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};

	private BluetoothBleController.OnDataAvailableListener mOnDataAvailable = new BluetoothBleController.OnDataAvailableListener() {

		/**
		 * 读到数据后回调
		 **/
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.e(TAG, "onCharRead======= " + gatt.getDevice().getName() + " read "
					+ characteristic.getUuid().toString() + " -> "
					+ Utils.bytesToHexString(characteristic.getValue()));

			// The read value is converted to hex text before being forwarded as READ.
			String str = Utils.bytesToHexString(characteristic.getValue());

			Message msg = new Message();
			msg.what = READ;
			msg.obj = str;
			mHandler.sendMessage(msg);
		}

		/**
		 * 写数据后回调
		 **/
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.e(TAG, "onCharWrite==== " + gatt.getDevice().getName() + " write "
					+ characteristic.getUuid().toString() + " -> "
					+ new String(characteristic.getValue()));
		}
		
		/**
		 * 通道改变回调(有数据过来时回调)
		 **/
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// The value is decoded once, then routed by the characteristic's UUID.
			String str = Utils.bytesToStringNormal(characteristic.getValue());

			Log.e(TAG, "onCharChanged==== " + gatt.getDevice().getName() + " onCharChanged "
					+ characteristic.getUuid().toString() + " -> "
					+ new String(characteristic.getValue()));

			if (CHARACTERISTIC_UUID2.equals(characteristic.getUuid().toString())) {
				Message msg = new Message();
				msg.what = PWD_STATUS;
				msg.obj = str;
				mHandler.sendMessage(msg);
			}
			if (CHARACTERISTIC_UUID4.equals(characteristic.getUuid().toString())) {
				Message msg = new Message();
				msg.what = OPEN_STATUS;
				msg.obj = str;
				mHandler.sendMessage(msg);

				// Notifications on characteristic 2 are first enabled here, after a notification
				// arrives on fff4, and again on every later one.
				setNotify(mGattCharacteristic2); // 打开Characteristic 2 的 Notify通道
			}
		}
	};

	/**
	 * The Handler is created with the looper of the thread that builds the service. msg.obj + ""
	 * turns a null obj into the text "null".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OPEN_STATUS:
				if (mCallBack != null) {
					mCallBack.statusChanged(msg.obj + "");
				}
				break;
			case PWD_STATUS:
				if (mCallBack != null) {
					mCallBack.pwdChecked(msg.obj + "");
				}
				break;
			case READ:
				if (mCallBack != null) {
					mCallBack.readData(msg.obj + "");
				}
				break;
			}
		}

	};

	/**
	 * Logs every service, then records the fff0 characteristics in the fields that the command
	 * methods and notification routing depend on.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		for (BluetoothGattService gattService : gattServices) {
			// 获取服务类型,service type
			int serviceType = gattService.getType();

			android.util.Log.e(TAG, "-->service type:"
					+ Utils.getServiceType(serviceType));

			// 包含的服务数量,included services' count
			int includeCount = gattService.getIncludedServices().size();

			Log.e(TAG, "-->includedServices size:" + includeCount);

			// -->service uuid:
			android.util.Log.e(TAG, "-->service uuid:" + gattService.getUuid());

			if (GAT_SERVICE_UUID.equals(gattService.getUuid().toString())) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

				// Loops through available Characteristics
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					android.util.Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

					int permission = gattCharacteristic.getPermissions();
					android.util.Log.e(TAG, "---->char permission:" + Utils.getCharPermission(permission));

					int property = gattCharacteristic.getProperties();
					android.util.Log.e(TAG, "---->char property:" + Utils.getCharPropertie(property));

					// The cached value is usually empty right after discovery, so it is logged
					// only when bytes exist.
					byte[] data = gattCharacteristic.getValue();
					if (data != null && data.length > 0) {
						android.util.Log.e(TAG, "---->char value:" + new String(data));
					}

					// Of the three, only fff4 gets notifications at discovery.
					if (gattCharacteristic.getUuid().toString().equals(CHARACTERISTIC_UUID4)) {
						mGattCharacteristic4 = gattCharacteristic;
						setNotify(mGattCharacteristic4);
					}

					if (gattCharacteristic.getUuid().toString().equals(CHARACTERISTIC_UUID2)) { // 密码
																								// 通知
																								// 关锁开锁的时候打开
						mGattCharacteristic2 = gattCharacteristic;
					}

					if (gattCharacteristic.getUuid().toString().equals(CHARACTERISTIC_UUID6)) { // 开关锁指令
						mGattCharacteristic6 = gattCharacteristic;
					}
				}
			}
		}
	}

	/**
	 * This overload always enables notifications. The public overload lets a caller turn them off.
	 */
	private void setNotify(BluetoothGattCharacteristic gattCharacteristic) {
		mBLE.setCharacteristicNotification(gattCharacteristic, true);
	}

	public void setNotify(BluetoothGattCharacteristic gattCharacteristic,
			boolean b) {
		mBLE.setCharacteristicNotification(gattCharacteristic, b);
	}

	/**
	 * Returns the service's own list, so callers see later scan results and share any changes they
	 * make to it.
	 */
	public ArrayList<BluetoothDevice> getDevices() {
		return mDeviceList;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.log("解绑服务");
		// Stops the scan so no callback runs after the client has gone.
		if (mScanning) {
			discoveryDevices(false);
		}
		if(mBLE!=null)
		{
			LogUtil.log("解绑服务了吗？mBLE为空？");
			mBLE.close();
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Closes the controller on destroy, whether or not onUnbind has already closed it.
		if (mBLE != null) {
			mBLE.close();
		}
		super.onDestroy();
	}

}
