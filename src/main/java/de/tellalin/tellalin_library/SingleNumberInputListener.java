package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Reads the exam seconds per card from the text field into selectionState.repetitions.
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
            // A blank entry keeps the previous value. Non-numeric text, or a number too large for
            // int, shows an error instead.
            if (sCount.length() > 0)
                single.selectionState.repetitions = Integer.parseInt(sCount);            
        } catch(NumberFormatException e) {
            single.showErrorDialog( single.context.getString(StringIds.edit_errormsg_title),  single.context.getString(StringIds.lesson_msg_insert_nummber));
        }
    }
}
