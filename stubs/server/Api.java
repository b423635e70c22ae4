/* Stand-in for the app's backend server, which cannot be had: the API paths that BackendServer answers. */
package server;

import static server.BackendServer.now;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.BackendServer.Bill;
import server.BackendServer.Code;
import server.BackendServer.Entity;
import server.BackendServer.Feedback;
import server.BackendServer.Lot;
import server.BackendServer.Message;
import server.BackendServer.Order;
import server.BackendServer.Part;
import server.BackendServer.Recharge;
import server.BackendServer.Shared;
import server.BackendServer.Space;
import server.BackendServer.Strategy;
import server.BackendServer.User;

/**
 * The backend stand-in's API paths. Every reply is computed from the request's info JSON and the
 * server's state; calls run one at a time under the server's lock. Rules chosen here:
 * - Codes (login/register/forget password/pay password) are 6 digits, valid 5 minutes, used up by a successful check.
 *   login.do of an unknown mobile with the right code creates the user; regist.do of a known one fails.
 * - Real-name check: bind.do sets isBind 1; the getInfo.do that reports it then decides the review for the
 *   next read: 3 (passed) for an 18-character id card number, else 2 (failed).
 * - One open order (2 unpaid or 1 running/unsettled) per user. A paid booking holds the space
 *   BOOKED_DURATION (2 h) from payment (end_Date); finishOrder frees the space. The user's own cancellation
 *   writes no message; a booking left unpaid PAY_WINDOW (15 min) is cancelled by the server, with a type "3"
 *   message, when the user's messages are next read (searchMyMessage.do).
 * - Fee: every started hour from beginDate (booking paid) to endDate (now while running) counts as a whole
 *   hour at the space's fee per hour at booking time. The booking fee counts against it: the client pays the
 *   rest (walletPay type 1) or gets the difference back (returnMyWallet); the server uses its own figures.
 * - binding.do: a lock serial of the seed's stock locks is approved at once (deposit_status 1); any other new
 *   serial is under review (0) and passes once mySpace.do has listed it. mySpace.do with type 1 (my spaces
 *   tab) lists only the spaces that passed review (1, 2, 3); without type (shared spaces screen) all of them.
 *   A space offered (2) is bookable by anyone; while a paid booking runs it is listed as 3; its owner gets the
 *   parking fee as income (bill type 4).
 * - Recharge: sign = HMAC-SHA256 (server secret, random per start) of orderNo + "|" + money; the notify credits once.
 */
final class Api {
	private static final long HOUR = 3600000L;
	static final long BOOKED_DURATION = 2 * HOUR;
	private static final long CODE_LIFE = 5 * 60000L;
	private static final long PAY_WINDOW = 15 * 60000L;
	private static final BigDecimal ZERO = new BigDecimal("0.00");
	/** Fee per hour and BLE admin code of a user's space bound with a lock not in the seed. */
	private static final BigDecimal DEFAULT_FEE = new BigDecimal("5.00");
	private static final String DEFAULT_ADMIN_CODE = "123456";
	private static final String[] DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private final BackendServer s;
	private final SecureRandom random = new SecureRandom();
	private final byte[] secret = new byte[16];
	private int userSeq = 10000, orderSeq = 1000, spaceSeq = 1000, billSeq, messageSeq, sharedSeq, strategySeq, rechargeSeq;

	Api(BackendServer s) {
		this.s = s;
		random.nextBytes(secret);
	}

	/** A request the state does not allow; answered with errCode 1 and the message. */
	private static final class Refusal extends RuntimeException {
		Refusal(String msg) {
			super(msg, null, false, false);
		}
	}

	private static void need(boolean ok, String msg) {
		if (!ok) {
			throw new Refusal(msg);
		}
	}

	/** The reply for path, or null for an unknown path. */
	JSONObject call(String path, JSONObject in, Map<String, String> form, Part file) throws Exception {
		try {
			return route(path, in, form, file);
		} catch (Refusal r) {
			return fail(1, r.getMessage());
		}
	}

