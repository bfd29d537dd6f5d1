/*
 * One category with id and name; its nested SubCates field is typed Object.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class SubCates implements Serializable {
    public int cateId;
    public String cateName;
    public Object SubCates;
}
