package de.tellalin.tellalin_library;

import java.io.Serializable;

/**
 * Plain Serializable holder. Renaming, retyping or removing a field changes the serialized form,
 * so stored instances may stop reading back.
 */
public class SelectionState implements Serializable{
		
      /** the displayed content of the FRONT text edit field */
      public String frontText = "";

      /** The level selected for the FRONT text field. If not set, it's -1 */
      public int frontLevel = -1;

      /** The level selected for the BACK text field. If not set, it's -1 */
      public int backLevel = -1;

      /** The displayed content of the BACK text edit field */
      public String backText = "";   
      
      /** Status of the front side */
      public int frontStatus = 0 - 2;
      
      /** Status of the back side */
      public int backStatus = 0 - 2;

      /** Contains the hint text to be displayed under the card back */
      public String hint = "";
      
      public int hintStatus = 0 - 2;
      
      /** Status for extra field */
      public int extraStatus = 0 - 2;

      /** Flagged cards */
      public boolean flagged = false;

      public boolean selected = false;

      public int count = 0;

      /**
       * Box numbering starts at 1, not 0.
       */
      public byte boxIndex = 1;

      /** The score of a classic counter card. Not used for card pairs. */
      public int score = 0;

      /** Intervall of the first box */
      public int firstBoxInterval = 3;

      /** Intervall of the second box */
      public int secondBoxInterval = 9;

      /** Intervall of the third box */
      public int thirdBoxInterval = 27;

      /** Intervall of the forth box */
      public int fourthBoxInterval = 81;

      /** Intervall of the fifth box */
      public int fifthBoxInterval = 243;

      /** Date of last card modification */
      public long lastModified = -1;

      public byte frontType = 0;

      public byte backType = 0;

      /** Hint or note for a card */
      public String note = "";

      /** Keeps track of the number of different repetitions of a card */
      public int repetitions = 0;

      /** Change question answer order to answer question order (pairs only) */
      public boolean reversed = false;

      /** Hide card in flashcard sets and repeat session */
      public boolean hidden = false;

      private boolean modified = false;

      /** sort key for the "Special order" option */
      public int sortKey = -1;

      /** format of the front text */
      public byte frontFormat = 0;

      /** format of the back text */
      public byte backFormat = 0;

      /** favorite flag */
      public boolean favorite = false;

      /** Indication if the picture or the text field of a record should be displayed. */
      public byte mediaType = 0;


}