	private JSONObject route(String path, JSONObject in, Map<String, String> form, Part file) throws Exception {
		switch (path) {
		case "/zhidianzhuang/app/user/getCaptcha.do": return getCaptcha(in);
		case "/zhidianzhuang/app/user/regist.do": return regist(in);
		case "/app-user/app/user/regist.do": return resetPassword(in);
		case "/zhidianzhuang/app/user/login.do": return login(in);
		case "/zhidianzhuang/app/user/getInfo.do": return getInfo(in);
		case "/zhidianzhuang/app/user/updateUser.do": return updateUser(in, file);
		case "/zhidianzhuang/app/user/bind.do": return bind(in);
		case "/zhidianzhuang/app/user/selectVersion.do": return version();
		case "/zhidianzhuang/app/lot/getParkingLot.do": return nearLots(in);
		case "/zhidianzhuang/app/lot/getParkingLotInfo.do": return lotInfo(in);
		case "/app-user/app/company/getBCAddress.do": return searchPlaces(in);
		case "/zhidianzhuang/app/collect/collect.do": return collect(in, true);
		case "/zhidianzhuang/app/collect/cancleMyCollects.do": return collect(in, false);
		case "/zhidianzhuang/app/collect/queryMyCollects.do": return myCollects(in);
		case "/zhidianzhuang/app/order/scanCode.do": return scanCode(in);
		case "/zhidianzhuang/app/order/addOrder.do": return addOrder(in);
		case "/zhidianzhuang/app/order/searchMyOrders.do": return myOrders(in);
		case "/zhidianzhuang/app/order/caculateFee.do": return ok("计算成功", "returnMoney", money(fee(order(in, "id"))));
		case "/zhidianzhuang/app/order/finishOrder.do": return finishOrder(in);
		case "/zhidianzhuang/app/order/cancleOrder.do": return cancelOrder(in);
		case "/zhidianzhuang/app/order/myCertificate.do": return certificate(in);
		case "/zhidianzhuang/app/pay/walletPay.do": return walletPay(in);
		case "/zhidianzhuang/app/pay/returnMyWallet.do": return refund(in);
		case "/zhidianzhuang/app/appraisal/comment.do": return comment(in);
		case "/zhidianzhuang/app/space/locks.do": return lockStatus(in);
		case "/zhidianzhuang/app/wallet/searchMyWallet.do": return wallet(in);
		case "/zhidianzhuang/app/billDetail/searchDetail.do": return bills(in);
		case "/zhidianzhuang/app/profit/txBank.do": return withdraw(in);
		case "/app-user/app/wallet/getCaptcha.do": return payCaptcha(in);
		case "/app-user/app/wallet/setPwd.do": return setPayPwd(in);
		case "/app-user/app/wallet/varifyPwd.do": return verifyPayPwd(in);
		case "/zhidianzhuang/app/pay/getWXSignData1.do": return recharge(in, "微信");
		case "/app-user/app/pay/getAcpSignData.do": return recharge(in, "银联");
		case BackendServer.NOTIFY_PATH: return notifyPaid(form);
		case "/zhidianzhuang/app/space/binding.do": return binding(in);
		case "/zhidianzhuang/app/space/mySpace.do": return mySpaces(in);
		case "/zhidianzhuang/app/space/myStrategy.do": return strategies(in);
		case "/zhidianzhuang/app/space/saveStrategy.do": return saveStrategy(in);
		case "/zhidianzhuang/app/space/deleteStrategy.do": return deleteStrategy(in);
		case "/zhidianzhuang/app/space/rentSpace.do": return rentSpace(in);
		case "/zhidianzhuang/app/message/searchMyMessage.do": return myMessages(in);
		case "/app/common_saveMMProblem": return feedback(in);
		case "/zhidianzhuang/app/pic/selectAll.do": return ok("查询成功", "resultData", s.banners());
		default: return null;
		}
	}

	// ---- account ----

	private JSONObject getCaptcha(JSONObject in) {
		String mobile = str(in, "mobile");
		need(mobile.matches("1\\d{10}"), "手机号码格式不正确");
		Code c = new Code();
		c.code = newCode();
		c.until = now() + CODE_LIFE;
		s.captchas.put(mobile, c);
		// The code is printed to standard output instead of being texted, so it is read from the
		// server's console.
		System.out.println("[SMS to " + mobile + "] 您的验证码是" + c.code + "，5分钟内有效。");
		return ok("验证码已发送");
	}

	/** Checks and uses up the code sent to mobile. */
	private void useCode(String mobile, String code) {
		Code c = s.captchas.get(mobile);
		need(!code.isEmpty(), "请输入验证码");
		need(c != null && c.until >= now(), "验证码已失效，请重新获取");
		need(c.code.equals(code), "验证码错误");
		s.captchas.remove(mobile);
	}

	private JSONObject login(JSONObject in) {
		String mobile = str(in, "mobile");
		useCode(mobile, str(in, "code"));
		User u = s.userByMobile(mobile);
		return ok("登录成功", "resultdata", userJson(u != null ? u : newUser(mobile)));
	}

	private JSONObject regist(JSONObject in) {
		String mobile = str(in, "mobile");
		need(s.userByMobile(mobile) == null, "该手机号已注册，请直接登录");
		useCode(mobile, str(in, "code"));
		newUser(mobile);
		return ok("注册成功，请登录");
	}

	private JSONObject resetPassword(JSONObject in) {
		User u = s.userByMobile(str(in, "mobile"));
		need(u != null, "该手机号未注册");
		need(!str(in, "pwd").isEmpty(), "请输入新密码");
		useCode(u.mobile, str(in, "code"));
		u.pwd = str(in, "pwd");
		return ok("密码已重置");
	}

	private User newUser(String mobile) {
		User u = new User();
		u.uid = ++userSeq;
		u.mobile = mobile;
		u.nickname = "用户" + mobile.substring(mobile.length() - 4);
		u.regTime = date(new Date());
		s.users.put(u.uid, u);
		return u;
	}

	private JSONObject getInfo(JSONObject in) {
		User u = user(in);
		JSONObject reply = ok("查询成功", "resultdata", userJson(u));
		if (u.isBind == 1) {
			// Only the number's form decides the review: 17 digits then a digit or X passes,
			// anything else fails, and no identity is checked.
			u.isBind = u.idcard.matches("\\d{17}[\\dXx]") ? 3 : 2;
		}
		return reply;
	}

	private JSONObject updateUser(JSONObject in, Part file) {
		User u = user(in);
		if (file != null) {
			String ext = file.filename.matches(".*\\.(?i)(png|jpe?g)") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
			u.img = BackendServer.UPLOAD_DIR + u.uid + "_" + now() + ext.toLowerCase();
			s.uploads.put(u.img, file.data);
			return ok("头像上传成功", "head_url", u.img);
		}
		String nickname = str(in, "nickname"), sex = str(in, "sex"), age = str(in, "age");
		need(!in.containsKey("nickname") || !nickname.isEmpty() && nickname.length() <= 20, "昵称应为1到20个字");
		need(!in.containsKey("sex") || sex.matches("[01]"), "性别不正确");
		need(!in.containsKey("age") || !age.isEmpty() && age.length() <= 10, "年龄不正确");
		need(!(nickname + sex + age).isEmpty(), "没有要修改的内容");
		u.nickname = nickname.isEmpty() ? u.nickname : nickname;
		u.sex = sex.isEmpty() ? u.sex : sex;
		u.age = age.isEmpty() ? u.age : age;
		return ok("修改成功");
	}

