/*
 * Maps 323 names to int constants whose values fill 2131296256 through 2131296578, each number
 * used once, so no two constants here are equal. The class has no state and no methods; other code
 * reads its fields directly. Each field is a static final int set by a literal, which makes it a
 * compile-time constant that javac copies into the class files of the code that uses it. A changed
 * value therefore takes effect there only after that code is recompiled. Fields are grouped by
 * name prefix rather than by value, so numeric order and declaration order differ in many places.
 */
package de.tellalin.tellalin_library;

/**
 * Being final, the class cannot be extended. With no constructor declared, Java gives it a public
 * no-argument one, but an instance carries nothing because every field is static.
 */
public final class StringIds {
    /**
     * This is the lowest value in the set. app_name further down holds 2131296576, so the two
     * names never resolve to the same number.
     */
    public static final int app_name_lib=2131296256;

    /**
     * From instruction_title to main_input_msg_title the values run from 2131296257 to 2131296271
     * in declaration order without a gap. So main_label_user minus instruction_title is 1, and
     * main_input_msg_title minus instruction_title is 14. select_subject_lesson continues the
     * sequence at 2131296272.
     */
    public static final int instruction_title=2131296257;
    public static final int main_label_user=2131296258;
    public static final int main_lesson_button_text=2131296259;
    public static final int main_exit_button_text=2131296260;
    public static final int main_settings_button_text=2131296261;
    public static final int main_settings_button_text_short=2131296262;
    public static final int main_statistic_button_text=2131296263;
    public static final int main_administration_button_text=2131296264;
    public static final int main_input_button_text=2131296265;
    public static final int main_manual_button_text=2131296266;
    public static final int main_info_button_text=2131296267;
    public static final int main_wifiip_button_text=2131296268;
    public static final int main_footer_link=2131296269;
    public static final int main_input_msg=2131296270;
    public static final int main_input_msg_title=2131296271;
    /**
     * cmd_back_text (2131296289) is declared before cmd_start_text (2131296288) although it is one
     * higher. cmd_continue_text follows at 2131296290, so by number the three run in the order
     * start, back, continue.
     */
    public static final int cmd_back_text=2131296289;
    /**
     * Numerically, back_menu_text (2131296299) sits between error_message_write_database
     * (2131296298) and error_message_corrupted_database (2131296300), not beside the other command
     * texts.
     */
    public static final int back_menu_text=2131296299;

    public static final int cmd_start_text=2131296288;

    public static final int cmd_continue_text=2131296290;
    /**
     * cmd_create_text, cmd_delete_text and cmd_rename_text take 2131296463 to 2131296465, while
     * cmd_edit_text is far below at 2131296427, so the command constants do not form one block of
     * numbers.
     */
    public static final int cmd_create_text=2131296463;
    public static final int cmd_delete_text=2131296464;
    public static final int cmd_edit_text=2131296427;
    public static final int cmd_rename_text=2131296465;
    public static final int select_repetition_direction=2131296278;
    public static final int select_repetition_direction_label=2131296279;
    /**
     * Each error title in this group is exactly one below its message: open 2131296291/292, read
     * 293/294, no content 295/296, write 297/298. The pairs are declared in a different order,
     * with no content first, so only the numbers keep each title next to its message.
     */
    public static final int error_title_no_content=2131296295;
    public static final int error_message_no_content=2131296296;
    public static final int error_title_open_database=2131296291;
    public static final int error_message_open_database=2131296292;
    public static final int error_title_read_database=2131296293;
    public static final int error_message_read_database=2131296294;
    public static final int write_database_error_title=2131296297;
    public static final int error_message_write_database=2131296298;
    public static final int error_message_corrupted_database=2131296300;

    /**
     * The six play, show and speak constants run from 2131296301 to 2131296306, alternating
     * question and answer, so each answer value is its question value plus one.
     */
    public static final int play_question_text=2131296301;
    public static final int play_answer_text=2131296302;
    public static final int show_picture_question_text=2131296303;
    public static final int show_picture_answer_text=2131296304;
    public static final int speak_question_text=2131296305;
    public static final int speak_answer_text=2131296306;

