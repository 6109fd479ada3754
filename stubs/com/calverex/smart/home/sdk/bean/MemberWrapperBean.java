package com.calverex.smart.home.sdk.bean;

/** Stand-in for the maker SDK's member request bean: the member's home, name and account, as the caller fills them. */
public class MemberWrapperBean {
    public long homeId;
    public long memberId;
    public String nickName;
    public String account;
}
