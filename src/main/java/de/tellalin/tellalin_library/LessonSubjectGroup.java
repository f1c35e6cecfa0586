/*
 * Mutable row for one subject: its position index, name, id, lesson items, formatted count texts
 * and optional image bytes, which the adapter decodes.
 */
package de.tellalin.tellalin_library;

import java.util.List;

class LessonSubjectGroup { 
  public int index;
  public String name;
  public int subjectId;
  public List lessons;
  public String infoText;
  public String dueText;
  public byte[] image;
  final MemoStep6SelectLessonAdministration administration;
  
  LessonSubjectGroup(MemoStep6SelectLessonAdministration activity) {
    administration = activity;
  }
}
