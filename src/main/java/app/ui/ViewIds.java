/*
 * Holds a flat table of public int constants, one per named identifier, with no methods and no
 * instance state. Most fields are compile-time constants that get their value at declaration. The
 * rest are blank finals, which the static block at the end assigns when the class is initialized.
 * Across all 597 fields the values rise by one in declaration order, from 2131296256 to
 * 2131296852, so every field has its own value and each blank final fills the slot between its
 * neighbours. Callers only read the fields, and nothing changes after initialization.
 */
package app.ui;

/**
 * The class is final and has only static members, so it cannot be extended and its fields are read
 * through the class name. No instance carries any data.
 */
public final class ViewIds {
    /**
     * This is the first and lowest value in the table. Each later field equals this value plus its
     * position, so CTRL on the next line is 2131296256 + 1 = 2131296257.
     */
    public static final int ALT = 2131296256;
    public static final int CTRL = 2131296257;
    /**
     * Java names are case-sensitive, so Content here (2131296258) and content further down
     * (2131296356) are two separate fields with separate values. Writing the wrong case reads the
     * other field without any error.
     */
    public static final int Content = 2131296258;
    public static final int FUNCTION = 2131296259;
    public static final int IconOnLeft = 2131296260;
    public static final int IconOnRight = 2131296261;
    public static final int ImageOnly = 2131296262;
    public static final int META = 2131296263;
    public static final int SHIFT = 2131296264;
    public static final int SYM = 2131296265;
    /**
     * The same case rule applies as for Content: Title (2131296266) and title (2131296761) are
     * distinct fields.
     */
    public static final int Title = 2131296266;
    /**
     * The action_ fields run contiguously from this one, at 2131296267, to action_text at
     * 2131296288. actions and activated follow at 2131296289 and 2131296290.
     */
    public static final int action0 = 2131296267;
    public static final int actionIcon = 2131296268;
    /**
     * action_bar and the six action_bar_ fields after it are consecutive constants, 2131296269 to
     * 2131296275, so each can be a switch case label.
     */
    public static final int action_bar = 2131296269;
    public static final int action_bar_activity_content = 2131296270;
    public static final int action_bar_container = 2131296271;
    public static final int action_bar_root = 2131296272;
    public static final int action_bar_spinner = 2131296273;
    public static final int action_bar_subtitle = 2131296274;
    public static final int action_bar_title = 2131296275;
    public static final int action_container = 2131296276;
    public static final int action_context_bar = 2131296277;
    public static final int action_divider = 2131296278;
    public static final int action_fragment = 2131296279;
    public static final int action_fragment_background = 2131296280;
    public static final int action_fragment_root = 2131296281;
    public static final int action_image = 2131296282;
    public static final int action_menu_divider = 2131296283;
    public static final int action_menu_presenter = 2131296284;
    public static final int action_mode_bar = 2131296285;
    public static final int action_mode_bar_stub = 2131296286;
    public static final int action_mode_close_button = 2131296287;
    public static final int action_text = 2131296288;
    public static final int actions = 2131296289;
    public static final int activated = 2131296290;
    /**
     * This is the first blank final. It has no initializer, so it is not a compile-time constant
     * and gets its value, 2131296291, only in the static block. As a result it cannot be a switch
     * case label, and its value is not inlined into other classes when they compile. Reading it
     * triggers initialization of this class.
     */
    public static final int active_code_app_logo;
    public static final int active_code_confirm;
    public static final int active_code_editor;
    /**
     * This field has a constant initializer again. Its value, 2131296294, comes right after the
     * three active_code_ blank finals, which hold 2131296291 to 2131296293.
     */
    public static final int activity_chooser_view_content = 2131296294;
    /**
     * The actor_ fields mix both kinds: actor_background_image and actor_scroll_view are
     * constants, and the other nine are blank finals. Their values still interleave in declaration
     * order, for example actor_app_logo 2131296295, then actor_background_image 2131296296, then
     * actor_bottom_tips 2131296297.
     */
    public static final int actor_app_logo;
    public static final int actor_background_image = 2131296296;
    public static final int actor_bottom_tips;
    public static final int actor_description;
    public static final int actor_hidden_focus;
    public static final int actor_image;
    public static final int actor_info_panel;
    public static final int actor_name;
    public static final int actor_post_linear;
    /**
     * This constant, at 2131296304, sits between actor_post_linear (2131296303) and actor_top_tips
     * (2131296305), both of which are set in the static block.
     */
    public static final int actor_scroll_view = 2131296304;
    public static final int actor_top_tips;
    /**
     * All four ad_ fields are blank finals, holding 2131296306 to 2131296309 once the static block
     * has run. A switch cannot use them as case labels, so any branch on them needs explicit
     * comparisons.
     */
    public static final int ad_image;
    public static final int ad_movie;
    public static final int ad_skip_tips;
    public static final int ad_skip_tips_frame;
    /**
     * Constants resume here with 2131296310, the value just after ad_skip_tips_frame.
     */
    public static final int add = 2131296310;
    public static final int agentweb_webview_id = 2131296311;
    public static final int alertTitle = 2131296312;
    public static final int all = 2131296313;
    public static final int always = 2131296314;
    public static final int async = 2131296315;
    public static final int auto = 2131296316;
    public static final int background = 2131296317;
    public static final int background_container = 2131296318;
    public static final int background_imagein = 2131296319;
    public static final int background_imageout = 2131296320;
    /**
     * bar1, bar2 and bar3 are consecutive constants, 2131296321 to 2131296323, so their numeric
     * order matches their suffix order.
     */
    public static final int bar1 = 2131296321;
    public static final int bar2 = 2131296322;
    public static final int bar3 = 2131296323;
    public static final int base_header_icon = 2131296324;
    public static final int base_header_title = 2131296325;
    public static final int beginning = 2131296326;
    public static final int blocking = 2131296327;
    public static final int bottom = 2131296328;
    public static final int bottom_spacer = 2131296329;
    public static final int browse_container_dock = 2131296330;
    public static final int browse_dummy = 2131296331;
    public static final int browse_frame = 2131296332;
    public static final int browse_grid = 2131296333;
    public static final int browse_grid_dock = 2131296334;
    public static final int browse_headers = 2131296335;
    public static final int browse_headers_dock = 2131296336;
    public static final int browse_headers_root = 2131296337;
    public static final int browse_title_group = 2131296338;
    public static final int button = 2131296339;
    public static final int buttonPanel = 2131296340;
    public static final int button_start = 2131296341;
    public static final int cancel_action = 2131296342;
    public static final int center = 2131296343;
    public static final int centerCrop = 2131296344;
    public static final int centerInside = 2131296345;
    public static final int center_horizontal = 2131296346;
    public static final int center_vertical = 2131296347;
    public static final int checkbox = 2131296348;
    public static final int chronometer = 2131296349;
    public static final int clip_horizontal = 2131296350;
    public static final int clip_vertical = 2131296351;
    public static final int collapseActionView = 2131296352;
    public static final int column = 2131296353;
    public static final int container = 2131296354;
    public static final int container_list = 2131296355;
    /**
     * This is the lower-case counterpart of Content, with its own value of 2131296356. The
     * content_ fields that follow run up to content_text at 2131296361.
     */
    public static final int content = 2131296356;
    public static final int contentPanel = 2131296357;
    public static final int content_container = 2131296358;
    public static final int content_fragment = 2131296359;
    public static final int content_frame = 2131296360;
    public static final int content_text = 2131296361;
    public static final int control_bar = 2131296362;
    public static final int controls_card = 2131296363;
    public static final int controls_card_right_panel = 2131296364;
    public static final int controls_container = 2131296365;
    public static final int controls_dock = 2131296366;
    public static final int coordinator = 2131296367;
    public static final int current_time = 2131296368;
    public static final int custom = 2131296369;
    public static final int customPanel = 2131296370;
    public static final int decor_content_parent = 2131296371;
    public static final int default_activity_button = 2131296372;
    public static final int description = 2131296373;
    public static final int description_dock = 2131296374;
    public static final int design_bottom_sheet = 2131296375;
    public static final int design_menu_item_action_area = 2131296376;
    public static final int design_menu_item_action_area_stub = 2131296377;
    public static final int design_menu_item_text = 2131296378;
    public static final int design_navigation_view = 2131296379;
    /**
     * The detail_header_ fields form a block of twenty values, 2131296380 to 2131296399. All are
     * blank finals except detail_header_image_tips_text and the two detail_header_linear_ fields,
     * which are constants at 2131296389 to 2131296391.
     */
    public static final int detail_header_ad;
    public static final int detail_header_app_logo;
    public static final int detail_header_favor_button;
    public static final int detail_header_favor_button_img;
    public static final int detail_header_favor_button_text;
    public static final int detail_header_flag_linear;
    public static final int detail_header_fullscreen_button;
    public static final int detail_header_image;
    /**
     * This blank final (2131296388) sits directly before the constant
     * detail_header_image_tips_text (2131296389), even though their names share a prefix.
     */
    public static final int detail_header_image_tips;
    public static final int detail_header_image_tips_text = 2131296389;
    public static final int detail_header_linear_1 = 2131296390;
    public static final int detail_header_linear_2 = 2131296391;
    public static final int detail_header_movie_description;
    public static final int detail_header_movie_score;
    public static final int detail_header_movie_title;
    public static final int detail_header_movie_type;
    public static final int detail_header_movie_type_seprator;
    public static final int detail_header_movie_year;
    public static final int detail_header_movie_year_seprator;
    public static final int detail_header_vip_button;
    /**
     * detail_root is a blank final at 2131296400. It is a different field from details_root
     * further down, which is a constant at 2131296410.
     */
    public static final int detail_root;
    /**
     * The details_ fields are all constants, running contiguously from 2131296401 to
     * details_rows_dock at 2131296411.
     */
    public static final int details_background_view = 2131296401;
    public static final int details_fragment_root = 2131296402;
    public static final int details_frame = 2131296403;
    public static final int details_overview = 2131296404;
    public static final int details_overview_actions = 2131296405;
    public static final int details_overview_actions_background = 2131296406;
    public static final int details_overview_description = 2131296407;
    public static final int details_overview_image = 2131296408;
    public static final int details_overview_right_panel = 2131296409;
    public static final int details_root = 2131296410;
    public static final int details_rows_dock = 2131296411;
    public static final int disableHome = 2131296412;
    public static final int dummy = 2131296413;
    public static final int edit_query = 2131296414;
    public static final int end = 2131296415;
    public static final int end_padder = 2131296416;
    public static final int enterAlways = 2131296417;
    public static final int enterAlwaysCollapsed = 2131296418;
    public static final int error_frame = 2131296419;
    /**
     * This is the only blank final among the error_ and exo_ fields. error_frame just above is a
     * constant at 2131296419, and this field gets 2131296420 in the static block.
     */
    public static final int error_text;
    public static final int exitUntilCollapsed = 2131296421;
    /**
     * The exo_ fields are all constants, contiguous from 2131296422 to exo_track_selection_view at
     * 2131296442, so each can be a switch case label.
     */
    public static final int exo_artwork = 2131296422;
    public static final int exo_buffering = 2131296423;
    public static final int exo_content_frame = 2131296424;
    public static final int exo_controller = 2131296425;
    public static final int exo_controller_placeholder = 2131296426;
    public static final int exo_duration = 2131296427;
    public static final int exo_error_message = 2131296428;
    public static final int exo_ffwd = 2131296429;
    public static final int exo_next = 2131296430;
    public static final int exo_overlay = 2131296431;
    public static final int exo_pause = 2131296432;
    public static final int exo_play = 2131296433;
    public static final int exo_position = 2131296434;
    public static final int exo_prev = 2131296435;
    public static final int exo_progress = 2131296436;
    public static final int exo_repeat_toggle = 2131296437;
    public static final int exo_rew = 2131296438;
    public static final int exo_shuffle = 2131296439;
    public static final int exo_shutter = 2131296440;
    public static final int exo_subtitles = 2131296441;
    public static final int exo_track_selection_view = 2131296442;
    public static final int expand_activities_button = 2131296443;
    public static final int expanded_menu = 2131296444;
    public static final int extra = 2131296445;
    public static final int extra_badge = 2131296446;
    public static final int fade_out_edge = 2131296447;
    /**
     * This blank final is set to 2131296448 in the static block, between the constants
     * fade_out_edge (2131296447) and fill (2131296449).
     */
    public static final int feed_back_button;
    public static final int fill = 2131296449;
    public static final int fill_horizontal = 2131296450;
    public static final int fill_vertical = 2131296451;
    public static final int filled = 2131296452;
    public static final int fit = 2131296453;
    public static final int fitBottomStart = 2131296454;
    public static final int fitCenter = 2131296455;
    public static final int fitEnd = 2131296456;
    public static final int fitStart = 2131296457;
    public static final int fitXY = 2131296458;
    public static final int fixed = 2131296459;
    public static final int fixed_height = 2131296460;
    public static final int fixed_width = 2131296461;
    public static final int focusCrop = 2131296462;
    public static final int foreground_container = 2131296463;
    public static final int forever = 2131296464;
    public static final int ghost_view = 2131296465;
    public static final int grid_frame = 2131296466;
    /**
     * grid_view is a blank final at 2131296467. It differs from grid_frame just above, a constant
     * at 2131296466.
     */
    public static final int grid_view;
    public static final int group_divider = 2131296468;
    /**
     * The guidance_, guidedactions_ and guidedstep_ fields are all constants, running contiguously
     * from 2131296469 to guidedstep_root at 2131296493.
     */
    public static final int guidance_breadcrumb = 2131296469;
    public static final int guidance_container = 2131296470;
    public static final int guidance_description = 2131296471;
    public static final int guidance_icon = 2131296472;
    public static final int guidance_title = 2131296473;
    public static final int guidedactions_activator_item = 2131296474;
    public static final int guidedactions_content = 2131296475;
    public static final int guidedactions_content2 = 2131296476;
    public static final int guidedactions_item_checkmark = 2131296477;
    public static final int guidedactions_item_chevron = 2131296478;
    public static final int guidedactions_item_content = 2131296479;
    public static final int guidedactions_item_description = 2131296480;
    public static final int guidedactions_item_icon = 2131296481;
    public static final int guidedactions_item_title = 2131296482;
    public static final int guidedactions_list = 2131296483;
    public static final int guidedactions_list2 = 2131296484;
    public static final int guidedactions_list_background = 2131296485;
    public static final int guidedactions_list_background2 = 2131296486;
    public static final int guidedactions_root = 2131296487;
    public static final int guidedactions_root2 = 2131296488;
    public static final int guidedactions_sub_list = 2131296489;
    public static final int guidedactions_sub_list_background = 2131296490;
    public static final int guidedstep_background = 2131296491;
    public static final int guidedstep_background_view_root = 2131296492;
    public static final int guidedstep_root = 2131296493;
    public static final int home = 2131296494;
    public static final int homeAsUp = 2131296495;
    /**
     * The home_ fields span 2131296496 to 2131296515, and every one is a blank final except
     * home_tool_bar_image and home_tool_bar_title. Those two are constants at 2131296506 and
     * 2131296508, interleaved with the blank finals home_tool_bar (2131296505) and
     * home_tool_bar_shadow (2131296507).
     */
    public static final int home_app_logo;
    public static final int home_history_button;
    public static final int home_history_button_icon;
    public static final int home_history_button_text;
    public static final int home_neirongpaizhao;
    public static final int home_pager;
    public static final int home_search_button;
    public static final int home_search_button_icon;
    public static final int home_search_button_text;
    public static final int home_tool_bar;
    public static final int home_tool_bar_image = 2131296506;
    public static final int home_tool_bar_shadow;
    public static final int home_tool_bar_title = 2131296508;
    public static final int home_top_bar;
    public static final int home_user_button;
    public static final int home_user_button_icon;
    public static final int home_user_button_text;
    /**
     * This field is read by its exact name as spelled here. Its value, 2131296513, is one below
     * home_vip_button at 2131296514.
     */
    public static final int home_vip_buton_text;
    public static final int home_vip_button;
    public static final int home_vip_button_icon;
    public static final int hovercard_panel = 2131296516;
    public static final int icon = 2131296517;
    public static final int icon_group = 2131296518;
    public static final int ifRoom = 2131296519;
    public static final int image = 2131296520;
    public static final int info = 2131296521;
    public static final int infoOver = 2131296522;
    public static final int infoUnder = 2131296523;
    public static final int infoUnderWithExtra = 2131296524;
    public static final int info_field = 2131296525;
    public static final int initial = 2131296526;
    /**
     * The four input_panel_foucs_id_ fields run from 2131296527 to 2131296530, so each value
     * equals 2131296527 plus the numeric suffix. For example, suffix 2 gives 2131296529.
     */
    public static final int input_panel_foucs_id_0 = 2131296527;
    public static final int input_panel_foucs_id_1 = 2131296528;
    public static final int input_panel_foucs_id_2 = 2131296529;
    public static final int input_panel_foucs_id_3 = 2131296530;
    public static final int italic = 2131296531;
    public static final int item_touch_helper_previous_elevation = 2131296532;
    public static final int label = 2131296533;
    public static final int labeled = 2131296534;
    public static final int largeLabel = 2131296535;
    /**
     * The lb_ fields are all constants, 32 in a row from 2131296536 to lb_slide_transition_value
     * at 2131296567.
     */
    public static final int lb_action_button = 2131296536;
    public static final int lb_control_closed_captioning = 2131296537;
    public static final int lb_control_fast_forward = 2131296538;
    public static final int lb_control_fast_rewind = 2131296539;
    public static final int lb_control_high_quality = 2131296540;
    public static final int lb_control_more_actions = 2131296541;
    public static final int lb_control_picture_in_picture = 2131296542;
    public static final int lb_control_play_pause = 2131296543;
    public static final int lb_control_repeat = 2131296544;
    public static final int lb_control_shuffle = 2131296545;
    public static final int lb_control_skip_next = 2131296546;
    public static final int lb_control_skip_previous = 2131296547;
    public static final int lb_control_thumbs_down = 2131296548;
    public static final int lb_control_thumbs_up = 2131296549;
    public static final int lb_details_description_body = 2131296550;
    public static final int lb_details_description_subtitle = 2131296551;
    public static final int lb_details_description_title = 2131296552;
    public static final int lb_focus_animator = 2131296553;
    public static final int lb_guidedstep_background = 2131296554;
    public static final int lb_parallax_source = 2131296555;
    public static final int lb_results_frame = 2131296556;
    public static final int lb_row_container_header_dock = 2131296557;
    public static final int lb_search_bar = 2131296558;
    public static final int lb_search_bar_badge = 2131296559;
    public static final int lb_search_bar_items = 2131296560;
    public static final int lb_search_bar_speech_orb = 2131296561;
    public static final int lb_search_frame = 2131296562;
    public static final int lb_search_text_editor = 2131296563;
    public static final int lb_shadow_focused = 2131296564;
    public static final int lb_shadow_impl = 2131296565;
    public static final int lb_shadow_normal = 2131296566;
    public static final int lb_slide_transition_value = 2131296567;
    public static final int left = 2131296568;
    /**
     * line1 and line3 are adjacent constants, 2131296569 and 2131296570, even though their
     * suffixes are two apart.
     */
    public static final int line1 = 2131296569;
    public static final int line3 = 2131296570;
    public static final int listMode = 2131296571;
    public static final int list_item = 2131296572;
    /**
     * The login_ fields run from 2131296573 to login_type_wechat at 2131296591 and mix both kinds.
     * The two login_by_phone_ fields, login_by_wechat_image, login_by_wechat_loading,
     * login_by_wechat_title, login_title and login_type_wechat are constants; the other twelve are
     * blank finals.
     */
    public static final int login_app_logo;
    public static final int login_by_account_enter;
    public static final int login_by_account_password_input_text;
    public static final int login_by_account_password_linear;
    public static final int login_by_account_username_input_text;
    public static final int login_by_account_vcode_enter;
    public static final int login_by_phone_image = 2131296579;
    public static final int login_by_phone_title = 2131296580;
    public static final int login_by_wechat_image = 2131296581;
    public static final int login_by_wechat_loading = 2131296582;
    /**
     * This blank final, at 2131296583, sits between the constants login_by_wechat_loading
     * (2131296582) and login_by_wechat_title (2131296584).
     */
    public static final int login_by_wechat_qrcode;
    public static final int login_by_wechat_title = 2131296584;
    public static final int login_input_account_frame;
    public static final int login_input_account_username_linear;
    public static final int login_input_account_vcode_frame;
    public static final int login_main_frame;
    public static final int login_title = 2131296589;
    public static final int login_type_phone;
    public static final int login_type_wechat = 2131296591;
    public static final int logo = 2131296592;
    public static final int main = 2131296593;
    public static final int mainOnly = 2131296594;
    public static final int main_icon = 2131296595;
    public static final int main_image = 2131296596;
    /**
     * mainframe_error_container_id and mainframe_error_viewsub_id are adjacent constants,
     * 2131296597 and 2131296598.
     */
    public static final int mainframe_error_container_id = 2131296597;
    public static final int mainframe_error_viewsub_id = 2131296598;
    public static final int masked = 2131296599;
    public static final int maxLines = 2131296600;
    public static final int mediaItemActionsContainer = 2131296601;
    public static final int mediaItemDetails = 2131296602;
    public static final int mediaItemDuration = 2131296603;
    public static final int mediaItemName = 2131296604;
    public static final int mediaItemNumberViewFlipper = 2131296605;
    public static final int mediaItemRow = 2131296606;
    public static final int mediaListHeader = 2131296607;
    public static final int mediaRowSelector = 2131296608;
    public static final int mediaRowSeparator = 2131296609;
    public static final int media_actions = 2131296610;
    /**
     * In the menu_quality_ fields only menu_quality_linear (2131296613) is a constant.
     * menu_quality_dot, menu_quality_gridview and menu_quality_title receive 2131296611,
     * 2131296612 and 2131296614 in the static block.
     */
    public static final int menu_quality_dot;
    public static final int menu_quality_gridview;
    public static final int menu_quality_linear = 2131296613;
    public static final int menu_quality_title;
    public static final int message = 2131296615;
    public static final int middle = 2131296616;
    public static final int mini = 2131296617;
    public static final int more_actions_dock = 2131296618;
    /**
     * The two mtrl_ fields are adjacent constants, 2131296619 and 2131296620.
     */
    public static final int mtrl_child_content_container = 2131296619;
    public static final int mtrl_internal_children_alpha_tag = 2131296620;
    public static final int multiply = 2131296621;
    public static final int navigation_header_container = 2131296622;
    public static final int navigator_container = 2131296623;
    public static final int never = 2131296624;
    public static final int none = 2131296625;
    public static final int normal = 2131296626;
    public static final int notification_background = 2131296627;
    public static final int notification_main_column = 2131296628;
    public static final int notification_main_column_container = 2131296629;
    public static final int onboarding_fragment_root = 2131296630;
    public static final int one = 2131296631;
    public static final int outline = 2131296632;
    public static final int page_container = 2131296633;
    public static final int page_indicator = 2131296634;
    public static final int parallax = 2131296635;
    public static final int parentPanel = 2131296636;
    public static final int parent_matrix = 2131296637;
    public static final int paused = 2131296638;
    public static final int picker = 2131296639;
    public static final int pin = 2131296640;
    /**
     * This blank final (2131296641) sits directly before the constant play_button (2131296642).
     * The playback_ constants after it run to 2131296646.
     */
    public static final int play_app_logo;
    public static final int play_button = 2131296642;
    public static final int playback_controls_dock = 2131296643;
    public static final int playback_fragment_background = 2131296644;
    public static final int playback_fragment_root = 2131296645;
    public static final int playback_progress = 2131296646;
    /**
     * All ten player_controller_ fields are blank finals, 2131296647 to 2131296656, assigned in
     * the static block in the same order they are declared here.
     */
    public static final int player_controller_center_loading;
    public static final int player_controller_center_loading_text;
    public static final int player_controller_center_play;
    public static final int player_controller_current;
    public static final int player_controller_duration;
    public static final int player_controller_linear_1;
    public static final int player_controller_linear_2;
    public static final int player_controller_menu;
    public static final int player_controller_seekbar;
    public static final int player_controller_title;
    public static final int playing = 2131296657;
    /**
     * Every field from post_focus_border through privacy_title is a blank final: sixteen in a row
     * holding 2131296658 to 2131296673. Constants resume with progress at 2131296674.
     */
    public static final int post_focus_border;
    public static final int post_footer;
    public static final int post_image;
    public static final int post_play;
    public static final int post_tips;
    public static final int post_title;
    public static final int post_title_s;
    public static final int preview_tips;
    public static final int preview_tips_text;
    public static final int privacy_agree;
    public static final int privacy_app_logo;
    public static final int privacy_confirm;
    public static final int privacy_exit;
    public static final int privacy_neirongpaizhao;
    public static final int privacy_text;
    public static final int privacy_title;
    /**
     * progress, progress_circular and progress_horizontal are three distinct constants, 2131296674
     * to 2131296676.
     */
    public static final int progress = 2131296674;
    public static final int progress_circular = 2131296675;
    public static final int progress_horizontal = 2131296676;
    public static final int radio = 2131296677;
    public static final int right = 2131296678;
    public static final int right_icon = 2131296679;
    public static final int right_side = 2131296680;
    public static final int row_content = 2131296681;
    public static final int row_header = 2131296682;
    public static final int row_header_description = 2131296683;
    public static final int save_image_matrix = 2131296684;
    public static final int save_non_transition_alpha = 2131296685;
    public static final int save_scale_type = 2131296686;
    public static final int scale_frame = 2131296687;
    public static final int screen = 2131296688;
    public static final int scroll = 2131296689;
    public static final int scrollIndicatorDown = 2131296690;
    public static final int scrollIndicatorUp = 2131296691;
    /**
     * scrollView (2131296692) and scroll_view (2131296693) differ only by case and an underscore,
     * yet they are separate fields with separate values.
     */
    public static final int scrollView = 2131296692;
    public static final int scroll_view = 2131296693;
    public static final int scrollable = 2131296694;
    public static final int search_badge = 2131296695;
    public static final int search_bar = 2131296696;
    public static final int search_button = 2131296697;
    public static final int search_close_btn = 2131296698;
    public static final int search_edit_frame = 2131296699;
    public static final int search_go_btn = 2131296700;
    /**
     * The search_ fields alternate between kinds. search_input_panel, the three search_movies
     * fields, search_text and the two search_tips_ fields are blank finals, and the rest are
     * constants. All of them fall within 2131296695 to 2131296712.
     */
    public static final int search_input_panel;
    public static final int search_mag_icon = 2131296702;
    public static final int search_movies;
    public static final int search_movies_count;
    public static final int search_movies_title;
    public static final int search_orb = 2131296706;
    public static final int search_plate = 2131296707;
    public static final int search_src_text = 2131296708;
    public static final int search_text;
    public static final int search_tips_image;
    public static final int search_tips_text;
    public static final int search_voice_btn = 2131296712;
    public static final int secondaryProgress = 2131296713;
    public static final int secondary_controls_dock = 2131296714;
    public static final int select_dialog_listview = 2131296715;
    public static final int selected = 2131296716;
    public static final int separate_time = 2131296717;
    public static final int separator = 2131296718;
    public static final int shortcut = 2131296719;
    public static final int showCustom = 2131296720;
    public static final int showHome = 2131296721;
    public static final int showTitle = 2131296722;
    public static final int smallLabel = 2131296723;
    public static final int snackbar_action = 2131296724;
    public static final int snackbar_text = 2131296725;
    public static final int snap = 2131296726;
    public static final int snapMargins = 2131296727;
    public static final int spacer = 2131296728;
    /**
     * This blank final, at 2131296729, is the only one between snackbar_text and surface_view.
     */
    public static final int splash_image;
    public static final int split_action_bar = 2131296730;
    public static final int src_atop = 2131296731;
    public static final int src_in = 2131296732;
    public static final int src_over = 2131296733;
    public static final int start = 2131296734;
    public static final int status_bar_latest_event_content = 2131296735;
    public static final int stretch = 2131296736;
    public static final int submenuarrow = 2131296737;
    public static final int submit_area = 2131296738;
    public static final int surface_view = 2131296739;
    /**
     * switch_btn_1 to switch_btn_4 are blank finals holding 2131296740 to 2131296743, so suffix n
     * maps to 2131296739 + n. For example, switch_btn_3 is 2131296742. switch_linear after them is
     * a constant at 2131296744.
     */
    public static final int switch_btn_1;
    public static final int switch_btn_2;
    public static final int switch_btn_3;
    public static final int switch_btn_4;
    public static final int switch_linear = 2131296744;
    public static final int tabMode = 2131296745;
    public static final int tag_transition_group = 2131296746;
    public static final int tag_unhandled_key_event_manager = 2131296747;
    public static final int tag_unhandled_key_listeners = 2131296748;
    public static final int text = 2131296749;
    public static final int text2 = 2131296750;
    public static final int textSpacerNoButtons = 2131296751;
    public static final int textSpacerNoTitle = 2131296752;
    public static final int textStart = 2131296753;
    public static final int text_input_password_toggle = 2131296754;
    public static final int textinput_counter = 2131296755;
    public static final int textinput_error = 2131296756;
    public static final int textinput_helper_text = 2131296757;
    public static final int texture_view = 2131296758;
    public static final int thumbs_row = 2131296759;
    public static final int time = 2131296760;
    public static final int title = 2131296761;
    public static final int titleDividerNoCustom = 2131296762;
    public static final int title_badge = 2131296763;
    public static final int title_orb = 2131296764;
    public static final int title_template = 2131296765;
    public static final int title_text = 2131296766;
    /**
     * to_privacy_agreement and to_user_agreement are blank finals at 2131296767 and 2131296768,
     * between the constants title_text (2131296766) and top (2131296769).
     */
    public static final int to_privacy_agreement;
    public static final int to_user_agreement;
    public static final int top = 2131296769;
    public static final int topPanel = 2131296770;
    /**
     * In the topic_ fields only topic_movie_info_panel (2131296773) is a constant. The other
     * seven, spread over 2131296771 to 2131296778, are set in the static block.
     */
    public static final int topic_background_image;
    public static final int topic_movie_description;
    public static final int topic_movie_info_panel = 2131296773;
    public static final int topic_movie_score;
    public static final int topic_movie_title;
    public static final int topic_movie_type;
    public static final int topic_movie_year;
    public static final int topic_post_linear;
    public static final int total_time = 2131296779;
    public static final int touch_outside = 2131296780;
    /**
     * transitionPosition (2131296781) and transition_position (2131296784) are separate fields
     * despite their similar names.
     */
    public static final int transitionPosition = 2131296781;
    public static final int transition_current_scene = 2131296782;
    public static final int transition_layout_save = 2131296783;
    public static final int transition_position = 2131296784;
    public static final int transition_scene_layoutid_cache = 2131296785;
    public static final int transition_transform = 2131296786;
    public static final int transport_row = 2131296787;
    public static final int uniform = 2131296788;
    public static final int unlabeled = 2131296789;
    public static final int up = 2131296790;
    public static final int useLogo = 2131296791;
    /**
     * user_agree begins a run of blank finals through user_privacy, covering 2131296792 to
     * 2131296803. The run is broken only by the constant user_center_avatar at 2131296795.
     */
    public static final int user_agree;
    public static final int user_center_ad_image;
    public static final int user_center_app_logo;
    /**
     * This field is a constant. It is distinct from user_center_avatar_image on the next line, a
     * blank final at 2131296796.
     */
    public static final int user_center_avatar = 2131296795;
    public static final int user_center_avatar_image;
    public static final int user_center_feedback;
    public static final int user_center_id;
    public static final int user_center_logout;
    public static final int user_center_name;
    public static final int user_center_tips;
    public static final int user_center_vip_charge;
    public static final int user_privacy;
    /**
     * The video_filter_ fields are constants, 2131296804 to 2131296809, in container and linear
     * pairs for cate, sort and year.
     */
    public static final int video_filter_cate_container = 2131296804;
    public static final int video_filter_cate_linear = 2131296805;
    public static final int video_filter_sort_container = 2131296806;
    public static final int video_filter_sort_linear = 2131296807;
    public static final int video_filter_year_container = 2131296808;
    public static final int video_filter_year_linear = 2131296809;
    /**
     * Thirteen video_list_ blank finals follow, 2131296810 to 2131296822, all assigned in the
     * static block.
     */
    public static final int video_list_filter_button;
    public static final int video_list_filter_button_icon;
    public static final int video_list_filter_button_linear;
    public static final int video_list_filter_button_text;
    public static final int video_list_movies;
    public static final int video_list_movies_count;
    public static final int video_list_movies_tips_image;
    public static final int video_list_movies_tips_text;
    public static final int video_list_movies_title;
    public static final int video_list_search_button;
    public static final int video_list_search_button_icon;
    public static final int video_list_search_button_text;
    public static final int video_list_vip_button;
    /**
     * video_surface and video_surface_container are adjacent constants at 2131296823 and
     * 2131296824.
     */
    public static final int video_surface = 2131296823;
    public static final int video_surface_container = 2131296824;
    public static final int view_offset_helper = 2131296825;
    /**
     * The vip_ fields span 2131296826 to 2131296846. vip_item_description, vip_item_discount,
     * vip_item_discount_origin, vip_item_money, vip_item_money_unit, vip_item_tips and
     * vip_item_view are constants, and every other vip_ field is a blank final.
     */
    public static final int vip_app_logo;
    public static final int vip_background;
    public static final int vip_item_description = 2131296828;
    public static final int vip_item_discount = 2131296829;
    public static final int vip_item_discount_origin = 2131296830;
    public static final int vip_item_linear;
    public static final int vip_item_money = 2131296832;
    public static final int vip_item_money_unit = 2131296833;
    public static final int vip_item_tips = 2131296834;
    public static final int vip_item_view = 2131296835;
    /**
     * vip_pager and the vip_tab_ and vip_user_ fields after it are all blank finals, eleven in a
     * row from 2131296836 to 2131296846.
     */
    public static final int vip_pager;
    public static final int vip_tab_all;
    public static final int vip_tab_all_line;
    public static final int vip_tab_linear;
    public static final int vip_tab_only_one;
    public static final int vip_tab_only_one_linear;
    public static final int vip_tab_tv;
    public static final int vip_tab_tv_line;
    public static final int vip_user_icon;
    public static final int vip_user_name;
    public static final int vip_user_tips;
    /**
     * This constant is at 2131296847. webview, two lines down, is the last blank final declared,
     * at 2131296849.
     */
    public static final int visible = 2131296847;
    public static final int web_parent_layout_id = 2131296848;
    public static final int webview;
    public static final int withText = 2131296850;
    public static final int wrap_content = 2131296851;
    /**
     * This is the highest value in the table. 2131296852 equals 2131296256 + 596, which matches
     * the 597 fields from ALT down to here.
     */
    public static final int zoom = 2131296852;

