package com.JALBETRO.LWP;

public final class R {
    public static final class array {
        public static final int avatar_selector_avatars = 2131034116;
        public static final int avatar_selector_ids = 2131034117;
        public static final int border_selector_borders = 2131034114;
        public static final int border_selector_ids = 2131034115;
        public static final int color_selector_colors = 2131034112;
        public static final int color_selector_ids = 2131034113;
        public static final int weather_provider_ids = 2131034119;
        public static final int weather_providers = 2131034118;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int actions = 2130837504;
        public static final int animals = 2130837505;
        public static final int anime = 2130837506;
        public static final int artdesign = 2130837507;
        public static final int avatar_1 = 2130837508;
        public static final int avatar_2 = 2130837509;
        public static final int avatar_3 = 2130837510;
        public static final int border_1 = 2130837511;
        public static final int border_2 = 2130837512;
        public static final int border_none = 2130837513;
        public static final int border_test1 = 2130837514;
        public static final int border_test2 = 2130837515;
        public static final int cars = 2130837516;
        public static final int cartoonscomics = 2130837517;
        public static final int celebrity = 2130837518;
        public static final int emotions = 2130837519;
        public static final int fashionbeauty = 2130837520;
        public static final int female_avatar_anime = 2130837521;
        public static final int female_avatar_boho = 2130837522;
        public static final int female_avatar_emo = 2130837523;
        public static final int female_avatar_surfer = 2130837524;
        public static final int fooddrink = 2130837525;
        public static final int gaming = 2130837526;
        public static final int giphy = 2130837527;
        public static final int history = 2130837528;
        public static final int ic_launcher = 2130837529;
        public static final int ic_stat_notify_thinklink = 2130837530;
        public static final int ic_thumbnail = 2130837531;
        public static final int icon = 2130837532;
        public static final int male_avatar_preppy = 2130837533;
        public static final int male_avatar_skater = 2130837534;
        public static final int male_avatar_smart = 2130837535;
        public static final int male_avatar_urban = 2130837536;
        public static final int memes = 2130837537;
        public static final int movies = 2130837538;
        public static final int music = 2130837539;
        public static final int nature = 2130837540;
        public static final int reactions = 2130837541;
        public static final int science = 2130837542;
        public static final int sports = 2130837543;
        public static final int tv = 2130837544;
    }

    public static final class id {
        public static final int ckbox = 2131165201;
        public static final int color_in_list = 2131165200;
        public static final int icon = 2131165202;
        public static final int icon_avatar = 2131165187;
        public static final int icon_border = 2131165194;
        public static final int image_view_avatar = 2131165184;
        public static final int image_view_border = 2131165191;
        public static final int linearLayout1 = 2131165198;
        public static final int linearLayout2 = 2131165199;
        public static final int myCustomImageView = 2131165206;
        public static final int radio_button_avatar = 2131165185;
        public static final int radio_button_border = 2131165192;
        public static final int seekBarPrefBarContainer = 2131165210;
        public static final int seekBarPrefUnitsLeft = 2131165209;
        public static final int seekBarPrefUnitsRight = 2131165207;
        public static final int seekBarPrefValue = 2131165208;
        public static final int summary = 2131165204;
        public static final int summary_avatar = 2131165189;
        public static final int summary_border = 2131165196;
        public static final int text_view_avatar = 2131165186;
        public static final int text_view_border = 2131165193;
        public static final int title = 2131165203;
        public static final int title_avatar = 2131165188;
        public static final int title_border = 2131165195;
        public static final int widget_frame = 2131165205;
        public static final int widget_frame_avatar = 2131165190;
        public static final int widget_frame_border = 2131165197;
    }

    public static final class layout {
        public static final int avatar_selector = 2130903040;
        public static final int avatar_selector_list_preference = 2130903041;
        public static final int border_selector = 2130903042;
        public static final int border_selector_list_preference = 2130903043;
        public static final int color_selector = 2130903044;
        public static final int color_selector_list_preference = 2130903045;
        public static final int image_view_preference = 2130903046;
        public static final int seek_bar_preference = 2130903047;
    }

