package com.velvozo.ad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WebServiceDO {

	public static final String VERSION = "1.1.1";
	public static final String SERVER_URL = "http://cf.doublemax.net/delivery/?ad&zone=";
	public static final String FEEBACK_IMPRE = "impre";
	public static final String FEEBACK_CLICK = "click";
	public static final String FEEBACK_ACTION_CLICK = "actionclick";
	public static final String FEEBACK_APP_TRACK = "apptrack";
	public static final String SERVER_FEEBACK_URL = "http://cf.doublemax.net/delivery/?{0}&p={1}&device=android";
	public static final String SERVER_FEEBACK_APP_TRACK_URL = "http://cf.doublemax.net/delivery/?apptrack&p={0}&deviceId={2}&plat=Android&v={1}";

	public class ResultDO {
		public String result;
		public String error_msg;
		public ItemDO item;
	}

	public class ItemDO {
		public String bannerName;
		public String actionName;
		public int bannerType; // 廣告類型（1=圖像廣告、2=文字廣告，3=互動廣告）
		public String bannerUrlType; // 連結方式（External=外連、Internal=內連）
		public String bannerUrl; // 連結網址
		public String mediaType; // 檔案型態（Image、Flash、Html）
		public String bannerImage; // 廣告素材網址
		public String bannerHtmlUrl; // 影音廣告html網址
		public String bannerText; // 文字廣告內容
		public String icon;
		public String iconUrl;
		public String appID;
		public String hasTrack;
		public String actionIcon;
		public String actionEndDate;
		public String actionStartDate;
		public String actionText2;
		public String actionText;
		public String hasAction;
		public String bannerCode;
	}

	public enum ParserType {
		ParserAd, ParserFeeBack, ParserAppTrack
	}

	public class WebServiceFuncDO {
		public ParserType ParserType;
		public String FuncName;
		public String WebServiceUrl;
		public List<BasicNameValuePair> lstParams;
		public boolean IsKeepCacheKey = false;
		public WebServiceFuncDO() {
			lstParams = new ArrayList<BasicNameValuePair>();
		}
	}
}
