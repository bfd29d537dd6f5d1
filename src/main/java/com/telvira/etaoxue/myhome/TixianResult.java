/*
 * A serializable withdrawal record holding the business id, a whole-number amount, the payee
 * account and the account holder's name.
 */
package com.telvira.etaoxue.myhome;

import java.io.Serializable;

public class TixianResult implements Serializable{
	public int trainingBusinessId;
	public int money;
	public String income_account;
	public String income_account_user_name;
}
