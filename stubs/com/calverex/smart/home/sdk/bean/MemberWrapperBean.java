package com.calverex.smart.home.sdk.bean;

/** Stand-in for the maker SDK's member request bean (the callers set nothing on it). */
public class MemberWrapperBean {
}
