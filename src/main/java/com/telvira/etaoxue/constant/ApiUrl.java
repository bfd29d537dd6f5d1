/*
 * Holds every request address as a public static string built by appending an "api/..." path to
 * BASE. All of them are computed once when the class is loaded, so they follow the
 * "etaoxue.server" property as it stood at that moment.
 */
package com.telvira.etaoxue.constant;

/**
 * The server's addresses. The base address is the one setting: the system property
 * "etaoxue.server", by default the server stand-in on this machine.
 */
public class ApiUrl {

	public static String BASE = System.getProperty("etaoxue.server", "http://127.0.0.1:18080/");

	public static String getToken = BASE + "api/getToken";
	public static String login = BASE + "api/login";
	public static String getSmsCode = BASE + "api/getSmsCode";
	public static String getVoiceCode = BASE + "api/getVoiceCode";
	public static String updatePwd = BASE + "api/updatePwd";
	public static String getAllData = BASE + "api/getAllData";
	public static String getAgencyData = BASE + "api/getAgencyData";
	public static String getLastAppVersion = BASE + "api/getLastAppVersion";
	public static String aboutUs = BASE + "api/aboutUs";
	public static String advice = BASE + "api/advice";
	public static String modifyData = BASE + "api/modifyData";
	public static String delPic = BASE + "api/delPic";
	public static String getAgencyType = BASE + "api/getAgencyType";
	public static String registAgency = BASE + "api/registAgency";
	public static String Tixian = BASE + "api/Tixian";
	public static String TixianList = BASE + "api/TixianList";
	public static String getclassDetail = BASE + "api/getclassDetail";
	public static String getTags = BASE + "api/getTags";
	public static String getComment = BASE + "api/getComment";
	public static String oper = BASE + "api/oper";
	public static String publishComments = BASE + "api/publishComments";
	public static String commitClass = BASE + "api/commitClass";
	public static String takeOrder = BASE + "api/takeOrder";
	public static String getAgencyDetail = BASE + "api/getAgencyDetail";
	public static String getMarketList = BASE + "api/getMarketList";
	public static String getOrderList = BASE + "api/getOrderList";
	public static String getOrderDetail = BASE + "api/getOrderDetail";
	public static String updateOrder = BASE + "api/updateOrder";
	public static String classRequest = BASE + "api/classRequest";
	public static String getRequestDetail = BASE + "api/getRequestDetail";
	public static String SelectType = BASE + "api/SelectType";
	public static String getAdvertisement = BASE + "api/getAdvertisement";
	public static String getNotify = BASE + "api/getNotify";
	public static String joinClassList = BASE + "api/joinClassList";
	public static String joinCheck = BASE + "api/joinCheck";
	public static String getClassList = BASE + "api/getClassList";
	public static String getTschache = BASE + "api/getTschache";
	/**
	 * The paged student list that ManageStudentsActivity posts to with pageNo and size.
	 */
	public static String getClassUsers = BASE + "api/getClassUsers";
}
