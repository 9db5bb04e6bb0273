package com.calnetec.app;

public final class R {
    public static final class bool {
        /** @bool ID 0x7f010000 */
        public static final int splash_light = 0x7f010000;
    }

    public static final class color {
        /** @color ID 0x7f020000 */
        public static final int bg = 0x7f020000;
        /** @color ID 0x7f020001 */
        public static final int green = 0x7f020001;
        /** @color ID 0x7f020002 */
        public static final int splash_bg = 0x7f020002;
    }

    public static final class drawable {
        /** @drawable ID 0x7f030000 */
        public static final int coin_ada = 0x7f030000;
        /** @drawable ID 0x7f030001 */
        public static final int coin_babydoge = 0x7f030001;
        /** @drawable ID 0x7f030002 */
        public static final int coin_bnb = 0x7f030002;
        /** @drawable ID 0x7f030003 */
        public static final int coin_btc = 0x7f030003;
        /** @drawable ID 0x7f030004 */
        public static final int coin_doge = 0x7f030004;
        /** @drawable ID 0x7f030005 */
        public static final int coin_eth = 0x7f030005;
        /** @drawable ID 0x7f030006 */
        public static final int coin_gram = 0x7f030006;
        /** @drawable ID 0x7f030007 */
        public static final int coin_ltc = 0x7f030007;
        /** @drawable ID 0x7f030008 */
        public static final int coin_not = 0x7f030008;
        /** @drawable ID 0x7f030009 */
        public static final int coin_pi = 0x7f030009;
        /** @drawable ID 0x7f03000a */
        public static final int coin_psv = 0x7f03000a;
        /** @drawable ID 0x7f03000b */
        public static final int coin_shib = 0x7f03000b;
        /** @drawable ID 0x7f03000c */
        public static final int coin_sol = 0x7f03000c;
        /** @drawable ID 0x7f03000d */
        public static final int coin_trx = 0x7f03000d;
        /** @drawable ID 0x7f03000e */
        public static final int coin_usdt = 0x7f03000e;
        /** @drawable ID 0x7f03000f */
        public static final int coin_uusd = 0x7f03000f;
        /** @drawable ID 0x7f030010 */
        public static final int coin_xrp = 0x7f030010;
        /** @drawable ID 0x7f030011 */
        public static final int ic_alert = 0x7f030011;
        /** @drawable ID 0x7f030012 */
        public static final int ic_arrow = 0x7f030012;
        /** @drawable ID 0x7f030013 */
        public static final int ic_assets = 0x7f030013;
        /** @drawable ID 0x7f030014 */
        public static final int ic_back = 0x7f030014;
        /** @drawable ID 0x7f030015 */
        public static final int ic_backspace = 0x7f030015;
        /** @drawable ID 0x7f030016 */
        public static final int ic_bank = 0x7f030016;
        /** @drawable ID 0x7f030017 */
        public static final int ic_bolt = 0x7f030017;
        /** @drawable ID 0x7f030018 */
        public static final int ic_book = 0x7f030018;
        /** @drawable ID 0x7f030019 */
        public static final int ic_building = 0x7f030019;
        /** @drawable ID 0x7f03001a */
        public static final int ic_buy = 0x7f03001a;
        /** @drawable ID 0x7f03001b */
        public static final int ic_call = 0x7f03001b;
        /** @drawable ID 0x7f03001c */
        public static final int ic_camera = 0x7f03001c;
        /** @drawable ID 0x7f03001d */
        public static final int ic_candle = 0x7f03001d;
        /** @drawable ID 0x7f03001e */
        public static final int ic_card = 0x7f03001e;
        /** @drawable ID 0x7f03001f */
        public static final int ic_chat = 0x7f03001f;
        /** @drawable ID 0x7f030020 */
        public static final int ic_check = 0x7f030020;
        /** @drawable ID 0x7f030021 */
        public static final int ic_chev = 0x7f030021;
        /** @drawable ID 0x7f030022 */
        public static final int ic_chevd = 0x7f030022;
        /** @drawable ID 0x7f030023 */
        public static final int ic_clock = 0x7f030023;
        /** @drawable ID 0x7f030024 */
        public static final int ic_close = 0x7f030024;
        /** @drawable ID 0x7f030025 */
        public static final int ic_coins = 0x7f030025;
        /** @drawable ID 0x7f030026 */
        public static final int ic_copy = 0x7f030026;
        /** @drawable ID 0x7f030027 */
        public static final int ic_dep = 0x7f030027;
        /** @drawable ID 0x7f030028 */
        public static final int ic_doc = 0x7f030028;
        /** @drawable ID 0x7f030029 */
        public static final int ic_dots = 0x7f030029;
        /** @drawable ID 0x7f03002a */
        public static final int ic_down = 0x7f03002a;
        /** @drawable ID 0x7f03002b */
        public static final int ic_edit = 0x7f03002b;
        /** @drawable ID 0x7f03002c */
        public static final int ic_exit = 0x7f03002c;
        /** @drawable ID 0x7f03002d */
        public static final int ic_ext = 0x7f03002d;
        /** @drawable ID 0x7f03002e */
        public static final int ic_eye = 0x7f03002e;
        /** @drawable ID 0x7f03002f */
        public static final int ic_eyeoff = 0x7f03002f;
        /** @drawable ID 0x7f030030 */
        public static final int ic_fut = 0x7f030030;
        /** @drawable ID 0x7f030031 */
        public static final int ic_gift = 0x7f030031;
        /** @drawable ID 0x7f030032 */
        public static final int ic_grid = 0x7f030032;
        /** @drawable ID 0x7f030033 */
        public static final int ic_hash = 0x7f030033;
        /** @drawable ID 0x7f030034 */
        public static final int ic_headset = 0x7f030034;
        /** @drawable ID 0x7f030035 */
        public static final int ic_history = 0x7f030035;
        /** @drawable ID 0x7f030036 */
        public static final int ic_home = 0x7f030036;
        /** @drawable ID 0x7f030037 */
        public static final int ic_id = 0x7f030037;
        /** @drawable ID 0x7f030038 */
        public static final int ic_idcard = 0x7f030038;
        /** @drawable ID 0x7f030039 */
        public static final int ic_image = 0x7f030039;
        /** @drawable ID 0x7f03003a */
        public static final int ic_in = 0x7f03003a;
        /** @drawable ID 0x7f03003b */
        public static final int ic_info = 0x7f03003b;
        /** @drawable ID 0x7f03003c */
        public static final int ic_launcher_bg = 0x7f03003c;
        /** @drawable ID 0x7f03003d */
        public static final int ic_level = 0x7f03003d;
        /** @drawable ID 0x7f03003e */
        public static final int ic_lock = 0x7f03003e;
        /** @drawable ID 0x7f03003f */
        public static final int ic_mail = 0x7f03003f;
        /** @drawable ID 0x7f030040 */
        public static final int ic_market = 0x7f030040;
        /** @drawable ID 0x7f030041 */
        public static final int ic_menu = 0x7f030041;
        /** @drawable ID 0x7f030042 */
        public static final int ic_mic = 0x7f030042;
        /** @drawable ID 0x7f030043 */
        public static final int ic_mobile = 0x7f030043;
        /** @drawable ID 0x7f030044 */
        public static final int ic_moon = 0x7f030044;
        /** @drawable ID 0x7f030045 */
        public static final int ic_more = 0x7f030045;
        /** @drawable ID 0x7f030046 */
        public static final int ic_noglasses = 0x7f030046;
        /** @drawable ID 0x7f030047 */
        public static final int ic_offline = 0x7f030047;
        /** @drawable ID 0x7f030048 */
        public static final int ic_orders = 0x7f030048;
        /** @drawable ID 0x7f030049 */
        public static final int ic_out = 0x7f030049;
        /** @drawable ID 0x7f03004a */
        public static final int ic_paste = 0x7f03004a;
        /** @drawable ID 0x7f03004b */
        public static final int ic_phone = 0x7f03004b;
        /** @drawable ID 0x7f03004c */
        public static final int ic_plus = 0x7f03004c;
        /** @drawable ID 0x7f03004d */
        public static final int ic_plusc = 0x7f03004d;
        /** @drawable ID 0x7f03004e */
        public static final int ic_rec = 0x7f03004e;
        /** @drawable ID 0x7f03004f */
        public static final int ic_redo = 0x7f03004f;
        /** @drawable ID 0x7f030050 */
        public static final int ic_scan = 0x7f030050;
        /** @drawable ID 0x7f030051 */
        public static final int ic_search = 0x7f030051;
        /** @drawable ID 0x7f030052 */
        public static final int ic_sell = 0x7f030052;
        /** @drawable ID 0x7f030053 */
        public static final int ic_send = 0x7f030053;
        /** @drawable ID 0x7f030054 */
        public static final int ic_share = 0x7f030054;
        /** @drawable ID 0x7f030055 */
        public static final int ic_shield = 0x7f030055;
        /** @drawable ID 0x7f030056 */
        public static final int ic_sms = 0x7f030056;
        /** @drawable ID 0x7f030057 */
        public static final int ic_star = 0x7f030057;
        /** @drawable ID 0x7f030058 */
        public static final int ic_star_f = 0x7f030058;
        /** @drawable ID 0x7f030059 */
        public static final int ic_stop = 0x7f030059;
        /** @drawable ID 0x7f03005a */
        public static final int ic_sun = 0x7f03005a;
        /** @drawable ID 0x7f03005b */
        public static final int ic_support = 0x7f03005b;
        /** @drawable ID 0x7f03005c */
        public static final int ic_swap = 0x7f03005c;
        /** @drawable ID 0x7f03005d */
        public static final int ic_tg = 0x7f03005d;
        /** @drawable ID 0x7f03005e */
        public static final int ic_trade = 0x7f03005e;
        /** @drawable ID 0x7f03005f */
        public static final int ic_tri_down = 0x7f03005f;
        /** @drawable ID 0x7f030060 */
        public static final int ic_tri_up = 0x7f030060;
        /** @drawable ID 0x7f030061 */
        public static final int ic_update = 0x7f030061;
        /** @drawable ID 0x7f030062 */
        public static final int ic_user = 0x7f030062;
        /** @drawable ID 0x7f030063 */
        public static final int ic_video = 0x7f030063;
        /** @drawable ID 0x7f030064 */
        public static final int ic_wallet = 0x7f030064;
        /** @drawable ID 0x7f030065 */
        public static final int ic_wd = 0x7f030065;
        /** @drawable ID 0x7f030066 */
        public static final int ic_x = 0x7f030066;
        /** @drawable ID 0x7f030067 */
        public static final int splash_none = 0x7f030067;
    }

    public static final class mipmap {
        /** @mipmap ID 0x7f040000 */
        public static final int ic_launcher = 0x7f040000;
        /** @mipmap ID 0x7f040001 */
        public static final int ic_launcher_fg = 0x7f040001;
        /** @mipmap ID 0x7f040002 */
        public static final int ic_launcher_mono = 0x7f040002;
    }

    public static final class string {
        /** @string ID 0x7f050000 */
        public static final int app_name = 0x7f050000;
    }

    public static final class style {
        /** @style ID 0x7f060000 */
        public static final int Avan = 0x7f060000;
    }

    public static final class xml {
        /** @xml ID 0x7f070000 */
        public static final int data_extraction_rules = 0x7f070000;
        /** @xml ID 0x7f070001 */
        public static final int net = 0x7f070001;
    }
}
