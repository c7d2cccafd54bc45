package com.dravaza.frmcommon.util;

public interface SqlCodeTranslator
{
  /**
   * Get the error level for the specific SQL code.
   *
   * @param sqlCode the SQL code to be translated.
   * @return the error level for the specific SQL code.
   */
  public int getErrorLevel(int sqlCode);
}
