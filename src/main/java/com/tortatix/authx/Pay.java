/*
 * Defines the payment status, pay type, error code, call type and platform constants, and the
 * static entry points that start a payment request or a payment query. Each entry point wraps its
 * arguments in a PayDirect or PayQuery task and hands it to AutoKeyExchangeRun, through asyncRun,
 * through syncRun, or through syncRun with the KeyExchange taken from a caller-supplied
 * ThreadSyncCallConext. A task's run builds a Values with the server app id, signs it with the
 * server secret, posts it and decrypts the reply with the same key pair. It then either throws
 * ErrorException for a nonzero error code or reports success to the callback. Failures delivered
 * through onError and onException are forwarded to the matching callback method.
 */
package com.tortatix.authx;

/**
 * 支付的静态定义
 * 
 */
public final class Pay
{
    // 支付状态
    /** 支付失败 */
    public static final int pay_status_fail = 0;
    /** 支付成功 */
    public static final int pay_status_success = 1;
    /** 支付状态未知 */
    public static final int pay_status_unknow = 2;

    // 支付方式
    /** 支付方式 支付宝充值 */
    public static final int paytype_alipay = 6;

    // 返回错误码
    /** 解密错误 */
    public static final int pay_invalid_encode = 10001;
    /** 参数不足 */
    public static final int pay_not_enough_param = 10002;
    /** 参数格式错误 */
    public static final int pay_bad_param_format = 10003;
    /** 无效的IP地址 */
    public static final int pay_invalid_access_ip = 10004;
    /** 无效的appid */
    public static final int pay_invalid_appid = 10005;
    /** 加密错误 */
    public static final int pay_bad_encrypt = 10006;
    /** 提交超时 */
    public static final int pay_commit_timeout = 10007;
    /**  支付金额错误 */
    public static final int pay_bad_payamount = 10008;
    /** 不支持的支付类型 */
    public static final int pay_bad_paytype = 10009;
    /** 调用模式错误 */
    public static final int pay_bad_calltype = 10010;
    /** 不正确的平台类型 */
    public static final int pay_bad_plattype = 10011;
    /** 订单交易号重复 */
    public static final int pay_orderid_existing = 30001;
    /** 订单交易号不存在 */
    public static final int pay_orderid_unexisting = 30002;
    /** 订单已完结 */
    public static final int pay_order_done = 30003;
    /** 订单正在处理中，不能查询 */
    public static final int pay_order_doing = 30004;
    /** 订单错误，不能查询 */
    public static final int pay_bad_order_info = 30005;
    /** 订单超时，订单查询调用失败 */
    public static final int pay_order_timeout = 30006;
    /** 订单取消 */
    public static final int pay_order_cancel = 30007;
    /** 订单关闭 */
    public static final int pay_order_closed = 30008;
    /** 订单支付失败 */
    public static final int pay_order_failed = 30009;
    /** 未知异常 */
    public static final int pay_error_exception = 99999;

    /** 调用方式:plugin,本地化模式进行调启支付 */
    public static final int calltype_plugin = 1;
    /** 调用方式:wap,wap化模式进行调启支付 */
    public static final int calltype_wap = 2;
    /** 调用方式:http,不做任何调用，返回支付请求的url */
    public static final int calltype_http = 3;

    /** 平台：ios */
    public static final int platform_ios = 1;
    /** 平台：android */
    public static final int platform_android = 2;
    /** 平台：windows phone */
    public static final int platform_winphone = 3;
    /** 平台：pc（页游） */
    public static final int platform_pc = 4;

    /** 异步的支付接口 */
    public static void payDirect(final String userid, final int paytype,
            final int calltype, final int plattype, final String orderid,
            final int payamount, final String productname,
            final String productdesc, final String ext,
            final IPayDirectCallBack ipay)
    {
        // Builds the task and passes it to asyncRun; this method returns nothing, so the outcome
        // reaches ipay only through its callback methods.
        AutoKeyExchangeRun.asyncRun(new PayDirect(userid, paytype, calltype,
                plattype, orderid, payamount, productname, productdesc, ext,
                ipay));
    }

