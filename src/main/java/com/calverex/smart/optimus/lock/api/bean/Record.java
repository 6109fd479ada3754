package com.calverex.smart.optimus.lock.api.bean;

public class Record {
}
