/*
 * Converts a Serializable object to Base64 text with Java serialization, and back, so objects can
 * be stored as strings. Both directions return null for null or empty input. They also return null
 * on failure, after printing the stack trace.
 */
package com.mi.oa.lib.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtils {
	public static String object2String(Object obj){
		
		if(obj == null){
			return null;
		}
		
		ObjectOutputStream objectOut= null;
		ByteArrayOutputStream arrayOutputStream = null;
		try {
			arrayOutputStream = new ByteArrayOutputStream();
			objectOut = new ObjectOutputStream(arrayOutputStream);
			// A non-serializable object throws NotSerializableException, an IOException, so the
			// method ends by returning null.
			objectOut.writeObject(obj);
			byte[] info_byte = arrayOutputStream.toByteArray();
			// Base64.DEFAULT inserts line breaks, and string2Object decodes with the same flag.
			String info_str = new String(Base64.encode(info_byte, Base64.DEFAULT), "UTF-8");
			return info_str;
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(objectOut != null){
				try {
					objectOut.close();
				} catch (IOException e) {
				}
			}
			if(arrayOutputStream != null){
				try {
					arrayOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	public static Object string2Object(String info_str){
		
		if(TextUtils.isEmpty(info_str)){
			return null;
		}
		
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			bis = new ByteArrayInputStream(Base64.decode(info_str, Base64.DEFAULT));
			ois = new ObjectInputStream(bis);
			// Malformed Base64 or an unknown class leaves obj null.
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
			if(bis != null){
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return obj;
	}
}
