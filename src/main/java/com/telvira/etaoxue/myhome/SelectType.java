/*
 * A serializable holder pairing a category id with its display name.
 */
package com.telvira.etaoxue.myhome;

import java.io.Serializable;

public class SelectType implements Serializable {
	public int cateId;
	public String cateName;
}
