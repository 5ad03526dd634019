package com.nortedex.analyticsmanager;

/**
 * Resource IDs used by AnalyticsManager.
 *
 */
@SuppressWarnings("all")
public final class R {
	public final static class anim {
		public static final int com_mixpanel_android_fade_in = 0x7f04000a;
		public static final int com_mixpanel_android_fade_out = 0x7f04000b;
		public static final int com_mixpanel_android_slide_down = 0x7f04000c;
	}

	public final static class color {
		public static final int com_mixpanel_android_selected = 0x7f0d0046;
	}

	public final static class drawable {
		public static final int com_mixpanel_android_arrowleft = 0x7f020105;
		public static final int com_mixpanel_android_arrowleft_faded = 0x7f020106;
		public static final int com_mixpanel_android_arrowleft_insets = 0x7f020107;
		public static final int com_mixpanel_android_arrowleft_states = 0x7f020108;
		public static final int com_mixpanel_android_arrowright = 0x7f020109;
		public static final int com_mixpanel_android_arrowright_faded = 0x7f02010a;
		public static final int com_mixpanel_android_arrowright_insets = 0x7f02010b;
		public static final int com_mixpanel_android_arrowright_states = 0x7f02010c;
		public static final int com_mixpanel_android_checkmark = 0x7f02010d;
		public static final int com_mixpanel_android_checkmark_states = 0x7f02010e;
		public static final int com_mixpanel_android_choice_first_states = 0x7f02010f;
		public static final int com_mixpanel_android_choice_last_states = 0x7f020110;
		public static final int com_mixpanel_android_choice_middle_states = 0x7f020111;
		public static final int com_mixpanel_android_close = 0x7f020112;
		public static final int com_mixpanel_android_cta_button = 0x7f020113;
		public static final int com_mixpanel_android_cta_button_highlight = 0x7f020114;
		public static final int com_mixpanel_android_ic_bell = 0x7f020115;
		public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f020116;
		public static final int com_mixpanel_android_ic_coin = 0x7f020117;
		public static final int com_mixpanel_android_ic_flag = 0x7f020118;
		public static final int com_mixpanel_android_ic_gear = 0x7f020119;
		public static final int com_mixpanel_android_ic_inbox = 0x7f02011a;
		public static final int com_mixpanel_android_ic_megaphone = 0x7f02011b;
		public static final int com_mixpanel_android_ic_phone = 0x7f02011c;
		public static final int com_mixpanel_android_ic_rocket = 0x7f02011d;
		public static final int com_mixpanel_android_ic_sale_tag = 0x7f02011e;
		public static final int com_mixpanel_android_ic_sync = 0x7f02011f;
		public static final int com_mixpanel_android_ic_trophy = 0x7f020120;
		public static final int com_mixpanel_android_ic_vip = 0x7f020121;
		public static final int com_mixpanel_android_ic_warning = 0x7f020122;
		public static final int com_mixpanel_android_logo = 0x7f020123;
		public static final int com_mixpanel_android_nocolor_list = 0x7f020124;
		public static final int com_mixpanel_android_rounded_bottom = 0x7f020125;
		public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f020126;
		public static final int com_mixpanel_android_rounded_top = 0x7f020127;
		public static final int com_mixpanel_android_rounded_top_selected = 0x7f020128;
		public static final int com_mixpanel_android_square = 0x7f020129;
		public static final int com_mixpanel_android_square_dropshadow = 0x7f02012a;
		public static final int com_mixpanel_android_square_nodropshadow = 0x7f02012b;
		public static final int com_mixpanel_android_square_selected = 0x7f02012c;
		public static final int com_mixpanel_android_text_answer_border = 0x7f02012d;
	}

	public final static class id {
		public static final int com_mixpanel_android_activity_survey_id = 0x7f100164;
		public static final int com_mixpanel_android_button_exit = 0x7f100169;
		public static final int com_mixpanel_android_button_exit_wrapper = 0x7f10015e;
		public static final int com_mixpanel_android_button_next = 0x7f100167;
		public static final int com_mixpanel_android_button_previous = 0x7f100165;
		public static final int com_mixpanel_android_multiple_choice_answer_text = 0x7f10016a;
		public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f10015f;
		public static final int com_mixpanel_android_notification_button = 0x7f100162;
		public static final int com_mixpanel_android_notification_gradient = 0x7f10015d;
		public static final int com_mixpanel_android_notification_image = 0x7f100163;
		public static final int com_mixpanel_android_notification_subtext = 0x7f100161;
		public static final int com_mixpanel_android_notification_title = 0x7f100160;
		public static final int com_mixpanel_android_progress_text = 0x7f100166;
		public static final int com_mixpanel_android_question_card_holder = 0x7f100168;
	}

	public final static class layout {
		public static final int com_mixpanel_android_activity_notification_full = 0x7f030036;
		public static final int com_mixpanel_android_activity_notification_mini = 0x7f030037;
		public static final int com_mixpanel_android_activity_survey = 0x7f030038;
		public static final int com_mixpanel_android_first_choice_answer = 0x7f030039;
		public static final int com_mixpanel_android_last_choice_answer = 0x7f03003a;
		public static final int com_mixpanel_android_middle_choice_answer = 0x7f03003b;
		public static final int com_mixpanel_android_question_card = 0x7f03003c;
	}

	public final static class string {
		public static final int com_mixpanel_android_close = 0x7f090194;
		public static final int com_mixpanel_android_done = 0x7f090195;
		public static final int com_mixpanel_android_exit = 0x7f090196;
		public static final int com_mixpanel_android_logo = 0x7f090197;
		public static final int com_mixpanel_android_next = 0x7f090198;
		public static final int com_mixpanel_android_notification_image = 0x7f090199;
		public static final int com_mixpanel_android_previous = 0x7f09019a;
	}

	public final static class style {
		public static final int com_mixpanel_android_SurveyActivityAnimation = 0x7f0b01b9;
		public static final int com_mixpanel_android_SurveyActivityTheme = 0x7f0b0027;
	}
}
