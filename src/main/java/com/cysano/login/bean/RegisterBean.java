package com.cysano.login.bean;

/** Answer to a registration. */
public class RegisterBean extends BaseBean {
}
