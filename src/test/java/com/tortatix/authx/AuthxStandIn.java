package com.tortatix.authx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.rules.ExternalResource;

import server.AuthxServer;

/** Starts the authx stand-in and points both client copies at it (they share Const); puts the shipped settings back after. */
public class AuthxStandIn extends ExternalResource {
	public AuthxServer server;
	private String servername;
	private byte[] key;

	@Override
	protected void before() throws Exception {
		servername = Const.servername;
		key = Const.rsa_public_key_n;
		server = AuthxServer.start().addApp(Const.clientAppId, Const.clientAppSecret).addApp(Const.serverAppId, Const.serverAppSecret);
		Client.setAPIServer(server.address());
		Const.rsa_public_key_n = server.publicKeyModulus();
		clearSessions();
	}

	@Override
	protected void after() {
		server.stop();
		Const.servername = servername;
		Const.rsa_public_key_n = key;
		clearSessions();
	}

	private static void clearSessions() {
		Client.clearHttpSession();
		com.zenriza.pwrd.sdk.util.authx.Client.clearHttpSession();
	}

	public int count(String path) {
		int n = 0;
		for (AuthxServer.Request r : server.requests()) {
			if (r.path.equals(path)) n++;
		}
		return n;
	}

	/** Records the last call made on the callback it hands out. */
	public static final class Callback implements InvocationHandler {
		public String name;
		public Object[] args;

		public <T> T as(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this));
		}

		public String arg(int i) {
			return String.valueOf(args[i]);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] a) {
			name = method.getName();
			args = a;
			return null;
		}
	}
}
