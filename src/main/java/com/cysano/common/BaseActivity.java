package com.cysano.common;

/** The common library's screen base under its other name: the one base (common.base.BaseActivity). */
public class BaseActivity extends com.cysano.common.base.BaseActivity {
}
