/*
 * Maps a room level to drawable and color resource ids. The message background and nickname color
 * lookups match only the exact levels 5, 10, 15, 20, 25 and 30, and return 0 for any other level.
 * getLevelBackground picks one of three images by range. The enter and card lookups build a
 * resource name from the level and resolve it at runtime.
 */
package com.app.lib.chatroom.utils;

import android.content.Context;

import com.app.lib.chatroom.R;

/**
 * 聊天室中不同等级的背景颜色呢各种东西
 */
public class RoomLevelResUtils {
	/**
	 * 判断level属于多少
	 */
	private static final int level1=5;
	private static final int level2=10;
	private static final int level3=15;
	private static final int level4=20;
	private static final int level5=25;
	private static final int level6=30;
	/**
	 * 获取聊天背景图片
	 * @param level 输入的等级
	 * @return 获取聊天背景图片资源id
	 */
	public static int getSendMsgBackground(int level){
		// Only exact matches count. Level 12, for example, falls through to 0, which is not a
		// valid resource id.
		switch (level) {
		case level1:
			return R.drawable.shape_room_send_msg_bg_knight;
		case level2:
			return R.drawable.shape_room_send_msg_bg_baron;
		case level3:
			return R.drawable.shape_room_send_msg_bg_viscount;
		case level4:
			return R.drawable.shape_room_send_msg_bg_marquis;
		case level5:
			return R.drawable.shape_room_send_msg_bg_duke;
		case level6:
			return R.drawable.shape_room_send_msg_bg_emperor;
		}
		return 0;
	}
	/**
	 * 获取聊天背景图片显示的昵称的颜色
	 * @param level 输入的等级
	 * @return 昵称颜色资源id
	 */
	public static int  getNicknameColor(int level){
		switch (level) {
		case level1:
			return R.color.room_send_msg_nickname_knight;
		case level2:
			return R.color.room_send_msg_nickname_baron;
		case level3:
			return R.color.room_send_msg_nickname_viscount;
		case level4:
			return R.color.room_send_msg_nickname_marquis;
		case level5:
			return R.color.room_send_msg_nickname_duke;
		case level6:
			return R.color.room_send_msg_nickname_emperor;
		}
		return 0;
	}
	/**
	 * 获取等级的背景
	 * @param level 输入的等级
	 * @return 等级背景图片资源id
	 */
	public static int getLevelBackground(int level) {
		// 0 to 10 get the first image and 11 to 20 the second. Everything else, including negative
		// levels and levels above 30, gets the third, so -1 uses the 21 to 30 image.
		if (level>=0&&level<=10) {
			return R.drawable.img_room_level_background_1_10;
		}else if(level>10&&level<=20){
			return R.drawable.img_room_level_background_11_20;
		}else{
			return R.drawable.img_room_level_background_21_30;
		}
	}
	/**
	 * 进入房间的背景图片资源id
	 */
	public static int getEnterBackIdentifier(Context context,int level) {
		// Level 7 looks up "room_enter_back_7". getIdentifier returns 0 when no drawable has that
		// name.
		String name="room_enter_back_"+level;
		return context.getResources().getIdentifier(name,"drawable", context.getPackageName());
	}
	/**
	 * 进入房间的顶部图片资源id
	 */
	public static int getEnterTopIdentifier(Context context,int level) {
		// Same name-based lookup as above with the top prefix, so a level without a matching
		// drawable yields 0.
		String name="room_enter_top_"+level;
		return context.getResources().getIdentifier(name,"drawable", context.getPackageName());
	}
	/**
	 * 名片顶部图片资源id
	 */
	public static int getCardTopIdentifier(Context context,int level) {
		// Card tops follow the same pattern: level 3 resolves "room_card_top_3", or 0 if that
		// drawable is absent.
		String name="room_card_top_"+level;
		return context.getResources().getIdentifier(name,"drawable", context.getPackageName());
	}

}
