/*
 * Turns a locale code and a string id into label text for the update UI, and turns a distribution
 * channel into the server-list and update URLs held in the UpdateInfo region classes. GetString is
 * a plain two-level lookup with no shared state. GetServerlistUrl and GetUpdateUrl switch on the
 * same channel values and map each one to the same region and the same OB, TEST, dev or kakao
 * variant, differing only in which field they read.
 */
package com.dordenix.angelica;

import com.dordenix.angelica.UpdateInfo.UpdateUrl_KR;
import com.dordenix.angelica.UpdateInfo.UpdateUrl_TW;
import com.dordenix.angelica.UpdateInfo.UpdateUrl_US;

public class PlatformString {
		
	
	/**
	 * Each value selects a case in both URL methods. The three CHANNEL_EFUN_ASEAN values have no
	 * case in either method, so for them both methods return the result variable's initial value.
	 */
	public enum CHANNEL_TYPE {
		CHANNEL_91,
		CHANNEL_360,
		CHANNEL_BDDK,
		CHANNEL_DOWNJOY,
		CHANNEL_LAOHU,
		CHANNEL_WDJ,
		CHANNEL_MI,
		CHANNEL_UC,
				
		CHANNEL_DEV,
		CHANNEL_TEST,
		CHANNEL_SOLNEREX,
		CHANNEL_SOLNEREX_TEST,
		CHANNEL_FL,
		CHANNEL_FL_TEST,
		CHANNEL_FL_KAKAO,
		CHANNEL_FL_KAKAO_TEST,
		CHANNEL_FEDEEN_US,
		CHANNEL_FEDEEN_US_DEV,
		CHANNEL_FEDEEN_US_TEST,
		CHANNEL_EFUN_ASEAN,
		CHANNEL_EFUN_ASEAN_DEV,
		CHANNEL_EFUN_ASEAN_TEST,
		
    	
    }

	/**
	 * Locale codes that key the outer switch of GetString; any other int skips every case and
	 * returns the initial value of ret.
	 */
	public static final int LOCALE_CN = 0;
	public static final int LOCALE_TW = 1;
	public static final int LOCALE_KR = 2;
	
	/**
	 * String ids start at 1, and each one yields the matching label in all three locale branches,
	 * so a new id needs a case in every branch or that locale falls to its default.
	 */
	public static final int TOTAL_PROGRESS      = 1;
	public static final int RETRY               = 2;
	public static final int SERVER_VERSION      = 3;
	public static final int CUR_VERSION         = 4;
	public static final int UPDATE_STATUS       = 5;	
	public static final int FIRST_RUN_PREPARE   = 6;
	public static final int MB_OK   			= 7;
	public static final int MB_CANCEL   		= 8;
	public static final int MB_YES   			= 9;
	public static final int MB_NO       		= 10;
	public static final int NO_EMULATOR			= 11;
	public static final int MB_EXIT				= 12;
	
	/**
	 * The outer switch picks the locale and the inner switch picks the label. An unknown id in a
	 * known locale gives "Unknown", while an unknown locale gives the initial value. For example,
	 * GetString(LOCALE_KR, MB_EXIT) enters the KR branch and returns its MB_EXIT label.
	 */
	public static CharSequence GetString(int locale, int stringid)
	{
		String ret = "";
		switch (locale)
		{
		case LOCALE_CN:
			switch (stringid)
			{
			case TOTAL_PROGRESS: ret = "总进度:"; break;
			case RETRY: ret = "重试"; break;
			case SERVER_VERSION: ret= "服务器版本："; break;
			case CUR_VERSION: ret="当前版本："; break;
			case UPDATE_STATUS: ret="更新状态："; break;
			case FIRST_RUN_PREPARE: ret="正在为初次运行游戏做准备"; break;
			case MB_OK: ret="确定"; break;
			case MB_CANCEL: ret="取消"; break;
			case MB_YES: ret="是"; break;
			case MB_NO: ret="否"; break;
			case NO_EMULATOR: ret="本游戏禁止使用模拟器"; break;
			case MB_EXIT: ret="退出"; break;
			default: ret = "Unknown"; break;
			}
		    	    
		 	// Without this break, the CN branch would fall through into the TW branch and
		 	// overwrite ret with the TW label.
		 	break;
		 	
		case LOCALE_TW:
			switch (stringid)
			{
			case TOTAL_PROGRESS: ret = "總進度:"; break;
			case RETRY: ret = "重试"; break;
			case SERVER_VERSION: ret= "伺服器版本："; break;
			case CUR_VERSION: ret="當前版本："; break;
			case UPDATE_STATUS: ret="更新狀態："; break;
			case FIRST_RUN_PREPARE: ret="正在為初次運行遊戲做準備"; break;
			case MB_OK: ret="確定"; break;
			case MB_CANCEL: ret="取消"; break;
			case MB_YES: ret="是"; break;
			case MB_NO: ret="否"; break;
			case NO_EMULATOR: ret="本遊戲禁止使用模擬器"; break;
			case MB_EXIT: ret="退出"; break;
			default: ret = "Unknown"; break;
			}
		    	    
		 	break;
		case LOCALE_KR:
			switch (stringid)
			{
			case TOTAL_PROGRESS: ret = "진행률:"; break;
			case RETRY: ret = "재시도"; break;
			case SERVER_VERSION: ret= "서버 버전："; break;
			case CUR_VERSION: ret="버전："; break;
			case UPDATE_STATUS: ret="업데이트 상태："; break;
			case FIRST_RUN_PREPARE: ret="게임을 불러오고 있습니다."; break;
			case MB_OK: ret="확인"; break;
			case MB_CANCEL: ret="취소"; break;
			case MB_YES: ret="예"; break;
			case MB_NO: ret="아니요"; break;
			case NO_EMULATOR: ret="불법 프로그램 사용 시 계정에 불이익이 있을 수 있습니다."; break;
			case MB_EXIT: ret="나가기"; break;
			default: ret = "Unknown"; break;
			}
		    break;
		}
		return ret;
	}
	
