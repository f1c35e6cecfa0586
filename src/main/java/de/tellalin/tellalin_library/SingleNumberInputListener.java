package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Reads a card count from the text field into lessonSettings.cardCount.
 */
class SingleNumberInputListener implements DialogInterface.OnClickListener {
    final MemoStep6SelectLessonSingle single;
    
    private final EditText input; 
    
    SingleNumberInputListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle, EditText editText) {
        this.single = memostep6selectlessonsingle;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        String sCount = input.getText().toString().trim();
        try {
            // A blank entry keeps the previous count. Non-numeric text, or a number too large for
            // int, shows an error instead.
            if (sCount.length() > 0)
                single.lessonSettings.cardCount = Integer.parseInt(sCount);            
        } catch(NumberFormatException e) {
            single.showErrorMsg( single.context.getString(StringIds.edit_errormsg_title),  single.context.getString(StringIds.lesson_msg_insert_nummber));
        }
    }
}
