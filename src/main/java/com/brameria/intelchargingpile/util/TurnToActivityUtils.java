/*
 * Starts other activities, attaching at most one extra under a fixed key that the target must read
 * back under the same key. The ForResult variants pass a request code to startActivityForResult,
 * so the reply reaches the caller's onActivityResult with that code. The picture helpers open an
 * image picker or the camera. The camera helper creates the output file first and returns it, so
 * the caller can read the photo once the result arrives.
 */
package com.brameria.intelchargingpile.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

public class TurnToActivityUtils {
	
	/***
	 * 通用的跳转方法
	 * @param mContext
	 * @param toActivity
	 */
	public static void turnToNormalActivity(Activity mContext,Class<?>  toActivity,Serializable bean) {
		// An Activity argument selects this overload over the Context one, since Activity is the
		// more specific type. The bean travels under key "bean" and is left out when null, so the
		// receiver then reads null.
		Intent intent = new Intent();

		intent.setClass(mContext, toActivity);
		if(bean!=null){
			intent.putExtra("bean", bean);
		}
		mContext.startActivity(intent);
	}
	
	/***
	 * 通用的跳转方法
	 * @param mContext
	 * @param toActivity
	 */
	public static void turnToNormalActivity(Context mContext,Class<?> toActivity,Serializable bean) {
		Intent intent = new Intent();
		
		intent.setClass(mContext, toActivity);
		if(bean!=null){
			intent.putExtra("bean", bean);
		}
		mContext.startActivity(intent);
	}

	/**
	 * A bare null third argument with an Activity resolves here, because String is Serializable
	 * and so more specific; the value is read under key "flag".
	 */
	public static void turnToNormalActivity(Activity mContext,Class<?> toActivity,String flag) {
		Intent intent = new Intent();
		
		intent.setClass(mContext, toActivity);
		if(flag!=null){
			intent.putExtra("flag", flag);
		}
		mContext.startActivity(intent);
	}
	
	public static void turnToNormalActivity(Activity mContext,Class<?>  toActivity,int chargeType) {
		Intent intent = new Intent();
		intent.setClass(mContext, toActivity);
		// The int is put even when it is 0, so the receiver always finds "chargeType".
		intent.putExtra("chargeType", chargeType);
		mContext.startActivity(intent);
	}
	
	/***
	 * 通用的跳转方法
	 * @param mContext
	 * @param toActivity
	 */
	public static void turnToNormalActivityForResult(Activity mContext,Class<?> toActivity,int requestCode,Serializable bean) {
		Intent intent = new Intent();
		
		intent.setClass(mContext, toActivity);
		if(bean!=null){
			intent.putExtra("bean", bean);
		}
		mContext.startActivityForResult(intent, requestCode);
	}
	
	public static void turnToNormalActivityForResult(Activity mContext,Class<?> toActivity,int requestCode,String flag) {
		Intent intent = new Intent();
		
		intent.setClass(mContext, toActivity);
		if(flag!=null){
			// This overload uses key "str", not "flag", so the target that returns the result must
			// read "str".
			intent.putExtra("str", flag);
		}
		mContext.startActivityForResult(intent, requestCode);
	}

	public static void turnToChoosePict(Activity context, int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static File turnToCamera(Activity context,String mFileName,int requestCode) throws Exception {
		File photoDir = Environment.getExternalStorageDirectory();
		// A millisecond timestamp names each shot's file; any createNewFile failure propagates
		// through the throws clause.
		String photoName = System.currentTimeMillis() + ".jpg";
		File mCurrentPhotoFile = new File(photoDir, photoName);
		if (!mCurrentPhotoFile.exists())
            mCurrentPhotoFile.createNewFile();
        
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With MediaStore.EXTRA_OUTPUT the camera writes the full image to this file. The caller
        // keeps the returned File to read it in onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        context.startActivityForResult(intent, requestCode);
        return mCurrentPhotoFile;
	}
}
