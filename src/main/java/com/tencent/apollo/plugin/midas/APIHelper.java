/*
 * Static bridge that turns long flat argument lists into Midas request objects and hands them to
 * APMidasPayAPI. Init builds a game request that carries only the login fields, sets the
 * environment, initialises the API with the activity and that request, and then sets logging. Each
 * launch method creates one request type and copies in the shared login, zone, display, mpInfo and
 * extendInfo fields. It then adds the fields that only that type has and makes a single launchPay
 * or launchNet call. Results come back only through the callback argument, which CallbackHelper
 * implements, and the class keeps no fields of its own between calls.
 */
package com.tencent.apollo.plugin.midas;

import android.app.Activity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;

public class APIHelper 
{
	/** 初始化米大师支付: 设置登录态信息、环境和日志开关 */
	public static void Init(Activity pActivity, String pEnv, boolean pLog, String pOfferId, String pOpenId, String pOpenKey, 
			String pSessionId, String pSessionType, String pPf, String pPfKey) {
		// Only login and platform fields are filled here: no zoneId, saveValue or display fields,
		// since this request is passed to init and not to launchPay.
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.pf = pPf;
		request.pfKey = pPfKey;
		
		// The environment is set before init receives the request, and logging is switched after
		// init, so the three calls run in this fixed order on every Init.
		APMidasPayAPI.setEnv(pEnv);
		APMidasPayAPI.init(pActivity, request);
		APMidasPayAPI.setLogEnable(pLog);
	}

	/** 空实现 */
	public static void Uninit() {
		
	}

	/* 订阅支付, 参数说明见角色支付接口 */
	public static void LaunchMC(Activity pActivity, IAPMidasPayCallBack pCallback, String pOfferId, String pOpenId, String pOpenKey, 
    		String pSessionId, String pSessionType, String pZoneId, String pPf, String pPfKey, String pSaveValue,
    		boolean pCanChange, int pResId, byte[] pResData, String pAcctType, String pReserv, int pMallType, String pH5Url, 
    		String pPayChannel, String pDiscountType, String pDiscountUrl, String pDrmInfo, String pDiscoutId, String pExtras,
    		String pUnit, boolean pShowNum, boolean pShowListOtherNum, String pServiceCode, String pServiceName, String pRemark,
    		int pServiceType, boolean pAutoPay, String pProductId, int pGameLogo) {
		
		// Subscription request: it takes the same common fields as Pay, plus the service fields
		// and productId set further down.
		APMidasSubscribeRequest request = new APMidasSubscribeRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.zoneId = pZoneId;
		request.pf = pPf;
		request.pfKey = pPfKey;
		request.saveValue = pSaveValue;
		request.isCanChange = pCanChange;
		request.resId = pResId;
		request.resData = pResData;
		request.acctType = pAcctType;
		request.reserv = pReserv;
		request.mallType = pMallType;
		request.h5Url = pH5Url;
		
		// mpInfo and extendInfo are written through without being created here, so these writes
		// need both nested objects to be non-null on a freshly constructed request.
		request.mpInfo.payChannel = pPayChannel;
		request.mpInfo.discountType = pDiscountType;
		request.mpInfo.discountUrl = pDiscountUrl;
		request.mpInfo.drmInfo = pDrmInfo;
		request.mpInfo.discoutId = pDiscoutId;
		request.mpInfo.extras = pExtras;
		
		// The same three display values as in Pay: unit name, whether to show the item count, and
		// whether to show counts from other channels.
		request.extendInfo.unit = pUnit;
		request.extendInfo.isShowNum = pShowNum;
		request.extendInfo.isShowListOtherNum = pShowListOtherNum;
		
		// Service code, name, remark, type and the autoPay flag match the fields LauncPayMonth
		// sets; productId is set only in this method and not in LauncPayMonth.
		request.serviceCode = pServiceCode;
		request.serviceName = pServiceName;
		request.remark = pRemark;
		request.serviceType = pServiceType;
		request.autoPay = pAutoPay;
		request.productId = pProductId;
		request.gameLogo = pGameLogo;
		
        // Returns at once; the payment outcome reaches the caller later through pCallback, for
        // example CallbackHelper.MidasPayCallBack, which forwards it to native code.
        APMidasPayAPI.launchPay(pActivity, request, pCallback);    				
	}		
	
