/*
 * Maps server status codes to fixed Chinese messages for display. Codes not listed, including
 * 1002, which ApiRequestCallBack handles itself, return the placeholder "xxx", so callers never
 * get null.
 */
package com.telvira.etaoxue.utils;

public class StatusCheckHelper {
	
	public static String check(int status){
		// Returned unchanged for any unlisted status, so callers can compare against "xxx" to
		// detect an unknown code.
		String result = "xxx";
		switch (status) {
		case 1000:
			result = "请求参数错误";
			break;
		case 1001:
			result = "请求失败或错误";
			break;
		case 2000:
			result = "请求成功";
			break;
		case 2002:
			result = "返回数据为空";
			break;
		case 3000:
			result = "用户登录成功";
			break;
		case 3001:
			result = "用户登录失败";
			break;
		case 3002:
			result = "用户信息不存在";
			break;
		case 3003:
			result = "短信验证码错误";
			break;
		case 3004:
			result = "用户信息已经存在";
			break;
		case 3005:
			result = "需要登录";
			break;
		case 4000:
			result = "提交成功";
			break;
		case 4001:
			result = "提交失败";
			break;
		case 4002:
			result = "修改成功";
			break;
		case 4003:
			result = "修改失败";
			break;
		case 4004:
			result = "删除成功";
			break;
		case 4005:
			result = "删除失败";
			break;
		case 9000:
			result = "访问的API方法不存在";
			break;

		default:
			break;
		}
		return result;
	}

}
