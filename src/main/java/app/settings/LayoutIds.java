package app.settings;

import app.R;

/**
 * Layout resource ids for the main screens and one list item, one static field per layout.
 */
public abstract class LayoutIds {
	/**
	 * Letter suffixes show no screen, so check the assigned R.layout name before reusing a field.
	 */
	public static int layoutResA = R.layout.app_home;
	public static int layoutResB = R.layout.app_update_version;
	public static int layoutResC = R.layout.app_vip;
	public static int layoutResD = R.layout.item_update_time;
	public static int layoutResE = R.layout.app_member;
	public static int layoutResF = R.layout.app_register;
	public static int layoutResG = R.layout.app_contact;
	public static int layoutResH = R.layout.app_main;
	public static int layoutResI = R.layout.app_install;
	public static int splashLayout = R.layout.splash_layout;
	public static int activityWeb = R.layout.activity_web;
}