	/** 商品支付(根据商品id支付) */	
    public static void launchPayGoods(Activity pActivity, IAPMidasPayCallBack pCallback, String pOfferId, String pOpenId, String pOpenKey, 
    		String pSessionId, String pSessionType, String pZoneId, String pPf,	String pPfKey, String pSaveValue,
    		boolean pCanChange, int pResId, byte[] pResData, String pAcctType, String pReserv, int pMallType, String pH5Url, 
    		String pPayChannel, String pDiscountType, String pDiscountUrl, String pDrmInfo, String pDiscoutId, String pExtras,
    		String pUnit, boolean pShowNum, boolean pShowListOtherNum, int pTokenType, String pProductId, String pGoodsTokenUrl, int pGameLogo) {
		
		// Goods request: besides the common fields it carries tokenType, the product id and
		// goodsTokenUrl, and it has no service fields.
		APMidasGoodsRequest request = new APMidasGoodsRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.zoneId = pZoneId;
		request.pf = pPf;
		request.pfKey = pPfKey;
		// Token type and token URL are copied as given with no checks, so a mismatch between
		// pTokenType and pGoodsTokenUrl is left to the Midas library to report.
		request.tokenType = pTokenType;
		// The request field is spelled prodcutId, and pProductId is written into it under that
		// name.
		request.prodcutId = pProductId;
		request.saveValue = pSaveValue;
		request.goodsTokenUrl = pGoodsTokenUrl;
		
		request.isCanChange = pCanChange;
		request.resId = pResId;
		request.resData = pResData;
		request.acctType = pAcctType;
		request.reserv = pReserv;
		request.mallType = pMallType;
		request.h5Url = pH5Url;
		request.mpInfo.payChannel = pPayChannel;
		request.mpInfo.discountType = pDiscountType;
		request.mpInfo.discountUrl = pDiscountUrl;
		request.mpInfo.drmInfo = pDrmInfo;
		request.mpInfo.discoutId = pDiscoutId;
		request.mpInfo.extras = pExtras;
		request.extendInfo.unit = pUnit;
		request.extendInfo.isShowNum = pShowNum;
		request.extendInfo.isShowListOtherNum = pShowListOtherNum;
		request.gameLogo = pGameLogo;
		
		// Goods purchases go through the same launchPay entry point as the other pay methods, and
		// the request's runtime type is the only thing that sets them apart.
		APMidasPayAPI.launchPay(pActivity, request, pCallback);
	}	
    	
