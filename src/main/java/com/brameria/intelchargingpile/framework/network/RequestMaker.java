/*
 * Builds Request objects for server endpoints by packing arguments into a fastjson JSONObject,
 * serializing it once, and storing that text under the info key of a String map. Every method
 * except getRequest also stores, under auth, what the shared SoftApplication's getAuthJsonObject
 * returns for that same text. The map then goes, with a ServerInterfaceDefinition and a parser,
 * into a Request. The fixed-endpoint builders pick a new SubBaseParser themselves, while
 * getRequest and getBankRequest take both from the caller. Each method catches every Exception,
 * prints its stack trace and returns req, which is null if anything threw.
 */
package com.brameria.intelchargingpile.framework.network;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.brameria.intelchargingpile.activities.application.SoftApplication;
import com.brameria.intelchargingpile.activities.login.bean.UserInfo;
import com.brameria.intelchargingpile.framework.parser.BaseParser;
import com.brameria.intelchargingpile.framework.parser.SubBaseParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestMaker
{
	
	private static RequestMaker requestMaker = null;

	/**
	 * Copied from the static SoftApplication.softApplication when the instance is built, so that
	 * field must be set before the first getInstance call. If it was null then, every auth step
	 * throws a NullPointerException, which the catch blocks turn into a null result.
	 */
	private SoftApplication softApplication;
	
	/**
	 * Private, so getInstance is the only way to obtain one.
	 */
	private RequestMaker()
	{
		softApplication = SoftApplication.softApplication;
	}

	public static RequestMaker getInstance()
	{
		if (requestMaker == null)
		{
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/**
	 * Key for the serialized argument JSON, present in every map built here.
	 */
	private static final String PARAM_INFO = "info";
	/**
	 * Key for the value getAuthJsonObject derives from the exact info text, so every field must be
	 * put into obj before toJSONString runs.
	 */
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_OPT = "opt";
	
	/**
	 * create request 
	 * @param hashMap  接口参数数据
	 * @param parser   服务器返回数据的解析器
	 * @param sid 接口实例
	 * @return
	 */
	public Request getRequest(HashMap<String, Object> hashMap,BaseParser<?> parser,ServerInterfaceDefinition sid)
	{
		// Copies each entry of hashMap into the JSON object, so keys and values pass through
		// unchanged and their order follows the HashMap's iteration. A null hashMap throws at
		// entrySet and yields null. No auth entry is added here, unlike getBankRequest.
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			Set<Map.Entry<String, Object>> set = hashMap.entrySet();
		    Iterator<Map.Entry<String, Object>> it = set.iterator();
		    while (it.hasNext()) {
		      Map.Entry<String, Object> entry = it.next();
		     
		      // A null value keeps its key in obj, but fastjson's default serialization omits
		      // null-valued keys from the text, so {a=1, b=null} becomes {"a":1}.
		      obj.put(entry.getKey(),entry.getValue());
		    }
		    
		    String json= obj.toJSONString();
		    
		    
		    Log.i("aaa",json);
		    
		    Map<String, String> paramsMap = new HashMap<String, String>();
		    // For hashMap {uid="7"}, the map ends up as {info={"uid":"7"}}.
		    paramsMap.put(PARAM_INFO, json);
		
		    // Binds the caller's endpoint, the info-only map and the caller's parser into one
		    // Request.
		    req = new Request(sid, paramsMap, parser);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return req;
	}
	
	
	
	public Request getCarTypeRequest(String state)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			// A null state is left out of the JSON text by fastjson's default serialization,
			// leaving the object as {}.
			obj.put("state", state);
			
		    String json= obj.toJSONString();
		    
		    Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			// The auth value is computed from the same json string stored under info, so the pair
			// matches for one request.
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
	
	public Request getCarDetailRequest(int cartId)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			// cartId is an int, so it serializes as a JSON number: 12 gives {"cartId":12}.
			obj.put("cartId", cartId);
			
		    String json= obj.toJSONString();
		    
		   Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
	
	
	public Request getCarDetail(String cartypeId)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			// cartypeId is a String here, so "12" gives {"cartypeId":"12"}, a quoted JSON string
			// rather than a number.
			obj.put("cartypeId", cartypeId);
			
		    String json= obj.toJSONString();
		    
		    Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
	
	
	
	//询价
	public Request getaskPrice(int carId,int carpriceId)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			obj.put("cartypeId", carpriceId);
			obj.put("carId", carId);
			
		    String json= obj.toJSONString();
		    
		  Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
	
	//询价
public Request getCarprice(String carId,String userId,int carcolorId,String buyTime,String buyType,String cardAddress,String otherDemand,String cityId)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			// Eight keys go into one object. carcolorId is the only int and always serializes as a
			// number, while any null String among the other seven is left out of the text.
			obj.put("userId",userId );
			obj.put("carcolorId", carcolorId);		
			obj.put("buyTime", buyTime);			
			obj.put("buyType", buyType);
			obj.put("cardAddress", cardAddress);
			obj.put("otherDemand", otherDemand);
			obj.put("carId", carId);
			obj.put("cityId", cityId);		
					
		    String json= obj.toJSONString();    
		 Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		    
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
	
//获取车评论数据	
public Request getAppraise(String carId)
	{
		Request req = null;
		
		try {
			JSONObject obj=new JSONObject();
			
			obj.put("carId",carId );			
					
		    String json= obj.toJSONString();    
		
		    Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put(PARAM_INFO, json);
			paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		return req;
	}
//获取车颜色数据		
public Request getColor(String carId)
{
	Request req = null;
	
	try {
		JSONObject obj=new JSONObject();
		
		obj.put("carId", carId);			
				
	    String json= obj.toJSONString();    
	
	    Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put(PARAM_INFO, json);
		paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
	
	} catch (Exception e) {
		e.printStackTrace();
	}

	return req;
}

public Request getFightCarDrive(String cardriveorderId)
{
	Request req = null;
	
	try {
		JSONObject obj=new JSONObject();
		
		obj.put("cardriveorderId",cardriveorderId);			
				
	    String json= obj.toJSONString();    
	
	    Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put(PARAM_INFO, json);
		paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
		// Binds the fixed endpoint OPT_GET_GRAB_SINGLE and a new SubBaseParser, so the caller
		// chooses neither.
		req = new Request(ServerInterfaceDefinition.OPT_GET_GRAB_SINGLE, paraMap, new SubBaseParser());
	
	} catch (Exception e) {
		e.printStackTrace();
	}

	return req;
}
		//获取活动列表数据
		public Request getActiveData(String pageIndex,String pageSize, String cityId,String userId)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					// Appending "" leaves a String unchanged but turns null into the text null, so
					// the pageIndex and pageSize keys are always present. For example, a null
					// pageIndex gives "pageIndex":"null", whereas a null cityId or userId is
					// dropped.
					obj.put("pageIndex", pageIndex + "");
					obj.put("pageSize", pageSize + "");
					obj.put("cityId", cityId);
					obj.put("userId", userId);
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json));
	
				       
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			//获取活动筛选数据
			public Request getShaixuanActive(String pageIndex,String pageSize,String userId,String type,String condition,String dateCondition)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("pageIndex", pageIndex + "");
					obj.put("pageSize", pageSize + "");
					obj.put("userId", userId);
					obj.put("type", type);
					obj.put("condition", condition);						
					obj.put("dateCondition", dateCondition);	
					
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );
					// Shares the OPT_ACTIVESHAIXUAN endpoint with activeShaiXuan, but this variant
					// adds paging and sends type, condition and dateCondition as JSON strings
					// where activeShaiXuan sends numbers.
					req = new Request(ServerInterfaceDefinition.OPT_ACTIVESHAIXUAN, paraMap, new SubBaseParser());
				       
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			//获取报名列表数据
			public Request getBaomingList(String pageIndex,String pageSize,String userId,String activityId)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("pageIndex", pageIndex + "");
					obj.put("pageSize", pageSize + "");
					obj.put("userId", userId);
					// activityId stays a plain String, so a null one is dropped from the JSON
					// while the paging keys always remain.
					obj.put("activityId", activityId);						
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json)  );				
					
				       
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			//请求取消报名接口
			public Request getCancelActive(String activityId,String state)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("activityId", activityId);	
					// state + "" keeps the key even for a null state, which is then sent as the
					// text null.
					obj.put("state", state + "");
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );			
					
				       
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			//请求取消报名接口
			public Request cancelActive(String userId,int state)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("userId", userId);			
					// Same state key as getCancelActive but as an int, so 1 is sent as the number
					// 1, not the string "1". No activityId is included.
					obj.put("state", state);
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );			
						
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			//看车活动详情数据请求
			public Request getActiveDetailData(String id, String userId)
			{
				Request req = null;
					try {
						JSONObject obj=new JSONObject();						
						obj.put("id", id);
						obj.put("userId", userId);
								
					    String json= obj.toJSONString();    
					
					    Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put(PARAM_INFO, json);
						paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				return req;
			}
			//筛选
public Request activeShaiXuan(String userId,int type,int condition,int dateCondition)
{
				Request req = null;					
					try {
						JSONObject obj=new JSONObject();
						
						// All three filter values are ints, so a value of 0 is still sent as the
						// number 0 and is never dropped.
						obj.put("type", type);
						obj.put("userId", userId);
						obj.put("condition", condition);						
						obj.put("dateCondition", dateCondition);	
						
					    String json= obj.toJSONString();    
					
					    Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put(PARAM_INFO, json);
						paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );						
						req = new Request(ServerInterfaceDefinition.OPT_ACTIVESHAIXUAN, paraMap, new SubBaseParser());
					
					} catch (Exception e) {
				e.printStackTrace();

					}
			return req;
			}
