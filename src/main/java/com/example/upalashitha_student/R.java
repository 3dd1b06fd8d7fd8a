package com.example.upalashitha_student;

/**
 * App resource IDs.
 */
public final class R {
    private R(){}

    public static final class id {
        private id(){}

        public static int spClass = 2131296705;
        public static int spMedium = 2131296707;
        public static int spEducationType = 2131296706;
        public static int rgGender = 2131296658;
        public static int rbBoy = 2131296648;
        public static int rbGirl = 2131296650;
        public static int etParentName = 2131296450;
        public static int etParentContact = 2131296449;
        public static int etContactNo = 2131296446;
        public static int etEmail = 2131296447;
        public static int rbCommerce = 2131296649;
        public static int rbScience = 2131296654;
        public static int rbArts = 2131296647;
        public static int rbOthers = 2131296653;
        public static int rbOnline = 2131296652;
        public static int rbOffline = 2131296651;
        public static int btnChoosePhoto = 2131296354;
        public static int ivPhoto = 2131296510;
        public static int tvPhotoPath = 2131296794;
        public static int btnSubmit = 2131296361;
        public static int etAccHolder = 2131296443;
        public static int etBankName = 2131296445;
        public static int etIfscCode = 2131296448;
        public static int etSatsNo = 2131296454;
        public static int etSchoolCode = 2131296455;
        public static int btnLanguageSelector = 2131296355;
        public static int tvCurrentLang = 2131296780;
        public static int horizontalScroll = 2131296493;
        public static int llTableHeader = 2131296527;
        public static int llResults = 2131296525;
        public static int etSearch = 2131296456;
        public static int btnSearch = 2131296360;
        public static int llSection = 2131296526;
        public static int btnReject = 2131296359;
        public static int etReport = 2131296453;
        public static int btnLogin = 2131296356;
        public static int etPassword = 2131296451;
        public static int progressBar = 2131296642;
        public static int tvIdName = 2131296789;
        public static int tvIdGender = 2131296787;
        public static int tvIdClassSection = 2131296784;
        public static int tvIdMedium = 2131296788;
        public static int tvIdSats = 2131296790;
        public static int tvIdContact = 2131296785;
        public static int tvIdEmail = 2131296786;
        public static int ivIdPhoto = 2131296509;
        public static int tvIdStatus = 2131296791;
        public static int btnRegister = 2131296358;
        public static int btnLogout = 2131296357;
        public static int tvWelcome = 2131296801;
        public static int rgPayment = 2131296659;
        public static int llOnlinePayment = 2131296524;
        public static int llOfflinePayment = 2131296523;
        public static int etAmount = 2131296444;
        public static int etPaymentDate = 2131296452;
        public static int etUtr = 2131296458;
        public static int rgSection = 2131296660;
        public static int etStudentName = 2131296457;
        public static int tvSatsNo = 2131296796;
        public static int tvName = 2131296793;
        public static int tvEmail = 2131296782;
        public static int tvContact = 2131296779;
        public static int tvClass = 2131296778;
        public static int tvSection = 2131296799;
        public static int tvMedium = 2131296792;
        public static int tvGender = 2131296783;
        public static int tvStatus = 2131296800;
        public static int tvSchoolName = 2131296798;
        public static int tvSchoolCode = 2131296797;
        public static int tvAddress = 2131296777;
        public static int tvDepartment = 2131296781;
        public static int tvReceiptNA = 2131296795;
        public static int btnViewReceipt = 2131296362;
        public static int main = 2131296529;
    }

