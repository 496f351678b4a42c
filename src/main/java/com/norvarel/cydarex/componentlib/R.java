package com.norvarel.cydarex.componentlib;

public final class R {
	public static final class attr {
		public static final int border_color = 0x7f03004f;
		public static final int border_width = 0x7f030050;
		public static final int errorResourceId = 0x7f030105;
		public static final int imageResourceId = 0x7f030143;
		public static final int isCrossFade = 0x7f030154;
		public static final int isGif = 0x7f030155;
		public static final int placeHolderResourceId = 0x7f030249;
		public static final int progressbar_color = 0x7f03025c;
		public static final int progressrim_color = 0x7f03025d;
	}
	public static final class id {
		public static final int fragment_base_tip = 0x7f0800db;
		public static final int glide_tag_id = 0x7f0800ef;
	}
	public static final class layout {
		public static final int fragment_base = 0x7f0b0090;
	}
	public static final class mipmap {
		public static final int img_loading_default = 0x7f0c000c;
	}
	public static final class string {
		public static final int app_name = 0x7f0e0028;
	}
	public static final class styleable {
		public static final int[] CircleImageView = {
			0x7f03004f, 0x7f030050
		};
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;
		public static final int[] NetworkImageView = {
			0x7f030105, 0x7f030143, 0x7f030153, 0x7f030154,
			0x7f030155, 0x7f030249, 0x7f030283
		};
		public static final int NetworkImageView_errorResourceId = 0;
		public static final int NetworkImageView_imageResourceId = 1;
		public static final int NetworkImageView_isCircle = 2;
		public static final int NetworkImageView_isCrossFade = 3;
		public static final int NetworkImageView_isGif = 4;
		public static final int NetworkImageView_placeHolderResourceId = 5;
		public static final int NetworkImageView_showDefaultImage = 6;
		public static final int[] RoundProgressView = {
			0x7f03025c, 0x7f03025d
		};
		public static final int RoundProgressView_progressbar_color = 0;
		public static final int RoundProgressView_progressrim_color = 1;
	}
}