    public static final int select_subject_lesson=2131296272; // thema/lektion auswählen

    /**
     * The three info constants take 2131296273 to 2131296275, directly after select_subject_lesson
     * at 2131296272.
     */
    public static final int select_subject_lesson_info_all=2131296273;
    public static final int select_subject_lesson_info_duedate=2131296274;
    public static final int select_subject_lesson_info_stock=2131296275;
    /**
     * l_t_subject and l_t_lesson are 2131296276 and 2131296277, but l_t_direction is 2131296283.
     * The numbers in between belong to select_repetition_direction, its label and the three
     * lesson_label_num_cards constants.
     */
    public static final int l_t_subject=2131296276;
    public static final int l_t_lesson=2131296277;
    public static final int l_t_direction=2131296283;
    public static final int select_lesson_l_t_learnmode=2131296284;
    /**
     * The three radio-button texts occupy 2131296285 to 2131296287, directly after
     * select_lesson_l_t_learnmode at 2131296284 and directly before cmd_start_text at 2131296288.
     */
    public static final int select_lesson_rb_test_text=2131296285;;
    public static final int select_lesson_rb_slideshow_text=2131296286;;
    public static final int select_lesson_rb_tellalin_text=2131296287;;
    /**
     * These four select_lesson constants occupy 2131296526 to 2131296529, immediately below
     * statistic_title at 2131296530.
     */
    public static final int select_lesson_cards_from_level=2131296526;
    public static final int select_lesson_cards_from_stock=2131296527;
    public static final int select_lesson_toast_puffer=2131296528;
    public static final int select_lesson_toast_options=2131296529;
    public static final int statistic_title=2131296530; // Statistik
    public static final int statistic_tutorial=2131296531;
    public static final int statistic_tutorial_info=2131296532;
    public static final int statistic_training=2131296533;
    public static final int statistic_training_info=2131296534;
    public static final int statistic_exam=2131296535;
    public static final int statistic_exam_info=2131296536;
    public static final int statistic_level=2131296537;
    public static final int statistic_level_info=2131296538;
    /**
     * The buttons are declared week, month, day but numbered day 2131296539, week 2131296540,
     * month 2131296541. Likewise statistic_actal_week (2131296542) is below statistic_prev_week
     * (2131296543). Sorting these values by size gives day, week, month, not the line order.
     */
    public static final int statistic_button_week=2131296540;
    public static final int statistic_button_month=2131296541;
    public static final int statistic_button_day=2131296539;
    public static final int statistic_prev_week=2131296543;
    public static final int statistic_actal_week=2131296542;
    public static final int statistic_week_no=2131296544;
    public static final int statistic_msg_loading=2131296545;
    /**
     * settings_textausrichtung (2131296577) and lesson_msg_num_due_cards (2131296578) are the two
     * highest values in the class. main_msg_newer_version_available and app_name lie between them
     * and the values below at 2131296574 and 2131296576, and lesson_publisher_content_not_editable
     * holds 2131296575.
     */
    public static final int settings_textausrichtung=2131296577;
    public static final int main_msg_newer_version_available=2131296574;
    public static final int app_name=2131296576;
    public static final int lesson_msg_num_due_cards=2131296578;
    /**
     * quit_button (2131296568) is one above buy_button (2131296567). The five l_ constants
     * continue upward from 2131296569 to 2131296573. From application_error (2131296564) the
     * values fall by one per line down to check_license (2131296560).
     */
    public static final int quit_button=2131296568;
    public static final int buy_button=2131296567;
    public static final int l_err=2131296569;
    public static final int l_network=2131296570;
    public static final int l_server=2131296571;
    public static final int l_act=2131296572;
    public static final int l_check=2131296573;
    public static final int unlicensed_dialog_title=2131296565;
    public static final int unlicensed_dialog_body=2131296566;
    public static final int application_error=2131296564;
    public static final int allow=2131296563;
    public static final int dont_allow=2131296562;
    public static final int checking_license=2131296561;
    public static final int check_license=2131296560;
    /**
     * The main_msg_ block spans 2131296378 to 2131296389. main_msg_error_reading_licence_key is
     * declared last but holds 2131296383, in the middle of the block. For the wrong_time and
     * validity_finished pairs, the _title constant is one below its message (384/385, 386/387),
     * the reverse of their declaration order.
     */
    public static final int main_msg_insert_sd_card_restart=2131296378;
    public static final int main_msg_missing_sd_card=2131296379;
    public static final int main_msg_free_version=2131296380;
    public static final int main_msg_num_allowed_cards=2131296381; // erlaubte Anzahl der Karteikarten
    public static final int main_msg_num_allowed_cards_exceeded=2131296382; // die erlaubte Anzahl von ... Karteikarten wurde überschritten
    public static final int main_msg_wrong_time=2131296385;
    public static final int main_msg_wrong_time_title=2131296384; // aktuelle Zeit falsch
    public static final int main_msg_validity_finished=2131296387;
    public static final int main_msg_validity_finished_title=2131296386;
    public static final int main_msg_error_restart=2131296388;
    public static final int main_msg_error_restart_message=2131296389;
    public static final int main_msg_error_reading_licence_key=2131296383;
    public static final int edit_message_title_subject= 2131296390;
    public static final int edit_message_title_lesson= 2131296391;
    public static final int lesson_msg_activation_title= 2131296403;
    /**
     * administration_move_level_title (2131296407) and administration_move_level (2131296408) are
     * adjacent, followed by search at 409 and delete_card_title/delete_card at 410/411.
     * lesson_msg_num_cards and lesson_msg_suggestion_of_cards, declared among them, sit just below
     * at 405 and 406.
     */
    public static final int administration_move_level_title=2131296407;
    public static final int lesson_msg_num_cards=2131296405;
    public static final int lesson_msg_suggestion_of_cards=2131296406;
    public static final int edit_msg_max_chars= 2131296400;
    public static final int edit_msg_new_subject=2131296398;
    public static final int edit_msg_new_lesson=2131296399;
    public static final int edit_msg_no_lessons_in_subject= 2131296401;
    public static final int edit_msg_no_cards_in_lesson= 2131296402;
    public static final int edit_label_num_cards= 2131296397;
    public static final int administration_move_level=2131296408;
    public static final int administration_search=2131296409;
    public static final int administration_delete_card_title=2131296410;
    public static final int administration_delete_card=2131296411;
    /**
     * lesson_allocation_prompt is 2131296495, immediately before the eight alloc_content values.
     */
    public static final int lesson_allocation_prompt=2131296495;
    /**
     * lesson_label_alloc_content1 to content8 run from 2131296496 to 2131296503 with no gap, so
     * content1 + (n - 1) equals content n for n from 1 to 8. For n = 5 that is 2131296496 + 4 =
     * 2131296500, the value of content5.
     */
    public static final int lesson_label_alloc_content1=2131296496;
    public static final int lesson_label_alloc_content2=2131296497;
    public static final int lesson_label_alloc_content3=2131296498;
    public static final int lesson_label_alloc_content4=2131296499;
    public static final int lesson_label_alloc_content5=2131296500;
    public static final int lesson_label_alloc_content6=2131296501;
    public static final int lesson_label_alloc_content7=2131296502;
    public static final int lesson_label_alloc_content8=2131296503;
    /**
     * select_allocation_prompt_a to _h run from 2131296505 to 2131296512, again without a gap, so
     * prompt_a + 7 gives prompt_h. The value 2131296504 between the two runs belongs to
     * lesson_label_exam_time_left, so content8 + 1 is not prompt_a.
     */
    public static final int select_allocation_prompt_a=2131296505;
    public static final int select_allocation_prompt_b=2131296506;
    public static final int select_allocation_prompt_c=2131296507;
    public static final int select_allocation_prompt_d=2131296508;
    public static final int select_allocation_prompt_e=2131296509;
    public static final int select_allocation_prompt_f=2131296510;
    public static final int select_allocation_prompt_g=2131296511;
    public static final int select_allocation_prompt_h=2131296512;
    /**
     * The three num_cards labels span 2131296280 to 2131296282 but are declared in the order 281,
     * 282, 280, so lesson_label_num_cards_set is the lowest.
     */
    public static final int lesson_label_num_cards= 2131296281;
    public static final int lesson_label_num_cards_set_label= 2131296282;
    public static final int lesson_label_num_cards_set= 2131296280;
    public static final int lesson_msg_please_select_lesson= 2131296415;
    public static final int lesson_msg_insert_nummber= 2131296404;
    public static final int lesson_selection_msg_title= 2131296414;
    public static final int lesson_msg_no_content_available= 2131296416;
    public static final int lesson_msg_no_lessons_in_subject= 2131296417;
    public static final int lesson_msg_num_due_cards_learn= 2131296418;
    public static final int lesson_msg_num_due_cards_train= 2131296419;
    public static final int lesson_msg_num_due_cards_exam= 2131296420;
    public static final int lesson_msg_num_in_stockpile= 2131296421;
    /**
     * lesson_msg_num_level_colon (2131296423) is one above lesson_msg_num_cards_colon (2131296422)
     * although it is declared first. The same holds for the two will_be_loaded messages at
     * 2131296425 and 2131296426.
     */
    public static final int lesson_msg_num_level_colon= 2131296423;
    public static final int lesson_msg_num_cards_colon= 2131296422;
    public static final int lesson_msg_please_wait= 2131296424;
    public static final int lesson_msg_subjects_will_be_loaded= 2131296426;
    public static final int lesson_msg_cards_will_be_loaded= 2131296425;
    /**
     * The block from 2131296367 to 2131296377 mixes edit_ and lesson_ names. Within it,
     * delete_subject (369) is below rename_subject (370), and actualice (376) is below get_card
     * (377), opposite to their declaration order.
     */
    public static final int edit_msg_subject_already_exists= 2131296367;
    public static final int edit_msg_error_add_subject= 2131296368;
    public static final int edit_msg_error_rename_subject= 2131296370;
    public static final int edit_msg_error_delete_subject= 2131296369;
    public static final int edit_msg_error_delete_card= 2131296371;
    public static final int edit_msg_error_loading_picture_try_again= 2131296372;
    public static final int lesson_msg_error_during_lesson_try_again= 2131296373;
    public static final int lesson_msg_error_editing_settings= 2131296374;
    public static final int lesson_msg_finish= 2131296375;
    public static final int lesson_msg_error_get_card_try_again= 2131296377;
    public static final int lesson_msg_error_actualice_card_try_again= 2131296376;
    /**
     * edit_card_text (2131296307) is numbered apart from the other edit_ constants, directly above
     * speak_answer_text (2131296306).
     */
    public static final int edit_card_text= 2131296307;
    public static final int edit_msg_card_not_saved_try_again= 2131296359;
    public static final int edit_msg_card_not_loaded_try_again= 2131296358;
    public static final int edit_msg_card_not_added_try_again= 2131296360;
    public static final int edit_msg_error_in_add_card= 2131296355;
    public static final int edit_msg_error_during_input_restart= 2131296357;
    public static final int edit_msg_add_no_further_cards_in_freeversion = 2131296354;
    public static final int edit_msg_same_content_exists= 2131296353;
    public static final int edit_msg_lesson_already_exists= 2131296392;
    public static final int edit_msg_error_add_lesson= 2131296393;
    public static final int edit_msg_error_delete_lesson= 2131296394;
    public static final int edit_msg_picture_or_file_not_existing= 2131296356;
    public static final int edit_msg_realy_delete_subject= 2131296396;
    public static final int edit_msg_realy_delete_lesson= 2131296395;
    /**
     * Every value from 2131296351 to 2131296366 belongs to an edit_ constant, starting with
     * edit_message_title at 351 and edit_errormsg_title at 352.
     */
    public static final int edit_errormsg_title= 2131296352;
    public static final int edit_message_title= 2131296351;
    public static final int edit_msg_card_not_editable = 2131296361;
    public static final int edit_msg_image_show_or_load_title= 2131296549;
    public static final int edit_msg_image_source_title= 2131296546;
    /**
     * The result prompts for learn, training and test take 2131296489 to 2131296491. The exam
     * result prompt is 2131296483 and its timeout variant is 2131296478, so both sit among the
     * other exam constants rather than beside these three.
     */
    public static final int lesson_prompt_learn_result= 2131296489;
    public static final int lesson_prompt_training_result= 2131296490;
    public static final int lesson_prompt_test_result= 2131296491;
    public static final int lesson_prompt_exam_result= 2131296483;
    public static final int lesson_prompt_exam_result_timeout= 2131296478;

