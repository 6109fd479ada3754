package com.calverex.smart.home.sdk.bean;

/** Stand-in for the maker SDK's home member bean (the callers read nothing from it). */
public class MemberBean {
}