    static {
        // This block runs once, when the class is initialized, and gives each blank final above
        // its only value. Java requires every blank final to be definitely assigned exactly once,
        // so dropping or repeating one of these lines fails to compile.
        active_code_app_logo = 2131296291;
        active_code_confirm = 2131296292;
        active_code_editor = 2131296293;
        actor_app_logo = 2131296295;
        actor_bottom_tips = 2131296297;
        actor_description = 2131296298;
        actor_hidden_focus = 2131296299;
        actor_image = 2131296300;
        actor_info_panel = 2131296301;
        actor_name = 2131296302;
        actor_post_linear = 2131296303;
        actor_top_tips = 2131296305;
        ad_image = 2131296306;
        ad_movie = 2131296307;
        ad_skip_tips = 2131296308;
        ad_skip_tips_frame = 2131296309;
        // The detail_header_ assignments follow declaration order. They jump from
        // detail_header_image_tips (2131296388) to detail_header_movie_description (2131296392)
        // because the three fields in between are constants set at declaration.
        detail_header_ad = 2131296380;
        detail_header_app_logo = 2131296381;
        detail_header_favor_button = 2131296382;
        detail_header_favor_button_img = 2131296383;
        detail_header_favor_button_text = 2131296384;
        detail_header_flag_linear = 2131296385;
        detail_header_fullscreen_button = 2131296386;
        detail_header_image = 2131296387;
        detail_header_image_tips = 2131296388;
        detail_header_movie_description = 2131296392;
        detail_header_movie_score = 2131296393;
        detail_header_movie_title = 2131296394;
        detail_header_movie_type = 2131296395;
        detail_header_movie_type_seprator = 2131296396;
        detail_header_movie_year = 2131296397;
        detail_header_movie_year_seprator = 2131296398;
        detail_header_vip_button = 2131296399;
        detail_root = 2131296400;
        // error_text and the two single assignments after it each fill a gap of one between
        // constants: 2131296420, 2131296448 and 2131296467.
        error_text = 2131296420;
        feed_back_button = 2131296448;
        grid_view = 2131296467;
        // There are eighteen home_ assignments here. The skipped values, 2131296506 and
        // 2131296508, belong to the home_tool_bar_image and home_tool_bar_title constants.
        home_app_logo = 2131296496;
        home_history_button = 2131296497;
        home_history_button_icon = 2131296498;
        home_history_button_text = 2131296499;
        home_neirongpaizhao = 2131296500;
        home_pager = 2131296501;
        home_search_button = 2131296502;
        home_search_button_icon = 2131296503;
        home_search_button_text = 2131296504;
        home_tool_bar = 2131296505;
        home_tool_bar_shadow = 2131296507;
        home_top_bar = 2131296509;
        home_user_button = 2131296510;
        home_user_button_icon = 2131296511;
        home_user_button_text = 2131296512;
        home_vip_buton_text = 2131296513;
        home_vip_button = 2131296514;
        home_vip_button_icon = 2131296515;
        // login_by_account_vcode_enter ends at 2131296578, and login_by_wechat_qrcode resumes at
        // 2131296583. The four values in between belong to the login_ constants.
        login_app_logo = 2131296573;
        login_by_account_enter = 2131296574;
        login_by_account_password_input_text = 2131296575;
        login_by_account_password_linear = 2131296576;
        login_by_account_username_input_text = 2131296577;
        login_by_account_vcode_enter = 2131296578;
        login_by_wechat_qrcode = 2131296583;
        login_input_account_frame = 2131296585;
        login_input_account_username_linear = 2131296586;
        login_input_account_vcode_frame = 2131296587;
        login_main_frame = 2131296588;
        login_type_phone = 2131296590;
        // menu_quality_title gets 2131296614, skipping the 2131296613 held by the constant
        // menu_quality_linear.
        menu_quality_dot = 2131296611;
        menu_quality_gridview = 2131296612;
        menu_quality_title = 2131296614;
        // play_app_logo comes first, then the ten player_controller_ values in an unbroken run
        // starting at 2131296647.
        play_app_logo = 2131296641;
        player_controller_center_loading = 2131296647;
        player_controller_center_loading_text = 2131296648;
        player_controller_center_play = 2131296649;
        player_controller_current = 2131296650;
        player_controller_duration = 2131296651;
        player_controller_linear_1 = 2131296652;
        player_controller_linear_2 = 2131296653;
        player_controller_menu = 2131296654;
        player_controller_seekbar = 2131296655;
        player_controller_title = 2131296656;
        // Sixteen consecutive assignments run from post_focus_border (2131296658) to privacy_title
        // (2131296673), with no constant between them.
        post_focus_border = 2131296658;
        post_footer = 2131296659;
        post_image = 2131296660;
        post_play = 2131296661;
        post_tips = 2131296662;
        post_title = 2131296663;
        post_title_s = 2131296664;
        preview_tips = 2131296665;
        preview_tips_text = 2131296666;
        privacy_agree = 2131296667;
        privacy_app_logo = 2131296668;
        privacy_confirm = 2131296669;
        privacy_exit = 2131296670;
        privacy_neirongpaizhao = 2131296671;
        privacy_text = 2131296672;
        privacy_title = 2131296673;
        // The search assignments skip 2131296702, which is search_mag_icon, and 2131296706 to
        // 2131296708, which are search_orb, search_plate and search_src_text. All of those are
        // constants.
        search_input_panel = 2131296701;
        search_movies = 2131296703;
        search_movies_count = 2131296704;
        search_movies_title = 2131296705;
        search_text = 2131296709;
        search_tips_image = 2131296710;
        search_tips_text = 2131296711;
        splash_image = 2131296729;
        // The switch_btn_ values are assigned in suffix order, from 2131296740 for 1 through
        // 2131296743 for 4.
        switch_btn_1 = 2131296740;
        switch_btn_2 = 2131296741;
        switch_btn_3 = 2131296742;
        switch_btn_4 = 2131296743;
        to_privacy_agreement = 2131296767;
        to_user_agreement = 2131296768;
        topic_background_image = 2131296771;
        topic_movie_description = 2131296772;
        topic_movie_score = 2131296774;
        topic_movie_title = 2131296775;
        topic_movie_type = 2131296776;
        topic_movie_year = 2131296777;
        topic_post_linear = 2131296778;
        // These cover 2131296792 to 2131296803 except 2131296795, which is the constant
        // user_center_avatar.
        user_agree = 2131296792;
        user_center_ad_image = 2131296793;
        user_center_app_logo = 2131296794;
        user_center_avatar_image = 2131296796;
        user_center_feedback = 2131296797;
        user_center_id = 2131296798;
        user_center_logout = 2131296799;
        user_center_name = 2131296800;
        user_center_tips = 2131296801;
        user_center_vip_charge = 2131296802;
        user_privacy = 2131296803;
        // The thirteen video_list_ values form an unbroken run, 2131296810 to 2131296822.
        video_list_filter_button = 2131296810;
        video_list_filter_button_icon = 2131296811;
        video_list_filter_button_linear = 2131296812;
        video_list_filter_button_text = 2131296813;
        video_list_movies = 2131296814;
        video_list_movies_count = 2131296815;
        video_list_movies_tips_image = 2131296816;
        video_list_movies_tips_text = 2131296817;
        video_list_movies_title = 2131296818;
        video_list_search_button = 2131296819;
        video_list_search_button_icon = 2131296820;
        video_list_search_button_text = 2131296821;
        video_list_vip_button = 2131296822;
        // The vip_ assignments skip 2131296828 to 2131296830 and 2131296832 to 2131296835, which
        // are the vip_item_ constants.
        vip_app_logo = 2131296826;
        vip_background = 2131296827;
        vip_item_linear = 2131296831;
        vip_pager = 2131296836;
        vip_tab_all = 2131296837;
        vip_tab_all_line = 2131296838;
        vip_tab_linear = 2131296839;
        vip_tab_only_one = 2131296840;
        vip_tab_only_one_linear = 2131296841;
        vip_tab_tv = 2131296842;
        vip_tab_tv_line = 2131296843;
        vip_user_icon = 2131296844;
        vip_user_name = 2131296845;
        vip_user_tips = 2131296846;
        // This is the last assignment. webview, at 2131296849, sits between the constants
        // web_parent_layout_id (2131296848) and withText (2131296850).
        webview = 2131296849;
    }
}
