package com.privotra.customviews;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int bcv_end_x = 2130968713;
        public static int bcv_end_y = 2130968714;
        public static int bcv_start_x = 2130968715;
        public static int bcv_start_y = 2130968716;
        public static int bcv_x1 = 2130968717;
        public static int bcv_x2 = 2130968718;
        public static int bcv_y1 = 2130968719;
        public static int bcv_y2 = 2130968720;
        public static int fs_ellipsize = 2130969322;
        public static int fs_hint = 2130969323;
        public static int fs_hintTextAppearance = 2130969324;
        public static int fs_maxLines = 2130969325;
        public static int ltf_arrow_visible = 2130969614;
        public static int ltf_content_textSize = 2130969615;
        public static int ltf_error_background = 2130969616;
        public static int ltf_read_only = 2130969617;
        public static int ltf_title = 2130969618;
        public static int ltf_title_hidden = 2130969619;
        public static int ltf_title_minWidth = 2130969620;
        public static int ltf_title_textColor = 2130969621;
        public static int ltf_title_textSize = 2130969622;
        public static int maxHeight = 2130969679;
        public static int tag_backgroundColor = 2130970148;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fs_arrow_margin = 2131165719;
        public static int fs_arrow_size = 2131165720;
        public static int fs_arrow_size2 = 2131165721;
        public static int fs_edit_text_padding_right = 2131165722;
        public static int ltf_edittext_margin = 2131165835;
        public static int tag_corner = 2131166631;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int arrow_down_float = 2131230855;
        public static int tag_background = 2131231394;

        private drawable() {
        }
    }

    public static final class id {
        public static int arrow_down = 2131361984;
        public static int btnLabel = 2131362070;
        public static int btnLayout = 2131362071;
        public static int edit_text = 2131362521;
        public static int floating_spinner_layout = 2131362696;
        public static int spinner = 2131363503;
        public static int text_field_layout = 2131363634;
        public static int text_input_layout = 2131363637;
        public static int title_label = 2131363661;

        private id() {
        }
    }

    public static final class layout {
        public static int app_custom_button = 2131558542;
        public static int autocomplete_label_text_field = 2131558543;
        public static int bezier_curve = 2131558548;
        public static int floating_spinner = 2131558668;
        public static int label_spinner = 2131558719;
        public static int label_text_field = 2131558720;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2132017342;

        private string() {
        }
    }

    public static final class styleable {
        public static int AWScrollView_maxHeight = 0;
        public static int BezierCurveView_bcv_end_x = 0;
        public static int BezierCurveView_bcv_end_y = 1;
        public static int BezierCurveView_bcv_start_x = 2;
        public static int BezierCurveView_bcv_start_y = 3;
        public static int BezierCurveView_bcv_x1 = 4;
        public static int BezierCurveView_bcv_x2 = 5;
        public static int BezierCurveView_bcv_y1 = 6;
        public static int BezierCurveView_bcv_y2 = 7;
        public static int FloatingSpinner_fs_ellipsize = 0;
        public static int FloatingSpinner_fs_hint = 1;
        public static int FloatingSpinner_fs_hintTextAppearance = 2;
        public static int FloatingSpinner_fs_maxLines = 3;
        public static int LabelTextField_ltf_arrow_visible = 0;
        public static int LabelTextField_ltf_content_textSize = 1;
        public static int LabelTextField_ltf_error_background = 2;
        public static int LabelTextField_ltf_read_only = 3;
        public static int LabelTextField_ltf_title = 4;
        public static int LabelTextField_ltf_title_hidden = 5;
        public static int LabelTextField_ltf_title_minWidth = 6;
        public static int LabelTextField_ltf_title_textColor = 7;
        public static int LabelTextField_ltf_title_textSize = 8;
        public static int TextTagView_tag_backgroundColor = 0;
        public static int[] AWScrollView = {2130969679};
        public static int[] BezierCurveView = {2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720};
        public static int[] FloatingSpinner = {2130969322, 2130969323, 2130969324, 2130969325};
        public static int[] LabelTextField = {2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622};
        public static int[] TextTagView = {2130970148};

        private styleable() {
        }
    }
}