//		我报名的活动请求
			public Request getMyboamingList(int pageIndex,int pageSize,String userId)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("pageIndex", pageIndex );
					obj.put("pageSize", pageSize );
					obj.put("userId", userId );
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );						
					// Paging is sent as JSON numbers, so 1 and 10 give "pageIndex":1 and
					// "pageSize":10. getMyfabuList sends the same keys as strings.
					req = new Request(ServerInterfaceDefinition.OPT_MYBAOMINGLIST, paraMap, new SubBaseParser());
						
				} catch (Exception e) {
					e.printStackTrace();				
				}
				
				return req;
			}
			
			//我发布的活动请求
			public Request getMyfabuList(String  pageIndex,String pageSize,String userId)
			{
				Request req = null;
			
				try {
					JSONObject obj=new JSONObject();
					
					obj.put("pageIndex", pageIndex + "");
					obj.put("pageSize", pageSize + "");
					obj.put("userId", userId);
							
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );					
					// Fixed OPT_MYFABULIST endpoint with String paging, so "1" arrives as
					// "pageIndex":"1".
					req = new Request(ServerInterfaceDefinition.OPT_MYFABULIST, paraMap, new SubBaseParser());
									
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			public Request getUpdate()
			{
				Request req = null;
					
				try {
					JSONObject obj=new JSONObject();
							
				    // With no fields the JSON text is {}, and auth is derived from that text.
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );								
									
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
	
				
				
			public Request getModifyDataRequest(UserInfo userInfo)
			{
				Request req = null;
				
				try {
					JSONObject obj=new JSONObject();
					
					// Reads userInfo fields directly, so a null userInfo throws a
					// NullPointerException here, which is caught below, and the method returns
					// null. Null-valued fields of a non-null userInfo are just left out of the
					// text.
					obj.put("uid", userInfo.uid);
					obj.put("idcard", userInfo.idcard);
					obj.put("realname", userInfo.realname);
					obj.put("email", userInfo.email);
					obj.put("sex", userInfo.sex);
					obj.put("fixPhone", userInfo.fixPhone);
					obj.put("address", userInfo.address);
					obj.put("zipCode", userInfo.zipCode);
					
					
				    String json= obj.toJSONString();    
				
				    Map<String, String> paraMap = new HashMap<String, String>();
					paraMap.put(PARAM_INFO, json);
					paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );		
					
					// Fixed endpoint OPT_MODIFY_USERINFO; only the eight fields put above are
					// sent, whatever else UserInfo holds.
					req = new Request(ServerInterfaceDefinition.OPT_MODIFY_USERINFO, paraMap, new SubBaseParser());
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return req;
			}
			
			
			
			//发布租车位
public Request getRentalSpaceRequest(String checkInfo,String parkingInfo)
				{
					Request req = null;
					
					try {
						JSONObject obj=new JSONObject();
						
						// Both are Strings, so JSON text passed in is embedded as an escaped
						// quoted string, not as a nested object: {"a":1} becomes "{\"a\":1}".
						obj.put("checkInfo", checkInfo);
						obj.put("parkingInfo", parkingInfo);
						
					    String json= obj.toJSONString();    
					
					    Map<String, String> paraMap = new HashMap<String, String>();
						paraMap.put(PARAM_INFO, json);
						paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );				
						
						req = new Request(ServerInterfaceDefinition.OPT_RENTAL_SPACES, paraMap, new SubBaseParser());
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					
					return req;
				}	

/**
 * create request 
 * @param hashMap  接口参数数据
 * @param parser   服务器返回数据的解析器
 * @param sid 接口实例
 * @return
 */
public Request getBankRequest(HashMap<String, Object> hashMap,BaseParser<?> parser,ServerInterfaceDefinition sid)
{
	// Same entry-by-entry copy as getRequest, plus an auth entry computed from the finished JSON
	// text. The caller supplies the endpoint and parser, and a null hashMap or a failing auth step
	// yields null.
	Request req = null;
	
	try {
		JSONObject obj=new JSONObject();
		Set<Map.Entry<String, Object>> set = hashMap.entrySet();
	    Iterator<Map.Entry<String, Object>> it = set.iterator();
	    while (it.hasNext()) {
	      Map.Entry<String, Object> entry = it.next();
	     
	      obj.put(entry.getKey(),entry.getValue());
	    }
	    
	    String json= obj.toJSONString();
	    
	    
	    Log.i("aaa",json);
	    
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put(PARAM_INFO, json);
		paraMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(json) );
	    
		// The map here holds both keys, so hashMap {uid="7"} gives info={"uid":"7"} alongside the
		// auth value derived from that text.
		req = new Request(sid, paraMap, parser);
		
	} catch (Exception e) {		
		e.printStackTrace();
		
	}
	
	return req;
}
			
}
