/*
 * Serializable holder for app-version data: name, type, numeric version, description, download
 * link, replace flag and creation time.
 */
package com.telvira.etaoxue.activity;

import java.io.Serializable;

/**
 * 
 *         获取版本信息
 */
public class GetVersion implements Serializable {
	public int id;// "47",
	public String appName;// "声脉格式化",
	public String appType;// "ETAOXUE-XUEYUAN-AND",
	public double version;// "1.1.1",
	public String description;// "优化性能，提高稳定性，增加新功能；",
	public String downloadUrl;
	public String requireReplace;// "NO/YES"
	public int createTime;// "1413618454",
}
