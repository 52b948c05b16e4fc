/*
 * Comment record whose fields are public and read or written directly, with no accessors.
 */
package com.fenvatro.bean;

/**
 * 评论实体
 */
public class DiscussInfo {

    public int HostId;
    public int KindId;
    public int Id;
    public String ParentId;
    public int Grade;
    public String Content;
    public String UserName;
    public String AddTime;
    public int IsLock;

}
