/*
 * One money record: ids and status, an amount, receiving account details, times, a description and
 * a serial number.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class MoneyRecordResponse implements Serializable {
    public int id, orgId, status;
    public double money;
    public String income_account, income_account_name, income_account_user_name,
            createTime, updateTime, withdrawDesc, serial_no_alipay;
}
