/*
 * Static helpers that turn BLE byte arrays and GATT constants into text for display and logs. Flag
 * names come from parallel arrays: the constant at index i has its name at the same index in the
 * matching names array, and flagNames tests the bits in that order.
 */
package com.brameria.intelchargingpile.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * 蓝牙数据转换及日志用的常量名称
 */
public class Utils {

	/**
	 * Must stay the same length and order as PERMISSION_NAMES.
	 */
	private static final int[] PERMISSIONS = { BluetoothGattCharacteristic.PERMISSION_READ,
			BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
			BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
			BluetoothGattCharacteristic.PERMISSION_WRITE,
			BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
			BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
			BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
			BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM };
	private static final String[] PERMISSION_NAMES = { "READ", "READ_ENCRYPTED",
			"READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED", "WRITE_ENCRYPTED_MITM",
			"WRITE_SIGNED", "WRITE_SIGNED_MITM" };

	/**
	 * Pairs with PROPERTY_NAMES by index, in the same way.
	 */
	private static final int[] PROPERTIES = { BluetoothGattCharacteristic.PROPERTY_BROADCAST,
			BluetoothGattCharacteristic.PROPERTY_READ,
			BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
			BluetoothGattCharacteristic.PROPERTY_WRITE,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY,
			BluetoothGattCharacteristic.PROPERTY_INDICATE,
			BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
			BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS };
	private static final String[] PROPERTY_NAMES = { "BROADCAST", "READ", "WRITE_NO_RESPONSE",
			"WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS" };

	/**
	 * 字节转十六进制文本，如 {0x0A, 0xA5} 为 "0aa5"；null 为 ""
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		if (src != null) {
			for (byte b : src) {
				// Masking to 0..255 gives an unsigned value, so each byte prints as exactly two
				// lowercase digits.
				sb.append(String.format("%02x", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * 地锁上报的状态字节转成带符号的十进制文本，如 0xA5 为 "-91"。
	 * 调用者把结果当作一个整数解析，所以有多个字节时只取第一个；没有数据时为 ""。
	 */
	public static String bytesToStringNormal(byte[] src) {
		if (src == null || src.length == 0) {
			return "";
		}
		// A Java byte is signed, so the result is always in -128..127.
		return String.valueOf(src[0]);
	}

	/** 服务类型名称 */
	public static String getServiceType(int type) {
		if (type == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
			return "SERVICE_TYPE_PRIMARY";
		} else if (type == BluetoothGattService.SERVICE_TYPE_SECONDARY) {
			return "SERVICE_TYPE_SECONDARY";
		}
		return "UNKNOWN(" + type + ")";
	}

	/** 特征值权限名称，多个以 "|" 分隔 */
	public static String getCharPermission(int permission) {
		return flagNames(permission, PERMISSIONS, PERMISSION_NAMES);
	}

	/** 特征值属性名称，多个以 "|" 分隔 */
	public static String getCharPropertie(int property) {
		return flagNames(property, PROPERTIES, PROPERTY_NAMES);
	}

	/**
	 * Example: property 0x12 is PROPERTY_READ (0x02) plus PROPERTY_NOTIFY (0x10) and gives
	 * "READ|NOTIFY", in array order. A value of 0, or one with only bits not in the table, gives
	 * "NONE(" plus that value, e.g. "NONE(0)". Unknown bits are dropped silently when any known
	 * bit matches.
	 */
	private static String flagNames(int value, int[] flags, String[] names) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < flags.length; i++) {
			if ((value & flags[i]) != 0) {
				sb.append(sb.length() > 0 ? "|" : "").append(names[i]);
			}
		}
		return sb.length() > 0 ? sb.toString() : "NONE(" + value + ")";
	}
}
