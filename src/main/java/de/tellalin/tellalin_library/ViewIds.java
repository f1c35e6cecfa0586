/*
 * A flat table of public static final int ids, one per named view, menu item or layout element,
 * with no methods, shared state or call order. Other code reads them directly as ViewIds.name.
 * Each field is a primitive set from a literal, so Java treats it as a compile-time constant.
 * Classes that use it copy the number into their own bytecode, and the field can serve as a case
 * label in a switch statement. A changed value therefore takes effect elsewhere only after the
 * code that reads it is recompiled.
 */
package de.tellalin.tellalin_library;

// Resource ids of the library's views.
public final class ViewIds {
	  /**
	   * Declaration order does not follow the numbers. ButtonTest is 2131492882 and the next
	   * field, seek, is 2131492884, while spinner1 (2131492883) lies between them by value but is
	   * declared ten lines later. No field depends on another's position, so a new field can go
	   * anywhere; what matters is that its number matches the id it must stand for.
	   */
	  public static final int ButtonTest=2131492882;
	  public static final int seek=2131492884;
	  /**
	   * chkAnswer1 to chkAnswer8 take the unbroken run 2131493019 through 2131493026, declared in
	   * swapped pairs (2 before 1, 4 before 3, and so on). The value for index n from 1 to 8 is
	   * 2131493018 + n; for n = 5 that gives 2131493023, which is chkAnswer5.
	   */
	  public static final int chkAnswer2=2131493020;
	  public static final int chkAnswer1=2131493019;
	  public static final int chkAnswer4=2131493022;
	  public static final int chkAnswer3=2131493021;
	  public static final int chkAnswer6=2131493024;
	  public static final int chkAnswer5=2131493023;
	  public static final int chkAnswer8=2131493026;
	  public static final int chkAnswer7=2131493025;
	  public static final int spinner1=2131492883;
	  public static final int imageButton1=2131492885;
	  /**
	   * The four adjacent values 2131493074 to 2131493077 belong to image, text, txtSubjectInput
	   * and input_expandable_list in that numeric order, which is the reverse pairing of how they
	   * are declared.
	   */
	  public static final int txtSubjectInput=2131493076;
	  public static final int input_expandable_list=2131493077;
	  public static final int image=2131493074;
	  public static final int text=2131493075;
	  /**
	   * edit_txtAnswer through edit_cmdSave form the unbroken run 2131492899 to 2131492906.
	   * edit_txtQuestion, declared much further down, holds 2131492898, directly before this run.
	   */
	  public static final int edit_txtAnswer=2131492899;
	  public static final int edit_layout_media_buttons=2131492900;
	  public static final int edit_cmdAddPicture=2131492901;
	  public static final int edit_cmdRemovePicture=2131492902;
	  public static final int edit_cmdAddAudio=2131492903;
	  public static final int edit_cmdRemoveAudio=2131492904;
	  public static final int edit_cmdCancel=2131492905;
	  public static final int edit_cmdSave=2131492906;
	  /**
	   * edit_header_text (2131492907) is followed numerically by three lesson_ ids declared near
	   * the end (2131492908 to 2131492910). The edit_ ids then resume at 2131492911 and continue
	   * up to edit_layout_mc at 2131492921. Within that run, edit_layout_question (2131492916)
	   * sits between the question and answer media ids.
	   */
	  public static final int edit_header_text=2131492907;
	  public static final int edit_layout_switcher=2131492911;
	  public static final int edit_scroll_view=2131492912;
	  public static final int edit_layout_question_mi=2131492913;
	  public static final int edit_question_playaudio=2131492914;
	  public static final int edit_question_showpicture=2131492915;
	  public static final int edit_layout_answer_mi=2131492917;
	  public static final int edit_answer_playaudio=2131492918;
	  public static final int edit_answer_showpicture=2131492919;
	  public static final int edit_layout_question=2131492916;
	  public static final int edit_layout_answer=2131492920;
	  public static final int edit_layout_mc=2131492921;
	  /**
	   * edit_chkAnswerN and edit_txtAnswerN alternate from 2131492922 to 2131492937. For index n
	   * from 1 to 8 the check box is 2131492920 + 2n and the text field is 2131492921 + 2n. For n
	   * = 1 that gives 2131492922 and 2131492923; for n = 8 it gives 2131492936 and 2131492937.
	   * edit_cmdMc and edit_cmdDeleteCard continue the run at 2131492938 and 2131492939.
	   */
	  public static final int edit_chkAnswer1=2131492922;
	  public static final int edit_txtAnswer1=2131492923;
	  public static final int edit_chkAnswer2=2131492924;
	  public static final int edit_txtAnswer2=2131492925;
	  public static final int edit_chkAnswer3=2131492926;
	  public static final int edit_txtAnswer3=2131492927;
	  public static final int edit_chkAnswer4=2131492928;
	  public static final int edit_txtAnswer4=2131492929;
	  public static final int edit_chkAnswer5=2131492930;
	  public static final int edit_txtAnswer5=2131492931;
	  public static final int edit_chkAnswer6=2131492932;
	  public static final int edit_txtAnswer6=2131492933;
	  public static final int edit_chkAnswer7=2131492934;
	  public static final int edit_txtAnswer7=2131492935;
	  public static final int edit_chkAnswer8=2131492936;
	  public static final int edit_txtAnswer8=2131492937;
	  /**
	   * The subject add, delete and rename ids together with cmdBack and cmdContinue cover
	   * 2131492940 to 2131492951. The one gap, 2131492943, holds lesson_lineHorizontal, which is
	   * declared near the end.
	   */
	  public static final int edit_lblSubjectAdd=2131492940;
	  public static final int edit_txtSubjectAdd=2131492941;
	  public static final int cmdSubjectAdd=2131492942;
	  public static final int cmdSubjectDelete=2131492946;
	  public static final int edit_lblSubjectDelete=2131492944;
	  public static final int edit_txtSubjectRename=2131492948;
	  public static final int edit_lblSubjectRename=2131492947;
	  public static final int cboSubjectEdit=2131492945;
	  public static final int cmdSubjectRename=2131492949;
	  public static final int cmdBack=2131492950;
	  public static final int edit_cmdMc=2131492938;
	  public static final int edit_cmdDeleteCard=2131492939;
	  public static final int cmdContinue=2131492951;
	  /**
	   * file_list through cmdCancelDialog cover 2131492952 to 2131492963 without a gap, once
	   * layout_image_dialog (2131492957, declared further down) is counted. mageView keeps its
	   * name as written.
	   */
	  public static final int file_list=2131492952;
	  public static final int file_icon=2131492953;
	  public static final int file_name=2131492954;
	  public static final int image_cont=2131492955;
	  public static final int imv_picture=2131492958;
	  public static final int mageView=2131492956;
	  public static final int layout_root=2131492959;
	  public static final int dialog_label=2131492960;
	  public static final int dialog_txtInput=2131492961;
	  public static final int cmdOkDialog=2131492962;
	  public static final int cmdCancelDialog=2131492963;
	  public static final int edit_txtQuestion=2131492898;
	  /**
	   * lesson_txtQuestion (2131492986) sits in the middle of the lesson question block that runs
	   * from 2131492964 to 2131492994 further down.
	   */
	  public static final int lesson_txtQuestion=2131492986;
	  /**
	   * The lesson button ids span 2131493028 to 2131493044 without a gap, counting
	   * lesson_cmdEdit, lesson_cmdEnterAnswer and lesson_cmdPlus declared elsewhere. Two distinct
	   * prev/next pairs exist: lesson_learning_cmdPrev/lesson_learning_cmdNext (2131493039,
	   * 2131493040) and lesson_cmdPrev/lesson_cmdNext (2131493042, 2131493044). Swapping one pair
	   * for the other addresses different views.
	   */
	  public static final int lesson_layout_buttons=2131493028;
	  public static final int lesson_cmdTrue=2131493031;
	  public static final int lesson_cmdFalse=2131493029;
	  public static final int lesson_cmdPause=2131493035;
	  public static final int lesson_cmdContinue=2131493036;
	  public static final int lesson_cmdFlipp=2131493030;
	  public static final int lesson_layout_buttons_slideshow=2131493034;
	  public static final int lesson_learning_cmdPrev=2131493039;
	  public static final int lesson_cmdMinus=2131493038;
	  public static final int lesson_learning_cmdNext=2131493040;
	  public static final int lesson_layout_buttons_exam=2131493041;
	  public static final int lesson_cmdPrev=2131493042;
	  public static final int lesson_cmdNext=2131493044;
	  public static final int lesson_cmdFlippExam=2131493043;
	  /**
	   * These info ids and additional_info_scrollView cover 2131492864 to 2131492870. 2131492864
	   * is the lowest value in the table.
	   */
	  public static final int lesson_lbllessoninfo=2131492866;
	  public static final int lesson_layout_line_lessoninfo=2131492865;
	  public static final int lesson_lblcardinfo=2131492869;
	  public static final int lesson_layout_line_cardinfo=2131492868;
	  public static final int txt_additional_info=2131492870;
	  public static final int additional_info_scrollView=2131492864;
	  public static final int txt_lesson_info=2131492867;
	  /**
	   * spinner_target (2131493152) directly precedes statistic_header_text (2131493153), the
	   * first of the statistic block.
	   */
	  public static final int spinner_target=2131493152;
	  /**
	   * tbDirection is 2131493136. layout_tbDirection and line_tbDirection sit just below it at
	   * 2131493135 and 2131493134, mirroring line_tbLevel and layout_tbLevel at 2131493125 and
	   * 2131493126.
	   */
	  public static final int tbDirection=2131493136;
	  /**
	   * The lesson selection block runs from txtSubject (2131493092) through tableRow35
	   * (2131493124), interleaving tab, table layout, row and label ids. Names such as
	   * tableLayout21 or tableRow31 carry their own numbering, which is not the same as their
	   * value order.
	   */
	  public static final int linearLayout1=2131493100;
	  public static final int txtSubject=2131493092;
	  public static final int lblLearnmode=2131493102;
	  public static final int lblStock=2131493103;
	  public static final int select_lesson_fromstock=2131493104;
	  public static final int lblTrainMode=2131493109;
	  public static final int tableLayout21=2131493107;
	  public static final int select_lesson_chkFromStock=2131493105;
	  public static final int tabExam=2131493113;
	  public static final int tableLayout31=2131493114;
	  public static final int lblExamMode=2131493116;
	  public static final int tableRow31=2131493115;
	  public static final int tableRow32=2131493117;
	  /**
	   * select_lesson_chk_favourite (2131493138) and select_lesson_favourite_checked (2131493137)
	   * are two separate ids with near-identical names. Using one where the other is meant
	   * silently refers to a different view.
	   */
	  public static final int select_lesson_chk_favourite=2131493138;
	  public static final int tableRow33=2131493118;
	  public static final int select_lesson_chkwithtimelimit=2131493121;
	  public static final int select_lesson_time_restricted=2131493120;
	  public static final int textView3=2131493119;
	  public static final int tableRow34=2131493122;
	  public static final int lblExamMode2=2131493123;
	  public static final int tableRow22=2131493110;
	  public static final int select_lesson_favourite_checked=2131493137;
	  public static final int select_lesson_chk_cards_from_level=2131493145;
	  public static final int tableRow23=2131493111;
	  /**
	   * select_lesson_txtNumCards and lblNumCardsSet are declared in the opposite order to their
	   * values, 2131493140 and 2131493139. The count controls that follow continue upward to
	   * lesson_select_cmdStart at 2131493151.
	   */
	  public static final int select_lesson_txtNumCards=2131493140;
	  public static final int lblNumCardsSet=2131493139;
	  public static final int tableRow24=2131493112;
	  public static final int cmdDecNumCards=2131493141;
	  public static final int seekNumCardsToLearn=2131493142;
	  public static final int cmdIncNumCards=2131493143;
	  public static final int cboSelectLessonLevel=2131493144;
	  public static final int tableRow21=2131493108;
	  public static final int lblNumCardsStock=2131493148;
	  public static final int lesson_select_cmdBack=2131493149;
	  public static final int lesson_select_cmdSettings=2131493150;
	  public static final int lesson_select_cmdStart=2131493151;
	  /**
	   * card_list_q, card_list_s and check take 2131492891 to 2131492893, directly after tableRow1
	   * to tableRow4 (2131492887 to 2131492890).
	   */
	  public static final int card_list_q=2131492891;
	  public static final int card_list_s=2131492892;
	  public static final int check=2131492893;
	  /**
	   * The level and card count labels occupy 2131492967 to 2131492970 but are declared in
	   * descending order apart from lesson_lblExamTime.
	   */
	  public static final int lesson_lblLevel=2131492969;
	  public static final int lesson_lblLevel_separator=2131492968;
	  public static final int lesson_lblNumCardsTodo=2131492967;
	  public static final int lesson_lblExamTime=2131492970;
	  /**
	   * The subject list item ids follow the same numeric order as the lesson list item ids below:
	   * icon, main text, bottom text, third line. Subject uses 2131493274 to 2131493277 and lesson
	   * uses 2131493057 to 2131493060.
	   */
	  public static final int subject_bottom_text=2131493276;
	  public static final int subject_item_icon=2131493274;
	  public static final int subject_main_text=2131493275;
	  public static final int subject_subitem_line3=2131493277;
	  public static final int lesson_item_icon=2131493057;
	  public static final int lesson_main_text=2131493058;
	  public static final int lesson_bottom_text=2131493059;
	  public static final int lesson_subitem_line3=2131493060;
	  public static final int lesson_layout_answer_scroll=2131493054;
	  public static final int lesson_layout_answer_sub=2131493055;
	  public static final int lesson_scroll_answer=2131493056;
	  public static final int lesson_layout_mc=2131493018;
	  public static final int lesson_layout_question_sub1=2131493045;
	  public static final int lesson_layout_question_text=2131493046;
	  public static final int lesson_layout_answer_mi=2131493014;
	  public static final int lesson_answer_playaudio=2131493015;
	  public static final int lesson_answer_showpicture=2131493016;
	  public static final int lesson_layout_question_sub=2131493053;
	  public static final int lesson_question_add_info=2131492973;
	  public static final int lesson_scroll_question=2131492897;
	  public static final int exam_result_header=2131493048;
	  public static final int exam_result_info=2131493049;
	  /**
	   * The allocation images and answer combos alternate from 2131492995 to 2131493010. For n
	   * from 1 to 8, lesson_img_alloc_n is 2131492993 + 2n and lesson_cboAnswerN is 2131492994 +
	   * 2n. For n = 8 that gives 2131493009 and 2131493010.
	   */
	  public static final int lesson_layout_alloc=2131492994;
	  public static final int lesson_img_alloc_1=2131492995;
	  public static final int lesson_cboAnswer1=2131492996;
	  public static final int lesson_img_alloc_2=2131492997;
	  public static final int lesson_cboAnswer2=2131492998;
	  public static final int lesson_img_alloc_3=2131492999;
	  public static final int lesson_cboAnswer3=2131493000;
	  public static final int lesson_img_alloc_4=2131493001;
	  public static final int lesson_cboAnswer4=2131493002;
	  public static final int lesson_img_alloc_5=2131493003;
	  public static final int lesson_cboAnswer5=2131493004;
	  public static final int lesson_img_alloc_6=2131493005;
	  public static final int lesson_cboAnswer6=2131493006;
	  public static final int lesson_img_alloc_7=2131493007;
	  public static final int lesson_cboAnswer7=2131493008;
	  public static final int lesson_img_alloc_8=2131493009;
	  public static final int lesson_cboAnswer8=2131493010;
	  /**
	   * exam_result_txtLeft and exam_result_txtRight (2131493051, 2131493052) follow
	   * exam_result_header, exam_result_info and exam_result, which hold 2131493048 to 2131493050.
	   */
	  public static final int exam_result_txtLeft=2131493051;
	  public static final int exam_result_txtRight=2131493052;
	  /**
	   * The mnu ids form the unbroken run 2131493281 to 2131493295, the highest values in the
	   * table. mnuaddlesson (2131493288) is declared after mnudeletesubject (2131493289), so
	   * declaration order is not menu value order.
	   */
	  public static final int mnusettings=2131493281;
	  public static final int mnuback=2131493282;
	  public static final int mnuplayquestion=2131493283;
	  public static final int mnupicturequestion=2131493284;
	  public static final int mnuplayanswer=2131493285;
	  public static final int mnupictureanswer=2131493286;
	  public static final int mnuaddsubject=2131493287;
	  public static final int mnudeletesubject=2131493289;
	  public static final int mnuaddlesson=2131493288;
	  public static final int mnudeletelesson=2131493290;
	  public static final int mnueditsubject=2131493291;
	  public static final int mnueditlesson=2131493292;
	  public static final int mnu_activate_cards=2131493293;
	  public static final int mnuexit=2131493294;
	  public static final int mnudeletedatabase=2131493295;
	  public static final int layout_base=2131492881;
	  /**
	   * tabsLayout, tabsImage and tabsText take 2131493278 to 2131493280, between the subject item
	   * ids and the mnu ids.
	   */
	  public static final int tabsLayout=2131493278;
	  public static final int tabsImage=2131493279;
	  public static final int tabsText=2131493280;
	  public static final int select_lesson_layout_switcher=2131493095;
	  public static final int layout_select_lesson_list=2131493091;
	  /**
	   * The admin ids run from admin_lesson_layout_switcher (2131493078) to admin_cmdDeleteCard
	   * (2131493090). layout_select_lesson_list (2131493091) immediately follows them by value,
	   * although it belongs by name to the lesson selection group.
	   */
	  public static final int listview_card=2131493087;
	  public static final int admin_chkSelectAll=2131493086;
	  public static final int admin_cmdMoveLevel=2131493088;
	  public static final int admin_cmdActivate=2131493089;
	  public static final int admin_cmdDeleteCard=2131493090;
	  public static final int admin_txtSearch=2131493085;
	  public static final int admin_lesson_layout_switcher=2131493078;
	  public static final int admin_select_lesson_list=2131493079;
	  public static final int admin_list_txtSubject=2131493080;
	  public static final int admin_expandable_list=2131493081;
	  public static final int admin_select_lesson_detail=2131493082;
	  public static final int admin_detail_txtSubject=2131493083;
	  public static final int admin_detail_txtLesson=2131493084;
	  public static final int layout_select_lesson_detail=2131493097;
	  public static final int lesson_expandable_list=2131493093;
	  public static final int lesson_list_txtSubject=2131493096;
	  public static final int lesson_detail_txtSubject=2131493098;
	  public static final int lesson_detail_txtLesson=2131493099;
	  /**
	   * webview_manual is 2131493073, just below the image/text pair at 2131493074 and 2131493075.
	   */
	  public static final int webview_manual=2131493073;
	  /**
	   * stat_layout_buttons and the three period ids stat_days, stat_weeks and stat_month take
	   * 2131493270 to 2131493273, directly after the last exam statistic id.
	   */
	  public static final int stat_layout_buttons=2131493270;
	  public static final int statistic_header_text=2131493153;
	  public static final int tableLayout1=2131492886;
	  /**
	   * Each stat_tut row holds date, duration, sessions and cards. Rows 1 to 4 use the separately
	   * numbered tableRow1 to tableRow4 (2131492887 to 2131492890), so their dates are 2131493151
	   * + 4n. Rows 5 to 7 have their tableRow id inside the run, so their dates are 2131493147 +
	   * 5n. For n = 4 that gives 2131493167, and for n = 5 it gives 2131493172.
	   */
	  public static final int stat_table_header1=2131493154;
	  public static final int tableRow1=2131492887;
	  public static final int stat_tut_date1=2131493155;
	  public static final int stat_tut_duration1=2131493156;
	  public static final int stat_tut_sessions1=2131493157;
	  public static final int stat_tut_cards1=2131493158;
	  public static final int tableRow2=2131492888;
	  public static final int stat_tut_date2=2131493159;
	  public static final int stat_tut_duration2=2131493160;
	  public static final int stat_tut_sessions2=2131493161;
	  public static final int stat_tut_cards2=2131493162;
	  public static final int tableRow3=2131492889;
	  public static final int stat_tut_date3=2131493163;
	  public static final int stat_tut_duration3=2131493164;
	  public static final int stat_tut_sessions3=2131493165;
	  public static final int stat_tut_cards3=2131493166;
	  public static final int tableRow4=2131492890;
	  public static final int stat_tut_date4=2131493167;
	  public static final int stat_tut_duration4=2131493168;
	  public static final int stat_tut_sessions4=2131493169;
	  public static final int stat_tut_cards4=2131493170;
	  public static final int tableRow5=2131493171;
	  public static final int stat_tut_date5=2131493172;
	  public static final int stat_tut_duration5=2131493173;
	  public static final int stat_tut_sessions5=2131493174;
	  public static final int stat_tut_cards5=2131493175;
	  public static final int tableRow6=2131493176;
	  public static final int stat_tut_date6=2131493177;
	  public static final int stat_tut_duration6=2131493178;
	  public static final int stat_tut_sessions6=2131493179;
	  public static final int stat_tut_cards6=2131493180;
	  public static final int tableRow7=2131493181;
	  public static final int stat_tut_date7=2131493182;
	  public static final int stat_tut_duration7=2131493183;
	  public static final int stat_tut_sessions7=2131493184;
	  public static final int stat_tut_cards7=2131493185;
	  /**
	   * Each stat_train row holds six ids in the order date, duration, sessions, correct,
	   * uncorrect, cards. Row n starts at 2131493180 + 6n, so row 1 starts at 2131493186 and row 7
	   * at 2131493222.
	   */
	  public static final int stat_train_date1=2131493186;
	  public static final int stat_train_duration1=2131493187;
	  public static final int stat_train_sessions1=2131493188;
	  public static final int stat_train_correct1=2131493189;
	  public static final int stat_train_uncorrect1=2131493190;
	  public static final int stat_train_cards1=2131493191;
	  public static final int stat_train_date2=2131493192;
	  public static final int stat_train_duration2=2131493193;
	  public static final int stat_train_sessions2=2131493194;
	  public static final int stat_train_correct2=2131493195;
	  public static final int stat_train_uncorrect2=2131493196;
	  public static final int stat_train_cards2=2131493197;
	  public static final int stat_train_date3=2131493198;
	  public static final int stat_train_duration3=2131493199;
	  public static final int stat_train_sessions3=2131493200;
	  public static final int stat_train_correct3=2131493201;
	  public static final int stat_train_uncorrect3=2131493202;
	  public static final int stat_train_cards3=2131493203;
	  public static final int stat_train_date4=2131493204;
	  public static final int stat_train_duration4=2131493205;
	  public static final int stat_train_sessions4=2131493206;
	  public static final int stat_train_correct4=2131493207;
	  public static final int stat_train_uncorrect4=2131493208;
	  public static final int stat_train_cards4=2131493209;
	  public static final int stat_train_date5=2131493210;
	  public static final int stat_train_duration5=2131493211;
	  public static final int stat_train_sessions5=2131493212;
	  public static final int stat_train_correct5=2131493213;
	  public static final int stat_train_uncorrect5=2131493214;
	  public static final int stat_train_cards5=2131493215;
	  public static final int stat_train_date6=2131493216;
	  public static final int stat_train_duration6=2131493217;
	  public static final int stat_train_sessions6=2131493218;
	  public static final int stat_train_correct6=2131493219;
	  public static final int stat_train_uncorrect6=2131493220;
	  public static final int stat_train_cards6=2131493221;
	  public static final int stat_train_date7=2131493222;
	  public static final int stat_train_duration7=2131493223;
	  public static final int stat_train_sessions7=2131493224;
	  public static final int stat_train_correct7=2131493225;
	  public static final int stat_train_uncorrect7=2131493226;
	  public static final int stat_train_cards7=2131493227;
	  /**
	   * The stat_exam rows repeat the six-id train layout directly after it. Row n starts at
	   * 2131493222 + 6n, so row 1 starts at 2131493228 and row 7 runs from 2131493264 to
	   * 2131493269.
	   */
	  public static final int stat_exam_date1=2131493228;
	  public static final int stat_exam_duration1=2131493229;
	  public static final int stat_exam_sessions1=2131493230;
	  public static final int stat_exam_correct1=2131493231;
	  public static final int stat_exam_uncorrect1=2131493232;
	  public static final int stat_exam_cards1=2131493233;
	  public static final int stat_exam_date2=2131493234;
	  public static final int stat_exam_duration2=2131493235;
	  public static final int stat_exam_sessions2=2131493236;
	  public static final int stat_exam_correct2=2131493237;
	  public static final int stat_exam_uncorrect2=2131493238;
	  public static final int stat_exam_cards2=2131493239;
	  public static final int stat_exam_date3=2131493240;
	  public static final int stat_exam_duration3=2131493241;
	  public static final int stat_exam_sessions3=2131493242;
	  public static final int stat_exam_correct3=2131493243;
	  public static final int stat_exam_uncorrect3=2131493244;
	  public static final int stat_exam_cards3=2131493245;
	  public static final int stat_exam_date4=2131493246;
	  public static final int stat_exam_duration4=2131493247;
	  public static final int stat_exam_sessions4=2131493248;
	  public static final int stat_exam_correct4=2131493249;
	  public static final int stat_exam_uncorrect4=2131493250;
	  public static final int stat_exam_cards4=2131493251;
	  public static final int stat_exam_date5=2131493252;
	  public static final int stat_exam_duration5=2131493253;
	  public static final int stat_exam_sessions5=2131493254;
	  public static final int stat_exam_correct5=2131493255;
	  public static final int stat_exam_uncorrect5=2131493256;
	  public static final int stat_exam_cards5=2131493257;
	  public static final int stat_exam_date6=2131493258;
	  public static final int stat_exam_duration6=2131493259;
	  public static final int stat_exam_sessions6=2131493260;
	  public static final int stat_exam_correct6=2131493261;
	  public static final int stat_exam_uncorrect6=2131493262;
	  public static final int stat_exam_cards6=2131493263;
	  public static final int stat_exam_date7=2131493264;
	  public static final int stat_exam_duration7=2131493265;
	  public static final int stat_exam_sessions7=2131493266;
	  public static final int stat_exam_correct7=2131493267;
	  public static final int stat_exam_uncorrect7=2131493268;
	  public static final int stat_exam_cards7=2131493269;
	  public static final int tableRow35=2131493124;
	  /**
	   * stat_level_n equals 2131493127 + n for n from 0 to 6, but the fields are declared from 6
	   * down to 0. For example, stat_level_3 is 2131493130.
	   */
	  public static final int stat_level_6=2131493133;
	  public static final int stat_level_5=2131493132;
	  public static final int stat_level_4=2131493131;
	  public static final int stat_level_3=2131493130;
	  public static final int stat_level_2=2131493129;
	  public static final int stat_level_1=2131493128;
	  public static final int stat_level_0=2131493127;
	  public static final int stat_days=2131493271;
	  public static final int stat_weeks=2131493272;
	  public static final int stat_month=2131493273;
	  /**
	   * lesson_cmdEdit and lesson_cmdEnterAnswer fill 2131493032 and 2131493033 inside the lesson
	   * button run declared above.
	   */
	  public static final int lesson_cmdEdit=2131493032;
	  public static final int lesson_cmdEnterAnswer=2131493033;
	  /**
	   * lesson_layout_switcher through lesson_layout_question continue the lesson question block
	   * from 2131492976 to 2131492985. The indicators and flags below fill 2131492971 to
	   * 2131492975 just before it.
	   */
	  public static final int lesson_layout_switcher=2131492976;
	  public static final int lesson_scroll_all=2131492978;
	  public static final int lesson_layout_line_question=2131492980;
	  public static final int lesson_lblQuestion=2131492981;
	  public static final int lesson_layout_question_mi=2131492982;
	  public static final int lesson_question_playaudio=2131492983;
	  public static final int lesson_question_showpicture=2131492984;
	  public static final int lesson_layout_question=2131492985;
	  public static final int lesson_question_correct_indicator=2131492971;
	  public static final int lesson_question_incorrect_indicator=2131492972;
	  public static final int lesson_question_favorite=2131492974;
	  public static final int lesson_question_flipcard=2131492975;
	  /**
	   * The solution and answer media ids cover 2131493011 to 2131493018 together with
	   * lesson_txtSolution at 2131493027. lesson_layout_mc (2131493018) directly precedes
	   * chkAnswer1 (2131493019).
	   */
	  public static final int lesson_txtSolution=2131493027;
	  public static final int lesson_layout_solution=2131493017;
	  public static final int lesson_lblSolution=2131493012;
	  public static final int lesson_layout_answer=2131492991;
	  /**
	   * The input answer ids continue from 2131492987 to 2131492990, ahead of lesson_layout_answer
	   * (2131492991) and the allocation layout ids from 2131492992 on.
	   */
	  public static final int lesson_layout_input_answer=2131492987;
	  public static final int lesson_layout_line_input_answer=2131492988;
	  public static final int lesson_lblInputAnswer=2131492989;
	  public static final int lesson_txtAnswerInput=2131492990;
	  /**
	   * allocation_list_scrollview and lbl_allocation_list_title hold 2131492871 and 2131492872.
	   * txt_allocation_list_itemN follows as 2131492872 + n for n from 1 to 8, ending at
	   * 2131492880.
	   */
	  public static final int allocation_list_scrollview=2131492871;
	  public static final int card_level=2131492894;
	  public static final int cmdStart=2131493094;
	  public static final int editText1=2131492896;
	  public static final int editText2=2131492895;
	  public static final int exam_result=2131493050;
	  /**
	   * flashcard_screen (2131492964) sits directly after cmdCancelDialog (2131492963). It starts
	   * the lesson screen block that lesson_text_orientation and lesson_header_text continue at
	   * 2131492965 and 2131492966.
	   */
	  public static final int flashcard_screen=2131492964;
	  public static final int image_logo=2131493062;
	  public static final int layout_image_dialog=2131492957;
	  public static final int layout_tbDirection=2131493135;
	  public static final int layout_tbLevel=2131493126;
	  public static final int lblNumCards=2131493146;
	  public static final int lbl_allocation_list_title=2131492872;
	  public static final int lesson_cmdPlus=2131493037;
	  public static final int lesson_header_text=2131492966;
	  public static final int lesson_layout_all=2131492979;
	  public static final int lesson_layout_labels=2131492908;
	  public static final int lesson_layout_line_answer_alloc=2131492992;
	  public static final int lesson_layout_line_answer_alloc_without_line=2131492993;
	  public static final int lesson_layout_line_answer_mc=2131493047;
	  public static final int lesson_layout_line_solution=2131493011;
	  public static final int lesson_layout_line_solution_without_line=2131493013;
	  public static final int lesson_lblNumCardsAdded=2131492909;
	  public static final int lesson_lblRes=2131492910;
	  public static final int lesson_lineHorizontal=2131492943;
	  public static final int lesson_scroll_solution=2131492977;
	  public static final int lesson_text_orientation=2131492965;
	  public static final int line_tbDirection=2131493134;
	  public static final int line_tbLevel=2131493125;
	  /**
	   * ok is 2131493061 and image_logo is 2131493062, directly after the lesson list item ids
	   * ending at 2131493060.
	   */
	  public static final int ok=2131493061;
	  public static final int tabLearn=2131493101;
	  public static final int tabTrain=2131493106;
	  /**
	   * textView13 (2131493147) sits between lblNumCards (2131493146) and lblNumCardsStock
	   * (2131493148).
	   */
	  public static final int textView13=2131493147;
	  public static final int txt_allocation_list_item1=2131492873;
	  public static final int txt_allocation_list_item2=2131492874;
	  public static final int txt_allocation_list_item3=2131492875;
	  public static final int txt_allocation_list_item4=2131492876;
	  public static final int txt_allocation_list_item5=2131492877;
	  public static final int txt_allocation_list_item6=2131492878;
	  public static final int txt_allocation_list_item7=2131492879;
	  /**
	   * txt_allocation_list_item8 closes the allocation run at 2131492880. layout_base continues
	   * numerically at 2131492881, declared near the middle of the table.
	   */
	  public static final int txt_allocation_list_item8=2131492880;
};
