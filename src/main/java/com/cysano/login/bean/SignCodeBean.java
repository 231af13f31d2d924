package com.cysano.login.bean;

/** Answer to the SMS code check. */
public class SignCodeBean extends BaseBean {
}
