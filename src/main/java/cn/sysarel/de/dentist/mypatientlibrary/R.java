package cn.sysarel.de.dentist.mypatientlibrary;

/**
 * 给一个资源生成一个索引
 *
 */
public final class R {
    public static final class anim {
        public static final int alpha_in = 0x7f040000;
    }
    public static final class attr {
        public static final int aspectRatioX = 0x7f010002;
        public static final int aspectRatioY = 0x7f010003;
        public static final int imageResource = 0x7f010004;
        public static final int testType = 0x7f010005;
        public static final int testErrorString = 0x7f010006;
        public static final int emptyErrorString = 0x7f010007;
        public static final int customRegexp = 0x7f010008;
        public static final int customFormat = 0x7f010009;
        public static final int emptyAllowed = 0x7f01000a;
        public static final int classType = 0x7f01000b;
        public static final int minNumber = 0x7f01000c;
        public static final int maxNumber = 0x7f01000d;
        public static final int isAllVisible = 0x7f01000f;
        public static final int visibleItems = 0x7f01000e;
        public static final int itemOffsetPercent = 0x7f010010;
        public static final int itemsPadding = 0x7f010011;
        public static final int selectionDividerDimmedAlpha = 0x7f010012;
        public static final int selectionDividerActiveAlpha = 0x7f010013;
        public static final int selectionDivider = 0x7f010014;
        public static final int itemsDimmedAlpha = 0x7f010015;
        public static final int isCyclic = 0x7f010016;
        public static final int selectionDividerHeight = 0x7f010017;
        public static final int selectionDividerWidth = 0x7f010018;
        public static final int abstractWheelViewStyle = 0x7f010019;
        public static final int fixAspectRatio = 0x7f010001;
        public static final int guidelines = 0x7f010000;
    }
    public static final class color {
        public static final int bg_color = 0x7f070000;
        public static final int contents_text = 0x7f070001;
        public static final int encode_view = 0x7f070002;
        public static final int help_button_view = 0x7f070003;
        public static final int help_view = 0x7f070004;
        public static final int result_image_border = 0x7f070006;
        public static final int result_minor_text = 0x7f070007;
        public static final int result_points = 0x7f070008;
        public static final int result_text = 0x7f070009;
        public static final int sbc_header_text = 0x7f07000b;
        public static final int sbc_header_view = 0x7f07000c;
        public static final int sbc_layout_view = 0x7f07000e;
        public static final int sbc_list_item = 0x7f07000d;
        public static final int sbc_page_number_text = 0x7f07000f;
        public static final int sbc_snippet_text = 0x7f070010;
        public static final int share_text = 0x7f070011;
        public static final int share_view = 0x7f070012;
        public static final int status_text = 0x7f070014;
        public static final int status_view = 0x7f070013;
        public static final int transparent = 0x7f070015;
        public static final int viewfinder_frame = 0x7f070016;
        public static final int viewfinder_laser = 0x7f070017;
        public static final int header = 0x7f070019;
        public static final int viewfinder_mask = 0x7f070018;
        public static final int grgray=0x7f07001a;
        public static final int bocop_dialog_bg=0x7f07001b;
        public static final int de_color_c3l =0x7f07001c;
        public static final int result_view=0x7f07000a;
        public static final int possible_result_points = 0x7f070005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
        public static final int scan_max_height = 0x7f080005;
        public static final int scan_max_width = 0x7f080004;
        public static final int scan_min_height = 0x7f080003;
        public static final int scan_min_width = 0x7f080002;
    }
    public static final class drawable {
        public static final int dialog_bocop_loading_rotate_anim_img=0x7f02001c;
        public static final int expert_btn=0x7f02001e;
        public static final int expert_code_border_normal=0x7f02001f;
        public static final int expert_code_border_press=0x7f020020;
        public static final int ic_back_normal=0x7f020024;
        public static final int ic_back_press=0x7f020025;
        public static final int ic_clear = 0x7f020029;
        public static final int ic_expertcode_normal=0x7f020030;
        public static final int ic_expertcode_press=0x7f020031;
        public static final int ic_launcher=0x7f020034;
        public static final int ic_scan_normal=0x7f02003b;
        public static final int ic_scan_press=0x7f02003c;
        public static final int mm_title_back_btn=0x7f020046;
        public static final int mm_title_back_focused=0x7f020047;
        public static final int mm_title_back_normal=0x7f020048;
        public static final int mm_title_back_pressed=0x7f020049;
        public static final int mmtitle_bg_alpha=0x7f02004a;
        public static final int my_return=0x7f02004b;
        public static final int scan_btn=0x7f02004e;
        public static final int scan_code_border_normal=0x7f02004f;
        public static final int scan_code_border_press=0x7f020050;
    }
    public static final class id {
        public static final int CropOverlayView=0x7f060097;
        public static final int ImageView_image = 0x7f060096;
        public static final int about_version_code = 0x7f060021;
        public static final int action_settings = 0x7f0600c7;
        public static final int alpha=0x7f060005;
        public static final int alphaNumeric = 0x7f060006;
        public static final int auto_focus = 0x7f060013;
        public static final int creditCard = 0x7f060008;
        public static final int custom = 0x7f06000e;
        public static final int date = 0x7f060011;
        public static final int decode = 0x7f060014;
        public static final int decode_failed = 0x7f060015;
        public static final int decode_succeeded = 0x7f060016;
        public static final int domainName = 0x7f06000a;
        public static final int email = 0x7f060007;
        public static final int encode_failed = 0x7f060017;
        public static final int encode_succeeded = 0x7f060018;
        public static final int gridview=0x7f06001f;
        public static final int include1=0x7f06003e;
        public static final int ipAddress = 0x7f06000b;
        public static final int launch_product_query = 0x7f060019;
        public static final int linResgiter = 0x7f060023;
        public static final int nocheck = 0x7f06000d;
        public static final int numeric = 0x7f060004;
        public static final int numericRange = 0x7f060012;
        public static final int off = 0x7f060002;
        public static final int on = 0x7f060000;
        public static final int onTouch = 0x7f060001;
        public static final int personFullName=0x7f060010;
        public static final int personName=0x7f06000f;
        public static final int phone=0x7f060009;
        public static final int quit = 0x7f06001a;
        public static final int regexp=0x7f060003;
        public static final int restart_preview = 0x7f06001b;
        public static final int return_scan_result = 0x7f06001c;
        public static final int search_book_contents_failed = 0x7f06001d;
        public static final int search_book_contents_succeeded = 0x7f06001e;
        public static final int split = 0x7f060022;
        public static final int textview_title=0x7f06008d;
        public static final int tvback=0x7f060024;
        public static final int webUrl = 0x7f06000c;
        public static final int webview = 0x7f060020;
        public static final int ivScan = 0x7f060025;
        public static final int tvInputCode = 0x7f060027;
        public static final int iv_route = 0x7f060040;
        public static final int tv = 0x7f060041;
        public static final int tv_point = 0x7f060042;
        public static final int viewfinder_view = 0x7f06003d;
        public static final int button_back = 0x7f06008c;
        public static final int ivExpertCode = 0x7f060026;
        public static final int preview_view = 0x7f06003c;
    }
    public static final class layout {
        public static final int activity_capture = 0x7f030008;
        public static final int actionbar_add_doc = 0x7f030000;
        public static final int activity_custom_loding_dialog_layout = 0x7f03000a;
        public static final int activity_main = 0x7f030011;
        public static final int activity_title = 0x7f03001c;
        public static final int crop_image_view=0x7f030021;
    }
    public static final class menu {
        public static final int main = 0x7f0c000a;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
        public static final int realm_properties = 0x7f050001;
    }
    public static final class string {
        public static final int action_settings = 0x7f09000f;
        public static final int app_name = 0x7f09000e;
        public static final int hello_world = 0x7f090010;
        public static final int error_only_numeric_digits_allowed = 0x7f090000;
        public static final int error_only_numeric_digits_range_allowed = 0x7f090001;
        public static final int error_this_field_cannot_contain_special_character = 0x7f090002;
        public static final int error_only_standard_letters_are_allowed = 0x7f090003;
        public static final int error_field_must_not_be_empty = 0x7f090004;
        public static final int error_email_address_not_valid = 0x7f090005;
        public static final int error_creditcard_number_not_valid=0x7f090006;
        public static final int error_phone_not_valid = 0x7f090007;
        public static final int error_domain_not_valid = 0x7f090008;
        public static final int error_ip_not_valid = 0x7f090009;
        public static final int error_url_not_valid = 0x7f09000a;
        public static final int error_notvalid_personname = 0x7f09000b;
        public static final int error_notvalid_personfullname = 0x7f09000c;
        public static final int error_date_not_valid = 0x7f09000d;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int Dialog_bocop = 0x7f0a0002;
    }
    public static final class styleable {
        public static final int[] AbstractWheelView = {
                0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016
        };
        public static final int AbstractWheelView_isAllVisible = 1;
        public static final int AbstractWheelView_isCyclic = 8;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;
        public static final int AbstractWheelView_itemsPadding = 3;
        public static final int AbstractWheelView_selectionDivider = 6;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
        public static final int AbstractWheelView_visibleItems = 0;
        public static final int[] CropImageView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int[] FormEditText = {
                0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int FormEditText_classType = 6;
        public static final int FormEditText_customFormat = 4;
        public static final int FormEditText_customRegexp = 3;
        public static final int FormEditText_emptyAllowed = 5;
        public static final int FormEditText_emptyErrorString = 2;
        public static final int FormEditText_maxNumber = 8;
        public static final int FormEditText_minNumber = 7;
        public static final int FormEditText_testErrorString = 1;
        public static final int FormEditText_testType = 0;
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int WheelVerticalView_selectionDividerHeight = 0;
        public static final int[] WheelHorizontalView = {
                0x7f010018
        };
        public static final int[] WheelVerticalView = {
                0x7f010017
        };
    }
}