    public static final class string {
        public static final int accelerometer_on_off = 2131099677;
        public static final int actions_text = 2131099732;
        public static final int all_text = 2131099752;
        public static final int animals_text = 2131099733;
        public static final int anime_text = 2131099734;
        public static final int app_name = 2131099653;
        public static final int artdesign_text = 2131099735;
        public static final int avatar_selector_title = 2131099673;
        public static final int border_selector_title = 2131099672;
        public static final int by_email = 2131099667;
        public static final int cars_text = 2131099736;
        public static final int cartooncomic_text = 2131099737;
        public static final int celebrity_text = 2131099738;
        public static final int color_selector_title = 2131099671;
        public static final int decades_text = 2131099743;
        public static final int description = 2131099654;
        public static final int emotions_text = 2131099739;
        public static final int fashionbeauty_text = 2131099740;
        public static final int feedback = 2131099666;
        public static final int fooddrink_text = 2131099741;
        public static final int gaming_text = 2131099742;
        public static final int google_play_full_title = 2131099648;
        public static final int instructions_one = 2131099655;
        public static final int instructions_three = 2131099657;
        public static final int instructions_two = 2131099656;
        public static final int landscape_offset = 2131099681;
        public static final int memes_text = 2131099744;
        public static final int movies_text = 2131099749;
        public static final int music_text = 2131099750;
        public static final int nature_text = 2131099745;
        public static final int no = 2131099652;
        public static final int none_text = 2131099753;
        public static final int notifications_on_off = 2131099674;
        public static final int off = 2131099650;
        public static final int on = 2131099649;
        public static final int open_livewallpaper_picker = 2131099658;
        public static final int picker_toast_prefix = 2131099659;
        public static final int picker_toast_suffix = 2131099660;
        public static final int preferences_category_options = 2131099668;
        public static final int preferences_category_thinklink = 2131099670;
        public static final int preferences_category_weather = 2131099669;
        public static final int preferences_name = 2131099661;
        public static final int reactions_text = 2131099748;
        public static final int reset_preferences_confirm = 2131099664;
        public static final int reset_preferences_done = 2131099665;
        public static final int reset_preferences_title = 2131099662;
        public static final int science_text = 2131099746;
        public static final int shadow_on_off = 2131099678;
        public static final int sound_on_off = 2131099679;
        public static final int sound_volume = 2131099680;
        public static final int sport_text = 2131099747;
        public static final int think_link_active_text = 2131099731;
        public static final int to_default = 2131099663;
        public static final int tv_text = 2131099751;
        public static final int weather_fade = 2131099676;
        public static final int weather_on_off = 2131099675;
        public static final int weather_provider = 2131099682;
        public static final int weather_text_000 = 2131099683;
        public static final int weather_text_001 = 2131099684;
        public static final int weather_text_002 = 2131099685;
        public static final int weather_text_003 = 2131099686;
        public static final int weather_text_004 = 2131099687;
        public static final int weather_text_005 = 2131099688;
        public static final int weather_text_006 = 2131099689;
        public static final int weather_text_007 = 2131099690;
        public static final int weather_text_008 = 2131099691;
        public static final int weather_text_009 = 2131099692;
        public static final int weather_text_010 = 2131099693;
        public static final int weather_text_011 = 2131099694;
        public static final int weather_text_012 = 2131099695;
        public static final int weather_text_013 = 2131099696;
        public static final int weather_text_014 = 2131099697;
        public static final int weather_text_015 = 2131099698;
        public static final int weather_text_016 = 2131099699;
        public static final int weather_text_017 = 2131099700;
        public static final int weather_text_018 = 2131099701;
        public static final int weather_text_019 = 2131099702;
        public static final int weather_text_020 = 2131099703;
        public static final int weather_text_021 = 2131099704;
        public static final int weather_text_022 = 2131099705;
        public static final int weather_text_023 = 2131099706;
        public static final int weather_text_024 = 2131099707;
        public static final int weather_text_025 = 2131099708;
        public static final int weather_text_026 = 2131099709;
        public static final int weather_text_027 = 2131099710;
        public static final int weather_text_028 = 2131099711;
        public static final int weather_text_029 = 2131099712;
        public static final int weather_text_030 = 2131099713;
        public static final int weather_text_031 = 2131099714;
        public static final int weather_text_032 = 2131099715;
        public static final int weather_text_033 = 2131099716;
        public static final int weather_text_034 = 2131099717;
        public static final int weather_text_035 = 2131099718;
        public static final int weather_text_036 = 2131099719;
        public static final int weather_text_037 = 2131099720;
        public static final int weather_text_038 = 2131099721;
        public static final int weather_text_039 = 2131099722;
        public static final int weather_text_040 = 2131099723;
        public static final int weather_text_041 = 2131099724;
        public static final int weather_text_042 = 2131099725;
        public static final int weather_text_044 = 2131099726;
        public static final int weather_text_045 = 2131099727;
        public static final int weather_text_046 = 2131099728;
        public static final int weather_text_047 = 2131099729;
        public static final int weather_text_1000 = 2131099730;
        public static final int yes = 2131099651;
    }

    public static final class xml {
        public static final int live_wallpaper = 2130968576;
        public static final int preference_headers = 2130968577;
        public static final int preferences = 2130968578;
        public static final int settings_avatar = 2130968579;
        public static final int settings_options = 2130968580;
        public static final int settings_thinklink = 2130968581;
        public static final int settings_weather = 2130968582;
    }
}
