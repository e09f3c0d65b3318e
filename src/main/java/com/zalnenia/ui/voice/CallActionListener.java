/*
 * Callbacks for answering or rejecting a call and for showing or hiding a hint.
 */
package com.zalnenia.ui.voice;

public abstract interface CallActionListener
{
  public abstract void onAnswer();

  public abstract void onHideHint();

  public abstract void onReject();

  public abstract void onShowHint();
}