    /** 异步的支付查询接口 */
    public static void payQuery(final String orderid, final IPayQueryCallBack i)
    {
        AutoKeyExchangeRun.asyncRun(new PayQuery(orderid, i));
    }

    /** 同步的支付接口 */
    public static void syncPayDirect(final String userid, final int paytype,
            final int calltype, final int plattype, final String orderid,
            final int payamount, final String productname,
            final String productdesc, final String ext,
            final IPayDirectCallBack ipay)
    {
        // Same task as payDirect, passed to syncRun with no KeyExchange argument.
        AutoKeyExchangeRun.syncRun(new PayDirect(userid, paytype, calltype,
                plattype, orderid, payamount, productname, productdesc, ext,
                ipay));
    }

    /** 同步的支付接口 */
    public static void syncPayDirect(final String userid, final int paytype,
            final int calltype, final int plattype, final String orderid,
            final int payamount, final String productname,
            final String productdesc, final String ext,
            final IPayDirectCallBack ipay,
            Server.ThreadSyncCallConext threadconext)
    {
        // threadconext must not be null; its getKeyExchangeInstance() result is passed to syncRun,
        // so calls made with one context use one KeyExchange instance.
        AutoKeyExchangeRun.syncRun(new PayDirect(userid, paytype, calltype,
                plattype, orderid, payamount, productname, productdesc, ext,
                ipay), threadconext.getKeyExchangeInstance());
    }

    /** 同步的支付查询接口 */
    public static void syncPayQuery(final String orderid,
            final IPayQueryCallBack i)
    {
        AutoKeyExchangeRun.syncRun(new PayQuery(orderid, i));
    }

    /**
     * Query form of the context overload above: threadcontext must not be null and supplies the
     * KeyExchange instance given to syncRun.
     */
    public static void syncPayQuery(final String orderid,
            final IPayQueryCallBack i,
            Server.ThreadSyncCallConext threadcontext)
    {
        AutoKeyExchangeRun.syncRun(new PayQuery(orderid, i),
                threadcontext.getKeyExchangeInstance());
    }

    /** 支付接口异步回调接口 */
    public static interface IPayDirectCallBack
    {
        /** authx统一返回操作错误码接口 */
        void onPayDirectError(String prefix, int code, String error);

        /** 成功发起支付请求的接口 requesturi为支付请求后台地址 */
        void onPayDirectOk(String requesturi);

        /** 操作执行异常接口 */
        void onPayDirectException(Exception exception);
    }

    /** 支付查询接口异步回调接口 */
    public static interface IPayQueryCallBack
    {
        /** authx统一返回操作错误码接口 */
        void onPayQueryError(String prefix, int code, String error);

        /**
         * 成功返回支付查询的接口
         * 
         * @param paystatus
         *            支付状态，取值为 pay_status_success、pay_status_fail 或
         *            pay_status_unknow
         * @param orderid
         *            我们的订单id
         * @param tradeno
         *            第三方平台的订单id
         * @param payamount
         *            第三方平台付的钱 以分为单位
         */
        void onPayQueryOk(int paystatus, String orderid, String tradeno,
                int payamount);

        /** 操作执行异常接口 */
        void onPayQueryException(Exception exception);
    }

    /** 支付查询异步处理类 */
    private static final class PayQuery extends AutoKeyExchangeRun
    {
        /**
         * Our order id, sent as the orderid field; the callback later receives the reply's
         * out_trade_no, not this value.
         */
        private final String orderid;
        private final IPayQueryCallBack callback;

        public PayQuery(String orderid, IPayQueryCallBack i)
        {
            this.orderid = orderid;
            this.callback = i;
        }

        /**
         * Forwards error-code failures to the caller's query callback unchanged.
         */
        @Override
        protected void onError(String label, int errorcode, String error)
        {
            callback.onPayQueryError(label, errorcode, error);
        }

        @Override
        protected void onException(Exception e)
        {
            callback.onPayQueryException(e);
        }

