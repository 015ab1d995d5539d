package com.tortatix.authx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The library copy of the auth client: its login, and the calls only it has (Expansion). */
public class ExpansionTest {
	@Rule
	public AuthxStandIn authx = new AuthxStandIn();
	private final AuthxStandIn.Callback cb = new AuthxStandIn.Callback();
	private String token, uid;

	@Before
	public void registerAndLogin() {
		Client.syncUserRegisterFast("grace", "secret7", cb.as(Client.IUserRegisterFastCallBack.class));
		assertEquals("onRegisterOk", cb.name);
		Client.syncUserLogin("grace", "secret7", cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthOk", cb.name);
		token = cb.arg(1);
		Server.syncUserLogin("grace", token, cb.as(Server.IAuthServerCallBack.class));
		assertEquals("onAuthServerUserLogin", cb.name);
		uid = cb.arg(1);
	}

	private String ticket(boolean server) {
		if (server) Expansion.syncServerGetTicket("grace", token, cb.as(Expansion.IGetTicketCallBack.class));
		else Expansion.syncClientGetTicket("grace", token, cb.as(Expansion.IGetTicketCallBack.class));
		assertEquals("onGetTicketSuccess", cb.name);
		assertEquals("grace", cb.arg(0));
		return cb.arg(1);
	}

	@Test
	public void refreshTokenReplacesTheOldOne() {
		Expansion.syncRefreshToken("grace", token, cb.as(Expansion.IRefreshTokenCallBack.class));
		assertEquals("onRefreshTokenSuccess", cb.name);
		assertNotEquals(token, cb.arg(1));
		Expansion.syncRefreshToken("grace", token, cb.as(Expansion.IRefreshTokenCallBack.class));
		assertEquals("onRefreshTokenError", cb.name);
		assertEquals(ErrorCodes.invalid_token, cb.args[1]);
	}

	@Test
	public void ticketsCheckedForTokenAndUidThenUserDetail() {
		ticket(false);
		Expansion.syncCheckTicket("grace", ticket(true), cb.as(Expansion.ICheckTicketCallBack.class));
		assertEquals("onCheckTicketSuccess", cb.name);
		assertEquals(token, cb.arg(1));
		assertEquals(uid, cb.arg(2));
		Expansion.syncGetUserDetail(uid, token, cb.as(Expansion.IGetUserDetailCallBack.class));
		assertEquals("onGetUserDetailSuccess", cb.name);
		assertEquals(uid + " grace grace", cb.arg(0) + " " + cb.arg(1) + " " + cb.arg(2));
	}

	@Test
	public void useridMappedToAnotherAppAndBack() {
		authx.server.addApp("GAME2", "secret-of-game2");
		Expansion.syncMappingUseridTo("GAME2", "secret-of-game2", uid, token, cb.as(Expansion.IMappingUseridCallBack.class));
		assertEquals("onMappingUseridSuccess", cb.name);
		String uid2 = cb.arg(1);
		assertNotEquals(uid, uid2);
		Expansion.syncMappingUseridFrom("GAME2", "secret-of-game2", uid2, token, cb.as(Expansion.IMappingUseridCallBack.class));
		assertEquals(uid, cb.arg(1));
		Expansion.syncMappingUseridTo("GAME2", "not-its-secret", uid, token, cb.as(Expansion.IMappingUseridCallBack.class));
		assertEquals("onMappingUseridError", cb.name);
		assertEquals(ErrorCodes.invalid_sign, cb.args[1]);
	}

	@Test
	public void payInHttpModeAsksForTheUrlNotWap() {
		Pay.syncPayDirect(uid, Pay.paytype_alipay, Pay.calltype_http, Pay.platform_android, "order9", 600, "gems", "", null,
				cb.as(Pay.IPayDirectCallBack.class));
		assertEquals("onPayDirectOk", cb.name);
		assertEquals("3", authx.server.requests().get(authx.server.requests().size() - 1).params.get("calltype"));
	}

	@Test
	public void quickMarkLoginWithTicket() throws Exception {
		byte[] name = "grace".getBytes("UTF8"), ticket = ticket(false).getBytes("UTF8");
		ByteBuffer mark = ByteBuffer.allocate(4 + name.length + ticket.length).order(ByteOrder.LITTLE_ENDIAN);
		mark.putShort((short) name.length).putShort((short) ticket.length).put(name).put(ticket);
		Expansion.syncUserLogin(Base64Encoder.encode(mark.array()), cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthOk", cb.name);
		assertEquals("grace", cb.arg(0));
		mark.putShort(0, (short) (name.length + 1));
		Expansion.syncUserLogin(Base64Encoder.encode(mark.array()), cb.as(Client.IUserLoginCallBack.class));
		assertEquals("onAuthError", cb.name);
		assertEquals(ErrorCodes.dataerrortype, cb.arg(0));
		assertEquals(ErrorCodes.data_error_quickmark_bad_content, cb.args[1]);
	}
}
