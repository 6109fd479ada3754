package com.calverex.smart.sdk.optimus.lock.bean;

public class DynamicPasswordBean {
}