    /**
     * The four edit command texts span 2131296336 to 2131296339, in numeric order cancel, save,
     * delete, add.
     */
    public static final int edit_cmd_add_text= 2131296339;
    public static final int edit_cmd_save_text= 2131296337;
    public static final int edit_cmd_cancel_text= 2131296336;
    public static final int edit_cmd_delete_text= 2131296338;
    public static final int edit_question_label_text= 2131296330;
    public static final int edit_answer_label_text= 2131296331;
    public static final int edit_msg_content_realy_save= 2131296362;
    public static final int edit_msg_content_save= 2131296363;
    public static final int select_lesson_prompt= 2131296341;
    public static final int select_learningmode_prompt= 2131296343;
    public static final int select_level_prompt= 2131296344;
    public static final int edit_subject_add= 2131296345;
    public static final int edit_lesson_add= 2131296346;
    public static final int edit_subject_rename= 2131296347;
    public static final int edit_lesson_rename= 2131296348;
    public static final int edit_subject_delete= 2131296349;
    public static final int edit_lesson_delete= 2131296350;
    /**
     * add_swapped_card_title and add_swapped_card_summary (2131296432/433) come directly after
     * lesson_one_view_per_site_summary (2131296431) and before pref_fontsize_q_title (2131296434).
     */
    public static final int add_swapped_card_title= 2131296432;
    public static final int add_swapped_card_summary= 2131296433;
    public static final int edit_toast_card_not_editable_old= 2131296364;
    public static final int edit_toast_card_not_editable= 2131296365;
    public static final int edit_toast_content_deleted= 2131296366;
    /**
     * button_prev and button_next (2131296476, 2131296477) are far from button_pause (2131296327),
     * which lies next to the yes, no, ok and cancel buttons at 2131296323 to 2131296326.
     */
    public static final int button_prev= 2131296476;
    public static final int button_next= 2131296477;
    public static final int button_pause= 2131296327;
    public static final int manual_path= 2131296468;