	private JSONObject bind(JSONObject in) {
		User u = user(in);
		String name = str(in, "trueName"), card = str(in, "idCard");
		need(!name.isEmpty() && !card.isEmpty(), "请填写姓名和身份证号");
		need(u.isBind != 1 && u.isBind != 3, u.isBind == 1 ? "正在认证中" : "已通过实名认证");
		u.realname = name;
		u.idcard = card;
		u.isBind = 1;
		return ok("提交成功");
	}

	private JSONObject userJson(User u) {
		JSONArray plates = new JSONArray();
		for (int i = 0; i < u.plates.size(); i++) {
			plates.add(obj("id", String.valueOf(i + 1), "licensePlate", u.plates.get(i), "fkUserId", String.valueOf(u.uid),
					"isDefault", i == 0 ? "1" : "0", "status", "1", "iselectrical", 0));
		}
		return obj("uid", String.valueOf(u.uid), "mobile", u.mobile, "nickname", u.nickname, "sex", u.sex, "age", u.age,
				"img", u.img, "realname", u.realname, "idcard", u.idcard, "isBind", u.isBind, "regeistTime", u.regTime,
				"licensePlates", plates);
	}

	private JSONObject version() {
		JSONObject v = s.seed.getJSONObject("version");
		String url = v.getString("url");
		return ok("查询成功", "resultData", obj("id", v.getIntValue("id"), "version", v.getString("version"),
				"url", url.startsWith("/") ? s.address + url : url, "content", v.getString("content"),
				"is_forced", v.getString("is_forced"), "is_manager", v.getString("is_manager"), "type", v.getString("type")));
	}

	// ---- lots and spaces ----

	/** All lots of the type asked, nearest first. */
	private JSONObject nearLots(JSONObject in) {
		final double lat = in.getDoubleValue("lat"), lng = in.getDoubleValue("lng");
		List<Lot> found = new ArrayList<>();
		for (Lot l : s.lots) {
			if (!in.containsKey("type") || l.type == num(in, "type")) {
				found.add(l);
			}
		}
		Collections.sort(found, new Comparator<Lot>() {
			@Override
			public int compare(Lot a, Lot b) {
				return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
			}
		});
		JSONArray rows = new JSONArray();
		for (Lot l : found) {
			rows.add(mapInfo(l, lat, lng));
		}
		return ok("查询成功", "resultData", rows);
	}

	/** MapInfo shape; appraisal is the rounded mean of the ratings given, the seed's value before any. */
	private JSONObject mapInfo(Lot l, double lat, double lng) {
		int total = 0, free = 0;
		for (Space sp : s.spaces) {
			if (sp.lotId == l.id && listed(sp)) {
				total++;
				free += bookable(sp) ? 1 : 0;
			}
		}
		float sum = 0;
		for (float r : l.ratings) {
			sum += r;
		}
		return obj("id", l.id, "bcName", l.name, "name", l.name, "address", l.address, "lat", l.lat, "lng", l.lng,
				"distance", distance(l, lat, lng), "kongxian", free, "total", total, "chargeNum", String.valueOf(total),
				"appraisal", l.ratings.isEmpty() ? l.appraisal : Math.round(sum / l.ratings.size()), "type", l.type,
				"price", money(l.bookingFee));
	}

