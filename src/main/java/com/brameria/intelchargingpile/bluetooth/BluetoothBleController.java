/*
 * Owns at most one BluetoothGatt connection and passes its asynchronous callbacks to two
 * listeners. The calls must come in order: initialize gets the adapter, then connect starts a
 * link. Once the link is up, the callback starts service discovery and hands the gatt to the
 * service listener; reads, writes and notifications then go to the data listener. disconnect keeps
 * the gatt object so connect can reuse it for the same address, while close releases it and forces
 * a new one next time.
 */
package com.brameria.intelchargingpile.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.brameria.intelchargingpile.util.LogUtil;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE连接控制：管理一个 BluetoothGatt 连接，把 GATT 回调转给监听者（BlueToothService）。
 */
@SuppressLint("NewApi")
public class BluetoothBleController {

	/** 打开/关闭通知用的描述符 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address of the last successful connect; connect uses it to tell a reconnect from a new
	 * device.
	 */
	private String mBluetoothDeviceAddress;
	/**
	 * Null until connect succeeds, and null again after close.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * Either listener may be null; every callback checks before passing data on.
	 */
	private OnServiceDiscoverListener mOnServiceDiscoverListener;
	private OnDataAvailableListener mOnDataAvailableListener;

	/** 发现服务后回调 */
	public interface OnServiceDiscoverListener {
		public void onServiceDiscover(BluetoothGatt gatt);
	}

	/** 读、写、通知数据回调 */
	public interface OnDataAvailableListener {
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status);

		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status);

		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic);
	}

	public BluetoothBleController(Context context) {
		mContext = context;
	}

	public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
		mOnServiceDiscoverListener = l;
	}

	public void setOnDataAvailableListener(OnDataAvailableListener l) {
		mOnDataAvailableListener = l;
	}

	/**
	 * 获取蓝牙适配器
	 * 
	 * @return 设备没有蓝牙时为false
	 */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Null on a device without Bluetooth; connect returns false while this is unset.
		return mBluetoothAdapter != null;
	}

	/**
	 * 连接设备。连接的结果由 BluetoothGattCallback 异步通知。
	 * 
	 * @return 已开始连接时为true
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// 同一个设备：用原来的连接重新连
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null
				&& mBluetoothGatt.connect()) {
			return true;
		}
		// On a different device, or when the reconnect is refused, the old gatt is closed first so
		// its connection is released before a new one opens.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// autoConnect false asks for a direct connection attempt rather than a background wait;
		// getRemoteDevice throws IllegalArgumentException for a malformed address.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address)
				.connectGatt(mContext, false, mGattCallback);
		if (mBluetoothGatt == null) {
			// Clearing the address makes the next call with the same address open a fresh
			// connection instead of trying reuse.
			mBluetoothDeviceAddress = null;
			return false;
		}
		LogUtil.log("开始连接蓝牙设备 " + address);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// The gatt is kept so a later connect to the same address can call connect() on it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// After this, getSupportedGattServices returns null and connect must build a new gatt.
			mBluetoothGatt = null;
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			// The characteristic must already hold the value to send, and the result comes later
			// through onCharacteristicWrite. Without a connection nothing happens.
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * 打开或关闭一个特征值的通知
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null || characteristic == null) {
			return;
		}
		// Enabling it locally only routes incoming notifications to onCharacteristicChanged; the
		// peer starts sending only after the descriptor write below.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// The write is asynchronous, and Android runs one GATT operation at a time, so another
			// operation issued before this one completes may be refused.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * @return 连接的设备上的服务，没有连接时为null
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		// The list stays empty until service discovery has finished.
		return mBluetoothGatt.getServices();
	}

	/**
	 * These callbacks run on a Bluetooth thread, not the main thread, so listeners must post any
	 * UI work themselves.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				LogUtil.log("蓝牙已连接，开始发现服务");
				// The discovery result arrives in onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The disconnect is only logged; the gatt stays open until close.
				LogUtil.log("蓝牙已断开");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is dropped without notifying anyone.
			if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
				mOnServiceDiscoverListener.onServiceDiscover(gatt);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (mOnDataAvailableListener != null) {
				mOnDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
			}
		}
	};
}
