/*
 * Groups the callback interfaces the SDK uses to report results: server order and payment
 * outcomes, login and logout, permission grants, and Response results for several server queries.
 * ZenriZaPwrdBroadcastReceiver calls the pay and login listener interfaces when payment and login
 * broadcasts arrive.
 */
package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.Response;

public final class ZenriZaPwrdCallBack {

	public ZenriZaPwrdCallBack() {
	}

	/**
	 * The purchase manager uses this for server order calls and ignores the int passed to payFail.
	 */
	public interface ZenriZaPwrdInterfacePayCallBack {
		void paySuccess();

		void payFail(int error);
	}

	public interface ZenriZaPwrdInterfacePermissionCallBack {
		void success();
	}

	public interface ZenriZaPwrdInterfaceVersionCallBack {
		void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceAnnounceCallBack {
		void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceCallBack {
		public void parError();

		public void paySuccess();

		public void fastLoginSuccess();

		public void fastLoginFail();
	}

	public interface ZenriZaPwrdInterfaceLoginOutCallBack {
		void loginOut();
	}

	public interface ZenriZaPwrdInterfaceOrderCallBack {
		void result(Response response);
	}

	public interface ZenriZaPwrdPayCallBack {
		void payCancel();

		void paySuccess();

		void parError();
	}

	public interface ZenriZaPwrdLoginCallBack {
		public void fastLoginSuccess();

		public void fastLoginFail();
	}

	public interface ZenriZaPwrdAuCallBack {
		void result(Response response);
	}
}
