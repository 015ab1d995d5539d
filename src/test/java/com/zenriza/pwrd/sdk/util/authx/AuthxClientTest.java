package com.zenriza.pwrd.sdk.util.authx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.tortatix.authx.AuthxStandIn;

/** The auth client the product uses, driven against the authx stand-in. */
public class AuthxClientTest {
	@Rule
	public AuthxStandIn authx = new AuthxStandIn();
	private final AuthxStandIn.Callback cb = new AuthxStandIn.Callback();

	private String fastRegister(String username, String password) {
		Client.syncUserRegisterFast(username, password, cb.as(Client.IUserRegisterFastCallBack.class));
		assertEquals("onRegisterOk", cb.name);
		return cb.arg(1);
	}

	private String uid(String username, String token) {
		Server.syncUserLogin(username, token, cb.as(Server.IAuthServerCallBack.class));
		assertEquals("onAuthServerUserLogin", cb.name);
		return cb.arg(1);
	}

	@Test
	public void keyExchangeOnceForTheSessionsCalls() {
		String token = fastRegister("alice", "secret1");
		uid("alice", token);
		assertEquals(1, authx.count("/oauth/key"));
		Server.syncUserLogin("alice", token, cb.as(Server.IAuthServerCallBack.class), Server.createThreadSyncCallConext());
		assertEquals("onAuthServerUserLogin", cb.name);
		assertEquals(2, authx.count("/oauth/key"));
		Client.clearHttpSession();
		uid("alice", token);
		assertEquals(3, authx.count("/oauth/key"));
	}

	@Test
	public void fastRegisterThenChallengeLoginThenServerLookup() {
		String regToken = fastRegister("alice", "secret1");
		Client.syncUserLogin("Alice", "secret1", cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthOk", cb.name);
		assertEquals("Alice", cb.arg(0));
		String token = cb.arg(1);
		assertNotEquals(regToken, token);
		assertTrue(Long.parseLong(cb.arg(2)) > System.currentTimeMillis() / 1000);
		assertEquals("10001", uid("alice", token));
		Client.syncUserRegisterFast("ALICE", "other", cb.as(Client.IUserRegisterFastCallBack.class));
		assertEquals("onRegisterError", cb.name);
		assertEquals(104, cb.args[1]);
	}

	@Test
	public void registerWithTextChallenge() {
		Client.syncUserRegister("bob", "secret2", "Bob", "11010519491231002X", cb.as(Client.IUserRegisterCallBack.class));
		assertEquals("onRegisterOk", cb.name);
		assertEquals("bob", cb.arg(0));
		Client.syncUserLogin("bob", "secret2", cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthOk", cb.name);
		Client.syncQueryUserAccountInfo("bob", cb.arg(1), cb.as(Client.IQueryUserAccountInfoCallBack.class));
		assertEquals("11010519491231002X", ((Map<?, ?>) cb.args[1]).get(Client.accountinfo_idcard));
	}

	@Test
	public void upgradeBindAndStatus() {
		String token = fastRegister("carol", "secret3");
		Client.syncUserAccountUpgrade("carol", token, "Carol", "110105194912310021", cb.as(Client.IUserAccountUpgradeCallBack.class));
		assertEquals("onAccountUpgradeOk", cb.name);
		assertEquals("carol", cb.arg(0));
		Client.syncUserAccountBind("carol", token, "carol@mail.example", cb.as(Client.IUserAccountBindCallBack.class));
		assertEquals("onAccountBindOk", cb.name);
		Client.syncUserAccountBindPhoneNumber("carol", token, "13800000000", "4321", cb.as(Client.IUserAccountBindCallBack.class));
		assertEquals("onAccountBindOk", cb.name);
		assertEquals("4321", authx.server.requests().get(authx.server.requests().size() - 1).params.get("code"));
		Client.syncQueryUserAccountInfo("carol", token, cb.as(Client.IQueryUserAccountInfoCallBack.class));
		assertEquals("onQueryUserAccountInfoOk", cb.name);
		Map<?, ?> info = (Map<?, ?>) cb.args[1];
		assertEquals("13800000000", info.get(Client.accountinfo_bindmobile));
		assertEquals("carol@mail.example", info.get(Client.accountinfo_bindemail));
		assertEquals("110105194912310021", info.get(Client.accountinfo_idcard));
		assertEquals(3, info.size());
	}

	@Test
	public void payRequestThenQueryBeforeAndAfterPaying() throws Exception {
		String uid = uid("dave", fastRegister("dave", "secret4"));
		Pay.syncPayDirect(uid, Pay.paytype_alipay, Pay.calltype_http, Pay.platform_android, "order1", 600, "gems", "", null,
				cb.as(Pay.IPayDirectCallBack.class));
		assertEquals("onPayDirectOk", cb.name);
		String uri = cb.arg(0);
		assertEquals("http://" + authx.server.address() + "/pay/order1", uri);
		Pay.syncPayQuery("order1", cb.as(Pay.IPayQueryCallBack.class));
		assertEquals("onPayQueryOk", cb.name);
		assertEquals(Pay.pay_status_unknow, cb.args[0]);
		assertEquals(200, ((HttpURLConnection) new URL(uri).openConnection()).getResponseCode());
		Pay.syncPayQuery("order1", cb.as(Pay.IPayQueryCallBack.class));
		assertEquals(Pay.pay_status_success, cb.args[0]);
		assertEquals("order1", cb.arg(1));
		assertTrue(cb.arg(2).startsWith("T"));
		assertEquals(600, cb.args[3]);
		Pay.syncPayDirect(uid, Pay.paytype_alipay, Pay.calltype_http, Pay.platform_android, "order1", 600, "gems", null, null,
				cb.as(Pay.IPayDirectCallBack.class));
		assertEquals("onPayDirectError", cb.name);
		assertEquals(Pay.pay_orderid_existing, cb.args[1]);
	}

	@Test
	public void errorRepliesReachOnAuthErrorWithTheServersCode() {
		fastRegister("erin", "secret5");
		Client.syncUserLogin("erin", "wrong", cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthError", cb.name);
		assertEquals("server", cb.arg(0));
		assertEquals(203, cb.args[1]);
		// an answer to a challenge the server never gave (ZenriZaPwrdNetWorkRoute shows 10008 for 103)
		new AuthContext(cb.as(Client.IUserLoginCallBack.class), "erin", "secret5").syncSendChallengeResponse("abcd");
		assertEquals("onAuthError", cb.name);
		assertEquals(103, cb.args[1]);
	}

	@Test
	public void unknownSessionIsRecoveredByANewKeyExchange() {
		String token = fastRegister("frank", "secret6");
		authx.server.expireSessions();
		assertEquals("10001", uid("frank", token));
		assertEquals(2, authx.count("/oauth/key"));
		assertEquals(1, authx.count("/open/user/info"));
	}

	/** While a call is under way, the rest of the process (here the server answering it) still follows redirects. */
	@Test
	public void callsLeaveTheProcessRedirectSettingAlone() throws Exception {
		AtomicBoolean follows = new AtomicBoolean();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			follows.set(HttpURLConnection.getFollowRedirects());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			new HttpClient().getHttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} finally {
			server.stop(0);
		}
		assertTrue(follows.get());
	}
}