    /** LaunchNet方式发起网络请求 */
    public static void LaunchNet(Activity pActivity, IAPMidasNetCallBack pCallback, String pOfferId, String pOpenId, String pOpenKey, 
    		String pSessionId, String pSessionType, String pZoneId,	String pPf, String pPfKey, String pSaveValue,
    		boolean pCanChange, int pResId, byte[] pResData, String pAcctType, String pReserv, int pMallType, String pH5Url, 
    		String pPayChannel, String pDiscountType, String pDiscountUrl, String pDrmInfo, String pDiscoutId, String pExtras,
    		String pUnit, boolean pShowNum, boolean pShowListOtherNum, String pReqType) {
    	
		// Network request: it uses IAPMidasNetCallBack instead of the pay callback and needs the
		// extra pReqType string, which is set last.
		APMidasNetRequest request = new APMidasNetRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.zoneId = pZoneId;
		request.pf = pPf;
		request.pfKey = pPfKey;
		request.saveValue = pSaveValue;
		request.isCanChange = pCanChange;
		request.resId = pResId;
		request.resData = pResData;
		request.acctType = pAcctType;
		request.reserv = pReserv;
		request.mallType = pMallType;
		request.h5Url = pH5Url;
		
		request.mpInfo.payChannel = pPayChannel;
		request.mpInfo.discountType = pDiscountType;
		request.mpInfo.discountUrl = pDiscountUrl;
		request.mpInfo.drmInfo = pDrmInfo;
		request.mpInfo.discoutId = pDiscoutId;
		request.mpInfo.extras = pExtras;
		
		request.extendInfo.unit = pUnit;
		request.extendInfo.isShowNum = pShowNum;
		request.extendInfo.isShowListOtherNum = pShowListOtherNum;
		
		// reqType is passed through unchanged and is the only field that exists just on the net
		// request.
		request.reqType = pReqType;
		
		// launchNet instead of launchPay: success, error and stop are reported separately through
		// MidasNetFinish, MidasNetError and MidasNetStop.
		APMidasPayAPI.launchNet(pActivity, request, pCallback);
    }
    
   
    /** 购买月卡或月费包月 */
    public static void LauncPayMonth(Activity pActivity, IAPMidasPayCallBack pCallback, String pOfferId, String pOpenId, String pOpenKey,
    		String pSessionId, String pSessionType, String pZoneId, String pPf, String pPfKey, String pSaveValue,
    		boolean pCanChange, int pResId, byte[] pResData, String pAcctType, String pReserv, int pMallType, String pH5Url,
    		String pPayChannel, String pDiscountType, String pDiscountUrl, String pDrmInfo, String pDiscoutId, String pExtras,
    		String pUnit, boolean pShowNum, boolean pShowListOtherNum, String pServiceCode, String pServiceName, String pRemark, 
    		int pServiceType, boolean pAutoPay, int pGameLogo) {
    	   	
		// Month request: the same fields as LaunchMC except productId, which this method does not
		// take.
		APMidasMonthRequest request = new APMidasMonthRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.zoneId = pZoneId;
		request.pf = pPf;
		request.pfKey = pPfKey;
		request.saveValue = pSaveValue;
		request.isCanChange = pCanChange;
		request.resId = pResId;
		request.resData = pResData;
		request.acctType = pAcctType;
		request.reserv = pReserv;
		request.mallType = pMallType;
		request.h5Url = pH5Url;
		
		request.mpInfo.payChannel = pPayChannel;
		request.mpInfo.discountType = pDiscountType;
		request.mpInfo.discountUrl = pDiscountUrl;
		request.mpInfo.drmInfo = pDrmInfo;
		request.mpInfo.discoutId = pDiscoutId;
		request.mpInfo.extras = pExtras;
		
		request.extendInfo.unit = pUnit;
		request.extendInfo.isShowNum = pShowNum;
		request.extendInfo.isShowListOtherNum = pShowListOtherNum;
		
		// serviceType is an int and autoPay a boolean; both are forwarded unchecked to the month
		// request.
		request.serviceCode = pServiceCode;
		request.serviceName = pServiceName;
		request.remark = pRemark;
		request.serviceType = pServiceType;
		request.autoPay = pAutoPay;
		request.gameLogo = pGameLogo;
		
		// The outcome arrives through the same pay callback shape as Pay and launchPayGoods.
		APMidasPayAPI.launchPay(pActivity, request, pCallback);
    }
	
	/** 角色支付 */
    public static void Pay(Activity pActivity, IAPMidasPayCallBack pCallback, String pOfferId, String pOpenId, String pOpenKey, 
    		String pSessionId, String pSessionType, String pZoneId, String pPf,	String pPfKey, String pSaveValue,
    		boolean pCanChange, int pResId, byte[] pResData, String pAcctType, String pReserv, int pMallType, String pH5Url, 
    		String pPayChannel, String pDiscountType, String pDiscountUrl, String pDrmInfo, String pDiscoutId, String pExtras,
    		String pUnit, boolean pShowNum, boolean pShowListOtherNum, int pGameLogo) {
    	
    	// Role payment: the base game request with the common fields and gameLogo, and none of the
    	// service or token fields.
    	APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = pOfferId;
		request.openId = pOpenId;
		request.openKey = pOpenKey;
		request.sessionId = pSessionId;
		request.sessionType = pSessionType;
		request.zoneId = pZoneId;
		request.pf = pPf;
		request.pfKey = pPfKey;
		request.saveValue = pSaveValue;
		request.isCanChange = pCanChange;
		request.resId = pResId;
		request.resData = pResData;
		request.acctType = pAcctType;
		request.reserv = pReserv;
		request.mallType = pMallType;
		request.h5Url = pH5Url;
		
		request.mpInfo.payChannel = pPayChannel;
		request.mpInfo.discountType = pDiscountType;
		request.mpInfo.discountUrl = pDiscountUrl;
		request.mpInfo.drmInfo = pDrmInfo;
		request.mpInfo.discoutId = pDiscoutId;
		request.mpInfo.extras = pExtras;
		
		request.extendInfo.unit = pUnit;					// 用于UI显示的物品单位名称
		request.extendInfo.isShowNum = pShowNum;				// 是否显示道具个数
		request.extendInfo.isShowListOtherNum = pShowListOtherNum;	// 是否显示其他渠道个数

		request.gameLogo = pGameLogo;								// 游戏Logo
		
        // A game request built here goes to launchPay, while the one built in Init goes to init,
        // so one request type serves both calls.
        APMidasPayAPI.launchPay(pActivity, request, pCallback);    	
    }
    
}
