package com.calverex.smart.home.sdk.bean;

/** Stand-in for the maker SDK's home member bean: the member the cloud answers with. */
public class MemberBean {
    public long memberId;
    public String nickName;
}