	/**
	 * Switching on a null enum throws NullPointerException, so _type must not be null. SOLNEREX
	 * reads UpdateUrl_TW, FL and FL_KAKAO read UpdateUrl_KR, and FEDEEN_US reads UpdateUrl_US; the
	 * _TEST, _DEV and KAKAO suffixes pick the matching field of that class.
	 */
	public static String GetServerlistUrl(CHANNEL_TYPE _type) {
		String serverlistUrl = "";
		
		switch (_type) {
		
		// These eight channels share one branch and get no URL from the UpdateInfo classes.
		case CHANNEL_91:
        case CHANNEL_360:
        case CHANNEL_BDDK:
        case CHANNEL_DOWNJOY:
        case CHANNEL_LAOHU:
        case CHANNEL_WDJ:
        case CHANNEL_MI:
        case CHANNEL_UC:
        	serverlistUrl = "";
            break;

        case CHANNEL_TEST:
        	serverlistUrl = "";
            break;			
        case CHANNEL_DEV:
        	serverlistUrl = "";
            break;            
        case CHANNEL_SOLNEREX:
        	serverlistUrl = UpdateUrl_TW.serverListUrl_OB;            	
            break;                    
        case CHANNEL_SOLNEREX_TEST:
        	serverlistUrl = UpdateUrl_TW.serverListUrl_TEST;        	
            break;
        case CHANNEL_FL:
        	serverlistUrl = UpdateUrl_KR.serverListUrl_OB;                        	
            break;                    
        case CHANNEL_FL_TEST:
        	serverlistUrl = UpdateUrl_KR.serverListUrl_TEST;        	
            break;     
        case CHANNEL_FL_KAKAO:
        	serverlistUrl = UpdateUrl_KR.serverListUrl_kakaoOB;                        	
            break;                    
        case CHANNEL_FL_KAKAO_TEST:
        	serverlistUrl = UpdateUrl_KR.serverListUrl_kakaoTEST;        	
            break;     
        case CHANNEL_FEDEEN_US:
        	serverlistUrl = UpdateUrl_US.serverListUrl_OB;                        	
            break;                    
        case CHANNEL_FEDEEN_US_DEV:
        	serverlistUrl = UpdateUrl_US.serverListUrl_dev;        	
            break;
        case CHANNEL_FEDEEN_US_TEST:
        	serverlistUrl = UpdateUrl_US.serverListUrl_TEST;        	
            break;    		
		}
		
		return serverlistUrl;
	}
	
	/**
	 * Mirrors GetServerlistUrl case for case but reads the updateServerUrl fields, so a channel
	 * added to one method needs the matching case here to keep the two URLs paired.
	 */
	public static String GetUpdateUrl(CHANNEL_TYPE _type) {
		String updateUrl = "";
        
		switch (_type) {
		
		case CHANNEL_91:
        case CHANNEL_360:
        case CHANNEL_BDDK:
        case CHANNEL_DOWNJOY:
        case CHANNEL_LAOHU:
        case CHANNEL_WDJ:
        case CHANNEL_MI:
        case CHANNEL_UC:
            updateUrl = "";
            break;
            
        case CHANNEL_TEST:
	    	updateUrl = "";
            break;
        case CHANNEL_DEV:
	    	updateUrl = "";
            break;
            
        case CHANNEL_SOLNEREX:
        	updateUrl = UpdateUrl_TW.updateServerUrl_OB;        	
            break;                    
        case CHANNEL_SOLNEREX_TEST:
        	updateUrl = UpdateUrl_TW.updateServerUrl_TEST;        	
            break;
        case CHANNEL_FL:
        	updateUrl = UpdateUrl_KR.updateServerUrl_OB;                        	
            break;                    
        case CHANNEL_FL_TEST:
        	updateUrl = UpdateUrl_KR.updateServerUrl_TEST;        	
            break;     
        case CHANNEL_FL_KAKAO:
        	updateUrl = UpdateUrl_KR.updateServerUrl_kakaoOB;                        	
            break;                    
        case CHANNEL_FL_KAKAO_TEST:
        	updateUrl = UpdateUrl_KR.updateServerUrl_kakaoTEST;        	
            break;            
        case CHANNEL_FEDEEN_US:
        	updateUrl = UpdateUrl_US.updateServerUrl_OB;                        	
            break;                    
        case CHANNEL_FEDEEN_US_DEV:
        	updateUrl = UpdateUrl_US.updateServerUrl_dev;        	
            break;
        case CHANNEL_FEDEEN_US_TEST:
        	updateUrl = UpdateUrl_US.updateServerUrl_TEST;        	
            break;     
            
            
		}
		
 	    
 		
 	    return updateUrl;
	}
}
