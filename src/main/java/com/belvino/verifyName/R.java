package com.belvino.verifyName;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}

		public static final int jd_animation_360 = 0x7f010000;
		public static final int jd_loading_animation = 0x7f010001;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int jd_authentication_cancel = 0x7f050002;
		public static final int jd_authentication_now = 0x7f050003;
		public static final int jd_bg1 = 0x7f050004;
		public static final int jd_input_bg = 0x7f050034;
		public static final int jd_later_close = 0x7f050035;
		public static final int jd_pay_close = 0x7f050037;
		public static final int jd_real_abandon = 0x7f050038;
		public static final int jd_real_cancel = 0x7f050039;
		public static final int jd_real_close = 0x7f05003a;
		public static final int jd_real_ensure = 0x7f05003b;
		public static final int jd_real_entry = 0x7f05003c;
		public static final int jd_real_fail = 0x7f05003d;
		public static final int jd_real_guest_pay = 0x7f05003e;
		public static final int jd_real_guest_pay_auth = 0x7f05003f;
		public static final int jd_real_input = 0x7f050040;
		public static final int jd_real_input_error = 0x7f050041;
		public static final int jd_real_input_right = 0x7f050042;
		public static final int jd_real_pay_ordermoney_limit = 0x7f050043;
		public static final int jd_real_pay_tiny = 0x7f050044;
		public static final int jd_real_pay_total_full = 0x7f050045;
		public static final int jd_real_register = 0x7f050046;
		public static final int jd_real_success = 0x7f050047;
		public static final int jd_real_verifg_again = 0x7f050048;
		public static final int jd_real_warn = 0x7f050049;
		public static final int jd_register_error = 0x7f05004a;
		public static final int jd_verify_later = 0x7f050058;
		public static final int jd_verify_now = 0x7f050059;
	}

	public static final class id {
		private id() {
		}

		public static final int Mobile = 0x7f060000;
		public static final int Name = 0x7f060001;
		public static final int Register = 0x7f060002;
		public static final int abandon = 0x7f060003;
		public static final int bgIdCard = 0x7f060004;
		public static final int bgMobile = 0x7f060005;
		public static final int bgName = 0x7f060006;
		public static final int btnClose = 0x7f060007;
		public static final int cancel = 0x7f060014;
		public static final int entry = 0x7f060015;
		public static final int fail = 0x7f060016;
		public static final int guestPay = 0x7f060018;
		public static final int idCard = 0x7f060019;
		public static final int input_error1 = 0x7f06001f;
		public static final int input_error2 = 0x7f060020;
		public static final int input_error3 = 0x7f060021;
		public static final int jd_below8 = 0x7f060024;
		public static final int my_webview = 0x7f060070;
		public static final int pay_full = 0x7f060071;
		public static final int pay_notopen = 0x7f060072;
		public static final int pay_orderLimit = 0x7f060073;
		public static final int relativeLayout1 = 0x7f060074;
		public static final int renzhen = 0x7f060075;
		public static final int success = 0x7f060077;
		public static final int sure = 0x7f060078;
		public static final int verifyLater = 0x7f060082;
		public static final int verifyNow = 0x7f060083;
		public static final int veryfy_again = 0x7f060084;
		public static final int warn = 0x7f060085;
	}

	public static final class layout {
		private layout() {
		}

		public static final int jd_abandon = 0x7f070000;
		public static final int jd_activity_entry = 0x7f070004;
		public static final int jd_agebelow8 = 0x7f070017;
		public static final int jd_fail = 0x7f070018;
		public static final int jd_guest_pay = 0x7f07001b;
		public static final int jd_pay_close = 0x7f070024;
		public static final int jd_payfull = 0x7f070025;
		public static final int jd_payorderlimit = 0x7f070026;
		public static final int jd_success = 0x7f070027;
		public static final int jd_verified_login = 0x7f070028;
		public static final int jd_verify = 0x7f070029;
		public static final int jd_verify_again = 0x7f07002a;
		public static final int jd_warn = 0x7f07002b;
		public static final int webview_activity = 0x7f07002c;
	}

	public static final class string {
		private string() {
		}

		public static final int filter_number = 0x7f080001;
		public static final int filter_vcode = 0x7f080002;
	}
}
