package com.calverex.smart.sdk.bean;

/** Stand-in for the maker SDK's device group bean (a type only; the world has no groups). */
public class GroupBean {
}
