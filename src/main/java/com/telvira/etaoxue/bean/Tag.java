/*
 * A tag's id and name, both kept as strings.
 */
package com.telvira.etaoxue.bean;

public class Tag {
    public String tagId;
    public String tagName;
}
