/*
 * Drives one study run over cards fetched from a LearnDatabase opened in the constructor,
 * following the options in a SelectionState. loadCards picks a query, builds fresh SessionStats
 * and starts a SessionRecord; advance(null, …) then returns the first card. Each later advance
 * call drops the answered head of the queue, moves its box, reschedules and stores it, updates the
 * stats and returns the new head. finishSession fills the record from the stats and stores it, and
 * close or clearSession releases the database. In reverse mode every card handed out is also
 * pushed to the front of answeredCards, which the setters, getCardAt and getCurrentCard read.
 */
package de.tellalin.tellalin_library.data;

import android.content.Context;

import de.tellalin.tellalin_library.SelectionState;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudySession {
    
    private LearnDatabase database = null;
    private SelectionState selection = null;
    /**
     * Queue of cards still to answer; index 0 is the card that advance treats as the one just
     * answered.
     */
    private List cards = null;
    /**
     * Filled only in reverse mode, newest first, so index 0 is the card on screen; cleared by
     * loadCards.
     */
    private List answeredCards = null;
    /**
     * When true, a wrong answer lowers a card above box 1 by one box instead of resetting it to
     * box 1.
     */
    private Boolean flagSet = false;
    private int currentIndex;
    /**
     * Target count that progress is measured against: it starts at 5, and loadCards sets it to
     * cards × repetitions, e.g. 20 cards with 3 repetitions give 60.
     */
    private int totalCount;
    private int lastIndex;
    /**
     * Set from counter by syncProgress, to totalCount by markAllDone, and back to 0 once advance
     * finds all cards done; getRemaining subtracts it from totalCount.
     */
    private long progress;
    private boolean timed;
    private boolean finished;
    private boolean reverseMode = false;
    private SessionRecord currentRecord = null;
    private Context context;
    /**
     * Tick count raised by updateElapsedTime and reset by loadCards; it stops at
     * Integer.MAX_VALUE, so when copied into progress it still fits the int cast in finishSession.
     */
    private long counter;
    private boolean inReviewMode = false;
    private int tally = 0;
    private SessionStats stats = null;
    private boolean timeUp = false;
    
    /**
     * Reverse mode needs both reversed and flagged. finished is true exactly when sortKey is 0,
     * and in mode 0 of loadCards it takes priority over the timed and empty-card queries. The
     * database opened here stays open until close or clearSession.
     */
    public StudySession(Context context, SelectionState selection, String dataPath, String mediaPath) {
        
        this.timed = false;
        this.totalCount = 5;
        this.progress = 0;
        this.counter = 0; 
        this.finished = false;
        this.context = context;
        this.selection = selection;
        inReviewMode = false;
        
        database = new LearnDatabase(context, dataPath, mediaPath);
        reverseMode = selection.reversed && selection.flagged;
        finished = (selection.sortKey != 0 ? false : true);
        answeredCards = new ArrayList(); 
    }
    
    public int deleteCard(long cardId) {
        Long[] cardIds = new Long[1];
        cardIds[0] = cardId;
        return database.deleteCards(cardIds);
    }
    
    /**
     * Example without the licence flag: with 149 cards stored, an active card gives 149 + 1 = 150
     * and is refused with -3, while an inactive one gives 149 and is saved. Otherwise the result
     * of saveCard is returned.
     */
    public int addCard(Card card) {
        
        // Without the flag set, the number of cards is limited; a swapped card is a second row.
        if (DataUtils.licenseState != 1) {
            
            long noOfCards = database.countAllCards();
            
            if (noOfCards + (card.active ? 1 : 0) >= 150) {
                return -3;
            }
        }
        
        return database.saveCard(card);
    }
    
    /**
     * Changes only the in-memory Card at answeredCards[0], the newest card in reverse mode;
     * nothing is written to the database here. Outside reverse mode the list stays empty, so the
     * call does nothing.
     */
    public void setNote(String text) {
        
        if (answeredCards == null || answeredCards.size() == 0) {
            return;
        }
        
        ((Card) answeredCards.get(0)).note = text;
        return;
    }
    
    /**
     * Writes the text into the card's tags field, under the same rules as setNote.
     */
    public void setSource(String text) {
        
        if (answeredCards == null || answeredCards.size() == 0) {
            return;
        }
        
        ((Card) answeredCards.get(0)).tags = text;
        return;
    }
    
    /**
     * Stores the value in the card's auto field, under the same rules as setNote.
     */
    public void setPriority(int value) {
        
        if (answeredCards == null || answeredCards.size() == 0) {
            return;
        }
        
        ((Card) answeredCards.get(0)).auto = value;
        return;
    }
    
    /**
     * Stores the text in the card's origin field, under the same rules as setNote.
     */
    public void setExtra(String text) {
        
        if (answeredCards == null || answeredCards.size() == 0) {
            return;
        }
        
        ((Card) answeredCards.get(0)).origin = text;
        return;
    }
    
    /**
     * Any exception from setBookmark is swallowed and reported as false.
     */
    public boolean commitRecord(boolean cancelOperation, long cardId) {
        boolean success = false;
        
        try {
            success = database.setBookmark(cancelOperation, cardId);
        }
        catch (Exception e) {
            
        }
        
        return success;
    }
    
    /**
     * The three stat getters return 0 until loadCards has created the stats.
     */
    public int getWrongCount() {
        
        if (stats == null) {
            return 0;
        }
        
        return stats.wrong;
    }
    
    public int getCorrectCount() {
        
        if (stats == null) {
            return 0;
        }
        
        return stats.correct;
    }
    
    public int getProcessedCount() {
        
        if (stats == null) {
            return 0;
        }
        
        return stats.done;
    }
    
    public int countSameContent(Card card) {
        
      return database.updateCardDuplicates(card);
    }
    
    public int updateCard(Card card) {
        
    return database.updateCard(card);
    }
    
    /**
     * Must follow loadCards, because stats.done is read before the try block and a null stats
     * throws. Nothing is stored when no card was processed or no record is open. The test type
     * checks reverse mode first, since reverse mode also implies flagged, so the order 5, 2, 4, 1
     * decides the code. finishRecord clears the record, so a second call stores nothing.
     */
    public void finishSession() {
        int doneCount = stats.done;
        
        try {
            
            if (doneCount <= 0 || currentRecord == null) {
                return;
            }
            
            // Duration in whole seconds since startRecord, e.g. 90500 ms elapsed gives 90.
            currentRecord.learnDuration = (int) ((new Date().getTime() - currentRecord.startTime.getTime()) / 1000);
            currentRecord.numOfCardsLearned = stats.done;
            currentRecord.numOfKnownCards = stats.correct;
            currentRecord.numOfWrongCards = stats.wrong;
            
            if (reverseMode) {
                currentRecord.testType = 5;
            }
            else if (selection.flagged) {
                currentRecord.testType = 2;
            }
            else if (selection.selected) {
                currentRecord.testType = 4;
            }
            else {
                currentRecord.testType = 1;
            }
            
            currentRecord.learnedLessons = selection.hintStatus;
            currentRecord.numOfRightCards = stats.progressValue;
            currentRecord.allowedExamDuration = totalCount;
            currentRecord.isExamDuration = (int) progress;
            finishRecord();
        }
        catch (Exception e) {
            
        }
        
        return;
    }
    
    public void close() {
        
        if (database != null) {
            database.close();
        }
        
        return;
    }
    
    // The elapsed time is counted by the screen's timers (updateElapsedTime), so the session has no clock to stop.
    public void pause() {
        return;
    }
    
    /**
     * Unlike close, this also drops the lists, so afterwards loadCards fails on the null
     * answeredCards and the session cannot be reused.
     */
    public void clearSession() {
        
        try {
            
            if (database != null) {
                database.close();
                database = null;
            }
        }
        catch (Exception e) {
            
        }
        
        if (cards != null) {
            cards.clear();
            cards = null;
        }
        
        if (answeredCards != null) {
            answeredCards.clear();
            answeredCards = null;
        }
        
        return;
    }
    
    /**
     * Sets lessonId to selection.hintStatus, the same value that loadCards passes as the first
     * query argument.
     */
    public Card createEmptyCard() {
        Card card = new Card();
        card.lessonId = selection.hintStatus;
        return card;
    }
    
    public void updateElapsedTime() {
        if (counter < Integer.MAX_VALUE) {
            counter++;    
        }
    }
    
    public void markAllDone() {
        progress = totalCount;
    }
    
    public void syncProgress() {
        progress = counter;
    }
    
    /**
     * Call with null first, then with the card it last returned, since the non-null path removes
     * cards[0] without checking that it is the given card. In selected mode only a box-0 card
     * moves, to box 1, and no right or wrong answer is counted. Otherwise a right answer raises
     * the box by one up to 6 (5 → 6, and 6 stays 6). A wrong one resets it to 1, or lowers it by
     * one when flagSet, and sends the card to the back of the queue so it is asked again. In
     * reverse mode every answered card is requeued.
     */
    public Card advance(Card card, boolean breakStreak) {
        
        Card returnCard = null;
        int visibleCount = 0;
        Boolean isActiveSet = false;
        
        if (cards == null || cards.size() == 0) {
            return null;
        }
        
        if (card == null) {
            
            if (cards.size() > 0) {
                
                currentIndex = 0;
                stats.total = cards.size();
                
                if (reverseMode) {
                    answeredCards.add(0, cards.get(0));
                }
                
                returnCard = (Card) cards.get(0);
            }
            
            return returnCard;
        }
        
        cards.remove(0);
        
        if (selection.selected) {
            
            if (card.box == 0) {
                card.box = 1;
                isActiveSet = true;
            }
            
        }
        else {
            
            if (breakStreak) {
                
                if (flagSet && card.box > 1) {
                    card.box = card.box - 1;
                }
                else {
                    card.box = 1;
                }
                
                if (! reverseMode) {
                    cards.add(card);
                }
            }
            else {
                card.box++;
                
                if (card.box > 6) {
                    card.box = 6;
                }
            }
            
            if (reverseMode) {
                cards.add(card);
            }
        }
        
        // Dates are rescheduled only in the plain mode (neither selected nor flagged) or when
        // selected mode has just moved a card out of box 0. Flagged sessions keep the existing
        // dates, though the stats are still stored below.
        if ((! selection.selected && ! selection.flagged) || isActiveSet) {
            scheduleCards(card, null);
        }
        
        database.updateCardStats(card);
        
        if (reverseMode) {
            visibleCount = cards.size() - currentIndex;
        }
        else {
            visibleCount = cards.size();
        }
        
        // Checked before counting, so done stops at total. With 3 cards, the first three answers
        // raise done to 3; the next answer, e.g. to a requeued card, marks the stats finished and
        // resets progress without raising done further.
        if (stats.done >= stats.total) {
            stats.finished = true;
            progress = 0;
        }
        
        // Right and wrong answers are not counted in selected mode, while done still grows until
        // finished.
        if (breakStreak) {
            
            if (selection.selected == false) {
                stats.wrong++;
            }
            
            if (stats.finished == false) {
                stats.done++;
            }
        }
        else {
            
            if (selection.selected== false) {
                stats.correct++;
            }
            
            if (stats.finished == false) {
                stats.done++;
            }
        }
        
        stats.remaining = visibleCount;
        
        // Returns null once no card is left in the queue.
        if (cards.size() > 0) {
            
            if (reverseMode) {
                answeredCards.add(0, cards.get(0));
            }
            
            returnCard = (Card) cards.get(0);
        }
        
        return returnCard;
    }
    
    /**
     * Sets lastReviewed to now and picks dueDate from the box: box 0 is due now, box 1 adds
     * selection.score days, and boxes 2 to 6 add firstBoxInterval to fifthBoxInterval days. For
     * example, box 3 with secondBoxInterval 7 is due seven days from now, and a box outside 0–6
     * keeps both dates. Only without a reverseCard is the card written via updateCardProgress and
     * that result returned; with one, both cards get dates in memory only and 0 is returned.
     */
    private int scheduleCards(Card card, Card reverseCard) {
        Date today = null;
        
        if (card == null) {
            throw new NullPointerException("card");
        }
        
        today = new Date();
        
        switch (card.box) {
            
            case 0:
                card.lastReviewed = today;
                card.dueDate = today;
                break;
            
            /* Boxes 1 to 6 are mapped to the box intervals given in selection. */
            case 1:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.score);
                break;
            case 2:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.firstBoxInterval);
                break;
            case 3:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.secondBoxInterval);
                break;
            case 4:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.thirdBoxInterval);
                break;
            case 5:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.fourthBoxInterval);
                break;
            case 6:
                card.lastReviewed = today;
                card.dueDate = addDays(today, selection.fifthBoxInterval);
                break;
        }
        
        if (reverseCard != null) {
            
            switch (reverseCard.box) {
                
                case 0:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = today;
                    break;
                
                /* Boxes 1 to 6 are mapped to the box intervals given in selection. */
                case 1:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.score);
                    break;
                case 2:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.firstBoxInterval);
                    break;
                case 3:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.secondBoxInterval);
                    break;
                case 4:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.thirdBoxInterval);
                    break;
                case 5:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.fourthBoxInterval);
                    break;
                case 6:
                    reverseCard.lastReviewed = today;
                    reverseCard.dueDate = addDays(today, selection.fifthBoxInterval);
                    break;
            }
        }
        else {
            return database.updateCardProgress(card);
        }
        
        return 0;
    }
    
    public void setCurrentIndex(int index) {
        currentIndex = index;
        return;
    }
    
    public boolean isReverseMode() {
        return reverseMode;
    }
    
    public boolean isInReviewMode() {
        return inReviewMode;
    }
    
    public long getProgress() {
        return progress;
    }
    
    public long getRemaining() {
        return totalCount - progress;
    }
    
    public void setInReviewMode(boolean arg) {
        inReviewMode = arg;
        return;
    }
    
    /**
     * Mode 2 is used for flagged selections; otherwise selected selections get mode 0 and the rest
     * mode 1. A positive sortKey makes the load timed and becomes the byte max, e.g. 3 stays 3 but
     * 200 wraps to -56 and falls back to 6. With showEmptyCard and neither the finished nor the
     * timed case, the queue holds only the card from createDefaultCard. Returns true only when at
     * least one card was loaded.
     */
    public boolean loadCards(boolean showEmptyCard) throws ParseException {
        
        int mode = 0;
        boolean returnValue = false;
        byte max = 6;
        counter = 0L;
        answeredCards.clear();
        
        if (selection.sortKey > 0) {
            timed = true;
            max = (byte) selection.sortKey;
            
            if (max < 0) {
                max = 6;
            }
        }
        else {
            timed = false;
            max = 6;
        }
        
        inReviewMode = false;
        mode = 2;
        
        if (! selection.flagged) {
            mode = selection.selected ? 0 : 1;
        }
        
        switch (mode) {
            
            case 0:
                
                if (finished) {
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, true, false, false, (byte) 0, (byte) 2, (byte) 0, selection.count, selection.hidden);
                }
                else if (timed) {
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 2, max, selection.count, selection.hidden);
                }
                else if (showEmptyCard){
                    cards = new ArrayList();
                    cards.add(createDefaultCard());
                }
                else {
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 0, (byte) 6, selection.count, selection.hidden);
                }
                
                break;
                
            case 1:
                
                if (timed) {
                    cards = database.getDueCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 2, max, selection.count, selection.hidden);
                }
                else {
                    cards = database.getLearningCards(selection.hintStatus, selection.boxIndex, selection.count, selection.hidden);
                }
                
                break;
                
            case 2:
                
                if (reverseMode) {
                    // The reverse-mode query passes false for hidden instead of selection.hidden.
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 0, (byte) 6, selection.count, false);
                }
                else if (timed) {
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 2, max, selection.count, selection.hidden);
                }
                else if (showEmptyCard){
                    cards = new ArrayList();
                    cards.add(createDefaultCard());
                }
                else {
                    cards = database.getSortedLearningCards(selection.hintStatus, selection.boxIndex, false, true, false, (byte) 0, (byte) 0, (byte) 6, selection.count, selection.hidden);
                }
                
                break;
        }
        
        // An empty result leaves totalCount at its previous value, initially 5.
        if (cards.size() > 0) {
            totalCount = cards.size() * selection.repetitions;
        }
        
        // Each load replaces the stats and the record; a record still open from an earlier load is
        // dropped without being stored.
        stats = new SessionStats();
        startRecord();
        
        if (cards != null && cards.size() > 0) {
            returnValue = true;
        }
        
        return returnValue;
    }
    
    /**
     * levelBeginAvg is taken here and levelEndAvg in finishRecord, both via
     * getAverageLevel(selection.frontLevel).
     */
    private boolean startRecord() {
        
        if (currentRecord != null) {
            currentRecord = null;
        }
        
        currentRecord = new SessionRecord();
        currentRecord.userId = selection.backLevel;
        currentRecord.startTime = new Date();
        currentRecord.levelBeginAvg = database.getAverageLevel(selection.frontLevel);
        return true;
    }
    
    /**
     * A failed insert returns false, and the record is cleared either way, so it is never stored
     * twice.
     */
    private boolean finishRecord() {
        boolean saved = false;
        
        if (currentRecord != null) {
            currentRecord.endTime = new Date();
            currentRecord.levelEndAvg = database.getAverageLevel(selection.frontLevel);
            
            try {
                saved = database.insertStatistic(currentRecord);
            }
            catch (Exception e) {
                
            }
            
            currentRecord = null;
        }
        
        return saved;
    }
    
    public int getTotalCount() {
        return totalCount;
    }
    
    public Card createDefaultCard() throws ParseException {
        return database.getCard(selection.lastModified);
    }
    
    /**
     * Calendar day arithmetic in the default time zone, across month and year ends, e.g. 30
     * December plus 3 days is 2 January.
     */
    public Date addDays(Date date, int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); 
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);
        return calendar.getTime();
    }
    
    /**
     * In reverse mode index 0 is the newest card; an index outside the list gives null instead of
     * an exception.
     */
    public Card getCardAt(int index) {
        
        if (answeredCards == null || answeredCards.size() == 0) {
            return null;
        }
        
        if (index < 0 || index > answeredCards.size() - 1) {
            return null;
        }
        
        return (Card) answeredCards.get(index);
    }
    
    public Card getCurrentCard() {

        if (answeredCards == null || answeredCards.size() == 0) {
            return null;
        }
        
        if (currentIndex < 0 || currentIndex > answeredCards.size() - 1) {
            return null;
        }

        return (Card) answeredCards.get(currentIndex);
    }
    
    public int getCurrentIndex() {
        return currentIndex;
    }
    
    public int movePrevious() {
        
        currentIndex--;
        
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        
        return currentIndex;
    }
    
    /**
     * Outside review mode, stepping past the last queue position turns on review mode and pins the
     * index to the last queue slot, e.g. with 4 cards, index 3 → 4 becomes review mode at 3. In
     * review mode the index is capped at the last answered card. An empty list gives -1.
     */
    public int moveNext() {
        
        currentIndex++;
        
        if (inReviewMode == false) {
            
            if (currentIndex > cards.size() - 1) {
                inReviewMode = true;
                currentIndex = cards.size() - 1;
            }
            
        }
        else if (currentIndex > answeredCards.size() - 1) {
            currentIndex = answeredCards.size() - 1;
        }
        
        return currentIndex;
    }
    
    /**
     * Same figure that advance stores in stats.remaining: in reverse mode outside review,
     * positions before currentIndex are not counted, e.g. 10 cards at index 4 give 6.
     */
    public int getVisibleCount() {
        
        if (reverseMode && inReviewMode == false) {
            return cards.size() - currentIndex;
        }
        
        return cards.size();
    }
    
    public int getListSize() {
        
        if (answeredCards != null) {
            return answeredCards.size();
        }
        
        return 0;
    }
    
    public boolean isTimeUp() {
        return timeUp;
    }
    
    /**
     * Needs loadCards first: before it, or after clearSession, cards is null.
     */
    public int getCardCount() {
        return cards.size();
    }
    
    public void setTimeUp(boolean arg) {
        timeUp = arg;
        return;
    }
    
}
