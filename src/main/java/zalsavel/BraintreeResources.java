/*
 * Holds int constants grouped into nested classes by kind: drawables, dimensions, view ids,
 * strings, colors, animations and layouts. Each is a static final int with a constant initializer,
 * so Java inlines the number into any class that reads it, and changing a value here has no effect
 * on such classes until they are recompiled. Nothing in this code validates the numbers or ties
 * them to anything else.
 */
package zalsavel;

public final class BraintreeResources {

    /**
     * Ten drawable constants whose values run consecutively, in declaration order, from 0x7f020069
     * to 0x7f020072.
     */
    public static final class Drawables {

        public static final int bt_amex = 0x7f020069;
        public static final int bt_card_highlighted = 0x7f02006a;
        public static final int bt_cid_highlighted = 0x7f02006b;
        public static final int bt_cvv_highlighted = 0x7f02006c;
        public static final int bt_diners = 0x7f02006d;
        public static final int bt_discover = 0x7f02006e;
        public static final int bt_jcb = 0x7f02006f;
        public static final int bt_maestro = 0x7f020070;
        public static final int bt_mastercard = 0x7f020071;
        public static final int bt_visa = 0x7f020072;
    }

    /**
     * Dimension constants whose values form no single run: they mix 0x7f0b0005 to 0x7f0b0007,
     * 0x7f0b0032 and 0x7f0b0098 to 0x7f0b009d, interleaved in declaration order.
     */
    public static final class Dimens {

        public static final int bt_expiration_date_item_selected_background_radius = 0x7f0b0098;
        public static final int bt_expiration_date_sheet_height = 0x7f0b0005;
        public static final int bt_expiration_date_sheet_label_padding_bottom = 0x7f0b0099;
        public static final int bt_expiration_date_sheet_label_padding_top = 0x7f0b0006;
        public static final int bt_expiration_date_sheet_left_right_margin = 0x7f0b009a;
        public static final int bt_expiration_date_sheet_top_bottom_margin = 0x7f0b0007;
        public static final int bt_floating_edit_text_horizontal_offset = 0x7f0b009b;
        public static final int bt_full_width = 0x7f0b0032;
        public static final int bt_input_text_size = 0x7f0b009c;
        public static final int bt_landscape_max_width = 0x7f0b009d;
    }

    /**
     * View id constants; bt_base_textview stands apart at 0x7f0d003e while the rest run
     * consecutively from 0x7f0d0227 to 0x7f0d022f.
     */
    public static final class Ids {

        public static final int bt_base_textview = 0x7f0d003e;
        public static final int bt_card_form_field = 0x7f0d0227;
        public static final int bt_card_form_field_landscape = 0x7f0d0228;
        public static final int bt_expiration_date_dialog_dark = 0x7f0d0229;
        public static final int bt_expiration_date_dialog_grid_view = 0x7f0d022a;
        public static final int bt_expiration_date_dialog_label = 0x7f0d022b;
        public static final int bt_expiration_date_dialog_light = 0x7f0d022c;
        public static final int bt_expiration_date_dialog_sheet = 0x7f0d022d;
        public static final int bt_expiration_date_dialog_sheet_animation = 0x7f0d022e;
        public static final int bt_expiration_date_dialog_year_grid_view = 0x7f0d022f;
    }

    /**
     * String constants filling 0x7f0f01d6 to 0x7f0f01dd, though not in declaration order: card
     * number, expiration, cvv, postal code and email take 01d6 to 01da in that order.
     */
    public static final class Strings {

        public static final int bt_card_form_card_number = 0x7f0f01d6;
        public static final int bt_card_form_cvv = 0x7f0f01d8;
        public static final int bt_card_form_email = 0x7f0f01da;
        public static final int bt_card_form_expiration = 0x7f0f01d7;
        public static final int bt_card_form_postal_code = 0x7f0f01d9;
        public static final int bt_expiration_date_sheet = 0x7f0f01db;
        public static final int bt_expiration_month_grid_view = 0x7f0f01dc;
        public static final int bt_expiration_year_grid_view = 0x7f0f01dd;
    }

    /**
     * Color constants, consecutive from 0x7f0e002d to 0x7f0e003b in declaration order; name
     * suffixes such as _12 or _87 do not appear in the values.
     */
    public static final class Colors {

        public static final int bt_black = 0x7f0e002d;
        public static final int bt_black_12 = 0x7f0e002e;
        public static final int bt_black_38 = 0x7f0e002f;
        public static final int bt_black_54 = 0x7f0e0030;
        public static final int bt_black_87 = 0x7f0e0031;
        public static final int bt_blue = 0x7f0e0032;
        public static final int bt_expiration_date_sheet_background_dark = 0x7f0e0033;
        public static final int bt_expiration_date_sheet_background_light = 0x7f0e0034;
        public static final int bt_light_gray = 0x7f0e0035;
        public static final int bt_red = 0x7f0e0036;
        public static final int bt_white = 0x7f0e0037;
        public static final int bt_white_12 = 0x7f0e0038;
        public static final int bt_white_38 = 0x7f0e0039;
        public static final int bt_white_54 = 0x7f0e003a;
        public static final int bt_white_87 = 0x7f0e003b;
    }

    /**
     * Animation constants, consecutive from 0x7f04000a to 0x7f04000c.
     */
    public static final class Anims {

        public static final int bt_error_animation = 0x7f04000a;
        public static final int bt_expiration_date_dialog_close = 0x7f04000b;
        public static final int bt_expiration_date_dialog_open = 0x7f04000c;
    }

    /**
     * Layout constants, consecutive from 0x7f030062 to 0x7f030064.
     */
    public static final class Layouts {

        public static final int bt_card_form_fields = 0x7f030062;
        public static final int bt_expiration_date_item = 0x7f030063;
        public static final int bt_expiration_date_sheet = 0x7f030064;
    }
}