	/** Metres between the lot and lat/lng (haversine). */
	private static double distance(Lot l, double lat, double lng) {
		double dLat = Math.toRadians(l.lat - lat), dLng = Math.toRadians(l.lng - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(l.lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private JSONObject lotInfo(JSONObject in) {
		Lot l = find(s.lots, num(in, "id"));
		need(l != null, "停车场不存在");
		List<Space> list = new ArrayList<>();
		int[] n = new int[4]; // fast total, fast free, slow total, slow free
		for (Space sp : s.spaces) {
			if (sp.lotId == l.id && listed(sp)) {
				list.add(sp);
				if (sp.chargeType > 0) {
					int k = sp.chargeType == 1 ? 0 : 2;
					n[k]++;
					n[k + 1] += bookable(sp) ? 1 : 0;
				}
			}
		}
		JSONArray rows = new JSONArray();
		for (Space sp : page(in, list)) {
			rows.add(spaceJson(sp));
		}
		User u = who(in);
		JSONObject info = obj("id", l.id, "name", l.name, "address", l.address, "lat", String.valueOf(l.lat),
				"lng", String.valueOf(l.lng), "reserveMoney", money(l.bookingFee),
				"isCollect", u != null && collect(u, l.id) != null ? 1 : 0, "spaces", rows);
		if (l.type == 1) {
			info.put("spaceNum", obj("totalKuai", n[0], "totalKuaiXian", n[1], "totalMan", n[2], "totalManXian", n[3]));
		}
		return ok("查询成功", "resultData", info);
	}

	/** ParkportInfo shape; spaceStatus 0 = free to book. */
	private JSONObject spaceJson(Space sp) {
		Lot l = find(s.lots, sp.lotId);
		return obj("id", String.valueOf(sp.id), "serialno", sp.serialno, "serialNo", sp.serialno, "positionType", sp.positionType,
				"parkingFee", money(sp.fee), "appointMoney", money(bookingFee(sp)), "chargeType", sp.chargeType, "bcid", sp.lotId,
				"bcName", lotName(sp), "name", lotName(sp), "lat", l == null ? "" : String.valueOf(l.lat),
				"lng", l == null ? "" : String.valueOf(l.lng), "lockid", sp.lockSerial, "lockNum", sp.lockSerial,
				"spaceStatus", bookable(sp) ? 0 : 1, "enddate", sp.booking == null ? "" : date(sp.booking.plannedEnd));
	}

	/** Shown in its lot: the operator's spaces, and users' spaces while offered for rent. */
	private boolean listed(Space sp) {
		Shared sh = sharedOf(sp);
		return sp.owner == 0 || sh != null && sh.depositStatus == 2;
	}

	private boolean bookable(Space sp) {
		return listed(sp) && sp.booking == null;
	}

	private JSONObject searchPlaces(JSONObject in) {
		String key = str(in, "keyword").toLowerCase();
		need(!key.isEmpty(), "请输入搜索内容");
		JSONArray rows = new JSONArray();
		for (Lot l : s.lots) {
			if (l.name.toLowerCase().contains(key) || l.address.toLowerCase().contains(key)) {
				rows.add(obj("name", l.name, "address", l.address, "lat", l.lat, "lng", l.lng));
			}
		}
		return ok(rows.isEmpty() ? "没有找到相关地点" : "查询成功", "resultData", rows);
	}

	private JSONObject collect(JSONObject in, boolean add) {
		User u = user(in);
		Lot l = find(s.lots, num(in, "bcid"));
		need(l != null, "停车场不存在");
		int[] old = collect(u, l.id);
		if (add) {
			if (old == null) {
				s.collects.add(new int[] { u.uid, l.id, num(in, "collType") });
			}
			return ok("收藏成功");
		}
		need(old != null, "尚未收藏该停车场");
		s.collects.remove(old);
		return ok("已取消收藏");
	}

	private int[] collect(User u, int lotId) {
		for (int[] c : s.collects) {
			if (c[0] == u.uid && c[1] == lotId) {
				return c;
			}
		}
		return null;
	}

	private JSONObject myCollects(JSONObject in) {
		User u = user(in);
		List<int[]> mine = new ArrayList<>();
		for (int[] c : s.collects) {
			if (c[0] == u.uid) {
				mine.add(0, c);
			}
		}
		JSONArray rows = new JSONArray();
		for (int[] c : page(in, mine)) {
			JSONObject m = mapInfo(find(s.lots, c[1]), in.getDoubleValue("lat"), in.getDoubleValue("lng"));
			m.put("coll_type", c[2]);
			rows.add(m);
		}
		return ok("查询成功", "resultData", rows);
	}

	/** A space by lock serial, lock BLE name or space serial ("simCard"), or by "id". */
	private JSONObject scanCode(JSONObject in) {
		String code = str(in, "simCard");
		Space found = code.isEmpty() ? find(s.spaces, str(in, "id")) : null;
		for (Space sp : s.spaces) {
			if (!code.isEmpty() && (code.equalsIgnoreCase(sp.lockSerial) || code.equalsIgnoreCase(sp.simCard) || code.equalsIgnoreCase(sp.serialno))) {
				found = sp;
			}
		}
		need(found != null, "未找到该车位，请核对编号");
		return ok("查询成功", "resultData", spaceJson(found));
	}

	// ---- orders and money ----

	private JSONObject addOrder(JSONObject in) {
		User u = user(in);
		Space sp = find(s.spaces, str(in, "spaceId"));
		String plate = str(in, "licensePlate");
		need(sp != null, "车位不存在");
		need(!plate.isEmpty(), "请选择车牌号");
		need(bookable(sp), "该车位已被预约或暂不可用");
		for (Order o : s.orders) {
			need(o.uid != u.uid || o.status != 1 && o.status != 2 || o.deleted, "您还有未完成的订单");
		}
		Order o = new Order();
		o.id = ++orderSeq;
		o.uid = u.uid;
		o.spaceId = sp.id;
		o.status = 2;
		o.plate = plate;
		o.appointMoney = bookingFee(sp);
		o.feePerHour = sp.fee;
		o.created = new Date();
		s.orders.add(o);
		sp.booking = o;
		u.plates.remove(plate);
		u.plates.add(0, plate);
		return ok("预约成功，请支付预约费", "resultData", obj("id", String.valueOf(o.id), "appointMoney", money(o.appointMoney),
				"payMoney", "0.00", "name", lotName(sp), "serialno", sp.serialno, "parkingSpace", sp.serialno,
				"begindate", date(o.created), "enddate", date(new Date(o.created.getTime() + BOOKED_DURATION)),
				"parkingVehicle", plate, "status", "2", "fkParkplaceId", String.valueOf(sp.id),
				"fkUserId", String.valueOf(u.uid), "createdate", date(o.created)));
	}

	/** The user's orders of the status asked (all without status), newest first. */
	private JSONObject myOrders(JSONObject in) {
		User u = user(in);
		List<Order> list = new ArrayList<>();
		for (Order o : s.orders) {
			if (o.uid == u.uid && !o.deleted && (!in.containsKey("status") || o.status == num(in, "status"))) {
				list.add(0, o);
			}
		}
		JSONArray rows = new JSONArray();
		for (Order o : page(in, list)) {
			rows.add(orderJson(o));
		}
		return ok("查询成功", "resultData", rows);
	}

	/** OrderInfo shape: end_Date is the end of the booked time, endDate the actual end. */
	private JSONObject orderJson(Order o) {
		Space sp = find(s.spaces, o.spaceId);
		Lot l = find(s.lots, sp.lotId);
		return obj("id", String.valueOf(o.id), "name", lotName(sp), "serialNo", sp.serialno, "parking_vehicle", o.plate,
				"createDate", date(o.created), "beginDate", date(o.begin), "begin_Date", date(o.begin),
				"end_Date", date(o.plannedEnd), "endDate", date(o.end), "appoint_money", money(o.appointMoney),
				"pay_money", o.payMoney == null ? "" : money(o.payMoney), "status", o.status, "bcid", sp.lotId,
				"fk_parkplace_id", String.valueOf(sp.id), "fk_user_id", o.uid, "lockId", sp.lockSerial, "simCard", sp.simCard,
				"manger_code", sp.mangerCode, "lat", l == null ? 0 : l.lat, "lng", l == null ? 0 : l.lng, "appraisal", o.appraisal);
	}

	/** Every started hour from beginDate to endDate (now while running) at the order's fee per hour. */
	private static BigDecimal fee(Order o) {
		if (o.begin == null) {
			return ZERO;
		}
		long ms = (o.end != null ? o.end.getTime() : now()) - o.begin.getTime();
		long hours = ms <= 0 ? 0 : (ms + HOUR - 1) / HOUR;
		return o.feePerHour.multiply(BigDecimal.valueOf(hours)).setScale(2, RoundingMode.HALF_UP);
	}

	/** Ends a running order (again: returns it unchanged) and frees its space. */
	private JSONObject finishOrder(JSONObject in) {
		Order o = order(in, "orderId");
		need(o.status == 1, "该订单不在进行中");
		if (o.end == null) {
			o.end = new Date();
			o.payMoney = fee(o);
			release(o);
		}
		return ok("停车已结束", "resultData", orderJson(o));
	}

	private void release(Order o) {
		Space sp = find(s.spaces, o.spaceId);
		if (sp.booking == o) {
			sp.booking = null;
		}
	}

	/** An unpaid booking is cancelled (status 0, space freed); a finished or cancelled order is deleted. */
	private JSONObject cancelOrder(JSONObject in) {
		Order o = order(in, "id");
		need(o.status != 1, "订单进行中，不能删除");
		if (o.status == 2) {
			o.status = 0;
			release(o);
			return ok("订单已取消");
		}
		o.deleted = true;
		return ok("订单已删除");
	}

	/** The user's order that ended last. */
	private JSONObject certificate(JSONObject in) {
		User u = user(in);
		Order last = null;
		for (Order o : s.orders) {
			if (o.uid == u.uid && o.end != null && !o.deleted && (last == null || !o.end.before(last.end))) {
				last = o;
			}
		}
		need(last != null, "暂无停车凭证");
		return ok("查询成功", "resultData", orderJson(last));
	}

	/** type 0 pays the booking fee and starts the order; type 1 pays what the fee exceeds it by and settles. */
	private JSONObject walletPay(JSONObject in) {
		User u = user(in);
		Order o = order(in, "orderId");
		need(o.uid == u.uid, "订单不存在");
		Space sp = find(s.spaces, o.spaceId);
		if (num(in, "type") == 0) {
			need(o.status == 2, "该订单无需支付预约费");
			if (u.money.compareTo(o.appointMoney) < 0) {
				return fail(2, "余额不足");
			}
			u.money = u.money.subtract(o.appointMoney);
			bill(u.uid, "1", "0", o.appointMoney, o.id, "钱包");
			o.status = 1;
			o.begin = new Date();
			o.plannedEnd = new Date(o.begin.getTime() + BOOKED_DURATION);
			message(o, "0", "您的订单" + o.id + "已支付预约费" + money(o.appointMoney) + "元，" + lotName(sp) + sp.serialno
					+ "号车位为您保留至" + date(o.plannedEnd) + "。");
			return ok("支付成功");
		}
		need(o.status == 1 && o.end != null, "订单尚未结束");
		BigDecimal due = o.payMoney.subtract(o.appointMoney);
		if (due.signum() > 0) {
			if (u.money.compareTo(due) < 0) {
				return fail(2, "余额不足");
			}
			u.money = u.money.subtract(due);
			bill(u.uid, "1", "0", due, o.id, "钱包");
		}
		settle(o);
		return ok("支付成功");
	}

	/** Settles an ended order whose booking fee exceeds the fee: the difference goes back to the wallet. */
	private JSONObject refund(JSONObject in) {
		User u = user(in);
		Order o = order(in, "orderId");
		need(o.uid == u.uid, "订单不存在");
		need(o.status == 1 && o.end != null, "订单尚未结束");
		BigDecimal back = o.appointMoney.subtract(o.payMoney);
		need(back.signum() >= 0, "还需补交停车费" + money(back.negate()) + "元");
		if (back.signum() > 0) {
			u.money = u.money.add(back);
			bill(u.uid, "1", "1", back, o.id, "钱包");
		}
		settle(o);
		return ok(back.signum() > 0 ? "已退款" + money(back) + "元到钱包" : "结算完成");
	}

	/** The order is paid up: awaiting rating; a user's space earns its owner the parking fee. */
	private void settle(Order o) {
		o.status = 8;
		Space sp = find(s.spaces, o.spaceId);
		User owner = s.users.get(sp.owner);
		if (owner != null && owner.uid != o.uid && o.payMoney.signum() > 0) {
			owner.money = owner.money.add(o.payMoney);
			owner.income = owner.income.add(o.payMoney);
			bill(owner.uid, "4", "1", o.payMoney, o.id, "车位出租");
		}
	}

	private JSONObject comment(JSONObject in) {
		User u = user(in);
		Order o = order(in, "orderId");
		need(o.uid == u.uid, "订单不存在");
		need(o.status != 3, "该订单已评价");
		need(o.status == 8, "订单完成后才能评价");
		float score = Float.parseFloat(str(in, "appraisal"));
		need(score >= 0 && score <= 5, "评分应在0到5之间");
		o.status = 3;
		o.appraisal = String.valueOf(score);
		Lot l = find(s.lots, find(s.spaces, o.spaceId).lotId);
		if (l != null) {
			l.ratings.add(score);
		}
		return ok("评价成功");
	}

	private JSONObject lockStatus(JSONObject in) {
		Space sp = s.spaceByLock(str(in, "id"));
		need(sp != null, "车锁不存在");
		sp.lockStatus = num(in, "lockStatus");
		sp.power = str(in, "power");
		return ok("上报成功");
	}

	private JSONObject wallet(JSONObject in) {
		User u = user(in);
		JSONObject reply = ok("查询成功", "resultData", obj("money", money(u.money), "pwd", u.payPwd));
		reply.put("profit", obj("income", money(u.income)));
		return reply;
	}

	/** Bill rows newest first; type 2 in the request keeps only income (bill type "4"). */
	private JSONObject bills(JSONObject in) {
		User u = user(in);
		List<Bill> list = new ArrayList<>();
		for (Bill b : s.bills) {
			if (b.uid == u.uid && (num(in, "type") != 2 || "4".equals(b.type))) {
				list.add(0, b);
			}
		}
		JSONArray rows = new JSONArray();
		for (Bill b : page(in, list)) {
			rows.add(obj("id", String.valueOf(b.id), "type", b.type, "paytype", b.paytype, "money", money(b.money),
					"instime", date(b.time), "paytime", date(b.time), "orderid", b.orderId, "bankname", b.bankname));
		}
		JSONObject reply = ok("查询成功", "resultData", rows);
		reply.put("wallet", obj("money", money(u.money)));
		reply.put("profit", obj("income", money(u.income)));
		return reply;
	}

	private JSONObject withdraw(JSONObject in) {
		User u = user(in);
		String card = str(in, "accno");
		BigDecimal m = amount(str(in, "chargemoney"));
		need(card.matches("\\d{12,19}"), "请输入正确的银行卡号");
		need(m != null, "请输入正确的提现金额");
		need(u.money.compareTo(m) >= 0, "余额不足");
		// No money is sent to the card; the withdrawal is only the balance cut plus a type "3"
		// bill.
		u.money = u.money.subtract(m);
		bill(u.uid, "3", "0", m, null, "银行卡尾号" + card.substring(card.length() - 4));
		return ok("提现申请已提交");
	}

	/** Texted only, kept as the mobile's last texted code (captchaFor); setPwd.do checks it. */
	private JSONObject payCaptcha(JSONObject in) {
		User u = user(in);
		Code c = new Code();
		c.code = newCode();
		c.until = now() + CODE_LIFE;
		s.captchas.put(u.mobile, c);
		// Printed, not texted, like the login codes.
		System.out.println("[SMS to " + u.mobile + "] 您正在设置支付密码，验证码" + c.code + "。");
		return ok("验证码已发送");
	}

	private JSONObject setPayPwd(JSONObject in) {
		User u = user(in);
		need(!str(in, "pwd").isEmpty(), "请输入支付密码");
		useCode(u.mobile, str(in, "code"));
		u.payPwd = str(in, "pwd");
		return ok("支付密码设置成功");
	}

	private JSONObject verifyPayPwd(JSONObject in) {
		User u = user(in);
		need(!u.payPwd.isEmpty(), "未设置支付密码");
		need(u.payPwd.equalsIgnoreCase(str(in, "pwd")), "支付密码错误");
		return ok("验证成功");
	}

	private JSONObject recharge(JSONObject in, String channel) throws Exception {
		User u = user(in);
		BigDecimal m = amount(str(in, "money"));
		need(m != null, "请输入正确的充值金额");
		Recharge r = new Recharge();
		r.orderNo = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++rechargeSeq);
		r.uid = u.uid;
		r.money = m;
		r.channel = channel;
		// The sign is an HMAC that only this server can make and check; real WeChat Pay and
		// UnionPay orders get their pay data from the provider.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret, "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal((r.orderNo + "|" + money(m)).getBytes(BackendServer.UTF8))) {
			hex.append(String.format("%02x", b));
		}
		r.sign = hex.toString();
		s.recharges.put(r.orderNo, r);
		return ok("下单成功", "resultData", obj("orderNo", r.orderNo, "sign", r.sign, "money", money(m),
				"notifyUrl", s.address + BackendServer.NOTIFY_PATH));
	}

	/** The payment provider's notify: a matching orderNo + sign with result SUCCESS credits the wallet once. */
	private JSONObject notifyPaid(Map<String, String> form) {
		// PayStandIn posts this form itself, where a provider would send its own signed notify.
		Recharge r = s.recharges.get(String.valueOf(form.get("orderNo")));
		need(r != null && r.sign.equals(form.get("sign")), "签名校验失败");
		need("SUCCESS".equals(form.get("result")), "支付未成功");
		if (!r.paid) {
			r.paid = true;
			User u = s.users.get(r.uid);
			u.money = u.money.add(r.money);
			bill(u.uid, "2", "1", r.money, null, r.channel);
		}
		return ok("success");
	}

	// ---- sharing ----

	/** A new space of the user's with this lock, in the seeded lot of that name if there is one. */
	private JSONObject binding(JSONObject in) {
		User u = user(in);
		String lock = str(in, "lockSerial"), serial = str(in, "parkingSerial"), lotName = str(in, "lotName");
		need(!lock.isEmpty() && !serial.isEmpty() && !lotName.isEmpty(), "请填写完整的车锁、车位和停车场信息");
		need(s.spaceByLock(lock) == null, "该车锁已被绑定");
		JSONObject stock = s.stockLocks.get(lock);
		Lot lot = null;
		for (Lot l : s.lots) {
			lot = l.name.contains(lotName) || lotName.contains(l.name) ? l : lot;
		}
		Space sp = new Space();
		sp.id = ++spaceSeq;
		sp.lotId = lot == null ? 0 : lot.id;
		sp.owner = u.uid;
		sp.serialno = serial;
		sp.fee = DEFAULT_FEE;
		sp.lockSerial = lock;
		sp.simCard = stock == null ? lock : stock.getString("simCard");
		sp.mangerCode = stock == null ? DEFAULT_ADMIN_CODE : stock.getString("mangerCode");
		s.spaces.add(sp);
		Shared sh = new Shared();
		sh.id = ++sharedSeq;
		sh.uid = u.uid;
		sh.lotName = lot == null ? lotName : lot.name;
		sh.space = sp;
		sh.depositStatus = stock != null ? 1 : 0;
		s.shared.add(sh);
		return ok(stock != null ? "绑定成功" : "提交成功，等待审核");
	}

	private JSONObject mySpaces(JSONObject in) {
		User u = user(in);
		List<Shared> mine = new ArrayList<>();
		for (Shared sh : s.shared) {
			if (sh.uid == u.uid && (num(in, "type") != 1 || sh.depositStatus != 0)) {
				mine.add(sh);
			}
		}
		JSONArray rows = new JSONArray();
		for (Shared sh : page(in, mine)) {
			rows.add(sharedJson(sh));
		}
		for (Shared sh : mine) { // the review passes once the owner has seen it pending
			sh.depositStatus = sh.depositStatus == 0 ? 1 : sh.depositStatus;
		}
		return ok("查询成功", "resultData", rows);
	}

	/** SharedParkInfo shape: position_type is positionType + 1; 3 (rented) while a paid booking runs. */
	private JSONObject sharedJson(Shared sh) {
		Space sp = sh.space;
		boolean rented = sh.depositStatus == 2 && sp.booking != null && sp.booking.begin != null;
		String begin = "", end = "";
		Strategy st = null;
		for (Strategy x : s.strategies) {
			st = x.spaceId == sp.id && x.isChoosen == 1 ? x : st;
		}
		if (rented) {
			begin = date(sp.booking.begin);
			end = date(sp.booking.plannedEnd);
		} else if (sh.depositStatus == 2 && st != null) {
			begin = today(st.start);
			end = today(st.end);
		}
		return obj("id", sh.id, "spaceId", String.valueOf(sp.id), "lot_name", sh.lotName, "parking_serial", sp.serialno,
				"serialNo", sp.serialno, "position_type", sp.positionType + 1, "deposit_status", rented ? 3 : sh.depositStatus,
				"parking_fee", sp.fee.intValue(), "begin_Date", begin, "end_Date", end, "beginDate", rented ? begin : "",
				"simCard", sp.simCard, "manger_code", sp.mangerCode, "lockId", sp.lockSerial, "lock_serial", sp.lockSerial);
	}

	/** TimeInfo rows: times as today's "yyyy-MM-dd HH:mm:ss", weeks as day characters "一 三 日". */
	private JSONObject strategies(JSONObject in) {
		User u = user(in);
		JSONArray rows = new JSONArray();
		for (Strategy st : s.strategies) {
			if (st.uid == u.uid && String.valueOf(st.spaceId).equals(str(in, "spaceId"))) {
				StringBuilder weeks = new StringBuilder();
				for (String c : st.weeks.split(",")) {
					weeks.append(weeks.length() > 0 ? " " : "").append(DAYS[Integer.parseInt(c)]);
				}
				rows.add(obj("id", st.id, "spaceId", String.valueOf(st.spaceId), "uid", st.uid, "rent_start_time", today(st.start),
						"rent_end_time", today(st.end), "weeks", weeks.toString(), "rent_fee", money(st.fee), "isChoosen", st.isChoosen));
			}
		}
		return ok("查询成功", "resultData", rows);
	}

	/** Adds (fkSpaceId) or edits (id) a rental time: "HHmmss" times, weekday codes "1,3,0,", fee per hour. */
	private JSONObject saveStrategy(JSONObject in) {
		User u = user(in);
		Strategy st = find(s.strategies, num(in, "id"));
		need(num(in, "id") == 0 || st != null && st.uid == u.uid, "出租时间不存在");
		if (st == null) {
			Space sp = find(s.spaces, str(in, "fkSpaceId"));
			Shared sh = sp == null ? null : sharedOf(sp);
			need(sh != null && sh.uid == u.uid, "车位不存在");
			st = new Strategy();
			st.uid = u.uid;
			st.spaceId = sp.id;
		}
		String start = str(in, "rentStartTime"), end = str(in, "rentEndTime"), time = "([01]\\d|2[0-3])[0-5]\\d[0-5]\\d";
		StringBuilder weeks = new StringBuilder();
		for (String c : new String[] { "1", "2", "3", "4", "5", "6", "0" }) {
			weeks.append(("," + str(in, "weeks").replace(" ", "") + ",").contains("," + c + ",") ? c + "," : "");
		}
		BigDecimal fee = amount(str(in, "rentFee"));
		need(start.matches(time) && end.matches(time) && start.compareTo(end) < 0, "出租时间不正确");
		need(weeks.length() > 0, "请设置重复时间");
		need(fee != null, "请设置出租价格");
		st.start = start;
		st.end = end;
		st.weeks = weeks.toString();
		st.fee = fee;
		if (st.id == 0) {
			st.id = ++strategySeq;
			s.strategies.add(st);
		}
		if (st.isChoosen == 1) {
			find(s.spaces, st.spaceId).fee = fee;
		}
		return ok("保存成功");
	}

	private JSONObject deleteStrategy(JSONObject in) {
		Strategy st = find(s.strategies, num(in, "strategyId"));
		need(st != null, "出租时间不存在");
		Space sp = find(s.spaces, st.spaceId);
		need(st.isChoosen == 0 || sp.booking == null, "车位使用中，不能删除");
		s.strategies.remove(st);
		Shared sh = sharedOf(sp);
		if (st.isChoosen == 1 && sh != null && sh.depositStatus == 2) {
			sh.depositStatus = 1;
		}
		return ok("删除成功");
	}

	/** Offers the space for rent with the chosen rental time: deposit_status 2, its fee per hour. */
	private JSONObject rentSpace(JSONObject in) {
		Strategy st = find(s.strategies, num(in, "strategyId"));
		Shared sh = find(s.shared, str(in, "depositId"));
		need(st != null && sh != null && st.spaceId == sh.space.id, "请选择出租时间");
		need(sh.depositStatus == 1 || sh.depositStatus == 2, "车位未通过审核，暂不能出租");
		need(sh.space.booking == null, "车位使用中");
		for (Strategy x : s.strategies) {
			x.isChoosen = x.spaceId == st.spaceId ? 0 : x.isChoosen;
		}
		st.isChoosen = 1;
		sh.space.fee = st.fee;
		sh.depositStatus = 2;
		return ok("出租成功");
	}

	// ---- messages, feedback ----

	/**
	 * Newest first; a running order within 30 minutes of its booked end gets a type "2" notice first, and an
	 * unpaid booking older than PAY_WINDOW is cancelled (status 0, space freed) with a type "3" message.
	 */
	private JSONObject myMessages(JSONObject in) {
		User u = user(in);
		for (Order o : s.orders) {
			if (o.uid == u.uid && o.status == 2 && now() - o.created.getTime() > PAY_WINDOW) {
				o.status = 0;
				release(o);
				Space sp = find(s.spaces, o.spaceId);
				message(o, "3", "您的订单" + o.id + "（" + lotName(sp) + sp.serialno + "号车位）未按时支付，已取消。");
			}
			if (o.uid == u.uid && o.status == 1 && o.end == null && !o.endNoticeSent
					&& o.plannedEnd.getTime() - now() <= 30 * 60000L) {
				o.endNoticeSent = true;
				message(o, "2", "您的订单" + o.id + "预约时间至" + date(o.plannedEnd) + "，即将到期，请及时处理。");
			}
		}
		List<Message> list = new ArrayList<>();
		for (Message m : s.messages) {
			if (m.uid == u.uid) {
				list.add(0, m);
			}
		}
		JSONArray rows = new JSONArray();
		for (Message m : page(in, list)) {
			rows.add(obj("id", String.valueOf(m.id), "uid", String.valueOf(m.uid), "type", m.type, "entityid", m.entityid,
					"content", m.content, "date", date(m.date), "createDate", date(m.date)));
		}
		return ok("查询成功", "resultData", rows);
	}

	private JSONObject feedback(JSONObject in) {
		need(!str(in, "content").isEmpty(), "请输入反馈内容");
		Feedback f = new Feedback();
		f.userId = str(in, "userId");
		f.content = str(in, "content");
		f.date = new Date();
		s.feedback.add(f);
		return ok("提交成功，感谢您的反馈");
	}

	private void bill(int uid, String type, String paytype, BigDecimal money, Object orderId, String bankname) {
		Bill b = new Bill();
		b.id = ++billSeq;
		b.uid = uid;
		b.type = type;
		b.paytype = paytype;
		b.money = money;
		b.orderId = orderId == null ? null : String.valueOf(orderId);
		b.bankname = bankname;
		b.time = new Date();
		s.bills.add(b);
	}

	private void message(Order o, String type, String content) {
		Message m = new Message();
		m.id = ++messageSeq;
		m.uid = o.uid;
		m.type = type;
		m.entityid = String.valueOf(o.id);
		m.content = content;
		m.date = new Date();
		s.messages.add(m);
	}

	// ---- lookups and helpers ----

	/** The user named by uid / userId / userid (string or number), or null. */
	private User who(JSONObject in) {
		for (String key : new String[] { "uid", "userId", "userid" }) {
			if (str(in, key).matches("\\d{1,9}")) {
				return s.users.get(Integer.parseInt(str(in, key)));
			}
		}
		return null;
	}

	private User user(JSONObject in) {
		User u = who(in);
		need(u != null, "用户不存在，请重新登录");
		return u;
	}

	private Order order(JSONObject in, String key) {
		Order o = find(s.orders, str(in, key));
		need(o != null && !o.deleted, "订单不存在");
		return o;
	}

	/** The entity with this id (a number or a string), or null. */
	private static <T extends Entity> T find(List<T> list, Object id) {
		for (T e : list) {
			if (String.valueOf(e.id).equals(String.valueOf(id))) {
				return e;
			}
		}
		return null;
	}

	private Shared sharedOf(Space sp) {
		for (Shared sh : s.shared) {
			if (sh.space == sp) {
				return sh;
			}
		}
		return null;
	}

	private String lotName(Space sp) {
		Lot l = find(s.lots, sp.lotId);
		Shared sh = sharedOf(sp);
		return l != null ? l.name : sh != null ? sh.lotName : "";
	}

	/** The lot's booking fee; a user's space outside the lots charges one hour. */
	private BigDecimal bookingFee(Space sp) {
		Lot l = find(s.lots, sp.lotId);
		return l != null ? l.bookingFee : sp.fee;
	}

	private String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject fail(int code, String msg) {
		return obj("errCode", code, "msg", msg);
	}

	private static JSONObject ok(String msg) {
		return obj("errCode", 0, "msg", msg);
	}

	private static JSONObject ok(String msg, String key, Object data) {
		return obj("errCode", 0, "msg", msg, key, data);
	}

	/** One page (page from 1, size rows) when size is given, else all. */
	private static <T> List<T> page(JSONObject in, List<T> all) {
		int size = num(in, "size"), from = (Math.max(num(in, "page"), 1) - 1) * size;
		return size <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private static String str(JSONObject in, String key) {
		String v = in.getString(key);
		return v == null ? "" : v.trim();
	}

	/** An int field sent as a number or a string ("" or absent = 0). */
	private static int num(JSONObject in, String key) {
		String v = str(in, key);
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	/** A positive amount of money, or null. */
	private static BigDecimal amount(String v) {
		try {
			BigDecimal m = new BigDecimal(v).setScale(2, RoundingMode.HALF_UP);
			return m.signum() > 0 ? m : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String date(Date d) {
		return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** Today's date with an "HHmmss" time, as "yyyy-MM-dd HH:mm:ss". */
	private static String today(String t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
	}
}
