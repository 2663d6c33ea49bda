/*
 * Supplies three index-aligned arrays (tab labels, icons and fragment classes) that MainActivity
 * reads together to build the bottom menu. The roleId argument is not read, so every role gets the
 * same five tabs, and each call returns a new array. Slot 2 has an empty label and icon 0 next to
 * PromoteFragment, and MainActivity's centre image and text select that slot.
 */
package com.norridor.cheapclub.mainManager.controller;

import com.norridor.cheapclub.R;
import com.norridor.cheapclub.mainManager.fragment.HBApplyFragment;
import com.norridor.cheapclub.mainManager.fragment.HTPFragment;
import com.norridor.cheapclub.mainManager.fragment.MyFragment;
import com.norridor.cheapclub.mainManager.fragment.PromoteFragment;
import com.norridor.cheapclub.mainManager.fragment.ZiXunFragment;

/*底部菜单*/
public class MainTabBarController {

	/* 底部菜单名称 */
	public static String[] getTabText(String roleId) {
		String[] text = {"资讯", "HTP专区", "", "鸿包应用", "我的"};
		return text;
	}

	/* 底部菜单图片 */
	public static int[] getTabImg(String roleId) {
		int[] img = {
				R.drawable.tabbar_zi_xun, R.drawable.tabbar_htp, 0, R.drawable.tabbar_apply, R.drawable.tabbar_my
		};
		return img;
	}

	/* 底部菜单布局 */
	public static Class[] getFragments(String roleId) {
		Class[] clz = {
				ZiXunFragment.class, HTPFragment.class, PromoteFragment.class, HBApplyFragment.class, MyFragment.class
		};
		return clz;
	}

}
