/*
 * Public entry points for starting a payment and querying an order, each offered synchronously,
 * synchronously with the KeyExchange of a given ThreadSyncCallConext, and through
 * AutoKeyExchangeRun.asyncRun. Each entry point wraps its arguments in a PayDirect or PayQuery
 * task. The task's run method builds request values under Const.serverAppId and encrypts and signs
 * them with Const.serverAppSecret and the RC4 pair. It then POSTs them, decrypts the JSON reply
 * and reports through the caller's callback. A non-zero error code in the reply is thrown as
 * ErrorException, and onError and onException forward to the callback's matching methods.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

public final class Pay {
	public static final int pay_status_fail = 0;
	public static final int pay_status_success = 1;
	public static final int pay_status_unknow = 2;

	/**
	 * Call type, platform and pay type codes are sent as decimal strings, for example
	 * platform_android goes out as "2".
	 */
	public static final int calltype_plugin = 1;
	public static final int calltype_wap = 2;
	public static final int calltype_http = 3;

	public static final int platform_ios = 1;
	public static final int platform_android = 2;
	public static final int platform_winphone = 3;
	public static final int platform_pc = 4;

	public static final int paytype_alipay = 6;

	public static final int pay_error_exception = 99999;

	public static final int pay_invalid_encode = 10001;
	public static final int pay_not_enough_param = 10002;
	public static final int pay_bad_param_format = 10003;
	public static final int pay_invalid_access_ip = 10004;
	public static final int pay_invalid_appid = 10005;
	public static final int pay_bad_encrypt = 10006;
	public static final int pay_commit_timeout = 10007;
	public static final int pay_bad_payamount = 10008;
	public static final int pay_bad_paytype = 10009;
	public static final int pay_bad_calltype = 10010;
	public static final int pay_bad_plattype = 10011;
	
	public static final int pay_orderid_existing = 30001;
	public static final int pay_orderid_unexisting = 30002;
	public static final int pay_order_done = 30003;
	public static final int pay_order_doing = 30004;
	public static final int pay_bad_order_info = 30005;
	public static final int pay_order_timeout = 30006;
	public static final int pay_order_cancel = 30007;
	public static final int pay_order_closed = 30008;
	public static final int pay_order_failed = 30009;

	public static interface IPayQueryCallBack {
		public void onPayQueryOk(int paystatus, String out_trade_no,
				String trade_no, int payamount);

		public void onPayQueryError(String type, int errorcode,
				String description);

		public void onPayQueryException(Exception e);
	}

	public static interface IPayDirectCallBack {
		public void onPayDirectOk(String requesturi);

		public void onPayDirectError(String type, int errorcode,
				String description);

		public void onPayDirectException(Exception e);
	}

	public static void syncPayDirect(String userid, int paytype, int calltype,
			int plattype, String orderid, int payamount, String productname,
			String productdesc, String ext, IPayDirectCallBack callback) {
		PayDirect pd = new PayDirect(userid, paytype, calltype, plattype,
				orderid, payamount, productname, productdesc, ext, callback);
		AutoKeyExchangeRun.syncRun(pd);
	}

	/**
	 * The context's own KeyExchange is used, so this call's session stays apart from the default
	 * one; a null tscc throws NullPointerException before any request is made.
	 */
	public static void syncPayDirect(String userid, int paytype, int calltype,
			int plattype, String orderid, int payamount, String productname,
			String productdesc, String ext, IPayDirectCallBack callback,
			Server.ThreadSyncCallConext tscc) {
		PayDirect pd = new PayDirect(userid, paytype, calltype, plattype,
				orderid, payamount, productname, productdesc, ext, callback);
		AutoKeyExchangeRun.syncRun(pd, tscc.getKeyExchangeInstance());
	}

	public static void payDirect(String userid, int paytype, int calltype,
			int plattype, String orderid, int payamount, String productname,
			String productdesc, String ext, IPayDirectCallBack callback) {
		PayDirect pd = new PayDirect(userid, paytype, calltype, plattype,
				orderid, payamount, productname, productdesc, ext, callback);
		AutoKeyExchangeRun.asyncRun(pd);
	}

	public static void syncPayQuery(String orderid, IPayQueryCallBack callback) {
		PayQuery pq = new PayQuery(orderid, callback);
		AutoKeyExchangeRun.syncRun(pq);
	}

	public static void syncPayQuery(String orderid,
			IPayQueryCallBack callback, Server.ThreadSyncCallConext tscc) {
		PayQuery pq = new PayQuery(orderid, callback);
		AutoKeyExchangeRun.syncRun(pq, tscc.getKeyExchangeInstance());
	}

	public static void payQuery(String orderid, IPayQueryCallBack callback) {
		PayQuery pq = new PayQuery(orderid, callback);
		AutoKeyExchangeRun.asyncRun(pq);
	}

	private static final class PayDirect extends AutoKeyExchangeRun {
		private final String userid;
		private final int paytype;
		private final int calltype;
		private final int plattype;
		private final String orderid;
		private final int payamount;
		private final String productname;
		private final String productdesc;
		private final String ext;

		private final IPayDirectCallBack callback;

		public PayDirect(String userid, int paytype, int calltype, int plattype,
				String orderid, int payamount, String productname,
				String productdesc, String ext, IPayDirectCallBack callback) {
			this.userid = userid;
			this.paytype = paytype;
			this.calltype = calltype;
			this.plattype = plattype;
			this.orderid = orderid;
			this.payamount = payamount;
			this.productname = productname;
			this.productdesc = productdesc;
			this.ext = ext;
			this.callback = callback;
		}

		@Override
		protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
				throws Exception {
			final Values vars = new Values(Const.serverAppId);
			vars.put("uid", userid);
			vars.put("paytype", Integer.toString(paytype));
			vars.put("calltype", Integer.toString(calltype));
			vars.put("platform", Integer.toString(plattype));
			vars.put("orderid", orderid);
			vars.put("payamount", Integer.toString(payamount));
			vars.put("productname", productname);
			// Optional fields are left out of the request entirely when null or empty, rather than
			// sent blank.
			if (productdesc != null && productdesc.length() > 0) {
				vars.put("productdesc", productdesc);
			}
			if (ext != null && ext.length() > 0) {
				vars.put("ext", ext);
			}
			// Encryption and signing come after every put, so each field added above is included
			// when encryptSign runs.
			vars.encryptSign(Const.serverAppSecret, rc4s);

			final String body = vars.makeBody();
			final String result = httpclient.postHttpRequest(
					Const.paydirecturl(), body);
			// The reply is decrypted with the same RC4 pair that encrypted the request.
			final Values rvs = Values.decryptJSonResult(rc4s, result);
			final int errorcode = rvs.getErrorCode();
			if (errorcode != 0) {
				throw new ErrorException(rvs);
			}
			callback.onPayDirectOk(rvs.get("requesturi"));
		}

		@Override
		protected void onError(String type, int errorcode, String description) {
			callback.onPayDirectError(type, errorcode, description);
		}

		@Override
		protected void onException(Exception e) {
			callback.onPayDirectException(e);
		}
	}

	private static final class PayQuery extends AutoKeyExchangeRun {
		private final String orderid;
		private final IPayQueryCallBack callback;

		public PayQuery(String orderid, IPayQueryCallBack callback) {
			this.orderid = orderid;
			this.callback = callback;
		}

		@Override
		protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
				throws Exception {
			final Values vars = new Values(Const.serverAppId);
			// The query type is always "0" here; the order is looked up by orderid alone.
			vars.put("querytype", "0");
			vars.put("orderid", orderid);
			vars.encryptSign(Const.serverAppSecret, rc4s);

			final String body = vars.makeBody();
			final String result = httpclient.postHttpRequest(
					Const.payqueryurl(), body);
			final Values rvs = Values.decryptJSonResult(rc4s, result);
			final int errorcode = rvs.getErrorCode();
			if (errorcode != 0) {
				throw new ErrorException(rvs);
			}
			// parseInt throws NumberFormatException when paystatus or payamount is missing or not
			// numeric, so onPayQueryOk is not called in that case.
			callback.onPayQueryOk(Integer.parseInt(rvs.get("paystatus")),
					rvs.get("out_trade_no"), rvs.get("trade_no"),
					Integer.parseInt(rvs.get("payamount")));
		}

		@Override
		protected void onError(String type, int errorcode, String description) {
			callback.onPayQueryError(type, errorcode, description);
		}

		@Override
		protected void onException(Exception e) {
			callback.onPayQueryException(e);
		}
	}
}
