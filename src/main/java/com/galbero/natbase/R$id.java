/*
 * Holds a fixed table of int constants, one per name, and nothing else but a private constructor.
 * The values run without gaps from 2131296256 to 2131296986, and each field is one higher than the
 * field before it. Fields are listed in character-code order of their names, so a value shows
 * where a name sorts and says nothing about what the name means or how it relates to its
 * neighbours. Nothing is computed at run time, so reading a field cannot fail and no call order
 * matters. Each field is a compile-time constant, so it can serve directly as a case label in a
 * switch statement.
 */
package com.galbero.natbase;

/**
 * Being final, with only a private constructor, the class can be neither subclassed nor
 * instantiated from outside, so it serves purely as a namespace for its static fields. There are
 * 731 fields, since 2131296986 − 2131296256 + 1 = 731. Java copies the value of a static final int
 * set from a constant into every class that reads it. Renumbering or inserting a field here
 * therefore changes nothing in already-built readers until they are rebuilt.
 */
public final class R$id {
    /**
     * Only code inside this class could call this constructor, and none does, so no instance ever
     * exists. The static fields need no instance to be read.
     */
    private R$id() {}
    /**
     * Capitalised names come first because uppercase letters (codes 65–90) sort below lowercase
     * ones (97–122). The fourteen capitalised fields take 2131296256 through 2131296269, and the
     * first lowercase field follows at 2131296270.
     */
    public static final int ALT = 2131296256;
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CTRL = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int META = 2131296261;
    public static final int NO_DEBUG = 2131296262;
    public static final int SHIFT = 2131296263;
    public static final int SHOW_ALL = 2131296264;
    public static final int SHOW_PATH = 2131296265;
    public static final int SHOW_PROGRESS = 2131296266;
    public static final int SYM = 2131296267;
    public static final int TOP_END = 2131296268;
    public static final int TOP_START = 2131296269;
    /**
     * Because values are handed out by position, inserting one name that sorts before this field
     * would move this field to 2131296271 and shift every later field by one. Any value stored
     * outside the program would then name a different field.
     */
    public static final int about = 2131296270;
    /**
     * A name that is a prefix of another sorts first. For example, about (2131296270) precedes
     * about_button (2131296271), which precedes about_button_arrow (2131296272).
     */
    public static final int about_button = 2131296271;
    public static final int about_button_arrow = 2131296272;
    public static final int accelerate = 2131296273;
    public static final int accessibility_action_clickable_span = 2131296274;
    /**
     * The 32 numbered names from _0 to _31 are ordered as text, not as numbers, so _10 through _19
     * (2131296277–2131296286) fall between _1 (2131296276) and _2 (2131296287). Taking _0 plus 2
     * gives 2131296277, which is _10, not _2. The value for action n therefore cannot be computed
     * by offset and has to be looked up by field.
     */
    public static final int accessibility_custom_action_0 = 2131296275;
    public static final int accessibility_custom_action_1 = 2131296276;
    public static final int accessibility_custom_action_10 = 2131296277;
    public static final int accessibility_custom_action_11 = 2131296278;
    public static final int accessibility_custom_action_12 = 2131296279;
    public static final int accessibility_custom_action_13 = 2131296280;
    public static final int accessibility_custom_action_14 = 2131296281;
    public static final int accessibility_custom_action_15 = 2131296282;
    public static final int accessibility_custom_action_16 = 2131296283;
    public static final int accessibility_custom_action_17 = 2131296284;
    public static final int accessibility_custom_action_18 = 2131296285;
    public static final int accessibility_custom_action_19 = 2131296286;
    /**
     * _2 is eleven above _1 because the ten two-digit names starting with 1 sort between them:
     * 2131296276 + 11 = 2131296287.
     */
    public static final int accessibility_custom_action_2 = 2131296287;
    public static final int accessibility_custom_action_20 = 2131296288;
    public static final int accessibility_custom_action_21 = 2131296289;
    public static final int accessibility_custom_action_22 = 2131296290;
    public static final int accessibility_custom_action_23 = 2131296291;
    public static final int accessibility_custom_action_24 = 2131296292;
    public static final int accessibility_custom_action_25 = 2131296293;
    public static final int accessibility_custom_action_26 = 2131296294;
    public static final int accessibility_custom_action_27 = 2131296295;
    public static final int accessibility_custom_action_28 = 2131296296;
    public static final int accessibility_custom_action_29 = 2131296297;
    /**
     * The same text order puts _3 (2131296298) right after _29 (2131296297), and _30 and _31
     * (2131296299 and 2131296300) before _4 (2131296301).
     */
    public static final int accessibility_custom_action_3 = 2131296298;
    public static final int accessibility_custom_action_30 = 2131296299;
    public static final int accessibility_custom_action_31 = 2131296300;
    public static final int accessibility_custom_action_4 = 2131296301;
    public static final int accessibility_custom_action_5 = 2131296302;
    public static final int accessibility_custom_action_6 = 2131296303;
    public static final int accessibility_custom_action_7 = 2131296304;
    public static final int accessibility_custom_action_8 = 2131296305;
    /**
     * _9 closes the numbered run at 2131296306, the only place where a one-digit suffix sorts
     * after every two-digit one.
     */
    public static final int accessibility_custom_action_9 = 2131296306;
    /**
     * Digits (48–57) sort below uppercase letters, which in turn sort below the underscore (95).
     * So action0 (2131296307) leads, the actionDown names follow, and action_bar starts only at
     * 2131296311.
     */
    public static final int action0 = 2131296307;
    public static final int actionDown = 2131296308;
    public static final int actionDownUp = 2131296309;
    public static final int actionUp = 2131296310;
    /**
     * The action_bar names share a prefix and sit together at 2131296311 through 2131296317. The
     * shorter name action_bar comes before action_bar_activity_content.
     */
    public static final int action_bar = 2131296311;
    public static final int action_bar_activity_content = 2131296312;
    public static final int action_bar_container = 2131296313;
    public static final int action_bar_root = 2131296314;
    public static final int action_bar_spinner = 2131296315;
    public static final int action_bar_subtitle = 2131296316;
    public static final int action_bar_title = 2131296317;
    public static final int action_button = 2131296318;
    public static final int action_container = 2131296319;
    public static final int action_context_bar = 2131296320;
    public static final int action_divider = 2131296321;
    public static final int action_image = 2131296322;
    public static final int action_menu_divider = 2131296323;
    public static final int action_menu_presenter = 2131296324;
    public static final int action_mode_bar = 2131296325;
    public static final int action_mode_bar_stub = 2131296326;
    public static final int action_mode_close_button = 2131296327;
    public static final int action_search = 2131296328;
    public static final int action_search_input = 2131296329;
    public static final int action_text = 2131296330;
    /**
     * actions follows every action_ name because 's' (115) sorts above '_' (95). This places it at
     * 2131296331, right after action_text (2131296330).
     */
    public static final int actions = 2131296331;
    /**
     * activity_ sorts after action because the fifth letters are 'o' (111) against 'v' (118).
     * Names that look related can be separated this way by unrelated ones.
     */
    public static final int activity_chooser_view_content = 2131296332;
    public static final int add = 2131296333;
    public static final int adjust_height = 2131296334;
    public static final int adjust_width = 2131296335;
    public static final int alertTitle = 2131296336;
    public static final int aligned = 2131296337;
    /**
     * all (2131296338) comes before allStates (2131296339) since a prefix sorts first, and always
     * (2131296340) follows because 'S' (83) is below 'w' (119).
     */
    public static final int all = 2131296338;
    public static final int allStates = 2131296339;
    public static final int always = 2131296340;
    public static final int animateToEnd = 2131296341;
    public static final int animateToStart = 2131296342;
    public static final int antiClockwise = 2131296343;
    public static final int anticipate = 2131296344;
    public static final int app_bar = 2131296345;
    public static final int arc = 2131296346;
    public static final int asConfigured = 2131296347;
    public static final int async = 2131296348;
    public static final int authorization_root = 2131296349;
    /**
     * auto (2131296350) sorts after authorization_root (2131296349) because the fourth letters
     * compare 'h' below 'o'. The three autoComplete names then follow at 2131296351 to 2131296353.
     */
    public static final int auto = 2131296350;
    public static final int autoComplete = 2131296351;
    public static final int autoCompleteToEnd = 2131296352;
    public static final int autoCompleteToStart = 2131296353;
    public static final int barrier = 2131296354;
    public static final int baseline = 2131296355;
    public static final int beginOnFirstDraw = 2131296356;
    public static final int beginning = 2131296357;
    public static final int bestChoice = 2131296358;
    public static final int blackout_container = 2131296359;
    public static final int blocking = 2131296360;
    /**
     * bottom (2131296361) and bottom_buttons_divider (2131296362) precede bounce (2131296363)
     * because 't' (116) is below 'u' (117). The uppercase BOTTOM_END and BOTTOM_START sit far away
     * at 2131296257 and 2131296258.
     */
    public static final int bottom = 2131296361;
    public static final int bottom_buttons_divider = 2131296362;
    public static final int bounce = 2131296363;
    public static final int bounceBoth = 2131296364;
    public static final int bounceEnd = 2131296365;
    public static final int bounceStart = 2131296366;
    public static final int bradbury_surface_gl = 2131296367;
    public static final int brightness_control = 2131296368;
    public static final int btn_auth_confirm = 2131296369;
    public static final int btn_cancel = 2131296370;
    public static final int btn_confirm = 2131296371;
    public static final int btn_more = 2131296372;
    public static final int btn_more_container = 2131296373;
    public static final int btn_payment_detail_card = 2131296374;
    public static final int btn_see_film = 2131296375;
    public static final int btn_see_trailer = 2131296376;
    public static final int buttonPanel = 2131296377;
    public static final int buttons_container = 2131296378;
    public static final int cache_measures = 2131296379;
    public static final int cancel_action = 2131296380;
    public static final int cancel_button = 2131296381;
    public static final int carryVelocity = 2131296382;
    public static final int catalog_filter_view = 2131296383;
    public static final int center = 2131296384;
    public static final int center_horizontal = 2131296385;
    public static final int center_vertical = 2131296386;
    public static final int chain = 2131296387;
    public static final int chains = 2131296388;
    public static final int change_user = 2131296389;
    public static final int channel_content_root = 2131296390;
    public static final int channel_poster = 2131296391;
    /**
     * checkbox precedes checked because 'b' sorts below 'e'. The similar name unchecked lies far
     * off at 2131296953, so checked and unchecked are 560 apart.
     */
    public static final int checkbox = 2131296392;
    public static final int checked = 2131296393;
    /**
     * chip, chip1, chip2, chip3 and chip_group take 2131296394 to 2131296398 in that order, since
     * digits sort below the underscore.
     */
    public static final int chip = 2131296394;
    public static final int chip1 = 2131296395;
    public static final int chip2 = 2131296396;
    public static final int chip3 = 2131296397;
    public static final int chip_group = 2131296398;
    public static final int chronometer = 2131296399;
    public static final int circle_center = 2131296400;
    public static final int clear_text = 2131296401;
    public static final int clip_horizontal = 2131296402;
    public static final int clip_vertical = 2131296403;
    public static final int clockwise = 2131296404;
    public static final int closest = 2131296405;
    public static final int collapseActionView = 2131296406;
    public static final int collapse_button = 2131296407;
    public static final int color_view = 2131296408;
    public static final int confirm_button = 2131296409;
    public static final int connect_button = 2131296410;
    public static final int constraint = 2131296411;
    public static final int container = 2131296412;
    /**
     * content (2131296413) is followed by contentPanel and then by the content_ names.
     * contentfilter_view (2131296421) comes after all of them because 'f' (102) is above '_' (95).
     */
    public static final int content = 2131296413;
    public static final int contentPanel = 2131296414;
    public static final int content_container = 2131296415;
    public static final int content_layout = 2131296416;
    public static final int content_list = 2131296417;
    public static final int content_parent = 2131296418;
    public static final int content_root = 2131296419;
    public static final int content_text = 2131296420;
    public static final int contentfilter_view = 2131296421;
    public static final int contiguous = 2131296422;
    public static final int continuousVelocity = 2131296423;
    public static final int coordinator = 2131296424;
    public static final int cos = 2131296425;
    public static final int counterclockwise = 2131296426;
    public static final int currentState = 2131296427;
    public static final int custom = 2131296428;
    public static final int customPanel = 2131296429;
    public static final int cut = 2131296430;
    public static final int dark = 2131296431;
    public static final int date_icon = 2131296432;
    public static final int date_picker_actions = 2131296433;
    public static final int date_text = 2131296434;
    public static final int decelerate = 2131296435;
    public static final int decelerateAndComplete = 2131296436;
    public static final int decor_content_parent = 2131296437;
    public static final int default_activity_button = 2131296438;
    /**
     * Only field order sets these numbers, so a value cannot be derived from a name without this
     * table. deltaRelative is 2131296439 only because 183 fields sort before it.
     */
    public static final int deltaRelative = 2131296439;
    public static final int dependency_ordering = 2131296440;
    public static final int description = 2131296441;
    public static final int design_bottom_sheet = 2131296442;
    public static final int design_menu_item_action_area = 2131296443;
    public static final int design_menu_item_action_area_stub = 2131296444;
    public static final int design_menu_item_text = 2131296445;
    public static final int design_navigation_view = 2131296446;
    public static final int detail_main_container = 2131296447;
    public static final int dialog_accept_button = 2131296448;
    public static final int dialog_button = 2131296449;
    public static final int dialog_container = 2131296450;
    public static final int dialog_container_body = 2131296451;
    public static final int dialog_divider = 2131296452;
    public static final int dialog_text = 2131296453;
    public static final int dialog_title = 2131296454;
    public static final int dialog_toolbar_container = 2131296455;
    public static final int dimensions = 2131296456;
    public static final int direct = 2131296457;
    /**
     * The four disable names order by the capital that follows: H (72), I (73), P (80), S (83).
     * They hold 2131296458 through 2131296461.
     */
    public static final int disableHome = 2131296458;
    public static final int disableIntraAutoTransition = 2131296459;
    public static final int disablePostScroll = 2131296460;
    public static final int disableScroll = 2131296461;
    public static final int disjoint = 2131296462;
    public static final int divider = 2131296463;
    /**
     * The eight drag names run from dragAnticlockwise (2131296464) to dragUp (2131296471) by the
     * letter after drag. Opposite directions such as dragLeft and dragRight are therefore not
     * paired as neighbours.
     */
    public static final int dragAnticlockwise = 2131296464;
    public static final int dragClockwise = 2131296465;
    public static final int dragDown = 2131296466;
    public static final int dragEnd = 2131296467;
    public static final int dragLeft = 2131296468;
    public static final int dragRight = 2131296469;
    public static final int dragStart = 2131296470;
    public static final int dragUp = 2131296471;
    public static final int drawer_layout = 2131296472;
    public static final int dropdown_menu = 2131296473;
    public static final int easeIn = 2131296474;
    public static final int easeInOut = 2131296475;
    public static final int easeOut = 2131296476;
    /**
     * The compass names are far apart: east 2131296477, north 2131296679, south 2131296831, west
     * 2131296976. Other fields lie in between, so membership in such a set must be tested value by
     * value and not as a numeric range.
     */
    public static final int east = 2131296477;
    public static final int edit_query = 2131296478;
    public static final int elastic = 2131296479;
    public static final int empty_view = 2131296480;
    /**
     * end (2131296481), endToStart (2131296482) and end_padder (2131296483) follow prefix-first,
     * then uppercase-before-underscore order.
     */
    public static final int end = 2131296481;
    public static final int endToStart = 2131296482;
    public static final int end_padder = 2131296483;
    public static final int enterAlways = 2131296484;
    public static final int enterAlwaysCollapsed = 2131296485;
    public static final int epg_header_title = 2131296486;
    public static final int epg_progress = 2131296487;
    public static final int epg_root = 2131296488;
    public static final int epg_screen_container = 2131296489;
    public static final int epg_time = 2131296490;
    public static final int epg_title = 2131296491;
    public static final int episode_date = 2131296492;
    public static final int episode_title = 2131296493;
    public static final int error_root = 2131296494;
    public static final int exitUntilCollapsed = 2131296495;
    public static final int expand_activities_button = 2131296496;
    public static final int expanded_menu = 2131296497;
    public static final int fade = 2131296498;
    public static final int fake_toolbar_click_area = 2131296499;
    public static final int feedback_root = 2131296500;
    /**
     * fill, fill_horizontal and fill_vertical precede filled (2131296504) because '_' (95) sorts
     * below 'e' (101).
     */
    public static final int fill = 2131296501;
    public static final int fill_horizontal = 2131296502;
    public static final int fill_vertical = 2131296503;
    public static final int filled = 2131296504;
    public static final int filter_image = 2131296505;
    public static final int fitToContents = 2131296506;
    public static final int fixed = 2131296507;
    public static final int fl_choose_container = 2131296508;
    public static final int fl_player_setting_container = 2131296509;
    public static final int fl_recommended_container = 2131296510;
    public static final int flip = 2131296511;
    public static final int floating = 2131296512;
    public static final int forever = 2131296513;
    public static final int fragment_container_view_tag = 2131296514;
    public static final int fragment_root = 2131296515;
    public static final int from = 2131296516;
    public static final int frost = 2131296517;
    /**
     * full_screen_container (2131296518) precedes fullscreen_content (2131296519) since '_' sorts
     * below 's'. The two names differ only by that one character.
     */
    public static final int full_screen_container = 2131296518;
    public static final int fullscreen_content = 2131296519;
    public static final int ghost_view = 2131296520;
    public static final int ghost_view_holder = 2131296521;
    public static final int gl_surface_view = 2131296522;
    public static final int glide_custom_view_target_tag = 2131296523;
    /**
     * gone (2131296524), invisible (2131296572) and visible (2131296971) are unrelated in value.
     * None of them is zero, and their numbers carry no ordering meaning.
     */
    public static final int gone = 2131296524;
    public static final int graph = 2131296525;
    public static final int graph_wrap = 2131296526;
    public static final int group_divider = 2131296527;
    public static final int grouping = 2131296528;
    public static final int groups = 2131296529;
    public static final int guideline = 2131296530;
    public static final int header_title = 2131296531;
    public static final int hideable = 2131296532;
    public static final int home = 2131296533;
    public static final int homeAsUp = 2131296534;
    public static final int honorRequest = 2131296535;
    public static final int horizontal_only = 2131296536;
    public static final int icon = 2131296537;
    public static final int icon_group = 2131296538;
    public static final int icon_only = 2131296539;
    public static final int ifRoom = 2131296540;
    public static final int ignore = 2131296541;
    public static final int ignoreRequest = 2131296542;
    /**
     * image (2131296543) comes before the img_ names because 'a' (97) sorts below 'g' (103).
     */
    public static final int image = 2131296543;
    public static final int img_decrease_control = 2131296544;
    public static final int img_epg_arrow = 2131296545;
    public static final int img_epg_channel = 2131296546;
    public static final int img_episode_poster = 2131296547;
    public static final int img_episodes = 2131296548;
    public static final int img_increase_control = 2131296549;
    public static final int img_left_touch = 2131296550;
    public static final int img_pip = 2131296551;
    public static final int img_play_or_pause = 2131296552;
    public static final int img_play_or_pause_center = 2131296553;
    public static final int img_recommendation_arrow = 2131296554;
    public static final int img_recommended = 2131296555;
    public static final int img_right_touch = 2131296556;
    public static final int img_setting_arrow = 2131296557;
    public static final int img_settings = 2131296558;
    /**
     * img_switch_channel_lef_arrow (2131296559) precedes img_switch_channel_right_arrow
     * (2131296560) because 'l' sorts below 'r'. The name is used exactly as it stands.
     */
    public static final int img_switch_channel_lef_arrow = 2131296559;
    public static final int img_switch_channel_right_arrow = 2131296560;
    public static final int immediateStop = 2131296561;
    public static final int included = 2131296562;
    public static final int info = 2131296563;
    public static final int info_dialog_container = 2131296564;
    public static final int info_dialog_hint = 2131296565;
    public static final int info_dialog_poster = 2131296566;
    public static final int info_dialog_title = 2131296567;
    public static final int input = 2131296568;
    public static final int input_clear = 2131296569;
    public static final int input_container = 2131296570;
    public static final int input_icon = 2131296571;
    public static final int invisible = 2131296572;
    public static final int inward = 2131296573;
    public static final int italic = 2131296574;
    public static final int item_touch_helper_previous_elevation = 2131296575;
    public static final int ivi_bottom_controls_layout = 2131296576;
    public static final int jumpToEnd = 2131296577;
    public static final int jumpToStart = 2131296578;
    public static final int labeled = 2131296579;
    public static final int layout = 2131296580;
    public static final int left = 2131296581;
    public static final int leftToRight = 2131296582;
    public static final int left_button = 2131296583;
    public static final int left_icon = 2131296584;
    public static final int legacy = 2131296585;
    public static final int light = 2131296586;
    /**
     * line3 directly follows line1, at 2131296588 against 2131296587, because no name sorts
     * between them. linear (2131296589) comes next since '3' (51) is below 'a'.
     */
    public static final int line1 = 2131296587;
    public static final int line3 = 2131296588;
    public static final int linear = 2131296589;
    /**
     * listMode (2131296590) precedes list_block (2131296591) because 'M' (77) is below '_' (95).
     */
    public static final int listMode = 2131296590;
    public static final int list_block = 2131296591;
    public static final int list_epg = 2131296592;
    public static final int list_item = 2131296593;
    public static final int list_news = 2131296594;
    public static final int live_indicator = 2131296595;
    public static final int ll_detail_poster_container = 2131296596;
    public static final int ll_row_container = 2131296597;
    public static final int ll_toolbar_container = 2131296598;
    public static final int loading_clock_indicator = 2131296599;
    public static final int loading_root = 2131296600;
    public static final int loading_view = 2131296601;
    public static final int mark_button = 2131296602;
    public static final int masked = 2131296603;
    public static final int match_constraint = 2131296604;
    public static final int match_parent = 2131296605;
    /**
     * The nineteen material_ names share a prefix and fill 2131296606 through 2131296624 without
     * interruption.
     */
    public static final int material_clock_display = 2131296606;
    public static final int material_clock_face = 2131296607;
    public static final int material_clock_hand = 2131296608;
    public static final int material_clock_period_am_button = 2131296609;
    public static final int material_clock_period_pm_button = 2131296610;
    public static final int material_clock_period_toggle = 2131296611;
    public static final int material_hour_text_input = 2131296612;
    public static final int material_hour_tv = 2131296613;
    public static final int material_label = 2131296614;
    public static final int material_minute_text_input = 2131296615;
    public static final int material_minute_tv = 2131296616;
    public static final int material_textinput_timepicker = 2131296617;
    public static final int material_timepicker_cancel_button = 2131296618;
    public static final int material_timepicker_container = 2131296619;
    public static final int material_timepicker_edit_text = 2131296620;
    public static final int material_timepicker_mode_button = 2131296621;
    public static final int material_timepicker_ok_button = 2131296622;
    public static final int material_timepicker_view = 2131296623;
    public static final int material_value_index = 2131296624;
    public static final int media_actions = 2131296625;
    public static final int media_controller_compat_view_tag = 2131296626;
    public static final int message = 2131296627;
    public static final int message_holder = 2131296628;
    public static final int middle = 2131296629;
    public static final int mini = 2131296630;
    public static final int month_grid = 2131296631;
    public static final int month_navigation_bar = 2131296632;
    public static final int month_navigation_fragment_toggle = 2131296633;
    public static final int month_navigation_next = 2131296634;
    public static final int month_navigation_previous = 2131296635;
    public static final int month_title = 2131296636;
    public static final int motion_base = 2131296637;
    /**
     * The mtrl_ names form one unbroken run of 23, from 2131296638 to 2131296660, because they
     * share a prefix. They fall between motion_base and multiply since 'o' < 't' < 'u'.
     */
    public static final int mtrl_anchor_parent = 2131296638;
    public static final int mtrl_calendar_day_selector_frame = 2131296639;
    public static final int mtrl_calendar_days_of_week = 2131296640;
    public static final int mtrl_calendar_frame = 2131296641;
    public static final int mtrl_calendar_main_pane = 2131296642;
    public static final int mtrl_calendar_months = 2131296643;
    public static final int mtrl_calendar_selection_frame = 2131296644;
    public static final int mtrl_calendar_text_input_frame = 2131296645;
    public static final int mtrl_calendar_year_selector_frame = 2131296646;
    public static final int mtrl_card_checked_layer_id = 2131296647;
    public static final int mtrl_child_content_container = 2131296648;
    public static final int mtrl_internal_children_alpha_tag = 2131296649;
    public static final int mtrl_motion_snapshot_view = 2131296650;
    public static final int mtrl_picker_fullscreen = 2131296651;
    public static final int mtrl_picker_header = 2131296652;
    public static final int mtrl_picker_header_selection_text = 2131296653;
    public static final int mtrl_picker_header_title_and_selection = 2131296654;
    public static final int mtrl_picker_header_toggle = 2131296655;
    public static final int mtrl_picker_text_input_date = 2131296656;
    public static final int mtrl_picker_text_input_range_end = 2131296657;
    public static final int mtrl_picker_text_input_range_start = 2131296658;
    public static final int mtrl_picker_title_text = 2131296659;
    public static final int mtrl_view_tag_bottom_padding = 2131296660;
    public static final int multiply = 2131296661;
    public static final int navigation_bar_item_icon_view = 2131296662;
    public static final int navigation_bar_item_labels_group = 2131296663;
    public static final int navigation_bar_item_large_label_view = 2131296664;
    public static final int navigation_bar_item_small_label_view = 2131296665;
    public static final int navigation_header_container = 2131296666;
    public static final int never = 2131296667;
    public static final int neverCompleteToEnd = 2131296668;
    public static final int neverCompleteToStart = 2131296669;
    public static final int news_root = 2131296670;
    public static final int news_text = 2131296671;
    public static final int news_time = 2131296672;
    public static final int next_channel = 2131296673;
    public static final int next_channel_container = 2131296674;
    /**
     * noScroll (2131296675) and noState (2131296676) precede none (2131296677) because uppercase
     * 'S' (83) sorts below lowercase 'n' (110).
     */
    public static final int noScroll = 2131296675;
    public static final int noState = 2131296676;
    public static final int none = 2131296677;
    public static final int normal = 2131296678;
    public static final int north = 2131296679;
    public static final int not_connection_animator = 2131296680;
    public static final int not_connection_connecting = 2131296681;
    public static final int not_connection_content_container = 2131296682;
    public static final int not_connection_idle = 2131296683;
    public static final int not_connection_try_again_btn = 2131296684;
    /**
     * The five notification_ names take 2131296685 to 2131296689. notifications_title (2131296690)
     * follows them because 's' sorts above '_'.
     */
    public static final int notification_background = 2131296685;
    public static final int notification_description = 2131296686;
    public static final int notification_divider = 2131296687;
    public static final int notification_main_column = 2131296688;
    public static final int notification_main_column_container = 2131296689;
    public static final int notifications_title = 2131296690;
    /**
     * off is 2131296691 and on is 2131296692. Neither equals 0 or 1, so they cannot stand in for a
     * boolean or an index without an explicit comparison.
     */
    public static final int off = 2131296691;
    public static final int on = 2131296692;
    public static final int outline = 2131296693;
    public static final int outward = 2131296694;
    public static final int overshoot = 2131296695;
    public static final int packed = 2131296696;
    public static final int pager = 2131296697;
    public static final int parallax = 2131296698;
    /**
     * parent, parentPanel, parentRelative and parent_matrix hold 2131296699 to 2131296702.
     * Uppercase P (80) and R (82) sort below '_', which is why parent_matrix comes last.
     */
    public static final int parent = 2131296699;
    public static final int parentPanel = 2131296700;
    public static final int parentRelative = 2131296701;
    public static final int parent_matrix = 2131296702;
    public static final int password_toggle = 2131296703;
    public static final int path = 2131296704;
    public static final int pathRelative = 2131296705;
    public static final int pb_loading_indicator = 2131296706;
    public static final int pb_recommended_loading_indicator = 2131296707;
    public static final int peekHeight = 2131296708;
    public static final int percent = 2131296709;
    public static final int pin = 2131296710;
    public static final int placeholder_image = 2131296711;
    public static final int placeholder_root = 2131296712;
    public static final int play_button = 2131296713;
    public static final int play_icon = 2131296714;
    /**
     * The fourteen player_ names run from 2131296715 to 2131296728, after play_button and
     * play_icon, because '_' sorts below 'e'.
     */
    public static final int player_container = 2131296715;
    public static final int player_controls = 2131296716;
    public static final int player_epg = 2131296717;
    public static final int player_getsture = 2131296718;
    public static final int player_hint_control_button = 2131296719;
    public static final int player_hint_epg = 2131296720;
    public static final int player_hint_epg_text = 2131296721;
    public static final int player_hint_recommendation = 2131296722;
    public static final int player_live_bottom_control = 2131296723;
    public static final int player_live_bottom_hint_control_frame = 2131296724;
    public static final int player_live_hint_common = 2131296725;
    public static final int player_live_hint_touch = 2131296726;
    public static final int player_settings = 2131296727;
    public static final int player_settings_root = 2131296728;
    public static final int position = 2131296729;
    public static final int postLayout = 2131296730;
    public static final int poster = 2131296731;
    public static final int poster_container = 2131296732;
    public static final int previous_channel = 2131296733;
    public static final int previous_channel_container = 2131296734;
    public static final int price = 2131296735;
    public static final int profile_info_container = 2131296736;
    public static final int profile_info_divider = 2131296737;
    public static final int progress_circular = 2131296738;
    public static final int progress_horizontal = 2131296739;
    public static final int push = 2131296740;
    public static final int push_switch = 2131296741;
    public static final int radio = 2131296742;
    public static final int rating_bar = 2131296743;
    /**
     * The rating_ names are ordered alphabetically: five 2131296744, four 2131296745, one
     * 2131296746, three 2131296747, two 2131296748. So rating_one is not the lowest, and turning a
     * star count into a field needs an explicit mapping.
     */
    public static final int rating_five = 2131296744;
    public static final int rating_four = 2131296745;
    public static final int rating_one = 2131296746;
    public static final int rating_three = 2131296747;
    public static final int rating_two = 2131296748;
    public static final int ratio = 2131296749;
    /**
     * rb_360p, rb_480p and rb_720p (2131296750–2131296752) come before rb_auto (2131296753)
     * because digits sort below letters.
     */
    public static final int rb_360p = 2131296750;
    public static final int rb_480p = 2131296751;
    public static final int rb_720p = 2131296752;
    public static final int rb_auto = 2131296753;
    public static final int rb_mode_hw = 2131296754;
    public static final int rb_mode_sw = 2131296755;
    public static final int rb_subtitles_disable = 2131296756;
    public static final int rb_subtitles_english = 2131296757;
    public static final int rb_subtitles_russian = 2131296758;
    public static final int recommended_error_image = 2131296759;
    public static final int rectangles = 2131296760;
    public static final int recycler = 2131296761;
    public static final int restart_button = 2131296762;
    public static final int restore = 2131296763;
    public static final int restore_holder = 2131296764;
    public static final int reverseSawtooth = 2131296765;
    /**
     * The three rg_ names (2131296766–2131296768) are separated from the rb_ names
     * (2131296750–2131296758) by the rec and res names, because 'b' < 'e' < 'g'.
     */
    public static final int rg_subtitles = 2131296766;
    public static final int rg_video_mode = 2131296767;
    public static final int rg_video_quality = 2131296768;
    public static final int right = 2131296769;
    public static final int rightToLeft = 2131296770;
    public static final int right_button = 2131296771;
    public static final int right_icon = 2131296772;
    public static final int right_side = 2131296773;
    public static final int rl_live_player_common_hint_container = 2131296774;
    public static final int rl_live_player_hint_touch_container = 2131296775;
    public static final int rl_search_main_container = 2131296776;
    public static final int root_input_container = 2131296777;
    public static final int root_layout_live_channels = 2131296778;
    /**
     * rounded (2131296779) precedes row_index_key (2131296780) because 'u' (117) is below 'w'
     * (119).
     */
    public static final int rounded = 2131296779;
    public static final int row_index_key = 2131296780;
    public static final int row_value = 2131296781;
    public static final int rv_player_recommendation = 2131296782;
    public static final int save_non_transition_alpha = 2131296783;
    public static final int save_overlay_view = 2131296784;
    public static final int sawtooth = 2131296785;
    public static final int sb_progress = 2131296786;
    public static final int sb_video_time = 2131296787;
    public static final int scale = 2131296788;
    public static final int scale_button = 2131296789;
    public static final int screen = 2131296790;
    /**
     * scroll (2131296791) is followed by its capitalised variants and then by
     * scroll_left_container (2131296795) and scroll_right_container (2131296796). scrollable
     * (2131296797) comes last because 'a' (97) is above '_' (95).
     */
    public static final int scroll = 2131296791;
    public static final int scrollIndicatorDown = 2131296792;
    public static final int scrollIndicatorUp = 2131296793;
    public static final int scrollView = 2131296794;
    public static final int scroll_left_container = 2131296795;
    public static final int scroll_right_container = 2131296796;
    public static final int scrollable = 2131296797;
    public static final int search_badge = 2131296798;
    public static final int search_bar = 2131296799;
    public static final int search_button = 2131296800;
    public static final int search_close_btn = 2131296801;
    public static final int search_edit_frame = 2131296802;
    public static final int search_go_btn = 2131296803;
    public static final int search_mag_icon = 2131296804;
    public static final int search_plate = 2131296805;
    public static final int search_src_text = 2131296806;
    public static final int search_voice_btn = 2131296807;
    public static final int seasons_container = 2131296808;
    public static final int select_dialog_listview = 2131296809;
    public static final int selected = 2131296810;
    public static final int selection_type = 2131296811;
    public static final int send = 2131296812;
    public static final int serials_season = 2131296813;
    public static final int shadow_bottom_control = 2131296814;
    public static final int shadow_top_control = 2131296815;
    /**
     * share_menu_item (2131296816) comes before sharedValueSet (2131296817) because '_' (95) sorts
     * below 'd' (100).
     */
    public static final int share_menu_item = 2131296816;
    public static final int sharedValueSet = 2131296817;
    public static final int sharedValueUnset = 2131296818;
    public static final int shortcut = 2131296819;
    public static final int showCustom = 2131296820;
    public static final int showHome = 2131296821;
    public static final int showTitle = 2131296822;
    public static final int sin = 2131296823;
    public static final int skipCollapsed = 2131296824;
    public static final int skipped = 2131296825;
    public static final int slide = 2131296826;
    public static final int snackbar_action = 2131296827;
    public static final int snackbar_text = 2131296828;
    public static final int snap = 2131296829;
    public static final int snapMargins = 2131296830;
    public static final int south = 2131296831;
    public static final int spacer = 2131296832;
    public static final int special_effects_controller_view_tag = 2131296833;
    public static final int spline = 2131296834;
    public static final int split_action_bar = 2131296835;
    public static final int spread = 2131296836;
    public static final int spread_inside = 2131296837;
    public static final int spring = 2131296838;
    public static final int square = 2131296839;
    public static final int src_atop = 2131296840;
    public static final int src_in = 2131296841;
    public static final int src_over = 2131296842;
    public static final int standard = 2131296843;
    /**
     * start (2131296844) precedes startHorizontal, startToEnd and startVertical, which order by
     * their capitals H, T, V. The uppercase BOTTOM_START and TOP_START are unrelated, at
     * 2131296258 and 2131296269.
     */
    public static final int start = 2131296844;
    public static final int startHorizontal = 2131296845;
    public static final int startToEnd = 2131296846;
    public static final int startVertical = 2131296847;
    public static final int staticLayout = 2131296848;
    public static final int staticPostLayout = 2131296849;
    public static final int status_bar_latest_event_content = 2131296850;
    public static final int stop = 2131296851;
    public static final int stretch = 2131296852;
    public static final int sub_fragment_container = 2131296853;
    public static final int sub_title = 2131296854;
    public static final int subaction_button = 2131296855;
    public static final int sublabel = 2131296856;
    public static final int submenuarrow = 2131296857;
    public static final int submit_area = 2131296858;
    public static final int subscriptions_recycler = 2131296859;
    public static final int supportScrollUp = 2131296860;
    public static final int support_button = 2131296861;
    public static final int support_button_arrow = 2131296862;
    public static final int swipe_container = 2131296863;
    public static final int switch_scale = 2131296864;
    public static final int tabMode = 2131296865;
    public static final int tab_layout = 2131296866;
    /**
     * The thirteen tag_ names fill 2131296867 through 2131296879 as one run.
     */
    public static final int tag_accessibility_actions = 2131296867;
    public static final int tag_accessibility_clickable_spans = 2131296868;
    public static final int tag_accessibility_heading = 2131296869;
    public static final int tag_accessibility_pane_title = 2131296870;
    public static final int tag_on_apply_window_listener = 2131296871;
    public static final int tag_on_receive_content_listener = 2131296872;
    public static final int tag_on_receive_content_mime_types = 2131296873;
    public static final int tag_screen_reader_focusable = 2131296874;
    public static final int tag_state_description = 2131296875;
    public static final int tag_transition_group = 2131296876;
    public static final int tag_unhandled_key_event_manager = 2131296877;
    public static final int tag_unhandled_key_listeners = 2131296878;
    public static final int tag_window_insets_animation_callback = 2131296879;
    /**
     * The alphabetical order of first, second and third happens to match their ordinal order,
     * giving 2131296880, 2131296881 and 2131296882.
     */
    public static final int tap_arrow_first = 2131296880;
    public static final int tap_arrow_second = 2131296881;
    public static final int tap_arrow_third = 2131296882;
    public static final int tap_guideline = 2131296883;
    public static final int tap_left_container = 2131296884;
    public static final int tap_left_view = 2131296885;
    public static final int tap_right_container = 2131296886;
    public static final int tap_right_view = 2131296887;
    public static final int tap_text = 2131296888;
    public static final int tap_to_zoom = 2131296889;
    public static final int test_checkbox_android_button_tint = 2131296890;
    public static final int test_checkbox_app_button_tint = 2131296891;
    public static final int test_radiobutton_android_button_tint = 2131296892;
    public static final int test_radiobutton_app_button_tint = 2131296893;
    /**
     * text (2131296894) and text2 (2131296895) precede the capitalised textEnd through textTop
     * (2131296896–2131296900), then text_input_ (from 2131296901), and last textinput_ (from
     * 2131296905). This follows digit < uppercase < '_' < lowercase.
     */
    public static final int text = 2131296894;
    public static final int text2 = 2131296895;
    public static final int textEnd = 2131296896;
    public static final int textSpacerNoButtons = 2131296897;
    public static final int textSpacerNoTitle = 2131296898;
    public static final int textStart = 2131296899;
    public static final int textTop = 2131296900;
    public static final int text_input_end_icon = 2131296901;
    public static final int text_input_error_icon = 2131296902;
    public static final int text_input_start_icon = 2131296903;
    public static final int text_recommendation_arrow = 2131296904;
    public static final int textinput_counter = 2131296905;
    public static final int textinput_error = 2131296906;
    public static final int textinput_helper_text = 2131296907;
    public static final int textinput_placeholder = 2131296908;
    public static final int textinput_prefix_text = 2131296909;
    public static final int textinput_suffix_text = 2131296910;
    public static final int time = 2131296911;
    public static final int time_container = 2131296912;
    public static final int title = 2131296913;
    /**
     * titleDividerNoCustom (2131296914) comes between title (2131296913) and title_layout
     * (2131296915) because 'D' (68) sorts below '_' (95).
     */
    public static final int titleDividerNoCustom = 2131296914;
    public static final int title_layout = 2131296915;
    public static final int title_template = 2131296916;
    public static final int toggle = 2131296917;
    public static final int toggle_season_icon_key = 2131296918;
    public static final int toolbar = 2131296919;
    public static final int toolbar_container = 2131296920;
    public static final int toolbar_content = 2131296921;
    public static final int toolbar_hint = 2131296922;
    public static final int toolbar_title = 2131296923;
    public static final int top = 2131296924;
    public static final int topPanel = 2131296925;
    public static final int touch_outside = 2131296926;
    public static final int transitionToEnd = 2131296927;
    public static final int transitionToStart = 2131296928;
    public static final int transition_current_scene = 2131296929;
    public static final int transition_layout_save = 2131296930;
    public static final int transition_position = 2131296931;
    public static final int transition_scene_layoutid_cache = 2131296932;
    public static final int transition_transform = 2131296933;
    public static final int triangle = 2131296934;
    /**
     * The eighteen tv_ names span 2131296935 to 2131296952, ordered by the text after tv_, so
     * tv_next_channel precedes tv_prev_channels.
     */
    public static final int tv_cancel = 2131296935;
    public static final int tv_control_title = 2131296936;
    public static final int tv_description = 2131296937;
    public static final int tv_end_player_time = 2131296938;
    public static final int tv_episode_title = 2131296939;
    public static final int tv_film_duration = 2131296940;
    public static final int tv_film_genre = 2131296941;
    public static final int tv_film_rating = 2131296942;
    public static final int tv_film_title = 2131296943;
    public static final int tv_film_year_and_country = 2131296944;
    public static final int tv_next_channel = 2131296945;
    public static final int tv_ok = 2131296946;
    public static final int tv_prev_channels = 2131296947;
    public static final int tv_recommended_caption = 2131296948;
    public static final int tv_reference = 2131296949;
    public static final int tv_start_player_time = 2131296950;
    public static final int tv_sub_title = 2131296951;
    public static final int tv_switch_channels = 2131296952;
    public static final int unchecked = 2131296953;
    public static final int uniform = 2131296954;
    public static final int unlabeled = 2131296955;
    public static final int up = 2131296956;
    /**
     * useLogo (2131296957) precedes user_name (2131296958) because uppercase 'L' sorts below
     * lowercase 'r'.
     */
    public static final int useLogo = 2131296957;
    public static final int user_name = 2131296958;
    public static final int user_name_divider = 2131296959;
    public static final int version = 2131296960;
    public static final int vertical_only = 2131296961;
    public static final int video_surface_container = 2131296962;
    public static final int video_time_layout = 2131296963;
    public static final int view_base_error_image = 2131296964;
    public static final int view_base_error_root = 2131296965;
    public static final int view_offset_helper = 2131296966;
    public static final int view_transition = 2131296967;
    public static final int view_tree_lifecycle_owner = 2131296968;
    public static final int view_tree_saved_state_registry_owner = 2131296969;
    public static final int view_tree_view_model_store_owner = 2131296970;
    /**
     * visible (2131296971) precedes visible_removing_fragment_view_tag (2131296972) by the
     * prefix-first rule.
     */
    public static final int visible = 2131296971;
    public static final int visible_removing_fragment_view_tag = 2131296972;
    public static final int vod_item_poster = 2131296973;
    public static final int volume_control = 2131296974;
    public static final int waiting_complete_indent_payment = 2131296975;
    public static final int west = 2131296976;
    public static final int wide = 2131296977;
    public static final int withText = 2131296978;
    public static final int withinBounds = 2131296979;
    /**
     * wrap, wrap_content and wrap_content_constrained hold 2131296980 to 2131296982, each a prefix
     * of the next. match_parent, in contrast, sits at 2131296605.
     */
    public static final int wrap = 2131296980;
    public static final int wrap_content = 2131296981;
    public static final int wrap_content_constrained = 2131296982;
    public static final int x_left = 2131296983;
    public static final int x_right = 2131296984;
    /**
     * Only zero_corner_chip sorts after this field, since 'y' is below 'z'.
     */
    public static final int yandex_ads_context = 2131296985;
    /**
     * This is the last field and the highest value, 2131296986. It lies 2147483647 − 2131296986 =
     * 16186661 below the int maximum, so every value here is a positive int and none is zero.
     */
    public static final int zero_corner_chip = 2131296986;
}
