package com.jd.jrapp.library.widget;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int WheelArrayDefault = 2130903040;
        public static final int WheelArrayWeek = 2130903041;

        private array() {
        }
    }

    public static final class drawable {
        public static final int blue33295e9_radious_1dp = 2131230837;
        public static final int common_ic_arrow_down_black;
        public static final int common_ic_arrow_up_black;
        public static final int common_ic_arrow_white_down;
        public static final int common_ic_arrow_white_up;
        public static final int common_ic_del_normal;
        public static final int common_nav_icon_close_black = 2131230903;
        public static final int common_nav_icon_close_white = 2131230904;
        public static final int gesture_previewdot_active;
        public static final int gesture_previewdot_normal;
        public static final int icon_search_gupiao_jijin;
        public static final int img_v4_mine_msg_pull_up_bottom = 2131231081;
        public static final int jd_switcher_off;
        public static final int jd_switcher_on;
        public static final int jd_switcher_white;
        public static final int jyd_pop_arrow_down;
        public static final int jyd_pop_arrow_up;
        public static final int pb_check;
        public static final int progress_bar_states = 2131231286;
        public static final int refresh_icon_arrow = 2131231303;
        public static final int refresh_icon_head_loading = 2131231304;
        public static final int selector_blue508cee_radious_1dp = 2131231324;
        public static final int selector_common_btn_transparent_gray = 2131231326;
        public static final int shadow_left;
        public static final int shape_bg_indictor_capture_guide;
        public static final int shape_bg_label;
        public static final int shape_blue508cee_radious_1dp = 2131231354;
        public static final int shape_common_circle_gray_eeeeee = 2131231362;
        public static final int sticky_shadow_default;
        public static final int super_like_default_icon = 2131231422;
        public static final int unlock_correct;
        public static final int unlock_erro;
        public static final int unlock_static;
        public static final int view_pull_refresh_default_ptr_rotate;
        public static final int view_pull_refresh_indicator_arrow;
        public static final int view_pull_refresh_indicator_bg_bottom;
        public static final int view_pull_refresh_indicator_bg_top;
        public static final int widget_default_ptr_flip = 2131231762;
        public static final int widget_form_radio_checked = 2131231763;
        public static final int widget_form_radio_n = 2131231764;
        public static final int widget_item_choose_icon = 2131231765;
        public static final int widget_popwindow_bg;
        public static final int widget_selector_form_item_radio;
        public static final int widget_selector_transparent_btn = 2131231768;
        public static final int widget_shape_share_curroser = 2131231769;
        public static final int widget_xview_close = 2131231770;
        public static final int zc_project_vp_ptr_flip;

        static {
            common_ic_arrow_down_black = 2131230883;
            common_ic_arrow_up_black = 2131230884;
            common_ic_arrow_white_down = 2131230885;
            common_ic_arrow_white_up = 2131230886;
            common_ic_del_normal = 2131230887;
            gesture_previewdot_active = 2131231019;
            gesture_previewdot_normal = 2131231020;
            icon_search_gupiao_jijin = 2131231056;
            jd_switcher_off = 2131231098;
            jd_switcher_on = 2131231099;
            jd_switcher_white = 2131231100;
            jyd_pop_arrow_down = 2131231116;
            jyd_pop_arrow_up = 2131231117;
            pb_check = 2131231267;
            shadow_left = 2131231345;
            shape_bg_indictor_capture_guide = 2131231348;
            shape_bg_label = 2131231349;
            sticky_shadow_default = 2131231421;
            unlock_correct = 2131231468;
            unlock_erro = 2131231469;
            unlock_static = 2131231470;
            view_pull_refresh_default_ptr_rotate = 2131231753;
            view_pull_refresh_indicator_arrow = 2131231754;
            view_pull_refresh_indicator_bg_bottom = 2131231755;
            view_pull_refresh_indicator_bg_top = 2131231756;
            widget_popwindow_bg = 2131231766;
            widget_selector_form_item_radio = 2131231767;
            zc_project_vp_ptr_flip = 2131231923;
        }

        private drawable() {
        }
    }

    public static final class layout {
        public static final int common_xview_layout;
        public static final int cp_popmenu;
        public static final int cp_popmenu_item;
        public static final int fragment_v4_mine_list_footer_more_new = 2131493100;
        public static final int header_jd_listview;
        public static final int include_pickerview_topbar = 2131493112;
        public static final int jd_listview_footer;
        public static final int layout_basepickerview;
        public static final int listview_footer;
        public static final int listview_footer_lastpage;
        public static final int pickerview_options;
        public static final int pickerview_time;
        public static final int view_pull_refresh_header_follow;
        public static final int view_pull_refresh_header_horizontal;
        public static final int view_pull_refresh_header_vertical;
        public static final int view_pulltorefreshscrollview = 2131493361;
        public static final int view_wheel_date_picker = 2131493362;
        public static final int water_drop_banner;
        public static final int widget_form;
        public static final int widget_form_footer = 2131493366;
        public static final int widget_form_header = 2131493367;
        public static final int widget_form_item_checkbox;
        public static final int widget_form_item_edit;
        public static final int widget_form_item_radio;
        public static final int widget_form_item_spinner;
        public static final int widget_textview_single;
        public static final int widget_transparent_webview;
        public static final int youth_banner;

        static {
            common_xview_layout = 2131493037;
            cp_popmenu = 2131493038;
            cp_popmenu_item = 2131493039;
            header_jd_listview = 2131493108;
            jd_listview_footer = 2131493117;
            layout_basepickerview = 2131493132;
            listview_footer = 2131493265;
            listview_footer_lastpage = 2131493266;
            pickerview_options = 2131493312;
            pickerview_time = 2131493313;
            view_pull_refresh_header_follow = 2131493358;
            view_pull_refresh_header_horizontal = 2131493359;
            view_pull_refresh_header_vertical = 2131493360;
            water_drop_banner = 2131493364;
            widget_form = 2131493365;
            widget_form_item_checkbox = 2131493368;
            widget_form_item_edit = 2131493369;
            widget_form_item_radio = 2131493370;
            widget_form_item_spinner = 2131493371;
            widget_textview_single = 2131493372;
            widget_transparent_webview = 2131493373;
            youth_banner = 2131493374;
        }

        private layout() {
        }
    }

    public static final class attr {
        public static final int above_wave_color = 2130968579;
        public static final int assetName = 2130968638;
        public static final int autoScaleTextViewStyle;
        public static final int axisTextSize = 2130968648;
        public static final int banner_default_image = 2130968663;
        public static final int banner_layout = 2130968664;
        public static final int blow_wave_color = 2130968680;
        public static final int click_remove_id = 2130968773;
        public static final int collapsed_height = 2130968788;
        public static final int croner_color = 2130968851;
        public static final int degreeScaleTextSize = 2130968872;
        public static final int delay_time = 2130968873;
        public static final int dividerWidth = 2130968889;
        public static final int drag_enabled = 2130968893;
        public static final int drag_handle_id = 2130968894;
        public static final int drag_scroll_start = 2130968895;
        public static final int drag_start_mode = 2130968896;
        public static final int drop_animation_duration = 2130968917;
        public static final int fling_handle_id = 2130968968;
        public static final int float_alpha = 2130968969;
        public static final int float_background_color = 2130968970;
        public static final int hintColor = 2130969022;
        public static final int hintGravity = 2130969024;
        public static final int hintHeight = 2130969025;
        public static final int hintMarginTop = 2130969026;
        public static final int hintSize = 2130969027;
        public static final int image_scale_type = 2130969045;
        public static final int indicatorColor = 2130969047;
        public static final int indicator_drawable_selected = 2130969048;
        public static final int indicator_drawable_unselected = 2130969049;
        public static final int indicator_height = 2130969050;
        public static final int indicator_margin = 2130969051;
        public static final int indicator_width = 2130969052;
        public static final int isSingleOrTop = 2130969067;
        public static final int is_auto_play = 2130969068;
        public static final int jimu_form_key = 2130969093;
        public static final int jimu_form_value = 2130969094;
        public static final int leftBottom_width = 2130969177;
        public static final int leftTop_height = 2130969178;
        public static final int leftTop_width = 2130969179;
        public static final int leftbottom_height = 2130969180;
        public static final int marqueePause = 2130969216;
        public static final int marqueeSpeed = 2130969217;
        public static final int marqueeText = 2130969218;
        public static final int marqueeTextColor = 2130969219;
        public static final int marqueeTextSize = 2130969220;
        public static final int max = 2130969241;
        public static final int max_drag_scroll_speed = 2130969253;
        public static final int minTextSize = 2130969259;
        public static final int panEnabled = 2130969300;
        public static final int pickerview_dividerColor = 2130969316;
        public static final int pickerview_gravity = 2130969317;
        public static final int pickerview_textColorCenter = 2130969318;
        public static final int pickerview_textColorOut = 2130969319;
        public static final int pickerview_textSize = 2130969320;
        public static final int playSound = 2130969326;
        public static final int progress = 2130969339;
        public static final int pstsDividerColor = 2130969342;
        public static final int pstsDividerPadding = 2130969343;
        public static final int pstsIndicatorColor = 2130969344;
        public static final int pstsIndicatorHeight = 2130969345;
        public static final int pstsScrollOffset = 2130969346;
        public static final int pstsShouldExpand = 2130969347;
        public static final int pstsTabBackground = 2130969348;
        public static final int pstsTabPaddingLeftRight = 2130969349;
        public static final int pstsTabSelectedTextColor = 2130969350;
        public static final int pstsTabTextSize = 2130969351;
        public static final int pstsTextAllCaps = 2130969352;
        public static final int pstsUnderlineColor = 2130969353;
        public static final int pstsUnderlineHeight = 2130969354;
        public static final int ptrAdapterViewBackground = 2130969355;
        public static final int ptrAnimationStyle = 2130969356;
        public static final int ptrDrawable = 2130969357;
        public static final int ptrDrawableBottom = 2130969358;
        public static final int ptrDrawableEnd = 2130969359;
        public static final int ptrDrawableStart = 2130969360;
        public static final int ptrDrawableTop = 2130969361;
        public static final int ptrHeaderBackground = 2130969362;
        public static final int ptrHeaderSubTextColor = 2130969363;
        public static final int ptrHeaderTextAppearance = 2130969364;
        public static final int ptrHeaderTextColor = 2130969365;
        public static final int ptrListViewExtrasEnabled = 2130969366;
        public static final int ptrMode = 2130969367;
        public static final int ptrOverScroll = 2130969368;
        public static final int ptrPullDownLoadingLayout = 2130969369;
        public static final int ptrPullUpLoadingLayout = 2130969370;
        public static final int ptrRefreshableViewBackground = 2130969371;
        public static final int ptrRotateDrawableWhilePulling = 2130969372;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130969373;
        public static final int ptrShowIndicator = 2130969374;
        public static final int ptrSubHeaderTextAppearance = 2130969375;
        public static final int quickScaleEnabled = 2130969378;
        public static final int rHeight = 2130969379;
        public static final int rWidth = 2130969380;
        public static final int remove_animation_duration = 2130969394;
        public static final int remove_enabled = 2130969395;
        public static final int remove_mode = 2130969396;
        public static final int rightBottom_height = 2130969398;
        public static final int rightBottom_width = 2130969399;
        public static final int rightTop_height = 2130969400;
        public static final int rightTop_width = 2130969401;
        public static final int rpRoundColor = 2130969405;
        public static final int rpRoundProgressColor = 2130969406;
        public static final int rpRroundWidth = 2130969407;
        public static final int rpStyle = 2130969408;
        public static final int rpTextColor = 2130969409;
        public static final int scrollOffset = 2130969418;
        public static final int scroll_time = 2130969419;
        public static final int siIndicatorColor = 2130969443;
        public static final int siIndicatorColors = 2130969444;
        public static final int siRadiusMax = 2130969445;
        public static final int siRadiusMin = 2130969446;
        public static final int sl_cornerRadius = 2130969452;
        public static final int sl_dx = 2130969453;
        public static final int sl_dy = 2130969454;
        public static final int sl_inRealColor = 2130969455;
        public static final int sl_shadowColor = 2130969456;
        public static final int sl_shadowRadius = 2130969457;
        public static final int slide_shuffle_speed = 2130969458;
        public static final int sort_enabled = 2130969463;
        public static final int src = 2130969469;
        public static final int textIsDisplayable = 2130969568;
        public static final int textSize = 2130969570;
        public static final int tileBackgroundColor = 2130969587;
        public static final int title_background = 2130969604;
        public static final int title_height = 2130969605;
        public static final int title_textcolor = 2130969606;
        public static final int title_textsize = 2130969607;
        public static final int track_drag_sort = 2130969625;
        public static final int unSelectColor = 2130969635;
        public static final int use_default_controller = 2130969639;
        public static final int waveViewStyle;
        public static final int wheel_atmospheric = 2130969686;
        public static final int wheel_curtain = 2130969687;
        public static final int wheel_curtain_color = 2130969688;
        public static final int wheel_curved = 2130969689;
        public static final int wheel_cyclic = 2130969690;
        public static final int wheel_data = 2130969691;
        public static final int wheel_indicator = 2130969692;
        public static final int wheel_indicator_color = 2130969693;
        public static final int wheel_indicator_size = 2130969694;
        public static final int wheel_item_align = 2130969695;
        public static final int wheel_item_space = 2130969696;
        public static final int wheel_item_text_color = 2130969697;
        public static final int wheel_item_text_size = 2130969698;
        public static final int wheel_maximum_width_text = 2130969699;
        public static final int wheel_maximum_width_text_position = 2130969700;
        public static final int wheel_same_width = 2130969701;
        public static final int wheel_selected_item_position = 2130969702;
        public static final int wheel_selected_item_text_color = 2130969703;
        public static final int wheel_visible_item_count = 2130969704;
        public static final int x_coordinateName = 2130969722;
        public static final int y_coordinateName = 2130969724;
        public static final int zoomEnabled = 2130969728;

        static {
            autoScaleTextViewStyle = 2130968641;
            waveViewStyle = 2130969685;
        }

        private attr() {
        }
    }

    public static final class color {
        public static final int black_1b1b1b = 2131099687;
        public static final int black_1d1d1d;
        public static final int black_666666;
        public static final int black_999999;
        public static final int black_cccccc = 2131099742;
        public static final int black_dddddd = 2131099743;
        public static final int blue_508cee;
        public static final int color_d8d8d8 = 2131100236;
        public static final int default_shadow_color;
        public static final int grally_f4f4f4 = 2131100322;
        public static final int gray_e9e9e9 = 2131100351;
        public static final int normal_point = 2131100483;
        public static final int pickerview_bg_topbar = 2131100496;
        public static final int pickerview_timebtn_nor = 2131100497;
        public static final int pickerview_timebtn_pre = 2131100498;
        public static final int pickerview_topbar_title = 2131100499;
        public static final int pickerview_wheelview_textcolor_center;
        public static final int pickerview_wheelview_textcolor_divider;
        public static final int pickerview_wheelview_textcolor_out;
        public static final int selector_blue508cee_pressed_tran60 = 2131100593;
        public static final int shadow_color;
        public static final int transparent = 2131100659;
        public static final int v2_main_card_foreground_color;
        public static final int v2_main_card_foreground_color_press = 2131100666;
        public static final int white;
        public static final int widget_40_000000;
        public static final int widget_black_333333;
        public static final int widget_black_5_alpha = 2131100707;
        public static final int widget_black_666666;
        public static final int widget_blue_508cee;
        public static final int widget_color_ff508cee;
        public static final int widget_common_bg;

        static {
            black_1d1d1d = 2131099688;
            black_666666 = 2131099712;
            black_999999 = 2131099722;
            blue_508cee = 2131099776;
            default_shadow_color = 2131100246;
            pickerview_wheelview_textcolor_center = 2131100500;
            pickerview_wheelview_textcolor_divider = 2131100501;
            pickerview_wheelview_textcolor_out = 2131100502;
            shadow_color = 2131100594;
            v2_main_card_foreground_color = 2131100665;
            white = 2131100686;
            widget_40_000000 = 2131100705;
            widget_black_333333 = 2131100706;
            widget_black_666666 = 2131100708;
            widget_blue_508cee = 2131100709;
            widget_color_ff508cee = 2131100710;
            widget_common_bg = 2131100711;
        }

        private color() {
        }
    }

    public static final class id {
        public static final int FILL = 2131296268;
        public static final int STROKE = 2131296284;
        public static final int bannerContainer = 2131296378;
        public static final int bannerViewPager;
        public static final int banner_indicator;
        public static final int btnCancel;
        public static final int btnSubmit;
        public static final int btn_submit;
        public static final int center = 2131296492;
        public static final int center_crop = 2131296493;
        public static final int center_inside = 2131296495;
        public static final int clickRemove = 2131296516;
        public static final int content_container;
        public static final int dimView = 2131296574;
        public static final int fit_center = 2131296681;
        public static final int fit_end = 2131296682;
        public static final int fit_start = 2131296683;
        public static final int fit_xy = 2131296684;
        public static final int fl_inner;
        public static final int flingRemove = 2131296691;
        public static final int footerImageView = 2131296695;
        public static final int footerLayout = 2131296696;
        public static final int footer_lastpage_text;
        public static final int footer_loadmore_text;
        public static final int footer_progressbar;
        public static final int form_head_v_line;
        public static final int form_items;
        public static final int fragment_container = 2131296705;
        public static final int gridview;
        public static final int ib_back = 2131296743;
        public static final int id_banner_item_type;
        public static final int id_jimu_form_checkbox = 2131296758;
        public static final int id_jimu_form_radio;
        public static final int indicator_capture_guide;
        public static final int item_select;
        public static final int iv_close;
        public static final int jd_listview_footer_content;
        public static final int jd_listview_footer_hint_textview;
        public static final int jd_listview_footer_progressbar;
        public static final int jr_widget_srl_listview;
        public static final int jr_widget_srl_recyclerview;
        public static final int jr_widget_srl_scrollview;
        public static final int jrapp_widget_view_fake_status_bar;
        public static final int jrapp_widget_view_fake_translucent;
        public static final int left = 2131297210;
        public static final int listView;
        public static final int ll_checkbox_option;
        public static final int ll_form_container = 2131297241;
        public static final int ll_inner;
        public static final int ll_item_spinner = 2131297249;
        public static final int ll_timepicker = 2131297265;
        public static final int matrix = 2131297355;
        public static final int month;
        public static final int onDown = 2131297420;
        public static final int onLongPress = 2131297421;
        public static final int onMove = 2131297422;
        public static final int options1;
        public static final int options2;
        public static final int options3;
        public static final int optionspicker;
        public static final int outmost_container;
        public static final int popup_view_cont;
        public static final int ptrScrollView = 2131297465;
        public static final int pull_to_refresh_image;
        public static final int pull_to_refresh_progress;
        public static final int pull_to_refresh_sub_text;
        public static final int pull_to_refresh_text;
        public static final int pull_to_refresh_text1 = 2131297474;
        public static final int pull_to_refresh_text2 = 2131297475;
        public static final int rg_option;
        public static final int right = 2131297522;
        public static final int rl_form_footer;
        public static final int rl_form_header;
        public static final int scrollview;
        public static final int text_year = 2131297709;
        public static final int textview_key;
        public static final int tvTitle;
        public static final int tv_end_date;
        public static final int tv_item_label;
        public static final int tv_item_value;
        public static final int tv_limit_user;
        public static final int tv_status;
        public static final int tv_status_tips;
        public static final int tv_tab_strip;
        public static final int tv_title;
        public static final int txt_main_title;
        public static final int txt_main_title_line;
        public static final int view_buttom_line = 2131298418;
        public static final int view_top_line;
        public static final int viewpager;
        public static final int webview;
        public static final int wheel_date_picker_day = 2131298448;
        public static final int wheel_date_picker_day_tv = 2131298449;
        public static final int wheel_date_picker_month = 2131298450;
        public static final int wheel_date_picker_month_tv = 2131298451;
        public static final int wheel_date_picker_year = 2131298452;
        public static final int wheel_date_picker_year_tv = 2131298453;
        public static final int xview;
        public static final int xview_data = 2131298470;
        public static final int xview_shape;
        public static final int xview_url;
        public static final int year;

        static {
            bannerViewPager = 2131296381;
            banner_indicator = 2131296383;
            btnCancel = 2131296413;
            btnSubmit = 2131296414;
            btn_submit = 2131296451;
            content_container = 2131296534;
            fl_inner = 2131296687;
            footer_lastpage_text = 2131296697;
            footer_loadmore_text = 2131296698;
            footer_progressbar = 2131296699;
            form_head_v_line = 2131296703;
            form_items = 2131296704;
            gridview = 2131296719;
            id_banner_item_type = 2131296757;
            id_jimu_form_radio = 2131296759;
            indicator_capture_guide = 2131296787;
            item_select = 2131296795;
            iv_close = 2131296812;
            jd_listview_footer_content = 2131296937;
            jd_listview_footer_hint_textview = 2131296938;
            jd_listview_footer_progressbar = 2131296939;
            jr_widget_srl_listview = 2131296949;
            jr_widget_srl_recyclerview = 2131296950;
            jr_widget_srl_scrollview = 2131296951;
            jrapp_widget_view_fake_status_bar = 2131296952;
            jrapp_widget_view_fake_translucent = 2131296953;
            listView = 2131297223;
            ll_checkbox_option = 2131297232;
            ll_inner = 2131297246;
            month = 2131297361;
            options1 = 2131297423;
            options2 = 2131297424;
            options3 = 2131297425;
            optionspicker = 2131297426;
            outmost_container = 2131297428;
            popup_view_cont = 2131297453;
            pull_to_refresh_image = 2131297470;
            pull_to_refresh_progress = 2131297471;
            pull_to_refresh_sub_text = 2131297472;
            pull_to_refresh_text = 2131297473;
            rg_option = 2131297519;
            rl_form_footer = 2131297534;
            rl_form_header = 2131297535;
            scrollview = 2131297572;
            textview_key = 2131297716;
            tvTitle = 2131297769;
            tv_end_date = 2131297864;
            tv_item_label = 2131297976;
            tv_item_value = 2131297992;
            tv_limit_user = 2131298037;
            tv_status = 2131298208;
            tv_status_tips = 2131298209;
            tv_tab_strip = 2131298260;
            tv_title = 2131298292;
            txt_main_title = 2131298337;
            txt_main_title_line = 2131298338;
            view_top_line = 2131298427;
            viewpager = 2131298433;
            webview = 2131298447;
            xview = 2131298469;
            xview_shape = 2131298471;
            xview_url = 2131298472;
            year = 2131298473;
        }

        private id() {
        }
    }

    public static final class style {
        public static final int TranslucentTheme = 2131821167;
        public static final int Translucent_FullScreen_Theme = 2131821168;
        public static final int Xview_Dialog;

        static {
            Xview_Dialog = 2131821356;
        }

        private style() {
        }
    }

    public static final class dimen {
        public static final int WheelIndicatorSize = 2131165184;
        public static final int WheelItemSpace = 2131165185;
        public static final int WheelItemTextSize = 2131165186;
        public static final int WheelMargins = 2131165187;
        public static final int common_left_padding_48px = 2131165358;
        public static final int default_corner_radius;
        public static final int default_shadow_radius;
        public static final int finance_detail_width_size;
        public static final int header_footer_left_right_padding = 2131165440;
        public static final int header_footer_top_bottom_padding = 2131165441;
        public static final int indicator_corner_radius = 2131165452;
        public static final int indicator_internal_padding;
        public static final int indicator_right_padding;
        public static final int jimu_detail_inner_topbottom_space = 2131165497;
        public static final int jimu_form_compound_btn;
        public static final int pickerview_textsize;
        public static final int si_default_radius_max;
        public static final int si_default_radius_min;
        public static final int si_default_text_size = 2131165723;
        public static final int total_earning_normal_divider;
        public static final int widget_gesture_width_size;
        public static final int widget_padding_small;
        public static final int widget_switcher_width;

        static {
            default_corner_radius = 2131165378;
            default_shadow_radius = 2131165380;
            finance_detail_width_size = 2131165437;
            indicator_internal_padding = 2131165453;
            indicator_right_padding = 2131165454;
            jimu_form_compound_btn = 2131165498;
            pickerview_textsize = 2131165702;
            si_default_radius_max = 2131165721;
            si_default_radius_min = 2131165722;
            total_earning_normal_divider = 2131165777;
            widget_gesture_width_size = 2131165778;
            widget_padding_small = 2131165779;
            widget_switcher_width = 2131165780;
        }

        private dimen() {
        }
    }

    public static final class string {
        public static final int Day = 2131755008;
        public static final int Month = 2131755009;
        public static final int Year = 2131755010;
        public static final int app_name = 2131755042;
        public static final int jd_listview_footer_hint_normal;
        public static final int jd_listview_footer_hint_ready;
        public static final int jd_listview_header_hint_loading = 2131755150;
        public static final int jd_listview_header_hint_normal = 2131755151;
        public static final int jd_listview_header_hint_ready = 2131755152;
        public static final int jd_listview_header_last_time = 2131755153;
        public static final int pull_to_refresh_from_bottom_pull_label;
        public static final int pull_to_refresh_from_bottom_refreshing_label;
        public static final int pull_to_refresh_from_bottom_release_label;
        public static final int pull_to_refresh_pull_label;
        public static final int pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_release_label;
        public static final int pull_to_refresh_tap_label = 2131755273;

        static {
            jd_listview_footer_hint_normal = 2131755148;
            jd_listview_footer_hint_ready = 2131755149;
            pull_to_refresh_from_bottom_pull_label = 2131755267;
            pull_to_refresh_from_bottom_refreshing_label = 2131755268;
            pull_to_refresh_from_bottom_release_label = 2131755269;
            pull_to_refresh_pull_label = 2131755270;
            pull_to_refresh_refreshing_label = 2131755271;
            pull_to_refresh_release_label = 2131755272;
        }

        private string() {
        }
    }

    public static final class anim {
        public static final int anim_translate_bottom_in;
        public static final int anim_translate_bottom_out;
        public static final int view_pull_refresh_slide_in_from_bottom;
        public static final int view_pull_refresh_slide_in_from_top;
        public static final int view_pull_refresh_slide_out_to_bottom;
        public static final int view_pull_refresh_slide_out_to_top;
        public static final int view_pull_to_refreshing_progress_bar = 2130772063;
        public static final int zoom_dialog_enter;
        public static final int zoom_dialog_exit;

        static {
            anim_translate_bottom_in = 2130771986;
            anim_translate_bottom_out = 2130771987;
            view_pull_refresh_slide_in_from_bottom = 2130772059;
            view_pull_refresh_slide_in_from_top = 2130772060;
            view_pull_refresh_slide_out_to_bottom = 2130772061;
            view_pull_refresh_slide_out_to_top = 2130772062;
            zoom_dialog_enter = 2130772064;
            zoom_dialog_exit = 2130772065;
        }

        private anim() {
        }
    }

    public static final class raw {
        public static final int rustle;
        public static final int tinkle;

        static {
            rustle = 2131689473;
            tinkle = 2131689475;
        }

        private raw() {
        }
    }

    public static final class styleable {
        public static final int AutoScaleTextView_minTextSize;
        public static final int Banner_banner_default_image = 0;
        public static final int Banner_banner_layout = 1;
        public static final int Banner_delay_time;
        public static final int Banner_image_scale_type;
        public static final int Banner_indicator_drawable_selected = 4;
        public static final int Banner_indicator_drawable_unselected = 5;
        public static final int Banner_indicator_height = 6;
        public static final int Banner_indicator_margin = 7;
        public static final int Banner_indicator_width = 8;
        public static final int Banner_is_auto_play;
        public static final int Banner_scroll_time = 10;
        public static final int Banner_title_background;
        public static final int Banner_title_height;
        public static final int Banner_title_textcolor;
        public static final int Banner_title_textsize;
        public static final int DragSortListView_click_remove_id;
        public static final int DragSortListView_collapsed_height;
        public static final int DragSortListView_drag_enabled;
        public static final int DragSortListView_drag_handle_id;
        public static final int DragSortListView_drag_scroll_start;
        public static final int DragSortListView_drag_start_mode;
        public static final int DragSortListView_drop_animation_duration;
        public static final int DragSortListView_fling_handle_id;
        public static final int DragSortListView_float_alpha;
        public static final int DragSortListView_float_background_color;
        public static final int DragSortListView_max_drag_scroll_speed;
        public static final int DragSortListView_remove_animation_duration;
        public static final int DragSortListView_remove_enabled;
        public static final int DragSortListView_remove_mode;
        public static final int DragSortListView_slide_shuffle_speed;
        public static final int DragSortListView_sort_enabled;
        public static final int DragSortListView_track_drag_sort;
        public static final int DragSortListView_use_default_controller;
        public static final int FormTextView_jimu_form_key;
        public static final int FormTextView_jimu_form_value;
        public static final int HorizontalListView_android_divider;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth;
        public static final int MarqueeManualView_marqueePause;
        public static final int MarqueeManualView_marqueeSpeed;
        public static final int MarqueeManualView_marqueeText;
        public static final int MarqueeManualView_marqueeTextColor;
        public static final int MarqueeManualView_marqueeTextSize;
        public static final int PagerSlidingIndicator_indicatorColor;
        public static final int PagerSlidingIndicator_scrollOffset;
        public static final int PagerSlidingIndicator_unSelectColor;
        public static final int PagerSlidingTabStrip_pstsDividerColor;
        public static final int PagerSlidingTabStrip_pstsDividerPadding;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight;
        public static final int PagerSlidingTabStrip_pstsScrollOffset;
        public static final int PagerSlidingTabStrip_pstsShouldExpand;
        public static final int PagerSlidingTabStrip_pstsTabBackground;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight;
        public static final int PagerSlidingTabStrip_pstsTabSelectedTextColor;
        public static final int PagerSlidingTabStrip_pstsTabTextSize;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight;
        public static final int PopHintEditText_hintColor;
        public static final int PopHintEditText_hintGravity;
        public static final int PopHintEditText_hintHeight;
        public static final int PopHintEditText_hintMarginTop;
        public static final int PopHintEditText_hintSize;
        public static final int PopHintEditText_isSingleOrTop;
        public static final int PullToRefresh_ptrAdapterViewBackground;
        public static final int PullToRefresh_ptrAnimationStyle;
        public static final int PullToRefresh_ptrDrawable;
        public static final int PullToRefresh_ptrDrawableBottom;
        public static final int PullToRefresh_ptrDrawableEnd;
        public static final int PullToRefresh_ptrDrawableStart;
        public static final int PullToRefresh_ptrDrawableTop;
        public static final int PullToRefresh_ptrHeaderBackground;
        public static final int PullToRefresh_ptrHeaderSubTextColor;
        public static final int PullToRefresh_ptrHeaderTextAppearance;
        public static final int PullToRefresh_ptrHeaderTextColor;
        public static final int PullToRefresh_ptrListViewExtrasEnabled;
        public static final int PullToRefresh_ptrMode;
        public static final int PullToRefresh_ptrOverScroll;
        public static final int PullToRefresh_ptrPullDownLoadingLayout;
        public static final int PullToRefresh_ptrPullUpLoadingLayout;
        public static final int PullToRefresh_ptrRefreshableViewBackground;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled;
        public static final int PullToRefresh_ptrShowIndicator;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance;
        public static final int RoundAngleImageView_rHeight;
        public static final int RoundAngleImageView_rWidth;
        public static final int RoundAngleManualImageView_croner_color;
        public static final int RoundAngleManualImageView_leftBottom_width;
        public static final int RoundAngleManualImageView_leftTop_height;
        public static final int RoundAngleManualImageView_leftTop_width;
        public static final int RoundAngleManualImageView_leftbottom_height;
        public static final int RoundAngleManualImageView_rightBottom_height;
        public static final int RoundAngleManualImageView_rightBottom_width;
        public static final int RoundAngleManualImageView_rightTop_height;
        public static final int RoundAngleManualImageView_rightTop_width;
        public static final int RoundProgressBar_max;
        public static final int RoundProgressBar_rpRoundColor;
        public static final int RoundProgressBar_rpRoundProgressColor;
        public static final int RoundProgressBar_rpRroundWidth;
        public static final int RoundProgressBar_rpStyle = 4;
        public static final int RoundProgressBar_rpTextColor = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 7;
        public static final int ShadowLayout_sl_cornerRadius;
        public static final int ShadowLayout_sl_dx;
        public static final int ShadowLayout_sl_dy;
        public static final int ShadowLayout_sl_inRealColor;
        public static final int ShadowLayout_sl_shadowColor;
        public static final int ShadowLayout_sl_shadowRadius;
        public static final int SoundTextView_playSound = 0;
        public static final int SpringIndicator_siIndicatorColor;
        public static final int SpringIndicator_siIndicatorColors;
        public static final int SpringIndicator_siRadiusMax;
        public static final int SpringIndicator_siRadiusMin;
        public static final int StraightLineView_axisTextSize = 0;
        public static final int StraightLineView_degreeScaleTextSize = 1;
        public static final int StraightLineView_x_coordinateName = 2;
        public static final int StraightLineView_y_coordinateName = 3;
        public static final int SubsamplingScaleImageView_assetName;
        public static final int SubsamplingScaleImageView_panEnabled;
        public static final int SubsamplingScaleImageView_quickScaleEnabled;
        public static final int SubsamplingScaleImageView_src;
        public static final int SubsamplingScaleImageView_tileBackgroundColor;
        public static final int SubsamplingScaleImageView_zoomEnabled;
        public static final int Themes_waveViewStyle = 0;
        public static final int WaveView_above_wave_color;
        public static final int WaveView_blow_wave_color;
        public static final int WaveView_progress;
        public static final int WheelPicker_wheel_atmospheric = 0;
        public static final int WheelPicker_wheel_curtain = 1;
        public static final int WheelPicker_wheel_curtain_color = 2;
        public static final int WheelPicker_wheel_curved = 3;
        public static final int WheelPicker_wheel_cyclic = 4;
        public static final int WheelPicker_wheel_data = 5;
        public static final int WheelPicker_wheel_indicator = 6;
        public static final int WheelPicker_wheel_indicator_color = 7;
        public static final int WheelPicker_wheel_indicator_size = 8;
        public static final int WheelPicker_wheel_item_align = 9;
        public static final int WheelPicker_wheel_item_space = 10;
        public static final int WheelPicker_wheel_item_text_color = 11;
        public static final int WheelPicker_wheel_item_text_size = 12;
        public static final int WheelPicker_wheel_maximum_width_text = 13;
        public static final int WheelPicker_wheel_maximum_width_text_position = 14;
        public static final int WheelPicker_wheel_same_width = 15;
        public static final int WheelPicker_wheel_selected_item_position = 16;
        public static final int WheelPicker_wheel_selected_item_text_color = 17;
        public static final int WheelPicker_wheel_visible_item_count = 18;
        public static final int pickerview_pickerview_dividerColor;
        public static final int pickerview_pickerview_gravity;
        public static final int pickerview_pickerview_textColorCenter;
        public static final int pickerview_pickerview_textColorOut;
        public static final int pickerview_pickerview_textSize;
        public static final int pickerview_wheelview_dividerColor = 5;
        public static final int pickerview_wheelview_gravity = 6;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 7;
        public static final int pickerview_wheelview_textColorCenter = 8;
        public static final int pickerview_wheelview_textColorOut = 9;
        public static final int pickerview_wheelview_textSize = 10;
        public static final int[] AutoScaleTextView;
        public static final int[] Banner;
        public static final int[] DragSortListView;
        public static final int[] FormTextView;
        public static final int[] HorizontalListView;
        public static final int[] MarqueeManualView;
        public static final int[] PagerSlidingIndicator;
        public static final int[] PagerSlidingTabStrip;
        public static final int[] PopHintEditText;
        public static final int[] PullToRefresh;
        public static final int[] RoundAngleImageView;
        public static final int[] RoundAngleManualImageView;
        public static final int[] RoundProgressBar;
        public static final int[] ShadowLayout;
        public static final int[] SoundTextView;
        public static final int[] SpringIndicator;
        public static final int[] StraightLineView;
        public static final int[] SubsamplingScaleImageView;
        public static final int[] Themes;
        public static final int[] WaveView;
        public static final int[] WheelPicker;
        public static final int[] pickerview;

        static {
            AutoScaleTextView_minTextSize = 0;
            Banner_delay_time = 2;
            Banner_image_scale_type = 3;
            Banner_is_auto_play = 9;
            Banner_title_background = 11;
            Banner_title_height = 12;
            Banner_title_textcolor = 13;
            Banner_title_textsize = 14;
            DragSortListView_click_remove_id = 0;
            DragSortListView_collapsed_height = 1;
            DragSortListView_drag_enabled = 2;
            DragSortListView_drag_handle_id = 3;
            DragSortListView_drag_scroll_start = 4;
            DragSortListView_drag_start_mode = 5;
            DragSortListView_drop_animation_duration = 6;
            DragSortListView_fling_handle_id = 7;
            DragSortListView_float_alpha = 8;
            DragSortListView_float_background_color = 9;
            DragSortListView_max_drag_scroll_speed = 10;
            DragSortListView_remove_animation_duration = 11;
            DragSortListView_remove_enabled = 12;
            DragSortListView_remove_mode = 13;
            DragSortListView_slide_shuffle_speed = 14;
            DragSortListView_sort_enabled = 15;
            DragSortListView_track_drag_sort = 16;
            DragSortListView_use_default_controller = 17;
            FormTextView_jimu_form_key = 0;
            FormTextView_jimu_form_value = 1;
            HorizontalListView_android_divider = 1;
            HorizontalListView_dividerWidth = 3;
            MarqueeManualView_marqueePause = 0;
            MarqueeManualView_marqueeSpeed = 1;
            MarqueeManualView_marqueeText = 2;
            MarqueeManualView_marqueeTextColor = 3;
            MarqueeManualView_marqueeTextSize = 4;
            PagerSlidingIndicator_indicatorColor = 0;
            PagerSlidingIndicator_scrollOffset = 1;
            PagerSlidingIndicator_unSelectColor = 2;
            PagerSlidingTabStrip_pstsDividerColor = 0;
            PagerSlidingTabStrip_pstsDividerPadding = 1;
            PagerSlidingTabStrip_pstsIndicatorColor = 2;
            PagerSlidingTabStrip_pstsIndicatorHeight = 3;
            PagerSlidingTabStrip_pstsScrollOffset = 4;
            PagerSlidingTabStrip_pstsShouldExpand = 5;
            PagerSlidingTabStrip_pstsTabBackground = 6;
            PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
            PagerSlidingTabStrip_pstsTabSelectedTextColor = 8;
            PagerSlidingTabStrip_pstsTabTextSize = 9;
            PagerSlidingTabStrip_pstsTextAllCaps = 10;
            PagerSlidingTabStrip_pstsUnderlineColor = 11;
            PagerSlidingTabStrip_pstsUnderlineHeight = 12;
            PopHintEditText_hintColor = 0;
            PopHintEditText_hintGravity = 1;
            PopHintEditText_hintHeight = 2;
            PopHintEditText_hintMarginTop = 3;
            PopHintEditText_hintSize = 4;
            PopHintEditText_isSingleOrTop = 5;
            PullToRefresh_ptrAdapterViewBackground = 0;
            PullToRefresh_ptrAnimationStyle = 1;
            PullToRefresh_ptrDrawable = 2;
            PullToRefresh_ptrDrawableBottom = 3;
            PullToRefresh_ptrDrawableEnd = 4;
            PullToRefresh_ptrDrawableStart = 5;
            PullToRefresh_ptrDrawableTop = 6;
            PullToRefresh_ptrHeaderBackground = 7;
            PullToRefresh_ptrHeaderSubTextColor = 8;
            PullToRefresh_ptrHeaderTextAppearance = 9;
            PullToRefresh_ptrHeaderTextColor = 10;
            PullToRefresh_ptrListViewExtrasEnabled = 11;
            PullToRefresh_ptrMode = 12;
            PullToRefresh_ptrOverScroll = 13;
            PullToRefresh_ptrPullDownLoadingLayout = 14;
            PullToRefresh_ptrPullUpLoadingLayout = 15;
            PullToRefresh_ptrRefreshableViewBackground = 16;
            PullToRefresh_ptrRotateDrawableWhilePulling = 17;
            PullToRefresh_ptrScrollingWhileRefreshingEnabled = 18;
            PullToRefresh_ptrShowIndicator = 19;
            PullToRefresh_ptrSubHeaderTextAppearance = 20;
            RoundAngleImageView_rHeight = 0;
            RoundAngleImageView_rWidth = 1;
            RoundAngleManualImageView_croner_color = 0;
            RoundAngleManualImageView_leftBottom_width = 1;
            RoundAngleManualImageView_leftTop_height = 2;
            RoundAngleManualImageView_leftTop_width = 3;
            RoundAngleManualImageView_leftbottom_height = 4;
            RoundAngleManualImageView_rightBottom_height = 5;
            RoundAngleManualImageView_rightBottom_width = 6;
            RoundAngleManualImageView_rightTop_height = 7;
            RoundAngleManualImageView_rightTop_width = 8;
            RoundProgressBar_max = 0;
            RoundProgressBar_rpRoundColor = 1;
            RoundProgressBar_rpRoundProgressColor = 2;
            RoundProgressBar_rpRroundWidth = 3;
            ShadowLayout_sl_cornerRadius = 0;
            ShadowLayout_sl_dx = 1;
            ShadowLayout_sl_dy = 2;
            ShadowLayout_sl_inRealColor = 3;
            ShadowLayout_sl_shadowColor = 4;
            ShadowLayout_sl_shadowRadius = 5;
            SpringIndicator_siIndicatorColor = 0;
            SpringIndicator_siIndicatorColors = 1;
            SpringIndicator_siRadiusMax = 2;
            SpringIndicator_siRadiusMin = 3;
            SubsamplingScaleImageView_assetName = 0;
            SubsamplingScaleImageView_panEnabled = 1;
            SubsamplingScaleImageView_quickScaleEnabled = 2;
            SubsamplingScaleImageView_src = 3;
            SubsamplingScaleImageView_tileBackgroundColor = 4;
            SubsamplingScaleImageView_zoomEnabled = 5;
            WaveView_above_wave_color = 0;
            WaveView_blow_wave_color = 1;
            WaveView_progress = 2;
            pickerview_pickerview_dividerColor = 0;
            pickerview_pickerview_gravity = 1;
            pickerview_pickerview_textColorCenter = 2;
            pickerview_pickerview_textColorOut = 3;
            pickerview_pickerview_textSize = 4;
            AutoScaleTextView = new int[]{2130969259};
            Banner = new int[]{2130968663, 2130968664, 2130968873, 2130969045, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969068, 2130969419, 2130969604, 2130969605, 2130969606, 2130969607};
            DragSortListView = new int[]{2130968773, 2130968788, 2130968893, 2130968894, 2130968895, 2130968896, 2130968917, 2130968968, 2130968969, 2130968970, 2130969253, 2130969394, 2130969395, 2130969396, 2130969458, 2130969463, 2130969625, 2130969639};
            FormTextView = new int[]{2130969093, 2130969094};
            HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130968889};
            MarqueeManualView = new int[]{2130969216, 2130969217, 2130969218, 2130969219, 2130969220};
            PagerSlidingIndicator = new int[]{2130969047, 2130969418, 2130969635};
            PagerSlidingTabStrip = new int[]{2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354};
            PopHintEditText = new int[]{2130969022, 2130969024, 2130969025, 2130969026, 2130969027, 2130969067};
            PullToRefresh = new int[]{2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375};
            RoundAngleImageView = new int[]{2130969379, 2130969380};
            RoundAngleManualImageView = new int[]{2130968851, 2130969177, 2130969178, 2130969179, 2130969180, 2130969398, 2130969399, 2130969400, 2130969401};
            RoundProgressBar = new int[]{2130969241, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969568, 2130969570};
            ShadowLayout = new int[]{2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457};
            SoundTextView = new int[]{2130969326};
            SpringIndicator = new int[]{2130969443, 2130969444, 2130969445, 2130969446};
            StraightLineView = new int[]{2130968648, 2130968872, 2130969722, 2130969724};
            SubsamplingScaleImageView = new int[]{2130968638, 2130969300, 2130969378, 2130969469, 2130969587, 2130969728};
            Themes = new int[]{2130969685};
            WaveView = new int[]{2130968579, 2130968680, 2130969339};
            WheelPicker = new int[]{2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704};
            pickerview = new int[]{2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710};
        }

        private styleable() {
        }
    }
}