    public static final class string {
        private string(){}
        public static int app_name = 2131755038;
        public static int login_title = 2131755085;
        public static int login_btn = 2131755084;
        public static int register_title = 2131755212;
        public static int submit_registration = 2131755233;
        public static int reject_title = 2131755214;
        public static int reject_btn = 2131755213;
        public static int search_title = 2131755221;
        public static int search_btn = 2131755218;
        public static int dashboard_title = 2131755066;
        public static int application_menu = 2131755040;
        public static int application_report = 2131755041;
        public static int nav_register = 2131755189;
        public static int nav_reject = 2131755190;
        public static int nav_search = 2131755191;
        public static int password = 2131755198;
        public static int language = 2131755083;
        public static int student_name = 2131755231;
        public static int parent_name = 2131755197;
        public static int select_photo = 2131755226;
        public static int search_hint = 2131755219;
        public static int photo = 2131755206;
        public static int welcome_msg = 2131755235;
        public static int logout = 2131755086;
        public static int payment_options = 2131755205;
        public static int online_payment = 2131755194;
        public static int offline_payment = 2131755193;
        public static int amount = 2131755036;
        public static int payment_date = 2131755204;
        public static int utr_no = 2131755234;

        public static int no_file_chosen = 2131755192;

        public static int student_photo = 2131755232;
        public static int sats_no = 2131755215;
        public static int name = 2131755188;
        public static int email_optional = 2131755068;
        public static int contact = 2131755065;
        public static int class_level = 2131755062;
        public static int section = 2131755225;
        public static int medium = 2131755125;
        public static int gender = 2131755076;
        public static int acc_holder = 2131755035;
        public static int bank_name = 2131755043;
        public static int ifsc_code = 2131755080;
        public static int status = 2131755229;

        // School Prefixes
        public static int prefix_school_name = 2131755211;
        public static int prefix_school_code = 2131755210;
        public static int prefix_address = 2131755207;
        public static int prefix_contact = 2131755208;
        public static int prefix_department = 2131755209;

        public static int cash_payment_info = 2131755058;

        public static int enter_sats = 2131755069;

        public static int invalid_credentials = 2131755081;

        public static int school_code = 2131755216;
        public static int arts = 2131755042;
        public static int commerce = 2131755064;
        public static int science = 2131755217;
        public static int boy = 2131755050;
        public static int girl = 2131755077;
        public static int education_type = 2131755067;
        public static int parent_contact = 2131755196;
        public static int others = 2131755195;

        public static int fetch_details = 2131755075;

    }

    public static final class layout {
        private layout(){}
        public static int activity_main = 2131492893;
        public static int activity_register = 2131492894;
        public static int activity_reject = 2131492895;
        public static int activity_search = 2131492896;
        public static int activity_dashboard = 2131492892;

        public static int layout_language_switcher = 2131492915;
        public static int item_student = 2131492914;
        public static int dialog_id_card = 2131492913;
    }

    public static final class drawable {
        private drawable(){}
        public static int bg_login = 2131230844;
        public static int bg_card = 2131230842;
        public static int bg_dashboard = 2131230843;
        public static int bg_search = 2131230845;
        public static int ic_launcher_background = 2131230869;
        public static int ic_launcher_foreground = 2131230870;
    }

    public static final class array {
        private array(){}
        public static int class_display = 2130903040;
        public static int class_values = 2130903041;
        public static int medium_display = 2130903044;
        public static int medium_values = 2130903045;
        public static int education_type_display = 2130903042;
        public static int education_type_values = 2130903043;
    }

    public static final class color {
        private color(){}
        public static int black = 2131099681;
        public static int btn_danger = 2131099688;
        public static int btn_login = 2131099689;
        public static int btn_register = 2131099690;
        public static int btn_success = 2131099691;
        public static int btn_warning = 2131099692;
        public static int dash_grad_end = 2131099701;
        public static int dash_grad_start = 2131099702;
        public static int login_grad_end = 2131099751;
        public static int login_grad_start = 2131099752;
        public static int payment_bg = 2131100379;
        public static int search_grad_end = 2131100390;
        public static int search_grad_start = 2131100391;
        public static int text_primary = 2131100402;
        public static int white = 2131100405;
    }

    public static final class mipmap {
        private mipmap(){}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class style {
        private style(){}
        public static int Base_Theme_Upalashitha_Student = 2131820664;
        public static int Theme_Upalashitha_Student = 2131821170;
    }

    public static final class xml {
        private xml(){}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }

}
