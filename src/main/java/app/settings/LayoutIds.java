/*
 * Gathers the R.layout ids for the home, VIP, member, register, contact, install, update, splash
 * and web screens in public static fields; these are not final, so they can be reassigned.
 */
package app.settings;

import app.R;

public abstract class LayoutIds {
	/**
	 * Each field is named after the R.layout it holds.
	 */
	public static int appHome = R.layout.app_home;
	public static int appUpdateVersion = R.layout.app_update_version;
	public static int appVip = R.layout.app_vip;
	public static int itemUpdateTime = R.layout.item_update_time;
	public static int appMember = R.layout.app_member;
	public static int appRegister = R.layout.app_register;
	public static int appContact = R.layout.app_contact;
	public static int appMain = R.layout.app_main;
	public static int appInstall = R.layout.app_install;
	public static int splashLayout = R.layout.splash_layout;
	public static int activityWeb = R.layout.activity_web;
}