        /**
         * Request and reply both use key: encryptSign seals the fields with it and
         * decryptJSonResult opens the reply with it.
         */
        @Override
        protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
        {
            Values v = new Values(Const.serverAppId);
            // querytype is always sent as the fixed string 0.
            v.put("querytype", "0");
            v.put("orderid", this.orderid);
            // Signed after the last put, so orderid and querytype are both in v when encryptSign
            // runs with the server secret.
            v.encryptSign(Const.serverAppSecret, key);

            String body = v.makeBody();
            // The POST reply body replaces the request body in the same variable.
            body = client.postHttpRequest(Const.payqueryurl(), body);

            Values r = Values.decryptJSonResult(key, body);

            int errorcode = r.getErrorCode();
            // A nonzero error code throws ErrorException built from r, so onPayQueryOk is reached
            // only when the code is 0.
            if (errorcode != 0) throw new ErrorException(r);
            // paystatus and payamount are parsed as decimal ints, so a missing or non-numeric
            // value throws NumberFormatException before the callback runs; e.g. paystatus "1"
            // gives pay_status_success. out_trade_no is passed as orderid and trade_no as tradeno.
            callback.onPayQueryOk(Integer.parseInt(r.get("paystatus")),
                    r.get("out_trade_no"), r.get("trade_no"),
                    Integer.parseInt(r.get("payamount")));
        }
    }

    /** 支付请求异步处理类 */
    private static final class PayDirect extends AutoKeyExchangeRun
    {
        /**
         * Request fields captured at construction; the task only reads them in run.
         */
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
                String productdesc, String ext, IPayDirectCallBack i)
        {
            this.userid = userid;
            this.paytype = paytype;
            this.calltype = calltype;
            this.plattype = plattype;
            this.orderid = orderid;
            this.payamount = payamount;
            this.productname = productname;
            this.productdesc = productdesc;
            this.ext = ext;
            this.callback = i;

        }

        /**
         * Forwards error-code failures to onPayDirectError unchanged.
         */
        @Override
        protected void onError(String label, int errorcode, String error)
        {
            callback.onPayDirectError(label, errorcode, error);
        }

        @Override
        protected void onException(Exception e)
        {
            callback.onPayDirectException(e);
        }

        /**
         * Builds the payment request from the captured fields, posts it to paydirecturl and, on
         * success, hands the returned requesturi to the callback.
         */
        @Override
        protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception
        {
            Values v = new Values(Const.serverAppId);
            v.put("uid", this.userid);
            // Integer fields are sent as decimal strings; e.g. payamount 100 is sent as "100" and
            // calltype_wap as "2".
            v.put("paytype", Integer.toString(this.paytype));
            v.put("calltype", Integer.toString(this.calltype));
            // plattype goes out under the key platform.
            v.put("platform", Integer.toString(this.plattype));
            v.put("orderid", this.orderid);
            v.put("payamount", Integer.toString(this.payamount));
            // productname is passed to put unconditionally, unlike productdesc and ext below.
            v.put("productname", this.productname);
            // productdesc is added only when non-null and non-empty, so null and "" both leave the
            // field out of the request.
            if ((null != productdesc) && (productdesc.length() > 0))
                v.put("productdesc", this.productdesc);
            // ext follows the same rule: null or empty omits it.
            if ((null != ext) && (ext.length() > 0)) v.put("ext", this.ext);

            // Signs only after every field is in v.
            v.encryptSign(Const.serverAppSecret, key);

            String body = v.makeBody();
            body = client.postHttpRequest(Const.paydirecturl(), body);

            Values r = Values.decryptJSonResult(key, body);
            int errorcode = r.getErrorCode();
            // A nonzero error code throws ErrorException, so onPayDirectOk is only called for code
            // 0.
            if (errorcode != 0) throw new ErrorException(r);
            // requesturi is read from the decrypted reply and passed on as is.
            callback.onPayDirectOk(r.get("requesturi"));
        }
    }
}
