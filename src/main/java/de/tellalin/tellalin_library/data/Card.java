/*
 * Holds one flashcard as a mutable record: content, scheduling fields and flags are public with
 * preset defaults, while the wrong and right counters stay private behind setters that cap them at
 * 32700. The four date getters render their Date fields through one per-card pattern, "yyyy-MM-dd
 * HH:mm:ss", in the default time zone. StudySession reads and rewrites box, dueDate and
 * lastReviewed as a card is answered.
 */
package de.tellalin.tellalin_library.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Card {
    
    /**
     * Created once per card and assigned to created, dueDate, lastReviewed and learnedDate, so
     * until one of them is reassigned all four refer to the same Date object and a setTime call on
     * one shows up in the others.
     */
    private Date defaultDate = new Date();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    public long cardId = 0;
    public int lessonId = 0;
    public String hint = "";
    public String source = "";
    public String note = "";
    public Date created = defaultDate;
    public Date dueDate = defaultDate;
    public Date lastReviewed = defaultDate;
    /**
     * Learning box: StudySession.advance raises it by one per right answer up to 6 and drops it on
     * a wrong one, and scheduleCards picks the next due date from it.
     */
    public int box = 0;
    public boolean active = true;
    public byte[] image = null;
    public byte[] audio = null;
    public String front = "";
    public String back = "";
    public String category = "";
    public String language = "";
    public String extra = "";
    public boolean flagged = false;
    public int hasAT = 0;
    public int record = 1;
    public boolean pinned = false;
    public boolean isHidden = false;
    public String comment = "";
    private int wrongCount = 0;
    private int rightCount = 0;
    private byte[] imageThumb = null;
    private byte[] audioThumb = null;
    public String licenceId = "0";
    public int priority = 0;
    public boolean ectsDoubled = false;
    public boolean ectsNeutral = false;
    public String source2 = "";
    public String answer2 = "";
    public String answer3 = "";
    public String answer4 = "";
    public FontStyle front_style = null;
    public FontStyle back_style = null;
    public boolean revMode = false;
    public Date learnedDate = defaultDate;
    public boolean flipped = false;
    public boolean deleted = false;
    public boolean exported = false;
    public String keywords = "";
    public String synonyms = "";
    public String relatedTerms = "";
    public String notes = "";
    public String links = "";
    public String hints = "";
    public String imprint = "";
    public int order = 0;
    public String group = "";
    public int auto = 0;
    public String tags = "";
    public String origin = "";
    public String answerImageFile = "";
    public String questionAudioFile = "";
    public String answerAudioFile = "";
    public String additionalInfoQuestion = "";
    public String additionalInfoAnswer = "";
    public String additional = "";
    public String contentId = "";
    public String frontBackup = "";
    public String answerImageBackup = "";
    public String questionAudioBackup = "";
    public String answerAudioBackup = "";
    
    public int getUncorrect() {
        return wrongCount;
    }
    
    /**
     * Only the upper bound is capped: 40000 is stored as 32700, while a negative value is stored
     * as given.
     */
    public void setUncorrect(int wrongCount) {
        
        // Value is capped at 32700.
        if (wrongCount <= 32700) {
            this.wrongCount = wrongCount;
        }
        else {
            this.wrongCount = 32700;
        }
        
        return;
    }
    
    public int getRepetition() {
        return rightCount;
    }
    
    /**
     * Same cap as setUncorrect, e.g. 32701 becomes 32700 and negative counts pass through
     * unchanged.
     */
    public void setRepetition(int rightCount) {
        
        // Value is capped at 32700.
        if (rightCount <= 32700) {
            this.rightCount = rightCount;
        }
        else {
            this.rightCount = 32700;
        }
        
        return;
    }
    
    /** Returns 1 if the card is active, otherwise 0. */
    public byte getActiveFlag() {
        byte returnValue = 0;
        
        if (active == true) {
            returnValue = 1;
        }
        
        return returnValue;
    }
    
    /** Returns the string representation of the 'lastReviewed' date. */
    public String getLastDateString() {
        // Formats with the card's own SimpleDateFormat; the toString call just returns the String
        // that format already built.
        return dateFormat.format(lastReviewed).toString();
    }
    
    /** Returns the string representation of the 'dueDate' date. */
    public String getNextDateString() {
        return dateFormat.format(dueDate).toString();
    }
    
    /** Returns the string representation of the 'created' date. */
    public String getOriginDateString() {
        return dateFormat.format(created).toString();
    }
    
    /** Returns the string representation of the 'learnedDate' date. */
    public String getModificationDateString() {
        return dateFormat.format(learnedDate).toString();
    }

}
