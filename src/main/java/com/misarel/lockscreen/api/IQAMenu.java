package com.misarel.lockscreen.api;

/**
 * Question with selectable answers that the user can give as feedback on a content item.
 */
public interface IQAMenu {
  String getQuestionText();

  int getAnswerCount();

  /**
   * Indexes run from 0 to getAnswerCount() - 1.
   */
  String getAnswerTextAt(int index);

  boolean isAnswerSelectedAt(int index);

  void setAnswerSelectedAt(int index, boolean isSelected);
}
