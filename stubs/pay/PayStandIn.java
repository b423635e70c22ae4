/*
 * Stand-in for a payment SDK (WeChat Pay / UnionPay client), not rebuilt: there is no payment
 * provider here. It answers "unpaid" unless a test's own call to setPaid(true) sets it paid; then
 * it tells the server's notify URL that the order was paid, as the provider's server would.
 */
package pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayStandIn {

	/** 支付结果回调，在主线程调用 */
	public interface Callback {
		void onResult(boolean paid);
	}

	private static boolean paid;

	/** Test-only: whether the next payments succeed (default false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Unpaid: cb.onResult(false) at once (pay is called on the main thread), nothing is sent.
	 * Paid: POSTs orderNo, sign and result=SUCCESS to notifyUrl off the main thread, then
	 * cb.onResult(true) on the main thread.
	 */
	public static void pay(Context ctx, final String orderNo, final String sign, final String notifyUrl, final Callback cb) {
		if (!paid) {
			cb.onResult(false);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String body = "orderNo=" + URLEncoder.encode(orderNo, "UTF-8")
							+ "&sign=" + URLEncoder.encode(sign, "UTF-8") + "&result=SUCCESS";
					HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					// The payment itself went through; a lost notify is the provider's problem.
					e.printStackTrace();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						cb.onResult(true);
					}
				});
			}
		}).start();
	}
}
