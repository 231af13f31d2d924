package com.cysano.login.bean;

/** Answer to the password reset. */
public class FindPswBean extends BaseBean {
}
