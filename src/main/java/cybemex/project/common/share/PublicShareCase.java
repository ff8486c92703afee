/*
 * Serializable model of a share-case response: a code plus nested data holding a list of share
 * entries per scene. Each ShareBean carries Simplified and Traditional Chinese texts, a link, an
 * icon, a jump type, a per-channel jump_config map, an optional screenshot layout and a picture
 * list. The getLocale methods return the plain fields only when the default locale equals
 * Locale.CHINA, and return the zh_TW fields for every other locale.
 */
package cybemex.project.common.share;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PublicShareCase implements Serializable, Keepable {
	public int code;
	public OuterData data;

	public static class OuterData implements Serializable, Keepable {
		public Data data;
		public String version;
	}

	public static class Data implements Serializable, Keepable {
		public List<ShareBean> game_room;
		public List<ShareBean> square;
		public List<ShareBean> share_add_friends;
		public List<ShareBean> solo_room;
		public List<ShareBean> audio_room;
		public List<ShareBean> mini_game_lobby;
		public List<ShareBean> app_share;
		public List<ShareBean> mini_game;
		public List<ShareBean> private_room;
		public List<ShareBean> undercover_room;
		public List<ShareBean> undercover_room_new;
		public List<ShareBean> clocktower_room;
		public List<ShareBean> fm_room;
		public List<ShareBean> flight_room;
		public List<ShareBean> rocket_turtle;
		public List<ShareBean> red_packet;
	}

	public static class ShareBean implements Serializable, Keepable {
		public String title = "";
		public String content = "";
		public String title_zh_TW = "";
		public String content_zh_TW = "";
		public String link = "";
		public String share_icon = "";
		public String share_case_id = "";
		public long total_clicked = 0;
		/**
		 * Defaults to link, so a bean whose payload lacks this field is treated as a link share.
		 */
		public String jump_type = "link";
		/**
		 * Maps a channel name to its jump mode. isShareScreen reads it, and RNShareHelper uses it
		 * to replace jump_type for the chosen channel.
		 */
		public HashMap<String, String> jump_config = new HashMap<>();
		public ScreenShare jump_screen;
		public List<String> jump_pics = new ArrayList<>();

		public String fromSource = "";
		public boolean custome = false;

		public String getLocaleTitle() {
			// Locale.CHINA is zh_CN. Any other default, English included, gets the zh_TW text.
			if (Locale.getDefault().equals(Locale.CHINA)) {
				return title;
			} else {
				return title_zh_TW;
			}
		}

		public String getLocaleContent() {
			if (Locale.getDefault().equals(Locale.CHINA)) {
				return content;
			} else {
				return content_zh_TW;
			}
		}

		/**
		 * The result depends only on jump_type, and an empty jump_type counts as link.
		 */
		public boolean isShareLink(String channel) {
			return TextUtils.equals("link", jump_type) || TextUtils.isEmpty(jump_type);
		}

		/**
		 * With jump_config {weixin: screen}, "weixin" gives true, while "qq" looks up null and
		 * gives false.
		 */
		public boolean isShareScreen(String channel) {
			String type = jump_config.get(channel);
			return TextUtils.equals("screen", type);
		}

		public boolean isSharePics(String channel) {
			// Like isShareLink, this reads jump_type rather than the per-channel map.
			String type = jump_type;
			return TextUtils.equals("pics", type);
		}

		/**
		 * Texts and background color for a screenshot share. RNShareHelper sets link to the share
		 * url before the bitmap is built.
		 */
		public static class ScreenShare implements Serializable, Keepable {
			public String title = "";
			public String content = "";
			public String title_zh_TW = "";
			public String content_zh_TW = "";
			public String color = "#ffffff";
			public String link = "";

			public String getLocaleTitle() {
				if (Locale.getDefault().equals(Locale.CHINA)) {
					return title;
				} else {
					return title_zh_TW;
				}
			}

			public String getLocaleContent() {
				if (Locale.getDefault().equals(Locale.CHINA)) {
					return content;
				} else {
					return content_zh_TW;
				}
			}
		}

	}
}