    /**
     * cur_dir (2131296470) is one above one_level_up (2131296469) and two above manual_path
     * (2131296468).
     */
    public static final int cur_dir= 2131296470;
    public static final int one_level_up= 2131296469;
    public static final int select_subject_prompt= 2131296340;
    public static final int select_direction_prompt= 2131296342;
    public static final int select_edit_add_subject= 2131296332;
    public static final int select_edit_add_lesson= 2131296333;
    public static final int select_edit_delete_subject= 2131296334;
    public static final int select_edit_delete_lesson= 2131296335;
    public static final int question_solution= 2131296471;
    public static final int solution_question= 2131296472;
    public static final int lesson_title_additional_info= 2131296473;
    public static final int lesson_title_additional_info_lesson= 2131296474;
    public static final int lesson_title_additional_info_card= 2131296475;

    /**
     * lesson_label_question through lesson_flashcards_finish_exam occupy 2131296308 to 2131296319,
     * but not in line order: lesson_enter_answer is 2131296315 while lesson_show_solution is
     * 2131296313.
     */
    public static final int lesson_label_question= 2131296308;
    public static final int lesson_label_answer_enter= 2131296309;
    public static final int lesson_label_answer_enter_hint= 2131296310;
    public static final int lesson_true_answer= 2131296328;
    public static final int lesson_false_answer= 2131296329;
    /**
     * The correct, incorrect and partialcorrect toasts take 2131296513 to 2131296515, right after
     * select_allocation_prompt_h.
     */
    public static final int lesson_result_toast_info_correct= 2131296513;
    public static final int lesson_result_toast_info_incorrect= 2131296514;
    public static final int lesson_result_toast_info_partialcorrect= 2131296515;
    public static final int lesson_label_answer_selection= 2131296311;
    public static final int lesson_label_solution= 2131296312;
    public static final int lesson_enter_answer= 2131296315;
    public static final int lesson_show_solution= 2131296313;
    public static final int lesson_show_solution_short= 2131296314;
    public static final int lesson_solution= 2131296316;
    public static final int lesson_flashcards_finish_learning= 2131296317;
    public static final int lesson_flashcards_finish_training= 2131296318;
    public static final int lesson_flashcards_finish_exam= 2131296319;
    public static final int lesson_no_flashcard_available_title= 2131296320;
    public static final int lesson_no_flashcard_available= 2131296321;
    /**
     * pref_12 and pref_13 are 2131296461 and 2131296462, directly above lesson_msg_4 (2131296460),
     * which is declared near the end of the class.
     */
    public static final int pref_12= 2131296461;
    public static final int pref_13= 2131296462;
    public static final int edit_one_view_per_site_title= 2131296428;
    public static final int edit_one_view_per_site_summary= 2131296429;
    public static final int lesson_one_view_per_site_title= 2131296430;
    public static final int lesson_one_view_per_site_summary= 2131296431;
    /**
     * The four font-size constants run from 2131296434 to 2131296437, alternating title and
     * summary, first for the question and then for the solution.
     */
    public static final int pref_fontsize_q_title= 2131296434; // Schriftgröße Frage
    public static final int pref_fontsize_q_summary= 2131296435; // Schriftgröße für die Fagestellung
    public static final int pref_fontsice_s_title= 2131296436; // Schriftgröße Lösung
    public static final int pref_fontsize_s_summary= 2131296437; // Schriftgröße für die Antwort/Lösung
    /**
     * From pref_textalignment_title (2131296438) to pref_use_internal_file_explorer_summary
     * (2131296458), the 21 values rise by one per line with no gap. Each constant is therefore its
     * predecessor plus one, for example pref_audio_autoplay_title 2131296443 and its summary
     * 2131296444.
     */
    public static final int pref_textalignment_title= 2131296438;
    public static final int pref_textalignment_summary= 2131296439;
    public static final int pref_mediabar_title= 2131296440;
    public static final int pref_mediabar_summary= 2131296441;
    public static final int pref_autoplay_summary= 2131296442;
    public static final int pref_audio_autoplay_title= 2131296443;
    public static final int pref_audio_autoplay_summary= 2131296444;
    public static final int pref_slideshow_title= 2131296445;
    public static final int pref_slideshow_summary= 2131296446;
    public static final int pref_with_answer_input_title= 2131296447;
    public static final int pref_with_answer_input_summary= 2131296448;
    public static final int pref_hide_subject_lesson_header_title= 2131296449;
    public static final int pref_hide_subject_lesson_header_summary= 2131296450;
    public static final int pref_show_if_answeer_is_correct= 2131296451;
    public static final int pref_show_if_answeer_is_correct_summary= 2131296452;
    public static final int pref_show_advice_msg= 2131296453;
    public static final int pref_show_advice_msg_summary= 2131296454;
    public static final int pref_show_notification_msg= 2131296455;
    public static final int pref_show_notification_msg_summary= 2131296456;
    public static final int pref_use_internal_file_explorer= 2131296457;
    public static final int pref_use_internal_file_explorer_summary= 2131296458;
    public static final int inputdialog_label= 2131296459;
    /**
     * Numerically the buttons run yes 2131296323, no 324, ok 325, cancel 326, so button_cancel,
     * declared first, is the highest of the four.
     */
    public static final int button_cancel= 2131296326;
    public static final int button_yes= 2131296323;
    public static final int button_no= 2131296324;
    public static final int button_ok= 2131296325;
    /**
     * The image and sound edit messages fill 2131296546 to 2131296558. edit_msg_image_delete (552)
     * is one below its title (553), while the source and show_or_load titles (546, 549) come
     * before their options.
     */
    public static final int edit_msg_image_delete= 2131296552;
    public static final int edit_msg_image_delete_title= 2131296553;
    public static final int edit_msg_image_source_galery= 2131296547;
    public static final int edit_msg_image_source_camera= 2131296548;
    public static final int edit_msg_image_show= 2131296550;
    public static final int edit_msg_image_load= 2131296551;
    public static final int edit_msg_image_delete_text_question= 2131296554;
    public static final int edit_msg_image_delete_text_answer= 2131296555;
    public static final int edit_msg_sound_play_or_load_title= 2131296556;
    public static final int edit_msg_sound_play= 2131296557;
    public static final int edit_msg_sound_load= 2131296558;
    /**
     * admin_card_activation_successful (2131296559) follows edit_msg_sound_load (2131296558)
     * directly. lesson_publisher_content_not_editable (2131296575) sits among the top values.
     */
    public static final int admin_card_activation_successful= 2131296559;
    public static final int lesson_publisher_content_not_editable= 2131296575;
    /**
     * The exam messages here fill 2131296479 to 2131296488: timeout messages at 479/480,
     * num_cards_exam1/2 at 481/482, positiv/negaiv at 484/485, left1/left2 at 486/487 and
     * continue_info at 488. lesson_msg_exam_duration_cards and its suggestion are far lower, at
     * 412 and 413.
     */
    public static final int lesson_msg_exam_result_timeout= 2131296479;
    public static final int lesson_msg_exam_result_timeout_nocards= 2131296480;
    public static final int lesson_msg_exam_duration_cards= 2131296412;
    public static final int lesson_msg_suggestion_exam_duration_cards= 2131296413;
    public static final int lesson_label_exam_time_left= 2131296504;
    public static final int lesson_info_exam_result_positiv= 2131296484;
    public static final int lesson_info_exam_result_negaiv= 2131296485;
    public static final int lesson_msg_num_cards_exam1= 2131296481;
    public static final int lesson_msg_num_cards_exam2= 2131296482;
    public static final int lesson_exam_result_left1= 2131296486;
    public static final int lesson_exam_result_left2= 2131296487;
    public static final int lesson_exam_result_continue_info= 2131296488;
    /**
     * The learn, training and test left messages are 2131296492, 2131296493 and 2131296494 in that
     * numeric order, although they are declared learn, test, training.
     */
    public static final int lesson_learn_result_left= 2131296492;
    public static final int lesson_test_result_left= 2131296494;
    public static final int lesson_training_result_left= 2131296493;
    /**
     * In each tab pair, _text is one below _information: tutorial 516/517, training 518/519, exam
     * 520/521. lesson_tab_exam_restriction follows at 2131296522.
     */
    public static final int lesson_tab_tutorial_information= 2131296517;
    public static final int lesson_tab_tutorial_text= 2131296516;
    public static final int lesson_tab_training_information= 2131296519;
    public static final int lesson_tab_training_text= 2131296518;
    public static final int lesson_tab_exam_information= 2131296521;
    public static final int lesson_tab_exam_text= 2131296520;
    public static final int lesson_tab_exam_restriction= 2131296522;
    /**
     * The exam time limit, its sub line and favourites take 2131296523 to 2131296525.
     */
    public static final int select_lesson_exam_timelimit= 2131296523;
    public static final int select_lesson_exam_timelimit_sub= 2131296524;
    public static final int select_lesson_favourites= 2131296525;
    /**
     * select_lesson_activate_cards and its _short variant are 2131296466 and 2131296467, directly
     * above cmd_rename_text (2131296465).
     */
    public static final int select_lesson_activate_cards= 2131296466;
    public static final int select_lesson_activate_cards_short= 2131296467;
    public static final int lesson_msg_4= 2131296460;
    /**
     * main_ext_question is declared last, yet its value 2131296322 lies between
     * lesson_no_flashcard_available (2131296321) and button_yes (2131296323).
     */
    public static final int main_ext_question= 2131296322;
}
